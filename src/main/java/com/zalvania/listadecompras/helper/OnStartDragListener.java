/*
 * The test starts a drag through RecyclerListFragment2's onStartDrag.
 */
package com.zalvania.listadecompras.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    // Starts a drag of the given row.
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
