package com.baidu.navisdk.ui.routeguide.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The route nodes of an unfinished navigation, kept so it can be continued. They live in the
 * shared preferences "continue_navi" under "nodes" as a JSON array of
 * {"name", "desc", "lat", "lon"} (coordinates E6), start node first.
 */
public class ContinueNaviHistoryHelper {
	private static ContinueNaviHistoryHelper sInstance = null;
	private final SharedPreferences mPrefs;

	private ContinueNaviHistoryHelper(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences("continue_navi", Context.MODE_PRIVATE);
	}

	public static synchronized ContinueNaviHistoryHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContinueNaviHistoryHelper(context);
		}
		return sInstance;
	}

	/** Adds at most max saved nodes to out. */
	public void getHistories(List<RoutePlanNode> out, int max) {
		try {
			JSONArray nodes = new JSONArray(mPrefs.getString("nodes", "[]"));
			for (int i = 0; i < nodes.length() && i < max; i++) {
				JSONObject o = nodes.getJSONObject(i);
				out.add(new RoutePlanNode(o.getInt("lat"), o.getInt("lon"), 0, o.optString("name", null),
						o.optString("desc", null)));
			}
		} catch (Exception e) {
			out.clear();
		}
	}

	public void clearAllHistories() {
		mPrefs.edit().remove("nodes").commit();
	}
}
