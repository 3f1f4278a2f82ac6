/*
 * Callback with one no-argument method, called when favorites finish updating.
 */
package com.baidu.navisdk.comapi.userdata;

public interface IBNFavUpdateListener {
    void onFavUpdateComplete();
}
