package com.baidu.navisdk.util.common;

import java.util.Locale;

/**
 * Text helpers: empty checks and the distance, time and size texts shown to the user.
 */
public class StringUtils {
	public enum UnitLangEnum {
		ZH, EN
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Distance text for a point offset given in GeoPoint units (1e-5 degree, about 1.11 m each):
	 * "850m", "12.5km", or ">9999km" beyond that.
	 */
	public static String getDistance(double dx, double dy) {
		double meters = Math.sqrt(dx * dx + dy * dy) * 1.11;
		if (meters > 9999000) {
			return ">9999km";
		}
		StringBuffer sb = new StringBuffer();
		formatDistance((int) meters, UnitLangEnum.EN, sb);
		return sb.toString();
	}

	/**
	 * Appends meters as "850米" / "12.5公里" (ZH) or "850m" / "12.5km" (EN).
	 */
	public static void formatDistance(int meters, UnitLangEnum lang, StringBuffer out) {
		boolean zh = lang == UnitLangEnum.ZH;
		if (meters < 1000) {
			out.append(meters).append(zh ? "米" : "m");
		} else {
			out.append(String.format(Locale.US, "%.1f", meters / 1000.0f)).append(zh ? "公里" : "km");
		}
	}

	/**
	 * Appends seconds as "2小时5分钟" or "5分钟"; the style argument is kept for callers.
	 */
	public static void formatTime2(int seconds, int style, StringBuffer out) {
		int minutes = (seconds + 59) / 60;
		if (minutes >= 60) {
			out.append(minutes / 60).append("小时");
			minutes %= 60;
			if (minutes == 0) {
				return;
			}
		}
		out.append(minutes).append("分钟");
	}

	/**
	 * Byte count as "512B", "3.4K", "12.5M" or "1.2G".
	 */
	public static String ByteSizeToString(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = {"K", "M", "G"};
		double value = size / 1024.0;
		int i = 0;
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return String.format(Locale.US, "%.1f", value) + units[i];
	}
}
