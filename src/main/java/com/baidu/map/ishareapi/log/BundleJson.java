/*
 * Converts between a Bundle and a flat JSONObject of string values, in either direction.
 */
package com.baidu.map.ishareapi.log;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class BundleJson {

	public static JSONObject toJson(Bundle bundle) {
		JSONObject mapjson = new JSONObject();
		if (bundle != null) {
			try {
				Iterator<String> itr = bundle.keySet().iterator();

				while (itr.hasNext()) {
					String key = itr.next();
					// getString yields null for a non-string value, and JSONObject.put with a null
					// value stores nothing, so such entries are left out.
					String value = bundle.getString(key);
					mapjson.put(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mapjson;
	}

	public static Bundle toBundle(JSONObject mapjson) {
		Bundle bundle = new Bundle();
		if (mapjson != null) {
			try {
				Iterator<String> itr = mapjson.keys();

				while (itr.hasNext()) {
					String key = itr.next();
					bundle.putString(key, mapjson.getString(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return bundle;
	}

}
