package com.baidu.navisdk.util.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Storage and phone state checks.
 */
public class EnvironmentUtilities {
	/**
	 * Whether a file can be written and removed again under the given folder.
	 */
	public static boolean writeTestFileToSdcard(String path) {
		File file = new File(path, ".navi_write_test");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(1);
			} finally {
				out.close();
			}
			return file.delete();
		} catch (IOException e) {
			file.delete();
			return false;
		}
	}

	/** Whether a call is ringing or going on. */
	public static boolean isCalling(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}
}
