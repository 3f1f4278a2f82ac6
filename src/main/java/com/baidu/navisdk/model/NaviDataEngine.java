/*
 * A process-wide registry that lazily creates and caches one instance per known model name.
 */
package com.baidu.navisdk.model;

import java.util.HashMap;

/**
 * Holds the shared models by name: "RoutePlanModel", "PoiSearchModel" and "UserDataModel"
 * (the FavoriteModel). Each is created on first request.
 */
public class NaviDataEngine {

    private static NaviDataEngine sInstance;

    private final HashMap<String, Object> mModels = new HashMap<String, Object>();

    public static synchronized NaviDataEngine getInstance() {
        if (sInstance == null) {
            sInstance = new NaviDataEngine();
        }
        return sInstance;
    }

    /**
     * Synchronized so that concurrent first requests for a name share one instance; an unknown
     * name returns null and is not cached.
     */
    public synchronized Object getModel(String name) {
        Object model = mModels.get(name);
        if (model == null) {
            if ("RoutePlanModel".equals(name)) {
                model = new RoutePlanModel();
            } else if ("PoiSearchModel".equals(name)) {
                model = new PoiSearchModel();
            } else if ("UserDataModel".equals(name)) {
                model = new FavoriteModel();
            } else {
                return null;
            }
            mModels.put(name, model);
        }
        return model;
    }
}
