/*
 * Shared helpers that turn command outcomes, search POIs, keyword lists and distances into the
 * strings and maps returned to plugin callers. getParams wraps a protocol result for an action
 * into the one-entry map that command callbacks receive. The other methods produce JSON array
 * strings or a formatted distance.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.datastruct.JsonEventData;
import com.baidu.navi.protocol.BNaviProtocol;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.DataStructFactory;
import com.baidu.navi.protocol.model.GeoPointInfo;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class CmdDispatcherUtil {

    /**
     * 得到命令的执行情况结果参数对象
     */
    public static HashMap<String, IPluginAccessible> getParams(String action, boolean success, Bundle params) {
        // Builds a map with the single key "navi.json.result" holding a JsonEventData. Its JSON is
        // null when action is empty or the factory has no struct for it, and the map is returned
        // either way.
        String jsonData = null;
        if (!TextUtils.isEmpty(action)) {
            // Success maps to errCode 0, failure to 1.
            int errorCode = success ? 0 : 1;
            DataStruct mDs = DataStructFactory.createDataStruct(action);
            if (mDs != null) {
                mDs.commandResult.errCode = errorCode;
                mDs.commandResult.params = params;
                jsonData = BNaviProtocol.getInstance().packResult(mDs);
            }
        }
        JsonEventData resultJsonData = new JsonEventData();
        resultJsonData.mJson = jsonData;
        HashMap<String, IPluginAccessible> params1 = new HashMap<String, IPluginAccessible>();
        params1.put("navi.json.result", resultJsonData);
        return params1;
    }

    /**
     * Returns null for a null list. Otherwise each POI becomes a GeoPointInfo with a 1-based
     * index, plus a formatted distance from the last location when that location is valid, or an
     * empty distance when it is not.
     */
    public static String poiToJSON(List<SearchPoi> list) {
        String result = null;
        if (list != null) {
            List<GeoPointInfo> dataList = new ArrayList<GeoPointInfo>();
            GeoPoint currentPoint = BNGeoLocateManager.getInstance().getLastValidLocation();
            boolean hasCurrentLocation = currentPoint.isValid();
            for (int i = 0; i < list.size(); i++) {
                SearchPoi mSearchPoi = list.get(i);
                String name = mSearchPoi.mName;
                String distance = "";
                String address = mSearchPoi.mAddress;
                int x = mSearchPoi.mGuidePoint.getLongitudeE6();
                int y = mSearchPoi.mGuidePoint.getLatitudeE6();
                if (hasCurrentLocation) {
                    float[] results = new float[1];
                    Location.distanceBetween(currentPoint.getLatitudeE6() / 1e5, currentPoint.getLongitudeE6() / 1e5,
                            y / 1e5, x / 1e5, results);
                    int tempDistance = (int) results[0];
                    distance = distanceFormat(tempDistance);
                }
                GeoPointInfo item = new GeoPointInfo(x, y, name, (i + 1), address, distance);
                dataList.add(item);
            }
            JSONArray dataArray = GeoPointInfo.toJSONArray(dataList, true, true);
            if (dataArray != null) {
                result = dataArray.toString();
            }
        }
        return result;
    }

    /**
     * Values of 0 or less give an empty string. Under 1000 the meters are shown as they are, so
     * 850 gives "850米"; otherwise the distance is shown in kilometers with one decimal, so 1500
     * gives "1.5千米".
     */
    public static String distanceFormat(int distance) {
        String strDistance = "";
        if (distance > 0) {
            if (distance < 1000) {
                strDistance = distance + "米";
            } else {
                double tempDistance = distance / 1000.0;
                DecimalFormat df = new DecimalFormat("#.0");
                strDistance = df.format(tempDistance) + "千米";
            }
        }

        return strDistance;
    }

    /**
     * Null gives null, and an empty list gives "[]"; the list order is kept.
     */
    public static String keywordListToJSON(List<String> list) {
        String jsonData = null;
        if (list != null) {
            JSONArray array = new JSONArray();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                array.put(list.get(i));
            }
            jsonData = array.toString();
        }
        return jsonData;
    }
}
