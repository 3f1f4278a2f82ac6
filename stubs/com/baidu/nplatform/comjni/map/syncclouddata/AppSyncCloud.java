/* Stand-in for the cloud-sync engine (outside code: the native engine's Java face). The sync server
 * cannot be reached here: every sync request is answered with the sync-error event (4199, arg1 5). */
package com.baidu.nplatform.comjni.map.syncclouddata;

import com.baidu.navisdk.vi.VMsg;

public class AppSyncCloud {
    private String mUserInfo;

    public int create() {
        return 1;
    }

    public void init() {
    }

    public boolean isAvailable() {
        return mUserInfo != null;
    }

    public boolean uploadUserInfo(String userInfo) {
        mUserInfo = userInfo;
        return true;
    }

    public boolean syncData(String jsonData) {
        VMsg.postMessage(4199, 5, 0, null);
        return true;
    }

    public String getSyncData() {
        return null;
    }
}
