/*
 * Horizontal row of three equal-width text choices; the middle one is hidden unless three texts
 * are set. "Checked" is the views' selected state. check selects exactly the given view, clears
 * the others and recolours all three. Both taps and the setXBtnChecked methods go through check.
 * Only a tap then tells the listener which choice it was.
 */
package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.ui.util.BNStyleManager;

/**
 * A row of two or three choices (left, middle, right) of which one is checked. A tap checks the
 * choice and tells the listener which one it was.
 */
public class StatusButton extends LinearLayout {
	public enum StatusButtonChild {
		LEFT, MID, RIGHT
	}

	public interface onStatusButtonClickListener {
		void onClick(StatusButton button, StatusButtonChild child);
	}

	private final TextView mLeft;
	private final TextView mMid;
	private final TextView mRight;
	private onStatusButtonClickListener mListener;

	public StatusButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mLeft = addChild(context, StatusButtonChild.LEFT);
		mMid = addChild(context, StatusButtonChild.MID);
		mRight = addChild(context, StatusButtonChild.RIGHT);
		// The row starts with two choices until the three-text setAllButtonText shows the middle
		// one.
		mMid.setVisibility(View.GONE);
		// Colours the initial state, in which no choice is selected yet.
		updateDayStyle();
	}

	private TextView addChild(Context context, final StatusButtonChild child) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection changes before the listener runs, so the listener sees the tapped
				// choice as already checked.
				check(v);
				if (mListener != null) {
					mListener.onClick(StatusButton.this, child);
				}
			}
		});
		addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return view;
	}

	/**
	 * When the view is one of the three, exactly that one ends up selected; the colours are then
	 * refreshed.
	 */
	private void check(View checked) {
		mLeft.setSelected(checked == mLeft);
		mMid.setSelected(checked == mMid);
		mRight.setSelected(checked == mRight);
		updateDayStyle();
	}

	public void setAllButtonText(int leftId, int rightId) {
		mLeft.setText(leftId);
		mRight.setText(rightId);
		mMid.setVisibility(View.GONE);
	}

	public void setAllButtonText(int leftId, int midId, int rightId) {
		mLeft.setText(leftId);
		mMid.setText(midId);
		mRight.setText(rightId);
		mMid.setVisibility(View.VISIBLE);
	}

	public void setAllBtnClickListener(onStatusButtonClickListener listener) {
		mListener = listener;
	}

	/**
	 * Checks the choice without calling the listener.
	 */
	public void setLeftBtnChecked() {
		check(mLeft);
	}

	public void setMidBtnChecked() {
		check(mMid);
	}

	public void setRightBtnChecked() {
		check(mRight);
	}

	/**
	 * Colours the choices for the current day or night style; the checked one stands out.
	 */
	public void updateDayStyle() {
		// Reads the global style on each call, so this must be called again after the day/night
		// style changes.
		boolean day = BNStyleManager.getDayStyle();
		for (TextView view : new TextView[] {mLeft, mMid, mRight}) {
			// A checked choice gets white text on blue. An unchecked one gets dark grey on
			// transparent by day, and light grey on a dark slate background by night.
			view.setTextColor(view.isSelected() ? Color.WHITE : (day ? Color.DKGRAY : Color.LTGRAY));
			view.setBackgroundColor(view.isSelected() ? Color.rgb(0x15, 0x65, 0xc0) : (day ? Color.TRANSPARENT : Color.rgb(0x37, 0x47, 0x4f)));
		}
	}
}
