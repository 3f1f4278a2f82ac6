/*
 * Formats the current time with a format the caller supplies, and names weekdays in Chinese.
 */
package com.baidu.navisdk.util.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date texts.
 */
public class DateTimeUtils {
	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/** The current time in the given format. */
	public static String getDataTime(SimpleDateFormat format) {
		return format.format(new Date());
	}

	public static String getWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes WEEK, whose first entry
		// is Sunday.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
