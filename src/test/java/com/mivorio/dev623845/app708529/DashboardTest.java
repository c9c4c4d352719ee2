/*
 * Robolectric tests for the dashboard: its tile list and navigation, the share item, the tablet
 * column count, the licence policy and Glide's decode format. Each test builds the activity
 * through setup and idles the main looper so posted layout and binding work has run before views
 * are read.
 */
package com.mivorio.dev623845.app708529;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

  private static Dashboard000 launch() {
    Dashboard000 dashboard = Robolectric.buildActivity(Dashboard000.class).setup().get();
    shadowOf(dashboard.getMainLooper()).idle();
    return dashboard;
  }

  @Test
  public void showsATileForEachOtherScreenAndTheGalleryTileOpensTheGallery() {
    Dashboard000 dashboard = launch();
    RecyclerView tiles = (RecyclerView) dashboard.findViewById(R.id.recycler);
    assertTrue(tiles instanceof DetachingRecyclerView);
    assertTrue(tiles.getLayoutManager() instanceof ColumnGridLayoutManager);
    // One tile: the array's other entry, with the dashboard's own index skipped.
    assertEquals(1, tiles.getAdapter().getItemCount());
    TextView tile = (TextView) tiles.getChildAt(0).findViewById(android.R.id.text1);
    assertEquals("Photo Gallery", tile.getText().toString());

    // The click reaches onItemClick with position 0, which launches the screen by class name.
    tiles.getChildAt(0).performClick();
    Intent started = shadowOf(dashboard).getNextStartedActivity();
    assertEquals(Gallery115234.class.getName(), started.getComponent().getClassName());
  }

  @Test
  public void shareItemSharesTheApp() {
    Dashboard000 dashboard = launch();
    // True means the inherited options handling claimed the share item before starting the intent.
    assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
    Intent share = shadowOf(dashboard).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // The text carries the package name, which createShareIntent formats into share_app_text.
    assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(dashboard.getPackageName()));
  }

  @Test
  @Config(qualifiers = "xlarge-land")
  public void onAWideTabletTheColumnCountGrowsToTheViewWidth() {
    Dashboard000 dashboard = launch();
    RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
    // A 960x720 screen: 2 columns make 360 the ideal cell. The 960 wide view gives 2 -> 480,
    // 3 -> 320, 4 -> 240: 3 is closest.
    assertEquals(960, recycler.getWidth());
    assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
  }

  /** A screen whose policy asks the licence server. */
  public static class PaidScreen extends MivorioActivity {
    @Override public String[] getActivityClassNames() { return new String[0]; }
    @Override protected String getScreenName() { return "Paid"; }
    @Override protected String getScreenTitle() { return "Paid"; }
    @Override protected boolean checkLicense() { return new LicenseChecker().check(this, "paid"); }
    @Override protected void setContentLayout() { setContentView(R.layout.recycler_main); }
  }

  @Test
  public void policyNoneRunsTheScreenAndAnyOtherIsRefused() {
    assertFalse(launch().isFinishing());
    // The dashboard, with policy "none", keeps running; PaidScreen is finishing after setup.
    assertTrue(Robolectric.buildActivity(PaidScreen.class).setup().get().isFinishing());
  }

  @Test
  public void glideBuiltInTheAppDecodesArgb8888() throws Exception {
    Glide glide = Glide.get(RuntimeEnvironment.getApplication());
    // Reads Glide's private decodeFormat field by reflection, so the test depends on that field's
    // name.
    Field decodeFormat = Glide.class.getDeclaredField("decodeFormat");
    decodeFormat.setAccessible(true);
    assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(glide));
  }
}
