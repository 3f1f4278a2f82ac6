/*
 * Shows how long a running plugin has been running, computed once when the content view is built
 * from the plugin id in the show bundle; with no matching running plugin it navigates back and
 * returns no view.
 */
package com.baidu.navi.pluginframework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.base.PluginRunningContext;
import com.baidu.navi.pluginframework.logic.PluginController;

/**
 * 插件运行统计页
 *
 */
public class PluginRunlogFragment extends ContentFragment {

	private TextView mTV;
	public PluginController mPluginController;

	private PluginRunningContext mPluginRunningContext;
	/**
	 * The label reads this prefix, then the seconds count, then the seconds unit.
	 */
	private String mPrefix = "已经运行";

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		mPluginController = PluginController.getInstance(mActivity);
		View view = inflater.inflate(R.layout.frag_plugin_runlog, null);

		mTV = (TextView) view.findViewById(R.id.plugin_log);
		if (mShowBundle != null && mShowBundle.containsKey("plugin.id")) {
			// Without a "plugin.id" key the context stays null and the fragment backs out below.
			mPluginRunningContext = (PluginRunningContext) mPluginController
					.getRunningPluginById(mShowBundle.getInt("plugin.id"));
		}

		if (mPluginRunningContext == null) {
			mNaviFragmentManager.back((Bundle) null);

			return null;
		}

		long now = System.currentTimeMillis();
		// Integer division truncates, so 2999 ms elapsed shows 2; the text is set once and not
		// refreshed.
		long eplisedSeconds = (now - mPluginRunningContext.mStartTime)/1000L;
		mTV.setText(mPrefix + eplisedSeconds + "秒");

		return view;
	}

	@Override
	protected void onInitView() {

	}

	@Override
	protected void onUpdateOrientation(int newOrientation) {

	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {

	}

}
