/*
 * Shows a map-backed screen for editing one entry picked earlier in FavController: either the home
 * or company address or a saved favorite POI. Each onResume reloads the entry in initData, sets
 * the action button in updateFavButton, then fills the views, centers the map and starts a reverse
 * lookup in updateViews. That order matters because the later steps read editMode, viewPoint and
 * the address fields that initData sets. The lookup reply and the add and remove actions update
 * the shared fields favAddress, favPhone, favPoi and isFavorite, and refreshDetailText redraws the
 * address and phone rows from them. The finish button saves a home or company point, renames a
 * favorite, or simply goes back.
 */
package com.baidu.navi.fragment.carmode;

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
import com.baidu.navi.core.PoiController;
import com.baidu.navi.fragment.MapContentFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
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

public class CarModeFavoriteEditFragment extends MapContentFragment {
    private ViewGroup contentView;

    private TextView finishView;
    private TextView deleteView;
    private TextView poiNameView;
    private EditText nameEdit;
    private TextView addressView;
    private TextView phoneView;

    private LinearLayout detailPanel;
    /**
     * Only read, and never reassigned in this class, so the centering in showPointOnMap runs on
     * the first layout callback after each call.
     */
    private int locateState = 0;

    /**
     * Result of the reverse lookup at viewPoint. It stays null until the async reply arrives, and
     * the finish button saves home or company only once it is set and has a valid point.
     */
    private SearchPoi antiGeoPoi;
    /**
     * Snapshot of FavController's selected item, taken again on every resume; both click listeners
     * read it when clicked, so they see the latest value.
     */
    private FavController.FavoriteItem editMode;
    private FavoriteSearchPoi favPoi;
    private String favKey;
    private String favAddress;
    private String favPhone;
    /**
     * Set true by initData, false after a successful cancelFavorite and true again after
     * addFavorite. While false, finish leaves without renaming.
     */
    private boolean isFavorite;
    /**
     * Point the map is centered on; for an address with no saved node it comes from the last valid
     * location instead.
     */
    private GeoPoint viewPoint;

    private RoutePlanNode routeNode = null;

    @Override
    protected void initMapView() {
        setLayerMode2(1);
    }

    @Override
    protected void onUpdateStyle(boolean isNight) {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Inflated without a parent; findViews must run right after because it looks up every
        // child inside contentView.
        contentView = (ViewGroup) inflater.inflate(R.layout.carmode_favorite_edit, null);
        findViews();
        return contentView;
    }

    private void findViews() {
        detailPanel = (LinearLayout) contentView.findViewById(R.id.ll_fav_detail_panel);

        poiNameView = (TextView) contentView.findViewById(R.id.tv_fav_poi_name);
        nameEdit = (EditText) contentView.findViewById(R.id.tv_fav_name);

        addressView = (TextView) contentView.findViewById(R.id.tv_fav_addr);
        phoneView = (TextView) contentView.findViewById(R.id.tv_fav_phone);

        deleteView = (TextView) contentView.findViewById(R.id.tv_fav_delete);
        finishView = (TextView) contentView.findViewById(R.id.tv_edit_fav_finish);
    }

    @Override
    protected void onInitView() {
        // Listeners are attached once here, while the data they read is reloaded on each resume.
        initListeners();
    }

    /**
     * Rebuilds the edit state from the current selection. For an address item the saved home or
     * company node supplies the point and description, and phone is cleared so the reverse lookup
     * can fill it. For a favorite, key, address and phone come from the list entry and the point
     * from the stored search POI.
     */
    private void initData() {
        editMode = FavController.getInstance().getSelectedFav();
        isFavorite = true;
        if (editMode.type == FavController.FavoriteItem.TYPE_ADDRESS) {
            favAddress = null;
            favPhone = null;
            // Any address item not named HOME_LABEL is treated as the company.
            if (editMode.name.equals(FavController.HOME_LABEL)) {
                routeNode = FavController.getInstance().getHomeNode();
            } else {
                routeNode = FavController.getInstance().getCompanyNode();
            }

            if (routeNode != null) {
                viewPoint = routeNode.mGeoPoint;
                favAddress = routeNode.mDescription;
            } else {
                // With no saved node, favAddress stays null, so the reverse lookup later supplies
                // the address text.
                viewPoint = BNGeoLocateManager.getInstance()
                        .getLastValidLocation();
            }

        } else {
            FavoriteListData data = (FavoriteListData) editMode.data;
            favPoi = BNFavoriteManager.getInstance().getFavoriteSearchPoi(
                    data.mFavKey);
            viewPoint = favPoi.mViewPoint;
            favKey = data.mFavKey;
            favAddress = data.mFavAddr;
            favPhone = data.mPhone;
        }

        BNMapController.getInstance().locate(viewPoint.getLongitudeE6(),
                viewPoint.getLatitudeE6());

        // Starting zoom only; showPointOnMap re-centers at level 15 once the panel has been laid
        // out.
        BNMapController.getInstance().setLevel(12.0F);
    }

    private void initListeners() {
        // Consume touches on the panel so they do not reach the map below
        detailPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favorites toggle between removed and saved; address items open the point
                // selection screen instead.
                if (editMode.type == FavController.FavoriteItem.TYPE_FAVORITE) {
                    StatisticManager.onEvent(mContext,
                            "410234", "410234");

                    if (favPoi != null && favPoi.mViewPoint.isValid()) {
                        // The same button undoes its own action: after a removal isFavorite is
                        // false, so the next click re-adds the kept favPoi.
                        if (isFavorite) {
                            cancelFavorite();
                        } else {
                            addFavorite();
                        }
                    } else {
                        TipTool.onCreateToastDialog(mContext, "错误");
                    }
                } else if (editMode.name.equals(FavController.HOME_LABEL)) {
                    selectHome();
                } else {
                    selectCompany();
                }

            }
        });

        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After a removal there is nothing left to rename, so finish just closes the
                // screen.
                if (!isFavorite) {
                    mNaviFragmentManager.back(null);
                    return;
                }

                if (editMode.type == FavController.FavoriteItem.TYPE_ADDRESS) {
                    // The looked-up point is stored only when the lookup succeeded and no home or
                    // company address is set yet. In every other address case finish only goes
                    // back.
                    if (antiGeoPoi != null && antiGeoPoi.mViewPoint.isValid()) {
                        if (editMode.name.equals(FavController.HOME_LABEL)) {
                            if (!AddressSettingModel
                                    .hasSetHomeAddr(BNaviModuleManager
                                            .getContext())) {
                                FavController.getInstance().setPoiAsHome(
                                        antiGeoPoi);
                            }
                        } else {
                            if (!AddressSettingModel
                                    .hasSetCompAddr(BNaviModuleManager
                                            .getContext())) {
                                FavController.getInstance().setPoiAsCompany(
                                        antiGeoPoi);
                            }
                        }
                    }

                    mNaviFragmentManager.back(null);
                    return;
                }

                StatisticManager.onEvent(mContext,
                        "410233", "410233");

                String newName = nameEdit.getText().toString();
                // Checking the trimmed text as well rejects names made only of spaces, such as "
                // ".
                if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newName.trim())) {
                    TipTool.onCreateToastDialog(mContext, "名称不能为空");
                    return;
                }
                // Length counts UTF-16 chars: 30 is accepted, 31 is rejected.
                if (newName.length() > 30) {
                    TipTool.onCreateToastDialog(mContext, "名称太长");
                    return;
                }

                // The home and company labels are reserved, so a favorite cannot take either name.
                if (newName.equals(FavController.HOME_LABEL)
                        || newName.equals(FavController.COMPANY_LABEL)) {
                    TipTool.onCreateToastDialog(mContext, "和其他收藏点重名");
                    return;
                }

                if (newName.equals(editMode.name)) {
                    // 名字没有修改过
                    mNaviFragmentManager.back(null);
                    return;
                }

                // Address items returned above, so the else branch covers only types other than
                // address and favorite.
                if (editMode.type == FavController.FavoriteItem.TYPE_FAVORITE) {
                    renameFavorite(favKey, newName);
                } else {
                    mNaviFragmentManager.back(null);
                }
            }
        });
    }

    /**
     * Drops the POI marker at once, but waits for a layout pass before centering, because the
     * offsets need the panel's measured height.
     */
    private void showPointOnMap() {
        if (viewPoint != null) {
            PoiController.getInstance().showPoiLayerAt(viewPoint);
            detailPanel.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (locateState == 0) {
                                int detailPanelHeight = detailPanel.getHeight();
                                int statusBarHeight = ScreenUtil.getInstance().getStatusBarHeight();
                                // Horizontal offset is half of 80dp in pixels; at density 2 that
                                // is 160 / 2 = 80 px.
                                int panelLeftPadding = ScreenUtil.getInstance().dip2px(80) / 2;
                                // Vertical offset is half the panel height minus half the status
                                // bar; a 400 px panel and a 50 px bar give 200 - 25 = 175.
                                PoiController.getInstance().showMapAtWithLevel(viewPoint,
                                        panelLeftPadding,
                                        detailPanelHeight / 2 - statusBarHeight / 2, 15);

                                // The listener removes itself after the first pass so later
                                // layouts do not re-center the map. Older APIs only have the
                                // removeGlobalOnLayoutListener name.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    detailPanel.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                } else {
                                    detailPanel.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Only favorites can be renamed; address names stay fixed in the edit box.
     */
    private void updateViews() {
        if (editMode.type == FavController.FavoriteItem.TYPE_FAVORITE) {
            nameEdit.setEnabled(true);
        } else {
            nameEdit.setEnabled(false);
        }

        nameEdit.setText(editMode.name);
        // Hidden until the reverse lookup returns a POI name.
        poiNameView.setVisibility(View.GONE);

        showPointOnMap();

        requestAntiGeoPoi();
    }

    /**
     * The Handler is created on the thread running onResume, so its replies arrive on that looper
     * and may update views directly.
     */
    private void requestAntiGeoPoi() {
        if (viewPoint != null) {
            BNPoiSearcher.getInstance().asynGetPoiByPoint(viewPoint, 30000, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1003:
                            // arg1 0 is handled as success; the result is read from the shared
                            // PoiSearchModel rather than from the message.
                            if (msg.arg1 == 0) {
                                PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
                                        .getInstance().getModel(
                                                "PoiSearchModel");
                                antiGeoPoi = poiSearchModel.getAntiGeoPoi();
                                poiNameView.setText(antiGeoPoi.mName);
                                poiNameView.setVisibility(View.VISIBLE);

                                // Fills only empty fields, so an address or phone already taken
                                // from the stored favorite wins over the lookup. For address items
                                // the phone always comes from here.
                                if (favAddress == null) {
                                    favAddress = antiGeoPoi.mAddress;
                                }

                                if (favPhone == null) {
                                    favPhone = antiGeoPoi.mPhone;
                                }

                                refreshDetailText();
                            }
                            break;

                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * The rename is async. In reply 514, arg1 2 reports a duplicate name, 1 a failure, and any
     * other value closes the screen after a success toast. Other replies are ignored, so the
     * screen stays open.
     */
    private void renameFavorite(String key, String name) {
        FavController.RenameRequest body = new FavController.RenameRequest();
        body.favKey = key;
        body.newName = name;

        FavController.getInstance().renameFav(body, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 514) {
                    if (msg.arg1 == 2) {
                        TipTool.onCreateToastDialog(mContext, "和其他收藏点重名");
                        return;
                    } else if (msg.arg1 == 1) {
                        TipTool.onCreateToastDialog(mContext, "重命名失败");
                        return;
                    } else {
                        TipTool.onCreateToastDialog(mContext, "重命名成功");

                        mNaviFragmentManager.back(null);
                        return;
                    }
                }
            }
        });
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    /**
     * initData must run first because updateFavButton and updateViews read editMode and viewPoint.
     */
    @Override
    public void onResume() {
        super.onResume();

        initData();
        updateFavButton();
        updateViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Records the event, then opens point selection with action 5; selectHome does the same with
     * action 4.
     */
    private void selectCompany() {
        StatisticManager.onEvent(mContext,
                "410238", "410238");

        startSelectPoint(5);
    }

    private void selectHome() {
        StatisticManager.onEvent(mContext,
                "410237", "410237");

        startSelectPoint(4);
    }

    /**
     * Opens fragment 34 with this screen's id 89 and the chosen action in the bundle.
     */
    public void startSelectPoint(int action) {
        Bundle args = new Bundle();
        args.putInt("from_Fragment", 89);
        args.putInt("select_point_action", action);

        mNaviFragmentManager.showFragment(34, args);
    }

    /**
     * favPoi is kept after removal, so addFavorite can re-add the same point.
     */
    private void cancelFavorite() {
        boolean ret = BNFavoriteManager.getInstance().removeFavorite(favPoi);
        if (ret) {
            TipTool.onCreateToastDialog(mContext, "取消收藏成功");
            isFavorite = false;
            updateFavButton();
        } else {
            TipTool.onCreateToastDialog(mContext, "取消收藏失败");
        }
    }

    /**
     * Only a return of 1 counts as success. The list is then reloaded and the new key looked up,
     * so a later rename uses the fresh key. If no key is found, the old favPoi and address are
     * kept.
     */
    private void addFavorite() {
        int ret = BNFavoriteManager.getInstance().addFavorite(favPoi);
        if (ret == 1) {
            BNFavoriteManager.getInstance().loadFavListData();
            isFavorite = true;
            favKey = BNFavoriteManager.getInstance().getFavoriteKey(favPoi);
            if (!TextUtils.isEmpty(favKey)) {
                favPoi = BNFavoriteManager.getInstance().getFavoriteSearchPoi(
                        favKey);
                viewPoint = favPoi.mViewPoint;
                favAddress = favPoi.mAddress;
            }

            TipTool.onCreateToastDialog(mContext, "添加收藏成功");

            updateFavButton();
        } else {
            TipTool.onCreateToastDialog(mContext, "添加收藏失败");
        }
    }

    /**
     * Address items always show the change-address label, while favorites show delete or add
     * depending on isFavorite.
     */
    private void updateFavButton() {
        Drawable drawable = null;
        String btnText = "";
        if (editMode.type == FavController.FavoriteItem.TYPE_ADDRESS) {
            btnText = ThemeResources.getString(R.string.fav_change_addr);
            drawable = ThemeResources.getDrawable(R.drawable.fav_add_going);
        } else {
            FavoriteListData data = (FavoriteListData) editMode.data;
            if (isFavorite) {
                drawable = ThemeResources.getDrawable(R.drawable.ic_mycenter_favorite);
                btnText = ThemeResources.getString(R.string.fav_delete);
            } else {
                drawable = ThemeResources.getDrawable(R.drawable.fav_unfav);
                btnText = ThemeResources.getString(R.string.fav_add);
            }
        }

        deleteView.setText(btnText);
        deleteView.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                null, null);

        // Also redraws the detail rows, so a stored address shows before the lookup replies.
        refreshDetailText();
    }

    private void refreshDetailText() {
        if (!TextUtils.isEmpty(favAddress)) {
            addressView.setText(favAddress);
            addressView.setVisibility(View.VISIBLE);
        } else {
            addressView.setVisibility(View.GONE);
        }

        // The literal text "null" counts as no phone, just like an empty value.
        if (!TextUtils.isEmpty(favPhone) && !favPhone.equals("null")) {
            phoneView.setText(favPhone);
            phoneView.setVisibility(View.VISIBLE);
        } else {
            phoneView.setVisibility(View.GONE);
        }
    }
}
