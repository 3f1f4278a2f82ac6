/*
 * Shows search results around a place on the map, switching one panel between a list of up to ten
 * results and a single-POI detail view. During onInitView, handleComeFrom reads incoming_type from
 * mShowBundle and fills the panels from PoiSearchModel, FavoriteModel or the bundle. After that,
 * map events reaching mMapObserver and the location button replace what the detail view shows.
 * onResume registers the observer and shows layers 4 and 3, and onPause undoes both, so map events
 * are handled only while the page is resumed. Back goes first to the visible panel, then from
 * detail back to the list when more than one result is kept, and otherwise leaves the page.
 */
package com.baidu.navi.fragment.carmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.core.PoiController;
import com.baidu.navi.fragment.MapContentFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.CarmodePoiDetailView;
import com.baidu.navi.view.CarmodePoiListView;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.state.MapClickState;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜周边详情页，Fragment
 * 
 */
public class CarModePoiDetailFragment extends MapContentFragment {


    /**
     * Inflated layout root; the title bar and both panels are looked up from it once in
     * onCreateContentView.
     */
    private ViewGroup mRootView = null;
    private MapTitleBar mTitleBar = null;
    
    /** POI查询结果展示列表界面。 */
    private CarmodePoiListView mPoiListView = null;
    /** POI POI详情界面。 */
    private CarmodePoiDetailView mPoiDetailView = null;
    
    /** 搜索列表 */
    private ArrayList<SearchPoi> mSearchPoiList = null;

    private int mViewMode = 0;
    
    /**
     * Horizontal screen offset handed to the entry and click handlers when they centre the map; it
     * is half of dip2px(80), so if dip2px(80) returns 160 the offset is 80 pixels.
     */
    private int mOffsetX = ScreenUtil.getInstance().dip2px(80) / 2;
    /**
     * Vertical counterpart, half of dip2px(70); unlike the top value computed in onResume, the
     * status bar height is not subtracted here.
     */
    private int mOffsetY = ScreenUtil.getInstance().dip2px(70) / 2;
    
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // The map under this page is switched on before the panel layout is inflated on top of it.
        enableMap(true);
        mRootView = (ViewGroup) inflater.inflate(
                R.layout.car_mode_frag_poi_detail, null);
        View poiLayout = mRootView.findViewById(R.id.poilayout);
        //不让点击穿透到图层
        poiLayout.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every action is consumed, whether down, move or up, not only taps.
                return true;
            }
        });
        mTitleBar = (MapTitleBar) mRootView.findViewById(R.id.title_bar);
        
        mPoiListView = (CarmodePoiListView) mRootView.findViewById(R.id.poilistview);
        mPoiDetailView = (CarmodePoiDetailView) mRootView.findViewById(R.id.poidetailview);
        return mRootView;
    }

    @Override
    protected void onInitView() {
        LogUtil.e("PoiSearch", "@移动统计 @搜周边-POI详情页-进入次数");
        LogUtil.e("PoiSearch", "getBundle()");
        
        // The shared PoiController is given this page's fragment manager and then handed to both
        // panels. handleComeFrom runs only after that wiring, because its handlers call into the
        // controller and the panels.
        PoiController.getInstance().setFragmentManager(mNaviFragmentManager);
        mPoiListView.setController(PoiController.getInstance());
        mPoiDetailView.setController(PoiController.getInstance());
        handleComeFrom();
        mTitleBar.setLeftOnClickedListener(createBackClickListener());
    }

    @Override
    protected void initMapView() {
        setLayerMode2(1);
        setLayerMode2(2);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        super.onUpdateStyle(dayStyle);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        //注册地图点击监听器
        BNMapController.getInstance().addObserver(mMapObserver);
        //刷新缓存
        PoiController.getInstance().updateSearchCache(mSearchPoiList);
        //展示POI图层
        BNMapController.getInstance().showLayer(4, true);
        BNMapController.getInstance().showLayer(3, true);
        BNMapController.getInstance().updateLayer(4);
        BNMapController.getInstance().updateLayer(3);
        // Re-centring offsets for resume: top is dip2px(70) minus the status bar height, halved,
        // e.g. (140 - 50) / 2 = 45. left equals mOffsetX.
        int top = (ScreenUtil.getInstance().dip2px(70) 
                - ScreenUtil.getInstance().getStatusBarHeight()) / 2;
        
        int left = ScreenUtil.getInstance().dip2px(80) / 2;
        //移动到合适的位置
        PoiController.getInstance().showMapAtPoiLevel(
        		getCurrentSearchPoi(), left, top, 15);
    }
    
    /**
     * The detail view claims back only while it is expanded; otherwise the list view's canGoBack
     * decides. handleBackInView tests the same visibility, so the panel that claimed back is the
     * one that acts on it.
     */
    private boolean isBackHandledByView() {
        if (mPoiDetailView.getVisibility() == View.VISIBLE) {
            return mPoiDetailView.isExpanded();
        }
        return mPoiListView.canGoBack();
    }
    
    private void handleBackInView() {
        if (mPoiDetailView.getVisibility() == View.VISIBLE) {
            // Collapses the expanded detail panel instead of leaving the page.
            mPoiDetailView.onPanelToggle(false);
        } else {
            mPoiListView.goBack();
        }
    }
    
    
    /**
     * Follows whichever panel is visible at call time. Used by onResume to re-centre and by the
     * voice route command.
     */
    private SearchPoi getCurrentSearchPoi() {
    	if (mPoiDetailView.getVisibility() == View.VISIBLE) {
    		return mPoiDetailView.getSearchPoi();
    	}
    	return mPoiListView.getCurrentSearchPoi();
    }

    @Override
    public void onPause() {
        //注销地标点击监听器
        BNMapController.getInstance().deleteObserver(mMapObserver);
        //清空缓存
        BNPoiSearcher.getInstance().clearBkgCache();
        BNPoiSearcher.getInstance().clearPoiCache();
        //隐藏poi图层
        BNMapController.getInstance().showLayer(4, false);
        BNMapController.getInstance().showLayer(3, false);
        BNMapController.getInstance().updateLayer(4);
        BNMapController.getInstance().updateLayer(3);
        // super.onPause runs last, after the observer is removed and the layers are hidden, the
        // reverse of onResume, where super runs first.
        super.onPause();
    }

    /**
     * 先由当前显示的子界面处理返回，其次回到列表界面，否则退出本页
     */
    @Override
    public boolean onBackPressed() {
        //开始处理back
        if (isBackHandledByView()) {
            handleBackInView();
        } else if (mSearchPoiList != null && mSearchPoiList.size() > 1
                && mPoiListView.getVisibility() != View.VISIBLE) {
            // For example, with three kept results and the detail view showing a tapped map POI,
            // back returns to the list at its last index; with one result it leaves the page.
            showPoiListView();
            mPoiListView.setCurrentIndex(mPoiListView.getCurretnIndex());
        } else {
            mNaviFragmentManager.back((Bundle) null);
        }
        // Back is reported as consumed in all three branches, including when the page itself
        // navigates back.
        return true;
    }

    /**
     * 根据从外部传入的数据 展示数据
     */
    private void handleComeFrom() {
        // Only the six listed values have handlers; 84 and any other value call onBackPressed at
        // once, which runs the same back cascade as a user press.
        int mComeFrom = mShowBundle.getInt("incoming_type");
        switch (mComeFrom) {
        case 83:
            handleComeFromSearchResult();
            break;
        case 85:
            LogUtil.e("PoiSearch", "from favorite");
            handleComeFromFavorite();
            break;
        case 86:
            handleComeFromSearchedPoi();
            break;
        case 81:
            handleComeFromBrowseMap();
            break;
        case 82:
        	 handleComeFromBrowseMapPoint();
        	 break;
        case 84:
            LogUtil.e("PoiSearch", "from streetscape");
            onBackPressed();
            break;
        default:
            onBackPressed();
        }
    }

    /**
     * 从 收藏夹跳转而来
     */
    private void handleComeFromFavorite() {
        // The detail view shows the favourite POI held by UserDataModel, with net mode 0 and the
        // bundle's ISMYPOSITION flag. A null POI goes through onBackPressed instead.
        boolean isMyPosition = mShowBundle.getBoolean("ISMYPOSITION");
         //从userdata中取出选中的那一个
        FavoriteModel userDataModel = (FavoriteModel) NaviDataEngine.getInstance()
                .getModel("UserDataModel");
        SearchPoi poi = userDataModel.getFavoriteSearchPoi();
        if(poi == null) {
            onBackPressed();
            return;
        }
        
        PoiController.getInstance().setSearchNetMode(0);
        mPoiDetailView.setSearchPoi(poi);
        mPoiDetailView.setMyPositionMode(isMyPosition);
        mPoiDetailView.refreshView();
        mPoiDetailView.setVisibility(View.VISIBLE);
        mPoiListView.setVisibility(View.GONE);
        PoiController.getInstance().showPoiLayer(poi);
    }

    /**
     * 从 任意已知POI 跳转而来
     */
    private void handleComeFromSearchedPoi() {
        // Needs exactly one non-null POI in PoiSearchModel; a null, empty or multi-item list
        // leaves the page through the fragment manager. Otherwise the map is centred at the
        // offset, the POI goes to the detail view through setFavSearchPoi, and the panel is
        // collapsed.
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance()
                .getModel("PoiSearchModel");
        List<SearchPoi> poiList = poiSearchModel.getPoiList();
        if (poiList == null || poiList.size() != 1 || poiList.get(0) == null) {
            mNaviFragmentManager.back((Bundle) null);
            return ;
        }
        mPoiDetailView.setMyPositionMode(false);
        PoiController.getInstance().showPoiLayer(poiList.get(0));
        PoiController.getInstance().showMapAtPoiOffset(poiList.get(0), mOffsetX, mOffsetY);
        mPoiDetailView.setFavSearchPoi(poiList.get(0));
        mPoiDetailView.setVisibility(View.VISIBLE);
        mPoiListView.setVisibility(View.GONE);
        mPoiDetailView.onPanelToggle(false);
    }
    
    /**
     * 从 地图点击跳转而来
     */
    private void handleComeFromBrowseMap() {
        // Same single-POI precondition as the searched-POI path, but the detail view receives only
        // the POI's mViewPoint through showGeoPoint, and the bundle's ISMYPOSITION flag picks the
        // position mode.
        boolean isMyPosition = mShowBundle.getBoolean("ISMYPOSITION");
        LogUtil.e("PoiSearch", "from handleComeFromBrowsermap");
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance()
                .getModel("PoiSearchModel");
        List<SearchPoi> poiList = poiSearchModel.getPoiList();
        if (poiList == null || poiList.size() != 1 || poiList.get(0) == null) {
            mNaviFragmentManager.back((Bundle) null);
            return ;
        }
        mPoiDetailView.setMyPositionMode(isMyPosition);
        mPoiDetailView.showGeoPoint(poiList.get(0).mViewPoint, mOffsetX, mOffsetY);
        mPoiDetailView.setVisibility(View.VISIBLE);
        mPoiListView.setVisibility(View.GONE);
        mPoiDetailView.refreshView();
        mPoiDetailView.onPanelToggle(false);
        PoiController.getInstance().showPoiLayer(poiList.get(0));
    }
    
    /**
     * 从 地图点击跳转而来,显示详情界面
     */
    private void handleComeFromBrowseMapPoint() {
        // Differs from handleComeFromBrowseMap only in handing the whole SearchPoi to
        // showSearchPoi instead of its view point.
        boolean isMyPosition = mShowBundle.getBoolean("ISMYPOSITION");
        LogUtil.e("PoiSearch", "from handleComeFromBrowsermap");
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance()
                .getModel("PoiSearchModel");
        List<SearchPoi> poiList = poiSearchModel.getPoiList();
        if (poiList == null || poiList.size() != 1 || poiList.get(0) == null) {
            mNaviFragmentManager.back((Bundle) null);
            return ;
        }
        mPoiDetailView.setMyPositionMode(isMyPosition);
        mPoiDetailView.showSearchPoi(poiList.get(0), mOffsetX, mOffsetY);
        mPoiDetailView.setVisibility(View.VISIBLE);
        mPoiListView.setVisibility(View.GONE);
        mPoiDetailView.refreshView();
        mPoiDetailView.onPanelToggle(false);
        PoiController.getInstance().showPoiLayer(poiList.get(0));
    }
    
    /**
     * 从 搜索跳转而来
     */
    private void handleComeFromSearchResult() {
        LogUtil.e("PoiSearch", "from search  result");
        // The selected index is range-checked only after truncation to ten, so current_poi 12 with
        // 20 results fails the check against size 10 and leaves the page.
        int mCurrentBkgIndex = mShowBundle.getInt("current_poi");
        
        //从PoiSearchModel中取出搜索结果
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance()
                .getModel("PoiSearchModel");
        List<SearchPoi> poiList = poiSearchModel.getPoiList();
        
        //详情页只传十个数据
        int size = 10;
        // 25 results give size 10; 4 results give size 4.
        if (poiList.size() <= size) {
            size = poiList.size();
        }
        
        mSearchPoiList = new ArrayList<SearchPoi>(size);
        for (int i = 0; i < size; i++) {
            mSearchPoiList.add(poiList.get(i));
        }
        
        if (mCurrentBkgIndex >= mSearchPoiList.size() || mCurrentBkgIndex < 0) {
            mNaviFragmentManager.back((Bundle) null);
            return;
        }

        // Search mode, district and keyword reach PoiController before the panels are filled. The
        // district and keyword setters are called only when the bundle holds those keys.
        int mSearchRsultNetMode = mShowBundle.getInt("search_result_mode");
        PoiController.getInstance().setSearchNetMode(mSearchRsultNetMode);
        LogUtil.e("PoiSearch", "searchRsultNetMode = " + mSearchRsultNetMode);

        if (mShowBundle.containsKey("district_id")) {
            int mCurrentDistrictId = mShowBundle.getInt("district_id");
            PoiController.getInstance().setDistrictId(mCurrentDistrictId);
        }

        if (mShowBundle.containsKey("search_key")) {
            String mSearchKey = mShowBundle.getString("search_key");
            PoiController.getInstance().setSearchKey(mSearchKey);
        }
        
        // A single kept result skips the list and opens the detail view, and only this branch
        // calls showPoiLayer here. Otherwise the list gets all kept results and the selected
        // index.
        if (mSearchPoiList.size() == 1) {
            mPoiDetailView.setSearchPoi(mSearchPoiList.get(0));
            mPoiDetailView.setVisibility(View.VISIBLE);
            mPoiListView.setVisibility(View.GONE);
            mPoiDetailView.refreshView();
            PoiController.getInstance().showPoiLayer(mSearchPoiList.get(0));
        } else {
            mPoiListView.setSearchPoiList(mSearchPoiList);
            mPoiListView.setCurrentIndex(mCurrentBkgIndex);
            mPoiDetailView.setVisibility(View.GONE);
            mPoiListView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onDestroy() {
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance()
                .getModel("PoiSearchModel");
        // The list object is cleared in place, so every other holder of that same PoiSearchModel
        // list sees it empty as well.
        List<SearchPoi> poiList = poiSearchModel.getPoiList();
        poiList.clear();
        super.onDestroy();
    }

    /**
     * 标题栏返回按钮的监听
     */
    private View.OnClickListener createBackClickListener() {
        View.OnClickListener backOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar back button runs the same cascade as the system back key.
                onBackPressed();
            }
        };
        return backOnClickListener;
    }
    
    /**
     * 地图点击的观察器
     */
    private BNMapObserver mMapObserver = new BNMapObserver() {

        @Override
        public void update(BNSubject subject, int type, int flag, Object param) {
            // Under type 2 only flag 517 is handled, with param cast to MotionEvent for
            // handleLongPress. Under type 1, flags 264, 265 and 276 cast param to MapItem, and 277
            // only logs. Every other type or flag is ignored.
            if (2 == type) {
                switch (flag) {
                case 517:
                    LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_LONGPRESS");
                    handleLongPress((MotionEvent) param);
                    break;
                default:
                    break;
                }
            } else if (1 == type) {
                switch (flag) {
                // 点击基础POI标注
                case 264:
                    LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_BASE_POI_LAYER");
                    handleBasePoiLayerClick((MapItem) param);
                    break;
                // 点击POI背景图层
                case 265:
                    handlePoiLayerClick((MapItem) param);
                    break;
                // 点击收藏点图层
                case 276:
                    handleFavoriteLayerClick((MapItem) param);
                    break;
                // 点击POI标注
                case 277:
                    LogUtil.e("POI", "BNMapObserver.EventGesture.EVENT_CLICKED_POI_LAYER");
                    break;
                default:
                    break;
                }
            }
        }
    };
    
    /**
     * 收藏点图层点击代理
     * 
     * @param item
     */
    private void handleFavoriteLayerClick(MapItem item) {
        if (MapClickState.blocked) {
            return; // 地图点击被屏蔽时不响应
        }

        // The tapped coordinates are matched against the favourites; a match becomes a SearchPoi
        // with its name, address and phone, using the point as both view and guide point. When
        // nothing matches, the panels are left unchanged.
        GeoPoint geoPoint = new GeoPoint(item.mLongitude, item.mLatitude);
        FavoriteModel favoriteModel = (FavoriteModel) NaviDataEngine.getInstance().getModel(
                "UserDataModel");
        FavoriteListData favData = favoriteModel.getFavByPoint(geoPoint);
        SearchPoi poi = new SearchPoi();
        if (favData != null) {
            poi.mName = favData.mFavName;
            poi.mAddress = favData.mFavAddr;
            poi.mPhone = favData.mPhone;
            poi.mViewPoint = geoPoint;
            poi.mGuidePoint = geoPoint;
            
            mPoiDetailView.setMyPositionMode(false);
            PoiController.getInstance().showPoiLayerAt(geoPoint);
            PoiController.getInstance().showMapAtOffset(geoPoint, mOffsetX, mOffsetY);
            mPoiDetailView.setFavSearchPoi(poi);
            showPoiDetailView();
        }
    }
    
    /**
     * 处理基础POI图层点击
     * @param item
     */
    private void handleBasePoiLayerClick(MapItem item) {
        
        // A null item or blocked map clicks return before anything is built.
        if (null == item || MapClickState.blocked) {
            return; // 地图点击被屏蔽时不响应
        }
        
        GeoPoint geoPoint = new GeoPoint(item.mLongitude, item.mLatitude);
        SearchPoi poi = new SearchPoi();
        if (item.mTitle != null) {
            // Backslashes are stripped from the map label before it becomes the POI name; a null
            // title leaves mName unset.
            poi.mName = item.mTitle.replace("\\", "");
        }
        
        poi.mViewPoint = geoPoint;
        poi.mGuidePoint = geoPoint;

        // The detail view gets only a name and coordinates here, with no address or phone.
        mPoiDetailView.showSearchPoi(poi, mOffsetX, mOffsetY);
        mPoiDetailView.setMyPositionMode(false);
        showPoiDetailView();
    }
    
    /**
     * poi图层点击处理
     * @param arg
     */
    protected void handlePoiLayerClick(MapItem arg) {
        if (null != arg) {
            // The clicked item's uid is turned into an index that selects the matching list entry,
            // then the list panel is shown; a null item does nothing.
            int id = BNPoiSearcher.getInstance().parseBkgLayerId(arg.mUid);
            mPoiListView.setCurrentIndex(id);
            mPoiDetailView.setMyPositionMode(false);
            showPoiListView();
        }
    }
    
    /**
     * 处理地图长按
     */
    private void handleLongPress(MotionEvent e) {
        // The press's screen pixels become a map coordinate, which is stored on PoiSearchModel as
        // the anti-geo point before the detail panel shows it.
        GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos((int)e.getX(), (int)e.getY());
        PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance()
                .getModel("PoiSearchModel");
        poiSearchModel.setAntiGeoPoint(geoPt);
        showPoiDetailView();
        mPoiDetailView.setMyPositionMode(false);
        mPoiDetailView.showGeoPoint(geoPt, mOffsetX, mOffsetY);
    }
    
    /**
     * The two panels are kept mutually exclusive: each helper shows one and hides the other.
     */
    private void showPoiDetailView() {
        mPoiListView.setVisibility(View.GONE);
        mPoiDetailView.setVisibility(View.VISIBLE);
    }
    
    private void showPoiListView() {
        mPoiListView.setVisibility(View.VISIBLE);
        mPoiDetailView.setVisibility(View.GONE);
    }

    @Override
    public boolean onVoiceCommand(int type, int subType, int arg1, Object arg2, boolean needResponse) {
        // For type 3 subtype 4, a route is calculated to the visible panel's POI and a response is
        // reported. Every command, handled or not, then goes on to the base class.
        if (3 == type && 4 == subType) {
        	PoiController.getInstance().calcRouteToPoi(getCurrentSearchPoi());
        	BNVoiceCommandController.getInstance().commonVoiceCommandResponse(type, 1);
        }
    	return super.onVoiceCommand(type, subType, arg1, arg2, needResponse);
    }
    
    @Override
    protected void onLocationBtnClicked(int curLocMode) {
        super.onLocationBtnClicked(curLocMode);
        // Only location mode 0 with a valid last fix puts the detail view into my-position mode at
        // that point. Other modes, or a null or invalid fix, leave the panels unchanged after the
        // base handling.
        if (curLocMode == 0) {
            GeoPoint myPosition = BNGeoLocateManager.getInstance().getLastValidLocation();
            LogUtil.e("PoiSearch", "onLocationBtnClicked: " + myPosition);
            if (null != myPosition && myPosition.isValid()) {
                mPoiDetailView.setMyPositionMode(true);
                mPoiDetailView.showGeoPoint(myPosition, mOffsetX, mOffsetY);
                mPoiDetailView.setVisibility(View.VISIBLE);
                mPoiListView.setVisibility(View.GONE);
                mPoiDetailView.refreshView();
                PoiController.getInstance().showPoiLayerAt(myPosition);
            }
        }
    }
}
