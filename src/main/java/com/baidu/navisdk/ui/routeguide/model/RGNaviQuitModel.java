package com.baidu.navisdk.ui.routeguide.model;

import android.os.Handler;
import android.os.Looper;

/**
 * Countdown of the navigation quit dialog: while on, the listener hears the seconds left once a
 * second, down to 0, and then the countdown ends.
 */
public class RGNaviQuitModel {
	private static final int COUNT_DOWN_SECONDS = 10;
	private static RGNaviQuitModel sInstance = null;

	public interface OnCountDownListener {
		void onCountDown(int sec);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnCountDownListener mListener = null;
	private boolean mCountDown = false;
	private int mSecondsLeft = 0;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mCountDown) {
				return;
			}
			mSecondsLeft--;
			if (mSecondsLeft <= 0) {
				mCountDown = false;
			} else {
				mHandler.postDelayed(this, 1000);
			}
			if (mListener != null) {
				mListener.onCountDown(Math.max(mSecondsLeft, 0));
			}
		}
	};

	public static synchronized RGNaviQuitModel getInstance() {
		if (sInstance == null) {
			sInstance = new RGNaviQuitModel();
		}
		return sInstance;
	}

	public boolean isShowCountDown() {
		return mCountDown;
	}

	/** true starts a new countdown, false stops the running one. */
	public void setCountDown(boolean countDown) {
		mHandler.removeCallbacks(mTick);
		mCountDown = countDown;
		if (countDown) {
			mSecondsLeft = COUNT_DOWN_SECONDS;
			mHandler.postDelayed(mTick, 1000);
		}
	}

	public void setOnCountDownListener(OnCountDownListener listener) {
		mListener = listener;
	}
}
