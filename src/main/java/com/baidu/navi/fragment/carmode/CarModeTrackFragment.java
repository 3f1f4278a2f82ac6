/*
 * Lists the saved tracks. From the list the user can open a track, rename it or view its details
 * with a long press, select several in edit mode and delete them, and start a cloud sync while
 * logged in. The adapter holds the tracks and the selected UUIDs, while editMode and allSelected
 * drive the two header buttons; refreshView and reloadAdapter reread every track from the
 * trajectory store after each change. Sync, rename and delete report back through
 * TrackMessageHandler, which holds the fragment weakly and, depending on the message code, shows
 * progress, shows toasts or refreshes the list. onResume registers the sync manager's handler and
 * onPause cancels any sync and unregisters it.
 */
package com.baidu.navi.fragment.carmode;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.adapter.TrackListAdapter;
import com.baidu.navi.core.LoginManager;
import com.baidu.navi.core.TrackSyncManager;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.FavLongPressDialog;
import com.baidu.navi.view.PoiRemoveDialog;
import com.baidu.navi.view.RenameDialog;
import com.baidu.navi.view.WaitProgressDialog;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CarModeTrackFragment extends ContentFragment {

    private ViewGroup rootView;
    private TextView deleteView;
    private ListView trackListView;
    private TextView editView;
    private TextView subtitleView;
    private WaitProgressDialog progressDialog;
    private TrackListAdapter adapter;
    /**
     * Created in onCreate and handed to the dialogs and the sync manager, so their results come
     * back as messages handled on this handler's thread.
     */
    private TrackMessageHandler handler;

    /**
     * While true, editView acts as the delete button, deleteView toggles select-all, and list taps
     * change the selection instead of opening a track.
     */
    private boolean editMode;
    /**
     * Says whether deleteView currently offers to cancel the full selection; toggleSelectAll and
     * toggleItemSelection keep it in step with the adapter.
     */
    private boolean allSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
        handler = new TrackMessageHandler(this);
    }

    /**
     * If an adapter already exists, its selected UUIDs carry over into the new one; on first
     * creation the selection starts empty.
     */
    private void initAdapter() {
        HashSet<String> selectedIds = new HashSet<String>();
        if (adapter != null) {
            selectedIds = adapter.getSelectedUuids();
        }
        adapter = new TrackListAdapter(mContext);
        adapter.setEditMode(editMode);
        adapter.setSelectedUuids(selectedIds);
        loadTracks();
    }

    @Override
    protected void onInitView() {
        initProgressDialog();
        setListViewListeners();
        setDeleteListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackSyncManager.getInstance().registerMsgHandler();
        // Registration comes first, so a sync started from the refreshed screen already has its
        // message handler in place.
        refreshAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any sync still running is cancelled before the handler is unregistered.
        TrackSyncManager.getInstance().cancelSync2();
        TrackSyncManager.getInstance().unregisterMsgHandler();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater
                .inflate(R.layout.car_mode_frag_track, null);
        bindViews();
        return rootView;
    }

    private void bindViews() {
        subtitleView = (TextView) rootView.findViewById(R.id.subtitle_textview);
        deleteView = (TextView) rootView.findViewById(R.id.delect_view);
        trackListView = (ListView) rootView
                .findViewById(R.id.track_vertical_list_view);
        editView = (TextView) rootView.findViewById(R.id.Edit_View);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a tap deletes after confirmation, or shows a toast when nothing is
                // selected; outside edit mode it enters edit mode.
                if (editMode) {
                    if (!adapter.isSelectionEmpty()) {
                        confirmDelete();
                    } else {
                        showNoSelectionToast();
                    }
                } else {
                    toggleEditMode();
                }
            }
        });
    }

    private void setListViewListeners() {
        trackListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent,
                            final View view, final int position,
                            final long id) {
                        // The fast-double-click guard drops the second of two quick taps, so a
                        // track is not opened or toggled twice.
                        if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                            if (editMode) {
                                // The row id, cast to int, is used as the adapter index both here
                                // and in openTrack.
                                toggleItemSelection(id);
                            } else {
                                openTrack(id);
                            }
                        }
                    }

                });

        trackListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(final AdapterView<?> parent,
                            final View view, final int position,
                            final long id) {
                        if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                            // The first dialog action opens the rename dialog and the second opens
                            // the details dialog, both for the pressed row.
                            FavLongPressDialog longDialog = new FavLongPressDialog(
                                    mActivity,
                                    new FavLongPressDialog.ActionListener() {

                                        @Override
                                        public void onFirstAction(int index) {
                                            showRenameDialog((int) id);

                                        }

                                        @Override
                                        public void onSecondAction(int index) {
                                            showDetailDialog((int) id);
                                        }
                                    });
                            longDialog.show();
                        }
                        // Returns true even when the tap is ignored, so a long press never also
                        // fires the item click.
                        return true;
                    }
                });
        trackListView.setAdapter(adapter);
    }

    private void setDeleteListener() {

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode) {
                    // Outside edit mode this button reads as the sync action and is shown only
                    // while logged in, according to updateEditButton.
                    StatisticManager.onEvent(mContext, "410242", "410242");
                    toggleSelectAll();
                } else {
                    TrackSyncManager.getInstance().startSync2(handler);
                }
            }
        });
    }

    public void refreshAll() {
        refreshView();
        updateSubtitle();
    }

    // Data Operation
    private void reloadAdapter() {
        // Every reload rereads the full track list from the store before notifying, so renamed or
        // deleted tracks show without changing the list in place.
        loadTracks();
        adapter.notifyDataSetChanged();
    }

    private void loadTracks() {
        ArrayList<NaviTrajectory> data = new ArrayList<NaviTrajectory>();
        // When logged in, the account's token and user id go to the store query; when logged out,
        // empty strings are passed for both.
        if (AccountHelper.getInstance().isLogin()) {
            TrajectoryControl.getInstance().getAllDisplayTrajectory(
                    AccountHelper.getInstance().getUserToken(), AccountHelper.getInstance().getUserId(), data);
        } else {
            TrajectoryControl.getInstance().getAllDisplayTrajectory("", "", data);
        }
        adapter.setTrajectories(data);
    }

    private void updateEditButton() {
        if (editMode) {
            editView.setText(R.string.cloud_delete);
            deleteView.setVisibility(View.VISIBLE);
        } else {
            // Outside edit mode deleteView becomes the sync button only for a logged-in user and
            // is hidden otherwise.
            if (AccountHelper.getInstance().isLogin()) {
                deleteView.setText(R.string.cloud_sync);
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
        }
    }

    private void updateSubtitle() {
        subtitleView.setText(buildSyncInfoText());
    }


    private void updateEditState() {
        if (editMode) {
            editView.setText(R.string.cloud_delete);
            if (allSelected) {
                deleteView.setText(R.string.cancel_all_select);
            } else {
                deleteView.setText(R.string.check_all_items);
            }
        } else {
            editView.setText(R.string.title_edit);
            // Outside edit mode the edit button is hidden when the list is empty, because there is
            // nothing to select; in edit mode its visibility is left as it was.
            if (adapter != null && adapter.getCount() != 0) {
                editView.setVisibility(View.VISIBLE);
            } else {
                editView.setVisibility(View.GONE);
            }
        }
    }

    private void showRenameDialog(final int id) {
        StatisticManager.onEvent(mContext, "410246", "410246");
        NaviTrajectory t = (NaviTrajectory) adapter.getItem(id);
        // The dialog gets the handler so it can post its work back to this fragment.
        RenameDialog renameDialog = new RenameDialog(mActivity, t, handler);
        renameDialog.show();
    }

    private void showDetailDialog(final int id) {
        NaviTrajectory t = (NaviTrajectory) adapter.getItem(id);
        PoiRemoveDialog detailDialog = new PoiRemoveDialog(mActivity, t, handler);
        detailDialog.show();
    }

    private void deleteTracksInBackground() {
        // Runs on the worker thread that confirmDelete starts; message 6 moves the actual delete
        // onto the handler's thread, which reads the selection still held by the adapter.
        editMode = false;
        handler.sendEmptyMessage(6);
    }

    public Set<String> getSelectedUuids() {
        return adapter.getSelectedUuids();
    }
    
    private void confirmDelete() {
        StatisticManager.onEvent(mContext, "410244", "410244");
        AlertDialogBuilder b = new AlertDialogBuilder(mActivity);
        b.setMessage(R.string.alert_delete).setFirstButtonText(R.string.alert_cancel)
                .setSecondButtonText(R.string.alert_confirm).enableTwoButtons()
                .setOnSecondButtonClickListener(new AlertDialog.ClickListener() {
                    @Override
                    public void onClick() {
                        StatisticManager.onEvent(mContext, "410245", "410245");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CarModeTrackFragment.this.deleteTracksInBackground();
                            }
                        }).start();
                    }
                }).show();
    }

    @Override
    public boolean onBackPressed() {
        // In edit mode, back leaves edit mode and stays on the list instead of closing the screen.
        if (editMode) {
            editMode = false;
            adapter.setEditMode(editMode);
            reloadAdapter();
            updateEditState();
            updateEditButton();
            return true;
        } else {
            return super.onBackPressed();
        }

    }

    public void showNoSelectionToast() {
        TipTool.onCreateToastDialog(mActivity, R.string.no_select_track_point);
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {

    }

    @Override
    protected void onUpdateOrientation(final int orientation) {

    }

    private void initProgressDialog() {
        progressDialog = mActivity.getWaitProgressDialog();
        progressDialog.setTipText(ThemeResources.getString(R.string.track_syning));
        // Cancelling the progress dialog also cancels the running sync.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                TrackSyncManager.getInstance().cancelSync2();
            }
        });
    }

    // 同步
    public void showSyncProgress() {
        // Showing only when not already visible means repeated progress messages reuse one dialog.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void updateProgressMessage(final String str) {
        // Text updates are dropped when the dialog is hidden or the text is null.
        if (progressDialog != null && progressDialog.isShowing() && str != null) {
            progressDialog.setTipText(str);
        }
    }

    private void refreshView() {
        adapter.setEditMode(editMode);
        reloadAdapter();
        updateEditState();
        updateEditButton();
    }

    private void toggleEditMode() {
        StatisticManager.onEvent(mContext, "410241", "410241");
        editMode = !editMode;
        // Entering edit mode resets the flag, so deleteView first offers select-all.
        if (editMode) {
            allSelected = false;
        }
        refreshView();

        if (!editMode) {
        }
    }

    private void toggleSelectAll() {
        // Flips the flag and makes the adapter match it: from false it selects every track and the
        // label becomes cancel-all; pressing again clears the selection.
        allSelected = !allSelected;
        if (allSelected) {
            adapter.selectAll();
        } else {
            adapter.clearSelection();
        }
        updateEditState();
        reloadAdapter();
    }

    private void toggleItemSelection(final long id) {
        // If everything was selected, any tap removes one item, so the flag drops. Otherwise the
        // flag rises once the tap completes the selection: with 3 tracks and 2 selected, tapping
        // the third sets it.
        if (allSelected) {
            allSelected = false;
            adapter.toggleSelection(id);
        } else {
            adapter.toggleSelection(id);
            if (adapter.isAllSelected()) {
                allSelected = true;
            }
        }
        updateEditState();
        reloadAdapter();
    }
    // 打开轨迹
    private void openTrack(final long id) {
        NaviTrajectory mNaviTrajectory = (NaviTrajectory) adapter.getItem((int) id);;
        // A missing item or a nonzero GPS load result shows the file error toast and stays on the
        // list.
        if (mNaviTrajectory == null) {
            TipTool.onCreateToastDialog(mContext,
                    R.string.track_file_error);
            return;
        }
        if (TrajectoryControl.getInstance().loadGpsList(
                mNaviTrajectory.mUUID) != 0) {
            TipTool.onCreateToastDialog(mContext,
                    R.string.track_file_error);
            return;
        }

        StatisticManager.onEvent(mContext, "410247", "410247");
        Bundle arg = new Bundle();
        // "KEY_TRACK" is the key CarModeTrackDetailFragment.loadTrack reads the track from.
        arg.putSerializable("KEY_TRACK", mNaviTrajectory);
        mNaviFragmentManager.showFragment(87, arg);
    }
    
    private String buildSyncInfoText() {

        final TrackListAdapter adapter = this.adapter;
        int favNum = 0;
        if (adapter != null) {
            favNum = adapter.getCount();
        }

        // With no sync time stored, the sentinel selects the text that shows only the track count;
        // otherwise the stored value is shown next to the count.
        String temp = PreferenceHelper.getInstance(
                mContext.getApplicationContext()).getString(
                "TRACK_SYN_TIME",
                "NO_YET_SYN");
        if ("NO_YET_SYN".equals(temp)) {
            temp = String.format(ThemeResources
                    .getFormattedString(R.string.track_info_no_syn, favNum));
        } else {
            temp = String.format(ThemeResources.getFormattedString(
                    R.string.track_info_syn, favNum, temp));
        }
        return temp;
    }
    
    private void onSyncResult(int errorNo, int num) {
        hideProgress();
        refreshAll();
        // errorNo and num pass to the sync manager, which turns them into the toast text; error
        // code 3 also logs the user out.
        String str = TrackSyncManager.getInstance().getSyncMessage(errorNo, num);
        showToast(str);
        
        if (errorNo == 3) {
            LoginManager.getInstance().logout();
        }
    }
    
    private void onDeleteResult(int errorNo, int messageId) {
        String str = TrackSyncManager.getInstance().getErrorMessage(errorNo, messageId);
        showToast(str);
    }
    
    private void showToastResource(int resId) {
        if (resId != 0) {
            TipTool.onCreateToastDialog(mContext, ThemeResources.getString(resId));
        }
    }
    
    private void showToast(String str) {
        if (str != null) {
            TipTool.onCreateToastDialog(mContext, str);
        }
    }
    
    public static class TrackMessageHandler extends Handler {
        /**
         * The weak reference keeps pending messages from holding a closed fragment; once it is
         * collected, messages are ignored.
         */
        private WeakReference<CarModeTrackFragment> fragmentRef;

        public TrackMessageHandler(CarModeTrackFragment frag) {
            fragmentRef = new WeakReference<CarModeTrackFragment>(frag);
        }

        @Override
        public void handleMessage(final Message msg) {
            CarModeTrackFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
            case 4097:
                fragment.showSyncProgress();
                fragment.updateProgressMessage(ThemeResources
                        .getString(R.string.track_syning));
                break;
            case 4098:
                fragment.onSyncResult(msg.arg1, msg.arg2);
                break;
            case 4099:
                // The two counts in arg1 and arg2 are formatted into the progress text while the
                // sync runs.
                int finishCount = msg.arg1;
                int finishID = msg.arg2;
                String message = ThemeResources.getString(R.string.track_syn_count);
                message = String.format(message, finishCount, finishID);
                fragment.updateProgressMessage(message);
                break;
            case 4100:
                fragment.onDeleteResult(msg.arg1, msg.arg2);
                break;
            case 6:
                // Deletes the selected UUIDs through the sync manager, which reports back to this
                // same handler; a null set skips the request.
                Set<String> uuids = fragment.getSelectedUuids();
                if (uuids != null) {
                    TrackSyncManager.getInstance().deleteTracks(uuids, this);
                }
                break;
			case 12289:
				fragment.showSyncProgress();
				fragment.updateProgressMessage(ThemeResources.getString(R.string.track_rename));
				break;
			case 12290:
				fragment.hideProgress();
				// arg1 of 0 means the rename succeeded; either way the list reloads so the current
				// names show.
				if (msg.arg1 == 0) {
					fragment.showToastResource(R.string.track_rename_sucess);
				} else {
					fragment.showToastResource(R.string.track_rename_fail);
				}
				fragment.reloadAdapter();
				break;
			case 12292:
				// Clears the selection before refreshing, so deleted UUIDs are not kept as
				// selected.
				fragment.adapter.clearSelection();
				fragment.refreshAll();
				break;
			case 12293:
				// The rename request built elsewhere arrives in obj and goes to the sync manager,
				// with this handler for the result.
				TrackSyncManager.RenameRequest request = (TrackSyncManager.RenameRequest) msg.obj;
				TrackSyncManager.getInstance().renameTrack(request, this);
				break;
			case 12294:
				String uuid = (String) msg.obj;
				// Deletes the single track whose UUID is in obj; -1 shows the failure toast, and
				// the list refreshes in both cases.
				if (TrackSyncManager.getInstance().deleteTrack(uuid) == -1) {
					fragment.showToastResource(R.string.track_delete_fail);
				}
				fragment.refreshAll();
				break;
            default:
                break;
            }
        }
    }
}
