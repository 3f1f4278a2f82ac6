package com.baidu.navisdk.ui.routeguide.subview;

/**
 * Actions the guidance page's sub-views report to their host.
 */
public interface OnRGSubViewListener {
	void onAnologControlAction(boolean playing);

	void onFullviewAction();

	void onLocationAction();

	void onMoreMenuAction();

	void onOtherAction(int type, int arg1, int arg2, Object obj);

	void onQuitNaviGuide();

	void onShowQuitNaviView();

	void onZoominAction();

	void onZoomoutAction();
}
