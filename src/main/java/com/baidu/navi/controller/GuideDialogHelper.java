package com.baidu.navi.controller;

import android.app.Activity;
import android.content.Context;

import com.baidu.navi.district.DistrictManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;

/**
 * Once the home page's first-use guide is done: checks on a worker thread whether newer offline
 * data exists, records the result in DistrictManager and tells the page (checking, then new data
 * or finished without new data).
 */
public class GuideDialogHelper {

    public interface GuideDialogCallback {
        void onChecking();

        void onCheckFinished();

        void onNewData();
    }

    private GuideDialogCallback callback;

    public GuideDialogHelper(Activity activity, Context context) {
    }

    public void setCallback(GuideDialogCallback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread() {
            @Override
            public void run() {
                GuideDialogCallback cb = callback;
                if (cb != null) {
                    cb.onChecking();
                }
                boolean newData = BNOfflineDataManager.getInstance().isNewUpdateData();
                DistrictManager.getInstance().setNewData(newData);
                DistrictManager.getInstance().setUpdating(BNOfflineDataManager.getInstance().isNewDataUpdating());
                if (cb != null) {
                    if (newData) {
                        cb.onNewData();
                    } else {
                        cb.onCheckFinished();
                    }
                }
            }
        }.start();
    }
}
