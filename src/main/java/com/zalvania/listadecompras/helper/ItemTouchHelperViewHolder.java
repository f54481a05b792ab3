/*
 * Lets a row react when a drag or swipe starts and ends.
 */
package com.zalvania.listadecompras.helper;

public interface ItemTouchHelperViewHolder {
    // The row starts being dragged or swiped.
    void onItemSelected();

    // The drag or swipe is over.
    void onItemClear();
}
