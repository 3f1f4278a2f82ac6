/*
 * Wraps one private SharedPreferences file named "navi_preferences" behind a lazily created shared
 * instance. Getters return the stored value or the given default. Each put opens an editor, writes
 * one key and commits before returning.
 */
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class PreferenceHelper {
	private static final String PREF_NAME = "navi_preferences";
	private static PreferenceHelper sInstance;
	private final SharedPreferences mPrefs;

	private PreferenceHelper(Context context) {
		// Uses the application context so the instance never holds an activity.
		mPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first caller's context is used. The method is synchronized so two threads cannot
	 * create two instances.
	 */
	public static synchronized PreferenceHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PreferenceHelper(context);
		}
		return sInstance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return mPrefs.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes on the calling thread, and its success result is ignored.
		mPrefs.edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		mPrefs.edit().putInt(key, value).commit();
	}

	public void putLong(String key, long value) {
		mPrefs.edit().putLong(key, value).commit();
	}

	public void putString(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}
}
