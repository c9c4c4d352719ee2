/*
 * Static screen queries used for layout: a size-class tablet test and the short side of the
 * display in pixels.
 */
package com.mivorio.dev623845.app708529;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class DeviceUtils {

  private DeviceUtils() {
  }

  /** Large and extra-large screens count as tablets. */
  public static boolean isTablet(Context context) {
    // The mask keeps only the size bits, whose values rise from small to extra-large, so one
    // comparison covers both large and extra-large.
    int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  /** The screen's width upright, in pixels: its short side, whatever the orientation. */
  public static int screenWidth(Context context) {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    // A 1920x1080 display gives 1080 in either orientation.
    return Math.min(metrics.widthPixels, metrics.heightPixels);
  }
}
