package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

/**
 * The latest HUD data of the guidance engine (e.g. "hud_head_angle").
 */
public class RGHUDDataModel {
	private static RGHUDDataModel sInstance = null;
	private final Bundle mData = new Bundle();

	public static synchronized RGHUDDataModel getInstance() {
		if (sInstance == null) {
			sInstance = new RGHUDDataModel();
		}
		return sInstance;
	}

	public Bundle getData() {
		return mData;
	}
}
