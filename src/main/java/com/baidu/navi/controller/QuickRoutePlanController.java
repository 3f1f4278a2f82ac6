/*
 * Controller for a quick route-planning screen. It checks whether home and company addresses are
 * saved and reads them from AddressSettingModel. It hands a chosen address to NaviLauncher, or
 * asks the fragment to prompt for one when none is saved. It opens a point-selection page and
 * deletes saved addresses, reporting each outcome to the fragment as a toast. Route-plan results
 * reach it only while its observer is registered with the singleton BNRoutePlaner, and only a
 * successful plan changes the screen.
 */
package com.baidu.navi.controller;

import android.content.Context;
import android.os.Bundle;

import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.fragment.QuickRoutePlanFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.launcher.NaviLauncher;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.LogUtil;

public class QuickRoutePlanController {

    /**
     * View this controller reports to: prompts for missing addresses and toasts for delete
     * results.
     */
    protected QuickRoutePlanFragment fragment;
    /**
     * Switches pages by numeric fragment id.
     */
    private NaviFragmentManager fragmentManager;
    /**
     * Passed to every AddressSettingModel call, so all reads and deletes go through the same
     * context.
     */
    public Context context;

    public QuickRoutePlanController(Context context,
            QuickRoutePlanFragment fragment,
            NaviFragmentManager fragmentManager) {
        this.context = context;
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Only onRoutePlanSuccess acts, showing fragment 52. The yawing, fail and cancel callbacks
     * just log at error level, and onRoutePlanStart does nothing. It receives nothing until
     * registerRouteObserver has run.
     */
    private IRouteResultObserver routeResultObserver = new IRouteResultObserver() {
        
        @Override
        public void onRoutePlanYawingSuccess() {
            LogUtil.e("RoutePlan", "onRoutePlanYawingSuccess");
        }
        
        @Override
        public void onRoutePlanYawingFail() {
            LogUtil.e("RoutePlan", "onRoutePlanYawingFail");
        }
        
        @Override
        public void onRoutePlanStart() {
            
        }
        
        @Override
        public void onRoutePlanSuccess() {
            LogUtil.e("RoutePlan", "onRoutePlanSuccess");
            // Passes a null bundle, so the page that follows a successful plan gets no arguments
            // from here.
            fragmentManager.showFragment(52, null);
        }
        
        @Override
        public void onRoutePlanFail() {
            LogUtil.e("RoutePlan", "onRoutePlanFail");  
        }
        
        @Override
        public void onRoutePlanCanceled() {
            LogUtil.e("RoutePlan", "onRoutePlanCanceled");  
        }
    };

    /**
     * 注册算路监听
     */
    public void registerRouteObserver() {
        // The planner is a process-wide singleton holding this observer, which calls back into
        // fragmentManager. Pair each call with unregisterRouteObserver when the screen goes away.
        BNRoutePlaner.getInstance().setRouteResultObserver(routeResultObserver);
    }

    /**
     * 解注册算路监听
     */
    public void unregisterRouteObserver() {
        // deleteRouteResultObserver takes no argument, so it does not name this controller's
        // observer.
        BNRoutePlaner.getInstance().deleteRouteResultObserver();
    }

    /**
     * 是否设置过公司地址
     * 
     * @return true-设置过，false-未设置
     */
    public boolean hasCompanyAddress() {
        return AddressSettingModel.hasSetCompAddr(context);
    }

    /**
     * 是否设置过家地址
     * 
     * @return true-设置过，false-未设置
     */
    public boolean hasHomeAddress() {
        return AddressSettingModel.hasSetHomeAddr(context);
    }

    /**
     * 获取家的算路点
     * 
     * @return 算路点对象
     */
    public RoutePlanNode getHomeNode() {
        return AddressSettingModel.getHomeAddrNode(context);
    }

    /**
     * 获取公司的算路点
     * 
     * @return 算路点对象
     */
    public RoutePlanNode getCompanyNode() {
        return AddressSettingModel.getCompAddrNode(context);
    }

    /**
     * 获取家的附加信息
     */
    public String getHomeName() {
        return AddressSettingModel.getHomeName(context);
    }

    /**
     * 获取公司的附加信息
     */
    public String getCompanyName() {
        return AddressSettingModel.getCompName(context);
    }

    /**
     * 回家进行算路
     */
    public void goHome() {
        // The saved-address check comes first, so getHomeNode is only read when an address exists.
        // Otherwise no launch happens and the fragment prompts the user to set home.
        if (hasHomeAddress()) {
            setRoutePlanNode(getHomeNode());
        } else {
            fragment.promptSetHome();
        }
    }

    /**
     * 去公司进行算路
     */
    public void goCompany() {
        // Same guard as goHome, with the company address and the company prompt.
        if (hasCompanyAddress()) {
            setRoutePlanNode(getCompanyNode());
        } else {
            fragment.promptSetCompany();
        }
    }

    /**
     * Tags the request with "from_Fragment" 49 and the caller's action. For example,
     * openPointSelect(4) shows fragment 51 with {from_Fragment=49, select_point_action=4}.
     */
    public void openPointSelect(int actionViaPoint) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_Fragment", 49);
        bundle.putInt("select_point_action", actionViaPoint);
        fragmentManager.showFragment(51, bundle);
    }

    /**
     * Does no planning here; the node goes straight to the NaviLauncher singleton.
     */
    public void setRoutePlanNode(RoutePlanNode node) {
        NaviLauncher.getInstance().launch(node);
    }

    public void deleteHomeAddress() {
        // The toast depends only on the boolean returned by the model's removal.
        boolean delHome = AddressSettingModel.removeHomeAddress(context);
        if (delHome)
            fragment.showToast(R.string.del_home_addr_sucess);
        else
            fragment.showToast(R.string.del_home_addr_fail);
    }

    public void deleteCompanyAddress() {
        boolean delComp = AddressSettingModel.removeCompAddress(context);
        if (delComp)
            fragment.showToast(R.string.del_comp_addr_sucess);
        else
            fragment.showToast(R.string.del_comp_addr_fail);
    }

}
