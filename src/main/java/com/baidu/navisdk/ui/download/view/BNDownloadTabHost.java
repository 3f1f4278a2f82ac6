/*
 * Builds a two-tab TabHost that holds a download-management view and a province/city list view,
 * and serves both views as tab content through createTabContent, keyed by the numeric TabID used
 * as each tab's tag. init creates each view once and then sets up the tabs. A data-manager
 * callback refreshes whichever tab is current and updates the notification. When code picks a tab
 * at startup, or when a list item jumps to management, the owner's OnTabSelectedListener hears of
 * it so it can mirror the choice. destroyView nulls both views, and the forwarding methods then
 * skip them.
 */
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.BNDownloadNotifyManager;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * Registered as the content factory for both tab specs, so the TabHost calls createTabContent with
 * each spec's tag.
 */
public class BNDownloadTabHost implements TabHost.TabContentFactory{
	private static final String TAG = "!#DownloadTabHost";
	private Activity mActivity;
	private static BNDownloadTabHost mInstance = null;
	private OnTabSelectedListener mTabListener;
	private BNDownloadListView mDownloadListView;
	private BNDownloadMgmtView mDownloadMgmtView;
	//是否正在显示本界面
	private boolean mIsShowing;
	private TabHost mTabHost = null;
	
	/**
	 * Receives a TabID when this class selects a tab itself: the initial choice and the jump after
	 * a list item click, not tab switches made through setCurrentTab or switchTabs.
	 */
	public interface OnTabSelectedListener{
		void onTabSelected(int tabId);
	}
	
	public BNDownloadTabHost(Activity activity, TabHost tabHost, OnTabSelectedListener listener){
		init(activity, tabHost, null, listener);
	}
	
	/**
	 * The data listener is registered first, then each view is created only if still null, and
	 * initTabView runs last because tab content and the initial tab choice need both views to
	 * exist. The public constructor passes a null showBundle.
	 */
	void init(Activity activity, TabHost tabHost, Bundle showBundle, OnTabSelectedListener listener){
		LogUtil.e(TAG, "TabHost init... ");
		mActivity = activity;
		mTabHost = tabHost;
		mTabListener = listener;
		BNDownloadUIDataManager.getInstance(activity).initDataManager(new BNDownloadUIDataManager.OnDataUpdatedListener() {
			
			@Override
			public void onDataUpdated() {
				// refreshViews updates only the visible tab's list, while the notification is
				// updated on every data change.
				refreshViews();
				BNDownloadNotifyManager.getInstance(mActivity).updateNotification(mActivity);
			}
		});
		
		if(mDownloadListView == null){
			mDownloadListView = new BNDownloadListView(activity);
			mDownloadListView.setShowBundle(showBundle);
			mDownloadListView.onCreateContentView();
			BNDownloadListView.OnListItemClickCallback callback = new BNDownloadListView.OnListItemClickCallback() {
				
				@Override
				public void onListItemLongClick(OfflineDataInfo itemData) {
				}
				
				@Override
				public void onListItemClick(OfflineDataInfo itemData) {
					// Items whose mTaskStatus is 1 are ignored. Any other item switches to the
					// management tab, and the management view is then asked to select that item
					// once its tab is current.
					if(itemData.mTaskStatus != 1){
						//切换到下载tab, 并展开选中的城市包
						if(mTabListener != null){
							mTabListener.onTabSelected(TabID.DOWNLOAD_MGMT);
						}
						mTabHost.setCurrentTab(TabID.DOWNLOAD_MGMT);
						mDownloadMgmtView.selectDownloadItem(itemData);
					}
				}
			};
			mDownloadListView.setOnListItemClickCallback(callback);
		}
		
		if(mDownloadMgmtView == null){
			mDownloadMgmtView = new BNDownloadMgmtView(activity);
			mDownloadMgmtView.setShowBundle(showBundle);
			mDownloadMgmtView.onCreateContentView();
		}
		
		initTabView();
	}
	
	@Override
	public View createTabContent(String tag) {
		// Tags are String.valueOf(TabID) from initTabView, so "0" gives the management view and
		// "1" the list view; any other number yields null, and a non-numeric tag makes parseInt
		// throw NumberFormatException.
		int tabId = Integer.parseInt(tag);
		View view = null;
		
		switch (tabId) {
			case TabID.DOWNLOAD_MGMT:
				view = mDownloadMgmtView.getView();
				break;
			case TabID.DOWNLOAD_LIST:
				view = mDownloadListView.getView();
				break;
		}		
		return view;
	}

	private void initTabView(){
		// A TabHost taken from a layout must have setup() called before tabs are added.
		mTabHost.setup();
		//下载管理在前, 如果没有下载,默认显示列表
		mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(TabID.DOWNLOAD_MGMT))
				.setIndicator("下载管理").setContent(this));	
		// Tabs are added in TabID order, so each tab's index equals its TabID (management 0, list
		// 1). getCurrentTab results are compared against TabID throughout this class on that
		// basis.
		mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(TabID.DOWNLOAD_LIST))
				.setIndicator("省市列表").setContent(this));	
		
		//监听tab切换, tab建立后实现
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// The tab index is switched on rather than the tabId string; this works because of
				// the add order.
				int tabIndex = mTabHost.getCurrentTab();
				
				switch (tabIndex){
				case TabID.DOWNLOAD_LIST:
					LogUtil.e(TAG, "onTabChanged, current tab is download list");
					mDownloadListView.updateList();
					break;
					
				case TabID.DOWNLOAD_MGMT:
					LogUtil.e(TAG, "onTabChanged: current tab is download mgmt");
					mDownloadMgmtView.updateList();
					break;
				}
			}
		});	
		
		//没有下载中和已下载的数据时, 默认显示省市列表
		BNDownloadUIDataManager dataMgr = BNDownloadUIDataManager.getInstance(mActivity);
		// For example, 0 downloading and 0 downloaded items opens the city list; one downloaded
		// item opens management. The listener is called directly so the caller's buttons match the
		// initial tab.
		if(dataMgr.getDownloadingItems().size() == 0 
				&& dataMgr.getDownloadedItems().size() == 0){
			mTabHost.setCurrentTab(TabID.DOWNLOAD_LIST);
			if(mTabListener != null){
				mTabListener.onTabSelected(TabID.DOWNLOAD_LIST);
			}
		}else{
			mTabHost.setCurrentTab(TabID.DOWNLOAD_MGMT);			
			if(mTabListener != null){
				mTabListener.onTabSelected(TabID.DOWNLOAD_MGMT);
			}
		}
	}
	
	public int getCurrentTabId(){
		return mTabHost.getCurrentTab();
	}
	
	public TabHost getTabHost(){
		return mTabHost;
	}
	
	public void setCurrentTab(int id){
		LogUtil.e(TAG, "setCurrentTab " + id);
		mTabHost.setCurrentTab(id);
	}
	
	/**
	 * 切换tab
	 * @param tabId
	 */
	public void switchTabs(int tabId){
		
		// A DOWNLOAD_LIST argument shows the management tab, and any other value shows the list
		// tab.
		if(tabId == TabID.DOWNLOAD_LIST){
			mTabHost.setCurrentTab(TabID.DOWNLOAD_MGMT);
		}else{
			mTabHost.setCurrentTab(TabID.DOWNLOAD_LIST);
		}
	}
	
	public void refreshViews(){
		// Only the current tab's view is refreshed. The null checks cover callbacks that arrive
		// after destroyView.
		int currentTabId = mTabHost.getCurrentTab();

		if(currentTabId == TabID.DOWNLOAD_MGMT){
			if(mDownloadMgmtView != null){
				mDownloadMgmtView.updateList();
			}
		}else {
			if(mDownloadListView != null){
				mDownloadListView.updateList();
			}
		}
	}
	
	/***
	 * 销毁
	 */
	public void destroyView(){
		LogUtil.e(TAG, "!##============ destroyView =============");
		// Each view is marked not showing before it is destroyed, then nulled so later forwarding
		// calls skip it. The data manager is told last.
		mIsShowing = false;
		if (mDownloadListView != null){
			mDownloadListView.setShowing(false);
			mDownloadListView.onDestroyView();
			mDownloadListView = null;
		}
		if (mDownloadMgmtView != null){
			mDownloadMgmtView.setShowing(false);
			mDownloadMgmtView.onDestroyView();
			mDownloadMgmtView = null;
		}
		
		BNDownloadUIDataManager.getInstance(mActivity).onViewDestroyed();
	}
	
	/**
	 * These values serve both as tab indices and, as strings, as tab tags.
	 */
	public interface TabID{
		int DOWNLOAD_MGMT = 0;
		int DOWNLOAD_LIST = 1;
	}

	public void releaseViewFromParent() {
		// Detaches each view's root from whatever ViewGroup holds it, skipping a view that is
		// destroyed, has no root, or has no parent.
		if(mDownloadListView != null 
				&& mDownloadListView.getView() != null
				&& mDownloadListView.getView().getParent() != null){
			((ViewGroup)mDownloadListView.getView().getParent()).removeView(mDownloadListView.getView());
		}
		
		if(mDownloadMgmtView != null 
				&& mDownloadMgmtView.getView() != null
				&& mDownloadMgmtView.getView().getParent() != null){
			((ViewGroup)mDownloadMgmtView.getView().getParent()).removeView(mDownloadMgmtView.getView());
		}
	}

	public void setShowBundle(Bundle showBundle) {
		if(mDownloadListView != null){
			mDownloadListView.setShowBundle(showBundle);
		}
		
		if(mDownloadMgmtView != null){
			mDownloadMgmtView.setShowBundle(showBundle);
		}
	}
	
	public void updateOrientation(int orientation){
		if(mDownloadListView != null){
			mDownloadListView.onUpdateOrientation(orientation); 
		}
		
		if(mDownloadMgmtView != null){
			mDownloadMgmtView.onUpdateOrientation(orientation);
		}
	}
	
	public void updateStyle(boolean isDayStyle){
		if(mDownloadListView != null){
			mDownloadListView.onUpdateStyle(isDayStyle);
		}
		
		if(mDownloadMgmtView != null){
			mDownloadMgmtView.onUpdateStyle(isDayStyle);
		}
	}
	
	/***
	 * 设置本界面为显示状态
	 */
	public void setShowing(boolean isShowing) {
		// Both views are created together in init and nulled together in destroyView, so the list
		// view's presence gates the update of both views and of mIsShowing.
		if(mDownloadListView != null){
			mDownloadListView.setShowing(isShowing);
			mDownloadMgmtView.setShowing(isShowing);

			mIsShowing = isShowing;
		}
	}
	
}
