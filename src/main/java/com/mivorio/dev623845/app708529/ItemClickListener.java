/*
 * Callback taking an adapter position; implementers check its range themselves, as Dashboard000
 * does.
 */
package com.mivorio.dev623845.app708529;

public interface ItemClickListener {
  void onItemClick(int position);
}
