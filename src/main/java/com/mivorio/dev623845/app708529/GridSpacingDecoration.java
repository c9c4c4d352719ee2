/*
 * Converts the dp gap to pixels once at construction and returns the same half-gap inset for every
 * item, whatever its position.
 */
package com.mivorio.dev623845.app708529;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts a gap of the given dp between grid cells: half of it on each side of every cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

  private final int halfSpacing;

  public GridSpacingDecoration(Context context, float dp) {
    float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    // Example: 8 dp at density 2 is 16 px, so each side gets 8 and neighbouring cells sit 16
    // apart, while cells at the grid's edge keep only 8 against the border.
    halfSpacing = Math.round(pixels / 2);
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
  }
}
