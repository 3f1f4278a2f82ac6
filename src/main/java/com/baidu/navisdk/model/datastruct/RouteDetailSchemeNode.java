package com.baidu.navisdk.model.datastruct;

/** A route preference choice in the route detail list. */
public class RouteDetailSchemeNode {

    public String mSchemeName;
    public boolean mIsContainsToll;
    public boolean mIsChecked;
}
