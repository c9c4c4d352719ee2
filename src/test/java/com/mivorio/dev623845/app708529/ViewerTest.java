/*
 * Robolectric tests for the photo viewer: opening position, page contents, page selection, the
 * caption toggle across pages and recreation, the options menu and sharing a copied photo. open
 * builds the viewer with an optional index_position and idles the main looper. page reaches a live
 * page's view through the adapter's fragment references.
 */
package com.mivorio.dev623845.app708529;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

  static final String DIR = GalleryTest.DIR;

  /**
   * A null position leaves the extra out, so the default can be tested.
   */
  static ActivityController<Gallery115234_Content> open(Integer position) {
    Intent intent = new Intent();
    if (position != null) {
      intent.putExtra("index_position", position);
    }
    ActivityController<Gallery115234_Content> controller = Robolectric.buildActivity(Gallery115234_Content.class, intent).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  static View page(Gallery115234_Content viewer, int position) {
    // The reference's get is null once that fragment is gone; the tests read only pages the pager
    // still keeps.
    Fragment fragment = viewer.pagerAdapter.fragmentRefs.get(position).get();
    return fragment.getView();
  }

  static boolean captionsShown(Gallery115234_Content viewer, int position) {
    return page(viewer, position).findViewById(R.id.captions).getVisibility() == View.VISIBLE;
  }

  @Test
  public void opensOnTheGivenPhotoWithItsTitleAndCaption() throws Exception {
    Gallery115234_Content viewer = open(1).get();
    assertEquals(1, viewer.pager.getCurrentItem());
    assertEquals(3, viewer.pager.getAdapter().getCount());
    View page = page(viewer, 1);
    // Position 1 is the second index entry.
    assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
    assertEquals("A green placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
    ImageView photo = (ImageView) page.findViewById(R.id.photo);
    GalleryTest.awaitImage(photo);
    assertNotNull(photo.getDrawable());
    // The page margin is 16 dp, converted here for the test's density.
    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, viewer.getResources().getDisplayMetrics());
    assertEquals(margin, viewer.pager.getPageMargin());
    assertEquals("Photo Gallery", ((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle().toString());
    // The viewer uses PinnedNoImage, not the base class's default UnpinnedNoImage.
    assertEquals(R.style.DetailOverrides_PinnedNoImage, (int) shadowOf(viewer).callGetThemeResId());
  }

  @Test
  public void withoutAPositionItOpensOnTheFirstPhoto() {
    assertEquals(0, open(null).get().pager.getCurrentItem());
  }

  @Test
  public void selectingAPageRunsThePageCallbacks() {
    Gallery115234_Content viewer = open(0).get();
    // A placeholder in lastPage; selecting another page must clear it.
    viewer.pager.lastPage = new Object();
    viewer.pager.setCurrentItem(1);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, viewer.pager.getCurrentItem());
    assertNull(viewer.pager.lastPage);
  }

  @Test
  public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
    ActivityController<Gallery115234_Content> controller = open(1);
    Gallery115234_Content viewer = controller.get();
    assertTrue(captionsShown(viewer, 1));
    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
    assertFalse(captionsShown(viewer, 1));
    // Pages 0 and 2 flip too, because the pager keeps both neighbours of page 1 alive.
    assertFalse(captionsShown(viewer, 0));
    assertFalse(captionsShown(viewer, 2));

    // After recreate each restored page takes captionsVisible from its saved state, so the
    // captions stay hidden.
    viewer = controller.recreate().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(captionsShown(viewer, 1));
    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
    // Toggling again shows them on the restored pages as well.
    assertTrue(captionsShown(viewer, 1));
    assertTrue(captionsShown(viewer, 0));
  }

  @Test
  public void theOptionsMenuHoldsCaptionsWallpaperAndShare() {
    Gallery115234_Content viewer = open(0).get();
    Menu menu = new RoboMenu(viewer);
    viewer.onCreateOptionsMenu(menu);
    assertNotNull(menu.findItem(R.id.captions));
    assertNotNull(menu.findItem(R.id.set_as_wallpaper));
    assertNotNull(menu.findItem(R.id.share));
  }

  @Test
  public void shareCopiesThePhotoAndGrantsItsUri() throws Exception {
    // Position 2 holds photo_03.jpg.
    Gallery115234_Content viewer = open(2).get();
    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
    assertSharedPhoto(viewer, "photo_03.jpg");

    View photo = page(viewer, 2).findViewById(R.id.photo);
    assertTrue(photo.performLongClick());
    ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
    photo.createContextMenu(menu);
    assertEquals(2, menu.size());
    // Item 1 of the long-press menu shares the same photo as the options item.
    viewer.onContextItemSelected(menu.getItem(1));
    assertSharedPhoto(viewer, "photo_03.jpg");
  }

  @Test
  public void shareThatCannotCopyThePhotoStartsNothing() throws Exception {
    Gallery115234_Content viewer = open(0).get();
    File files = viewer.getFilesDir();
    // Replaces the files directory with a plain file, so copying the photo into it fails.
    assertTrue(files.delete() && files.createNewFile());
    // The item still counts as handled, but no chooser starts.
    assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
    assertNull(shadowOf(viewer).getNextStartedActivity());
  }

  static void assertSharedPhoto(Gallery115234_Content viewer, String name) throws Exception {
    Intent chooser = shadowOf(viewer).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // The receiving app is granted read access to the uri.
    assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
    assertEquals("content", uri.getScheme());
    // Unlike the gallery's share, this uri is served by package + ".provider" from a copy in the
    // files directory.
    assertEquals(viewer.getPackageName() + ".provider", uri.getAuthority());
    byte[] asset = GalleryTest.readAll(viewer.getAssets().open(DIR + name));
    assertArrayEquals(asset, GalleryTest.readAll(viewer.getContentResolver().openInputStream(uri)));
    // The copy sits in the files directory under the uri's last segment.
    File copy = new File(viewer.getFilesDir(), uri.getLastPathSegment());
    assertTrue(copy.exists());
  }
}
