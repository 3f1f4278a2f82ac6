/*
 * Callback reporting that the item at a position was checked or unchecked.
 */
package com.baidu.navi.view;

public interface CheckListener {
    void onItemChecked(int position, boolean flag);
}
