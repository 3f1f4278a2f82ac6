/*
 * Holds one grid page's items in a list. removeItem and swapItems ignore out-of-range indexes, and
 * removeItem then returns null instead of throwing.
 */
package com.baidu.navi.view.dragdropgrid;

import java.util.ArrayList;
import java.util.Collections;

/** The items of one page of the grid. */
public class DragDropPage {
    private ArrayList<GridItem> items = new ArrayList<GridItem>();

    public ArrayList<GridItem> getItems() {
        return items;
    }

    /**
     * Keeps the given list itself, so later changes made through this page also show in the
     * caller's list.
     */
    public void setItems(ArrayList<GridItem> items) {
        this.items = items;
    }

    public void addItem(GridItem item) {
        items.add(item);
    }

    public GridItem removeItem(int index) {
        return index >= 0 && index < items.size() ? items.remove(index) : null;
    }

    public void swapItems(int from, int to) {
        if (from >= 0 && to >= 0 && from < items.size() && to < items.size()) {
            Collections.swap(items, from, to);
        }
    }
}
