/* Stand-in for the navigation SDK's offline data manager (a forwarder to the native data
 * manager through OfflineDataControl). */
package com.baidu.navisdk.comapi.offlinedata;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.jni.control.OfflineDataControl;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.model.datastruct.ApkInfo;
import com.baidu.navisdk.model.datastruct.CheckNewInfo;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;

import java.util.ArrayList;

/**
 * Offline data state read from the engine's province table (continent 2; province 0 is the
 * common data; status 2 means downloaded, mIsNewVer a newer version on the server); whether a
 * province is downloaded is read from the offline-data folder (EngineData). The engine's events
 * reach the observers on the main thread.
 */
public class BNOfflineDataManager extends BNSubject {
    private static BNOfflineDataManager sInstance;

    public static synchronized BNOfflineDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new BNOfflineDataManager();
        }
        return sInstance;
    }

    private OfflineDataControl ctl() {
        return OfflineDataControl.getInstance();
    }

    private ArrayList<OfflineDataInfo> table() {
        ArrayList<OfflineDataInfo> items = new ArrayList<OfflineDataInfo>();
        ctl().getItemTable(2, items);
        return items;
    }

    private ArrayList<OfflineDataInfo> list(boolean downloaded) {
        ArrayList<OfflineDataInfo> out = new ArrayList<OfflineDataInfo>();
        for (OfflineDataInfo info : table()) {
            if ((info.mStatus == 2) == downloaded) {
                out.add(info);
            }
        }
        return out;
    }

    public void checkVer(int[] provinceIds, int[] count) {
        ctl().checkVer(provinceIds, count);
    }

    public void checkNewVer(CheckNewInfo checkModel, ApkInfo apkInfo, int[] provinceIds, boolean apkFound) {
        ctl().checkNewVer(checkModel, apkInfo, provinceIds);
    }

    public void downLoadAppData() {
        ctl().downLoadAppData();
    }

    public void removeAppData() {
        ctl().removeAppData();
    }

    public void startDownloadRequest(int provinceId) {
        ctl().downloadDataRequest(provinceId);
    }

    public void downloadProvinceData(int provinceId) {
        ctl().downloadData(provinceId);
    }

    public void suspendDownloadProvinceData(int provinceId) {
        ctl().suspendDownloadData(provinceId);
    }

    public void suspendUpdateProvinceData(int provinceId) {
        ctl().suspendDownloadData(provinceId);
    }

    public void updateProvinceData(int provinceId) {
        ctl().updateData(provinceId);
    }

    public void cancelUpdateData(int provinceId) {
        ctl().cancelUpdateData(provinceId);
    }

    public void removeProvinceData(int provinceId) {
        ctl().removeDownloadData(provinceId);
    }

    public OfflineDataInfo getDataInfoByProvinceId(int provinceId) {
        for (OfflineDataInfo info : table()) {
            if (info.mProvinceId == provinceId) {
                return info;
            }
        }
        return null;
    }

    public ArrayList<OfflineDataInfo> getDownloadedList() {
        return list(true);
    }

    public ArrayList<OfflineDataInfo> getUndowloadList() {
        return list(false);
    }

    public boolean isCommonDataDownload() {
        return isProvinceDataDownload(0);
    }

    /** A province's data (0: the common package) are downloaded when its file is in the offline-data folder. */
    public boolean isProvinceDataDownload(int provinceId) {
        return EngineData.isDownloaded(provinceId);
    }

    /** The common data and at least one province are downloaded. */
    public boolean haveValidData() {
        return isCommonDataDownload() && getDownloadedList().size() > 1;
    }

    /** The common data may be deleted only when no province needs it. */
    public boolean isDeleteCommonDataVailid() {
        return getDownloadedList().size() <= 1;
    }

    public boolean isProvinceDownloadCommonNotDownload() {
        return !isCommonDataDownload() && !getDownloadedList().isEmpty();
    }

    public boolean isMerging() {
        return false;
    }

    /** A province's update is waiting or running. */
    public boolean isNewDataUpdating() {
        for (OfflineDataInfo info : table()) {
            if (info.mTaskStatus == 11 || info.mTaskStatus == 12) {
                return true;
            }
        }
        return false;
    }

    /** A downloaded province has a newer version on the server. */
    public boolean isNewUpdateData() {
        for (OfflineDataInfo info : table()) {
            if (info.mIsNewVer) {
                return true;
            }
        }
        return false;
    }
}
