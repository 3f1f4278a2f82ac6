package com.baidu.navisdk.comapi.offlinedata;

import com.baidu.navisdk.comapi.base.BNObserver;

/**
 * Offline data events sent by BNOfflineDataManager.
 */
public interface BNOfflineDataObserver extends BNObserver {
    /** Argument of the download events: the data set's name, its progress in percent and, after an
     * update, the number of updated POIs. */
    class DownloadArg {
        public String mName;
        public int mProgress;
        public int mUpdatePoiCount;
    }
}
