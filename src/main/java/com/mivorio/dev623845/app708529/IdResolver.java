/*
 * Static helpers for screens: finding an activity's index in activity_000_classes by its simple
 * class name, and shared handling of the Home menu item.
 */
package com.mivorio.dev623845.app708529;

import android.app.Activity;
import android.view.MenuItem;

public final class IdResolver {

  private IdResolver() {
  }

  /** The screen's category: its place in activity_000_classes, or -1 when it is not listed. */
  public static int resolve(Activity activity) {
    String[] classNames = activity.getResources().getStringArray(R.array.activity_000_classes);
    String name = activity.getClass().getSimpleName();
    for (int i = 0; i < classNames.length; i++) {
      // Exact match on getSimpleName: a subclass with another name gets -1, and with duplicate
      // entries the first index wins.
      if (classNames[i].equals(name)) {
        return i;
      }
    }
    return -1;
  }

  /** Handles the menu items that every screen shares: Home closes the screen. */
  public static boolean handleMenuItem(Activity activity, MenuItem menuItem) {
    if (menuItem.getItemId() == android.R.id.home) {
      activity.finish();
      return true;
    }
    return false;
  }
}
