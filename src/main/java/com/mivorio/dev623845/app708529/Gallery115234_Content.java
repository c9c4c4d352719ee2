/*
 * Pages through a fixed set of photo assets, listed by file name, title and caption in resource
 * string arrays, and lets the user toggle captions, share a photo or set it as wallpaper.
 * PhotoPagerAdapter builds one fragment per position from those arrays and keeps weak references
 * by position, so the caption toggle can reach pages that are already built. Sharing copies the
 * asset into app-private storage and sends a content URI through a chooser. Setting a wallpaper
 * first passes a storage permission check, then either streams the asset straight into
 * WallpaperManager or copies it to the public pictures folder, finds or creates its MediaStore row
 * and offers an attach-data chooser. The captionsVisible flag is shared by the menu, the adapter
 * and the saved state, and wallpaperPending links a direct wallpaper set to the receiver that
 * shows the success toast.
 */
package com.mivorio.dev623845.app708529;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery115234_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	/**
	 * Static, so one checker serves every instance of this activity; checkLicense calls it with
	 * the key "none".
	 */
	private static MivorioActivity.LicenseChecker helper = new MivorioActivity.LicenseChecker();
	int lastPosition = -1;
	/**
	 * When true, onCreate moves the pager to the "index_position" extra of the launching intent.
	 */
	private boolean restorePosition = true;
	/**
	 * Evaluated once per instance at construction; it hides the wallpaper menu entries and makes
	 * setAsWallpaper return at once.
	 */
	private boolean wallpaperSupported = !DeviceSupport.isRestricted();
	private boolean shareEnabled = true;
	private boolean captionsAvailable = true;
	private int storagePermissionRequest;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Set to true just before a direct WallpaperManager.setStream call and cleared on IOException
	 * or by the receiver, so the success toast only follows changes this activity made itself.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsAvailable; onCreate replaces it with the saved "CaptionState" value when
	 * there is one, and getItem reads it for every newly built fragment.
	 */
	private boolean captionsVisible = captionsAvailable;
	/**
	 * Filled in onCreate before the adapter is created, so every fragment from getItem receives
	 * the same cache.
	 */
	private ImageCache imageCache = null;

	// Copy the photo to the public pictures folder and return its file URI
	private Uri copyAssetToPictures(int position, boolean wallpaper) {
		// getPhotoPath returns "" for an out-of-range position or a blank array entry, which this
		// method treats as no photo and answers with null.
		String assetPath = getPhotoPath(position);
		if (assetPath != "") {
			Uri original = Uri.parse(assetPath);
			if (original != null) {
				String name = original.getLastPathSegment();
				// The extension keeps its dot and comes from the last dot in the name, e.g.
				// "rose.png" gives ".png"; a name with no dot gives "".
				String extension = name != null && name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
				// For a wallpaper only the base name is replaced, so "rose.png" becomes
				// "wallpaper" plus ".png"; with no usable last segment it becomes "wallpaper" plus
				// ".jpg".
				if (wallpaper) {
					if (name != null && !"".equals(name)) {
						extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
						name = "wallpaper";
					} else {
						name = "wallpaper";
						extension = ".jpg";
					}
				}
				else {
					if (name == null || "".equals(name))
					{
						name = "image";
						extension = ".jpg";
					}
				}
				File picturesFolder;
				// From API 8 the public Pictures directory comes from the platform; older builds
				// assemble the same Pictures subfolder path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Love Wallpaper");
				}
				else {
					picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Love Wallpaper");
				}
				if (!picturesFolder.exists()) {
					picturesFolder.mkdirs();
				}
				String dstPath = picturesFolder.getAbsolutePath();
				if (dstPath != null) {
					dstPath = uniqueFileName(dstPath, name, extension);
				}
				File dstFile = null;
				Uri pictureUri = null;
				if (dstPath != null) {
					pictureUri = Uri.parse(dstPath);
					if (pictureUri != null) {
						dstFile = new File(pictureUri.getPath());
					}
				}
				if (dstFile != null) {
					try {
						// openFd only works for assets stored uncompressed in the package; if it
						// or the copy throws, the trace is printed and the URI is still returned,
						// so callers check that the file exists.
						copyDescriptor(getResources().getAssets().openFd(assetPath), dstFile);
						// Inform the system that we have created a new media file
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri));
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				return pictureUri;
			}
		}
		return null;
	}

	private static String uniqueFileName(String path, String name, String extension) {
		String suffixedName = name + extension;
		File file = new File(path, suffixedName);
		int i = 0;
		while (file.exists()) {
			i++;
			suffixedName = name + i + extension;
			file = new File(path, suffixedName);
		}
		return "file://" + path + File.separator + suffixedName;
	}

	private void refreshFragment(int position, boolean showCaptions, boolean force) {
		// The guard is needed because onPageScrolled also passes position + 1, which equals
		// getCount while the last page is showing.
		if (position < 0 || position >= pagerAdapter.getCount()) {
			return;
		}
		// instantiateItem hands back the fragment already held for this position or builds one
		// through getItem, and records its weak reference in fragmentRefs.
		PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
		if (f != null) {
			f.updateCaptions(showCaptions, force);
		}
	}

	/**
	 * Listens for ACTION_WALLPAPER_CHANGED and shows the success toast only when wallpaperPending
	 * is set, so changes made by other apps stay silent.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * Weak references keyed by position let the caption toggle reach live fragments without
		 * keeping them in memory; entries are cleared, not removed, so readers must null-check
		 * get().
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs =
			new HashMap<Integer, WeakReference<Fragment>>();
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container,position,object);
			// Clearing the reference after the page is destroyed makes the caption toggle skip
			// this position until it is instantiated again.
			WeakReference<Fragment> f = fragmentRefs.get(position);
			if (f != null)
				f.clear();
		}
		
		@Override
		public final int getCount()
		{
			Resources r = getResources();
			// The page count comes from the files array alone; the titles and captions arrays are
			// indexed by the same position in getItem, so they must be at least as long.
			return r.getStringArray(R.array.Gallery115234_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position)
		{
			Resources r = getResources();
			if (r != null)
			{
				// Create a new instance of PhotoViewerFragment using the details for the photo at
				// the specified position
				String[] files = r.getStringArray(R.array.Gallery115234_photo_files);
				String[] titles = r.getStringArray(R.array.Gallery115234_photo_titles);
				String[] captions = r.getStringArray(R.array.Gallery115234_photo_captions);

				if (files != null && titles != null && captions != null)
				{
					// The asset path prefix matches getPhotoPath, and the fragment takes the
					// caption state current at creation time; later toggles reach it through
					// updateCaptions.
					return PhotoViewerFragment.newInstance(
						"Gallery115234/gallery_708529_623845_115234/" + files[position],
						titles[position],
						captions[position],
						captionsVisible,
						imageCache);
				}
			}
			// Reached only when resources or one of the three arrays is unavailable.
			return null;
		}
		@Override
		public final Object instantiateItem(final ViewGroup container, final int position)
		{
			Object obj = super.instantiateItem(container,position);
			if (obj != null)
			{
				PhotoViewerFragment f = (PhotoViewerFragment)obj;
				// Any previous reference for this position is cleared before being replaced, so a
				// position never keeps a stale fragment.
				WeakReference<Fragment> existing = fragmentRefs.get(position);
				if (existing != null)
					existing.clear();
				fragmentRefs.put(position, new WeakReference<Fragment>(f));
			}
			
			return obj;
		}
	}
	
	/**
	 * Streams the descriptor's asset bytes in 8192-byte chunks until read returns -1; an
	 * IOException from copying or closing is printed and rethrown to the caller.
	 */
	private static void copyDescriptor(AssetFileDescriptor src, File dstFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte[] buff = new byte[8192];
			inputStream = new BufferedInputStream(src.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
			int len = 0;
			while ((len = inputStream.read(buff)) != -1) {
				outputStream.write(buff, 0, len);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	// Return an intent to share the specified photo
	private Intent buildShareIntent(int position)
	{
		if (shareEnabled)
		{
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			// Find the path to the asset
			String assetPath = getPhotoPath(position);
			if (assetPath != "") {
				// The temporary name is the current time in milliseconds plus the asset's
				// extension, e.g. ".jpg", so repeated shares write new files in getFilesDir.
				String fileExtn = assetPath.contains(".") ? assetPath.substring(assetPath.lastIndexOf(".")) : "";
				String newName = System.currentTimeMillis() + fileExtn;
				File temp = new File(getFilesDir(), newName);
				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					inputStream = getAssets().open(assetPath);
					byte[] buffer = new byte[1024];
					outputStream = new FileOutputStream(temp);
					int read;
					do {
						// The loop stops on the first read of zero or -1 bytes.
						read = inputStream.read(buffer, 0, 1024);
						if (read > 0) {
							outputStream.write(buffer, 0, read);
						}
					} while (read > 0);
					// Create a content URI to allow other apps access to the file
					Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
						getPackageName() + ".provider", temp);
					// The read grant lets the receiving app open the content URI, whose authority
					// is the package name plus ".provider".
					share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					share.putExtra(Intent.EXTRA_STREAM, uri);
					return share;
				}
				catch (Exception ex) {
					// Any failure, including building the URI, yields null, and both callers then
					// start no activity.
					return null;
				}
				finally {
					try {
						if (outputStream != null) {
							outputStream.close();
						}
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException ex) {
					}
				}
			}
		}
		return null;
	}
	
	// Return a chooser dialog to share the specified photo
	private Intent buildShareChooser(int position)
	{
		if (shareEnabled)
		{
			Intent share = buildShareIntent(position);
			if (share != null)
			{
				return Intent.createChooser(share, getString(R.string.share_using));
			}
		}
		return null;
	}

	/**
	 * Empty entries and positions outside the files array return "", which every caller treats as
	 * no photo.
	 */
	private String getPhotoPath(int position) {
		Resources r = getResources();
		String[] files = r.getStringArray(R.array.Gallery115234_photo_files);
		if (position >= 0 && position < files.length && !"".equals(files[position])) {
			return "Gallery115234/gallery_708529_623845_115234/" + files[position];
		}
		return "";
	}

	private void setAsWallpaper(int position) {
		if (!wallpaperSupported) {
			return;
		}

		// Legacy wallpaper support
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.useChooser())
		{
			String assetPath = getPhotoPath(position);
			if (assetPath != "") {
				InputStream ims = null;
				try {
					wallpaperPending = true;
					AssetManager am = getResources().getAssets();
					ims = am.open(assetPath);
					WallpaperManager.getInstance(this).setStream(ims);
				} catch (IOException ex) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				} finally {
					try {
						if (ims != null) {
							ims.close();
						}
					} catch (IOException ex) {
					}
				}
			}
		}
		else {
			if (wallpaperSupported) {
				String assetPath = getPhotoPath(position);
				if (assetPath != "") {
					// wallpaperSupported is true on this branch, so the copy is named "wallpaper"
					// plus the asset's extension.
					Uri wallpaperUri = copyAssetToPictures(position, wallpaperSupported);
					File f = new File(wallpaperUri.getPath());
					// Check to see if a media store entry exists
					Cursor c = null;
					String path = f.getAbsolutePath();
					// Looks up a MediaStore row whose DATA column equals the copy's absolute path;
					// an existing row is reused by id, otherwise a row is inserted only if the
					// copy exists on disk.
					c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
						new String[] { path }, null);
					Uri mediaStoreUri = null;
					if (c != null && c.moveToFirst()) {
						int imageId = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
						mediaStoreUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
					} else {
						if (f.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);
							mediaStoreUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
					}
					if (c != null) {
						c.close();
					}
					if (mediaStoreUri != null) {
						// ATTACH_DATA with an image MIME type lets any installed wallpaper or "set
						// as" handler take the MediaStore URI, with read and write grants.
						Intent setWallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
						setWallpaper.setDataAndType(mediaStoreUri, "image/*");
						setWallpaper.putExtra("mimeType", "image/*");
						setWallpaper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(setWallpaper, getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException ex) {
							// Some devices do not have a standard wallpaper setter
							if (WallpaperFallback.isAvailable()) {
								// When no chooser target can be started, the fallback launcher is
								// tried first and the direct WallpaperManager path only if it is
								// unavailable.
								WallpaperFallback.launch(this);
								return;
							}
							InputStream ims = null;
							try {
								if (assetPath != "") {
									// Set before setStream so the resulting wallpaper broadcast
									// shows the success toast; the IOException branch resets it.
									wallpaperPending = true;
									AssetManager am = getResources().getAssets();
									ims = am.open(assetPath);
									WallpaperManager.getInstance(this).setStream(ims);
								}
							} catch (IOException inner) {
								wallpaperPending = false;
								// Degrade gracefully
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							} catch (NullPointerException inner) {
							} finally {
								try {
									if (ims != null) {
										ims.close();
									}
								} catch (IOException inner) {
								}
							}
						}
					} else {
						// The copy or its media store row is missing, so nothing can be offered
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private void requestStoragePermission()
	{
		// Request code 2 is the one onRequestPermissionsResult handles to continue with
		// setAsWallpaper.
		storagePermissionRequest = 2;
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
												  != PackageManager.PERMISSION_GRANTED)
		{
			// Permission is not granted
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
																	Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				// Show an explanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.
				String message = getString(R.string.file_save_permission_request);
				// Only the positive button requests the permission; cancelling leaves the
				// wallpaper unchanged with no message.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery115234_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									storagePermissionRequest);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};
				new android.support.v7.app.AlertDialog.Builder(this)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok, listener)
					.setNegativeButton(android.R.string.cancel, listener)
					.create().show()
				;
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
												  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												  2);
			}
		}
		else
		{
			// With the permission already granted, the wallpaper is set at once for the page
			// currently showing.
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	// Page scroll state changed
	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	// Page scrolled
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Both the page being scrolled from and the page coming into view are refreshed without
		// forcing, so partially visible pages match the caption state.
		refreshFragment(position, captionsVisible, false);
		refreshFragment(position + 1, captionsVisible, false);
	}
	
	@Override
	protected final boolean usesToolbar() {
		return true;
	}

	// Page selected
	@Override
	public final void onPageSelected(int position) {
		pager.lastPage = null;
		refreshFragment(position, captionsVisible, false);
	}

	@Override
	public final String[] getActivityClassNames()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected final String getScreenName()
	{
		return "Photo";
	}
	
	@Override
	protected final String getScreenTitle()
	{
		return getString(R.string.Gallery115234_activity_title);
	}
	
	@Override
	protected final boolean checkLicense()
	{
		return helper.check(this, "none");
	}
	
	@Override
	protected final void setContentLayout()
	{
		setContentView(R.layout.photo_main);
	}

	@Override
	protected final int getThemeResource()
	{
		int theme = super.getThemeResource();
		// Unpinned detail themes are swapped for their pinned counterparts; any other theme is
		// returned unchanged.
		if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
			theme = R.style.DetailOverrides_PinnedNoImage;
		return theme;
	}

	@Override
	public final void loadAds()
	{
		// Load inline ad
		super.loadAds();
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
	}
	  
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Get the index of the photo being viewed
		final int position = pager.getCurrentItem();
		// Group ids match onCreateContextMenu: 1 sets the wallpaper, 3 shares, and 2 is consumed
		// with no action.
		if (position != -1) {
			switch (item.getGroupId()) {
				case 1:
					// Set wallpaper
					if (wallpaperSupported) {
						requestStoragePermission();
					}
					return true;
				case 2:
					return true;
				case 3:
					// Share photo
					if (shareEnabled) {
						Intent chooser = buildShareChooser(position);
						if (chooser != null) {
							startActivity(chooser);
						}
					}
					return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setUpActivity();

		// A saved state without the "CaptionState" key defaults to visible; a fresh start uses
		// captionsAvailable.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;
		imageCache = ImageCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(wallpaperReceiver, filter);
		
		// Create an adapter for the viewpager to return fragments for each photo
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// The 16dp page gap is converted to pixels for this screen, e.g. density 2.0 gives 32 px.
		int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMarginPx);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (restorePosition) {
			// Extract the starting photo position from the activity parameters
			Bundle extras = getIntent().getExtras();
			int position = -1;
			if (extras != null) {
				position = extras.getInt("index_position", -1);
			}
			// -1 means the extra was absent, leaving the pager on its first page.
			if (position != -1) {
				pager.setCurrentItem(position, false);
			}
		}

		// Load the ad banner
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadBanner(this, adLayout, AdSettings.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Add the available photo actions to the context menu
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperSupported)
		{
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled)
		{
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.photo_viewer_options_menu, menu);
		// Items disabled by the flags are removed from the inflated menu; share is added in code
		// and always shown as an action.
		if (menu != null) {
			if (!captionsAvailable) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperSupported) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (shareEnabled) {
			MenuItem share = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				share.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		switch (itemId)
		{
			case R.id.share:
				// Share photo
				Intent chooser = buildShareChooser(pager.getCurrentItem());
				if (chooser != null) {
					startActivity(chooser);
				}
				return true;
			case R.id.set_as_wallpaper:
				// Set wallpaper
				requestStoragePermission();
				return true;
			case R.id.captions:
				// Show/hide captions
				captionsVisible = !captionsVisible;
				int position = pager.getCurrentItem();
				refreshFragment(position, captionsVisible, true);
				// Update all the other visible fragments
				for (int index = 0; index < pagerAdapter.getCount(); index++)
				{
					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(index);
					PhotoViewerFragment fragment = ref != null ? (PhotoViewerFragment)ref.get() : null;
					if (index != position && fragment != null)
					{
						fragment.updateCaptions(captionsVisible, false);
					}
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode){
			// An empty grantResults array means the request was cancelled, and then nothing is
			// done.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pager.getCurrentItem());
				}
				return;
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Restore captions state
		if (savedInstanceState != null) {
			// Runs after onStart and re-reads the same key onCreate already used, so both paths
			// give the same caption state.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Save captions state
		if (outState != null) {
			// Saved under "CaptionState", the key read by onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
