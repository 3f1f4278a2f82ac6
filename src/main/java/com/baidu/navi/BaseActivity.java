/*
 * Base for the app's activities. It keeps each instance in ActivityStack from create to destroy,
 * sets the analytics channel and device id, and hides the title bar. It also keeps MainMapModel's
 * screen rotation, in degrees, current at creation and on configuration changes, and ignores
 * requests to change orientation.
 */
package com.baidu.navi;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Window;

import com.baidu.mobstat.StatService;
import com.baidu.navisdk.model.MainMapModel;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.MarketChannelHelper;

/**
 * Base Activity
 *
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Added before super.onCreate and removed after super.onDestroy, so the crash handler's
	    // walk over ActivityStack sees the activity for its whole lifetime.
	    ActivityStack.addActivity(this);
		super.onCreate(savedInstanceState);
		LogUtil.e(BaseActivity.class.getSimpleName(), "Time test:Start in BaseActivity 0 ");
		// A window feature has to be requested before content is set, so this is done here, before
		// any subclass sets its layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//初始化统计工具
		StatService.setAppChannel(getApplicationContext(), MarketChannelHelper.getInstance(getApplicationContext())
                .getChannelID(), true);

		LogUtil.e(BaseActivity.class.getSimpleName(), "Time test:Start in BaseActivity 1 ");
		String deviceId = StatService.getCuid(getApplicationContext());
		// Passes the analytics device id to SysOSAPI.
		SysOSAPI.setCuid(deviceId);
		LogUtil.e(BaseActivity.class.getSimpleName(), "Time test:Start in BaseActivity 2");

		//初始化当前屏幕方向
		Display display = getWindowManager().getDefaultDisplay();
        // The rotation constants 0 to 3 count quarter turns, so ROTATION_90 (1) becomes 90 and
        // ROTATION_270 (3) becomes 270.
        if (Build.VERSION.SDK_INT >= 8) {
            MainMapModel.getInstance().mScreenRotation = display.getRotation() * 90;
        } else {
            MainMapModel.getInstance().mScreenRotation = display.getOrientation() * 90;
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 忽略设置activity方向的请求
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        ActivityStack.removeActivity(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Repeats the degree calculation from onCreate, so the stored rotation follows the device
		// when the activity handles the configuration change itself.
		Display display = getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 8) {
            MainMapModel.getInstance().mScreenRotation = display.getRotation() * 90;
        } else {
            MainMapModel.getInstance().mScreenRotation = display.getOrientation() * 90;
        }
	}

}
