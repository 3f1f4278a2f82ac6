package com.baidu.navisdk.model.datastruct;

/** The departure time a route is calculated for; filled by the engine. */
public class RoutePlanTime {
}
