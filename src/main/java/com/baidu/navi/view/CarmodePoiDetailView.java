/*
 * Shows a car-mode detail panel for one place, either a search result or a point tapped on the
 * map, and sends its button taps to a PoiController. showGeoPoint and showSearchPoi set the mode
 * flags, ask the controller to mark the point and start a reverse lookup, then hand the place to
 * setSearchPoi, whose refreshPoiInfo fills the texts and button states and starts a favourite
 * check. Controller results come back through favListener and antiGeoListener, which swap progress
 * bars for labels and may replace the held place. togglePanel switches between collapsed and
 * expanded layouts and reports the new state to a PanelToggleListener. setController must come
 * before any show or set call, because those paths and the click handler use controller without a
 * null check.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.core.PoiController;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * 车载模式 POI详情view　　
 * 
 */
public class CarmodePoiDetailView extends FrameLayout {
    /**
     * panel是否展开
     */
    private Boolean expanded = false;

    /**
     * Root view inflated from the panel layout and added as this frame's only child; every other
     * view field is looked up inside it.
     */
    private View panelView;
    /**
     * Inner detail section, visible only while expanded.
     */
    private View infoPanel;

    // 底部按钮布局
    private View streetButton;
    private View phoneButton;
    private View tripRefButton;
    private View spaceSearchButton;
    private View favButton;
    private View sharePosButton;
    private View goNaviButton;
    private View nameAddrLayout;
    /**
     * Hidden together with the go-navi button in my-position mode.
     */
    private View verticalLine;

    // 底部title，详情标签
    private TextView nameText;
    private TextView addressText;
    private TextView goNaviText;
    private TextView distanceText;
    private TextView streetText;
    private TextView callText;
    private TextView tripRefText;
    private TextView favText;
    private TextView sharePosText;
    private TextView spaceSearchText;
    private TextView indexText;
    /**
     * Prompt shown while collapsed; tapping it toggles the panel just as the name area does.
     */
    private TextView detailOpenText;

    private ProgressBar streetProgress;
    private ProgressBar favProgress;
    /**
     * Shown in place of the name and address when a reverse lookup of a tapped point reports an
     * error.
     */
    private ProgressBar antiGeoProgress;

    // 电话按钮布局中原有的图标
    private Drawable phoneDrawable;

    /**
     * Chooses the favourite icon and label in refreshFavorite and whether a fav tap adds or
     * removes; set by setFavSearchPoi and the favourite callbacks.
     */
    private boolean isFavorite = false;
    private boolean hasStreet = false;

    private Handler mainHandler;

    private PoiController controller;

    /**
     * Place currently shown and passed to every controller action; a lookup result may replace it
     * through replacePoi.
     */
    private SearchPoi poi;

    private PanelToggleListener toggleListener;

    /**
     * 该view在列表或者主列表中的index
     */
    private int index;
    /**
     * 是否是点击搜索结果展示的页面
     */
    private boolean isSearchResult = false;
    /**
     * 是否是点击我的位置标识
     */
    private boolean isMyPosition = false;

    /**
     * All three constructors do the same setup, so every view field is filled before any public
     * method can run.
     */
    public CarmodePoiDetailView(Context context) {
        super(context);
        initViews(context);
        initState();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public CarmodePoiDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initState();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public CarmodePoiDetailView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
        initState();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取当前展开高度
     */
    public int getViewHeight() {
        // Fixed heights rather than measured ones: 329 dp when expanded, 289 dp when collapsed,
        // converted to pixels by ScreenUtil.
        return expanded ? ScreenUtil.getInstance().dip2px(329)
                : ScreenUtil.getInstance().dip2px(289);
    }

    /**
     * 设置controller
     * 
     * @param controller
     */
    public void setController(PoiController controller) {
        // Must be set before setSearchPoi, the show methods or any button tap, since all of them
        // dereference it.
        this.controller = controller;
    }

    /**
     * 设置当前要展示的搜索结果,必须之前调用了setController
     * 
     * @param poi
     */
    public void setSearchPoi(SearchPoi poi) {
        // A null place is ignored and the previous one stays on screen.
        if (poi == null) {
            return;
        }
        this.poi = poi;
        refreshPoiInfo();
    }

    /**
     * 设置要展示的收藏夹结果
     * 
     * @param poi
     */
    public void setFavSearchPoi(SearchPoi poi) {
        if (poi != null) {
            // The flag is set before refreshing so the favourite icon appears at once; the
            // checkFavorite started by refreshPoiInfo can still overwrite it through
            // onCheckFavorite.
            isFavorite = true;
            this.poi = poi;
            refreshPoiInfo();
            refreshFavorite();
        }
    }

    /**
     * 替换当前POI 搜索结果时保留原名称并以新POI名称作为地址
     * 
     * @param poi
     */
    private void replacePoi(SearchPoi poi) {
        // Ignored when either is null; this.poi is null only before any place has been set.
        if (poi == null || this.poi == null) {
            return;
        }
        // For a search result the searched name stays as the title and the lookup's name becomes
        // the address. Example: showing "X" when the lookup returns "Y" gives name X, address Y.
        // The incoming object itself is changed.
        if (isSearchResult) {
            String orgpoiName = this.poi.mName;
            String addrress = poi.mName;
            this.poi = poi;
            this.poi.mName = orgpoiName;
            this.poi.mAddress = addrress;
        } else {
            this.poi = poi;
        }
        refreshPoiInfo();
    }

    /**
     * 当前panel是否展开
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 设置该view在list中以状态和index
     * 
     * @param index
     */
    public void setSearchPoiIndex(int index) {
        // The label is one-based, so index 0 shows "1"; a negative index hides the label but is
        // still stored.
        if (index >= 0) {
            indexText.setVisibility(View.VISIBLE);
            indexText.setText(index + 1 + "");
        } else {
            indexText.setVisibility(View.GONE);
        }
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public SearchPoi getSearchPoi() {
        return poi;
    }

    private void initViews(Context context) {

        // Inflated without a parent; its layout params come from the addView call below.
        panelView = LayoutInflater.from(context).inflate(
                R.layout.car_mode_poi_info_panel, null);
        streetButton = panelView.findViewById(R.id.btn_street);
        phoneButton = panelView.findViewById(R.id.btn_phone_call);
        tripRefButton = panelView.findViewById(R.id.btn_trip_ref);
        spaceSearchButton = panelView.findViewById(R.id.btn_space_search);
        favButton = panelView.findViewById(R.id.btn_fav);
        sharePosButton = panelView.findViewById(R.id.btn_share_pos);
        goNaviButton = panelView.findViewById(R.id.btn_poi_gonavi);
        nameAddrLayout = panelView.findViewById(R.id.poi_name_addr_layout);
        // All buttons share one listener that dispatches on the view id.
        streetButton.setOnClickListener(clickListener);
        phoneButton.setOnClickListener(clickListener);
        tripRefButton.setOnClickListener(clickListener);
        spaceSearchButton.setOnClickListener(clickListener);
        favButton.setOnClickListener(clickListener);
        sharePosButton.setOnClickListener(clickListener);
        goNaviButton.setOnClickListener(clickListener);
        nameAddrLayout.setOnClickListener(clickListener);

        nameText = (TextView) panelView.findViewById(R.id.tv_poi_title);
        addressText = (TextView) panelView.findViewById(R.id.tv_poi_addr);
        goNaviText = (TextView) panelView.findViewById(R.id.tv_poi_gonavi);
        distanceText = (TextView) panelView.findViewById(R.id.tv_poi_distance);
        streetText = (TextView) panelView.findViewById(R.id.tv_poi_street);
        callText = (TextView) panelView.findViewById(R.id.tv_poi_call);
        // Index 1 of the compound drawables is the top icon; it is kept so refreshPoiInfo can
        // restore it after showing the disabled phone icon.
        phoneDrawable = callText.getCompoundDrawables()[1];
        tripRefText = (TextView) panelView.findViewById(R.id.tv_trip_ref);
        favText = (TextView) panelView.findViewById(R.id.tv_poi_fav);
        sharePosText = (TextView) panelView.findViewById(R.id.tv_poi_share_pos);
        spaceSearchText = (TextView) panelView
                .findViewById(R.id.tv_poi_space_search);
        indexText = (TextView) panelView.findViewById(R.id.tv_num);
        streetProgress = (ProgressBar) panelView
                .findViewById(R.id.progress_hasstreet);
        favProgress = (ProgressBar) panelView.findViewById(R.id.progress_isfav);
        antiGeoProgress = (ProgressBar) panelView
                .findViewById(R.id.progress_antigeo);
        verticalLine = panelView.findViewById(R.id.line_poi_vertical_a);

        // A view holds one click listener, so this replaces the clickListener set above; taps on
        // the name and address area toggle the panel.
        nameAddrLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel();
                // The listener receives the state after the toggle.
                if (toggleListener != null) {
                    toggleListener.onToggle(expanded);
                }
            }
        });

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(panelView, lp);
        infoPanel = panelView.findViewById(R.id.rl_poi_info_inner);
        // expanded is false at construction, so the panel starts collapsed with the open prompt
        // visible.
        infoPanel.setVisibility(expanded ? View.VISIBLE : View.GONE);

        detailOpenText = (TextView) panelView.findViewById(R.id.tv_detail_open);
        detailOpenText
                .setVisibility(expanded ? View.GONE : View.VISIBLE);
        detailOpenText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel();
                if (toggleListener != null) {
                    toggleListener.onToggle(expanded);
                }
            }
        });
    }

    /**
     * 按钮点击事件监听
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rapid repeated taps are dropped before any action runs.
            if (ForbidDaulClickUtils.isFastDoubleClick()) {
                return;
            }
            int id = v.getId();
            // Every branch passes the current place to the controller; all but street view and
            // share first record a statistics event with a fixed id.
            if (id == R.id.btn_street) {
                controller.openStreetscape(poi, getContext());

            } else if (id == R.id.btn_phone_call) {
                StatisticManager.onEvent(BaiduNaviApplication.getInstance()
                        .getApplicationContext(), "410146",
                        "410146");
                controller.callPoi(poi);

            } else if (id == R.id.btn_trip_ref) {
                StatisticManager.onEvent(BaiduNaviApplication.getInstance()
                        .getApplicationContext(), "410147",
                        "410147");

                controller.routeFromCurrentLocation(poi);
            } else if (id == R.id.btn_space_search) {
                StatisticManager.onEvent(BaiduNaviApplication.getInstance()
                        .getApplicationContext(), "410148",
                        "410148");

                controller.showSpaceSearchPoi(poi);
            } else if (id == R.id.btn_fav) {
                StatisticManager.onEvent(BaiduNaviApplication.getInstance()
                        .getApplicationContext(), "410154",
                        "410154");
                // Add or remove is chosen from the cached flag; the outcome arrives through
                // favListener.
                if (isFavorite) {
                    controller.removeFavorite(poi, favListener);
                } else {
                    controller.addFavorite(poi, favListener);
                }

            } else if (id == R.id.btn_share_pos) {
                // The context is cast to Activity, so this view must be created with an Activity
                // context.
                controller.sharePoi(poi, (Activity) getContext(),
                        shareListener);

            } else if (id == R.id.btn_poi_gonavi) {
                StatisticManager.onEvent(BaiduNaviApplication.getInstance()
                        .getApplicationContext(), "410143",
                        "410143");

                controller.calcRouteToPoi(poi);
            }

        }
    };

    /**
     * 收藏按钮回调
     */
    private PoiController.FavoriteResultCallBack favListener = new PoiController.FavoriteResultCallBack() {

        @Override
        public void onRemoveFavorite(boolean isSuccess) {
            // On failure the flag stays as it was, but the icon is redrawn and the button restored
            // either way.
            if (isSuccess) {
                isFavorite = false;
            }
            refreshFavorite();
            favProgress.setVisibility(View.GONE);
            favText.setVisibility(View.VISIBLE);
            favButton.setClickable(true);

        }

        @Override
        public void onRequestStart() {
            // While a request is pending the button is not clickable, so a second add or remove
            // cannot start; the spinner replaces the label.
            favProgress.setVisibility(View.VISIBLE);
            favText.setVisibility(View.GONE);
            favButton.setClickable(false);
        }

        @Override
        public void onCheckFavorite(boolean favorite) {
            // The controller's answer overrides any earlier value, including one set by
            // setFavSearchPoi.
            isFavorite = favorite;
            favProgress.setVisibility(View.GONE);
            favText.setVisibility(View.VISIBLE);
            favButton.setClickable(true);
            refreshFavorite();
        }

        @Override
        public void onAddFavorite(boolean isSuccess) {
            if (isSuccess) {
                isFavorite = true;
            }
            favProgress.setVisibility(View.GONE);
            favText.setVisibility(View.VISIBLE);
            favButton.setClickable(true);
            refreshFavorite();

        }
    };

    /**
     * 分享回调,共享一份回调事件
     */
    private PoiController.ShareEventCallBack shareListener = new PoiController.ShareEventCallBack() {

        @Override
        public void onShareStart() {

        }

        @Override
        public void onShareFinished() {

        }
    };

    /**
     * 街景图回调
     */
    private PoiController.AntiGeoStreetCallBack streetListener = new PoiController.AntiGeoStreetCallBack() {

        @Override
        public void onError() {
            streetProgress.setVisibility(View.VISIBLE);
            streetText.setVisibility(View.GONE);
            streetButton.setClickable(false);
        }

        @Override
        public void onSuccess(String streetId) {
            // The id is written into the current place so refreshStreet can enable the button only
            // when it is non-empty.
            poi.mStreetId = streetId;
            hasStreet = true;
            streetProgress.setVisibility(View.GONE);
            streetText.setVisibility(View.VISIBLE);
            refreshStreet();
            if (!TextUtils.isEmpty(streetId)) {
                streetButton.setClickable(true);
            }

        }

        @Override
        public void onEmpty() {
            streetProgress.setVisibility(View.GONE);
            streetText.setVisibility(View.VISIBLE);
            refreshStreet();
        }
    };

    /**
     * 查询POI的回调
     */
    private PoiController.AntiGeoCallBack antiGeoListener = new PoiController.AntiGeoCallBack() {

        @Override
        public void onError() {
            // Only for tapped points does an error leave the spinner in place of the name and
            // address; search results keep their texts.
            if (!isSearchResult) {
                antiGeoProgress.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.GONE);
                addressText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSuccess(SearchPoi poi) {
            antiGeoProgress.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            addressText.setVisibility(View.VISIBLE);
            // replacePoi keeps the searched title when the current place came from a search.
            hasStreet = true;
            replacePoi(poi);
        }

        @Override
        public void onEmpty() {
            antiGeoProgress.setVisibility(View.GONE);
            // For a tapped point with no result, a generic label is shown and also stored in the
            // place's name so later actions use it; the address is hidden.
            if (!isSearchResult) {
                nameText.setVisibility(View.VISIBLE);
                addressText.setVisibility(View.GONE);
                nameText.setText(R.string.poi_on_map);
                poi.mName = ThemeResources.getString(
                        R.string.poi_on_map);
            }
        }
    };

    public interface PanelToggleListener {

        /**
         * panel展开状态切换后回调
         * 
         * @param isOut panel是否展开
         */
        void onToggle(boolean isOut);
    }

    /**
     * 设置panel展开收缩的监听
     * 
     * @param listener
     */
    public void setOnToggleListener(PanelToggleListener listener) {
        this.toggleListener = listener;
    }

    private void initState() {

    }

    /**
     * 刷新poi基本信息
     */
    private void refreshPoiInfo() {

        // Nothing is refreshed while no place is set.
        if (poi != null) {
            nameText.setText(poi.mName);
            addressText.setText(poi.mAddress);
            // A phone number counts as missing when it is empty or the literal text "null"; the
            // call button then shows a disabled icon and stops responding.
            if (TextUtils.isEmpty(poi.mPhone)
                    || new String("null").equals(poi.mPhone)) {
                Drawable hasNoPhone = ThemeResources.getDrawable(
                        R.drawable.bnav_car_mode_poi_detail_ic_hasphone_disable);
                callText.setCompoundDrawablesWithIntrinsicBounds(null,
                        hasNoPhone, null, null);
                phoneButton.setClickable(false);
            } else {
                callText.setCompoundDrawablesWithIntrinsicBounds(null,
                        phoneDrawable, null, null);
                phoneButton.setClickable(true);
            }
            // 判断路线规划是否可用
            if (!NetworkUtils.getConnectStatus()) {
                // Only the offline case is handled here; the enabled icon and clickability are set
                // by setMyPositionMode.
                Drawable cannotDofre = ThemeResources.getDrawable(
                        R.drawable.bnav_car_mode_poi_detail_ic_goout_disable);
                tripRefText.setCompoundDrawablesWithIntrinsicBounds(null,
                        cannotDofre, null, null);
                tripRefButton.setClickable(false);
            }

            // Distance text comes from the controller's shared instance.
            distanceText.setText(controller.getInstance().getDistanceText(poi));

            // The check is asynchronous; its answer arrives in onCheckFavorite, which updates the
            // flag and icon.
            controller.checkFavorite(poi, favListener);
            // refreshStreet reads poi without its own null check, so it is called only inside this
            // non-null branch.
            refreshStreet();
        }
    }

    /**
     * 按当前poi和收藏状态刷新整个view
     */
    public void refreshView() {
        // Redraws both the place details and the favourite state from the current fields.
        refreshPoiInfo();
        refreshFavorite();
    }

    /**
     * 刷新收藏按钮状态
     */
    private void refreshFavorite() {

        Drawable d;

        if (isFavorite) {
            d = ThemeResources.getDrawable(
                    R.drawable.bnav_car_mode_poi_detail_ic_favorite);
            favText.setText(R.string.detail_favorite);
        } else {
            d = ThemeResources.getDrawable(
                    R.drawable.bnav_car_mode_poi_detail_ic_not_faverities);
            favText.setText(R.string.detail_unfavorite);
        }
        favText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

    }

    /**
     * 刷新街景按钮状态
     */
    private void refreshStreet() {
        Drawable d;
        // A null or empty street id gives the disabled icon and an unclickable button.
        if (TextUtils.isEmpty(poi.mStreetId)) {
            d = ThemeResources
                    .getDrawable(R.drawable.bnav_car_mode_poi_detail_ic_street_disable);
            streetButton.setClickable(false);
        } else {
            d = ThemeResources
                    .getDrawable(R.drawable.bnav_car_mode_poi_detail_ic_street);
            streetButton.setClickable(true);
        }
        streetText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
    }

    public void checkController() {
        if (poi != null && controller == null) {

        }
    }

    /**
     * 展开和收缩panel如果打开要关闭 关闭要打开
     */
    public void togglePanel() {
        // Collapsing hides the inner section, shows the open prompt and styles go-navi as a blue
        // button with white text.
        if (expanded) {
            infoPanel.setVisibility(View.GONE);
            detailOpenText.setVisibility(View.VISIBLE);
            expanded = false;
            goNaviButton.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.carmode_btn_blue_bg_selector));
            goNaviText.setTextColor(ThemeResources
                    .getColor(R.color.white));
            distanceText.setTextColor(ThemeResources
                    .getColor(R.color.white));
            // 设置文字大小
            goNaviText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        } else {
            infoPanel.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE, so the prompt keeps its space while expanded.
            detailOpenText.setVisibility(View.INVISIBLE);
            expanded = true;
            goNaviButton.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.carmode_list_bg_selector));
            goNaviText.setTextColor(ThemeResources
                    .getColor(R.color.carmode_blue_text));
            // 设置文字大小
            goNaviText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            distanceText.setTextColor(ThemeResources
                    .getColor(R.color.carmode_blue_text));

        }

    }

    /**
     * 合并panel外露状态
     */
    public void onPanelToggle(Boolean isOut) {
        // Boolean.equals compares values, so the panel toggles only when the requested state
        // differs; a null isOut never equals and always toggles.
        if (!expanded.equals(isOut)) {
            togglePanel();
        }
    }

    /**
     * 点击某个具体坐标点之后展示，该方法所有操作在负责各种view状态
     * 
     * @param geopoint 点击的坐标
     * @param xOffset 用于计算移动地图到地图中心点的offset
     * @param yOffset 用于计算移动地图到地图中心点的offset
     */
    public void showGeoPoint(GeoPoint geopoint, int xOffset, int yOffset) {
        // Null or invalid points are ignored and the current place stays shown.
        if (geopoint == null || !geopoint.isValid()) {
            return;
        }
        // Cleared so lookup results replace the place wholesale and lookup errors show the
        // spinner.
        isSearchResult = false;

        // A new place with both its view point and guide point at the tapped spot.
        SearchPoi poi = new SearchPoi();
        poi.mViewPoint = geopoint;
        poi.mGuidePoint = geopoint;
        // In my-position mode the map marker layer is cleared instead of marking the point.
        if (!isMyPosition) {
            controller.showPoiLayer(poi);
        } else {
            controller.clearPoiLayer();
        }
        int netMode = controller.getNetMode(geopoint);
        // A mode of -1 means no lookup and no map move; the place gets the generic label. Any
        // other mode starts a lookup with that mode and centres the map with the offsets.
        if (netMode == -1) {
            poi.mName = ThemeResources.getString(R.string.poi_on_map);
        } else {
            controller.searchPoiByPoint(poi, antiGeoListener, netMode);
            controller.showMapAtOffset(geopoint, xOffset, yOffset);
        }
        // The bare place is shown at once; lookup results replace it later through
        // antiGeoListener.
        setSearchPoi(poi);
    }

    /**
     * 设置要展示详情的POI结果点
     * 
     * @param searchPoi 搜索POI数据
     * @param xOffset 用于计算移动地图到地图中心点的offset
     * @param yOffset 用于计算移动地图到地图中心点的offset
     */
    public void showSearchPoi(SearchPoi searchPoi, int xOffset, int yOffset) {
        if (searchPoi == null || searchPoi.mViewPoint == null
                || !searchPoi.mViewPoint.isValid()) {
            return;
        }

        // Makes replacePoi keep the searched name and makes lookup errors leave the texts visible.
        isSearchResult = true;

        // Here the map moves only outside my-position mode, whereas showGeoPoint moves it whenever
        // a lookup starts.
        if (!isMyPosition) {
            controller.showPoiLayer(searchPoi);
            controller.showMapAtPoiOffset(searchPoi, xOffset, yOffset);
        } else {
            controller.clearPoiLayer();
        }

        int netMode = controller.getNetMode(searchPoi.mViewPoint);

        // The lookup refines the search result; its answer is merged by replacePoi, which keeps
        // the searched name.
        if (netMode != -1) {
            controller.searchPoiByPoint(searchPoi, antiGeoListener, netMode);
        }

        setSearchPoi(searchPoi);

    }

    /**
     * 设置当前的view状态是否是我的位置模式
     * 
     * @param isMyPosition
     */
    public void setMyPositionMode(boolean isMyPosition) {
        // INVISIBLE keeps the go-navi button's layout space while hiding it; the trip button stays
        // visible but stops responding.
        this.isMyPosition = isMyPosition;
        goNaviButton
                .setVisibility(isMyPosition ? View.INVISIBLE : View.VISIBLE);
        verticalLine
                .setVisibility(isMyPosition ? View.INVISIBLE : View.VISIBLE);
        tripRefButton.setClickable(!isMyPosition);
        goNaviButton.setClickable(!isMyPosition);
        Drawable d;
        if (isMyPosition) {
            d = ThemeResources.getDrawable(R.drawable.bnav_car_mode_poi_detail_ic_goout_disable);
        } else {
            d = ThemeResources.getDrawable(R.drawable.bnav_car_mode_poi_detail_ic_goout);
        }
        tripRefText.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
    }
}
