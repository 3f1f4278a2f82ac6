package com.baidu.navisdk.ui.routedetails;

/**
 * What the route details view asks of its host page.
 */
public interface IBNRouteDetailsListener {
	void onHideSidePanel();

	void onShowSidePanel();

	void onHideMapCtrlPanel();

	void onShowMapCtrlPanel();

	void onResetLocMode();

	/** 1: back, 2: to the home page. */
	void onPageJump(int timing, Object arg);

	void onStartNavi(boolean isSimulateNavi);

	void onStartRealNavi();

	void onUpdateFullViewState(boolean isFullView);
}
