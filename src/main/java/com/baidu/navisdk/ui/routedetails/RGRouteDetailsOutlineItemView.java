package com.baidu.navisdk.ui.routedetails;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.common.ScreenUtil;

/**
 * One route of the outline bar: its time and length, and an arrow that opens the details.
 * Tapping the item gives OnDragOpenListener.onClick, dragging it upwards gives onOpen, and the
 * arrow gives the open-click listener.
 */
public class RGRouteDetailsOutlineItemView extends LinearLayout {
	public interface OnDragOpenListener {
		void onOpen();

		void onClick();
	}

	private final TextView mTimeTV;
	private final TextView mLengthTV;
	private final TextView mOpenTV;
	private OnDragOpenListener mDragOpenListener;
	private float mDownY;

	public RGRouteDetailsOutlineItemView(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mTimeTV = new TextView(activity);
		mLengthTV = new TextView(activity);
		mOpenTV = new TextView(activity);
		mTimeTV.setGravity(Gravity.CENTER);
		mLengthTV.setGravity(Gravity.CENTER);
		mOpenTV.setGravity(Gravity.CENTER);
		addView(mTimeTV);
		addView(mLengthTV);
		addView(mOpenTV);
		triggerOpen(false);
	}

	/** index is the route's place in the outline. */
	public void setData(String passTime, String length, int index) {
		mTimeTV.setText(passTime);
		mLengthTV.setText(length);
		setTag(index);
	}

	public void focusItem() {
		setSelected(true);
		mTimeTV.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_preference_focus));
		mLengthTV.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_preference_focus));
		mOpenTV.setVisibility(View.VISIBLE);
	}

	public void unfocusItem() {
		setSelected(false);
		mTimeTV.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_unfocus));
		mLengthTV.setTextColor(BNStyleManager.getColor(R.color.nsdk_route_detial_text_main_unfocus));
		mOpenTV.setVisibility(View.INVISIBLE);
	}

	/** The arrow points down while the details are open, up while closed. */
	public void triggerOpen(boolean open) {
		mOpenTV.setText(open ? "\u25BC" : "\u25B2");
	}

	public void setOnOpenClick(View.OnClickListener listener) {
		mOpenTV.setOnClickListener(listener);
	}

	public void setTragOpenListener(OnDragOpenListener listener) {
		mDragOpenListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragOpenListener != null) {
				if (mDownY - event.getY() > ScreenUtil.getInstance().dip2px(30)) {
					mDragOpenListener.onOpen();
				} else {
					mDragOpenListener.onClick();
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
