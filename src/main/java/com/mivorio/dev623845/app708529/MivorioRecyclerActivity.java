/*
 * onCreate lets the base class set recycler_main as content, then sets up title and toolbar and
 * gives the recycler a ColumnGridLayoutManager, so subclasses find recyclerView ready once
 * super.onCreate returns.
 */
package com.mivorio.dev623845.app708529;

import android.os.Bundle;

/**
 * A screen whose content is a DetachingRecyclerView laid out by ColumnGridLayoutManager.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

  /** Columns on a phone; on a tablet ColumnGridLayoutManager fits the count to the width. */
  protected static final int COLUMN_COUNT = 2;

  protected DetachingRecyclerView recyclerView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setUpActivity();
    recyclerView = findViewById(R.id.recycler);
    recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, COLUMN_COUNT));
  }

  @Override
  protected void setContentLayout() {
    setContentView(R.layout.recycler_main);
  }
}
