package com.baidu.navisdk.ui.widget;

import android.app.Activity;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNObserver;
import com.baidu.navisdk.comapi.base.BNSubject;

/**
 * Watches route planning. When planning fails for want of offline data (type
 * {@link #TYPE_ROUTE_PLAN}, event {@link #EVENT_FAIL_NO_DATA}) it offers to download the data and,
 * on confirm, hands over to the listener.
 */
public class RoutePlanObserver implements BNObserver {
	public static final int TYPE_ROUTE_PLAN = 1;
	public static final int EVENT_FAIL_NO_DATA = 5;

	public interface IJumpToDownloadListener {
		void onJumpToDownloadOfflineData();
	}

	private final Activity mActivity;
	private final IJumpToDownloadListener mListener;

	public RoutePlanObserver(Activity activity, IJumpToDownloadListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	@Override
	public void update(BNSubject subject, int type, int event, Object arg) {
		if (type != TYPE_ROUTE_PLAN || event != EVENT_FAIL_NO_DATA || mActivity.isFinishing()) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new BNDialog(mActivity).setTitleTextFromActivity(R.string.nsdk_string_common_alert_notification)
						.setContentMessageFromActivity(R.string.nsdk_string_od_alert_map_data_download)
						.setFirstBtnTextFromActivity(R.string.nsdk_string_common_alert_cancel)
						.setSecondBtnTextFromActivity(R.string.nsdk_string_common_alert_download)
						.setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {
							@Override
							public void onClick() {
								mListener.onJumpToDownloadOfflineData();
							}
						}).show();
			}
		});
	}
}
