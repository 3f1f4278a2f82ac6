package com.baidu.navisdk.ui.download.util;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;

/**
 * Log texts of offline data states (codes as in OfflineDataInfo).
 */
public class DownloadUtils {
	/** mTaskStatus as a word, e.g. 2 gives "downloading". */
	public static String uiStatusToStr(int taskStatus) {
		switch (taskStatus) {
		case 1: return "undownloaded";
		case 2: return "downloading";
		case 3: return "waiting";
		case 4: return "paused";
		case 5: return "downloaded";
		case 6: return "net_error";
		case 8: return "wifi_error";
		case 9: return "sdcard_error";
		case 10: return "new_version";
		case 11: return "waiting_update";
		case 12: return "updating";
		case 13: return "update_paused";
		default: return "unknown(" + taskStatus + ")";
		}
	}

	/** The engine's data state mStatus; 2 is downloaded. */
	public static String statusToStr(int status) {
		return status == 2 ? "data_downloaded" : "data_state(" + status + ")";
	}

	public static String item2Str(OfflineDataInfo item) {
		if (item == null) {
			return "null";
		}
		return item.mProvinceId + " " + item.mName + " " + uiStatusToStr(item.mTaskStatus) + " "
				+ statusToStr(item.mStatus) + " " + item.mProgress + "%";
	}
}
