/*
 * Built on the main thread with the view and path, then run by ImageCache.loadDrawable on a pool
 * thread. doInBackground decodes the asset; onPostExecute, back on the main thread, caches the
 * drawable and gives it to the view only if the view's tag still equals the path.
 */
package com.mivorio.dev623845.app708529;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one asset off the main thread and stores it in the ImageCache. The view gets the image
 * only while its tag still names that asset: a view rebound to another photo keeps its own.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

  private final ImageView imageView;
  private final String assetPath;
  private final Context context;

  public ImageLoadTask(ImageView imageView, String assetPath) {
    this.imageView = imageView;
    this.assetPath = assetPath;
    // The application context lets the background step reach assets, and the result step the
    // cache, without going through the view.
    this.context = imageView.getContext().getApplicationContext();
  }

  @Override
  protected BitmapDrawable doInBackground(Void... params) {
    Resources resources = context.getResources();
    try (InputStream stream = resources.getAssets().open(assetPath)) {
      Bitmap bitmap = BitmapFactory.decodeStream(stream);
      // decodeStream returns null for data it cannot decode, and a missing asset ends in the catch
      // below; both make the result null.
      return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
    }
    catch (IOException e) {
      return null;
    }
  }

  @Override
  protected void onPostExecute(BitmapDrawable drawable) {
    // On null nothing is cached, and the view keeps its tag and its current image.
    if (drawable == null) {
      return;
    }
    ImageCache.getInstance(context).put(assetPath, drawable);
    if (assetPath.equals(imageView.getTag())) {
      imageView.setImageDrawable(drawable);
      // A cleared tag marks the view as loaded.
      imageView.setTag(null);
    }
  }
}
