/*
 * Wraps the native favorites store behind a lazily created singleton, converting FavoritePoi
 * objects to and from Bundles keyed by the KEY_ constants. Each method that reaches native code
 * first fetches the favorites handle from BNaviEngineManager. If that handle is 0 it returns -1;
 * otherwise it forwards to JNIFavoriteControl with that handle. addPOI also enforces the 200-entry
 * cap by asking native code for a count first, and stamps the new entry's id from the clock. The
 * constructor registers subsystem 4 through JNIControlBase.init, but these methods use the
 * favorites handle rather than the inherited mHandle.
 */
package com.baidu.navisdk.jni.control;

import android.os.Bundle;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.jni.nativeif.JNIFavoriteControl;
import com.baidu.navisdk.model.datastruct.FavoritePoi;

import java.util.ArrayList;

/**
 * 收藏夹control
 */
public class FavoriteControl extends JNIControlBase {

	/** 收藏夹保存的最大个数 **/
	private static final int MAX_NUM_OF_POI = 200;
	/**
	 * Type value addPOI passes when counting existing entries for the MAX_NUM_OF_POI check.
	 */
	private static final int TYPE_ALL = 3;

	/**
	 * Bundle keys shared with native code for writing and reading POI fields; addPOI, modifyPOI,
	 * getPOIByIdx and findPOIByNameAndPostion all rely on these exact names.
	 */
	private static final String KEY_ID = "poiId";
	private static final String KEY_TYPE = "type";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_NAME = "name";
	private static final String KEY_ALIAS = "alias";
	private static final String KEY_DESC = "desc";
	private static final String KEY_ADDR = "addr";
	private static final String KEY_TELS = "tels";

	private JNIFavoriteControl mJNIFavoriteControl = null;

	public static FavoriteControl getInstance() {
		return LazyHolder.sInstance;
	}

	private static class LazyHolder {
		/**
		 * The holder class is initialised on the first getInstance call, so the constructor runs
		 * once and the JVM makes that initialisation thread-safe.
		 */
		private static FavoriteControl sInstance = new FavoriteControl();
	}

	private FavoriteControl() {
		mJNIFavoriteControl = new JNIFavoriteControl();
		// Stores subsystem number 4 in mSubSystemNo, which exit() later uses to release it.
		init(4);
	}

	/**
	 * 添加POI
	 * 
	 * @param poiItem
	 * @return int
	 */
	public int addPOI(FavoritePoi poiItem) {
		int nPoiID = 0;
		int nFavHandle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (0 == nFavHandle) {
			// 句柄无效
			nPoiID = -1;
		} else {
			Bundle outBundle = new Bundle();
			mJNIFavoriteControl.getPOICnt(nFavHandle, TYPE_ALL, outBundle);
			// Count defaults to 0 if native code leaves the key unset, so an unreadable count lets
			// the add go ahead.
			int count = outBundle.getInt("count", 0);
			// At 200 or more stored entries the add is refused with -2, which is distinct from the
			// -1 returned for a zero handle.
			if(count >= MAX_NUM_OF_POI){
				// 到达最大个数，不可添加新的POI
				nPoiID = -2;
			} 
			else{
				// Id is the current time in whole seconds cast to int; e.g. 1,700,000,000,123 ms
				// gives 1,700,000,000. It is written into the caller's object before the native
				// add, so poiItem keeps it even if that add fails.
				poiItem.mId = (int) (System.currentTimeMillis() / 1000);
				Bundle inBundle = new Bundle();
				inBundle.putInt(KEY_ID, poiItem.mId);
				inBundle.putInt(KEY_TYPE, poiItem.mType);
				inBundle.putInt(KEY_LONGITUDE, poiItem.mStPos.getLongitudeE6());
				inBundle.putInt(KEY_LATITUDE, poiItem.mStPos.getLatitudeE6());
				inBundle.putString(KEY_NAME, poiItem.mStrName);
				inBundle.putString(KEY_ALIAS, poiItem.mStrAlias);
				inBundle.putString(KEY_DESC, poiItem.mStrDesc);
				inBundle.putString(KEY_ADDR, poiItem.mStrAddr);
				inBundle.putString(KEY_TELS, poiItem.mStrTels);
				int nRet = mJNIFavoriteControl.addPOI(nFavHandle, inBundle);
				// Only a native result of 0 returns the new id; any other result leaves nPoiID at
				// 0. Callers therefore see 0 for a failed native add, -1 for no handle and -2 for
				// a full store.
				if(nRet == 0){
					nPoiID = poiItem.mId;
				}
			}
		}
		return nPoiID;
	}

	/**
	 * 删除POI
	 * 
	 * @param unID
	 * @return int
	 */
	public int removePOI(int unID) {
		int nRet = -1;
		int nFavHandle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (0 == nFavHandle) {
			// 句柄无效
			nRet = -1;
		} else {
			// The native result is returned unchanged; only the zero-handle case is decided here.
			nRet = mJNIFavoriteControl.removePOI(nFavHandle, unID);
		}

		return nRet;
	}

	/**
	 * 修改POI
	 * 
	 * @param poiItem
	 * @return int
	 */
	public int modifyPOI(FavoritePoi poiItem) {
		int nRet = 0;
		int nFavHandle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (0 == nFavHandle) {
			// 句柄无效
			nRet = -1;
		} else {
			Bundle inBundle = new Bundle();
			inBundle.putInt(KEY_ID, poiItem.mId);
			inBundle.putInt(KEY_TYPE, poiItem.mType);
			inBundle.putInt(KEY_LONGITUDE, poiItem.mStPos.getLongitudeE6());
			inBundle.putInt(KEY_LATITUDE, poiItem.mStPos.getLatitudeE6());
			inBundle.putString(KEY_NAME, poiItem.mStrName);
			inBundle.putString(KEY_ALIAS, poiItem.mStrAlias);
			inBundle.putString(KEY_DESC, poiItem.mStrDesc);
			inBundle.putString(KEY_ADDR, poiItem.mStrAddr);
			inBundle.putString(KEY_TELS, poiItem.mStrTels);
			// The native return value becomes the method's result unchanged.
			int nPoiID = mJNIFavoriteControl.modifyPOI(nFavHandle, inBundle);
			nRet = nPoiID;
		}
		return nRet;
	}

	/**
	 * 查找含名字字符串的POI，当前未实现，始终返回0
	 * 
	 * @param inName
	 * @param poiItem
	 * @return int
	 */
	public int findPOIByName(Bundle inName, FavoritePoi poiItem) {
		return 0;
	}

	/**
	 * 取得POI个数
	 * 
	 * @return int
	 */
	public int getPOICnt(int type) {
		int nRet = 0;
		int nFavHandle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (0 == nFavHandle) {
			// 句柄无效
			nRet = -1;
		} else {
			Bundle outBundle = new Bundle();
			int flag = mJNIFavoriteControl.getPOICnt(nFavHandle, type, outBundle);
			// Count is read only when native code reports 0; any other status maps to -1, so -1
			// covers both a missing handle and a native failure.
			if(flag == 0){
				nRet = outBundle.getInt("count", 0);
			}
			else{
				nRet = -1;
			}
		}

		return nRet;
	}

	/**
	 * 通过索引取得POI
	 * 
	 * @param nIdx
	 * @return int
	 */
	public int getPOIByIdx(int type, int nIdx, FavoritePoi favoritePoiItem) {
		int nRet = 0;
		int nFavHandle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (0 == nFavHandle) {
			// 句柄无效
			nRet = -1;
		} else {
			Bundle outBundle = new Bundle();
			// Fields are copied from outBundle even when nRet is non-zero; missing ints read as 0
			// and missing strings as null. Check nRet before trusting favoritePoiItem, and note
			// that mStPos must already be non-null.
			nRet = mJNIFavoriteControl.getPOIByIdx(nFavHandle, type, nIdx, outBundle);
			favoritePoiItem.mId = outBundle.getInt(KEY_ID);
			favoritePoiItem.mType = outBundle.getInt(KEY_TYPE);
			favoritePoiItem.mStPos.setLongitudeE6(outBundle
					.getInt(KEY_LONGITUDE));
			favoritePoiItem.mStPos.setLatitudeE6(outBundle
					.getInt(KEY_LATITUDE));
			favoritePoiItem.mStrName = outBundle.getString(KEY_NAME);
			favoritePoiItem.mStrAlias = outBundle.getString(KEY_ALIAS);
			favoritePoiItem.mStrDesc = outBundle.getString(KEY_DESC);
			favoritePoiItem.mStrAddr = outBundle.getString(KEY_ADDR);
			favoritePoiItem.mStrTels = outBundle.getString(KEY_TELS);
		}

		return nRet;
	}

	/**
	 * 获取该类型下的全部POI
	 * @param type
	 * @param outList
	 * @return
	 */
	public int getPOIByType(int type, ArrayList<FavoritePoi> outList) {
		int nRet = 0;
		int nFavHandle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (0 == nFavHandle) {
			// 句柄无效
			nRet = -1;
		} else {
			int[] outCount = new int[1];
			// Native code fills outList directly and writes the count into outCount[0], a
			// one-element array used as an out parameter.
			int flag = mJNIFavoriteControl.getPOIByType(nFavHandle, type, outList, outCount);
			if(flag == 0){
				nRet = outCount[0];
			}
			else{
				nRet = -1;
			}
		}
		return nRet;
	}
	
	/**
	 * 通过ID取得POI，当前未实现，始终返回0
	 * 
	 * @param unID
	 * @param outPoiItem
	 * @return int
	 */
	public int getPOIByID(int unID, Bundle outPoiItem) {
		return 0;
	}

	/**
	 * 按名字和位置查找POI
	 * 
	 * @param longitude
	 * @param latitude
	 * @param name
	 * @return int
	 */
	public int findPOIByNameAndPostion(int longitude, int latitude, String name) {
		int nRet = 0;
		int nFavHandle = BNaviEngineManager.getInstance().getFavoriteHandle();
		if (0 == nFavHandle) {
			// 句柄无效
			nRet = -1;
		} else {
			Bundle inBundle = new Bundle();
			inBundle.putInt(KEY_LONGITUDE, longitude);
			inBundle.putInt(KEY_LATITUDE, latitude);
			inBundle.putString(KEY_NAME, name);
			Bundle outBundle = new Bundle();
			// On native success the matching entry's poiId is returned; on native failure the
			// result is 0, unlike the -1 returned for a missing handle.
			int flag = mJNIFavoriteControl.findIsPOIExist(nFavHandle, inBundle, outBundle);
			if(flag == 0){
			nRet = outBundle.getInt(KEY_ID);
			}
			else{
				nRet = 0;
			}
		}
		
		return nRet;
	}
}
