/*
 * Callback pair signalling that a data load either completed or failed.
 */
package com.baidu.navi.core;

public interface NewsCallback {

    public void onDataLoaded();
    
    public void onDataFailed();
}
