/*
 * Adds a toast helper to the inherited string utilities; showToastText shows the given text for
 * the short duration.
 */
package com.baidu.navisdk.util.logic;

import android.content.Context;
import android.widget.Toast;

import com.baidu.navisdk.util.common.StringUtils;

/**
 * Offline data texts; ByteSizeToString is {@link StringUtils#ByteSizeToString}.
 */
public class OfflineDataUtil extends StringUtils {
	public static void showToastText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
