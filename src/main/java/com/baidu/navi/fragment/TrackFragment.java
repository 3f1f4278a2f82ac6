/*
 * Shows the list of recorded trajectories and lets the user open, rename, delete and cloud-sync
 * them. The fragment keeps two flags, edit mode and all-selected; each toggle or lifecycle event
 * sets them and then calls refresh or refreshAll, which reload the list from TrajectoryControl and
 * redraw the title bar, subtitle and bottom button. Long-running work (sync, rename, delete) goes
 * through TrackSyncManager, which is given the nested TrackHandler and reports progress and
 * results back as messages. The handler then drives the wait dialog, toasts and list refreshes on
 * the thread it was created on.
 */
package com.baidu.navi.fragment;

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
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.CommonTitleBar;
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

/**
 * 轨迹管理页面
 */
public class TrackFragment extends ContentFragment {
    /**
     * Created in onCreate and replaced only by createAdapter; most view methods dereference it
     * without a null check.
     */
    private TrackListAdapter adapter;
    private ViewGroup contentView;
    private CommonTitleBar titleBar;
    private TextView subtitleView;
    private TextView deleteButton;

    /** 用于显示轨迹列表 **/
    private ListView trackListView;

    /**
     * When true, taps toggle row selection, the left title button selects all and the bottom
     * button deletes; when false, taps open a track and the bottom button syncs.
     */
    private boolean isEditMode;
    /**
     * Mirrors whether every row is selected so the left title text can switch between select-all
     * and cancel-all without asking the adapter each time.
     */
    private boolean isAllSelected;

    private WaitProgressDialog progressDialog;
    /**
     * Built in onCreate on the fragment's thread, so its messages are handled there even when
     * posted from the delete worker thread.
     */
    private TrackHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so the list is already loaded when the ListView binds the
        // adapter in onInitView.
        createAdapter();
        handler = new TrackHandler(this);
    }

    /**
     * Rebuilds the adapter while keeping the current edit mode and the selected track UUIDs from
     * the previous adapter. On the first call the adapter is null, so the selection starts as an
     * empty set.
     */
    private void createAdapter() {
        HashSet<String> delList = new HashSet<String>();

        if (adapter != null) delList = adapter.getSelectedUuids();

        adapter = new TrackListAdapter(mContext);
        adapter.setEditMode(isEditMode);
        adapter.setSelectedUuids(delList);
        loadTrajectories();
    }

    @Override
    protected void onInitView() {
        // Wires the title bar, wait dialog, list and bottom button; all of them use the view
        // fields filled by findViews.
        bindTitleBarListeners();
        initProgressDialog();
        // set adapters
        bindListViewListeners();
        bindDeleteButtonListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before refresh; onPause cancels any running sync and unregisters, so
        // no sync outlives the visible page.
        TrackSyncManager.getInstance().registerMsgHandler();
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackSyncManager.getInstance().cancelSync2();
        TrackSyncManager.getInstance().unregisterMsgHandler();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        contentView = (ViewGroup) inflater.inflate(R.layout.frag_track, null);
        // Fills the view fields that every later view method dereferences, so it must run before
        // any listener or refresh call.
        findViews();
        return contentView;
    }

    /**
     * 获取内部子view
     */
    private void findViews() {
        titleBar = (CommonTitleBar) contentView.findViewById(R.id.track_title_bar);
        subtitleView = (TextView) contentView.findViewById(R.id.subtitle_textview);
        deleteButton = (TextView) contentView.findViewById(R.id.delect_view);
        trackListView = (ListView) contentView.findViewById(R.id.track_vertical_list_view);
    }

    /**
     * 绑定点击事件
     */
    private void bindListViewListeners() {
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                // Drops a tap that follows the previous one too quickly, so a double tap cannot
                // toggle a selection twice or open the map twice.
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }

                if (isEditMode) {
                    toggleItemSelection(id);
                } else {
                    openTrackMap(id);
                }
            }

        };
        trackListView.setOnItemClickListener(itemClickListener);

        // 长按事件
        AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> av, View v,
                                           int position, final long id) {
                // Returning false here leaves the long press unconsumed, so the list may still
                // deliver a normal click for it.
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return false;
                }
                FavLongPressDialog mFavLongPressDialog =
                        new FavLongPressDialog(mActivity,
                                               new FavLongPressDialog.ActionListener() {
                                                   @Override
                                                   public void onFirstAction(int type) {
                                                       // The row id, not the position, is cast to int and
                                                       // used as the index passed to adapter.getItem.
                                                       showRenameDialog((int) id);
                                                   }

                                                   @Override
                                                   public void onSecondAction(int type) {
                                                       showInfoDialog((int) id);
                                                   }
                                               });
                mFavLongPressDialog.show();
                // Returning true consumes the long press.
                return true;
            }
        };
        trackListView.setOnItemLongClickListener(itemLongClickListener);
        // Bind the adapter.
        trackListView.setAdapter(adapter);
    }

    /**
     * 绑定title的左右按钮
     */
    private void bindTitleBarListeners() {
        titleBar.setLeftText(R.string.check_all_items);
        titleBar.setRightText(R.string.title_edit);

        // 编辑时左边是全选或者是取消全选，否则返回
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left button has two roles: select-all or cancel-all while editing, and back
                // navigation otherwise.
                if (isEditMode) {
                    toggleSelectAll();
                } else {
                    mNaviFragmentManager.back((Bundle) null);
                }
            }
        });

        // 右边是编辑 要不就是完成
        titleBar.setRightOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleEditMode();
            }

        });
    }

    /**
     * 绑定下方按钮的点击事件
     */
    private void bindDeleteButtonListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 编辑时 删除轨迹
                if (isEditMode) {
                    // The statistic event is recorded on every delete tap, even when nothing is
                    // selected.
                    StatisticManager.onEvent(mContext,
                            "410244",
                            "410244");
                    //判断是否有选中的条目
                    if (!adapter.isSelectionEmpty()) {
                        showDeleteConfirmDialog();
                    } else {
                        showNoSelectionTip();
                    }
                } else {
                    // 开始同步
                    TrackSyncManager.getInstance().startSync2(handler);
                }
            }
        };
        deleteButton.setOnClickListener(clickListener);
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        // Subtitle is updated after refreshAll so its count comes from the list that was just
        // reloaded.
        refreshAll();
        updateSubtitle();
    }

    /**
     * 刷新轨迹列表
     */
    private void refreshTracks() {
        // Reload before notifyDataSetChanged so the list draws the new data rather than the old.
        loadTrajectories();
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取显示的轨迹列表
     */
    private void loadTrajectories() {
        // The list is filled in place by getAllDisplayTrajectory and then handed to the adapter;
        // if the call adds nothing, the adapter gets an empty list.
        ArrayList<NaviTrajectory> outList = new ArrayList<NaviTrajectory>();

        if (AccountHelper.getInstance().isLoggedIn()) {
            // Logged-in users pass the account's bduss and uid; otherwise empty strings are passed
            // in their place.
            TrajectoryControl.getInstance().getAllDisplayTrajectory(AccountHelper.getInstance().getBduss(), AccountHelper.getInstance().getUid(), outList);
        } else {
            TrajectoryControl.getInstance().getAllDisplayTrajectory("", "", outList);
        }

        adapter.setTrajectories(outList);
    }

    /**
     * 更新删除按钮的ui
     */
    private void updateDeleteButton() {
        // The same button serves as delete (red) in edit mode and as sync (blue) otherwise; it is
        // hidden when the user is not logged in and not editing, so sync cannot start without an
        // account.
        if (isEditMode) { // 删除按钮设置为红色按钮
            deleteButton.setText(R.string.cloud_delete);
            deleteButton.setBackgroundColor(ThemeResources
                    .getColor(R.color.common_bottom_text_red_color));
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            // 如果没有登录 就没有同步按钮
            if (AccountHelper.getInstance().isLoggedIn()) {
                deleteButton.setText(R.string.cloud_sync);
                deleteButton.setBackgroundColor(ThemeResources.getColor(R.color.common_bottom_text_blue_color));
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 更新轨迹数量
     */
    private void updateSubtitle() {
        subtitleView.setText(getSubtitleText());
    }

    /**
     * 更新Header
     */
    private void updateTitleBar() {
        // Right-text visibility is changed only outside edit mode, so whatever the last non-edit
        // update set stays in effect while editing.
        if (isEditMode) {
            titleBar.setRightText(R.string.title_finish);

            //标题栏的左边是文字 全选或取消全选
            if (isAllSelected) {
                titleBar.setLeftText(R.string.cancel_all_select);
            } else {
                titleBar.setLeftText(R.string.check_all_items);
            }

            titleBar.setLeftIconVisible(false);
            titleBar.setLeftTextVisible(true);

        } else {
            // 右边是编辑 要不就是完成
            titleBar.setRightText(R.string.title_edit);
            titleBar.setLeftIconVisible(true);
            titleBar.setLeftTextVisible(false);

            // 没有轨迹时隐藏编辑按钮
            if (adapter != null) {
                // With zero tracks the edit button is hidden, so edit mode cannot be entered on an
                // empty list.
                titleBar.setRightTextVisible(adapter.getCount() == 0 ? false : true);
            }
        }
    }

    /**
     * 重命名轨迹
     */
    private void showRenameDialog(int id) {
        StatisticManager.onEvent(mContext, "410246", "410246");
        // The dialog gets the handler, so the rename request and its progress and result come back
        // as messages 12293, 12289 and 12290.
        RenameDialog renameDialog = new RenameDialog(mActivity,
                (NaviTrajectory) adapter.getItem(id), handler);
        renameDialog.show();
    }

    private void showInfoDialog(int id) {
        PoiRemoveDialog poiRemoveDialog = new PoiRemoveDialog(mActivity,
                (NaviTrajectory) adapter.getItem(id), handler);
        poiRemoveDialog.show();
    }

    /**
     * 异步删除轨迹
     */
    private void deleteSelectedTracks() {
        StatisticManager.onEvent(mContext, "410245", "410245");
        // The mode flag is cleared on the worker thread that calls this; the actual delete request
        // is dispatched later from handler message 6.
        isEditMode = false;
        handler.sendEmptyMessage(6);
    }

    public Set<String> getSelectedTracks() {
        // Returns the adapter's selection set directly; message 6 passes it to
        // TrackSyncManager.deleteTracks.
        return adapter.getSelectedUuids();
    }

    /**
     * 删除提醒弹窗
     */
    private void showDeleteConfirmDialog() {
        new AlertDialogBuilder(mActivity)
                .setMessage(R.string.alert_delete)
                .setNegativeButton(R.string.alert_cancel)
                .setPositiveButton(R.string.alert_confirm)
                .build()
                .setConfirmListener(new AlertDialog.ClickListener() {
                    @Override
                    public void onClick() {
                        // The worker thread only clears the mode flag and posts message 6, so the
                        // delete itself starts on the handler's thread.
                        new Thread(new Runnable() {
                            public void run() {
                                deleteSelectedTracks();
                            }
                        }).start();
                    }
                })
                .show();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed while editing: it only leaves edit mode and redraws, and the selection
        // in the adapter is kept. isAllSelected is not reset here; toggleEditMode resets it the
        // next time edit mode is entered.
        boolean isViewHandled = true;
        if (isEditMode) {
            isEditMode = false;
            adapter.setEditMode(isEditMode);
            refreshTracks();
            updateTitleBar();
            updateDeleteButton();
        } else {
            isViewHandled = super.onBackPressed();
        }
        return isViewHandled;
    }

    public void showNoSelectionTip() {
        TipTool.onCreateToastDialog(mActivity,
                R.string.no_select_track_point);
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // Reapplies theme resources that were read once, then refresh redraws the rows, subtitle
        // and buttons with the new style.
        titleBar.updateStyle();
        trackListView.setDivider(ThemeResources.getDrawable(R.drawable.divide_list));
        contentView.setBackgroundColor(ThemeResources.getColor(R.color.common_list_bg_color));
        refresh();
    }

    @Override
    protected void onUpdateOrientation(int newOrientation) {
    }

    /**
     * 进度条对话框
     */
    private void initProgressDialog() {
        // Uses the activity's shared wait dialog; cancelling it by the user also cancels a running
        // sync.
        progressDialog = mActivity.getWaitProgressDialog();
        progressDialog.setTipText(ThemeResources.getString(R.string.track_syning));
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                TrackSyncManager.getInstance().cancelSync2();
            }
        });
    }

    public void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void updateProgressMessage(String m) {
        // Text is changed only while the dialog is showing, so the handler calls
        // showProgressDialog before updateProgressMessage.
        if (progressDialog != null && progressDialog.isShowing() && m != null) {
            progressDialog.setTipText(m);
        }
    }

    private void refreshAll() {
        // The adapter gets the new mode before the list reloads, so notifyDataSetChanged draws the
        // rows in that mode. The title bar is updated after the reload, so it reads the count
        // from the current load.
        adapter.setEditMode(isEditMode);
        updateDeleteButton();
        refreshTracks();
        updateTitleBar();
    }

    private void toggleEditMode() {
        // Entering edit mode always starts with isAllSelected false, so the left title reads
        // select-all.
        isEditMode = !isEditMode;

        if (isEditMode) {
            isAllSelected = false;

            StatisticManager.onEvent(mContext,
                    "410241",
                    "410241");
        } else {
            StatisticManager.onEvent(mContext,
                    "410243",
                    "410243");
        }

        refreshAll();

        if (!isEditMode) {
        }
    }

    /**
     * Flips between selecting every row and clearing the selection, then redraws the title text
     * and the rows.
     */
    private void toggleSelectAll() {
        isAllSelected = !isAllSelected;
        if (isAllSelected) {
            adapter.selectAll();
            StatisticManager.onEvent(mContext,
                    "410242",
                    "410242");
        } else {
            adapter.clearSelection();
        }

        updateTitleBar();
        refreshTracks();
    }

    private void toggleItemSelection(long id) {
        // If all rows were selected, any tap removes one, so the flag is cleared without asking
        // the adapter. Otherwise the adapter is checked after the toggle: with 3 rows and 2
        // already selected, tapping the third selects it, isAllSelected becomes true and the left
        // title turns into cancel-all.
        if (isAllSelected) {
            isAllSelected = false;
            adapter.toggleSelection(id);
        } else {
            adapter.toggleSelection(id);

            if (adapter.isAllSelected()) {
                isAllSelected = true;
            }
        }
        updateTitleBar();
        refreshTracks();
    }

    private void openTrackMap(long id) {
        StatisticManager.onEvent(mContext,
                "410247",
                "410247");
        // A null item or a non-zero result from loadGpsList both show the file-error toast; the
        // map fragment opens only when the GPS points loaded and the trajectory goes into the
        // arguments under KEY_TRACK.
        NaviTrajectory mNaviTrajectory = (NaviTrajectory) adapter.getItem((int) id);
        if (mNaviTrajectory == null) {
            TipTool.onCreateToastDialog(mContext, R.string.track_file_error);
        } else {
            if (TrajectoryControl.getInstance().loadGpsList(mNaviTrajectory.mUUID) != 0) {
                TipTool.onCreateToastDialog(mContext, R.string.track_file_error);
            } else {
                Bundle args = new Bundle();
                args.putSerializable("KEY_TRACK", mNaviTrajectory);
                mNaviFragmentManager.showFragment(87, args);
            }
        }
    }

    private void showSyncError(int errorNo, int id) {
        String errorStr = TrackSyncManager.getInstance().getErrorMessage(errorNo, id);
        showToast(errorStr);
    }

    private void handleSyncResult(int syncType, int status) {
        // Dismiss and refresh happen before the toast, so the list and sync time shown are up to
        // date whatever the status.
        dismissProgressDialog();
        refresh();

        String resultMsg = TrackSyncManager.getInstance().getSyncMessage(syncType, status);
        showToast(resultMsg);
        // 结果为3时登出
        if (syncType == 3) {
            LoginManager.getInstance().logout();
        }
    }

    private String getSubtitleText() {
        int favCount = 0;
        if (adapter != null) {
            favCount = adapter.getCount();
        }

        // NO_YET_SYN is the default when no sync time is stored, and it selects the never-synced
        // text. For example, 3 tracks with no stored time format track_info_no_syn with 3; once a
        // time is stored, track_info_syn gets 3 and that time.
        String syncTime = PreferenceHelper.getInstance(mContext.getApplicationContext()).getString("TRACK_SYN_TIME", "NO_YET_SYN");

        if ("NO_YET_SYN".equals(syncTime)) {
            return String.format(ThemeResources.getFormattedString(R.string.track_info_no_syn, favCount));
        } else {
            return String.format(ThemeResources.getFormattedString(R.string.track_info_syn, favCount, syncTime));
        }
    }

    private void showToastById(int resId) {
        // A resource id of 0 is skipped, so callers can pass 0 to show nothing.
        if (resId != 0) {
            TipTool.onCreateToastDialog(mContext, ThemeResources.getString(resId));
        }
    }

    private void showToast(String message) {
        // Skips null text, so a null message from TrackSyncManager shows no toast.
        if (message != null) {
            TipTool.onCreateToastDialog(mContext, message);
        }
    }

    /**
     * Holds the fragment only through a WeakReference so queued messages do not keep it alive;
     * once it has been collected, every message is ignored.
     */
    public static class TrackHandler extends Handler {
        private WeakReference<TrackFragment> fragmentRef;

        public TrackHandler(TrackFragment frag) {
            fragmentRef = new WeakReference<TrackFragment>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            TrackFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 12289:
                        // Show comes first because updateProgressMessage changes text only on a
                        // visible dialog.
                        fragment.showProgressDialog();
                        fragment.updateProgressMessage(ThemeResources.getString(R.string.track_rename));
                        break;
                    case 12290:
                        // arg1是状态码
                        fragment.dismissProgressDialog();

                        if (msg.arg1 == 0) {
                            fragment.showToastById(R.string.track_rename_sucess);
                        } else {
                            fragment.showToastById(R.string.track_rename_fail);
                        }
                        // 重命名之后自动刷新
                        fragment.refreshTracks();
                        break;
                    case 12292:
                        // 取消选择
                        fragment.adapter.clearSelection();
                        // refresh (not only refreshTracks) so the title bar, delete button and
                        // subtitle also match the cleared selection.
                        fragment.refresh();
                        break;
                    case 4098:
                        fragment.handleSyncResult(msg.arg1, msg.arg2);
                        break;
                    case 4099:
                        // arg1 is the number of tracks done and arg2 the total; for example 2 and
                        // 5 are formatted into track_syn_count as the dialog text.
                        int sucCount = msg.arg1;
                        int all = msg.arg2;
                        String format = ThemeResources.getString(R.string.track_syn_count);
                        String message = String.format(format, sucCount, all);
                        fragment.updateProgressMessage(message);
                        break;
                    case 4097:
                        fragment.showProgressDialog();
                        fragment.updateProgressMessage(ThemeResources.getString(R.string.track_syning));
                        break;
                    case 4100:
                        // arg1 is the error number and arg2 an id; TrackSyncManager turns them
                        // into the toast text.
                        fragment.showSyncError(msg.arg1, msg.arg2);

                        break;
                    case 6:
                        // Runs on this handler's thread after the confirm dialog's worker posted
                        // message 6; passing this handler lets the deletes report back, such as
                        // message 12294 per track.
                        Set<String> delTracks = fragment.getSelectedTracks();
                        if(delTracks != null) {
                            TrackSyncManager.getInstance().deleteTracks(delTracks, this);
                        }
                        break;
                    case 12294:
                        String id = (String) msg.obj;
                        // A return of -1 shows the failure toast, but the list is refreshed either
                        // way so the rows match what was actually deleted.
                        int ret = TrackSyncManager.getInstance().deleteTrack(id);
                        if (ret == -1) {
                            fragment.showToastById(R.string.track_delete_fail);
                        }
                        // 刷新数据
                        fragment.refresh();
                        break;
                    case 12293:
                        // obj must be a TrackSyncManager.RenameRequest; passing this handler lets
                        // the rename report progress and result as messages 12289 and 12290.
                        TrackSyncManager.RenameRequest info = (TrackSyncManager.RenameRequest) msg.obj;
                        TrackSyncManager.getInstance().renameTrack(info, this);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
