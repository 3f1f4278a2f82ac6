package com.baidu.navi.view.draglistview;

/** Takes an item dragged from one row of a DragListView to another. */
public interface DropListener {
    void drop(int startPosition, int endPosition);
}
