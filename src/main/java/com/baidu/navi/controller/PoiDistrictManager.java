/*
 * Works out the current city for POI search and applies it to the SearchManager singleton, the
 * saved preferences and the speech recognizer's city info. locateDistrict resolves the city
 * synchronously, or, when province data 0 isn't downloaded, in a single background thread that
 * only stores districtInfo. resetDistrict later applies that districtInfo or the saved default,
 * unless a district was already selected. Every applied name is shortened first.
 */
package com.baidu.navi.controller;

import android.content.Context;

import com.baidu.navi.manager.SearchManager;
import com.baidu.navisdk.comapi.asr.BNASRController;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * 搜索行政区域管理器
 */
public class PoiDistrictManager {

	/**
	 * Written before the background thread starts and read by it, so the thread resolves the
	 * location taken at the time of the call.
	 */
	private GeoPoint lastLocation = new GeoPoint();
	private Context context = null;

	public PoiDistrictManager(Context mContext) {

		this.context = mContext;
	}

	/**
	 * 根据位置设置地区，上次位置，index
	 * 
	 */
	public void locateDistrict() {
		lastLocation = BNGeoLocateManager.getInstance().getLastValidLocation();
		if (BNGeoLocateManager.getInstance().isLocationValid()) {
			boolean isCommonDataDown = BNOfflineDataManager.getInstance().isProvinceDataDownload(0);
			// 通用数据未下载时，在后台线程中按当前位置获取地区
			if (!isCommonDataDown && SearchManager.getInstance().resetCityThread == null) {
				LogUtil.e("PoiSearch", "mResetCityThread has been activate");
				SearchManager.getInstance().resetCityThread = new Thread() {
					@Override
					public void run() {
						DistrictInfo info = BNPoiSearcher
								.getInstance()
								.getDistrictByPoint(
										lastLocation,
										1);
						LogUtil.e("PoiSearch", "mResetCityThread work done");
						// A thread publishes only if it is still the current one. After
						// resetDistrict interrupts and clears the field, a late result fails this
						// check and districtInfo is left untouched.
						if (SearchManager.getInstance().resetCityThread == this) {
							SearchManager.getInstance().districtInfo = info;
							SearchManager.getInstance().resetCityThread = null;
						}

					}
				};
				SearchManager.getInstance().resetCityThread.start();
			} else {
				// The synchronous path applies the district and notifies listeners at once, while
				// the background path leaves both to resetDistrict.
				SearchManager.getInstance().districtInfo = BNPoiSearcher.getInstance().getDistrictByPoint(
						lastLocation, 0);
				setDistrictByLocation();
				SearchManager.getInstance().notifyDistrictChanged();
			}
		} else {
			LogUtil.e("PoiSearch", "获取当前定位getLastValidLocation()失败");
			setDistrictByDefault();

		}
	}

	/**
	 * 根据GPS实时设置当前城市
	 */
	protected void setDistrictByLocation() {
		// Does nothing when no district has been resolved. Otherwise the id and short name are
		// also saved as the fallback for runs without a location.
		if (SearchManager.getInstance().districtInfo != null) {
			int districtId = SearchManager.getInstance().districtInfo.mId;
			String districtName = SearchManager.getInstance().districtInfo.mName;

			SearchManager.getInstance().setDistrictId(districtId);
			SearchManager.getInstance().setDistrictName(shortDistrictName(districtName));
			LogUtil.e("PoiSearch", "setDistrictByLocation: districtId = "
					+ districtId + " districtName = "+shortDistrictName(districtName));

			// 把定位城市存下来，作为没有GPS时的默认城市
			PreferenceHelper.getInstance(context).putInt("search_district_id",
					districtId);
			PreferenceHelper.getInstance(context).putString(
					"search_district_name", shortDistrictName(districtName));

			updateAsrCityInfo(districtId, shortDistrictName(districtName));
		}
	}

	/**
	 * 根据保存的城市定义当前城市
	 */
	public void setDistrictByDefault() {
		// 没有GPS，则通过pref获得上一次GPS城市为唯一默认城市
		int districtId = PreferenceHelper.getInstance(context).getInt(
				"search_district_id", 131);
		// When no city was ever saved, the fixed pair of id 131 and its matching name is used.
		String districtName = PreferenceHelper.getInstance(context).getString(
				"search_district_name", "北京");
		LogUtil.e("PoiSearch", "setDistrictByDefault: districtId = "
				+ districtId + " districtName = "+shortDistrictName(districtName));

		SearchManager.getInstance().setDistrictId(districtId);
		SearchManager.getInstance().setDistrictName(shortDistrictName(districtName));
		updateAsrCityInfo(districtId, shortDistrictName(districtName));
	}

	/**
	 * 选择指定城市，并进行缓存
	 * 
	 * @param districtId
	 */
	public void setDistrictById(int districtId) {
		// The id and name applied below come from the district record looked up here, not from the
		// argument, and the lookup must return a record because it is dereferenced right away.
		SearchManager.getInstance().districtInfo = BNPoiSearcher.getInstance().getDistrictById(districtId);
		// the district searches read (GeoLocateModel's picked one)
		GeoLocateModel.getInstance().setDistrictByIdByManMade(districtId);
		int id = SearchManager.getInstance().districtInfo.mId;
		String name = SearchManager.getInstance().districtInfo.mName;
		name = shortDistrictName(name);

		SearchManager.getInstance().setDistrictId(id);
		SearchManager.getInstance().setDistrictName(name);

		PreferenceHelper.getInstance(context).putInt("search_district_id", id);
		PreferenceHelper.getInstance(context)
				.putString("search_district_name", name);
		updateAsrCityInfo(SearchManager.getInstance()
				.districtInfo.mId, name);
	}

	/**
	 * 重设地区
	 * 
	 */
	public void resetDistrict() {
		// A district that is already selected is left alone.
		if (!SearchManager.getInstance().isDistrictSelected()) {
			if (SearchManager.getInstance().resetCityThread != null && SearchManager.getInstance().resetCityThread.isAlive()) {
				SearchManager.getInstance().resetCityThread.interrupt();
				LogUtil.e("PoiSearch", "mResetCityThread has been interrupt");
			}
			// Clearing the field means any resolver still running will discard its result.
			SearchManager.getInstance().resetCityThread = null;

			if (SearchManager.getInstance().districtInfo != null) {
				setDistrictByLocation();
			} else {
				setDistrictByDefault();
			}
			SearchManager.getInstance().notifyDistrictChanged();
		}
	}

	/**
	 * 更新城市信息
	 * 
	 * @param cityId
	 * @param cityName
	 * @param provinceId
	 */
	public void updateAsrCityInfo(int cityId, String cityName,
			int... provinceId) {
		// With no province given, the parent of the city is looked up as the province, and if
		// there is no parent the recognizer is not updated. With one or more values, only the
		// first is used.
		if (provinceId == null || provinceId.length == 0) {
			DistrictInfo districtInfo = BNPoiSearcher.getInstance()
					.getParentDistrict(cityId);
			if (districtInfo != null) {
				BNASRController.getInstance().setCityInfo(districtInfo.mId, cityId, cityName);
			}
		} else {
			BNASRController.getInstance().setCityInfo(provinceId[0], cityId, cityName);
		}

	}

	/**
	 * 处理地区名，去掉地区名后面的“市”、“省”、“特别行政区”、“自治区”等字眼
	 * 
	 * @param districtName
	 * @return
	 */
	private String shortDistrictName(String districtName) {
		// Only exact whole-name matches are shortened, for example "北京市" becomes "北京". Any other
		// name is returned unchanged.
		String str = districtName;

		if (districtName.equals("澳门特别行政区")) {
			str = "澳门";

		} else if (districtName.equals("香港特别行政区")) {
			str = "香港";

		} else if (districtName.equals("北京市")) {
			str = "北京";

		} else if (districtName.equals("重庆市")) {
			str = "重庆";

		} else if (districtName.equals("上海市")) {
			str = "上海";

		} else if (districtName.equals("天津市")) {
			str = "天津";

		} else if (districtName.equals("广西壮族自治区")) {
			str = "广西";

		} else if (districtName.equals("内蒙古自治区")) {
			str = "内蒙古";

		} else if (districtName.equals("宁夏回族自治区")) {
			str = "宁夏";

		} else if (districtName.equals("青海省")) {
			str = "青海";

		} else if (districtName.equals("西藏自治区")) {
			str = "西藏";

		} else if (districtName.equals("新疆维吾尔自治区")) {
			str = "新疆";

		} 
		return str;
	}

	
}
