/*
 * Builds a modal dialog with an optional title, a replaceable content area and up to two text
 * buttons, set up through chained setters that each return the same instance. The constructor
 * inflates the layout, hides the title, both buttons and both dividers, and wires each button to
 * run its listener and then dismiss. Button visibility is worked out again from two text flags
 * after every button-text change. Content views get a fixed text size from a dimension resource
 * before they replace whatever the content frame held.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;

public class NaviDialog extends Dialog {

    private TextView mTitleBar;
    private FrameLayout mContent;
    private TextView mFirstBtn;
    private TextView mSecondBtn;
    private LinearLayout mLeftDiv;
    private LinearLayout mRightDiv;

    /**
     * Record whether each button currently holds non-null text; setBtnVisible reads both flags
     * together to pick which buttons show.
     */
    private boolean mFirstHasText;
    private boolean mSecondHasText;

    private OnDialogButtonClickListener mOnFirstBtnClickListener;
    private OnDialogButtonClickListener mOnSecondBtnClickListener;

    public NaviDialog(Activity activity) {
        super(activity, R.style.NaviDialog);
        setContentView(R.layout.navi_dialog);
        mTitleBar = (TextView) findViewById(R.id.title_bar);
        mContent = (FrameLayout) findViewById(R.id.content);
        mFirstBtn = (TextView) findViewById(R.id.first_btn);
        mSecondBtn = (TextView) findViewById(R.id.second_btn);
        mLeftDiv = (LinearLayout) findViewById(R.id.left_div);
        mRightDiv = (LinearLayout) findViewById(R.id.right_div);
        // Each click runs the optional listener first and then always dismisses, so a listener
        // cannot keep the dialog open; with no listener set, a click only dismisses.
        mFirstBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnFirstBtnClickListener != null) {
                    mOnFirstBtnClickListener.onClick();
                }
                dismiss();
            }
        });
        mSecondBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mOnSecondBtnClickListener != null) {
                    mOnSecondBtnClickListener.onClick();
                }
                dismiss();
            }
        });
        // Starting with everything hidden means a dialog built without setter calls shows only its
        // content frame, and a touch outside it does not cancel it.
        mFirstHasText = false;
        mSecondHasText = false;
        mTitleBar.setVisibility(View.GONE);
        mFirstBtn.setVisibility(View.GONE);
        mSecondBtn.setVisibility(View.GONE);
        mLeftDiv.setVisibility(View.GONE);
        mRightDiv.setVisibility(View.GONE);
        setCanceledOnTouchOutside(false);
    }

    /**
     * A null title hides the bar and clears its text; any non-null string, even an empty one,
     * makes the bar visible.
     */
    public NaviDialog setTitleText(String text) {
        if (text == null) {
            mTitleBar.setVisibility(View.GONE);
            mTitleBar.setText("", TextView.BufferType.SPANNABLE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBar.setText(text, TextView.BufferType.SPANNABLE);
        }
        return this;
    }

    /**
     * Resolves the string resource and delegates to the String overload, so an unknown id fails in
     * getString before any view changes.
     */
    public NaviDialog setTitleText(int res) {
        String text = getContext().getString(res);
        return setTitleText(text);
    }

    /**
     * The flag is set before setBtnVisible runs so visibility matches the new text; passing null
     * removes this button from the layout.
     */
    public NaviDialog setFirstBtnText(String text) {
        if (text == null) {
            mFirstHasText = false;
            mFirstBtn.setText("", TextView.BufferType.SPANNABLE);
        } else {
            mFirstHasText = true;
            mFirstBtn.setText(text, TextView.BufferType.SPANNABLE);
        }
        setBtnVisible();
        return this;
    }

    public NaviDialog setFirstBtnText(int res) {
        String text = getContext().getString(res);
        return setFirstBtnText(text);
    }

    public NaviDialog setFirstBtnTextColorHighLight() {
        // Applies a fixed ARGB color; no method here restores the earlier color.
        mFirstBtn.setTextColor(0xFF4384F0);
        return this;
    }

    public NaviDialog setSecondBtnTextColorHighLight() {
        mSecondBtn.setTextColor(0xFF4384F0);
        return this;
    }

    public NaviDialog setSecondBtnText(String text) {
        if (text == null) {
            mSecondHasText = false;
            mSecondBtn.setText("", TextView.BufferType.SPANNABLE);
        } else {
            mSecondHasText = true;
            mSecondBtn.setText(text, TextView.BufferType.SPANNABLE);
        }
        setBtnVisible();
        return this;
    }

    public NaviDialog setSecondBtnText(int res) {
        String text = getContext().getString(res);
        return setSecondBtnText(text);
    }

    /**
     * A TextView is resized directly, in pixels taken from the dimension resource; for a group,
     * only its direct TextView children are resized, not deeper descendants.
     */
    public NaviDialog setContent(View contentView) {
        if (contentView != null && contentView instanceof TextView) {
            TextView contentTv = (TextView) contentView;
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.dialog_content_text_size));
        } else {
            ViewGroup parent = (ViewGroup) contentView;
            if (null != parent) {
                int childCount = parent.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View child = parent.getChildAt(index);
                    if (child != null && child instanceof TextView) {
                        TextView childTv = (TextView) child;
                        childTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.dialog_content_text_size));
                    }
                }
            }
        }

        // Clearing the frame first makes repeated calls replace the content instead of stacking
        // it.
        mContent.removeAllViews();
        mContent.addView(contentView);
        return this;
    }

    public NaviDialog setOnFirstBtnClickListener(OnDialogButtonClickListener listener) {
        mOnFirstBtnClickListener = listener;
        return this;
    }

    public NaviDialog setOnSecondBtnClickListener(OnDialogButtonClickListener listener) {
        mOnSecondBtnClickListener = listener;
        return this;
    }

    /**
     * The value goes straight into the frame's LayoutParams, so it is in pixels or one of the
     * MATCH_PARENT/WRAP_CONTENT constants; setting the params again requests a new layout.
     */
    public NaviDialog setContentWidth(int width) {
        android.view.ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        lp.width = width;
        mContent.setLayoutParams(lp);
        return this;
    }

    public NaviDialog setContentHeight(int height) {
        android.view.ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        lp.height = height;
        mContent.setLayoutParams(lp);
        return this;
    }

    public NaviDialog setFirstBtnEnabled(boolean value) {
        mFirstBtn.setEnabled(value);
        return this;
    }

    public NaviDialog setSecondBtnEnabled(boolean value) {
        mSecondBtn.setEnabled(value);
        return this;
    }

    /**
     * Dialog.setCancelable decides whether the back key cancels the dialog.
     */
    public NaviDialog enableBackKey(boolean value) {
        super.setCancelable(value);
        return this;
    }

    /**
     * Example: with only the first text set, only the first button shows; with both set, both
     * show; with only the second set, neither shows, because the first flag is checked first. The
     * dividers stay hidden in every branch.
     */
    private void setBtnVisible() {
        if (!mFirstHasText) {
            mFirstBtn.setVisibility(View.GONE);
            mSecondBtn.setVisibility(View.GONE);
            mLeftDiv.setVisibility(View.GONE);
            mRightDiv.setVisibility(View.GONE);
        } else if (!mSecondHasText) {
            mFirstBtn.setVisibility(View.VISIBLE);
            mSecondBtn.setVisibility(View.GONE);
            mLeftDiv.setVisibility(View.GONE);
            mRightDiv.setVisibility(View.GONE);
        } else {
            mFirstBtn.setVisibility(View.VISIBLE);
            mSecondBtn.setVisibility(View.VISIBLE);
            mLeftDiv.setVisibility(View.GONE);
            mRightDiv.setVisibility(View.GONE);
        }
    }

    /**
     * A callback with no arguments, run just before the dialog dismisses itself.
     */
    public interface OnDialogButtonClickListener {
        public void onClick();
    }
}
