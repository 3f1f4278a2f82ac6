package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

import com.baidu.navisdk.util.common.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The latest simple-guide data of the guidance engine. sSimpleGuideBundle keys: "icon_name",
 * "road_name" (String), "remain_dist", "start_dist" (int, m), "total_dist" (int, m, to the
 * destination) and "total_time" (int, s, to the destination).
 */
public class RGSimpleGuideModel {
	public static Bundle sSimpleGuideBundle = new Bundle();
	private static RGSimpleGuideModel sInstance = null;

	public static synchronized RGSimpleGuideModel getInstance() {
		if (sInstance == null) {
			sInstance = new RGSimpleGuideModel();
		}
		return sInstance;
	}

	/** e.g. "12.5公里" */
	public String getTotalRemainDistString() {
		StringBuffer sb = new StringBuffer();
		StringUtils.formatDistance(sSimpleGuideBundle.getInt("total_dist", 0), StringUtils.UnitLangEnum.ZH, sb);
		return sb.toString();
	}

	/** Clock time of arrival, e.g. "18:05". */
	public String getArriveTimeString() {
		long arrive = System.currentTimeMillis() + sSimpleGuideBundle.getInt("total_time", 0) * 1000L;
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(arrive));
	}
}
