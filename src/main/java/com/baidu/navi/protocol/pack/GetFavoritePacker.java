/*
 * Turns a favorites result into a JSON string. The favorites list arrives as JSON text in the
 * command result's bundle. It is parsed into an array, placed next to the fields that
 * prePackResult adds, and wrapped by PackerUtil.createResultJSON.
 */
package com.baidu.navi.protocol.pack;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.GetFavoriteDataStruct;
import com.baidu.navi.protocol.util.PackerUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFavoritePacker extends BasePacker {

    @Override
    public String packResult(DataStruct ds) {
        // The cast requires a GetFavoriteDataStruct; any other DataStruct throws
        // ClassCastException.
        GetFavoriteDataStruct favoriteDS = (GetFavoriteDataStruct) ds;
        Bundle b = favoriteDS.commandResult.params;
        String resultString = "";
        if (b.containsKey("favoriteList")) {
            String strList = b.getString("favoriteList", "");

            JSONObject extDataObj = new JSONObject();
            // A missing or empty list returns "" before prePackResult runs, so the caller gets no
            // envelope at all.
            if (TextUtils.isEmpty(strList)) {
                return resultString;
            }
            JSONArray array = null;
            // Malformed list text leaves array null, and packing goes on without the list.
            try {
                array = new JSONArray(strList);
            } catch (JSONException e) {

            }

            prePackResult(extDataObj, ds);
            try {
                extDataObj.put("favoriteList", array);
            } catch (JSONException e) {

            }
            JSONObject obj = PackerUtil.createResultJSON(extDataObj);
            // A null wrapper gives the same "" as a missing list.
            if (obj != null) {
                resultString = obj.toString();
            }
        }
        return resultString;
    }
}
