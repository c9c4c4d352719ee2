/*
 * newInstance puts the path, title and caption in the arguments and sets the cache and the caption
 * flag as fields. onCreate takes the flag from saved state instead when there is one, and
 * onCreateView fills the page and starts the photo. The screen calls updateCaptions to toggle the
 * caption block, and onSaveInstanceState keeps the flag for recreation.
 */
package com.mivorio.dev623845.app708529;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, shown through the ImageCache, with its title and caption.
 * A long press on the photo opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {

  private static final String ASSET_PATH = "assetPath";
  private static final String TITLE = "title";
  private static final String CAPTION = "caption";
  private static final String CAPTIONS_VISIBLE = "captionsVisible";

  private ImageCache imageCache;
  /**
   * Arguments survive recreation but these fields do not: a fragment rebuilt by the system starts
   * with imageCache null and captionsVisible false until saved state or onCreateView restores
   * them.
   */
  private boolean captionsVisible;
  private View captions;

  public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageCache imageCache) {
    PhotoViewerFragment fragment = new PhotoViewerFragment();
    Bundle args = new Bundle();
    args.putString(ASSET_PATH, assetPath);
    args.putString(TITLE, title);
    args.putString(CAPTION, caption);
    fragment.setArguments(args);
    fragment.imageCache = imageCache;
    fragment.captionsVisible = captionsVisible;
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      captionsVisible = savedInstanceState.getBoolean(CAPTIONS_VISIBLE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Bundle args = getArguments();
    View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
    ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
    ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
    captions = view.findViewById(R.id.captions);
    captions.setVisibility(captionsVisible ? View.VISIBLE : View.GONE);

    // A page the pager restored after recreation was not handed the cache.
    if (imageCache == null) {
      imageCache = ImageCache.getInstance(getActivity());
    }
    String assetPath = args.getString(ASSET_PATH);
    ImageView photo = view.findViewById(R.id.photo);
    // The tag is set before loadDrawable because the task it may start compares the tag with the
    // path when it finishes.
    photo.setTag(assetPath);
    BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new ImageLoadTask(photo, assetPath));
    // A cache hit is shown at once and the tag cleared; on a miss the photo stays empty until the
    // task delivers it.
    if (drawable != null) {
      photo.setImageDrawable(drawable);
      photo.setTag(null);
    }
    getActivity().registerForContextMenu(photo);
    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
  }

  /** Shows or hides the title and caption; force applies it even when nothing changed. */
  public void updateCaptions(boolean show, boolean force) {
    if (show == captionsVisible && !force) {
      return;
    }
    captionsVisible = show;
    // Before onCreateView, captions is null; the flag is still stored and applied when the view is
    // made.
    if (captions != null) {
      captions.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }
}
