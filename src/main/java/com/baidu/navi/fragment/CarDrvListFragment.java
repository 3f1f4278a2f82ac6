/*
 * Lists recorded driving videos and lets the user open or delete them. On resume, a delayed
 * message on the shared handler shows a scan dialog and fills videoList on a worker thread. When
 * the scan finishes, the handler swaps between the content and no-data views and refreshes the
 * adapter. Portrait uses the vertical pull-to-refresh list and other orientations use the
 * horizontal list; both are fed by one adapter and the same click listeners. A tap opens playback
 * with the recorder's list and index, while a long press confirms, deletes and rescans on a worker
 * thread, then reports back through the handler.
 */
package com.baidu.navi.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.adapter.VideoListAdapter;
import com.baidu.navi.hd.R;
import com.baidu.navi.drvrecord.DriveRecorder;
import com.baidu.navi.drvrecord.PlaybackController;
import com.baidu.navi.playback.model.VideoFile;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.HorizontalListView;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navi.view.pulltorefresh.PullToRefreshListView;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;

public class CarDrvListFragment extends ContentFragment {
    private ViewGroup rootView = null;
    private HorizontalListView horizontalListView = null;
    private PullToRefreshListView verticalListView = null;
    private LinearLayout contentLayout = null;
    private TextView noDataView = null;

    /**
     * Inner ListView of the pull-to-refresh list, taken once in initViews.
     */
    private ListView listView = null;
    private CommonTitleBar titleBar = null;
    /**
     * Orientation read at view creation; later changes arrive through onUpdateOrientation's
     * argument instead.
     */
    private int orientation = 0;
    private VideoListAdapter videoAdapter;
    private ItemClickListener itemClickListener = new ItemClickListener();
    private ItemLongClickListener itemLongClickListener = new ItemLongClickListener();
    private LoadingDialog deleteDialog = null;
    private LoadingDialog scanDialog = null;
    /**
     * Shared list shown by the adapter; DriveRecorder.scanRecordFiles fills it in place on worker
     * threads, and the handler reads it after the scan or delete message arrives.
     */
    private ArrayList<VideoFile> videoList = new ArrayList<>();
    /**
     * Index of the last video opened; updateListView scrolls back to it, so returning from
     * playback keeps the position.
     */
    private int selectedIndex = 0;
    /**
     * Opens playback for the tapped row, using the row id as the index into the recorder's current
     * list rather than into videoList.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            ArrayList<VideoFile> vedioList = DriveRecorder.getInstance().getRecordList();

            // A null list or an id past its end, e.g. id 5 with only 5 files, leaves the tap
            // ignored.
            if (vedioList == null || id >= vedioList.size()) {
                return;
            }
            // the video list is wrapped in another list to pass it as a parcelable list
            ArrayList list = new ArrayList<>();
            list.add(vedioList);
            // CarDrvPlayFragment reads these two keys and unwraps element 0 to get the list back.
            bundle.putParcelableArrayList("KEY_BUNDLE_VIDEO_LIST", list);
            bundle.putInt("KEY_BUNDLE_VIDEO_INDEX", (int) id);
            // Fragment type 130 receives this bundle; selectedIndex is recorded so the list can
            // restore its scroll position when shown again.
            mNaviFragmentManager.showFragment(130, bundle);
            selectedIndex = (int) id;
        }

    }

    /**
     * Asks for confirmation before deleting the long-pressed video; the deletion and the rescan
     * run on a separate thread.
     */
    private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Captured as final so the dialog callback and the worker thread use the index from
            // the moment of the press.
            final int removeIndex = (int) id;
            TextView content = new TextView(mActivity);
            content.setText(R.string.car_drv_play_remove_video);
            content.setTextColor(0xff3f484b);
            content.setTextSize(18f);

            new NaviDialog(mActivity)
                    .setTitleText(R.string.alert_notification)
                    .setContent(content)
                    .setFirstBtnText(R.string.alert_confirm)
                    .setOnFirstBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {

                @Override
                public void onClick() {
                    // The progress dialog is created lazily once and reused for later deletions.
                    if (deleteDialog == null) {
                        deleteDialog = new LoadingDialog(mActivity);
                        deleteDialog.setTipText(mActivity.getResources().getString(R.string.car_drv_delete_file));
                    }

                    // Skipping while it is already showing keeps a second confirmation from
                    // starting another delete thread.
                    if (deleteDialog != null && !deleteDialog.isShowing()) {
                        deleteDialog.show();
                        new Thread() {
                            @Override
                            public void run() {
                                ArrayList<VideoFile> list = new ArrayList<>();
                                // The playlist is rebuilt from a fresh scan before deleteAt, so
                                // the index is applied to the list just scanned.
                                DriveRecorder.getInstance().scanRecordFiles(list);
                                PlaybackController.getInstance().setPlaylist(list);
                                PlaybackController.getInstance().deleteAt(removeIndex);
                                // videoList is refilled after the delete so it holds the remaining
                                // files; message 1 then updates the views and closes the dialog.
                                DriveRecorder.getInstance().scanRecordFiles(videoList);
                                Message msg = Message.obtain(handler, 1, 0, 0, null);
                                msg.sendToTarget();
                            }
                        }.start();
                    }
                }
            }).setSecondBtnText(R.string.alert_cancel)
                    .show();

            // Returning true marks the long press as handled.
            return true;
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        LogUtil.e("CarDrvListFragment", "before create view");
        // The current configuration orientation picks which list is shown first.
        orientation = this.getResources().getConfiguration().orientation;
        // rootView is still null here; initViews inflates it and assigns the field.
        initViews(rootView, inflater);

        // The adapter must exist before updateListView attaches it; on a first creation videoList
        // is still empty, so the no-data view shows until the scan message arrives.
        videoAdapter = new VideoListAdapter(mActivity);
        updateListView(orientation);
        LogUtil.e("CarDrvListFragment", "after create view");
        return rootView;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        // Switches between the vertical and horizontal lists and lets the adapter lay out its
        // items for the new orientation.
        updateListView(orientation);
        if (videoAdapter != null) {
            videoAdapter.setOrientation(orientation);
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        // Colour follows StyleManager's current style rather than the isDay argument: dark grey by
        // day and white otherwise.
        noDataView.setTextColor(com.baidu.navi.style.StyleManager.isDayStyle() ? 0xff3f484b : 0xffffffff);
    }

    // 1: deletion finished, 2: start scanning, 3: scanning finished
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Scans and deletes run on worker threads, but the views are changed only here, when
            // their completion messages are handled.
            switch (msg.what) {
            case 1:
                // An empty list hides the content and shows the no-data text; otherwise the
                // adapter is refreshed and the list is rebuilt for the base class's mOrientation.
                if (videoList.size() <= 0) {
                    contentLayout.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    if (videoAdapter != null) {
                        videoAdapter.setVideos(videoList);
                        videoAdapter.notifyDataSetChanged();
                    }
                    updateListView(mOrientation);
                }
                // The delete dialog is dismissed in both branches, so it closes even when the last
                // file was removed.
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                break;
            case 2:
                // Created lazily once and reused; the visibility check below keeps overlapping
                // scans from starting while the dialog is up.
                if (scanDialog == null) {
                    scanDialog = new LoadingDialog(mActivity);
                    scanDialog.setTipText(mActivity.getResources().getString(R.string.car_drv_scan_file));
                }
                if (scanDialog != null && !scanDialog.isShowing()) {
                    scanDialog.show();

                    if (videoAdapter != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                // The scan fills videoList in place and then posts message 3 to
                                // report completion.
                                DriveRecorder.getInstance().scanRecordFiles(videoList);
                                Message msg = Message.obtain(handler, 3, 0, 0, null);
                                msg.sendToTarget();
                            }
                        }.start();
                    }
                }
                break;
            case 3:
                // Same view switch as message 1, after which the scan dialog is closed.
                if (videoList.size() <= 0) {
                    contentLayout.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    if (videoAdapter != null) {
                        videoAdapter.setVideos(videoList);
                        videoAdapter.notifyDataSetChanged();
                    }
                    updateListView(mOrientation);
                }
                if (scanDialog != null && scanDialog.isShowing()) {
                    scanDialog.dismiss();
                }
                break;
            }
        }
    };

    @Override
    public void onResume() {
      LogUtil.e("CarDrvListFragment", "before onResume");
            // The scan request is posted 500 ms after resume with this fragment as the token, so
            // onPause can cancel it before it fires.
            handler.postAtTime(new Runnable() {

                @Override
                public void run() {
                    Message msg = Message.obtain(handler, 2, 0, 0, null);
                    msg.sendToTarget();
                }
            }, this, SystemClock.uptimeMillis() + 500);

        super.onResume();
        LogUtil.e("CarDrvListFragment", "after onResume");
    }

    @Override
    public void onPause() {
        // Removing by token cancels the pending delayed Runnable, and removeMessages(2) drops a
        // scan request already queued but not yet handled; a scan thread already running still
        // posts message 3.
        handler.removeCallbacksAndMessages(this);
        handler.removeMessages(2);
        super.onPause();
    }

    private void initViews(ViewGroup viewGroup, LayoutInflater inflater) {
        // Inflated without a parent; onCreateContentView returns it as the content view.
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_car_drv_list, null);
        verticalListView = (PullToRefreshListView) rootView.findViewById(R.id.vertical_list_view);
        // In bindListeners, long presses on the vertical list are set on this inner ListView.
        listView = (ListView) verticalListView.getRefreshableView();

        horizontalListView = (HorizontalListView) rootView.findViewById(R.id.horiontal_list_view);

        noDataView = (TextView) rootView.findViewById(R.id.no_data);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        // The left title button goes back with no result bundle.
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back((Bundle) null);
            }
        });

        // The right title button opens fragment type 132 with no arguments.
        titleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNaviFragmentManager.showFragment(132, null);
            }
        });

        noDataView.setTextColor(com.baidu.navi.style.StyleManager.isDayStyle() ? 0xff3f484b : 0xffffffff);
    }

    private void updateListView(int orientation) {

        // Nothing changes while mActivity is null; otherwise an empty videoList shows the no-data
        // text and a non-empty one shows the list for the given orientation.
        if (mActivity == null) {
            return;
        }
        if (videoList.size() <= 0) {
            contentLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

            // Portrait shows the vertical list, and any other value, landscape or undefined, shows
            // the horizontal one; both get the same adapter.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                verticalListView.setVisibility(View.VISIBLE);
                horizontalListView.setVisibility(View.GONE);
                // The vertical selection is selectedIndex + 1 while the horizontal one is
                // selectedIndex itself; e.g. after opening video 3, the vertical list selects
                // position 4.
                verticalListView.setAdapter(videoAdapter);

                ((ListView)verticalListView.getRefreshableView()).setSelection(selectedIndex + 1);
            } else {
                horizontalListView.setVisibility(View.VISIBLE);
                verticalListView.setVisibility(View.GONE);
                horizontalListView.setAdapter(videoAdapter);
                horizontalListView.setSelection(selectedIndex);
            }

            // Listeners are set again on every update, replacing the previous ones rather than
            // adding more.
            bindListeners();
        }

    }

    /**
     * Both lists share the same listener instances; on the vertical list the long-press listener
     * goes on the inner ListView.
     */
    private void bindListeners() {
        if (verticalListView != null) {
            verticalListView.setOnItemClickListener(itemClickListener);
            ((ListView)verticalListView.getRefreshableView()).setOnItemLongClickListener(itemLongClickListener);
        }

        if (horizontalListView != null) {
            horizontalListView.setOnItemClickListener(itemClickListener);
            horizontalListView.setOnItemLongClickListener(itemLongClickListener);
        }
    }
}
