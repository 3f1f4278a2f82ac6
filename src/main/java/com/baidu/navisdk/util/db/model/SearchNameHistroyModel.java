/*
 * Keeps the searched names in memory and mirrors them to the preferences as one JSON array of
 * strings. The lazily created single instance reads that array once in its constructor. Each
 * change (add, remove, clear) writes the whole list back through save, so the stored copy matches
 * memory after every call. Adding a name that is already there moves it to the front instead of
 * repeating it.
 */
package com.baidu.navisdk.util.db.model;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.db.object.SearchNameDBObject;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The searched names, newest first, without repeats and at most 20; kept in the preferences.
 */
public class SearchNameHistroyModel {
	private static final String KEY = "SEARCH_NAME_HISTORY";
	private static final int MAX = 20;
	private static SearchNameHistroyModel sInstance;
	public List<SearchNameDBObject> mSearchNameDBObjects = new ArrayList<SearchNameDBObject>();

	public static synchronized SearchNameHistroyModel getInstance() {
		if (sInstance == null) {
			sInstance = new SearchNameHistroyModel();
		}
		return sInstance;
	}

	private SearchNameHistroyModel() {
		try {
			// A missing key reads as the empty array, so a first run starts with no names; stored
			// text that is not a valid array lands in the catch, which drops any names already
			// read.
			JSONArray array = new JSONArray(prefs().getString(KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				mSearchNameDBObjects.add(new SearchNameDBObject(array.getString(i)));
			}
		} catch (JSONException e) {
			mSearchNameDBObjects.clear();
		}
	}

	private PreferenceHelper prefs() {
		return PreferenceHelper.getInstance(BNaviModuleManager.getContext());
	}

	public void addSearchName(String name) {
		if (name == null || name.length() == 0) {
			return;
		}
		// Removing first keeps names unique: with [a, b, c], adding b gives [b, a, c].
		// removeSearchName saves too, so an add writes the preferences twice.
		removeSearchName(name);
		mSearchNameDBObjects.add(0, new SearchNameDBObject(name));
		while (mSearchNameDBObjects.size() > MAX) {
			mSearchNameDBObjects.remove(mSearchNameDBObjects.size() - 1);
		}
		save();
	}

	public void removeSearchName(String name) {
		// Walking backwards lets remove(i) run without skipping the element that shifts into slot
		// i.
		for (int i = mSearchNameDBObjects.size() - 1; i >= 0; i--) {
			if (mSearchNameDBObjects.get(i).getName().equals(name)) {
				mSearchNameDBObjects.remove(i);
			}
		}
		save();
	}

	public void clear() {
		mSearchNameDBObjects.clear();
		save();
	}

	private void save() {
		JSONArray array = new JSONArray();
		for (SearchNameDBObject object : mSearchNameDBObjects) {
			array.put(object.getName());
		}
		prefs().putString(KEY, array.toString());
	}
}
