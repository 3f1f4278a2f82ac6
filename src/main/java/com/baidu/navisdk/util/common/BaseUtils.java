/*
 * Reads device facts from kernel files and the package manager, and returns 0 or "" instead of
 * throwing. readFirstLine supplies the text for getTotalMemory and getCpuMaxFreq, and parseInt
 * turns that text into a number.
 */
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device memory, CPU speed and app version.
 */
public class BaseUtils {
	/** Total memory in kB, from /proc/meminfo (0 when unreadable). */
	public static int getTotalMemory() {
		String line = readFirstLine("/proc/meminfo");
		// Strips everything but digits from the first line, so "MemTotal:  3801236 kB" gives
		// 3801236. A value too big for an int parses to 0.
		return line == null ? 0 : parseInt(line.replaceAll("[^0-9]", ""));
	}

	/** Highest CPU frequency in kHz (0 when unreadable). */
	public static int getCpuMaxFreq() {
		String line = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		return line == null ? 0 : parseInt(line.trim());
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns null on any IOException, including a missing file, and the reader is closed in every
	 * case.
	 */
	private static String readFirstLine(String path) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(path));
			return reader.readLine();
		} catch (IOException e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
