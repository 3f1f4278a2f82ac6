/*
 * Shows the car-mode favorites list, where positions 0 and 1 are handled as the home and company
 * rows and later rows are saved places. The user can open an entry, start a cloud sync, or switch
 * into an edit mode for multi-select deletion. Data flows from the shared FavoriteModel into a
 * FavoriteAdapter through loadFavoriteData, sorted by name, and refreshView re-reads it and
 * redraws the subtitle and title bar after changes. Sync and batch delete run in FavController,
 * which reports back through the handler; those messages show or dismiss the wait dialog and
 * refresh the list. The editMode and allSelected flags are mirrored into the adapter and decide
 * what the title bar buttons and list taps do.
 */
package com.baidu.navi.fragment.carmode;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.adapter.FavoriteAdapter;
import com.baidu.navi.core.FavController;
import com.baidu.navi.core.LoginManager;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.WaitProgressDialog;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.model.datastruct.FavoriteSearchPoi;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Lifecycle order matters here: onAttach sets favoriteModel before onCreate builds the adapter,
 * because initAdapter immediately loads data from that model.
 */
public class CarModeFavoriteFragment extends ContentFragment {
    /**
     * Fetched in onAttach; both the list contents and the POI handed to the search page pass
     * through this model.
     */
    protected FavoriteModel favoriteModel;
    /**
     * Recreated by initAdapter; rows 0 and 1 are the fixed entries and favorites start at row 2.
     */
    protected FavoriteAdapter adapter;
    // 同步提示框
    private WaitProgressDialog syncDialog;
    private ViewGroup contentView;
    /**
     * True while multi-select deletion is active; copied to the adapter with setEditState and read
     * by the click handlers to choose between selecting and opening.
     */
    private boolean editMode;
    /**
     * Decides whether the left title button reads select-all or cancel-all; kept in step with the
     * adapter by toggleSelectAll and toggleItemSelection.
     */
    private boolean allSelected;
    private ListView listView;
    private TextView deleteView;
    // 子标题
    private TextView subtitleView;
    private CommonTitleBar titleBar;
    /**
     * Receives FavController callbacks for sync and deletion; the no-argument Handler binds to the
     * looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 8193 and 515 both reuse the single wait dialog and only swap its tip text.
                case 8193:
                    showSyncDialog();
                    showSyncMessage(ThemeResources.getString(R.string.fav_syncing));
                    break;
                // arg1 carries the sync result code that showSyncResult maps to a message.
                case 8194:
                    showSyncResult(msg.arg1);
                    refreshView();
                    break;
                case 515:
                    showSyncDialog();
                    showSyncMessage(ThemeResources.getString(R.string.fav_delete_poi));
                    break;
                // arg1 is used directly as an adapter position, so it must already count the two
                // leading rows.
                case 517:
                    deleteFavorite(msg.arg1);
                    break;
                // Finishes a batch delete: the adapter leaves edit state, its selection is
                // cleared, the dialog closes and the list is redrawn.
                case 516:
                    adapter.setEditState(false);
                    adapter.clearSelected();
                    dismissSyncDialog();
                    refreshView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示同步成功失败的结果提示
     */
    private void showSyncResult(int arg) {
        dismissSyncDialog();
        refreshView();
        // showToast ignores a resource id of 0, so a result code without a message shows no toast.
        int resId = FavController.getInstance().getSyncResultStringRes(arg);
        showToast(resId);
        // Result code 3 is also passed on to the login manager's sync-error handling after the
        // toast.
        if (arg == 3) {
            LoginManager.getInstance().handleSyncError();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, so favoriteModel is already set when initAdapter loads data.
        initAdapter();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        contentView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_favorite, null, false);
        initViews();
        return contentView;
    }

    private void initViews() {
        deleteView = (TextView) contentView.findViewById(R.id.delect_view);
        listView = (ListView) contentView.findViewById(R.id.fav_vertical_list_view);
        titleBar = (CommonTitleBar) contentView.findViewById(R.id.fav_title_bar);
        subtitleView = (TextView) contentView.findViewById(R.id.subtitle_textview);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        favoriteModel = (FavoriteModel) NaviDataEngine.getInstance().getModel("UserDataModel");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause; the refresh re-reads the model each time the page comes back to the
        // front.
        FavController.getInstance().registerSyncObserver();
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any running sync is cancelled, as the dialog's cancel listener also does, before the
        // observer registered in onResume is removed.
        FavController.getInstance().cancelSync();
        FavController.getInstance().unregisterSyncObserver();
    }

    @Override
    protected void onInitView() {
        // Relies on the views found in onCreateContentView and the adapter built in onCreate;
        // initListeners attaches that adapter to the list.
        initTitleBar();
        initSyncDialog();
        initListeners();
        initDeleteListener();
    }

    private void initTitleBar() {
        titleBar.setLeftText(R.string.carmode_sync);
        titleBar.setRightText(R.string.title_edit);
        // The left button does select-all in edit mode and cloud sync otherwise; updateTitleBar
        // changes its label to match.
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    StatisticManager.onEvent(mContext, "410227", "410227");
                    toggleSelectAll();
                } else {
                    StatisticManager.onEvent(mContext, "410240", "410240");
                    // 请求同步
                    FavController.getInstance().startSync(handler);
                }
            }
        });

        // The right button enters edit mode the first time and then acts as delete; edit mode is
        // left through back or a finished delete.
        titleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) {
                    toggleEditMode();
                } else {
                    handleDeleteClick();
                }
            }
        });
    }

    private void initDeleteListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped, so one burst of taps cannot open two confirm
                // dialogs or start two syncs.
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (editMode) {
                    handleDeleteClick();
                } else {
                    // 请求同步
                    FavController.getInstance().startSync(handler);
                }
            }
        };
        deleteView.setOnClickListener(listener);
    }

    private void handleDeleteClick() {
        // With nothing selected, a tip is shown instead of the confirm dialog.
        if (!adapter.isSelectionEmpty()) {
            showDeleteConfirmDialog();
        } else {
            showNoSelectionTip();
        }
    }

    private void toggleEditMode() {
        // Entering edit mode always resets allSelected to false; the adapter receives both flags
        // before the redraw.
        editMode = !editMode;
        if (editMode) {
            allSelected = false;
            StatisticManager.onEvent(mContext, "410230", "410230");
        } else {
            StatisticManager.onEvent(mContext, "410228", "410228");
        }
        adapter.setEditState(editMode);
        adapter.setAllSelected(allSelected);
        refreshView();
    }

    private void toggleSelectAll() {
        // Only the title bar and list are refreshed, since selection does not change the subtitle
        // count.
        allSelected = !allSelected;
        adapter.setAllSelected(allSelected);
        updateTitleBar();
        refreshAdapter();
    }

    private void showDeleteConfirmDialog() {
        // Deletion runs only on the confirm button; cancelling leaves edit mode and the selection
        // untouched.
        new AlertDialogBuilder(mActivity).setMessage(R.string.alert_delete).setNegativeText(R.string.alert_cancel)
                .setPositiveText(R.string.alert_confirm).build().setOnConfirmListener(new AlertDialog.ClickListener() {
            @Override
            public void onClick() {
                deleteSelected();
            }
        }).show();
    }

    private void showNoSelectionTip() {
        TipTool.onCreateToastDialog(mActivity, R.string.no_select_point);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(final boolean dayStyle) {
        // 更新日夜模式
        titleBar.updateStyle();
        // The height is set after setDivider because ListView resets the divider height from the
        // new drawable.
        listView.setDivider(new ColorDrawable(ThemeResources
                .getColor(R.color.carmode_common_divide_line)));
        listView.setDividerHeight(2);
        contentView.setBackgroundColor(ThemeResources.getColor(R.color.carmode_common_bg));
        refreshView();
    }

    private void initListeners() {
        // Returning true consumes the long press so the list does not also treat it as a normal
        // item click.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });

        // 设置点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editMode) {
                    // The id is narrowed to int before widening back to long, so only its low 32
                    // bits are used.
                    toggleItemSelection((long) (int) id);
                } else {
                    handleItemClick((long) (int) id);
                }
            }
        });

        // Adapter actions deliver a plain position and, outside edit mode, open the FavController
        // detail page instead of the search page used by row clicks.
        adapter.setOnItemActionListener(new FavoriteAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int pos) {
                if (editMode) {
                    toggleItemSelection((long) pos);
                } else {
                    openFavoriteAt(pos);
                }
            }
        });

        listView.setAdapter(adapter);
    }

    private void handleItemClick(long position) {
        // For rows 0 and 1, a null item opens the point selection page with action 4 for row 0 or
        // 5 for row 1.
        Object clickedItem = adapter.getItem((int) position);

        if (position == 0L) {// 家
            if (clickedItem == null) {
                selectHomeAddress();
            } else {
                RoutePlanNode node = (RoutePlanNode) clickedItem;
                openRoutePlanNode(node);
            }
        } else if (position == 1L) {// 公司
            if (clickedItem == null) {
                selectCompanyAddress();
            } else {
                RoutePlanNode node = (RoutePlanNode) clickedItem;
                openRoutePlanNode(node);
            }
        } else {
            FavoriteListData favData = (FavoriteListData) adapter.getItem((int) position);

            // Later rows hold FavoriteListData; the full POI is looked up by mFavKey and a null
            // result shows a file error tip.
            FavoriteSearchPoi poi = BNFavoriteManager.getInstance().getFavoriteSearchPoi(
                    favData.mFavKey);

            if (poi == null) {
                TipTool.onCreateToastDialog(mContext, R.string.fav_file_error);
            } else {
                openSearchPoi(poi);
            }
        }
    }

    private void openRoutePlanNode(RoutePlanNode node) {
        // The fixed rows hold a RoutePlanNode, which is copied into a FavoriteSearchPoi; its
        // single geo point serves as both view point and guide point.
        FavoriteSearchPoi poi = new FavoriteSearchPoi();
        poi.mName = node.mName;
        poi.mAddress = node.mDescription;
        poi.mViewPoint = node.mGeoPoint;
        poi.mGuidePoint = node.mGeoPoint;
        openSearchPoi(poi);
    }

    private void openSearchPoi(FavoriteSearchPoi poi) {
        StatisticManager.onEvent(mContext, "410239", "410239");

        // The POI is handed over through the shared model; the bundle carries only the incoming
        // type.
        favoriteModel.setFavoriteSearchPoi(poi);
        Bundle bundle = new Bundle();
        bundle.putInt("incoming_type", 85);
        mNaviFragmentManager.showFragment(33, bundle);
    }

    private void toggleItemSelection(long id) {
        // Rows 0 and 1 cannot be selected; any other row maps to favorite index id minus 2, so row
        // 5 toggles favorite 3.
        if (id >= 2L) {
            // Unselecting an item while all were selected clears allSelected; otherwise the flag
            // is set only once the adapter reports every item selected.
            if (allSelected) {
                allSelected = false;
                adapter.toggleSelected(id - 2L);
            } else {
                adapter.toggleSelected(id - 2L);
                if (adapter.isAllSelected()) {
                    allSelected = true;
                }
            }
            updateTitleBar();
            refreshAdapter();
        }
    }

    private void selectCompanyAddress() {
        openSelectPointPage(5);
    }

    private void selectHomeAddress() {
        openSelectPointPage(4);
    }

    public void openSelectPointPage(int selectPointAction) {
        Bundle bundle = new Bundle();

        // selectPointAction is 4 from selectHomeAddress and 5 from selectCompanyAddress.
        bundle.putInt("from_Fragment", 81);

        bundle.putInt("select_point_action", selectPointAction);
        mNaviFragmentManager.showFragment(34, bundle);
    }

    private void openFavoriteAt(int position) {
        FavController.FavoriteItem favdata;
        // Rows 0 and 1 take FavController's family and company items; other rows convert the
        // adapter's FavoriteListData.
        if (position == 0) {
            favdata = FavController.getInstance().getFamilyItem();
        } else if (position == 1) {
            favdata = FavController.getInstance().getCompanyItem();
        } else {
            FavoriteListData listData = (FavoriteListData) adapter.getItem(position);
            favdata = FavController.getInstance().toFavItem(listData);
        }
        openFavoriteData(favdata);
    }

    private void openFavoriteData(FavController.FavoriteItem favdata) {
        // The chosen item is stored on FavController before the page is shown, and no bundle is
        // passed.
        FavController.getInstance().setSelectedFav(favdata);
        mNaviFragmentManager.showFragment(89, null);
    }

    private void deleteFavorite(int id) {
        FavoriteListData data = (FavoriteListData) adapter.getItem(id);
        // The list is redrawn whether or not deletion succeeded; a failure also shows a toast.
        boolean ret = FavController.getInstance().deleteFav(data.mFavKey);
        if (!ret) {
            showToast(R.string.fav_delete_fail);
        }
        refreshView();
    }

    private void deleteSelected() {
        // editMode is cleared at once, but the adapter's edit state and selection are reset only
        // when the handler later receives 516.
        editMode = false;
        Set<String> delFavKeys = getSelectedKeys();
        if (delFavKeys != null) {
            FavController.getInstance().deleteFavs(delFavKeys, handler);
        }
    }


    private void initAdapter() {
        // An existing adapter's selected keys carry over to the new one; on the first call the
        // adapter is null and the selection starts empty.
        HashSet<String> delList = new HashSet<>();
        if (adapter != null) {
            // 获取待删除列表
            delList = adapter.getSelectedKeys();
        }

        adapter = new FavoriteAdapter(mContext);
        adapter.setEditState(editMode);
        adapter.setSelectedKeys(delList);
        loadFavoriteData();
    }

    private void hideDeleteView() {
        deleteView.setVisibility(View.GONE);
    }

    /**
     * 更新副标题
     */
    private void updateSubtitle() {
        subtitleView.setText(getSubtitleText());
    }

    private void initSyncDialog() {
        syncDialog = mActivity.getWaitProgressDialog();
        syncDialog.setTipText(ThemeResources.getString(R.string.fav_syncing));
        // Cancelling the dialog, for example with back, also cancels the sync.
        syncDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FavController.getInstance().cancelSync();
            }
        });
    }

    /**
     * 显示同步框
     */
    public void showSyncDialog() {
        // The isShowing checks keep repeated handler messages from showing an open dialog again or
        // dismissing a closed one.
        if (syncDialog != null && !syncDialog.isShowing())
            syncDialog.show();
    }

    /**
     * 消失同步框
     */
    public void dismissSyncDialog() {
        if (syncDialog != null && syncDialog.isShowing())
            syncDialog.dismiss();
    }

    /**
     * 显示同步框提示信息
     */
    public void showSyncMessage(String str) {
        // Text changes only while the dialog is open, which is why messages 8193 and 515 show it
        // first.
        if (syncDialog != null && syncDialog.isShowing() && null != str) {
            syncDialog.setTipText(str);
        }
    }

    /**
     * 刷新视图显示
     */
    public void refreshView() {
        // The adapter is reloaded first so the subtitle count and the Edit button test read the
        // new data.
        refreshAdapter();
        updateSubtitle();
        updateTitleBar();
        hideDeleteView();
    }

    /**
     * 更新标题,删除多选时才可删除
     */
    private void updateTitleBar() {
        // In edit mode the left label follows allSelected; outside it, Edit appears only when
        // favorites exist and Sync only when logged in.
        if (editMode) {
            titleBar.setRightText(R.string.cloud_delete);
            if (allSelected) {
                titleBar.setLeftText(R.string.cancel_all_select);
            } else {
                titleBar.setLeftText(R.string.check_all_items);
            }
            titleBar.setLeftIconVisible(false);
            titleBar.setLeftTextVisible(true);
        } else {
            if (hasEditableItems()) {
                titleBar.setRightText(R.string.title_edit);
                titleBar.setRightTextVisible(true);
            } else {
                titleBar.setRightTextVisible(false);
            }
            if (AccountHelper.getInstance().isLoggedIn()) {
                titleBar.setLeftTextVisible(true);
                titleBar.setLeftText(R.string.carmode_sync);
            } else {
                titleBar.setLeftTextVisible(false);
            }
            titleBar.setLeftIconVisible(false);
        }
    }

    /**
     * 是否存在可编辑,及非家/公司地址的收藏项
     */
    private boolean hasEditableItems() {
        return adapter.hasFavorites();
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves edit mode and is consumed; only a back press outside edit mode reaches
        // the parent handler.
        if (editMode) {
            editMode = false;
            adapter.setEditState(editMode);
            // 刷新数据
            refreshAdapter();
            updateTitleBar();
            hideDeleteView();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * 获取子标题
     */
    public String getSubtitleText() {
        // 获取全部收藏数量
        int favNum = 0;
        if (adapter != null) {
            // The two fixed rows are subtracted, so 7 rows give 5 favorites.
            favNum = adapter.getCount() - 2;
        }
        // 获取最近一次同步时间
        String time = PreferenceHelper.getInstance(mContext.getApplicationContext()).getString(
                "FAVORITY_SYN_TIME", "NO_YET_SYN");
        return ("NO_YET_SYN".equals(time) ?
                String.format(ThemeResources.getFormattedString(R.string.fav_info_no_syn,
                        new Object[]{favNum})) :
                String.format(ThemeResources.getFormattedString(R.string.fav_info, favNum, time)));
    }

    protected void showToast(int id) {
        // Zero is treated as no message.
        if (id != 0) {
            TipTool.onCreateToastDialog(mContext, ThemeResources.getString(id));
        }
    }

    /**
     * 刷新listview数据
     */
    protected void refreshAdapter() {
        loadFavoriteData();
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载收藏数据
     */
    protected void loadFavoriteData() {
        // The list returned by the model is sorted in place by name; a null or empty list skips
        // sorting but is still passed to the adapter.
        ArrayList<FavoriteListData> data = favoriteModel.getFavDataList();
        if (null != data && data.size() > 0) {
            FavController.NameComparator comparator = new FavController.NameComparator();
            Collections.sort(data, comparator);
        }
        adapter.setFavorites(data);
        adapter.updateItems();
    }

    /**
     * 获取删除数据
     */
    protected Set<String> getSelectedKeys() {
        // The selection is kept as keys, not positions, so it stays valid after the list is
        // reloaded and re-sorted.
        return adapter.getSelectedKeys();
    }

}
