/*
 * Carries a list of favorite entries as a plugin-accessible payload, starting with an empty list.
 */
package com.baidu.navi.pluginframework.datastruct;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navisdk.model.datastruct.FavoriteListData;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹数据
 */
public class FavoriteEventData implements IPluginAccessible {

    /**
     * Public and mutable, so callers fill or replace the list directly.
     */
    public List<FavoriteListData> mFavoriteList = new ArrayList<FavoriteListData>();

}
