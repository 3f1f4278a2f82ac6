/*
 * Shows a paged grid of districts on two levels: first the top level (parent id 0), then, after a
 * tap, the children of the tapped district. The expanded flag records which level is shown and is
 * shared by the item click listener, onBackPressed and the title bar. A tap on a child either sets
 * the POI search district and closes, or, when opened from navigation, checks the province's
 * offline data before updating the speech-recognition city or opening fragment 97.
 */
package com.baidu.navi.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.adapter.DistrictListAdapter4;
import com.baidu.navi.controller.PoiDistrictManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.GridViewPager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * 城市板块选择
 *
 */
public class SearchDistrictFragment_land extends ContentFragment {
    private ViewGroup contentView;
    private CommonTitleBar titleBar;
    private GridViewPager gridViewPager;
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    
    /**
     * False while the top-level list is shown; true while the children of focusedDistrictId are
     * shown.
     */
    private boolean expanded = false;
    private int selectedPosition = -1;
    private int focusedDistrictId = -1;
    private DistrictListAdapter4 adapter;
    
    /**
     * Set only by readIncomingType; it is passed to every adapter and chooses the child-tap path.
     */
    private boolean isFromNavi = false;
    
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        orientation = getResources().getConfiguration().orientation;
        contentView = (ViewGroup)inflater.inflate(R.layout.frag_search_district_land, null);
        
        titleBar = (CommonTitleBar)contentView.findViewById(R.id.title_bar);
        titleBar.setLeftOnClickedListener(createTitleClickListener());
        titleBar.setRightOnClickedListener(createTitleClickListener());
        
        gridViewPager = (GridViewPager)contentView.findViewById(R.id.gridviewpager);
        gridViewPager.setOnItemClickListener(itemClickListener);
        
        return contentView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    /**
     * 执行子类特有的初始化
     */
    @Override
    protected void onInitView () {
        // Must run before loadDistrictList so that the first adapter already gets the navigation
        // flag.
        readIncomingType();
        
        loadDistrictList(0, expanded);
    }
    
    /**
     * 获取外部跳入的参数
     */
    private void readIncomingType () {
        // Without a bundle the flag keeps its value, false on a new instance; a missing key reads
        // as 0, which also clears it.
        if( null != mShowBundle ){
            int type = mShowBundle.getInt("incoming_type");
            if (type == 1) {
                isFromNavi = true;
            } else {
                isFromNavi = false;
            }
        }
    }
    
    @Override
    protected void onUpdateOrientation(int orientation) {
    }
    
    /**
     * 当日夜间模式改变时，重新设置View的样式
     */
    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        if (gridViewPager != null) {
            gridViewPager.refresh();
        }
    }

    /**
     * 监听物理返回键 
     */
    @Override
    public boolean onBackPressed() {
        // In portrait, or while the top level is shown, this leaves the screen; otherwise it
        // collapses back to the top-level list. It returns true in both cases, so the press is
        // always consumed.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT || !expanded) {
            mNaviFragmentManager.back((Bundle)null);
        } else {
            expanded = false;
            loadDistrictList(0, expanded);
            selectedPosition = 1;
        }
        return true;
    }

    
    /**
     * Builds a new adapter on each call and keeps it in the adapter field so the click listener
     * can map ids to positions; it does nothing before the grid view exists.
     */
    private void loadDistrictList(int parentDistrictId, boolean expande) {
        if (gridViewPager != null) {
            DistrictListAdapter4 mHorAdapter = adapter = new DistrictListAdapter4(mContext, expande, parentDistrictId, isFromNavi);
            gridViewPager.setAdapter(mHorAdapter);
        }
    }
    
    GridViewPager.PageItemClickListener itemClickListener = new GridViewPager.PageItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // The adapter stores each item's district id as an Integer tag.
            int districtId = (Integer)view.getTag();
            
            if (!expanded) {
                expanded = !expanded;
                focusedDistrictId = districtId;
                // The position is looked up in the top-level adapter before loadDistrictList
                // replaces it with the child adapter.
                selectedPosition = adapter.getPosition(focusedDistrictId);
                loadDistrictList(focusedDistrictId, expanded);
            } else {
                if (!isFromNavi) {
                    LogUtil.e("PoiSearch", "district ID:" + districtId);
                    // 更新district
                    PoiDistrictManager mDistrictSwitchHelper = new PoiDistrictManager(mContext);
                    mDistrictSwitchHelper.setDistrictById(districtId);
                    
                    //关闭城市板块
                    mNaviFragmentManager.back((Bundle)null);
                } else {
                    // The province is the parent of the tapped district: tapping a city whose
                    // parent is province P checks whether P's offline data is downloaded.
                    DistrictInfo districtInfo = BNPoiSearcher.getInstance().getDistrictById(districtId);
                    DistrictInfo provinceInfo = BNPoiSearcher.getInstance().getParentDistrict(districtId);
                    if (BNOfflineDataManager.getInstance().isProvinceDataDownload(provinceInfo.mId)) {
                        PoiDistrictManager mDistrictSwitchHelper = new PoiDistrictManager(mContext);
                        mDistrictSwitchHelper.updateAsrCityInfo(districtId, 
                                districtInfo.mName, 
                                provinceInfo.mId);
                        mNaviFragmentManager.back((Bundle)null);
                    } else {
                        // If the province data is missing, fragment 97 opens with the province id
                        // under KEY_PROVINCE_ID, and this screen stays on the back stack.
                        Bundle arguments = new Bundle();
                        arguments.putInt("KEY_PROVINCE_ID", provinceInfo.mId);
                        mNaviFragmentManager.showFragment(97, arguments);
                    }
                    
                }
            }
        }
    };
    
    /**
     * Both title buttons share this logic, which branches on the view id; the left button behaves
     * like onBackPressed.
     */
    private View.OnClickListener createTitleClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int vId = v.getId();
                if (vId == R.id.left_imageview) {
                    if (mOrientation == Configuration.ORIENTATION_PORTRAIT || !expanded) {
                        mNaviFragmentManager.back((Bundle)null);
                    } else {
                        expanded = false;
                        loadDistrictList(0, expanded);
                        selectedPosition = 1;
                    }
                } else if(vId == R.id.right_content) {
                    // The right title area logs a statistics event, then opens fragment 97 without
                    // arguments.
                    StatHelper.logEvent(mContext, "10026", "10026");                
                    LogUtil.e("PoiSearch", "@移动统计 @我要去-城市选择-数据管理");
                    mNaviFragmentManager.showFragment(97, null); 
                }
            }
        };
        return listener;
    }
    
}
