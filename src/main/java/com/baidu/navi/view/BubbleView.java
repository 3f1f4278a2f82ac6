/*
 * Draws a map popup bubble with a title, an optional description and optional left and right
 * buttons, but never shows the inflated view itself, which stays invisible. showBubble fills in
 * the text and resolves the screen position through the map controller. It caps the text width to
 * fit the parent, renders the view offscreen into raw pixel arrays, one per button-highlight
 * state, and hands them with the coordinates to the controller for map layer 11. hide clears that
 * layer. setMapController must be called, and the view must have a parent, before showBubble,
 * setGeoPos or update run.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.Point;
import com.baidu.nplatform.comapi.touch.MapTouchController;

import java.nio.ByteBuffer;

public class BubbleView implements View.OnClickListener {
	public static interface OnBubbleClickListener {
		public void onBubbleClick(View v);
		public void onLeftButtonClick(View v);
		public void onRightButtonClick(View v);
	}

	/**
	 * Room kept for the two buttons; updateMaxWidth subtracts this, together with the margin, from
	 * the parent's width.
	 */
	private static int mButtonAreaDp = 80;

	private static int mMarginDp = 70;

	private OnBubbleClickListener mClickListener;

	private View mView;
	private FrameLayout.LayoutParams mLayoutParams = null;
	private ImageButton mLeftBtn;
	private ImageButton mRightBtn;
	private LinearLayout mMainView;
	private TextView mTitleTV;
	private TextView mDescTV;
	private Context mContext;
	private MapTouchController mMapController;
	private boolean mBtnShow = true;
	private GeoPoint mGeoPt;
	private Point mScrPt;

	boolean mShown = false;
	
	/**
	 * Sent as "iconwidth"; overwritten with the left button's current width every time
	 * getBubbleBmpCache runs.
	 */
	private int mIconWidth = 88;


	// #################################构造函数############################

	public BubbleView(Context context) {
		mContext = context;
		mGeoPt = new GeoPoint();
		mScrPt = new Point(0, 0);
		mView = View.inflate(mContext, R.layout.bubble_view, null);
		mLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Top-left gravity, so the view is positioned from the top-left corner of its FrameLayout.
		mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		if (mView != null) {
			mLeftBtn = (ImageButton) mView.findViewById(R.id.leftBtn);
			mRightBtn = (ImageButton) mView.findViewById(R.id.rightBtn);
			mMainView = (LinearLayout) (mView.findViewById(R.id.mainView));
			mTitleTV = (TextView) mView.findViewById(R.id.titleTV);
			mDescTV = (TextView) mView.findViewById(R.id.descTV);
			// 将按钮增大
			mLeftBtn.setPadding((int) (SysOSAPI.density * 10.0F), 0,
					(int) (SysOSAPI.density * 10.0F), 0);
			mRightBtn.setPadding((int) (SysOSAPI.density * 10.0F), 0,
					(int) (SysOSAPI.density * 10.0F), 0);
			mLeftBtn.setOnClickListener(this);
			mRightBtn.setOnClickListener(this);
			mMainView.setOnClickListener(this);
			mView.setOnClickListener(this);
			// Kept invisible, because the map draws this view's rendered pixels instead.
			mView.setVisibility(View.INVISIBLE);
		}
	}

	public GeoPoint getGeoPt() {
		return mGeoPt;
	}

	public Point getScrPt() {
		return mScrPt;
	}

	/**
	 * Hides the buttons and dividers with GONE so they take no space in the rendered bitmap;
	 * showBubble then sends two images instead of four.
	 */
	public void setBtnShow(boolean bBtnShow) {
		mBtnShow = bBtnShow;
		if (mBtnShow) {

			mLeftBtn.setVisibility(View.VISIBLE);
			mRightBtn.setVisibility(View.VISIBLE);
			mView.findViewById(R.id.leftdivider).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.rightdivider).setVisibility(View.VISIBLE);
		} else {

			mLeftBtn.setVisibility(View.GONE);
			mRightBtn.setVisibility(View.GONE);
			mView.findViewById(R.id.leftdivider).setVisibility(View.GONE);
			mView.findViewById(R.id.rightdivider).setVisibility(View.GONE);
		}

	}

	public void setMapController(MapTouchController mapCtrl) {
		mMapController = mapCtrl;
	}

	public void showBubble(GeoPoint geoPt, final String title, String desc,
			int offSet, boolean bSingleLine, Bundle placeBundel) {
		if (geoPt != null) {
			setTitle(title, bSingleLine);
			setDesc(desc);
			setGeoPos(geoPt, offSet);
			setPlaceBundle(placeBundel);
			mShown = true;
			Bundle bundle = new Bundle();

			// The state-0 render supplies the image size, with the view's measured size used if
			// the drawing cache gave no bitmap.
			Bitmap bmp = getBubbleBmpCache(0);
			bundle.putInt("bshow", 1);
			bundle.putInt("x", geoPt.getLongitudeE6());
			bundle.putInt("y", geoPt.getLatitudeE6());
			bundle.putInt("imgW", bmp != null ? bmp.getWidth() : mView.getMeasuredWidth());
			bundle.putInt("imgH", bmp != null ? bmp.getHeight() : mView.getMeasuredHeight());
			bundle.putInt("showLR", (mBtnShow ? 1 : 0));
			bundle.putInt("iconwidth", mIconWidth);
			String placeTag = "place";
			// Id built from the hash of the title, description, button flag and a tag, so the same
			// content always gives the same id.
			bundle.putInt(
					"popname",
					(mTitleTV.getText().toString() + (desc != null ? desc : "")
							+ (mBtnShow ? "1" : "0") + placeTag).hashCode());

			// With buttons, states 0 to 3 each get an image (normal, normal, left pressed, right
			// pressed); without buttons the switch is skipped and only two identical images are
			// sent.
			int imgCnt = 4;
			if (!mBtnShow) {
				imgCnt = 2;
			}

			for (int i = 0; i < imgCnt; i++) {

				// May be null when the cache fails or is not ARGB_8888; the null is stored in the
				// bundle as it is.
				byte[] bmpData = getPopupBmpCacheData(i);
				bundle.putByteArray("imgdata" + i, bmpData);
			}

			mMapController.addPopupData(bundle);

			// layer 11 holds the popup
			mMapController.showLayer(11, true);
			mMapController.updateLayer(11);
		}
	}
	
	private void setPlaceBundle(Bundle bundle) {
		// nothing to apply
	}

	public void setGeoPos(GeoPoint pt, int offSet) {
		mGeoPt = pt;
		// If the point cannot be mapped to the screen, the old screen point and text widths are
		// kept.
		Point p = mMapController.getScreenPointOf(mGeoPt);
		if (p != null) {
			mScrPt = p;
			updateMaxWidth(mScrPt.x, mScrPt.y);
		}

	}

	private void updateMaxWidth(int x, int y) {
		
		View v = (View) mView.getParent();
		int pw = v.getWidth();
		// For example, with a parent 1080 px wide at density 3, (80 + 70) * 3 = 450 gives 630 px;
		// without buttons it is 1080 - 210 = 870 px.
		int maxWidth = pw - (int) ((mButtonAreaDp + mMarginDp) * SysOSAPI.density);
		if(!mBtnShow) {
			maxWidth = pw - (int)(mMarginDp * SysOSAPI.density);
		}
		mTitleTV.setMaxWidth(maxWidth);
		mDescTV.setMaxWidth(maxWidth);
		// Measure specs of 0 mean UNSPECIFIED, so the view takes its natural size within the new
		// text caps.
		mView.measure(0, 0);
	}

	public void setClickListener(OnBubbleClickListener listener) {
		mClickListener = listener;
	}

	public void setTitle(String title, boolean isSingleLine) {
		mTitleTV.setSingleLine(isSingleLine);
		// The title is parsed as HTML, so markup in it is styled, while the description is set as
		// plain text.
		mTitleTV.setText(Html.fromHtml(title));
	}

	public boolean isShow() {
		return mShown;
	}

	public void update() {
		Point p = mMapController.getScreenPointOf(mGeoPt);
		if (p != null) {
			mScrPt = p;

			updateMaxWidth(mScrPt.x, mScrPt.y);
			// Asks the parent to lay out again so the new position takes effect.
			mView.getParent().requestLayout();
		}
	}

	public void hide() {
		mShown = false;
		// The null check lets hide run before any controller has been set.
		if (mMapController != null) {
			mMapController.clearLayer(11);
			mMapController.showLayer(11, false);
		}

	}

	public View getView() {
		return mView;
	}

	public FrameLayout.LayoutParams getLayoutParams() {
		return mLayoutParams;
	}

	public void setDesc(String desc) {

		if (desc == null) {
			mDescTV.setVisibility(View.GONE);
		} else {

			mDescTV.setVisibility(View.VISIBLE);
			mDescTV.setText(desc);
		}

	}

	@Override
	public void onClick(View v) {
		// Both the inner main view and the root view count as a click on the bubble body.
		if (mClickListener != null) {
			if (v == mLeftBtn) {
				mClickListener.onLeftButtonClick(v);
			} else if (v == mRightBtn) {
				mClickListener.onRightButtonClick(v);
			} else if (v == mMainView) {

				mClickListener.onBubbleClick(v);
			} else if (v == mView) {

				mClickListener.onBubbleClick(v);
			}
		}
	}

	/**
	 * Renders the bubble offscreen for one state: 2 highlights the left button and 3 the right,
	 * and any other value highlights none. Both branches set the same background. The view is
	 * measured unconstrained, laid out at the origin and drawn into its cache, and a copy of that
	 * bitmap is returned, or null if no cache was produced.
	 */
	public Bitmap getBubbleBmpCache(int popupStatus) {

		if (popupStatus == 1) {
			mView.setBackgroundResource(R.drawable.popup_bg);
		} else {
			mView.setBackgroundResource(R.drawable.popup_bg);
		}
		mLeftBtn.setBackgroundResource(0);
		// This is 0 until the button has been laid out at least once.
		mIconWidth = mLeftBtn.getWidth();
		mRightBtn.setBackgroundResource(0);
		if (mBtnShow) {
			switch (popupStatus) {
			case 0:
			case 1: // normal
				mLeftBtn.setBackgroundResource(0);
				mRightBtn.setBackgroundResource(0);
				break;
			case 2:// left btn click
				mLeftBtn.setBackgroundResource(R.drawable.popup_footerbar_bg);
				mRightBtn.setBackgroundResource(0);
				break;
			case 3:// right btn click
				mLeftBtn.setBackgroundResource(0);
				mRightBtn.setBackgroundResource(R.drawable.popup_footerbar_bg);
				break;

			default:// normal
				mLeftBtn.setBackgroundResource(0);
				mRightBtn.setBackgroundResource(0);
				break;
			}
		}
		// 将按钮增大
		mLeftBtn.setPadding((int) (SysOSAPI.density * 10.0F), 0,
				(int) (SysOSAPI.density * 10.0F), 0);
		mRightBtn.setPadding((int) (SysOSAPI.density * 10.0F), 0,
				(int) (SysOSAPI.density * 10.0F), 0);

		mView.setDrawingCacheEnabled(true);
		mView.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		// Layout is needed here, because the drawing cache takes its size from the laid-out
		// bounds.
		mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());

		mView.buildDrawingCache();
		Bitmap bmpTemp = mView.getDrawingCache();
		if (bmpTemp != null) {
			// The copy outlives the drawing cache, which is turned off just below.
			bmpTemp = bmpTemp.copy(bmpTemp.getConfig(), false);
		}

		mView.setDrawingCacheEnabled(false);
		return bmpTemp;
	}

	/**
	 * Renders the same way as getBubbleBmpCache, but returns raw pixel bytes; case 4 is also
	 * treated as normal.
	 */
	public byte[] getPopupBmpCacheData(int popupStatus) {

		if (popupStatus == 1) {
			mView.setBackgroundResource(R.drawable.popup_bg);
		} else {
			mView.setBackgroundResource(R.drawable.popup_bg);
		}
		mLeftBtn.setBackgroundResource(0);
		mRightBtn.setBackgroundResource(0);
		if (mBtnShow) {
			switch (popupStatus) {
			case 0:
			case 1:
			case 4:// normal
				mLeftBtn.setBackgroundResource(0);
				mRightBtn.setBackgroundResource(0);
				break;

			case 2:// left btn click
				mLeftBtn.setBackgroundResource(R.drawable.popup_footerbar_bg);
				mRightBtn.setBackgroundResource(0);
				break;
			case 3:// right btn click
				mLeftBtn.setBackgroundResource(0);
				mRightBtn.setBackgroundResource(R.drawable.popup_footerbar_bg);
				break;

			default:// normal
				mLeftBtn.setBackgroundResource(0);
				mRightBtn.setBackgroundResource(0);
				break;
			}
		}
		// 将按钮增大
		mLeftBtn.setPadding((int) (SysOSAPI.density * 10.0F), 0,
				(int) (SysOSAPI.density * 10.0F), 0);
		mRightBtn.setPadding((int) (SysOSAPI.density * 10.0F), 0,
				(int) (SysOSAPI.density * 10.0F), 0);

		mView.setDrawingCacheEnabled(true);
		mView.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());

		mView.buildDrawingCache();
		Bitmap bmpTemp = mView.getDrawingCache();
		if (bmpTemp == null) {
			mView.setDrawingCacheEnabled(false);
			return null;
		}
		Bitmap.Config cfg = bmpTemp.getConfig();
		// Only ARGB_8888 is handled, at 4 bytes per pixel, so a 200 x 100 bubble gives 80,000
		// bytes; any other config returns null.
		if (cfg == Bitmap.Config.ARGB_8888) {
			int width = bmpTemp.getWidth();
			int height = bmpTemp.getHeight();
			ByteBuffer dstBuffer = ByteBuffer.allocate(width * height * 4);
			bmpTemp.copyPixelsToBuffer(dstBuffer);
			mView.setDrawingCacheEnabled(false);
			return dstBuffer.array();
		}
		mView.setDrawingCacheEnabled(false);
		return null;
	}
}
