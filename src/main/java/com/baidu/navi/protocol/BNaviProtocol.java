/*
 * Turns JSON command text from plugins into DataStruct objects and turns finished DataStructs back
 * into result text. unpack asks DataStructFactory for the struct named by "cmd" and fills its
 * fields from "data" according to the struct's class. packResult picks the packer registered for
 * the command name, or the default packer when there is none. One shared instance is created on
 * first use and also holds the module name.
 */
package com.baidu.navi.protocol;

import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.DataStructFactory;
import com.baidu.navi.protocol.model.GeoPointInfo;
import com.baidu.navi.protocol.model.KeywordSuggestDataStruct;
import com.baidu.navi.protocol.model.RoutePlanDataStruct;
import com.baidu.navi.protocol.model.SearchByKeywordDataStruct;
import com.baidu.navi.protocol.model.SearchByTypeDataStruct;
import com.baidu.navi.protocol.model.VoiceRecogniseDataStruct;
import com.baidu.navi.protocol.pack.BasePacker;
import com.baidu.navi.protocol.pack.GetFavoritePacker;
import com.baidu.navi.protocol.pack.MapZoomInPacker;
import com.baidu.navi.protocol.pack.MapZoomOutpacker;
import com.baidu.navi.protocol.pack.StartNaviPacker;
import com.baidu.navi.protocol.pack.StopNaviPacker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON protocol between plugins and the app, in one place.
 * <p>Command: {"cmd":"route","data":{"startPoint":{"x":lonE6,"y":latE6,"name":".."},
 * "endPoint":{..},"calMode":1}}; other data keys: keyword, districtId, type, filePath.
 * <p>Result: {"module":"BaiduNavi","result":{"cmd":"route","errCode":0, ..result params}}
 */
public class BNaviProtocol {

    private static BNaviProtocol sInstance;

    private String mModuleName;
    private BasePacker mDefaultPacker = new BasePacker();
    /**
     * Only these five commands have their own packer; every other command, route and the searches
     * included, goes to mDefaultPacker.
     */
    private HashMap<String, BasePacker> mPackers = new HashMap<String, BasePacker>();

    private BNaviProtocol() {
        mPackers.put("getFavorite", new GetFavoritePacker());
        mPackers.put("startNavi", new StartNaviPacker());
        mPackers.put("stopNavi", new StopNaviPacker());
        mPackers.put("mapZoomIn", new MapZoomInPacker());
        mPackers.put("mapZoomOut", new MapZoomOutpacker());
    }

    /**
     * synchronized so that two threads calling it first at the same time cannot create two
     * instances.
     */
    public static synchronized BNaviProtocol getInstance() {
        if (sInstance == null) {
            sInstance = new BNaviProtocol();
        }
        return sInstance;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    public String getModuleName() {
        return mModuleName;
    }

    /**
     * @return the command's DataStruct, or null when the text is not a command
     */
    public DataStruct unpack(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // getString throws when "cmd" is absent, and the catch turns that into a null result,
            // the same as for text that is not JSON.
            String cmd = obj.getString("cmd");
            DataStruct ds = DataStructFactory.createDataStruct(cmd);
            // An unknown command name yields no struct, so the text is rejected with null.
            if (ds == null) {
                return null;
            }
            ds.mCmd = cmd;
            JSONObject data = obj.optJSONObject("data");
            if (data == null) {
                // A missing or non-object "data" is treated as empty, so every field below falls
                // back to its default: 0, "" or null.
                data = new JSONObject();
            }
            // RerouteDataStruct extends RoutePlanDataStruct, so the points and mode of reRoute are
            // read in this branch as well.
            if (ds instanceof RoutePlanDataStruct) {
                RoutePlanDataStruct route = (RoutePlanDataStruct) ds;
                route.startPoint = toPoint(data.optJSONObject("startPoint"));
                route.endPoint = toPoint(data.optJSONObject("endPoint"));
                // A missing "calMode" keeps the struct's own value; for a freshly created
                // RoutePlanDataStruct, that value is 0.
                route.calMode = data.optInt("calMode", route.calMode);
            } else if (ds instanceof KeywordSuggestDataStruct) {
                ((KeywordSuggestDataStruct) ds).keyword = data.optString("keyword");
                ((KeywordSuggestDataStruct) ds).districtId = data.optInt("districtId");
            } else if (ds instanceof SearchByKeywordDataStruct) {
                ((SearchByKeywordDataStruct) ds).keyword = data.optString("keyword");
                ((SearchByKeywordDataStruct) ds).districtId = data.optInt("districtId");
            } else if (ds instanceof SearchByTypeDataStruct) {
                ((SearchByTypeDataStruct) ds).type = data.optInt("type");
            } else if (ds instanceof VoiceRecogniseDataStruct) {
                ((VoiceRecogniseDataStruct) ds).filePath = data.optString("filePath");
            }
            return ds;
        } catch (JSONException e) {
            return null;
        }
    }

    private static GeoPointInfo toPoint(JSONObject p) {
        // A missing point stays null. Missing x or y read as 0, which isValid treats as having no
        // coordinates, and parsed points always get index 0.
        return p == null ? null : new GeoPointInfo(p.optInt("x"), p.optInt("y"),
                p.optString("name"), 0, p.optString("address"));
    }

    /**
     * @return the result text, "" when there is nothing to send
     */
    public String packResult(DataStruct ds) {
        BasePacker packer = mPackers.get(ds.mCmd);
        // An mCmd with no registered packer, null included, is packed by mDefaultPacker.
        return (packer != null ? packer : mDefaultPacker).packResult(ds);
    }
}
