/*
 * Bundles a route-plan request: start and end nodes, a via list, an integer strategy and an
 * observer for the finished plan. Fields are public and also reachable through plain getters and
 * setters that store and return the given references as they are.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

public class RoutePlanEventData implements IPluginAccessible {
    public RoutePlanNode mStart;
    public RoutePlanNode mEnd;
    /**
     * Null until set, since it has no initial value and setVia stores whatever reference it
     * receives.
     */
    public ArrayList<RoutePlanNode> mVia;
    public int mStrategy;

    /**
     * 监听路线规划的结果,用户主动添加路线规划完毕的通知
     */
    public IRouteResultObserver mRoutePlanObserver;

    public RoutePlanNode getStart() {
        return mStart;
    }

    public RoutePlanNode getEnd() {
        return mEnd;
    }

    public ArrayList<RoutePlanNode> getVia() {
        return mVia;
    }

    public int getStrategy() {
        return mStrategy;
    }



    public void setStart(RoutePlanNode start) {
        this.mStart = start;
    }

    public void setEnd(RoutePlanNode end) {
        this.mEnd = end;
    }

    public void setVia(ArrayList<RoutePlanNode> via) {
        this.mVia = via;
    }

    public void setStrategy(int strategy) {
        this.mStrategy = strategy;
    }

}
