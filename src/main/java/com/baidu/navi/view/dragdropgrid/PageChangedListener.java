/*
 * PagedDragDropGrid.scrollToPage passes the new index here whenever the clamped target page
 * differs from the current one.
 */
package com.baidu.navi.view.dragdropgrid;

public interface PageChangedListener {
    void onPageChanged(PagedDragDropGrid sender, int newPageNumber);
}
