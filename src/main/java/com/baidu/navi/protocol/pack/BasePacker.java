package com.baidu.navi.protocol.pack;

import android.os.Bundle;
import android.util.Base64;

import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.util.PackerUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Packs a command result: cmd, errCode and the result params. Lists travel in the params as
 * JSON-array text and go out as arrays; a nested Bundle becomes an object, bytes become Base64.
 */
public class BasePacker {

    public String packResult(DataStruct ds) {
        JSONObject ext = new JSONObject();
        prePackResult(ext, ds);
        try {
            if (ds.commandResult.params != null) {
                putAll(ext, ds.commandResult.params);
            }
        } catch (JSONException e) {
            return "";
        }
        JSONObject obj = PackerUtil.createResultJSON(ext);
        return obj == null ? "" : obj.toString();
    }

    protected void prePackResult(JSONObject ext, DataStruct ds) {
        try {
            ext.put("cmd", ds.mCmd);
            ext.put("errCode", ds.commandResult.errCode);
        } catch (JSONException e) {
        }
    }

    private static void putAll(JSONObject obj, Bundle b) throws JSONException {
        for (String key : b.keySet()) {
            Object v = b.get(key);
            if (v instanceof Bundle) {
                JSONObject sub = new JSONObject();
                putAll(sub, (Bundle) v);
                v = sub;
            } else if (v instanceof byte[]) {
                v = Base64.encodeToString((byte[]) v, Base64.NO_WRAP);
            } else if (v instanceof String && ((String) v).startsWith("[")) {
                try {
                    v = new JSONArray((String) v);
                } catch (JSONException e) {
                    // plain text that only starts like an array
                }
            }
            obj.put(key, v);
        }
    }
}
