/*
 * Base activity for dashboard screens. On creation it either hides the action bar or finds this
 * activity's position in the list from getActivityClassNames, optionally fills the content ad
 * layout, and notifies AdHelper. It adds an always-visible share action to the options menu and
 * routes other menu items to IdResolver first, then to the superclass. Subclasses decide action
 * bar and ad visibility through the two abstract methods.
 */
package com.mivorio.dev623845.app708529;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class
        DashboardActivity extends MivorioRecyclerActivity {

  /**
   * Position of this activity among the dashboard class names; -1 means not found or not yet
   * resolved, and only -1 triggers the lookup.
   */
  int dashboardIndex = -1;

  private ImageView imageView;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    boolean shouldHideActionBar = shouldHideActionBar();
    if(shouldHideActionBar) {
      ActionBar actionBar = getSupportActionBar();
      if(actionBar != null) {
        actionBar.hide();
      }
    } else if(dashboardIndex == -1) {
      int i;
      String[] dashboardClassNames = getActivityClassNames();
      String currentActivityClassName = getClass().getName();
      String currentActivityPackageName = getPackageName();
      // Names are relative to the app package, so with package a.b and name Main the match is
      // a.b.Main; the loop leaves i equal to the array length when nothing matches.
      for (i = 0; i < dashboardClassNames.length; i++) {
        String dashboardClassName = currentActivityPackageName + "." + dashboardClassNames[i];
        if (currentActivityClassName.equals(dashboardClassName)) {
          break;
        }
      }
      if (i == dashboardClassNames.length) {
        i = -1;
      }
      dashboardIndex = i;
    }

    boolean shouldShowContentAd = shouldShowContentAd();

    if(shouldShowContentAd) {
      LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdHelper.setupContentAd(this, contentAdLayout);
    }

    AdHelper.onActivityCreated();

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    if (menuInflater != null) {
      menuInflater.inflate(R.menu.dashboard_options_menu, menu);
    }
    // Share is added in code after inflating, with SHOW_AS_ACTION_ALWAYS so it stays in the action
    // bar.
    final MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
    if (share != null) {
      share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      share.setIcon(R.drawable.ic_share_black_24dp);
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy(){
    super.onDestroy();
    // Drops the drawable references held by the image view when the activity ends.
    if(imageView != null){
      imageView.setImageDrawable(null);
      imageView.setBackgroundDrawable(null);
      imageView = null;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case R.id.share: {
        Intent shareIntent = DeviceSupport.createShareIntent(this);
        startActivity(shareIntent);
        return true;
      }
      default: {
        // Items other than share go to IdResolver first; false is returned only when neither it
        // nor the superclass handles them.
        if (IdResolver.handleMenuItem(this, menuItem)) {
          return true;
        }
        else if (super.onOptionsItemSelected(menuItem)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  protected abstract boolean shouldHideActionBar();

  protected abstract boolean shouldShowContentAd();
}
