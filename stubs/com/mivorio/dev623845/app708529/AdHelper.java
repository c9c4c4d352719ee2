/*
 * Stand-in for the ad network, which this build does not have. It serves no ad: an ad slot it is
 * given is hidden so that the screen shows no empty space for it.
 */
package com.mivorio.dev623845.app708529;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper {

  private AdHelper() {
  }

  public static void setupContentAd(Activity activity, LinearLayout layout) {
    hide(layout);
  }

  public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
    hide(layout);
  }

  public static void onActivityCreated() {
  }

  private static void hide(LinearLayout layout) {
    if (layout != null) {
      layout.setVisibility(View.GONE);
    }
  }
}
