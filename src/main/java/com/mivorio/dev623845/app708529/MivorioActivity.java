/*
 * Each screen answers the abstract hooks, and onCreate calls them in a fixed order: theme, licence
 * check, setContentLayout, then loadAds. setUpActivity looks up the toolbar in that layout, so a
 * subclass calls it only after super.onCreate has returned.
 */
package com.mivorio.dev623845.app708529;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: theme, licence check, content layout and ads on creation; each screen then
 * calls setUpActivity for its title, toolbar and Up navigation.
 */
public abstract class MivorioActivity extends AppCompatActivity {

  /**
   * Policy "none" needs no licence. Any other policy has to be confirmed by the licence server,
   * which this app has none of, so it is refused.
   */
  public static class LicenseChecker {
    public boolean check(Activity activity, String policy) {
      // Comparing against the constant means a null policy is refused instead of throwing.
      return "none".equals(policy);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is set before super.onCreate so that the window and every view inflated later use
    // it.
    setTheme(getThemeResource());
    super.onCreate(savedInstanceState);
    // A refused screen finishes before it starts; the rest still runs so its onCreate can't fail.
    if (!checkLicense()) {
      finish();
    }
    setContentLayout();
    loadAds();
  }

  /**
   * Sets the title, the layout's toolbar when the screen uses one, and Up navigation for every
   * screen but the main one.
   */
  protected void setUpActivity() {
    if (usesToolbar()) {
      // The layout must contain R.id.toolbar whenever usesToolbar returns true.
      setSupportActionBar(findViewById(R.id.toolbar));
    }
    setTitle(getScreenTitle());
    ActionBar actionBar = getSupportActionBar();
    // getSupportActionBar is null when the theme has no action bar and no toolbar was set.
    if (actionBar != null && !isMainActivity()) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  protected int getThemeResource() {
    return R.style.DetailOverrides_UnpinnedNoImage;
  }

  protected boolean usesToolbar() {
    return false;
  }

  protected boolean isMainActivity() {
    return false;
  }

  /** Screens with an ad slot load their banner here; the base screen has none. */
  public void loadAds() {
  }

  public abstract String[] getActivityClassNames();

  protected abstract String getScreenName();

  protected abstract String getScreenTitle();

  protected abstract boolean checkLicense();

  protected abstract void setContentLayout();
}
