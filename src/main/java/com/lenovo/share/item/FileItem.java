/*
 * Adds to the base item's JSON fields a "last_time" value and an optional "orientation" extra.
 */
package com.lenovo.share.item;

import com.lenovo.share.permit.ContentItem;
import com.lenovo.media.permit.ContentType;
import com.lenovo.media.permit.SettingsMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FileItem extends ContentItem {

	public FileItem(JSONObject json) throws JSONException {
		super(ContentType.FILE, json);
	}
	
	public FileItem(SettingsMap args) {
		super(ContentType.FILE, args);
	}
	
	@Override
	protected void readProperties(SettingsMap args) {
		super.readProperties(args);
	}
	
	@Override
	protected void readJson(JSONObject json) throws JSONException {
		super.readJson(json);
		// add orientation attr
		if (json.has("last_time")) {
			// When the key is absent, lastTime keeps its earlier value.
			lastTime = json.getLong("last_time");
		}
		if (json.has("orientation"))
			setExtra("orientation", json.getInt("orientation"));
	}
	
	@Override
	protected void writeJson(JSONObject json) throws JSONException {
		super.writeJson(json);
		// "last_time" is always written, but orientation is not, so the orientation extra is lost
		// after a write and a re-read.
		json.put("last_time", lastTime);
	}

}
