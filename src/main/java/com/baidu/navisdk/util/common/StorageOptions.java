package com.baidu.navisdk.util.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The mounted storage volumes the app can keep its data on: their root paths, labels and
 * "free/total" sizes, in the same order.
 */
public class StorageOptions {
	public static String[] paths = new String[0];
	public static String[] labels = new String[0];
	public static String[] sizes = new String[0];

	public static void determineStorageOptions(Context context) {
		List<String> found = new ArrayList<String>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			found.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		File[] dirs = context.getExternalFilesDirs(null);
		for (int i = 1; dirs != null && i < dirs.length; i++) {
			if (dirs[i] != null) {
				// Volume root: the part before "/Android/data/<package>/files".
				String path = dirs[i].getAbsolutePath();
				int cut = path.indexOf("/Android/data/");
				found.add(cut > 0 ? path.substring(0, cut) : path);
			}
		}
		paths = found.toArray(new String[found.size()]);
		labels = new String[paths.length];
		sizes = new String[paths.length];
		for (int i = 0; i < paths.length; i++) {
			labels[i] = i == 0 ? "内部存储" : "存储卡" + i;
			StatFs stat = new StatFs(paths[i]);
			sizes[i] = StringUtils.ByteSizeToString(stat.getAvailableBytes()) + "/"
					+ StringUtils.ByteSizeToString(stat.getTotalBytes());
		}
	}
}
