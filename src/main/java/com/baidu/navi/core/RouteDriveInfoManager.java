/*
 * Asks the route planner for drive information for a list of route nodes and opens a fragment once
 * it arrives. requestDriveInfo stores the fragment manager, a bundle and the destination name,
 * then registers an observer and starts the calculation. On success the observer removes itself
 * and shows the fragment with id 53, passing the stored bundle. One shared instance holds this
 * state, so a later request replaces the fields of an earlier one.
 */
package com.baidu.navi.core;

import android.os.Bundle;

import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteExtendableObserver;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;

public class RouteDriveInfoManager {

    /**
     * volatile lets getInstance's unlocked first check see a fully built instance.
     */
    private static volatile RouteDriveInfoManager instance;
    
    private NaviFragmentManager fragmentManager;
    private Bundle inBundle;
    private String destName;
    
    /**
     * Double-checked locking creates a single instance even when several threads call this at
     * once.
     */
    public static RouteDriveInfoManager getInstance() {
        if (instance == null) {
            synchronized (RouteDriveInfoManager.class) {
                if (instance == null) {
                    instance = new RouteDriveInfoManager();
                }
            }
        }
        return instance;
    }
    
    private IRouteExtendableObserver driveInfoObserver = new IRouteExtendableObserver() {

        @Override
        public void onGetDriveInfoSuccess() {
            LogUtil.e("RouteDriveInfo", "onGetDriveInfoSuccess app");
            // The observer removes itself before showing the fragment, so a success is handled
            // once per registration.
            BNRoutePlaner.getInstance().removeRouteExtendableObserver(this);
            fragmentManager.showFragment(53, inBundle);
            LogUtil.e("RouteDriveInfo", "onGetDriveInfoSuccess app done");
        }

        // Failure and start do nothing, and on failure the observer stays registered.
        @Override
        public void onGetDriveInfoFail() {
            
        }

        @Override
        public void onGetDriveInfoStart() {
            
        }
        
    };
    
    public void requestDriveInfo(ArrayList<RoutePlanNode> navNodeList, 
                                 NaviFragmentManager manager, 
                                 Bundle inBundle) {
        // A null or empty node list returns at once, leaving the earlier manager, bundle and
        // destination name in place.
        if (navNodeList == null || navNodeList.size() == 0) {
            return;
        }
        
        // The fields are set before the observer is registered, so a success callback reads this
        // request's manager and bundle.
        fragmentManager = manager;
        this.inBundle = inBundle;
        
        // The last node is taken as the destination; for nodes A, B, C the name comes from C.
        RoutePlanNode destNode = navNodeList.get(navNodeList.size() - 1);
        destName = destNode.mName;
        
        BNRoutePlaner.getInstance().addRouteExtendableObserver(driveInfoObserver);
        LogUtil.e("RouteDriveInfo", "addRouteExtendableObserver");
        BNRoutePlaner.getInstance().calcRouteToGetDriveInfo(navNodeList);
    }
    
    /**
     * Returns the destination name from the last request with a non-empty list, or null if there
     * has been none.
     */
    public String getDestName() {
        return destName;
    }
}
