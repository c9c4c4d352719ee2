/*
 * A static field, set in onCreate, holds the application context for static helpers.
 */
package com.mivorio.dev623845.app708529;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application. Keeps its context for code that has none of its own.
 */
public class MivorioApplication extends Application {

  private static Context appContext;

  @Override
  public void onCreate() {
    super.onCreate();
    // Until this runs, getAppContext returns null, a case DeviceSupport and WallpaperFallback both
    // check for.
    appContext = getApplicationContext();
  }

  public static Context getAppContext() {
    return appContext;
  }
}
