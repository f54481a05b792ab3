/*
 * Receives drag moves and swipes from SimpleItemTouchHelperCallback as adapter positions.
 */
package com.zalvania.listadecompras.helper;

public interface ItemTouchHelperAdapter {
    // A dragged row passed another one. Returns true when the item was moved.
    boolean onItemMove(int fromPosition, int toPosition);

    // A row was swiped away.
    void onItemDismiss(int position);
}
