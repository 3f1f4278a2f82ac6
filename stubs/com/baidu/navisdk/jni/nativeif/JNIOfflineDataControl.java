/* Stand-in for the navigation SDK's JNIOfflineDataControl (outside code: the native engine's Java face). The app
 * update calls go to AppUpdateData; the rest is not yet filled in: each does nothing and returns false, 0 / -1 or null. */
package com.baidu.navisdk.jni.nativeif;

import com.baidu.navisdk.model.datastruct.ApkInfo;
import java.util.ArrayList;
import android.os.Bundle;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;

public class JNIOfflineDataControl {
    public void checkNewVer(int p0, Bundle p1, ApkInfo p2, int[] p3) { AppUpdateData.checkNewVer(p1, p2); }
    public int downloadDataRequest(int p0, int p1) { return -1;}
    public int downloadData(int p0, int p1) { return -1;}
    public int suspendDownloadData(int p0, int p1) { return -1;}
    public int removeDownloadData(int p0, int p1) { return -1;}
    public int updateData(int p0, int p1) { return -1;}
    public void getItemTable(int p0, int p1, ArrayList<OfflineDataInfo> p2) {}
    public int checkVer(int p0, int[] p1, int[] p2) {
        p2[0] = 0;
        return 0;
    }
    public int downLoadAppData(int p0) { return AppUpdateData.download(); }
    public int pauseAppDataDownLoad(int p0) { return -1;}
    public int removeAppData(int p0) { return AppUpdateData.remove(); }
    public boolean getProvinceMapFileId(int p0, int p1, int[] p2, int[] p3) { return false;}
    public boolean checkCitySpeakDataDownload(int p0, int p1, int p2) { return false;}
    public boolean renameProvinceData(int p0, int p1) { return false;}
    public boolean cancelUpdateData(int p0, int p1) { return false;}
    public boolean CopyProvinceMapData(int p0, int p1) { return false;}
    public void GetUpdatedInfo(int p0, int p1, Bundle p2) {}
}
