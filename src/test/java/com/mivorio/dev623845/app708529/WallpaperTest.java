/*
 * Robolectric tests of the set-as-wallpaper flow, started from the gallery's context menu and from
 * the viewer's options and photo context menus. A permission request with code 2 comes first. Once
 * it is granted, the screen copies the photo asset into Pictures/Love Wallpaper, broadcasts a
 * media scan, and finds or inserts a media store row. It then offers that row's uri through an
 * ACTION_ATTACH_DATA chooser, or falls back to a wallpaper setter or WallpaperManager. MediaRows
 * plays the device media store and must be registered before a save, so that the screen's queries
 * and inserts reach it.
 */
package com.mivorio.dev623845.app708529;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

  /**
   * The only permission every request in these tests must carry.
   */
  private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

  /**
   * Shadows of this application hold the granted permissions and record every broadcast sent.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /** The device's media store: answers rows by file path and numbers the rows it inserts 7, 8... */
  static final class MediaRows extends ContentProvider {
    /**
     * Maps an absolute file path to the _ID that query reports; tests prefill it to make a file
     * look already indexed.
     */
    final Map<String, Integer> rows = new HashMap<>();
    /**
     * Every inserted row in call order; its size sets the id insert returns.
     */
    final List<ContentValues> inserted = new ArrayList<>();

    /**
     * registerProviderInternal routes content resolver calls for MediaStore.AUTHORITY to this
     * instance.
     */
    static MediaRows register() {
      MediaRows media = new MediaRows();
      ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
      return media;
    }

    @Override public boolean onCreate() { return true; }
    /**
     * Ignores the uri, projection, selection and order and keys on args[0] alone, so callers must
     * pass the file path as the first selection argument; an unknown path gives an empty cursor,
     * which the tests show is followed by an insert.
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
      if (rows.containsKey(args[0])) {
        cursor.addRow(new Object[]{rows.get(args[0])});
      }
      return cursor;
    }
    @Override public Uri insert(Uri uri, ContentValues values) {
      inserted.add(values);
      // Ids start at 7: the first insert gives 6 + 1, for example EXTERNAL_CONTENT_URI/7, and the
      // second gives 8.
      return Uri.withAppendedPath(uri, String.valueOf(6 + inserted.size()));
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  /**
   * Where the screens save wallpapers; the name is wallpaper.jpg, or a numbered one such as
   * wallpaper1.jpg once that name is taken.
   */
  private static File savedPhoto(String name) {
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Love Wallpaper/" + name);
  }

  /**
   * getChildAt counts laid-out children, so position is the visible row. Item 0 of the built
   * context menu is taken to be the wallpaper item.
   */
  private static MenuItem galleryWallpaperItem(Gallery115234 gallery, int position) {
    ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
    ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
    return menu.getItem(0);
  }

  /** Checks the ACTION_ATTACH_DATA chooser that the screen started and returns its data uri. */
  private static Uri assertAttachChooser(ShadowActivity screen) {
    // getNextStartedActivity removes the intent it returns, so each call checks a different
    // started activity.
    Intent chooser = screen.getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals("image/*", attach.getType());
    // Masking lets other flags be present while requiring both grants.
    int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
    assertEquals(grants, attach.getFlags() & grants);
    return attach.getData();
  }

  /**
   * Runs the path from denied storage to granted: request, save, scan, media row, chooser.
   */
  @Test
  public void fromTheIndexItAsksForStorageThenSavesAndOffersThePhoto() throws Exception {
    Gallery115234 gallery = GalleryTest.launch();
    assertTrue(gallery.onContextItemSelected(galleryWallpaperItem(gallery, 1)));
    // Request code 2 must match the code passed back in onRequestPermissionsResult below.
    ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
    assertEquals(2, request.requestCode);
    assertArrayEquals(new String[]{PERMISSION}, request.requestedPermissions);
    // Robolectric records the system permission screen as a started activity; popping it and then
    // seeing null proves no chooser started before the grant.
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
    assertNull(shadowOf(gallery).getNextStartedActivity());

    // Registered after the request but before the result, because the save happens inside
    // onRequestPermissionsResult.
    MediaRows media = MediaRows.register();
    shadowOf(app).grantPermissions(PERMISSION);
    gallery.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
    // Row 7 shows the new file was inserted as the first row.
    assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), assertAttachChooser(shadowOf(gallery)));
    File photo = savedPhoto("wallpaper.jpg");
    // Gallery position 1 holds photo_02.jpg, and the saved file must match its bytes exactly.
    assertArrayEquals(GalleryTest.readAll(gallery.getAssets().open(GalleryTest.DIR + "photo_02.jpg")),
        GalleryTest.readAll(new java.io.FileInputStream(photo)));
    // The scan must be the first broadcast sent.
    Intent scan = shadowOf(app).getBroadcastIntents().get(0);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    assertEquals(Uri.fromFile(photo).getPath(), scan.getData().getPath());
    assertEquals(photo.getAbsolutePath(), media.inserted.get(0).getAsString(MediaStore.Images.Media.DATA));
  }

  @Test
  public void aDeniedOrCancelledRequestDoesNothing() {
    Gallery115234 gallery = GalleryTest.launch();
    gallery.onContextItemSelected(galleryWallpaperItem(gallery, 0));
    // Discards the permission screen so that the final null check sees only later activities.
    shadowOf(gallery).getNextStartedActivity();
    gallery.onRequestPermissionsResult(2, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_DENIED});
    // Empty arrays stand for a cancelled request; neither this nor the denial may save or start
    // anything.
    gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
    assertNull(shadowOf(gallery).getNextStartedActivity());
    assertFalse(savedPhoto("wallpaper.jpg").exists());
  }

  @Test
  public void theRationaleDialogRequestsOnlyFromItsPositiveButton() {
    // With a rationale due, the screen shows a dialog instead of requesting at once.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
    Gallery115234_Content viewer = ViewerTest.open(0).get();
    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertNull(shadowOf(viewer).getLastRequestedPermission());

    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Idling runs the click handling the dialog posts to the main looper.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(viewer).getLastRequestedPermission());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
  }

  @Test
  public void fromTheViewerATakenNameGetsANumberAndAnExistingMediaRowIsUsed() throws Exception {
    MediaRows media = MediaRows.register();
    // wallpaper1.jpg already has row 42, while wallpaper.jpg is not yet saved.
    media.rows.put(savedPhoto("wallpaper1.jpg").getAbsolutePath(), 42);
    shadowOf(app).grantPermissions(PERMISSION);
    Gallery115234_Content viewer = ViewerTest.open(2).get();

    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
    // The first save takes wallpaper.jpg and inserts row 7. The second save below finds that name
    // taken, uses wallpaper1.jpg, and reuses row 42 without inserting.
    assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), assertAttachChooser(shadowOf(viewer)));
    ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
    ViewerTest.page(viewer, 2).findViewById(R.id.photo).createContextMenu(menu);
    viewer.onContextItemSelected(menu.getItem(0));
    assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), assertAttachChooser(shadowOf(viewer)));
    assertTrue(savedPhoto("wallpaper.jpg").exists());
    assertTrue(savedPhoto("wallpaper1.jpg").exists());
  }

  @Test
  public void withNoChooserTheDevicesSetterIsTriedElseTheStreamIsWritten() {
    MediaRows.register();
    shadowOf(app).grantPermissions(PERMISSION);
    // checkActivities(true) makes startActivity fail for intents nothing resolves, so the chooser
    // cannot start and the bitmap goes to WallpaperManager for the system wallpaper.
    shadowOf(app).checkActivities(true);
    Gallery115234_Content viewer = ViewerTest.open(0).get();
    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
    assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

    // Once an activity handles ACTION_SET_WALLPAPER with CATEGORY_DEFAULT, the screen starts it
    // instead of writing the bitmap itself.
    ComponentName setter = new ComponentName("com.example.wallpaper", "Setter");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(setter);
    IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(setter, filter);
    Gallery115234 gallery = GalleryTest.launch();
    gallery.onContextItemSelected(galleryWallpaperItem(gallery, 0));
    assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
  }

  @Test
  public void onlyAChangeStartedHereIsAcknowledgedOnce() {
    MediaRows.register();
    Gallery115234_Content viewer = ViewerTest.open(0).get();
    // A change this app did not start must not raise a toast.
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, ShadowToast.shownToastCount());

    shadowOf(app).grantPermissions(PERMISSION);
    shadowOf(app).checkActivities(true);
    viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
    // Two broadcasts after one set give one toast, so the pending flag is cleared by the first.
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aRestrictedDeviceOffersNoWallpaperItem() {
    // When setting a wallpaper is not allowed, the options menu drops the item and the photo's
    // context menu keeps a single item.
    shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
    Gallery115234_Content viewer = ViewerTest.open(0).get();
    Menu options = new RoboMenu(viewer);
    viewer.onCreateOptionsMenu(options);
    assertNull(options.findItem(R.id.set_as_wallpaper));
    ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
    ViewerTest.page(viewer, 0).findViewById(R.id.photo).createContextMenu(menu);
    assertEquals(1, menu.size());
  }
}
