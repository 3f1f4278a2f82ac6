/*
 * Runs cruise mode: building the content view sets up the shared BCruiser over the main map view,
 * registers an anonymous listener and starts cruising. When the track-recording setting is on, the
 * listener turns cruiser callbacks into trajectory recording. Start and quit open and close a
 * record named after the current location, and each located fix goes to
 * TrajectoryControl.recording. With useRecordThread set, fixes are queued in the synchronized
 * locDataList and drained by a RecordLocDataThread, while the start and end steps run on
 * short-lived threads; otherwise every step runs on the callback's thread. Lifecycle, style, back
 * and configuration events are passed on to the cruiser.
 */
package com.baidu.navi.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.navi.core.TrackSyncManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.cruise.BCruiser;
import com.baidu.navisdk.ui.cruise.IBCruiserListener;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navi.util.AccountHelper;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CruiseFragment extends MapContentFragment{
    /**
     * Shared cruiser instance assigned in onCreateContentView; several lifecycle methods below
     * check it for null before forwarding to it.
     */
    private BCruiser cruiser;
    /**
     * Chooses, in every listener method, between the queued background-thread recording path
     * (true) and direct calls on the callback thread (false).
     */
    private boolean useRecordThread = true;
    /**
     * Queue of fixes handed from notifyLoacteData to RecordLocDataThread; the list is also the
     * monitor both sides wait and notify on. It is created in onCreateContentView.
     */
    private List<LocData> locDataList;
    /**
     * Consumer thread for the queue; created lazily on start, and interrupted and set to null on
     * quit so the next start builds a new one.
     */
    private RecordLocDataThread recordThread;

    @Override
    protected void onInitView() {

    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Paired with onMapContentDestroyed in onDestroyView.
        if (mActivity != null)
            mActivity.onMapContentCreated();
        fullMapContent = true;
        enableLandscapse();

        // View mode 1 reaches BCruiser.init through this bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("cruiser_view_mode", 1);
        com.baidu.nplatform.comapi.b.c mapview = BNMapViewFactory.getInstance().getMainMapView();
        cruiser = BCruiser.getInstance();
        // init returns the cruiser's own view, which becomes this fragment's content; the listener
        // is registered before startCruise so start notifications can reach it.
        View view = cruiser.init(mActivity, bundle, mapview);
        cruiser.setListener(cruiserListener);
        cruiser.startCruise();
        // remove(0) on a LinkedList is cheap for the consumer; explicit synchronized blocks on
        // this same object are still needed for wait/notify.
        locDataList = Collections.synchronizedList(new LinkedList<LocData>());

        return view;
    }

    private IBCruiserListener cruiserListener = new IBCruiserListener() {

        @Override
        public void notifyStartCruiser() {
            // Nothing is recorded unless the track-recording setting is on; every callback checks
            // it again, so a change affects later callbacks.
            if (BNSettingManager.isRecordTrackEnable()) {
                if (useRecordThread) {
                    // Drops fixes left from an earlier cruise so the new record starts with fresh
                    // points.
                    synchronized (locDataList) {
                        locDataList.clear();
                    }
                    // quit sets the field to null, so a new thread is normally created here.
                    if (recordThread == null) {
                        LogUtil.e("Cruise", "create new RecordLocDataThread");
                        recordThread = new RecordLocDataThread();
                    }
                    recordThread.start();
                    // Opening the record runs on a separate short-lived thread rather than the
                    // callback thread.
                    new Thread(getClass().getSimpleName() + "_notifyStartCruiser") {
                        @Override
                        public void run() {
                            BNGeoLocateManager manager = BNGeoLocateManager
                                    .getInstance();
                            RoutePlanNode locationNode = manager
                                    .getCurLocationNode();
                            // Without a current location node no record is started and no start
                            // point is stored, though queued fixes are still passed to recording.
                            if (locationNode != null) {
                                TrajectoryControl
                                        .getInstance()
                                        .startRecord(
                                                AccountHelper.getInstance().getUid(),
                                                locationNode.mName, 1);
                                // The UUID is read right after startRecord so the stored start
                                // point belongs to the record just opened.
                                String trackUUID = TrajectoryControl
                                        .getInstance().getCurrentUUID();
                                TrackSyncManager.getInstance().recordStartPoint(
                                        locationNode.mGeoPoint, trackUUID);
                            }
                        }
                    }.start();
                } else {
                    // Same steps as the threaded branch, run directly on the callback thread.
                    BNGeoLocateManager manager = BNGeoLocateManager.getInstance();
                    RoutePlanNode locationNode = manager.getCurLocationNode();
                    if (locationNode != null) {
                        TrajectoryControl.getInstance().startRecord(
                                AccountHelper.getInstance().getUid(), locationNode.mName, 1);
                        String trackUUID = TrajectoryControl.getInstance().getCurrentUUID();
                        TrackSyncManager.getInstance().recordStartPoint(locationNode.mGeoPoint, trackUUID);
                    }
                }
            }

        }

        @Override
        public void notifyQuitCruiser() {
            if (BNSettingManager.isRecordTrackEnable()) {
                if (useRecordThread) {
                    // Interrupting ends the consumer loop, either at its isInterrupted check or by
                    // waking its wait; fixes still queued are not recorded.
                    if (recordThread != null) {
                        LogUtil.e("Cruise", "interrupt RecordLocDataThread");
                        recordThread.interrupt();
                        recordThread = null;
                    }
                    // The record is closed with the current location's name and its end point is
                    // saved under the current UUID; with no location node, endRecord is not
                    // called.
                    new Thread(getClass().getSimpleName() + "_notifyQuitCruiser") {
                        @Override
                        public void run() {
                            BNGeoLocateManager manager = BNGeoLocateManager
                                    .getInstance();
                            RoutePlanNode locationNode = manager
                                    .getCurLocationNode();
                            if (locationNode != null) {
                                TrajectoryControl.getInstance().endRecord(
                                        locationNode.mName);

                                String trackUUID = TrajectoryControl
                                        .getInstance().getCurrentUUID();
                                TrackSyncManager.getInstance().recordEndPoint(
                                        locationNode.mGeoPoint, trackUUID);
                            }
                        }
                    }.start();
                } else {
                    // The direct path closes the record with an empty name and stores no end
                    // point.
                    TrajectoryControl.getInstance().endRecord("");
                }
            }
        }

        @Override
        public void notifyLoacteData(LocData locData) {
            if (BNSettingManager.isRecordTrackEnable()) {
                if (useRecordThread) {
                    // Producer side: append the fix and wake the consumer if it is waiting on the
                    // list.
                    synchronized (locDataList) {
                        locDataList.add(locData);
                        locDataList.notify();
                    }
                } else {
                    TrajectoryControl
                            .getInstance()
                            .recording(locData.longitude, locData.latitude,
                                    locData.speed, locData.direction,
                                    locData.accuracy, locData.time);
                }
            }
        }

        @Override
        public void onPageJump(int jumpToWhere, Object arg) {
            // Target 1 goes back; target 2 carries a Boolean in arg and shows fragment 97 when it
            // is true, otherwise goes back. Other targets do nothing.
            if (1 == jumpToWhere) {
                mNaviFragmentManager.back((Bundle) null);
            } else if (2 == jumpToWhere) {
                boolean isNetSuccUpdate = (Boolean) arg;
                if (isNetSuccUpdate) {
                    mNaviFragmentManager.showFragment(97, null);
                } else {
                    mNaviFragmentManager.back((Bundle) null);
                }
            }
        }
    };

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        super.onUpdateStyle(isDayStyle);
        cruiser.onUpdateStyle(isDayStyle);

    }

    @Override
    protected void onContentAttached() {}

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("Cruise", "onResume");
        // Only in using mode 2 is the activity told that cruise mode resumed.
        if (BNSettingManager.getCurrentUsingMode() == 2) {
            mActivity.onCruiseModeResumed();
        }
        if (null != cruiser) {
            cruiser.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cruiser != null)
            cruiser.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mActivity != null)
            mActivity.onMapContentDestroyed();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        if (cruiser != null) {
            cruiser.onBackPressed();
        }
        // Always consumes the back key, leaving the response to the cruiser.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (cruiser != null) {
            cruiser.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Consumer of locDataList: takes one fix per pass and records it outside the lock, so
     * producers are not blocked during the native call.
     */
    private class RecordLocDataThread extends Thread {
        @Override
        public void run() {
            while (true) {
                if (isInterrupted()) {
                    break;
                }
                LocData locData = null;
                synchronized (locDataList) {
                    if (locDataList.isEmpty()) {
                        try {
                            // Waits at most 10 s (10 * 1000 ms); a timeout or notify just loops to
                            // recheck interruption and the list, while an interrupt during the
                            // wait ends the loop.
                            locDataList.wait(10 * 1000);
                        } catch (InterruptedException e) {
                            LogUtil.e("RecordLocDataThread", "wait interrupted");
                            break;
                        }
                    } else {
                        // Removes the oldest fix, so points are recorded in arrival order.
                        locData = locDataList.remove(0);
                    }
                }
                if (locData != null) {
                    TrajectoryControl.getInstance()
                            .recording(locData.longitude, locData.latitude,
                                    locData.speed, locData.direction, locData.accuracy,
                                    locData.time);
                }
            }
            LogUtil.e("RecordLocDataThread", "run end, thread is interrupted");
        }
    }
}
