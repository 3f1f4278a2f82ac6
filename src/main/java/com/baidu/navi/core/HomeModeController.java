package com.baidu.navi.core;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;

/**
 * Sets the activity up for the car-mode home page: the sliding menu opened from the side bar,
 * and the side bar in its home layout.
 */
public class HomeModeController {

    private final NaviActivity activity;
    private final NaviFragmentManager fragmentManager;

    public HomeModeController(NaviActivity activity, NaviFragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public void init() {
        activity.initSlidingMenu();
    }

    public void start() {
        activity.showSideBar(true);
    }
}
