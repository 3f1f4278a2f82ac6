/*
 * Declares the offline data list adapter contract: a BaseAdapter plus update, start-download and
 * province-download actions on one entry.
 */
package com.baidu.navi.adapter;

import android.widget.BaseAdapter;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;

public abstract class OfflineDataAdapterBase extends BaseAdapter {

    public abstract void updateProvince(OfflineDataInfo model);

    public abstract void startDownload(OfflineDataInfo taskModel,
            boolean downloadCommonFirst);

    public abstract void downloadProvince(OfflineDataInfo model, boolean downloadCommonFirst);

}
