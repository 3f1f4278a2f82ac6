package com.baidu.navi.adapter;

/**
 * Callbacks from car-mode list adapters to their page.
 */
public class CarModeCallbacks {

    /** The search button under a result list: search again for more, or over the whole country. */
    public interface PagerNavigationListener {
        void onSearchMore();

        void onSearchNationwide();
    }
}
