/*
 * Holds an app's package name, version, storage location and category, filled either from a
 * settings map or from JSON, and written back to JSON. The settings keys differ from the JSON
 * keys, and the category type is taken only from settings: readJson and writeJson never touch it.
 * Two app items compare by version code.
 */
package com.lenovo.share.item;

import android.util.SparseArray;

import com.lenovo.anyshare.sdk.internal.AppCategory.CategoryType;
import com.lenovo.share.permit.ContentItem;
import com.lenovo.share.permit.ContentObject;
import com.lenovo.media.permit.ContentType;
import com.lenovo.media.permit.SettingsMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppItem extends ContentItem {
	protected int versionCode;
	protected String versionName;
	protected String packageName;
	protected StorageLocation location;
	protected CategoryType categoryType;
	
	/**
	 * Ties each storage location to a fixed integer code, which is what the JSON "location" field
	 * holds.
	 */
	public static enum StorageLocation {
		UNKNOWN(0),
		SYSTEM(1),
		SDCARD(2),
		ZIP(3);
		
		/**
		 * Reverse lookup from code to constant. It is filled in the static block, which runs after
		 * all four constants exist.
		 */
		private static SparseArray<StorageLocation> valueMap = new SparseArray<StorageLocation>();
		static {
			for (StorageLocation item : StorageLocation.values()) {
				valueMap.put(item.value, item);
			}
		}
		
		private int value;
		private StorageLocation(int value) {
			this.value = value;
		}
		
		/**
		 * A code with no constant gives null, not UNKNOWN. For example, 7 returns null.
		 */
		public static StorageLocation fromValue(int value) {
			return StorageLocation.valueMap.get(Integer.valueOf(value));
		}
		
		public int getValue() {
			return value;
		}
	}
	
	public AppItem(JSONObject json) throws JSONException {
		super(ContentType.APP, json);
	}
	
	public AppItem(SettingsMap args) {
		super(ContentType.APP, args);
	}
	
	@Override
	protected void readProperties(SettingsMap args) {
		super.readProperties(args);
		
		packageName = args.getString("package_name", "");
		versionCode = args.getInt("version_code", 0);
		versionName = args.getString("version_name", "");
		// The settings entry must hold a StorageLocation object itself, not its code. A value of
		// another type fails the cast.
		location = (StorageLocation) args.getObject("category_location", StorageLocation.UNKNOWN);
		categoryType = (CategoryType) args.getObject("category_type", CategoryType.OTHER);
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public String getVersionName() {
		return versionName;
	}
	
	public int getVersionCode() {
		return versionCode;
	}
	
	public StorageLocation getLocation() {
		return location;
	}
	
    
    public CategoryType getCategoryType() {
    	return categoryType;
    }
	
	@Override
	public int compare(ContentObject another) {
		// Only another APP item is accepted. The result is this version code minus the other one,
		// so 12 against 10 gives 2 and this item sorts after.
		if (!(another instanceof AppItem))
			throw new UnsupportedOperationException();
		
		ContentType type = another.getContentType();
		if (type != ContentType.APP) {
			throw new UnsupportedOperationException();
		} else {
			int anotherVersion = ((AppItem) another).getVersionCode();
			return versionCode - anotherVersion;
		}
	}
	
	@Override
	protected void readJson(JSONObject json) throws JSONException {
		super.readJson(json);
		// "packagename" and "versioncode" are required, and getString or getInt throws
		// JSONException when either is absent. "versionname" falls back to "".
		packageName = json.getString("packagename");
		versionName = json.has("versionname") ? json.getString("versionname") : "";
		versionCode = json.getInt("versioncode");
		
		if (json.has("location")) {
			// An unknown code leaves location null here, while an absent key gives UNKNOWN.
			location = StorageLocation.fromValue(json.getInt("location"));
		} else {
			location = StorageLocation.UNKNOWN;
		}
	}
	
	@Override
	protected void writeJson(JSONObject json) throws JSONException {
		super.writeJson(json);
		json.put("packagename", packageName);
		json.put("versionname", versionName);
		json.put("versioncode", versionCode);
		// A null location is skipped. Reading that JSON back then yields UNKNOWN.
		if (location != null) {
			json.put("location", location.getValue());
		}
	}
}
