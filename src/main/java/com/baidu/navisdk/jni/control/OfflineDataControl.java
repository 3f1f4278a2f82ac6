/*
 * Forwards offline map data operations (version checks, downloads, updates, removal, province data
 * file handling) to the native data manager. Every public method first asks the engine manager for
 * the data manager handle and returns a failure value when it is 0, so nothing reaches native code
 * without a live handle. Native results come back through out parameters: Bundles read by key, int
 * arrays, and lists filled in place. Alongside the native calls, a static list caches the
 * continent-2 item table once, guarded by bHaveGetDownload. isProvinceDownload reads that list,
 * and removeDownloadData prunes it before the native removal.
 */
package com.baidu.navisdk.jni.control;

import android.os.Bundle;

import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.jni.nativeif.JNIOfflineDataControl;
import com.baidu.navisdk.model.datastruct.ApkInfo;
import com.baidu.navisdk.model.datastruct.CheckNewInfo;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.model.datastruct.OfflineUpdateInfo;

import java.util.ArrayList;

public class OfflineDataControl extends JNIControlBase {
	private static class LazyHolder {
		private static OfflineDataControl sInstance = new OfflineDataControl();
	}

	private JNIOfflineDataControl mJNIDataManagerControl = new JNIOfflineDataControl();
	private BNaviEngineManager mNaviManager = BNaviEngineManager.getInstance();

	/**
	 * The instance is built by LazyHolder's static initializer on the first call, so class
	 * initialization makes construction happen once even with concurrent callers.
	 */
	public static OfflineDataControl getInstance() {
		return LazyHolder.sInstance;
	}

	private OfflineDataControl() {
		init(3);
	}

	public boolean checkNewVer(CheckNewInfo checkModel, ApkInfo apkModel, int[] nDistrictID) {
		// bDataManager 底图检查是否有更新
		int Handle = mNaviManager.getDataManagerHandle();
		int nNewApp;
		int nNewData;

		// With no handle, checkModel is left untouched and the caller keeps whatever values it
		// held before.
		if (0 == Handle) {
			return false;
		}

		Bundle upStatusBundle = new Bundle();

		mJNIDataManagerControl.checkNewVer(Handle, upStatusBundle, apkModel, nDistrictID);
		nNewApp = upStatusBundle.getInt("newApp", 0);
		// A flag is true only when the native value is exactly 1; a missing key falls back to 0
		// (false), and a value such as 2 also gives false.
		checkModel.mNewApp = (1 == nNewApp) ? true : false;
		nNewData = upStatusBundle.getInt("newData", 0);
		checkModel.mNewData = (1 == nNewData) ? true : false;
		checkModel.mCount = upStatusBundle.getInt("count", 0);

		return true;
	}

	public int downloadDataRequest(int nId) {

		int Handle = mNaviManager.getDataManagerHandle();
		if (0 == Handle) {
			return -1;
		}
		return mJNIDataManagerControl.downloadDataRequest(Handle, nId);
	}

	public int downloadData(int nId) {
		int Handle = mNaviManager.getDataManagerHandle();
		if (0 == Handle) {
			return -1;
		}

		return mJNIDataManagerControl.downloadData(Handle, nId);

	}

	public int suspendDownloadData(int nId) {
		int Handle = mNaviManager.getDataManagerHandle();
		if (0 == Handle) {
			return -1;
		}
		return mJNIDataManagerControl.suspendDownloadData(Handle, nId);
	}

	public int removeDownloadData(int nId) {
		int Handle = mNaviManager.getDataManagerHandle();
		int nRet = -1;

		if (0 == Handle) {
			return nRet;
		}

		// The cached entry is dropped before the native call and whatever that call returns, so
		// isProvinceDownload no longer counts this id once its status-2 entry is gone.
		removeDownloadProvince(nId);
		nRet = mJNIDataManagerControl.removeDownloadData(Handle, nId);

		return nRet;
	}

	public int updateData(int nId) {
		int Handle = mNaviManager.getDataManagerHandle();

		if (0 == Handle) {
			return -1;
		}

		return mJNIDataManagerControl.updateData(Handle, nId);
	}

	/**
	 * Set once the province cache has been filled, either by getItemTable or by
	 * isProvinceDownload; no shown code resets it, so the cache is loaded at most once per
	 * process.
	 */
	private static boolean bHaveGetDownload = false;
	/**
	 * Shared cache of continent-2 items that isProvinceDownload scans for status 2 entries.
	 */
	private static ArrayList<OfflineDataInfo> mDownloadProvince = new ArrayList<OfflineDataInfo>();

	/**
	 * The native call fills items only when a handle exists; otherwise items stays as the caller
	 * passed it. The return value is the constant -1, so the result is read from items.
	 */
	public int getItemTable(int nContinent, ArrayList<OfflineDataInfo> items) {
		int Handle = mNaviManager.getDataManagerHandle();
		if (0 != Handle) {
			mJNIDataManagerControl.getItemTable(Handle, nContinent, items);
		}

		if (false == bHaveGetDownload) {
			// Only a non-empty continent-2 table seeds the cache; an empty or null list leaves the
			// flag false, so a later call can still fill it.
			if (nContinent == 2) {
				if (null != items && items.size() > 0) {
					mDownloadProvince.addAll(items);
					bHaveGetDownload = true;
				}
			}

		}
		return -1;
	}

	public int checkVer(int[] nDistrictID, int[] nCount) {
		int Handle = mNaviManager.getDataManagerHandle();
		if (0 == Handle) {
			// Unlike the other methods, a missing handle gives 0 here rather than -1.
			return 0;
		}
		return mJNIDataManagerControl.checkVer(Handle, nDistrictID, nCount);
	}

	public int downLoadAppData() {
		int Handle = mNaviManager.getDataManagerHandle();

		if (0 == Handle) {
			return -1;
		}
		return mJNIDataManagerControl.downLoadAppData(Handle);
	}

	public int pauseAppDataDownLoad() {
		int Handle = mNaviManager.getDataManagerHandle();

		if (0 == Handle) {
			return -1;
		}
		return mJNIDataManagerControl.pauseAppDataDownLoad(Handle);
	}

	public int removeAppData() {
		int Handle = mNaviManager.getDataManagerHandle();

		if (0 == Handle) {
			return -1;
		}
		return mJNIDataManagerControl.removeAppData(Handle);
	}

	public boolean getProvinceMapFileId(int nProvicneId, int[] nDistrictID,
			int[] nCount) {
		int Handle = mNaviManager.getDataManagerHandle();

		if (0 == Handle) {
			return false;
		}
		return mJNIDataManagerControl.getProvinceMapFileId(Handle, nProvicneId,
				nDistrictID, nCount);
	}

	/**
	 * 省份是否下载
	 */
	public boolean isProvinceDownload(int nProvicneId) {
		// Download needs two status-2 entries: one with province id 0 and one for the requested
		// id. Example: with the cache holding (0,2), (5,2) and (7,1), id 5 gives true and id 7
		// gives false; without a status-2 id-0 entry every id gives false.
		boolean bFlagPicture = false;
		boolean bFlagProvince = false;

		// Lazy fill when getItemTable has not seeded the cache. The flag is set after the native
		// call even if the list stays empty, so it is not retried. With no handle, the flag stays
		// false and the scan runs on the current list.
		if (false == bHaveGetDownload) {
			int nHandle = mNaviManager.getDataManagerHandle();
			if (nHandle != 0) {
				mJNIDataManagerControl.getItemTable(nHandle, 2,
						mDownloadProvince);
				bHaveGetDownload = true;
			}
		}

		for (int i = 0; i < mDownloadProvince.size(); i++) {
			if (mDownloadProvince.get(i).mProvinceId == 0) {
				if (mDownloadProvince.get(i).mStatus == 2) {
					bFlagPicture = true;
				}
			}

			if (mDownloadProvince.get(i).mProvinceId == nProvicneId) {
				if (mDownloadProvince.get(i).mStatus == 2) {
					bFlagProvince = true;
				}
			}

		}

		if (bFlagPicture && bFlagProvince) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Only entries that match the id and have status 2 are removed. The method returns false only
	 * when the list is null.
	 */
	private boolean removeDownloadProvince(int nProvicneId) {
		if (null == mDownloadProvince) {
			return false;
		}
		for (int i = 0; i < mDownloadProvince.size(); i++) {
			if (mDownloadProvince.get(i).mProvinceId == nProvicneId) {
				if (mDownloadProvince.get(i).mStatus == 2) {
					mDownloadProvince.remove(i);
				}
			}

		}
		return true;

	}

	public boolean checkCitySpeakDataDownload(int nProvicneId, int nCityId) {
		int Handle = mNaviManager.getDataManagerHandle();

		if (0 == Handle) {
			return false;
		}
		return mJNIDataManagerControl.checkCitySpeakDataDownload(Handle,
				nProvicneId, nCityId);
	}

	public boolean renameProvinceData(int provinceId) {
		int Handle = mNaviManager.getDataManagerHandle();

		if (0 == Handle) {
			return false;
		}

		return mJNIDataManagerControl.renameProvinceData(Handle, provinceId);
	}

	public boolean cancelUpdateData(int provinceId) {
		int Handle = mNaviManager.getDataManagerHandle();

		if (0 == Handle) {
			return false;
		}

		return mJNIDataManagerControl.cancelUpdateData(Handle, provinceId);
	}

	public boolean copyProvinceMapData(int provinceId) {
		int Handle = mNaviManager.getDataManagerHandle();

		if (0 == Handle) {
			return false;
		}

		return mJNIDataManagerControl.CopyProvinceMapData(Handle, provinceId);
	}

	public boolean GetUpdatedInfo(int provinceId,
			OfflineUpdateInfo netUpdateInfo) {
		int Handle = mNaviManager.getDataManagerHandle();

		if (0 == Handle) {
			return false;
		}
		Bundle bundle = new Bundle();
		mJNIDataManagerControl.GetUpdatedInfo(Handle, provinceId, bundle);
		// Bundle.getInt without a default gives 0 for a missing key, so absent counts read as zero
		// updates.
		netUpdateInfo.mPOIUpCount = bundle.getInt("updatePoi");
		netUpdateInfo.mRouteUpCount = bundle.getInt("updateRp");
		return true;
	}

}
