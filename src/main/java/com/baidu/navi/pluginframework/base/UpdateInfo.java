/*
 * Parses a server update response from JSON into flags and a list of per-plugin new version codes,
 * and merges another response into an existing one. valueOf builds the object, UpdateItem.valueOf
 * parses each list entry, and update folds another instance in while keeping the notification and
 * refresh flags sticky.
 */
package com.baidu.navi.pluginframework.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
    
	// JSON FIELDS
	public int mNotification;
	/**
	 * Like mNotification, kept as the raw JSON int, where any nonzero value means true.
	 */
	public int mRefresh;
	public int mUpdateFlag;
	public int mUpdateVersionCode;
	
	public List<UpdateItem> mUpdateItemList;
    
	public static class UpdateItem implements Serializable {
		public int mPulginId;
		public int mNewVersionCode;
	
		/**
		 * Returns null for a null object or when either key is missing or not an int, so the
		 * caller can drop bad entries.
		 */
		public static UpdateItem valueOf(JSONObject obj) {
			UpdateItem back;
			if (obj == null) {
            	back = null;
            } else {
            	back = new UpdateItem();
            	
            	try {
            		back.mPulginId = obj.getInt("plugin_id");
            		back.mNewVersionCode = obj.getInt("new_version_code");
            	} catch (JSONException e) {
            		back = null;
            	}
            }
			
			return back;
		}
	}
    
	// PUBLIC METHODS
	public void update(UpdateInfo other) {
		if (other == null) {
			return;
		}
		
		// Version, flag and list are replaced outright, but the two flags are ORed: if this
		// instance needs a refresh and other does not, mRefresh stays 1.
		mUpdateVersionCode = other.mUpdateVersionCode;
		mUpdateFlag = other.mUpdateFlag;
		mUpdateItemList = other.mUpdateItemList;
		setNeedNotication(isNeedNotication() || other.isNeedNotication());
		setNeedRefresh(isNeedRefresh() || other.isNeedRefresh());
	}
	
	public boolean isNeedRefresh() {
		return mRefresh != 0;
	}
	
	public void setNeedRefresh(boolean val) {
		mRefresh = val ? 1 : 0;
	}
	
	public boolean isNeedNotication() {
		return mNotification != 0;
	}
	
	public void setNeedNotication(boolean val) {
		mNotification = val ? 1 : 0;
	}
	
	/**
	 * Only a positive flag counts; zero or negative means no update, and valueOf then skips the
	 * plugin list.
	 */
	public boolean hasUpdate() {
		return mUpdateFlag > 0;
	}
	
	public int updateItemCount() {
		return mUpdateItemList == null ? 0 : mUpdateItemList.size();
	}
	
	// STATICS
	public static UpdateInfo valueOf(JSONObject obj) {
        UpdateInfo back = null;
        
        try {
            back = new UpdateInfo();

            // All four keys are required; a missing or non-int one makes the whole result null.
            back.mNotification = obj.getInt("notification");
            back.mRefresh = obj.getInt("refresh");
            back.mUpdateFlag = obj.getInt("update_flag");
            back.mUpdateVersionCode = obj.getInt("update_version");

            if (back.hasUpdate()) {
                // The plugin list is optional; without it mUpdateItemList stays null and
                // updateItemCount returns 0.
                JSONArray jsonArray = obj.optJSONArray("update_plugin");
                
                if (jsonArray != null) {
                	back.mUpdateItemList = new ArrayList<UpdateItem>(jsonArray.length());
                	
                	for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries that fail UpdateItem parsing are dropped, but an element that is
                        // not an object throws JSONException and nulls the whole result.
                        UpdateItem item = UpdateItem.valueOf(jsonArray.getJSONObject(i));
						if (item != null) {
							back.mUpdateItemList.add(item);
						}
                    }
                }
            }
        } catch (JSONException e) {
        	back = null;
        }
        
        return back;
    }
}
