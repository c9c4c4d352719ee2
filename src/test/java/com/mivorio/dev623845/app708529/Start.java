/*
 * A runner kept in the test tree. It finds the manifest's launcher activity by resolving a
 * MAIN/LAUNCHER intent limited to this package, builds that class through Robolectric with the
 * same intent, and prints the title and the tile texts.
 */
package com.mivorio.dev623845.app708529;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: Robolectric is the host. Launches the manifest's launcher activity as
 * the launcher intent does and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  @Test
  public void start() throws Exception {
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    // get(0) takes the first match; with no launcher activity it throws.
    ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
    // NEW_TASK, as a home screen adds when starting an app.
    launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
    shadowOf(activity.getMainLooper()).idle();

    System.out.println("Screen: " + activity.getTitle());
    RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.recycler);
    // Only children the recycler has laid out are visited, so tiles beyond the screen are not
    // printed.
    for (int i = 0; i < tiles.getChildCount(); i++) {
      TextView tile = (TextView) tiles.getChildAt(i).findViewById(android.R.id.text1);
      System.out.println("Tile: " + tile.getText());
    }
  }
}
