package com.baidu.navisdk.util.common;

import java.io.File;

/**
 * Looks for crash dumps the engine left in the data folder on an earlier run, logs them and
 * removes them.
 */
public class NativeCrashUtils {
	public static void startCheckNativeCrash() {
		new Thread() {
			@Override
			public void run() {
				File[] files = new File(com.baidu.navisdk.util.SysOSAPI.GetSDCardPath()).listFiles();
				if (files == null) {
					return;
				}
				for (File file : files) {
					if (file.getName().endsWith(".dmp")) {
						LogUtil.e("NativeCrash", "found " + file.getName() + " " + file.length());
						file.delete();
					}
				}
			}
		}.start();
	}
}
