package com.baidu.navisdk.ui.routeguide.model;

/**
 * State shown by the guidance control panel: locate button status, full view, simulated
 * navigation playing. The guidance engine keeps it; nothing in this tree changes it.
 */
public class RGControlPanelModel {
	private static RGControlPanelModel sInstance = null;
	private int mLocateStatus = 0;
	private boolean mFullviewState = false;
	private boolean mAnologPlaying = false;

	public static synchronized RGControlPanelModel getInstance() {
		if (sInstance == null) {
			sInstance = new RGControlPanelModel();
		}
		return sInstance;
	}

	public int getLocateStatus() {
		return mLocateStatus;
	}

	public boolean getFullviewState() {
		return mFullviewState;
	}

	public boolean isAnologPlaying() {
		return mAnologPlaying;
	}
}
