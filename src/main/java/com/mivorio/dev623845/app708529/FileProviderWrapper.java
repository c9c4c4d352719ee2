package com.mivorio.dev623845.app708529;

import android.support.v4.content.FileProvider;

/**
 * Adds no behaviour. All handling comes from FileProvider.
 */
public class FileProviderWrapper extends FileProvider {
  //Wrapper for FileProvider from Google Support Library
}
