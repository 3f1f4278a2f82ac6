package com.baidu.navisdk.util.logic;

import android.content.Context;

import com.baidu.navisdk.comapi.base.BNLogicController;

/**
 * A source of location fixes that can be set up and started.
 */
public abstract class BNLocationManager extends BNLogicController {
	public abstract void init(Context context);

	public abstract void startLocate();
}
