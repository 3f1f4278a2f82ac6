package com.baidu.navi.view.dragdropgrid;

import android.view.View;

/** Supplies a PagedDragDropGrid with its pages and takes the moves the user makes. */
public interface DragDropPagerSource {
    int getPageCount();

    int getItemCountForPage(int pageIndex);

    View createPageItemView(int pageIndex, int itemIndex);

    int getRows();

    int getColumns();

    void swapItems(int pageIndex, int itemFrom, int itemTo);

    void moveItemToPreviousPage(int pageIndex, int itemIndex);

    void moveItemToNextPage(int pageIndex, int itemIndex);

    void deleteItem(int pageIndex, int itemIndex);

    int deleteDropZoneLocation();

    boolean showRemoveDropZone();
}
