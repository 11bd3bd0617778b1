/*
 * Callback that reports a tapped row by its position.
 */
package net.dramevel.utils;

public interface OnListViewItemClickListener {
    void onItemClick(int position);
}
