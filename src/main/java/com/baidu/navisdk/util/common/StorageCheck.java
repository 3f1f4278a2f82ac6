package com.baidu.navisdk.util.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Checks the data storage before a download: 0 fine, 1 not enough free space, 2 storage not
 * mounted, 3 storage not writable.
 */
public class StorageCheck {
	public static int handleSdcardError(long neededBytes, boolean mustWrite) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 2;
		}
		String path = com.baidu.navisdk.util.SysOSAPI.GetSDCardPath();
		if (mustWrite && !new File(path).canWrite()) {
			return 3;
		}
		return new StatFs(path).getAvailableBytes() < neededBytes ? 1 : 0;
	}
}
