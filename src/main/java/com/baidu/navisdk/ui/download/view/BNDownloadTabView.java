/*
 * Inflates the download tab layout, wires two radio buttons to the TabHost inside it, and wraps
 * that TabHost in a BNDownloadTabHost. The BNDownloadTabHost reports the tab it picks back here so
 * the buttons stay in step. Checking a button switches the tab. The back button stays invisible
 * until a non-null click listener is supplied. The remaining public methods forward to the
 * BNDownloadTabHost.
 */
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.baidu.navisdk.R;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

public class BNDownloadTabView {
	private static final String TAG = "!#BNDownloadTabView";
	private RadioButton mLeftButton;
	private RadioButton mRightButton;
	private RadioGroup mRadioGroup;
	private ImageView mBackButton;
	private View.OnClickListener mOnBackBtnClickListener;
	
	private TabHost mTabHostNav;
	private BNDownloadTabHost mTabHost;
	private Activity mActivity;
	private View mRootView;
	
	public BNDownloadTabView(Activity activity){
		mActivity = activity;
		// The constructor path always passes a null showBundle.
		initView(activity, null);
	}
	
	private void initView(Activity activity, Bundle showBundle){
		LogUtil.e(TAG, "JarUtils asJar="+JarUtils.getAsJar());

		//布局
		mRootView = (ViewGroup)JarUtils.inflate(mActivity, R.layout.nsdk_layout_download_tab, null);
		// setupViews must run before BNDownloadTabHost is built, because its constructor already
		// calls onTabSelected during initTabView, and that callback touches both buttons.
		setupViews(mRootView);

		//在此处设置本地离线管理tab
		mTabHostNav = (TabHost) mRootView.findViewById(R.id.nav_tabhost);
		
		/**
		 * 根据tabhost数据设置不同的界面显示
		 */
		mTabHost = new BNDownloadTabHost(mActivity, mTabHostNav, new BNDownloadTabHost.OnTabSelectedListener() {
			
			@Override
			public void onTabSelected(int tabId) {
				// Checking a button fires its change listener, which sets the same tab again on
				// mTabHostNav.
				if(tabId == BNDownloadTabHost.TabID.DOWNLOAD_MGMT){
					mLeftButton.setChecked(true);
					mRightButton.setChecked(false);
				}else{
					mLeftButton.setChecked(false);
					mRightButton.setChecked(true);
				}
			}
		});
	}
	
	private void setupViews(View root) {
		mBackButton = (ImageView)mRootView.findViewById(R.id.download_tab_topbar_back);
		//先隐藏, 有设置listener以后再打开
		mBackButton.setVisibility(View.INVISIBLE);
		
		//RadioButton切换Tab
		mRadioGroup = (RadioGroup)root.findViewById(R.id.nav_download_group);
		mLeftButton = (RadioButton) root.findViewById(R.id.nav_download_manager_btn);
		mLeftButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Only the checked transition acts, so unchecking a button when the other is
				// checked changes nothing.
				if(isChecked){
					mTabHostNav.setCurrentTab(BNDownloadTabHost.TabID.DOWNLOAD_MGMT);
				}
				
			}
		});
		mRightButton = (RadioButton) root.findViewById(R.id.nav_city_list_btn);
		mRightButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The statistics event is sent each time the city-list button becomes checked,
				// including when BNDownloadTabHost selects that tab itself.
				if(isChecked){
					// 省市列表选中后才进行统计
					BNStatisticsManager.onEvent(mActivity, "00108", "00108");

					mTabHostNav.setCurrentTab(BNDownloadTabHost.TabID.DOWNLOAD_LIST);
				}
			}
		});
	}
	
	public void setBackBtnOnClickListener(View.OnClickListener listener)
	{
		this.mOnBackBtnClickListener = listener;
		// A null listener leaves the button hidden and keeps any click listener set earlier.
		if(this.mBackButton != null && listener != null)
		{
			this.mBackButton.setOnClickListener(listener);
			this.mBackButton.setVisibility(View.VISIBLE);
		}
	}
	
	void setLeftChecked(){
		// Checking the left button switches mTabHostNav to the management tab through its change
		// listener.
		mLeftButton.setChecked(true);
		mRightButton.setChecked(false);		
	}
	
	public void refreshViews(){
		mTabHost.refreshViews();
	}
	
	public View getRootView(){
		return mRootView;
	}

	public void setShowBundle(Bundle showBundle) {
		mTabHost.setShowBundle(showBundle);
	}
	
	public void updateOrientation(int orientation){
		mTabHost.updateOrientation(orientation);
	}
	
	public void updateStyle(boolean isDayStyle){
		mTabHost.updateStyle(isDayStyle);
	}

	public void setShowing(boolean isShowing) {
		mTabHost.setShowing(isShowing);			
	}

	public void releaseViewFromParent() {
		mTabHost.releaseViewFromParent();
		
	}
	
	/**
	 * Delegates teardown to BNDownloadTabHost, which destroys and nulls both content views.
	 */
	public void destoryView(){
		LogUtil.e(TAG, "=============== destroyView =====================");
		mTabHost.destroyView();
	}

}
