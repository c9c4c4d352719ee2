/*
 * Grid layout manager that recomputes its span count from the RecyclerView's width when attached.
 * The view is held weakly, set on attach and cleared on detach. If the width is still zero, a
 * one-shot global-layout listener repeats the computation after layout. The overridden
 * setSpanCount keeps columnCount equal to the applied span.
 */
package com.mivorio.dev623845.app708529;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

  /**
   * Mirror of the current span count, written only through setSpanCount and used as the start
   * count for each recomputation.
   */
  protected int columnCount;
  protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

  public ColumnGridLayoutManager(Context context, int spanCount) {
    super(context, spanCount);
  }

  /**
   * On tablets, divides the screen width by the start count to get an ideal item width, then tries
   * up to nine counts from the start upward and keeps the closest; ties keep the smaller count.
   * Example: screen 1200, start 3, ideal 400; at width 1600, count 3 differs by 133, count 4 by 0
   * and count 5 by 80, which grew, so 4 is returned.
   */
  protected final int computeColumnCount(int columnCount) {
    RecyclerView recyclerView = recyclerViewRef.get();
    if (recyclerView == null) {
      return columnCount;
    }

    int recyclerWidth = recyclerView.getWidth();
    // A zero width means the view is not laid out yet, so the listener reruns this later and the
    // start count is used meanwhile.
    if (recyclerWidth == 0) {
      recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutSpanUpdater(recyclerView));
      return columnCount;
    }

    Context context = recyclerView.getContext();
    // On tablets pick the column count whose item width is closest to the ideal item size
    if (DeviceUtils.isTablet(context)) {
      int shortSide;
      int maxDiff = Integer.MAX_VALUE; // Smallest difference from ideal so far
      int bestCount = columnCount; // Best column count so far
      int lastDiff = maxDiff; // Last difference from ideal
      int potentialCount;
      int difference;
      int idealSize;

      shortSide = DeviceUtils.screenWidth(context);
      idealSize = shortSide / columnCount; // Ideal item size
      for (int i = 0; i < 9; i++) { // Try at most 9 column counts
        potentialCount = columnCount + i;
        difference = Math.abs(recyclerWidth / potentialCount - idealSize);
        if (difference < maxDiff) {
          maxDiff = difference;
          bestCount = potentialCount;
        }
        else if (difference > lastDiff) {
          break;
        }
        lastDiff = difference;
      }
      columnCount = bestCount;
    }

    return columnCount;
  }

  @Override
  public void onAttachedToWindow(RecyclerView view) {
    super.onAttachedToWindow(view);
    recyclerViewRef = new WeakReference<>(view);
    setSpanCount(computeColumnCount(columnCount));
  }

  @Override
  public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
    super.onDetachedFromWindow(view, recycler);
    recyclerViewRef = new WeakReference<>(null);
  }

  @Override
  public void setSpanCount(int spanCount) {
    super.setSpanCount(spanCount);
    this.columnCount = spanCount;
  }

  protected final class GlobalLayoutSpanUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

    private RecyclerView recyclerView;

    public GlobalLayoutSpanUpdater(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
    }

    @Override
    public final void onGlobalLayout() {
      // The listener removes itself first so it fires once; before API 16 only the older-named
      // removal method exists.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
      else {
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
      GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
      layoutManager.setSpanCount(computeColumnCount(columnCount));
    }
  }
}
