/*
 * Builds the outer JSON envelope for a command result, tagging it with the module name read from
 * the BNaviProtocol singleton.
 */
package com.baidu.navi.protocol.util;

import com.baidu.navi.protocol.BNaviProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class PackerUtil {

    /**
     * Wraps a result body as {"module":..,"result":ext}; null if that fails.
     */
    public static JSONObject createResultJSON(JSONObject ext) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("module", BNaviProtocol.getInstance().getModuleName());
            obj.put("result", ext);
            return obj;
        } catch (JSONException e) {
            // BasePacker.packResult turns this null into an empty string rather than sending a
            // partial reply.
            return null;
        }
    }
}
