/*
 * Shows and edits one saved place, the item currently selected in FavController, which is either a
 * home/company address entry or an ordinary favorite record. On every resume, loadPoiState
 * resolves the item's point, address and phone, and updateActionButtons sets the two action
 * buttons from the item type, the favorite state and going-to membership. refreshView then fills
 * the name field, centers the map and starts an asynchronous reverse lookup; its result fills the
 * POI name and any missing address or phone. Click handlers toggle the favorite, add or remove the
 * place from going-to, open point selection for home/company, and on finish either set
 * home/company, rename the record or go back. isFavorite, favoritePoi, favKey, address, phone and
 * antiGeoPoi are shared mutable state, so loadPoiState must run before anything that reads
 * favItem.
 */
package com.baidu.navi.fragment;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.core.FavController;
import com.baidu.navi.core.FavController.FavoriteItem;
import com.baidu.navi.core.PoiController;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.model.datastruct.FavoriteSearchPoi;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class FavoriteEditFragment extends MapContentFragment {

    private ViewGroup rootView;

    private LinearLayout detailPanel;

    private LinearLayout poiDetailInfo;

    private MapTitleBar titleBar;

    private TextView poiNameText;

    private EditText favNameEdit;

    private TextView addrText;

    private TextView phoneText;

    private TextView deleteButton;

    private TextView goingToButton;

    private TextView finishButton;

    private LinearLayout addrPanel;

    private LinearLayout phonePanel;

    /**
     * Only ever read, never changed in this class, so the layout listener in centerMapOnPoint
     * moves the map on its first layout pass and then removes itself.
     */
    private int mapMoveState = 0;

    private FavController.FavoriteItem favItem;

    /**
     * Reset to true on each resume, cleared by cancelFavorite and set again by addFavorite3; it
     * picks the delete button's label and makes finish simply go back when false.
     */
    private boolean isFavorite; // 收藏状态

    private GeoPoint geoPoint;

    private FavoriteSearchPoi favoritePoi;

    /**
     * Taken from the record's list data on entry and refreshed after a re-add; renameFavorite
     * sends it as the key of the record to rename.
     */
    private String favKey; // 当前地点的fav_key

    private String address; // 地址

    private String phone; // 电话号码

    /**
     * Result of the reverse lookup at geoPoint; it stays null until the lookup callback succeeds,
     * so pressing finish on an address entry before then sets neither home nor company.
     */
    private SearchPoi antiGeoPoi;

    @Override
    protected void initMapView() {
        setLayerMode2(1);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_favorite_edit, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        detailPanel = (LinearLayout) rootView.findViewById(R.id.ll_fav_detail_panel);
        titleBar = (MapTitleBar) rootView.findViewById(R.id.title_bar);
        poiNameText = (TextView) rootView.findViewById(R.id.tv_fav_poi_name);
        favNameEdit = (EditText) rootView.findViewById(R.id.tv_fav_name);
        addrText = (TextView) rootView.findViewById(R.id.tv_fav_addr);
        phoneText = (TextView) rootView.findViewById(R.id.tv_fav_phone);
        deleteButton = (TextView) rootView.findViewById(R.id.tv_fav_delete);
        goingToButton = (TextView) rootView.findViewById(R.id.tv_fav_add_goningto);
        finishButton = (TextView) rootView.findViewById(R.id.tv_edit_fav_finish);
        addrPanel = (LinearLayout) rootView.findViewById(R.id.ll_fav_addr_panel);
        phonePanel = (LinearLayout) rootView.findViewById(R.id.ll_fav_phone_panel);
        poiDetailInfo = (LinearLayout) rootView.findViewById(R.id.rl_poi_detail_info);
    }

    @Override
    protected void onInitView() {
        initTitleBar();
        bindListeners();
    }

    private void loadPoiState() {
        // Every later step dereferences favItem, so this must run before updateActionButtons and
        // refreshView.
        favItem = FavController.getInstance().getSelectedFav();
        // 标志收藏状态，初始进入一定是收藏的
        isFavorite = true;
        if (favItem.type == FavController.FavoriteItem.TYPE_ADDRESS) {
            RoutePlanNode node = null;
            // Any address entry whose name is not exactly HOME_LABEL is treated as the company
            // entry.
            if (favItem.name.equals(FavController.HOME_LABEL)) {
                node = FavController.getInstance().getHomeNode();
            } else { // COMPANY_LABEL
                node = FavController.getInstance().getCompanyNode();
            }
            // When the node is missing, address is not assigned here, so the reverse lookup may
            // fill it later.
            if (node != null) {
                geoPoint = node.mGeoPoint;
                address = node.mDescription;
            } else {
                // 被清空了
                geoPoint = BNGeoLocateManager.getInstance().getLastValidLocation();
            }
        } else {    // 从收藏记录进入
            // Record path: the stored favorite key looks up the FavoriteSearchPoi, whose view
            // point centers the map, while the address and phone shown come from the list data.
            FavoriteListData data = (FavoriteListData) favItem.data;
            favoritePoi = BNFavoriteManager.getInstance().getFavoriteSearchPoi(data.mFavKey);
            geoPoint = favoritePoi.mViewPoint;
            favKey = data.mFavKey;
            address = data.mFavAddr;
            phone = data.mPhone;
        }
    }

    private void bindListeners() {
        // 阻断down消息传递
        detailPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Address entries never act here because updateActionButtons hides this button and
                // makes it unclickable for them.
                if (favItem.type == FavoriteItem.TYPE_FAVORITE) { // 取消收藏
                    StatisticManager.onEvent(mContext, "410234", "410234");
                    // One button serves both directions: it removes the favorite while isFavorite
                    // is true and re-adds the same favoritePoi after a cancel, and
                    // updateActionButtons swaps its label each time.
                    if (favoritePoi != null && favoritePoi.mViewPoint.isValid()) {
                        if (isFavorite) {
                            cancelFavorite();
                        } else {
                            addFavorite3();
                        }
                    } else {
                        TipTool.onCreateToastDialog(mContext, "错误");
                    }

                }
            }
        });

        goingToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favItem.type == FavoriteItem.TYPE_FAVORITE) {
                    FavoriteListData data = (FavoriteListData) favItem.data;
                    // Membership is checked against FavController on each click, so the button
                    // label and the action always follow the stored going-to list rather than
                    // local state.
                    if (FavController.getInstance().isGoingTo(data)) { // 从想去移除
                        StatisticManager.onEvent(mContext, "410232", "410232");
                        FavController.getInstance().removeGoingTo(data);
                        TipTool.onCreateToastDialog(mContext, "移除成功");
                        updateActionButtons();
                    } else {
                        StatisticManager.onEvent(mContext, "410231", "410231");
                        // When the going-to list is full, adding is refused with a toast and the
                        // list is left unchanged.
                        if (FavController.getInstance().isGoingToFull()) {
                            TipTool.onCreateToastDialog(mContext, "最多添加3个地点,请先移除原有地点再添加");
                        } else {
                            FavController.getInstance().addGoingTo(data);
                            TipTool.onCreateToastDialog(mContext, "添加成功");
                            updateActionButtons();
                        }
                    }
                } else { // 先到设置家或公司
                    // For address entries this button reads as "change address" and opens point
                    // selection, with action 4 for home and 5 for company.
                    if (favItem.name.equals(FavController.HOME_LABEL)) {
                        selectHomeAddr();
                    } else {
                        selectCompanyAddr();
                    }
                }
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Three outcomes: after a cancel it just goes back; an address entry may set home
                // or company first; a record has its edited name validated and renamed.
                if (!FavoriteEditFragment.this.isFavorite) {
                    mNaviFragmentManager.back(null);
                }else if (favItem.type == FavoriteItem.TYPE_ADDRESS) {
                    // 收藏状态不变，选点后，点完成 = 设置家或公司
                    if (antiGeoPoi != null && antiGeoPoi.mViewPoint.isValid()) {
                        if (favItem.name.equals(FavController.HOME_LABEL)) {
                            if (!AddressSettingModel.hasSetHomeAddr(BNaviModuleManager.getContext())) {
                                StatisticManager.onEvent(mContext, "410237", "410237");
                                FavController.getInstance().setPoiAsHome(antiGeoPoi);
                            }

                        } else {
                            if (!AddressSettingModel.hasSetCompAddr(BNaviModuleManager.getContext())) {
                                StatisticManager.onEvent(mContext, "410238", "410238");
                                FavController.getInstance().setPoiAsCompany(antiGeoPoi);
                            }
                        }
                    }
                    // 返回收藏界面
                    mNaviFragmentManager.back(null);
                } else {
                    // 之前进入被收藏，给收藏重命名
                    StatisticManager.onEvent(mContext, "410233", "410233");
                    // Checks run in order: empty or whitespace-only, then more than 30 characters,
                    // then equal to the home or company label. For example, "   " trims to empty
                    // and shows the empty-name toast, and a 31-character name shows the too-long
                    // toast.
                    final String newName = favNameEdit.getText().toString();
                    if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newName.trim())) {
                        TipTool.onCreateToastDialog(mContext, "名称不能为空");
                    } else if (newName.length() > 30) {
                        TipTool.onCreateToastDialog(mContext, "名称太长");
                    } else if (newName.equals(FavController.HOME_LABEL)
                            || newName.equals(FavController.COMPANY_LABEL)) {
                        TipTool.onCreateToastDialog(mContext, "和其他收藏点重名");
                    } else {
                        // An unchanged name goes back without any request; a changed record name
                        // goes through renameFavorite, which leaves this screen only on success.
                        if (newName.equals(favItem.name)) {    // 没有改动，直接返回收藏列表
                            mNaviFragmentManager.back(null);
                        } else if (favItem.type == FavoriteItem.TYPE_FAVORITE) {
                            renameFavorite(favKey, newName);
                        } else {
                            mNaviFragmentManager.back(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Panel height is unknown until layout, so the map shift waits for a global layout pass and
     * then removes the listener; the pre-16 branch uses the older method name because
     * removeOnGlobalLayoutListener exists only from API 16.
     */
    private void centerMapOnPoint() {
        if (geoPoint != null) {
            PoiController.getInstance().showPoiLayerAt(geoPoint);
            detailPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mapMoveState == 0) {
                        // 上移地图
                        int detailHeight = detailPanel.getHeight();
                        int statusBarHeight = ScreenUtil.getInstance().getStatusBarHeight();
                        // The offset is half the panel height minus half the status bar height,
                        // with integer division: a 400 px panel and a 50 px status bar give 200 -
                        // 25 = 175, at level 15.
                        PoiController.getInstance().showMapAtWithLevel(geoPoint,
                                0L, detailHeight / 2 - statusBarHeight / 2, 15);

                        if (Build.VERSION.SDK_INT < 16) {
                            detailPanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            detailPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        }
    }

    private void refreshView() {
        // Only ordinary records have an editable name; address entries show their label read-only.
        if (favItem.type == FavoriteItem.TYPE_FAVORITE) {
            favNameEdit.setEnabled(true);
        } else {
            favNameEdit.setEnabled(false);
        }
        favNameEdit.setText(favItem.name);

        // The POI name stays hidden until the reverse lookup succeeds and fills it.
        poiNameText.setVisibility(View.GONE);
        centerMapOnPoint();
        searchPoiAtPoint();
    }

    private void searchPoiAtPoint() {
        if (geoPoint != null) {
            // The no-argument Handler binds to the calling thread's Looper, which is the UI thread
            // when reached from onResume, so the view updates in the callback run on that thread.
            BNPoiSearcher.getInstance().asynGetPoiByPoint(geoPoint, 30000, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1003:
                            // Only message 1003 with arg1 0 is handled; the result is read from
                            // PoiSearchModel rather than from the message.
                            if (msg.arg1 == 0) {
                                PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
                                        .getInstance().getModel("PoiSearchModel");
                                antiGeoPoi = poiSearchModel.getAntiGeoPoi();
                                poiNameText.setText(antiGeoPoi.mName);
                                poiNameText.setVisibility(View.VISIBLE);

                                // Address and phone loaded from the stored entry take priority,
                                // and lookup values fill them only when they are still null.
                                if (address == null) {
                                    address = antiGeoPoi.mAddress;
                                }
                                if (phone == null) {
                                    phone = antiGeoPoi.mPhone;
                                }
                                updateAddrAndPhone();
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Rename is asynchronous; on message 514, arg1 2 means a duplicate name and 1 means failure,
     * and in both cases the screen stays open so the name can be edited again.
     */
    private void renameFavorite(String fav_key, final String newName) {
        FavController.RenameRequest body = new FavController.RenameRequest();
        body.favKey = fav_key;
        body.newName = newName;
        FavController.getInstance().renameFav(body, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 514) {
                    if (msg.arg1 == 2) {
                        TipTool.onCreateToastDialog(mContext, "和其他收藏点重名");
                    }else if(msg.arg1 == 1){
                        TipTool.onCreateToastDialog(mContext, "重命名失败");
                    }else {
                        TipTool.onCreateToastDialog(mContext, "重命名成功");
                        mNaviFragmentManager.back(null);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume means returning from point selection reloads the home or company
        // node and redraws the screen with it.
        loadPoiState();
        updateActionButtons();
        refreshView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        super.onUpdateStyle(isDayStyle);
        poiNameText.setBackgroundDrawable(ThemeResources.getDrawable(
                R.drawable.bnavi_fav_poi_adress_bg));
        this.poiDetailInfo.setBackgroundColor(ThemeResources.getColor(R.color.common_list_bg_color));
        favNameEdit.setBackgroundColor(ThemeResources.getColor(R.color.common_list_bg_color));
        // Dividers are found by id fav_edit_divider among the panel's direct children only, so
        // nested dividers are not restyled.
        int count = this.poiDetailInfo.getChildCount();
        for (int i = 0; i < count; i++) {
            View subView = this.poiDetailInfo.getChildAt(i);
            if (subView != null && subView.getId() == R.id.fav_edit_divider) {
                subView.setBackgroundDrawable(ThemeResources.getDrawable(
                        R.drawable.divide_list));
            }
        }
    }

    private void selectCompanyAddr() {
        StatisticManager.onEvent(mContext, "410238", "410238");
        startPointSelect(5);
    }

    private void selectHomeAddr() {
        StatisticManager.onEvent(mContext, "410237", "410237");
        startPointSelect(4);
    }

    /**
     * The bundle carries this screen's id 89 under from_Fragment and the requested action, then
     * fragment 51 is shown with it.
     */
    public void startPointSelect(int action) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_Fragment", 89);
        bundle.putInt("select_point_action", action);
        // 设置家和公司
        mNaviFragmentManager.showFragment(51, bundle);
    }

    private void cancelFavorite() {
        // On success favoritePoi is kept, so the delete button can re-add it through addFavorite3.
        boolean ret = BNFavoriteManager.getInstance().removeFavorite(favoritePoi);
        if (ret) {
            TipTool.onCreateToastDialog(mContext, "取消收藏成功");
            isFavorite = false;
            updateActionButtons();
        } else {
            TipTool.onCreateToastDialog(mContext, "取消收藏失败");
        }
    }

    private void addFavorite3() {
        // Only a return value of 1 counts as success; any other value shows the failure toast and
        // leaves isFavorite false.
        int ret = BNFavoriteManager.getInstance().addFavorite(favoritePoi);
        if (ret == 1) {
            // After the list is reloaded, the new key is looked up so that later renames and
            // cancels act on the re-added record, and the point and address are refreshed from it
            // when the key is non-empty.
            BNFavoriteManager.getInstance().loadFavListData();
            isFavorite = true;
            favKey = BNFavoriteManager.getInstance().getFavoriteKey(favoritePoi);
            if (!TextUtils.isEmpty(favKey)) {
                favoritePoi = BNFavoriteManager.getInstance().getFavoriteSearchPoi(favKey);
                geoPoint = favoritePoi.mViewPoint;
                address = favoritePoi.mAddress;
            }
            TipTool.onCreateToastDialog(mContext, "添加收藏成功");
            updateActionButtons();
        } else {
            TipTool.onCreateToastDialog(mContext, "添加收藏失败");
        }
    }

    private void updateActionButtons() {
        String deleteText = null;
        String goingtoText = null;
        Drawable deleteDrawable = null;
        Drawable goingtoDrawable = null;
        // For address entries the delete button is hidden and unclickable, and the going-to button
        // is relabeled "change address"; the delete text and drawable are still set but not
        // visible.
        if (favItem.type == FavoriteItem.TYPE_ADDRESS) {
            deleteButton.setClickable(false);
            deleteButton.setVisibility(View.GONE);
            deleteText = ThemeResources.getString(R.string.fav_delete);
            goingtoText = ThemeResources.getString(R.string.fav_change_addr);
            deleteDrawable = ThemeResources.getDrawable(R.drawable.favorite_sync_default);
            goingtoDrawable = ThemeResources.getDrawable(R.drawable.fav_add_going);
        } else {
            deleteButton.setClickable(true);
            deleteButton.setVisibility(View.VISIBLE);

            FavoriteListData data = (FavoriteListData) favItem.data;
            boolean inGoing = FavController.getInstance().isGoingTo(data);
            if (inGoing) {
                goingtoDrawable = ThemeResources.getDrawable(R.drawable.fav_remove_going);
                goingtoText = ThemeResources.getString(R.string.fav_remove_goningto);
            } else {
                goingtoDrawable = ThemeResources.getDrawable(R.drawable.fav_add_going);
                goingtoText = ThemeResources.getString(R.string.fav_add_goningto);
            }
            if (isFavorite) {
                deleteDrawable = ThemeResources.getDrawable(R.drawable.favorite_sync_default);
                deleteText = ThemeResources.getString(R.string.fav_delete);

            } else {
                deleteDrawable = ThemeResources.getDrawable(R.drawable.fav_unfav);
                deleteText = ThemeResources.getString(R.string.fav_add);
            }

        }
        deleteButton.setText(deleteText);
        goingToButton.setText(goingtoText);
        deleteButton.setCompoundDrawablesWithIntrinsicBounds(deleteDrawable, null, null, null);
        goingToButton.setCompoundDrawablesWithIntrinsicBounds(goingtoDrawable, null, null, null);

        // Called last so the address and phone panels follow any address that addFavorite3 has
        // just refreshed.
        updateAddrAndPhone();
    }

    private void updateAddrAndPhone() {
        if (!TextUtils.isEmpty(address)) {
            addrText.setText(address);
            addrPanel.setVisibility(View.VISIBLE);
        } else {
            addrPanel.setVisibility(View.GONE);
        }
        // A phone equal to the literal string "null" is treated as absent, like an empty one, and
        // its panel is hidden.
        if (!TextUtils.isEmpty(phone) && !phone.equals("null")) {
            phoneText.setText(phone);
            phonePanel.setVisibility(View.VISIBLE);
        } else {
            phonePanel.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        this.titleBar.setLeftOnClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back(null);
            }
        });
    }
}
