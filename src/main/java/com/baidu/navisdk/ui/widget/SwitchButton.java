package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * An on/off switch; dimmed a little in night style.
 */
public class SwitchButton extends CheckBox {
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDayStyle(boolean dayStyle) {
		setAlpha(dayStyle ? 1.0f : 0.8f);
	}
}
