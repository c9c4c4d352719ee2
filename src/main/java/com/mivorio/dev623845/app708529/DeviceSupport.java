/*
 * Two static helpers: one asks WallpaperManager whether the app may set a wallpaper, reaching it
 * through the Application's stored context, and one builds a plain-text share intent for the app.
 */
package com.mivorio.dev623845.app708529;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class DeviceSupport {

  private DeviceSupport() {
  }

  /** True when this device does not let the app set the wallpaper. */
  public static boolean isRestricted() {
    Context context = MivorioApplication.getAppContext();
    // A null context, before the Application has run onCreate, and devices below API 24, where
    // isSetWallpaperAllowed does not exist, both count as unrestricted.
    if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      return false;
    }
    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
    return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
  }

  /** An ACTION_SEND that shares the app itself: its name and its store page. */
  public static Intent createShareIntent(Activity activity) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
    // share_app_text is formatted with the app name first and the package name second.
    intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text,
        activity.getString(R.string.app_name), activity.getPackageName()));
    return intent;
  }
}
