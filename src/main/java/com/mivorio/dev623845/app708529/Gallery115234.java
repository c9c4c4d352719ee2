/*
 * Shows the photos bundled as app assets in a grid, with a context menu on each thumbnail to set
 * it as wallpaper or share it; tapping a thumbnail opens the content screen at that index.
 * onCreate works out a square cell size and span count, builds the PhotoAdapter and registers a
 * wallpaper-changed receiver that onDestroy unregisters. The wallpaper path runs
 * onContextItemSelected, then the storage permission check with request code 2, then
 * setAsWallpaper. That method either streams the asset straight into WallpaperManager or copies it
 * with exportPhoto and offers a "set as" chooser. selectedPosition and wallpaperPending carry
 * state across the permission callback and the broadcast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery115234 extends MivorioActivity implements ItemClickListener {
    /**
     * -1 means not yet resolved; onCreate fills it from IdResolver.resolve only while it still
     * holds -1.
     */
    int categoryId = -1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;

    /**
     * Position chosen from the context menu, kept so onRequestPermissionsResult can call
     * setAsWallpaper for it after the asynchronous permission prompt.
     */
    private int selectedPosition;
    private int pendingPosition = -1;
    /**
     * Set to true just before a direct setStream and cleared on failure or after the success
     * toast, so the receiver reacts only to a change this screen started.
     */
    private boolean wallpaperPending = false;

    /**
     * Set to 2 before the rationale dialog, whose OK button passes it to requestPermissions; case
     * 2 in onRequestPermissionsResult matches it.
     */
    int permissionRequestCode;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wallpaper changes made elsewhere arrive while the flag is false and are ignored;
            // clearing it gives one toast per direct set.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

	/**
	 * These flags are static because the static nested PhotoViewHolder reads them and cannot see
	 * instance fields; wallpaperEnabled is fixed once, at class load, from
	 * DeviceSupport.isRestricted().
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !DeviceSupport.isRestricted();
	private static MivorioActivity.LicenseChecker appHelper = new MivorioActivity.LicenseChecker();

    /**
     * columnWidth and spanCount stay 0 until onCreate computes them from the display size.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects the grid with spacing decoration; 0 or any other value selects a plain linear
     * list.
     */
    private int layoutType = 1;

    private Uri exportPhoto(int itemPosition, boolean forWallpaper)
    {
        String asset = getPhotoPath( itemPosition );
        if( asset != "" ) {
            Uri src = Uri.parse(asset);
            if (src != null)
            {
                String filename = src.getLastPathSegment();
                // The extension keeps its dot, e.g. "rose.jpg" gives ".jpg"; a name without a dot
                // gives "".
                String extension = filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";

                // For wallpaper the base name is always "wallpaper" with the source extension,
                // e.g. "rose.png" becomes "wallpaper.png", and a blank name becomes
                // "wallpaper.jpg".
                if( forWallpaper )
                {
                    if ( filename != null && !"".equals(filename) )
                    {
                        extension = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
                        filename = "wallpaper";
                    }
                    else
                    {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if ( filename == null || "".equals(filename) )
                {
                    filename = "image";
                    extension = ".jpg";
                }

                File saveDirectory;

                // getExternalStoragePublicDirectory exists from API 8; older builds assemble the
                // same Pictures path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Love Wallpaper");
                }
                else
                {
                    saveDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Love Wallpaper");
                }

                // mkdirs also creates any missing parent folders.
                if( !saveDirectory.exists() )
                    saveDirectory.mkdirs();

                String parentDirectory = saveDirectory.getAbsolutePath();
                String destinationUri = parentDirectory != null ? uniqueFileUri(parentDirectory, filename, extension) : null;

                Uri uri = destinationUri != null ? Uri.parse(destinationUri) : null;
                File dest = uri != null ? new File(uri.getPath()) : null;
                if( dest != null )
                {
                    try
                    {
                        AssetManager assetManager = getResources().getAssets();
                        // openFd reads the asset through a file descriptor, which needs the asset
                        // stored uncompressed in the package; otherwise it throws an IOException,
                        // caught below.
                        AssetFileDescriptor src_descriptor = assetManager.openFd(asset);
                        copyAsset(src_descriptor, dest);
                        // The scan request makes the new file visible to gallery apps and lets
                        // setAsWallpaper find it in the media store.
                        sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri) );
                    }
                    catch( IOException e )
                    {
                        e.printStackTrace();
                    }
                }

                return uri;
            }
        }

        return null;
    }

    // Appends an increasing number to the name until no file of that name exists
    private static String uniqueFileUri(String parentDirectory, String prefix, String extension)
    {
        String recommendedName = prefix + extension;
        File file = new File(parentDirectory, recommendedName);

        int extensionCounter = 1;

        while( file.exists() )
        {
            recommendedName = prefix + extensionCounter + extension;

            extensionCounter++;
            file = new File(parentDirectory, recommendedName);
        }

        return "file://" + parentDirectory + File.separator + recommendedName;
    }

    /**
     * Copies the asset into dest in 8 KB chunks through buffered streams; any IOException is
     * printed and rethrown so the caller sees the failure, and both streams are closed in finally,
     * input first.
     */
    private static void copyAsset(AssetFileDescriptor src, File dest) throws IOException
    {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buf = new byte[8192];
            is = new BufferedInputStream(src.createInputStream());
            os = new BufferedOutputStream( new FileOutputStream(dest) );
            int len;
            // read returns -1 at the end, and only len bytes are written because the last chunk is
            // usually partial.
            while( (len = is.read(buf)) != -1 ) {
                os.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if( is != null )
                    is.close();
                if( os != null )
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path through the Gallery115234_photo_files array; an empty
     * entry yields "", which callers treat as no photo. The position must be inside the array, and
     * the adapter reads Gallery115234_photo_index_files with the same positions.
     */
    private String getPhotoPath(int position) {
        Resources resources = getResources();
        String path = resources.getStringArray(R.array.Gallery115234_photo_files)[position];

        return !"".equals(path) ? "Gallery115234/gallery_708529_623845_115234/" + path : "";
    }

    /**
     * Does nothing when wallpaper is disabled; otherwise takes one of two routes chosen by SDK
     * level and WallpaperFallback.useChooser().
     */
    private void setAsWallpaper(int itemPosition)
    {
        if( !wallpaperEnabled )
           return;

        // Below API 9, unless the chooser is requested, the asset stream goes straight into
        // WallpaperManager and success is reported later by the receiver.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.useChooser() )
        {
            String asset = getPhotoPath(itemPosition);
            if (asset != "")
            {
                InputStream stream = null;
                try
                {
                    // Set before setStream so the wallpaper-changed broadcast that follows finds
                    // the flag already true.
                    wallpaperPending = true;
                    stream = getResources().getAssets().open(asset);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(stream);
                }
                catch( IOException e )
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
                finally
                {
                    try
                    {
                        if( stream != null )
                            stream.close();
                    }
                    catch( IOException e )
                    {
                    }
                }
            }

            // The direct route ends here even when the asset path was empty.
            return;
        }

        if( wallpaperEnabled )
        {
            String asset = getPhotoPath( itemPosition );
            if( asset != "" ) {
                // wallpaperEnabled is true at this point, so the copy is saved under the
                // "wallpaper" base name.
                Uri uri = exportPhoto(itemPosition, wallpaperEnabled);
                File file = new File(uri.getPath());
                String filePath = file.getAbsolutePath();
                Uri contentUri = null;

                // Looks for an existing media store row whose DATA column equals the exported
                // path; if the scanner has not added one yet and the file exists, a row is
                // inserted here instead.
                Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{ filePath }, null);
                if( c != null && c.moveToFirst() ) {
                    int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    contentUri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                }
                else if( file.exists() ) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if( c != null )
                    c.close();

                if( contentUri != null )
                {
                    // ATTACH_DATA with a content Uri lets the user pick an app to use the image,
                    // and the grant flags let that app read and write it.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try
                    {
                        startActivity(chooser);
                    }
                    catch( ActivityNotFoundException e )
                    {
                        // No application handles the chooser; fall back to setting the wallpaper directly.
                        if( WallpaperFallback.isAvailable() )
                        {
                            // When WallpaperFallback offers its own screen it takes over;
                            // otherwise the asset is streamed straight into WallpaperManager as in
                            // the direct route.
                            WallpaperFallback.launch(this);
                            return;
                        }

                        try
                        {
                            if (asset != "")
                            {
                                InputStream stream = null;
                                try
                                {
                                    wallpaperPending = true;
                                    stream = getResources().getAssets().open(asset);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    wallpaperManager.setStream(stream);
                                }
                                catch( IOException exception )
                                {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                                finally
                                {
                                    try
                                    {
                                        if( stream != null )
                                            stream.close();
                                    }
                                    catch( IOException exception )
                                    {
                                    }
                                }
                            }
                        }
                        catch(NullPointerException exception)
                        {
                        }
                    }
                }
                else
                {
                    // The copy or its media store row is missing, so nothing can be offered
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

	@Override
	public final void onItemClick(int position)
	{
		// The content activity is looked up by name at run time; if that class cannot be found,
		// the tap does nothing.
		try
        {
            Class<?> cls = Class.forName("com.mivorio.dev623845.app708529.Gallery115234_Content");
            Intent intent = new Intent(this, cls);
            // CLEAR_TOP brings an existing content screen forward, and "index_position" tells it
            // which photo was tapped.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        }
        catch(ClassNotFoundException e)
        {
        }
	}

	@Override
	protected final boolean isMainActivity() {
		return false;
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getScreenName() {
		return "Photo Index";
	}

	@Override
	protected final String getScreenTitle() {
		return getString(R.string.Gallery115234_activity_title);
	}

	@Override
	protected final boolean checkLicense() {
		return appHelper.check(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void loadAds() {
		super.loadAds();

		LinearLayout layout = findViewById(R.id.contentAdLayout);
		AdHelper.loadBanner(this, layout, AdSettings.Placement.CONTENT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position and the group id carries the action, both set
        // in onCreateContextMenu; NO_POSITION (-1) goes to the superclass.
        int itemPosition = item.getItemId();
        if (itemPosition == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(item);

        switch(item.getGroupId()) {
            case 1: {
                if (wallpaperEnabled) {
                    // The request code and position are stored before the permission check so the
                    // dialog button and the grant callback can both resume the same request.
                    permissionRequestCode = 2;
                    selectedPosition = itemPosition;

                    // Without the permission, both branches return without setting the wallpaper;
                    // it is set later in onRequestPermissionsResult once the grant arrives.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.

                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Cancel shares this listener, so it closes the dialog without
                                    // requesting anything.
                                    if (which != DialogInterface.BUTTON_POSITIVE)
                                        return;
                                    ActivityCompat.requestPermissions(Gallery115234.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
                            return true;
                        }
                        else {
                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            return true;
                        }
                    }

                    setAsWallpaper(selectedPosition);
                }

                return true;
            }

            // onCreateContextMenu never adds group 2; the case only consumes such an item.
            case 2:
                return true;

            // Sends ACTION_SEND with a content Uri made from the provider authority plus the asset
            // path, wrapped in a chooser; an empty path starts nothing but still consumes the
            // item.
            case 3: {
                Intent intent;
                if (shareEnabled) {
                    intent = null;
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        String asset = getPhotoPath(itemPosition);
                        if (asset != "") {
                            // Share the asset through the app's file provider uri
                            Uri dataUri = Uri.parse("content://com.mivorio.dev623845.app708529.provider.FileAssetProvider/" + asset);
                            intent.putExtra(Intent.EXTRA_STREAM, dataUri);

                            String message = getString(R.string.share_using);
                            intent = Intent.createChooser(intent, message);
                        }
                        else {
                            intent = null;
                        }
                    }

                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }

                return true;
            }
        }

        return super.onContextItemSelected(item);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Register for the wallpaper changed broadcast intent
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, intentFilter);

        if( categoryId == -1 ) {
            categoryId = IdResolver.resolve(this);
        }

        setUpActivity();

        recyclerView = findViewById(R.id.recycler);
        if( recyclerView != null )
        {
            // calculate grid cell dimensions
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells start at a third of the shorter side and the span is rounded up. At 1080x1920
            // this gives min(360,640)=360, span 3, width 360; at 1920x1080 it gives 360,
            // 1920/360=5.33 so span 6, then width 1920/6=320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = (display.getWidth() / columnWidth);
            if( spanCount < ((double)display.getWidth() / columnWidth))
                ++spanCount;

            // Recomputing from the rounded-up span makes the columns fill the width exactly, never
            // wider than the first estimate.
            columnWidth = (display.getWidth() / spanCount);

            // Item changes never resize the RecyclerView itself, so it can skip relayout of its
            // own bounds.
            recyclerView.setHasFixedSize(true);

            // choose the layout manager
            switch(layoutType)
            {
                // default falls into case 0, so any layoutType other than 1 gives a linear list.
                default:
                case 0: {
                    layoutManager = new LinearLayoutManager(Gallery115234.this);
                    break;
                }

                case 1: {
                    layoutManager = new GridLayoutManager(Gallery115234.this, spanCount);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoAdapter(this, columnWidth, this);


            // Spacing is added only for the grid layout.
            if( layoutType == 1 )
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));

            recyclerView.setAdapter(adapter);
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdHelper.loadBanner(this, layout, AdSettings.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    public void onDestroy (){
        super.onDestroy();
        // Called after super.onDestroy, matching the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Code 2 is used by both request paths in onContextItemSelected; other codes go to the
        // superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setAsWallpaper( selectedPosition );
                }

                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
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

    /**
     * Supplies one square thumbnail per entry of Gallery115234_photo_index_files, each columnWidth
     * on a side, drawn through ImageCache; clicks and context menus are handled by its holders.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        Resources resources;
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        private int columnWidth;

        String [] photoNames;
        /**
         * Resource id of the thumbnail name array; the names are read once in the constructor.
         */
        int photoFiles = R.array.Gallery115234_photo_index_files;

        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int columnWidth, ItemClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();
            photoNames = resources.getStringArray(photoFiles);

            this.columnWidth = columnWidth;

            this.clickListener = clickListener;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // set the view's size, margins, paddings and layout parameters
            return new PhotoViewHolder(v, this.columnWidth, this.clickListener);
        }

        /**
         * Forwards a click's adapter position to the listener, which is the activity's
         * onItemClick, and builds the context menu only when sharing or wallpaper is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int columnWidth, ItemClickListener clickListener) {
                super(itemView);

                this.clickListener = clickListener;

                itemView.setOnClickListener(this);
                if( wallpaperEnabled || shareEnabled )
                    itemView.setOnCreateContextMenuListener(this);

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if( thumbnail != null )
                {
                    // Forces the thumbnail into a square of columnWidth by columnWidth pixels.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can return NO_POSITION while the holder is being removed;
                    // the value is passed on unchanged.
                    final int index = this.getAdapterPosition();
                    clickListener.onItemClick(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and groups 1 and 3 match the cases in
                // onContextItemSelected.
                final int index = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if( wallpaperEnabled )
                    menu.add(1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);

                if( shareEnabled )
                    menu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int listPosition) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            if( vh == null || vh.thumbnail == null )
                return;

            // Same folder prefix as getPhotoPath, but built from the thumbnail name array.
            String assetPath = "Gallery115234/gallery_708529_623845_115234/" + photoNames[listPosition];
            ImageLoadTask imageLoadTask = new ImageLoadTask(vh.thumbnail, assetPath);
            // The tag holds the path while the load may still be pending and is cleared when the
            // cache returns a drawable at once.
            vh.thumbnail.setTag(assetPath);

            BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, imageLoadTask);
            if( drawable != null )
            {
                vh.thumbnail.setImageDrawable(drawable);
                vh.thumbnail.setTag(null);
            }
        }

        @Override
        public final int getItemCount() {
            // The item count is the number of entries in the thumbnail name array.
            return photoNames.length;
        }
    }
}
