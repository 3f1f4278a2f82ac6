/*
 * Stand-in for the device-transfer SDK's shared content item (outside code): id, name, path and
 * size, read from a settings map or JSON and written back to JSON; extras are kept by name.
 */
package com.lenovo.share.permit;

import com.lenovo.media.permit.ContentType;
import com.lenovo.media.permit.SettingsMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class ContentItem extends ContentObject {
    protected String id;
    protected String name;
    protected String filePath;
    protected long size;
    protected long lastTime;
    private final Map<String, Object> extras = new HashMap<String, Object>();

    protected ContentItem(ContentType type, JSONObject json) throws JSONException {
        super(type);
        readJson(json);
    }

    protected ContentItem(ContentType type, SettingsMap args) {
        super(type);
        readProperties(args);
    }

    protected void readProperties(SettingsMap args) {
        id = args.getString("id", "");
        name = args.getString("name", "");
        filePath = args.getString("file_path", "");
        size = args.getLong("file_size", 0L);
        lastTime = args.getLong("last_time", 0L);
    }

    protected void readJson(JSONObject json) throws JSONException {
        id = json.getString("id");
        name = json.optString("name", "");
        filePath = json.optString("filepath", "");
        size = json.optLong("filesize", 0L);
    }

    protected void writeJson(JSONObject json) throws JSONException {
        json.put("id", id);
        json.put("name", name);
        json.put("filepath", filePath);
        json.put("filesize", size);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", getContentType().toString());
        writeJson(json);
        return json;
    }

    public String getId() {
        return id;
    }

    public void setExtra(String key, Object value) {
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }
}
