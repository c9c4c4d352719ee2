/*
 * Each check builds an intent and asks the package manager, through the Application's stored
 * context, whether any activity resolves it; launch starts the device's setter directly.
 */
package com.mivorio.dev623845.app708529;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The routes to a wallpaper besides writing it directly: the ACTION_ATTACH_DATA chooser, and the
 * device's own wallpaper setter when no app takes that chooser.
 */
public final class WallpaperFallback {

  private WallpaperFallback() {
  }

  /** True when some app takes an image through ACTION_ATTACH_DATA. */
  public static boolean useChooser() {
    return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
  }

  /** True when the device has its own wallpaper setter. */
  public static boolean isAvailable() {
    return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
  }

  public static void launch(Activity activity) {
    // Starts without resolving first; with no handler startActivity throws
    // ActivityNotFoundException, which isAvailable lets a caller rule out.
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }

  private static boolean resolves(Intent intent) {
    Context context = MivorioApplication.getAppContext();
    // Before the Application has run onCreate the context is null and every check reports false.
    return context != null && intent.resolveActivity(context.getPackageManager()) != null;
  }
}
