package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;

/**
 * Base of the guidance page's panels. A panel finds its views in mRootViewGroup, the page view it
 * is given, and reports actions to mSubViewListener.
 */
public abstract class BNBaseView {
	protected Context mContext;
	protected ViewGroup mRootViewGroup;
	protected OnRGSubViewListener mSubViewListener;

	public BNBaseView(Context context, ViewGroup parent, OnRGSubViewListener l) {
		mContext = context;
		mRootViewGroup = parent;
		mSubViewListener = l;
	}

	public void updateStyle(boolean isDayStyle) {
		onUpdateStyle(isDayStyle);
	}

	public abstract void updateData(Bundle bundle);

	protected abstract void onUpdateStyle(boolean isDayStyle);

	protected abstract void onShow();

	protected abstract void onHide();

	protected abstract void onDispose();

	protected abstract void onOrientationChanged(int orientation);
}
