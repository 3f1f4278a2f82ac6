package com.baidu.navisdk.ui.routeguide.subview;

import android.os.Bundle;

/**
 * Base of the guidance page's sub-views: show/hide run the subclass hooks, and sub-view actions
 * go to mSubViewListener.
 */
public abstract class RGBaseView {
	protected OnRGSubViewListener mSubViewListener = null;

	public void show() {
		onShow();
	}

	public void hide() {
		onHide();
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void updateData(Bundle b) {
	}

	public void destory() {
	}
}
