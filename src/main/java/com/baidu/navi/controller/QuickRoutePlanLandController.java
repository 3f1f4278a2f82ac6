/*
 * Controller for the QuickRoutePlanFragment_land screen, which reads the home and company
 * addresses saved in AddressSettingModel. It launches navigation to one of them through
 * NaviLauncher, opens point selection, and deletes saved addresses. When an address is missing,
 * this controller asks the fragment to show a dialog where the other controller prompts instead.
 * Route-plan callbacks arrive only while routeResultObserver is registered with the BNRoutePlaner
 * singleton, and only success moves to another page.
 */
package com.baidu.navi.controller;

import android.content.Context;
import android.os.Bundle;

import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.fragment.QuickRoutePlanFragment_land;
import com.baidu.navi.hd.R;
import com.baidu.navi.launcher.NaviLauncher;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.LogUtil;

public class QuickRoutePlanLandController {
    /**
     * Receives the not-set dialogs and delete-result toasts.
     */
    protected QuickRoutePlanFragment_land fragment;
    private NaviFragmentManager fragmentManager;
    /**
     * Used for every address read and delete in AddressSettingModel.
     */
    public Context context;

    public QuickRoutePlanLandController(Context context,
            QuickRoutePlanFragment_land fragment,
            NaviFragmentManager fragmentManager) {
        this.context = context;
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Apart from logging, only onRoutePlanSuccess does anything, switching to fragment 52 with no
     * bundle. onRoutePlanStart is empty.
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
        // Sets this controller's observer on the shared planner singleton. Call
        // unregisterRouteObserver when the screen is torn down so callbacks stop reaching
        // fragmentManager.
        BNRoutePlaner.getInstance().setRouteResultObserver(routeResultObserver);
    }

    /**
     * 解注册算路监听
     */
    public void unregisterRouteObserver() {
        // The delete call carries no reference to routeResultObserver.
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
     * 回家进行算路
     */
    public void goHome() {
        // With no saved home address nothing is launched; the fragment shows its home-not-set
        // dialog instead.
        if (hasHomeAddress()) {
            setRoutePlanNode(getHomeNode());
        } else {
            fragment.showHomeNotSetDialog();
        }
    }

    /**
     * 去公司进行算路
     */
    public void goCompany() {
        // Mirrors goHome for the company address and its dialog.
        if (hasCompanyAddress()) {
            setRoutePlanNode(getCompanyNode());
        } else {
            fragment.showCompanyNotSetDialog();
        }
    }

    /**
     * Opens fragment 51, tagging the caller as 49 under "from_Fragment" and passing the requested
     * action under "select_point_action".
     */
    public void openPointSelect(int actionViaPoint) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_Fragment", 49);
        bundle.putInt("select_point_action", actionViaPoint);
        fragmentManager.showFragment(51, bundle);
    }

    /**
     * Starting navigation is left entirely to NaviLauncher; no route observer check happens here.
     */
    public void setRoutePlanNode(RoutePlanNode node) {
        NaviLauncher.getInstance().launch(node);
    }

    public void deleteHomeAddress() {
        // The success or failure toast follows the model's returned flag.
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
