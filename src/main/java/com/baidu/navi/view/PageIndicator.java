/*
 * Marks a view that follows ViewPager page changes; it adds nothing beyond the listener interface.
 */
package com.baidu.navi.view;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
