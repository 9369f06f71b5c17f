package com.teltetia.ui.adapter;

/**
 * An adapter whose items can be reordered by dragging (see SimpleItemTouchHelperCallback).
 */
public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);
}
