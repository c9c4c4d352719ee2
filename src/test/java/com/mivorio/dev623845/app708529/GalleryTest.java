/*
 * Robolectric tests for the gallery grid, the asynchronous thumbnail load and its tag check,
 * tapping into the viewer, the long-press menu and the asset content provider. launch builds the
 * grid and idles the main looper. Images also need awaitImage, because their decode runs on
 * AsyncTask's pool and only the result is posted back to the main looper.
 */
package com.mivorio.dev623845.app708529;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

  /**
   * Asset folder holding the gallery's photos and thumbnails; tests join it with file names.
   */
  static final String DIR = "Gallery115234/gallery_708529_623845_115234/";

  static Gallery115234 launch() {
    Gallery115234 gallery = Robolectric.buildActivity(Gallery115234.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return gallery;
  }

  /** Runs the main looper until the view has a drawable: the decode runs on a pool thread. */
  static void awaitImage(ImageView view) throws InterruptedException {
    // At most 200 rounds of 10 ms, about two seconds; on timeout it returns quietly and the
    // caller's assertNotNull fails.
    for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void showsACellWithItsThumbnailForEachIndexEntry() throws Exception {
    Gallery115234 gallery = launch();
    RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
    // Three cells, one per entry in the gallery's index.
    assertEquals(3, grid.getAdapter().getItemCount());
    // The default 320x470 screen: cells from 320 / 3 = 106 give 3.02 columns, rounded up to 4
    // of 80.
    assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    ImageView thumbnail = (ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail);
    // 80 px, the cell width that goes with the four-column count above.
    assertEquals(80, thumbnail.getLayoutParams().width);
    assertEquals(1, grid.getItemDecorationCount());
    awaitImage(thumbnail);
    assertNotNull(thumbnail.getDrawable());
    // A null tag shows the load passed the tag match and cleared it.
    assertNull(thumbnail.getTag());
    // The ad stand-in shows no ad.
    assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());

    // Cached now: a second screen shows it at once.
    RecyclerView again = (RecyclerView) launch().findViewById(R.id.recycler);
    assertNotNull(((ImageView) again.getChildAt(1).findViewById(R.id.thumbnail)).getDrawable());
  }

  @Test
  public void aViewReboundToAnotherPhotoKeepsItsOwnImage() throws Exception {
    ImageView view = new ImageView(launch());
    // The tag names the thumbnail while the task loads the full photo, as for a view rebound to
    // another cell.
    view.setTag(DIR + "thumb_03.jpg");
    // get blocks until doInBackground has finished; onPostExecute is posted to the main looper, so
    // the idle below delivers it.
    new ImageLoadTask(view, DIR + "photo_03.jpg").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
    shadowOf(Looper.getMainLooper()).idle();
    // The mismatch left the view empty and its tag untouched; the decoded photo went only into the
    // cache.
    assertNull(view.getDrawable());
    assertEquals(DIR + "thumb_03.jpg", view.getTag());
  }

  @Test
  public void tappingACellOpensTheViewerAtThatPhoto() {
    Gallery115234 gallery = launch();
    RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
    grid.getChildAt(2).performClick();
    Intent started = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Gallery115234_Content.class.getName(), started.getComponent().getClassName());
    // Cell 2 passes its position as index_position.
    assertEquals(2, started.getIntExtra("index_position", -1));
  }

  @Test
  public void longPressSharesThePhotoThroughTheAssetProvider() {
    Gallery115234 gallery = launch();
    View cell = ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1);
    // The long click opens the cell's context menu, which is then built into a ContextMenuBuilder
    // so its items can be read.
    assertTrue(cell.performLongClick());
    ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
    cell.createContextMenu(menu);
    assertEquals(2, menu.size());
    assertEquals("Set as wallpaper", menu.getItem(0).getTitle().toString());
    assertEquals("Share", menu.getItem(1).getTitle().toString());

    assertTrue(gallery.onContextItemSelected(menu.getItem(1)));
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("image/jpeg", share.getType());
    // Cell 1 shares photo_02.jpg, since positions count from 0 and file names from 01; the uri is
    // the provider authority followed by the asset path.
    assertEquals(Uri.parse("content://com.mivorio.dev623845.app708529.provider.FileAssetProvider/" + DIR + "photo_02.jpg"),
        share.getParcelableExtra(Intent.EXTRA_STREAM));
  }

  @Test
  public void theAssetProviderServesThePhotoToOtherApps() throws Exception {
    ContentResolver resolver = launch().getContentResolver();
    Uri uri = Uri.parse("content://com.mivorio.dev623845.app708529.provider.FileAssetProvider/" + DIR + "photo_01.jpg");
    byte[] asset = readAll(RuntimeEnvironment.getApplication().getAssets().open(DIR + "photo_01.jpg"));

    assertEquals("image/jpeg", resolver.getType(uri));
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      // The name column holds the last path segment, and the size column the asset's byte count.
      assertEquals("photo_01.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
      assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
    }
    try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r")) {
      assertArrayEquals(asset, readAll(fd.createInputStream()));
    }
    try (AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
      assertArrayEquals(asset, readAll(fd.createInputStream()));
    }
  }

  @Test
  public void theAssetProviderReportsAMissingAsset() {
    ContentResolver resolver = launch().getContentResolver();
    Uri uri = Uri.parse("content://com.mivorio.dev623845.app708529.provider.FileAssetProvider/" + DIR + "missing.jpg");
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      // For a missing asset the size column is left out, while the name is still reported.
      assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
      assertTrue(cursor.moveToFirst());
      assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
    }
    try {
      resolver.openAssetFileDescriptor(uri, "r");
      fail();
    } catch (FileNotFoundException expected) {
      // Opening a missing asset throws FileNotFoundException with the uri in its message.
      assertEquals("Unable to open file " + uri, expected.getMessage());
    }
  }

  static byte[] readAll(InputStream in) throws Exception {
    // Closes the given stream when done; each read of up to 4096 bytes is appended until read
    // returns -1 at the end.
    try (InputStream stream = in) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      for (int n; (n = stream.read(buffer)) != -1; ) {
        out.write(buffer, 0, n);
      }
      return out.toByteArray();
    }
  }
}
