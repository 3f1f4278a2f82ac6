/* Stand-in for the SDK's cruise screen (outside code): it hosts the map view, passes the location
 * fixes to its listener while cruising and reports leaving the page; no cruise engine runs
 * behind it. */
package com.baidu.navisdk.ui.cruise;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.model.datastruct.LocData;

public class BCruiser {
    private static BCruiser sInstance;
    private IBCruiserListener mListener;
    private boolean mCruising = false;

    private final ILocationChangeListener mLocationListener = new ILocationChangeListener() {
        @Override
        public void onLocationChange(LocData locData) {
            if (mListener != null && locData != null) {
                mListener.notifyLoacteData(locData);
            }
        }
    };

    public static synchronized BCruiser getInstance() {
        if (sInstance == null) {
            sInstance = new BCruiser();
        }
        return sInstance;
    }

    /** The cruise page: the map view in a frame. */
    public View init(Activity activity, Bundle bundle, View mapView) {
        FrameLayout root = new FrameLayout(activity);
        if (mapView != null) {
            if (mapView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mapView.getParent()).removeView(mapView);
            }
            root.addView(mapView);
        }
        return root;
    }

    public void setListener(IBCruiserListener listener) {
        mListener = listener;
    }

    public void startCruise() {
        if (mCruising) {
            return;
        }
        mCruising = true;
        BNGeoLocateManager.getInstance().addLocationChangeLister(mLocationListener);
        // The engine reports the started cruise later, on the main thread, as a callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCruising && mListener != null) {
                    mListener.notifyStartCruiser();
                }
            }
        });
    }

    /** Back ends the cruise and asks the host to go back (jump 1). */
    public void onBackPressed() {
        if (mCruising) {
            mCruising = false;
            BNGeoLocateManager.getInstance().removeLocationChangeLister(mLocationListener);
            if (mListener != null) {
                mListener.notifyQuitCruiser();
            }
        }
        if (mListener != null) {
            mListener.onPageJump(1, null);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onUpdateStyle(boolean dayStyle) {
    }
}
