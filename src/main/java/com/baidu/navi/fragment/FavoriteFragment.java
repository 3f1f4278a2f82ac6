/*
 * Shows the user's favorite places in a list whose first two rows are the home and company
 * entries, and lets the user open an entry, select entries for bulk deletion, or start a cloud
 * sync. Favorites come from the FavoriteModel fetched in onAttach and are sorted by name and
 * handed to a FavoriteAdapter on every list refresh. refreshViews then re-renders the list,
 * subtitle, title bar and bottom button from the editMode and allSelected flags. Sync and deletion
 * go through FavController, which reports back by posting messages to the handler field; the
 * handler shows or dismisses the wait dialog and refreshes. The sync observer is registered in
 * onResume, and in onPause any running sync is cancelled and the observer removed.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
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

import com.baidu.navi.adapter.FavoriteAdapter;
import com.baidu.navi.core.FavController;
import com.baidu.navi.core.LoginManager;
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

public class FavoriteFragment extends ContentFragment {

    /**
     * Positions 0 and 1 are the home and company rows and favorites start at 2, so selection
     * indices are position minus 2 and the favorite count is getCount() minus 2.
     */
    protected FavoriteAdapter adapter;
    /**
     * Switched by the right title button and cleared by back press and deleteSelected; it decides
     * what the title buttons, bottom button and row clicks do.
     */
    private boolean editMode;
    /**
     * Tracks whether every favorite is selected; reset on entering edit mode and recomputed in
     * toggleItemSelection after each tap.
     */
    private boolean allSelected;

    private ViewGroup rootView;

    private ListView listView;

    private CommonTitleBar titleBar;
    private TextView subtitleView;
    private TextView deleteView;
    /**
     * The activity's wait dialog, assigned only in onInitView, so the show, dismiss and update
     * helpers all check it for null.
     */
    private WaitProgressDialog syncDialog;
    protected FavoriteModel favoriteModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate in the fragment lifecycle, so favoriteModel is already set
        // when initAdapter loads the data.
        initAdapter();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Inflated without a parent; findViews must run afterwards because it looks up every child
        // view inside rootView.
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_favorite, null, false);

        findViews();
        return rootView;
    }

    private void findViews() {
        deleteView = (TextView) rootView.findViewById(R.id.delect_view);
        listView = (ListView) rootView.findViewById(R.id.fav_vertical_list_view);
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.fav_title_bar);
        subtitleView = (TextView) rootView.findViewById(R.id.subtitle_textview);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fetched by the key "UserDataModel" from the engine singleton; the cast assumes that key
        // holds a FavoriteModel.
        favoriteModel = (FavoriteModel) NaviDataEngine.getInstance().getModel(
                "UserDataModel");
    }

    @Override
    public void onResume() {
        super.onResume();
        FavController.getInstance().registerSyncObserver();
        refreshViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A sync still running is cancelled before the observer is dropped, so no sync continues
        // while the page is hidden.
        FavController.getInstance().cancelSync();
        FavController.getInstance().unregisterSyncObserver();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    protected void onInitView() {
        // initListView attaches the adapter built in onCreate, and initBottomButton's listener
        // relies on handler and the adapter being in place.
        initTitleBar();
        initSyncDialog();
        initListView();
        initBottomButton();
    }

    private void initTitleBar() {

        titleBar.setLeftText(R.string.check_all_items);
        titleBar.setRightText(R.string.title_edit);

        titleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left slot does two jobs: in edit mode it toggles select-all, otherwise it
                // navigates back; updateTitleBar shows text or the back icon to match.
                if (editMode) {
                    StatisticManager.onEvent(mContext,
                            "410227",
                            "410227");
                    // 全选
                    toggleSelectAll();
                } else {
                    // 返回
                    mNaviFragmentManager.goBack((Bundle) null);
                }

            }
        });

        titleBar.setRightOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

    }

    private void initBottomButton() {
        View.OnClickListener buttonListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped so a second confirm dialog or a second sync is not
                // started.
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }

                // One button serves as delete in edit mode and as cloud sync otherwise;
                // updateBottomButton hides it outside edit mode when the user is not logged in, so
                // sync is reachable only while signed in.
                if (editMode) {
                    if (!adapter.isSelectionEmpty()) {
                        StatisticManager.onEvent(mContext,
                                "410229",
                                "410229");
                        showDeleteConfirm();
                    } else {
                        showNoSelectToast();
                    }
                } else {

                    StatisticManager.onEvent(mContext,
                            "410240",
                            "410240");
                    // Progress and the result come back as messages to handler.
                    FavController.getInstance().startSync(handler);
                }
            }

        };
        deleteView.setOnClickListener(buttonListener);
    }

    private void toggleEditMode() {
        editMode = !editMode;

        if (editMode) {
            // Entering edit mode always begins with nothing marked as all selected; both flags are
            // pushed to the adapter before the full refresh.
            allSelected = false;
            StatisticManager.onEvent(mContext,
                    "410228",
                    "410228");
        } else {
            StatisticManager.onEvent(mContext,
                    "410230",
                    "410230");
        }

        adapter.setEditState(editMode);
        adapter.setAllSelected(allSelected);

        refreshViews();
    }

    private void toggleSelectAll() {
        // With allSelected false a tap selects every favorite, and updateTitleBar swaps the left
        // label to the cancel-all text; a second tap reverses both.
        allSelected = !allSelected;
        adapter.setAllSelected(allSelected);

        updateTitleBar();
        refreshList();
    }

    private void showDeleteConfirm() {
        AlertDialogBuilder dialog = new AlertDialogBuilder(mActivity)
                .setMessage(R.string.alert_delete)
                .setNegativeButton(R.string.alert_cancel)
                .setPositiveButton(R.string.alert_confirm).build();

        // Deletion starts only from the confirm button; cancelling leaves selection and edit mode
        // unchanged.
        dialog.setConfirmListener(new AlertDialog.ClickListener() {
            @Override
            public void onClick() {
                deleteSelected();
            }
        });

        dialog.show();
    }

    private void showNoSelectToast() {
        TipTool.onCreateToastDialog(mActivity, R.string.no_select_point);
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        titleBar.updateStyle();
        // Divider and background are read again from ThemeResources on a day or night switch, then
        // refreshViews rebuilds the rows.
        listView.setDivider(ThemeResources.getDrawable(R.drawable.divide_list));
        rootView.setBackgroundColor(ThemeResources.getColor(R.color.common_list_bg_color));
        refreshViews();
    }

    private void initListView() {
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so a long press does nothing and is not
                // also delivered as a click.
                return true;
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the adapter position, so selection and opening both work
                // in position terms.
                if (editMode) {
                    toggleItemSelection((int) id);
                } else {
                    onListItemClicked((int) id);
                }
            }
        });

        // The adapter's own per-row action opens items through FavController and page 89, whereas
        // row clicks go to the POI detail page.
        adapter.setOnItemActionListener(new FavoriteAdapter.OnItemActionListener() {

            @Override
            public void onItemAction(int pos) {
                if (editMode) {
                    toggleItemSelection(pos);
                } else {
                    openFavoriteAt(pos);
                }
            }
        });

        listView.setAdapter(adapter);
    }

    private void onListItemClicked(long id) {
        // A null home or company item means it is not set yet, so the point picker opens instead;
        // otherwise the stored node is shown as a POI.
        if (id == 0) {
            Object obj = adapter.getItem((int) id);
            if (obj == null) {
                openHomePicker();
            } else {
                RoutePlanNode node = (RoutePlanNode) obj;
                openRoutePlanNode(node);
            }
            return;
        } else if (id == 1) {
            Object obj = adapter.getItem((int) id);
            if (obj == null) {
                openCompanyPicker();
            } else {
                RoutePlanNode node = (RoutePlanNode) obj;
                openRoutePlanNode(node);
            }
            return;
        }

        // Any other row is resolved to a full POI by its mFavKey; a null result means the record
        // could not be read, and only a toast is shown.
        FavoriteListData favData = ((FavoriteListData) adapter.getItem((int) id));
        FavoriteSearchPoi poi = BNFavoriteManager
                .getInstance().getFavoriteSearchPoi(favData.mFavKey);
        if (poi == null) {
            TipTool.onCreateToastDialog(mContext, R.string.fav_file_error);
            return;
        }
        openPoiDetail(poi);

    }

    private void openRoutePlanNode(RoutePlanNode node) {
        // The node has one geo point, so it serves as both the view point and the guide point.
        FavoriteSearchPoi poi = new FavoriteSearchPoi();
        poi.mName = node.mName;
        poi.mAddress = node.mDescription;
        poi.mViewPoint = node.mGeoPoint;
        poi.mGuidePoint = node.mGeoPoint;
        openPoiDetail(poi);

    }

    private void toggleItemSelection(long id) {
        // the first two rows (home and company) cannot be selected
        if (id >= 2) {
            if (allSelected) {
                allSelected = false;
                adapter.toggleSelected(id - 2);
            } else {
                adapter.toggleSelected(id - 2);
                if (adapter.isAllSelected()) {
                    allSelected = true;
                }
            }
            updateTitleBar();
            refreshList();

        }

    }

    private void openPoiDetail(FavoriteSearchPoi poi) {
        StatisticManager.onEvent(mContext, "410239",
                "410239");

        // The POI is placed on the shared model before page 33 opens, with incoming_type 85 in the
        // bundle.
        favoriteModel.setFavoriteSearchPoi(poi);
        Bundle bn = new Bundle();
        bn.putInt("incoming_type", 85);
        mNaviFragmentManager.openPage(33, bn);

    }

    private void openCompanyPicker() {
        openSelectPointPage(5);

    }

    private void openHomePicker() {
        openSelectPointPage(4);

    }

    /**
     * Callers pass 4 for the home picker and 5 for the company picker; page 51 also gets this
     * fragment's code 81 under from_Fragment.
     */
    public void openSelectPointPage(int pickAction) {
        Bundle bn = new Bundle();
        bn.putInt("from_Fragment", 81);
        bn.putInt("select_point_action", pickAction);
        mNaviFragmentManager.openPage(51, bn);
    }

    private void openFavoriteAt(int pos) {
        FavController.FavoriteItem favdata = null;
        // Rows 0 and 1 come from FavController's family and company items, and other rows are
        // converted from their list data.
        if (pos == 0) {
            favdata = FavController.getInstance().getFamilyItem();
        } else if (pos == 1) {
            favdata = FavController.getInstance().getCompanyItem();
        } else {
            FavoriteListData listData = (FavoriteListData) adapter.getItem(pos);
            favdata = FavController.getInstance().toFavItem(listData);
        }
        openFavoriteSource(favdata);
    }

    private void openFavoriteSource(FavController.FavoriteItem favdata) {

        // The chosen item is stored on the FavController singleton, and page 89 is opened with no
        // bundle.
        FavController.getInstance().setSelectedFav(favdata);
        mNaviFragmentManager.openPage(89, null);

    }

    /**
     * Called from handler message 517 with the adapter position in arg1; a failed delete shows a
     * toast, and the view is refreshed either way.
     */
    private void deleteFavorite(int id) {

        FavoriteListData data = ((FavoriteListData) adapter.getItem(id));

        boolean ret = FavController.getInstance().deleteFav(data.mFavKey);
        if (!ret) {
            showToast(R.string.fav_delete_fail);
        }

        refreshViews();
    }

    private void deleteSelected() {
        // Only the flag is cleared here; the adapter's edit state and selection are cleared when
        // handler receives 516. A null key set deletes nothing.
        editMode = false;
        Set<String> delFavKeys = getSelectedFavKeys();
        if (delFavKeys != null) {
            FavController.getInstance().deleteFavs(delFavKeys, handler);
        }
    }

    private void initAdapter() {
        // Keys selected in a previous adapter are carried into the new one; on the first call the
        // set is empty.
        HashSet<String> delList = new HashSet<String>();
        if (adapter != null) {
            delList = adapter.getSelectedKeys();
        }

        adapter = new FavoriteAdapter(mContext);

        adapter.setEditState(editMode);
        adapter.setSelectedKeys(delList);

        loadFavoriteData();
    }

    private void updateBottomButton() {
        if (editMode) {
            deleteView.setText(R.string.fav_delete);
            deleteView.setBackgroundColor(ThemeResources
                    .getColor(R.color.common_bottom_text_red_color));
            deleteView.setVisibility(View.VISIBLE);
        } else {
            // Outside edit mode the button is the sync action, shown only to a logged-in account.
            if (AccountHelper.getInstance().isLoggedIn()) {
                deleteView.setText(R.string.cloud_sync);
                deleteView.setBackgroundColor(ThemeResources
                        .getColor(R.color.common_bottom_text_blue_color));
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
        }
    }

    private void updateSubtitle() {
        subtitleView.setText(getSyncInfoText());
    }

    private void initSyncDialog() {
        syncDialog = mActivity.getWaitDialog();
        syncDialog.setTipText(ThemeResources.getString(R.string.fav_syncing));
        syncDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FavController.getInstance().cancelSync();
            }
        });
    }

    public void showSyncDialog() {
        if (syncDialog != null && !syncDialog.isShowing()) {
            syncDialog.show();
        }
    }

    public void dismissSyncDialog() {
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
        }
    }

    public void updateSyncMessage(String str) {
        if (syncDialog != null && syncDialog.isShowing() && str != null) {
            syncDialog.setTipText(str);
        }
    }

    public void refreshViews() {
        refreshList();
        updateSubtitle();
        updateTitleBar();
        updateBottomButton();
    }

    private void updateTitleBar() {
        if (editMode) {
            titleBar.setRightText(R.string.title_finish);
            if (allSelected) {
                titleBar.setLeftText(R.string.cancel_all_select);
            } else {
                titleBar.setLeftText(R.string.check_all_items);
            }
            titleBar.setLeftIconVisible(false);
            titleBar.setLeftTextVisible(true);
        } else {
            if (hasFavorites()) {
                titleBar.setRightText(R.string.title_edit);
                titleBar.setRightTextVisible(true);
            } else {
                titleBar.setRightTextVisible(false);
            }
            titleBar.setLeftIconVisible(true);
            titleBar.setLeftTextVisible(false);
        }
    }

    private boolean hasFavorites() {
        return adapter.hasFavorites();
    }

    @Override
    public boolean onBackPressed() {
        if (editMode) {
            editMode = false;
            adapter.setEditState(editMode);
            refreshList();
            updateTitleBar();
            updateBottomButton();
            return true;
        }
        return super.onBackPressed();
    }

    public String getSyncInfoText() {
        String syncInfoText = "";
        int favNum = 0;
        if (adapter != null) {
            // Example: an adapter count of 7 gives 5 favorites once the two fixed rows are
            // removed; with no adapter the count stays 0.
            favNum = adapter.getCount() - 2;
        }
        String time = PreferenceHelper.getInstance(mContext.getApplicationContext())
                .getString("FAVORITY_SYN_TIME", "NO_YET_SYN");

        // The default "NO_YET_SYN" is returned when no sync time has been stored, which selects
        // the never-synced text.
        if ("NO_YET_SYN".equals(time)) {
            syncInfoText = String.format(ThemeResources.getFormattedString(
                    R.string.fav_info_no_syn,
                    favNum));
        } else {
            syncInfoText = String.format(ThemeResources.getFormattedString(R.string.fav_info,
                    favNum, time));
        }
        return syncInfoText;
    }

    protected void showToast(int resId) {
        // A resId of 0 shows nothing, so callers may pass an unmapped result straight through.
        if (resId != 0) {
            TipTool.onCreateToastDialog(mContext, ThemeResources.getString(resId));
        }
    }

    protected void refreshList() {
        // The data is reloaded from the model on each refresh so the list reflects syncs and
        // deletions.
        loadFavoriteData();
        adapter.notifyDataSetChanged();
    }

    protected void loadFavoriteData() {
        ArrayList<FavoriteListData> data = favoriteModel.getFavDataList();

        // Sorted in place by FavController.NameComparator; a null or empty list skips sorting and
        // goes to the adapter as is.
        if (data != null && data.size() > 0) {
            FavController.NameComparator comparator = new FavController.NameComparator();
            Collections.sort(data, comparator);
        }

        adapter.setFavorites(data);
        adapter.updateItems();
    }

    protected Set<String> getSelectedFavKeys() {
        return adapter.getSelectedKeys();
    }

    private void onSyncFinished(int result) {
        // The view is refreshed before the result toast, so the new count appears in the subtitle
        // while the toast is up.
        dismissSyncDialog();
        refreshViews();
        int resId = FavController.getInstance().getSyncResultStringRes(result);
        showToast(resId);
        // For this result the session is dropped and sign-in starts again, after the toast.
        if (result == 3) {
            LoginManager.getInstance().handleSyncError();
        }
    }

    /**
     * Created with no Looper argument, so messages run on the thread that built the fragment. 8193
     * and 515 show the wait dialog with syncing or deleting text, 8194 ends a sync with its result
     * in arg1, 516 ends a bulk delete, and 517 deletes the position in arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8193:
                    showSyncDialog();
                    updateSyncMessage(ThemeResources.getString(R.string.fav_syncing));
                    break;
                case 8194:
                    // The SDK list data is reloaded first so the refresh inside onSyncFinished
                    // shows the synced favorites.
                    BNFavoriteManager.getInstance().loadFavListData();
                    onSyncFinished(msg.arg1);
                    refreshViews();
                    break;
                case 515:
                    showSyncDialog();
                    updateSyncMessage(ThemeResources.getString(R.string.fav_delete_poi));
                    break;
                case 516:
                    dismissSyncDialog();
                    // Bulk delete is done, so the adapter leaves edit mode and drops its selection
                    // to match editMode, which deleteSelected already cleared.
                    adapter.clearSelected();
                    adapter.setEditState(false);
                    refreshViews();
                    break;
                case 517:
                    deleteFavorite(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

}
