package com.mivorio.dev623845.app708529;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public final void a(f_2 builder) {
        // Requests ARGB_8888 decoding: 4 bytes per pixel, full colour and alpha.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
