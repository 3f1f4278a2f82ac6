/*
 * Builds a dialog in code with a message, by default the network tip string, and three equal-width
 * buttons: confirm, download and cancel. All three buttons share one click handler, which
 * dismisses the dialog and then picks the listener by which button was tapped. The message and
 * confirm texts can be replaced after construction, and two-button mode hides download.
 */
package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;

/**
 * Asks whether to go online for a search, download the offline data, or cancel. In two-button
 * mode the download button is hidden. A tap dismisses the dialog and then runs the listener.
 */
public class BNNetworkingDialog extends Dialog {
	private final TextView mContent;
	private final Button mConfirmBtn;
	private final Button mDownloadBtn;
	private final Button mCancelBtn;
	private View.OnClickListener mConfirmListener;
	private View.OnClickListener mDownloadListener;
	private View.OnClickListener mCancelListener;

	public BNNetworkingDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		mContent = new TextView(activity);
		mContent.setTextSize(16);
		mContent.setPadding(0, 0, 0, pad);
		mContent.setText(R.string.routeplan_network_tip);
		root.addView(mContent);
		LinearLayout buttons = new LinearLayout(activity);
		root.addView(buttons);
		// The fields are assigned only after addButton returns, but the click handler compares
		// against them at tap time, when they are already set.
		mConfirmBtn = addButton(buttons, R.string.routeplan_confirm);
		mDownloadBtn = addButton(buttons, com.baidu.navisdk.R.string.nsdk_string_common_alert_download);
		mCancelBtn = addButton(buttons, com.baidu.navisdk.R.string.nsdk_string_common_alert_cancel);
		setContentView(root);
	}

	private Button addButton(LinearLayout parent, int textId) {
		Button button = new Button(getContext());
		button.setText(textId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Any view that is neither confirm nor download falls through to the cancel
				// listener.
				View.OnClickListener listener = v == mConfirmBtn ? mConfirmListener
						: (v == mDownloadBtn ? mDownloadListener : mCancelListener);
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		// Width 0 and weight 1 split the row evenly among the visible buttons, so hiding download
		// widens the other two.
		parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public void setNetworkingContentMessage(String text) {
		mContent.setText(text);
	}

	public void setConfirmNetworkMessage(String text) {
		mConfirmBtn.setText(text);
	}

	/**
	 * true hides download with GONE, so it leaves no gap; false shows it again.
	 */
	public void setTwoButtonMode(boolean twoButtons) {
		mDownloadBtn.setVisibility(twoButtons ? View.GONE : View.VISIBLE);
	}

	public void setConfirmNetworkingListener(View.OnClickListener listener) {
		mConfirmListener = listener;
	}

	public void setDownloadListener(View.OnClickListener listener) {
		mDownloadListener = listener;
	}

	public void setCancleListener(View.OnClickListener listener) {
		mCancelListener = listener;
	}
}
