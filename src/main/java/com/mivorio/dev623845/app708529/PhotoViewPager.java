/*
 * A ViewPager with one extra package-visible field, lastPage, which the screen sets and clears;
 * the attribute constructor lets layouts inflate it.
 */
package com.mivorio.dev623845.app708529;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager.
 */
public class PhotoViewPager extends ViewPager {

  /** The page the screen last worked on; the screen clears it when another page is selected. */
  Object lastPage;

  public PhotoViewPager(Context context) {
    super(context);
  }

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
