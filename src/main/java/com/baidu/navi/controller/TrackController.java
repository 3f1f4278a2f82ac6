/*
 * Drives the saved-track list screen. It builds the list adapter for the current orientation,
 * keeps the edit and select-all state, and passes user actions on to the fragment and the adapter.
 * Most instance methods use the adapter without a null check, so createAdapter must run before
 * them. Rename and delete dialogs report back through FragmentHandler messages, which dismiss the
 * loading dialog, show a toast and refresh on success. A static part, shared by all instances,
 * names the start and end of recorded tracks: each point is queued in a map, an asynchronous point
 * lookup starts, and one shared observer stores the returned name and stops listening once both
 * maps are empty.
 */
package com.baidu.navi.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.adapter.TrackHorizontalAdapter;
import com.baidu.navi.adapter.TrackListAdapter;
import com.baidu.navi.adapter.TrajectoryAdapter;
import com.baidu.navi.fragment.TrackFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.view.DeleteTrajectoryDialog;
import com.baidu.navi.view.FavRenameDialog;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

public class TrackController {
    public Context context;
    protected TrackFragment fragment;
    private TrajectoryAdapter adapter;
    private FragmentHandler handler;

    /**
     * Kept in the controller and pushed into each new adapter by createAdapter, so the mode
     * survives an adapter rebuild on rotation.
     */
    private boolean editMode; // 编辑模式
    /**
     * Mirrors the select-all button; onItemClicked recomputes it from the adapter after each
     * toggle.
     */
    private boolean allSelected; // 全选状态

    public TrackController(NaviActivity mActivity, TrackFragment mTrackFragment) {
        context = mActivity;
        fragment = mTrackFragment;
        // The handler is built once here, and every rename and delete dialog reports its results
        // to it.
        handler = new FragmentHandler(fragment);
    }

    /**
     * 同步信息
     */
    public String getSyncInfo() {
        // The count stays 0 while no adapter has been created yet.
        int number = 0;
        if (adapter != null) {
            number = adapter.getCount();
        }
        String synTime = PreferenceHelper.getInstance(context.getApplicationContext()).getString(
                "TRACK_SYN_TIME", "NO_YET_SYN");
        // The default value comes back only when no sync time was ever stored, and in that case
        // the message without a time is used.
        if ("NO_YET_SYN".equals(synTime)) {
            return String.format(context.getString(R.string.track_info_no_syn, number));
        }
        return String.format(context.getString(R.string.track_info_syn, number, synTime));
    }

    /**
     * 切换编辑模式
     */
    public void toggleEditMode() {
        // Entering edit mode resets the select-all flag. updateEditUi then pushes the mode to the
        // fragment and the adapter and reloads the list.
        editMode = !editMode;
        if (editMode) {
            allSelected = false;
        }
        updateEditUi();

        if (!editMode) {
            // 退出编辑状态时记录统计事件
            StatHelper.logEvent(context, "10487", "10487");
        }
    }

    /**
     * 全选和取消全选
     */
    public void toggleSelectAll() {
        // Applies the new state to the whole adapter, updates the button, then reloads the list.
        allSelected = !allSelected;
        if (allSelected) {
            adapter.selectAll();
        } else {
            adapter.clearSelection();
        }
        fragment.updateSelectAllButton(allSelected);
        refreshAdapter();
    }

    /**
     * 有选中项时显示删除确认，否则显示未选择提示
     */
    public void updateActionState() {
        if (!adapter.isSelectionEmpty()) {
            fragment.showDeleteConfirm();
        } else {
            fragment.showNoSelectTip();
        }
    }

    private void updateEditUi() {
        if (editMode) {
            fragment.enterEditMode();
        } else {
            fragment.exitEditMode();
        }
        adapter.setEditMode(editMode);
        refreshAdapter();
    }

    /**
     * 删除选中项并退出编辑状态
     */
    public void resetEditMode() {
        // The selection is deleted while the adapter still holds it, before the mode is cleared.
        // updateEditUi then reloads the list, and the fragment refreshes its own views.
        adapter.deleteSelected();
        editMode = false;
        updateEditUi();
        fragment.refresh();
    }

    /**
     * 重命名dialog
     */
    public void showRenameDialog(int rightIndex) {
        // rightIndex is a list position passed to getItem, and the item is cast to NaviTrajectory.
        new FavRenameDialog((Activity) context, (NaviTrajectory) adapter.getItem(rightIndex), handler).show();
    }

    public void refreshAdapter() {
        // Reloading comes before notifying, so the view redraws from the current trajectories.
        adapter.reloadTrajectories();
        adapter.notifyDataSetChanged();
    }

    public boolean isAdapterEmpty() {
        return adapter.isEmpty();
    }

    public TrajectoryAdapter createAdapter(int mode) {
        // The old adapter's selected uuids are carried into the new one, so a rotation keeps the
        // selection. With no previous adapter the set starts empty.
        HashSet<String> delList = new HashSet<String>();
        if (adapter != null) {
            delList = adapter.getSelectedUuids();
        }
        // ORIENTATION_LANDSCAPE gives a TrackHorizontalAdapter; any other value, portrait or
        // undefined, gives a TrackListAdapter.
        if (mode == Configuration.ORIENTATION_LANDSCAPE) {
            adapter = new TrackHorizontalAdapter(context);
        } else {
            adapter = new TrackListAdapter(context);
        }
        // Edit mode and selection are set before the first load, so the new adapter loads with the
        // same state as the old one.
        adapter.setEditMode(editMode);
        adapter.setSelectedUuids(delList);
        adapter.reloadTrajectories();
        return adapter;
    }

    /**
     * item的点击事件
     *
     * @param id
     */
    public void onItemClicked(long id) {
        // Select-all is switched off before the toggle and switched back on only if the adapter
        // then reports every item selected. For example, with three items and two selected,
        // clicking the third turns the button on.
        if (editMode) {
            if (allSelected) {
                allSelected = false;
                fragment.updateSelectAllButton(allSelected);
            }
            adapter.toggleSelection(id);
            if (adapter.isAllSelected()) {
                allSelected = true;
                fragment.updateSelectAllButton(allSelected);
            }
            refreshAdapter();
        } else {
            // Outside edit mode the id is used as a list position. A null item and a nonzero
            // loadGpsList result both show the same error toast and open nothing.
            NaviTrajectory mNaviTrajectory = (NaviTrajectory) adapter.getItem((int) id);
            if (mNaviTrajectory == null) {
                Toast.makeText(context, R.string.track_file_error, Toast.LENGTH_SHORT).show();
                return;
            }
            int loadError = TrajectoryControl.getInstance().loadGpsList(mNaviTrajectory.mUUID);
            if (loadError != 0) {
                Toast.makeText(context, R.string.track_file_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // The trajectory is handed to the opened fragment under KEY_TRACK only after its GPS
            // list has loaded.
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_TRACK", mNaviTrajectory);
            fragment.openFragment(bundle);
        }
    }

    /**
     * show删除确认对话框
     *
     * @param trackIndex
     *            操作对应的轨迹
     */
    public void showDeleteDialog(int trackIndex) {
        new DeleteTrajectoryDialog((Activity) context, (NaviTrajectory) adapter.getItem(trackIndex), handler).show();
    }

    /**
     * handler处理回调
     */
    public class FragmentHandler extends Handler {
        /**
         * The weak reference lets the fragment be collected while messages are still queued; any
         * message that arrives after that is logged and dropped.
         */
        private final WeakReference<TrackFragment> fragmentRef;

        private FragmentHandler(TrackFragment fragment) {
            fragmentRef = new WeakReference<TrackFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.e("Favorite", "handleMessage");
            TrackFragment fragment = fragmentRef.get();
            if (fragment == null) {
                LogUtil.e("Favorite", "Fragment from WeakReference is null");
                return;
            }
            // For results 4 and 3, arg1 is checked: 0 selects the success toast and -1 the failure
            // toast. Any other value only dismisses the loading dialog.
            int arg = msg.arg1;
            switch (msg.what) {
                case 1:
                    fragment.showToast(arg);
                    break;

                case 7:
                    fragment.showLoadingDialog();
                    break;
                case 4:
                    fragment.dismissLoadingDialog();
                    switch (arg) {
                        case -1:
                            // The toast is skipped when the fragment is no longer attached to an
                            // activity.
                            if (fragment.getActivity() != null) {
                                Toast.makeText(fragment.getActivity(), R.string.remove_failed,
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 0:
                            if (fragment.getActivity() != null) {
                                Toast.makeText(fragment.getActivity(), R.string.remove_success,
                                        Toast.LENGTH_SHORT).show();
                            }
                            // 成功时刷新列表
                            TrackController.this.fragment.refresh();
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    fragment.dismissLoadingDialog();
                    switch (arg) {
                        case -1:
                            if (fragment.getActivity() != null) {
                                Toast.makeText(fragment.getActivity(), R.string.rename_poi_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 0:
                            if (fragment.getActivity() != null) {
                                Toast.makeText(fragment.getActivity(), R.string.rename_poi_success,
                                        Toast.LENGTH_SHORT).show();
                            }
                            // 成功时刷新列表
                            refreshAdapter();
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Leaves edit mode without clearing the selection or reloading the list. It returns true only
     * when edit mode was on, and false leaves all state unchanged.
     */
    public boolean cancelEditMode() {
        boolean res = false;
        if (editMode) {
            // 如果是编辑状态 退出编辑状态
            editMode = false;

            fragment.exitEditMode();
            adapter.setEditMode(editMode);

            fragment.updateTitleBar();
            res = true;
        }
        return res;
    }

    /**
     * A single static observer serves all controllers and matches lookup results to waiting tracks
     * through the two static maps.
     */
    private static BNPoiSearcherObserver poiObserver = new BNPoiSearcherObserver() {

        @Override
        public void update(BNSubject vOb, int type, int action, Object obj) {
            // Only type 5 is handled. 257 only logs, 259 detaches the observer only when neither
            // map has pending entries, and 258 carries the lookup result.
            if (5 == type) {
                LogUtil.e("RoutePlan", "  +track+++BNPoiSearcherObserver+++++++++++++++++++++++++++++++++++++");
                switch (action) {
                    case 257:
                        LogUtil.e("RoutePlan",
                                "  +track+++BNPoiSearcherObserver++++++++++++++++++++EVENT_BEFORE+++++++++++++++++");
                        break;
                    case 259:
                        LogUtil.e("RoutePlan", "  +track+++BNPoiSearcherObserver+++++++++++++++++++++++++EVENT_FAIL+++++++++++");
                        // A failed lookup removes nothing, so the observer stays registered while
                        // any entry is still waiting.
                        if (endTrackIds.isEmpty() && startTrackIds.isEmpty()) {
                            unregisterPoiObserver();
                        }
                        break;
                    case 258:
                        LogUtil.e("RoutePlan",
                                "  +track+++BNPoiSearcherObserver++++++++++++++++++++++EVENT_SUCCUSS+++++++++++++++");
                        if (obj == null) {
                            // A null result returns before the maps are checked, so the observer
                            // stays registered.
                            return;
                        }
                        BNPoiSearcherObserver.AntiGeoArg arg = (BNPoiSearcherObserver.AntiGeoArg) obj;
                        SearchPoi poi = arg.mAntiGeoPoi;

                        String trackId;
                        // Results are matched by the point's string form. A point queued as both a
                        // start and an end gets both names from one lookup.
                        if (startTrackIds.containsKey(arg.mPoint.toString())) {
                            LogUtil.e("RoutePlan",
                                    "  +track+++BNPoiSearcherObserver+++++++++++++++++++++++++mStartGeoTrackId+++++++++++"
                                            + poi.mName);
                            trackId = startTrackIds.get(arg.mPoint.toString());
                            // An empty name is replaced by a fixed placeholder before it is saved.
                            if (TextUtils.isEmpty(poi.mName)) {
                                poi.mName = "未知路";
                            }
                            TrajectoryControl.getInstance().updateStartName(trackId, poi.mName);
                            startTrackIds.remove(arg.mPoint.toString());
                        }
                        if (endTrackIds.containsKey(arg.mPoint.toString())) {
                            trackId = endTrackIds.get(arg.mPoint.toString());
                            if (TextUtils.isEmpty(poi.mName)) {
                                poi.mName = "未知路";
                            }
                            TrajectoryControl.getInstance().updateEndName(trackId, poi.mName);
                            endTrackIds.remove(arg.mPoint.toString());
                            LogUtil.e("RoutePlan",
                                    "  +track+++BNPoiSearcherObserver+++++++++++++++++++++++++mEndGeoTrackId+++++++++++"
                                            + poi.mName);
                        }
                        if (endTrackIds.isEmpty() && startTrackIds.isEmpty()) {
                            unregisterPoiObserver();
                            LogUtil.e("RoutePlan",
                                    "  +track+++BNPoiSearcherObserver+++++++++++++++++++++++++delGeoObserver+++++++++++");
                        }
                        break;
                }
            }
        }
    };

    /**
     * Keys are GeoPoint.toString() and values are track uuids. A second track queued at the same
     * point overwrites the first one's uuid, so that track never gets its name.
     */
    protected static HashMap<String, String> startTrackIds = new HashMap<String, String>();
    protected static HashMap<String, String> endTrackIds = new HashMap<String, String>();

    public static void registerPoiObserver() {
        BNPoiSearcher.getInstance().addObserver(poiObserver);
    }

    public static void unregisterPoiObserver() {
        BNPoiSearcher.getInstance().deleteObserver(poiObserver);
    }

    public static void addStartTrack(final GeoPoint p, final String uuid) {
        // The entry is stored before the lookup starts, so the result can find its key.
        startTrackIds.put(p.toString(), uuid);
        searchPoiAt(p);
    }

    public static void addEndTrack(final GeoPoint p, final String uuid) {
        endTrackIds.put(p.toString(), uuid);
        searchPoiAt(p);
        // Only end points add the track's distance to the mileage total.
        updateTrackDistance(uuid);
    }

    private static void updateTrackDistance(String uuid) {
        // A new trajectory is filled by getTrajectoryById for the uuid, and its mDistance is the
        // amount added.
        NaviTrajectory naviTrajectory = new NaviTrajectory();
        TrajectoryControl.getInstance().getTrajectoryById(uuid, naviTrajectory);
        MileageManager.getInstance().addMileage(naviTrajectory.mDistance);
    }

    private static void searchPoiAt(GeoPoint point) {
        // net is 0 when the route planner reports data ready for the point and 1 otherwise; the
        // lookup receives it unchanged.
        int net = 0;
        BNRoutePlaner planer = BNRoutePlaner.getInstance();
        if (!planer.checkPointDataReady(point, null)) {
            net = 1;
        }
        // The observer is added before the request is sent, so the result event can reach it.
        registerPoiObserver();
        BNPoiSearcher.getInstance().asynGetPoiByPoint(point, net);
    }
}
