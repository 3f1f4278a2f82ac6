/*
 * Keeps one shared column of three feedback buttons: init builds it for an activity and attach
 * lays it over any view. A tap passes the button's event type, its index plus one, to whichever
 * listener register set last. The day or night text colour is kept in mDayStyle, so a style chosen
 * before init is applied when the buttons are built. init must come before attach; until then
 * attach returns the view unwrapped.
 */
package com.baidu.test.tools.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Feedback buttons laid over the guidance view: 1 picture, 2 screenshot, 3 audio note; a tap
 * goes to the registered IFeedbackEvent.
 */
public class AppFeedbackView {
    public interface IFeedbackEvent {
        void onEvent(int eventType);
    }

    private static final AppFeedbackView sInstance = new AppFeedbackView();
    private static final String[] LABELS = {"拍照", "截屏", "录音"};

    private Activity mActivity;
    private LinearLayout mButtons;
    private IFeedbackEvent mListener;
    private boolean mDayStyle = true;

    public static AppFeedbackView getInstance() {
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        mButtons = new LinearLayout(activity);
        mButtons.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < LABELS.length; i++) {
            // Copied into a final local so each click handler keeps its own value; e.g. the second
            // label gives event type 2.
            final int eventType = i + 1;
            Button button = new Button(activity);
            button.setText(LABELS[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener registered after init still hears taps;
                    // with none set a tap does nothing.
                    if (mListener != null) {
                        mListener.onEvent(eventType);
                    }
                }
            });
            mButtons.addView(button);
        }
        updateStyle(mDayStyle);
    }

    public void updateStyle(boolean isDayStyle) {
        mDayStyle = isDayStyle;
        if (mButtons == null) {
            return;
        }
        for (int i = 0; i < mButtons.getChildCount(); i++) {
            ((Button) mButtons.getChildAt(i)).setTextColor(isDayStyle ? Color.BLACK : Color.WHITE);
        }
    }

    /** Returns a frame holding the view with the buttons over its right edge. */
    public View attach(View view) {
        if (mActivity == null || view == null) {
            return view;
        }
        // A view can have only one parent, so the column is taken out of the frame of an earlier
        // attach before joining the new one.
        if (mButtons.getParent() != null) {
            ((ViewGroup) mButtons.getParent()).removeView(mButtons);
        }
        FrameLayout frame = new FrameLayout(mActivity);
        frame.addView(view);
        frame.addView(mButtons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        return frame;
    }

    public void register(IFeedbackEvent listener) {
        mListener = listener;
    }
}
