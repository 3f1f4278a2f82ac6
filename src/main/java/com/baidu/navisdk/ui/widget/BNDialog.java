/*
 * Builds a dialog entirely in code: a vertical layout holding a title, a message and a row of two
 * equal-width buttons, padded 16 dp. The title and both buttons start hidden, and each setter that
 * gives them text makes them visible. The setters return the dialog, so calls can be chained
 * before show. A tap first dismisses the dialog, then calls whichever listener is stored at tap
 * time, so a listener set after construction still applies.
 */
package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog with a title, a message and up to two buttons; a button shows once its text
 * is set, and a tap dismisses the dialog and then runs the button's listener.
 */
public class BNDialog extends Dialog {
	public interface OnNaviClickListener {
		void onClick();
	}

	private final Activity mActivity;
	private final TextView mTitle;
	private final TextView mContent;
	private final Button mFirstBtn;
	private final Button mSecondBtn;
	private OnNaviClickListener mFirstListener;
	private OnNaviClickListener mSecondListener;

	public BNDialog(Activity activity) {
		super(activity);
		mActivity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 16 dp to pixels as 16 × density, truncated to an int; at density 2.0 this gives
		// 32 px.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		mTitle = new TextView(activity);
		mTitle.setTextSize(20);
		mTitle.setGravity(Gravity.CENTER);
		// The title stays gone until setTitleText is called, so a dialog without a title leaves no
		// space for it.
		mTitle.setVisibility(View.GONE);
		mContent = new TextView(activity);
		mContent.setTextSize(16);
		mContent.setPadding(0, pad, 0, pad);
		LinearLayout buttons = new LinearLayout(activity);
		mFirstBtn = addButton(buttons);
		mSecondBtn = addButton(buttons);
		root.addView(mTitle);
		root.addView(mContent);
		root.addView(buttons);
		setContentView(root);
		mFirstBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs only after the dialog has been dismissed.
				dismiss();
				if (mFirstListener != null) {
					mFirstListener.onClick();
				}
			}
		});
		mSecondBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mSecondListener != null) {
					mSecondListener.onClick();
				}
			}
		});
	}

	private Button addButton(LinearLayout parent) {
		Button button = new Button(getContext());
		button.setVisibility(View.GONE);
		// Width 0 with weight 1 makes the visible buttons share the row equally; a gone button
		// takes no share.
		parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public BNDialog setTitleText(String text) {
		mTitle.setText(text);
		mTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public BNDialog setTitleTextFromActivity(int resId) {
		// Resource texts are read from the activity passed to the constructor.
		return setTitleText(mActivity.getString(resId));
	}

	public BNDialog setContentMessage(String text) {
		mContent.setText(text);
		return this;
	}

	public BNDialog setContentMessageFromActivity(int resId) {
		return setContentMessage(mActivity.getString(resId));
	}

	public BNDialog setFirstBtnText(String text) {
		mFirstBtn.setText(text);
		mFirstBtn.setVisibility(View.VISIBLE);
		return this;
	}

	public BNDialog setFirstBtnTextFromActivity(int resId) {
		return setFirstBtnText(mActivity.getString(resId));
	}

	public BNDialog setFirstBtnTextColorHighLight() {
		// Changes only the first button's text colour; a hidden button stays hidden.
		mFirstBtn.setTextColor(Color.rgb(0x33, 0x99, 0xff));
		return this;
	}

	public BNDialog setSecondBtnText(String text) {
		mSecondBtn.setText(text);
		mSecondBtn.setVisibility(View.VISIBLE);
		return this;
	}

	public BNDialog setSecondBtnTextFromActivity(int resId) {
		return setSecondBtnText(mActivity.getString(resId));
	}

	public BNDialog setOnFirstBtnClickListener(OnNaviClickListener listener) {
		mFirstListener = listener;
		return this;
	}

	public BNDialog setOnSecondBtnClickListener(OnNaviClickListener listener) {
		mSecondListener = listener;
		return this;
	}
}
