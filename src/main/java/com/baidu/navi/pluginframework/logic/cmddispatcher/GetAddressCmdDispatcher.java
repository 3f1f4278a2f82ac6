/*
 * Answers the getHomeAndCompany command. It reads the saved home and company addresses from
 * AddressSettingModel, turns each into the text of a JSON array, and passes both in one Bundle to
 * the callback with code 0. When no callback is given, the addresses are still read but nothing is
 * sent.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.content.Context;
import android.os.Bundle;

import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.GeoPointInfo;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

/**
 * 功能：获取家和公司地址. The reply carries "home" and "company", each a JSON array holding the
 * address when it is set and empty otherwise.
 */
public class GetAddressCmdDispatcher implements ICommandExecutor {

    @Override
    public void exeCommand(DataStruct ds, ICommandCallback cb, CommandExecutor enviroment) {
        Context context = BNaviModuleManager.getContext();
        Bundle data = new Bundle();
        // An address that has not been set is passed on as null, so toJSON writes an empty array
        // for it.
        data.putString("home", toJSON(AddressSettingModel.hasSetHomeAddr(context)
                ? AddressSettingModel.getHomeAddrNode(context) : null));
        data.putString("company", toJSON(AddressSettingModel.hasSetCompAddr(context)
                ? AddressSettingModel.getCompAddrNode(context) : null));
        if (cb != null) {
            cb.callback(0, CmdDispatcherUtil.getParams("getHomeAndCompany", true, data));
        }
    }

    private static String toJSON(RoutePlanNode node) {
        ArrayList<GeoPointInfo> infos = new ArrayList<GeoPointInfo>();
        // A node without a geo point also gives an empty array. Otherwise the one entry uses the
        // node's E6 coordinates and name, a fixed index of 1 and an empty address.
        if (node != null && node.mGeoPoint != null) {
            infos.add(new GeoPointInfo(node.mGeoPoint.getLongitudeE6(),
                    node.mGeoPoint.getLatitudeE6(), node.mName, 1, ""));
        }
        // Both flags are true, so each entry gets an "address" key, empty here; "distance" is left
        // out because the five-argument constructor leaves it null.
        return GeoPointInfo.toJSONArray(infos, true, true).toString();
    }
}
