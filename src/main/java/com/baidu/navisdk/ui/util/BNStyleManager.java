package com.baidu.navisdk.ui.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.baidu.navisdk.util.jar.JarUtils;

/**
 * Day/night styling of the SDK's views: in night style a resource "x" is replaced by "x_night"
 * where that exists.
 */
public class BNStyleManager {
	private static boolean sDayStyle = true;

	public static void setDayStyle(boolean dayStyle) {
		sDayStyle = dayStyle;
	}

	public static boolean getDayStyle() {
		return sDayStyle;
	}

	/** Car mode always uses the night style. */
	public static void switchToCarMode() {
		sDayStyle = false;
	}

	private static int styled(int id) {
		if (sDayStyle) {
			return id;
		}
		Resources res = JarUtils.getResources();
		int night = res.getIdentifier(res.getResourceEntryName(id) + "_night", res.getResourceTypeName(id),
				res.getResourcePackageName(id));
		return night != 0 ? night : id;
	}

	public static int getColor(int id) {
		return JarUtils.getResources().getColor(styled(id));
	}

	public static Drawable getDrawable(int id) {
		return JarUtils.getResources().getDrawable(styled(id));
	}

	public static String getString(int id) {
		return JarUtils.getResources().getString(id);
	}
}
