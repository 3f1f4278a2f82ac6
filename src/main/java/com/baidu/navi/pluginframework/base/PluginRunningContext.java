/*
 * Pairs a downloaded plugin with its live Plugin object, marks the context as running and records
 * the start time. The inner methods forward lifecycle calls to the plugin; create, resume, pause
 * and destroy first record the phase in mRunningState.
 */
package com.baidu.navi.pluginframework.base;

import android.app.Activity;
import android.view.View;

import com.baidu.navi.pluginframework.IPluginAccessible;

public class PluginRunningContext extends PluginDownloadedContext
		implements IPluginAccessible {
	
	private static final long serialVersionUID = 1L;

	// 插件运行状态
	public static final int K_PLUGIN_STATE_INIT 	= 1;
	public static final int K_PLUGIN_STATE_CREATE 	= 2;
	public static final int K_PLUGIN_STATE_RESUME 	= 3;
	public static final int K_PLUGIN_STATE_PAUSE 	= 4;
	public static final int K_PLUGIN_STATE_DESTROY	= 5;
	public static final int K_PLUGIN_STATE_EXIT		= 6;
	
	// INFOS TO BE CALCULATED
	public int mRunningState = K_PLUGIN_STATE_INIT;
	
	// UNIX TIME
	public long mStartTime;
	
	// PLUGIN OBJECT
	public Plugin mPlugin;

	// CONSTUCTORS
	public PluginRunningContext(
			PluginDownloadedContext packageContext,
			Plugin plugin) {
		
		// Copies from the downloaded context and reuses its temporary and SD-card paths; mState is
		// then overwritten to running.
		super(packageContext, packageContext.mTmpPath, packageContext.mSDCardPath);
		
		mState = K_STATE_RUNNING;
		mStartTime = System.currentTimeMillis();
		mPlugin = plugin;
	}
	
	public void innerCreate(Activity activity) {
		// The state is set before the callback, so it shows the requested phase even if the plugin
		// throws.
		mRunningState = K_PLUGIN_STATE_CREATE;
		mPlugin.onCreate(activity);
	}
	
	public void innerResume() {
		mRunningState = K_PLUGIN_STATE_RESUME;
		mPlugin.onResume();
	}
	
	public void innerPause() {
		mRunningState = K_PLUGIN_STATE_PAUSE;
		mPlugin.onPause();
	}
	
	public boolean innerDestroy() {
		mRunningState = K_PLUGIN_STATE_DESTROY;
		return mPlugin.onDestroy();
	}

    /**
     * Back presses and view requests leave mRunningState unchanged.
     */
    public boolean innerBackPressed() {
        return mPlugin.onBackPressed();
    }
	
	public View innerGetView() {
		return mPlugin.getView();
	}
}
