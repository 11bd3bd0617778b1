/*
 * Callback receiving the clicked view and the item's position.
 */
package net.dramevel.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
