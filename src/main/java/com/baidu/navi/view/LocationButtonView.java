/*
 * A LinearLayout that inflates a layout holding an ImageView and sends setBackgroundResource to
 * that image, so callers change the button icon rather than the view's background.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.navi.hd.R;

public class LocationButtonView extends LinearLayout {

	private LayoutInflater inflater;
	private LinearLayout container;
	private ImageView imageView;

	public LocationButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (LinearLayout) inflater.inflate(R.layout.location_btn_layout, null);
		addView(container);
		imageView = (ImageView) container.findViewById(R.id.location_imageview);
	}

	/**
	 * The view's own background is never changed through this method.
	 */
	@Override
	public void setBackgroundResource(int resId) {
		imageView.setImageResource(resId);
	}

}
