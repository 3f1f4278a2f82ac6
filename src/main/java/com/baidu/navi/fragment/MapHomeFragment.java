/*
 * Builds and drives the home map screen. createMapContainer inflates frag_map_home, keeps the
 * bottom bar and control panel views, and creates the HomeTopPanel that later gets show/hide,
 * orientation, day/night and unread-update calls. createMapControlPanel builds on the contentView
 * that createMapContainer sets. When the content view is created, it applies the orientation
 * requested by the activity's intent helper, parses the launch intent, registers an offline-data
 * observer with the fragment's handler, and starts the native crash check.
 */
package com.baidu.navi.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.baidu.navi.core.NaviIntentHandler;
import com.baidu.navi.core.UserCenterManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.ControlPanel;
import com.baidu.navi.view.HomeTopPanel;
import com.baidu.navi.view.MapControlPanel;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.util.common.NativeCrashUtils;

/**
 * 主页
 */
public class MapHomeFragment extends MapHomeBasicFragment {
    
    /**
     * Assigned in createMapContainer, and used by onResume, onPause, onUpdateOrientation,
     * onUpdateStyle and handleMessage, so createMapContainer must have run before any of them.
     */
    private HomeTopPanel mapHomeController;
    /** Added with each new view and deleted again in onDestroyView. */
    private BNOfflineDataObserver offlineObserver;

    /**
     * Its id is the anchor the control panel is placed above in portrait.
     */
    private View bottomLayout;
    private View bottomBarLeft;
    private View bottomBarRight;
    
    private View controlPanelLayout;
    
    @Override
    protected ControlPanel getMapPanel() {
        // Each call builds a new MapControlPanel on the current contentView.
        return createMapControlPanel();
    }
    
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        super.onCreateContentView(inflater);
        applyRequestedOrientation();
        initIntentHelper();
        // The returned observer is kept so that onDestroyView can delete it from
        // BNOfflineDataManager.
        offlineObserver = UserCenterManager.getInstance().registerOfflineObserver(handler);
        NativeCrashUtils.startCheckNativeCrash();
        return contentView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity.onHomeFragmentCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapHomeController.onShow();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mapHomeController.onHide();
    }

    @Override
    protected ViewGroup createMapContainer() {
        // Inflated with no parent, and the views below are all looked up from this root.
        contentView = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.frag_map_home, null);
        bottomLayout = contentView.findViewById(R.id.map_home_bottom_layout);
        bottomBarLeft = bottomLayout.findViewById(R.id.map_home_bottom_bar_left);
        bottomBarRight = bottomLayout.findViewById(R.id.map_home_bottom_bar_right);
        controlPanelLayout = contentView.findViewById(R.id.layout_map_control_panel);
        mapHomeController = new HomeTopPanel(mActivity, contentView, mNaviFragmentManager);
        return contentView;
    }
    
    protected MapControlPanel createMapControlPanel() {
        return new MapControlPanel(mActivity, contentView, mNaviFragmentManager);
    }

    @Override
    protected void onInitView() {}

    @Override
    protected void initData() {
        super.initData();
    }
    
    @Override
    protected void onUpdateOrientation(int orientation) {
        super.onUpdateOrientation(orientation);
        // In portrait the side bars are GONE and take no space, and the panel stacks above the
        // bottom layout. In landscape they are INVISIBLE and still hold their space, and the panel
        // is pinned to the parent's bottom.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomBarLeft.setVisibility(View.GONE);
            bottomBarRight.setVisibility(View.GONE);
            // New params are built on each call, so the ABOVE rule and the ALIGN_PARENT_BOTTOM
            // rule never end up on the panel together.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ABOVE, bottomLayout.getId());
            controlPanelLayout.setLayoutParams(params);

        } else {
            bottomBarLeft.setVisibility(View.INVISIBLE);
            bottomBarRight.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            controlPanelLayout.setLayoutParams(params);
        }
        
        mapHomeController.onOrientationChanged(orientation == Configuration.ORIENTATION_PORTRAIT);
    }
    
    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        super.onUpdateStyle(isDayStyle);
        mapHomeController.onDayNightChanged(isDayStyle);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the observer registered in onCreateContentView, so each new view registers
        // exactly one.
        BNOfflineDataManager.getInstance().deleteObserver(offlineObserver);
    }
    
    private void applyRequestedOrientation() {
        NaviIntentHandler intentHelper = mActivity.getIntentHelper();
        // With no intent helper, the activity keeps its current orientation.
        if (intentHelper != null) {
            mActivity.setRequestedOrientation(intentHelper.getRequestedOrientation());
        }
    }
    
    @Override
    public boolean onBackPressed() {
        // The method always returns true, so back is consumed here. When the parent class does not
        // handle it, the activity's onHomeBackPressed decides what happens.
        if (!super.onBackPressed()){
            if (mActivity != null) {
                mActivity.onHomeBackPressed();
            }
        }
        return true;
    }
    
    private void initIntentHelper() {
        if (naviIntentHandler != null) {
            // 需要先兼容老的intent数据 解析成新的数据
            naviIntentHandler.convertLegacyIntent();
            // 解析新的intent数据
            naviIntentHandler.parseIntent();
        }
    }
    
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // Both message codes refresh the top panel from UserCenterManager.hasUnreadUpdates(),
            // and every other code is ignored.
            case 1000001:
            case 1000006:
                mapHomeController.onVisibilityChanged(UserCenterManager.hasUnreadUpdates());
                break;

            default:
                break;
        }
    }
}
