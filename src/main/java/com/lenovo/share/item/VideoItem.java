/*
 * Adds a duration and an album id and name to the base item, filled from settings or from JSON and
 * written back to JSON. An album id of -1 and an empty album name stand for no album.
 */
package com.lenovo.share.item;

import com.lenovo.anyshare.sdk.internal.StringUtils;
import com.lenovo.share.permit.ContentItem;
import com.lenovo.media.permit.ContentType;
import com.lenovo.media.permit.SettingsMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItem extends ContentItem {
	protected long duration;
	protected int albumId;
	protected String albumName;

	public VideoItem(JSONObject json) throws JSONException {
		super(ContentType.VIDEO, json);
	}

	public VideoItem(SettingsMap args) {
		super(ContentType.VIDEO, args);
	}

	@Override
	protected void readProperties(SettingsMap args) {
		super.readProperties(args);
		duration = args.getLong("duration", 0L);
		albumId = args.getInt("album_id", -1);
		albumName = args.getString("album_name", "");
	}
	
	/**
	 * Parses the base id as a decimal int. An id such as "abc" throws NumberFormatException.
	 */
	public int getNumericId() {
		return Integer.parseInt(super.getId());
	}

	public long getDuration() {
		return duration;
	}

	public int getAlbumId() {
		return albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	@Override
	protected void readJson(JSONObject json) throws JSONException {
		super.readJson(json);
		// Duration is required in JSON, while both album fields are optional.
		duration = json.getLong("duration");
		albumId = json.has("albumid") ? json.getInt("albumid") : -1;
		albumName = json.has("albumname") ? json.getString("albumname") : "";

	}

	@Override
	protected void writeJson(JSONObject json) throws JSONException {
		super.writeJson(json);
		json.put("duration", duration);
		// The album fields are omitted when they hold their defaults. Reading them back then
		// restores the same -1 and "".
		if (albumId != -1) {
			json.put("albumid", albumId);
		}
		if (!StringUtils.isEmpty(albumName)) {
			json.put("albumname", albumName);
		}
	}
}
