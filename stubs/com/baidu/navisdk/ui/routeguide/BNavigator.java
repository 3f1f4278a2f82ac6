/* Stand-in for the SDK's route guidance screen (outside code): it hosts the map view, keeps the
 * navigation state and reports leaving the page; no guidance engine runs behind it. */
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BNavigator {
    private static BNavigator sInstance;
    private IBNavigatorListener mListener;
    private boolean mNaviBegin = false;

    public static synchronized BNavigator getInstance() {
        if (sInstance == null) {
            sInstance = new BNavigator();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        sInstance = null;
    }

    /** The guidance page: the map view in a frame. Bundle key "locate_mode" sets BNavConfig. */
    public View init(Activity activity, Bundle bundle, View mapView) {
        if (bundle != null) {
            BNavConfig.pRGLocateMode = bundle.getInt("locate_mode", BNavConfig.pRGLocateMode);
        }
        FrameLayout root = new FrameLayout(activity);
        if (mapView != null) {
            if (mapView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mapView.getParent()).removeView(mapView);
            }
            root.addView(mapView);
        }
        return root;
    }

    public void setListener(IBNavigatorListener listener) {
        mListener = listener;
    }

    public void startNav() {
        mNaviBegin = true;
    }

    public boolean isNaviBegin() {
        return mNaviBegin;
    }

    public void quitNav() {
        mNaviBegin = false;
    }

    /** Back leaves guidance: navigation ends and the host is told to leave the page (jump 2). */
    public void onBackPressed() {
        quitNav();
        if (mListener != null) {
            mListener.onPageJump(2, null);
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onUpdateStyle(boolean dayStyle) {
    }

    public boolean onVoiceCommand(int type, int subtype, int percent, Object obj, boolean isEnd) {
        return false;
    }
}
