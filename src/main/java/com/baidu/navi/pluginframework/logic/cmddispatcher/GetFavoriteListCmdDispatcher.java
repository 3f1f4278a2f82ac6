/*
 * Answers the getFavorite command with the user's favorite places as a JSON array. It ignores the
 * request struct and asks the favorite manager to load the list asynchronously. Only in the
 * completion listener does it read the user data model and turn each favorite into a GeoPointInfo
 * with a 1-based index, name and address. It then reports a success result under "favoriteList".
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.GeoPointInfo;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.comapi.userdata.IBNFavUpdateListener;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.datastruct.FavoriteListData;

import java.util.ArrayList;

import org.json.JSONArray;

public class GetFavoriteListCmdDispatcher implements ICommandExecutor {

    @Override
    public void exeCommand(DataStruct ds, final ICommandCallback cb, CommandExecutor enviroment) {
        BNFavoriteManager.getInstance().asyncLoadFavListData(new IBNFavUpdateListener() {

            @Override
            public void onFavUpdateComplete() {
                Bundle dataBundle = new Bundle();
                FavoriteModel mFavoriteModel = (FavoriteModel) NaviDataEngine.getInstance().getModel(
                        "UserDataModel");
                ArrayList<FavoriteListData> favorPois = mFavoriteModel.getFavListInNaviCoordinate();
                int size = favorPois.size();
                ArrayList<GeoPointInfo> infos = new ArrayList<GeoPointInfo>();

                for (int i = 0; i < size; i++) {
                    FavoriteListData tempData = favorPois.get(i);
                    GeoPointInfo info = new GeoPointInfo(tempData.mPoint.getLongitudeE6(),
                            tempData.mPoint.getLatitudeE6(), tempData.mFavName, (i + 1),
                            tempData.mFavAddr);
                    infos.add(info);
                }
                JSONArray array = GeoPointInfo.toJSONArray(infos, true, true);
                dataBundle.putString("favoriteList", array.toString());

                // The result is sent as success whenever the listener runs, whatever the number of
                // favorites.
                if (cb != null) {
                    cb.callback(0, CmdDispatcherUtil.getParams("getFavorite", true, dataBundle));
                }

            }
        });

    }
}
