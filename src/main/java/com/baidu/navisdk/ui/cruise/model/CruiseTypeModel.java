/*
 * Lazily created single instance that packs cruise update values into an Android Bundle.
 */
package com.baidu.navisdk.ui.cruise.model;

import android.os.Bundle;

public class CruiseTypeModel {
	
	private static CruiseTypeModel mInstance = null;
	/**
	 * Creates the instance on first call and returns that same object afterwards.
	 */
	public static CruiseTypeModel getInstance() {
    	if (mInstance == null) {
    		mInstance = new CruiseTypeModel();
    	}
    	return mInstance;
    }
	
	/**
	 * Builds a new Bundle on each call, so readers must use the same three string keys to get the
	 * values back.
	 */
	public Bundle getData(int nUpdateType, int nAssistType, int nCurSpeed) {
		
		Bundle b = new Bundle();
		b.putInt("updatetype", nUpdateType);
		b.putInt("assisttype", nAssistType);	
		b.putInt("speed", nCurSpeed);
		return b;		
	}
}
