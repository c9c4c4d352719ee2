/*
 * Content provider serving files from the app's assets, each reported as image/jpeg. The URI path
 * minus its leading slash is the asset path, so a path of /images/a.jpg opens asset images/a.jpg.
 * Opening returns an asset file descriptor, and query returns a single row with name, optional
 * size, type and data. Writes change nothing.
 */
package com.mivorio.dev623845.app708529;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

  private AssetManager assetManager;

  /**
   * Message built from the application context's string resource with the URI inserted, used for
   * every FileNotFoundException thrown here.
   */
  private static String buildErrorMessage(Uri uri) {
    return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
  }

  @Override
  public int delete(Uri uri, String s, String[] strings) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues contentvalues) {
    return null;
  }

  @Override
  public boolean onCreate() {
    // Caches the asset manager; every open and query below reads through it, so they need onCreate
    // to have run.
    assetManager = getContext().getAssets();
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    // AssetManager.openFd works only for assets stored uncompressed; its IOException is rethrown
    // as FileNotFoundException, the type the provider contract declares.
    String assetPath = uri.getPath().substring(1);
    if (assetPath != null) {
      try {
        return assetManager.openFd(assetPath);
      }
      catch (IOException exception) {
        throw new FileNotFoundException(buildErrorMessage(uri));
      }
    }
    throw new FileNotFoundException(buildErrorMessage(uri));
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    return null;
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
    // Same lookup as openAssetFile; the MIME filter and options are not consulted.
    String assetPath = uri.getPath().substring(1);
    if (assetPath != null) {
      try {
        return assetManager.openFd(assetPath);
      }
      catch (IOException exception) {
        throw new FileNotFoundException(buildErrorMessage(uri));
      }
    }
    throw new FileNotFoundException(buildErrorMessage(uri));
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    long assetSize = 0;
    String assetPath = uri.getPath().substring(1);
    if (assetPath != null) {
      try {
        // The descriptor is opened only to read its length and is closed right away.
        AssetFileDescriptor assetFd = assetManager.openFd(assetPath);
        if (assetFd != null) {
          assetSize = assetFd.getLength();
          assetFd.close();
        }
      }
      catch (IOException exception) {
        // Size stays unknown; the row is reported without it
      }
    }

    // A size of zero, whether from a failed open or an empty asset, drops the _size column
    // entirely; name and _data both carry the last path segment.
    String[] columns = (assetSize == 0) ?  new String[]{ "_display_name", "mime_type", "_data" } : new String[]{ "_display_name", "_size", "mime_type", "_data" };
    MatrixCursor matrixCursor = new MatrixCursor(columns);
    Object[] row = assetSize == 0 ?
            new Object[]{ uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() }
            :
            new Object[]{ uri.getLastPathSegment(), assetSize, "image/jpeg", uri.getLastPathSegment() };
    matrixCursor.addRow(row);

    return matrixCursor;
  }

  @Override
  public int update(Uri uri, ContentValues contentvalues, String s, String[] as) {
    return 0;
  }
}
