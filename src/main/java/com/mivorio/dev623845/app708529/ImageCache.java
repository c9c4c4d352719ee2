/*
 * A lazily created singleton wrapping an LruCache from asset path to BitmapDrawable. A miss starts
 * the caller's ImageLoadTask on the thread pool, and that task puts its result back through put on
 * the main thread.
 */
package com.mivorio.dev623845.app708529;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one cache of decoded assets, keyed by asset path and bounded to an eighth of the
 * memory the app may use.
 */
public final class ImageCache {

  private static ImageCache instance;

  private final LruCache<String, BitmapDrawable> drawables;

  private ImageCache() {
    // The budget is in kilobytes: with a maxMemory of 256 MB, 268435456 / 1024 / 8 = 32768 KB.
    int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
    drawables = new LruCache<String, BitmapDrawable>(maxKilobytes) {
      @Override
      protected int sizeOf(String key, BitmapDrawable value) {
        // Sized in the same kilobyte unit; the +1 makes even a tiny bitmap cost at least 1, so a
        // 500 byte bitmap counts as 1.
        return value.getBitmap().getByteCount() / 1024 + 1;
      }
    };
  }

  public static synchronized ImageCache getInstance(Context context) {
    if (instance == null) {
      instance = new ImageCache();
    }
    return instance;
  }

  /** Returns the cached drawable at once; else starts the task, which fills the cache, and returns null. */
  public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
    BitmapDrawable drawable = drawables.get(assetPath);
    if (drawable == null) {
      // Tasks in flight are not tracked: two misses for one path decode it twice, and the later
      // put replaces the earlier entry.
      task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    return drawable;
  }

  void put(String assetPath, BitmapDrawable drawable) {
    drawables.put(assetPath, drawable);
  }
}
