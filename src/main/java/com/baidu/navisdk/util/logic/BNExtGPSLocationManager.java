package com.baidu.navisdk.util.logic;

/**
 * GPS fixes sent by the car over its link. Enabled only once such a link delivers fixes; nothing
 * in this app feeds one, so it stays disabled.
 */
public class BNExtGPSLocationManager {
	private static final BNExtGPSLocationManager sInstance = new BNExtGPSLocationManager();
	private boolean mGpsEnabled = false;

	public static BNExtGPSLocationManager getInstance() {
		return sInstance;
	}

	public boolean isGpsEnabled() {
		return mGpsEnabled;
	}
}
