/*
 * Callback interface that delivers an OfflineDataInfo once the data is ready.
 */
package com.baidu.navi.adapter;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;

public interface OfflineDataListener {
    public abstract void onDataReady(OfflineDataInfo info);
}
