/*
 * Renames the inherited store operations for FavoritePoiManager. Each method passes its arguments
 * unchanged to one base-class call and returns that call's result, so what happens on missing keys
 * or on failure is decided by the base class.
 */
package com.baidu.nplatform.comjni.map.favorite;

import android.os.Bundle;

/**
 * The favourites store under the names FavoritePoiManager uses; each call is FavoriteManager's.
 */
public class FavoriteNativeApi extends FavoriteManager {
	public boolean setMode(int mode) {
		return setType(mode);
	}

	public boolean init(String strRoot, String strServerName, String strInvalidStrategy,
			int nMaxCacheKeyNum, int nMaxFilesKeyNum, int nMaxFilesLength) {
		return load(strRoot, strServerName, strInvalidStrategy, nMaxCacheKeyNum, nMaxFilesKeyNum,
				nMaxFilesLength);
	}

	public boolean addValue(String strKey, String strValue) {
		return add(strKey, strValue);
	}

	public boolean updateValue(String strKey, String strValue) {
		return update(strKey, strValue);
	}

	public boolean removeKey(String strKey) {
		return remove(strKey);
	}

	/**
	 * The base call fills the bundle; the int it returns is passed back unchanged.
	 */
	public int getAllKeys(Bundle bundle) {
		return getAll(bundle);
	}

	public boolean containsKey(String strKey) {
		return isExist(strKey);
	}

	public boolean save() {
		return saveCache();
	}
}
