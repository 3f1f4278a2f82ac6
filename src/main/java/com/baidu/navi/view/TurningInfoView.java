/*
 * One page of a route-detail turn list: a turn icon next to a rich-text description. setData keeps
 * the map it is given and fills both views from its "turning_mark" resource id and "turning_info"
 * Spanned text; refreshContent later redraws from that same stored map. releaseImage clears the
 * icon and recycles the bitmap taken from the icon view's background, if one was recorded. setData
 * must come first, since the other two methods use the views and data it fills.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.Map;

public class TurningInfoView extends RelativeLayout {
	private TextView turningInfoView;
	private ImageView turningMarkView;
	private Bitmap cachedBitmap;
	private Map<String, Object> data;

	public TurningInfoView(Context context) {
		super(context);
		setupViews(context);
	}

	private void setupViews(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.route_detail_viewpager_item, null);
		turningMarkView = (ImageView) view.findViewById(R.id.iv_turning_mark);
		turningInfoView = (TextView) view.findViewById(R.id.tv_turning_info);
		addView(view);
	}

	@SuppressWarnings("deprecation")
	public void setData(Map<String, Object> data) {
		this.data = data;
		// The map must hold an Integer under "turning_mark"; a missing value fails on unboxing and
		// a value of another type fails on the cast.
		int bnavTurningMarkId = (Integer) this.data
				.get("turning_mark");
		Spanned info = (Spanned) this.data
				.get("turning_info");
		turningInfoView.setText(info, TextView.BufferType.SPANNABLE);

		if (turningMarkView != null) {
			// The id is looked up in JarUtils' resources, so it must be an id from that resource
			// set.
			Drawable markDrawable = JarUtils.getResources().getDrawable(bnavTurningMarkId);
			turningMarkView.setImageDrawable(markDrawable);
			// Records the background's bitmap, not the icon just set, for releaseImage to recycle;
			// a background that is not a BitmapDrawable fails this cast.
			BitmapDrawable bd = (BitmapDrawable) turningMarkView.getBackground();
			if (bd != null) {
				cachedBitmap = bd.getBitmap();
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void releaseImage() {
		// Checked so a second call does not recycle the same bitmap twice; the background is
		// cleared before recycling so the view never draws a recycled bitmap.
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			turningMarkView.setBackgroundDrawable(null);
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		turningMarkView.setImageBitmap(null);
	}

	@SuppressWarnings("deprecation")
	public void refreshContent() {
		// Reads the map saved by setData; calling this before setData fails on the null map.
		int bnavTurningMarkId = (Integer) this.data
				.get("turning_mark");
		Spanned info = (Spanned) this.data
				.get("turning_info");
		Drawable markDrawable = JarUtils.getResources().getDrawable(bnavTurningMarkId);
		turningMarkView.setImageDrawable(markDrawable);
		turningInfoView.setText(info, TextView.BufferType.SPANNABLE);
	}
}
