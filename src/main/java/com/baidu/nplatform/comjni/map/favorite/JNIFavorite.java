/*
 * Native bindings for a favorites store: Create yields an int handle, and every other method here
 * takes that handle first so it acts on the same native instance.
 */
package com.baidu.nplatform.comjni.map.favorite;

import android.os.Bundle;

public class JNIFavorite {
	public native int Create();

	public native boolean Load(int handle, String strRoot, String strServerName,
                               String strInvalidStrategy, int nMaxCacheKeyNum,
                               int nMaxFilesKeyNum, int nMaxFilesLength);

	public native boolean SetType(int handle, int favType);

	public native boolean Add(int handle, String strKey, String data);

	public native boolean Update(int handle, String strKey, String data);

	public native boolean Remove(int handle, String strKey);

	public native String GetValue(int handle, String strKey);

	/**
	 * Writes its results into the caller's Bundle and returns an int rather than a success flag.
	 */
	public native int GetAll(int handle, Bundle favBundle);

	public native boolean IsExist(int handle, String strKey);

	public native boolean SaveCache(int handle);
}
