package com.baidu.navisdk.model.datastruct;

/** A search POI made from a stored favourite, with its store record id and sync action. */
public class FavoriteSearchPoi extends SearchPoi {

    public int mPoiId;
    public int mActionType;
}
