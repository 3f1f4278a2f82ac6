package com.baidu.navisdk.util.jar;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.BNaviModuleManager;

/**
 * Access to the SDK's resources. The SDK is built into the app here, so they are the app's own.
 */
public class JarUtils {
	public static Resources getResources() {
		return BNaviModuleManager.getContext().getResources();
	}

	public static boolean getAsJar() {
		return false;
	}

	public static View inflate(Context context, int layoutId, ViewGroup root) {
		return LayoutInflater.from(context).inflate(layoutId, root);
	}

	/**
	 * Gives the dialog the given theme.
	 */
	public static void setDialogThemeField(Dialog dialog, Resources.Theme theme) {
		dialog.getContext().getTheme().setTo(theme);
	}
}
