/*
 * Draws a vertical value axis with five labelled ticks for an array of times, with sizes converted
 * from dip to pixels. The constructor runs setStyle before dataProcess because the origin computed
 * in dataProcess needs the edge and height already set. onDraw then reads only the fields these
 * two fill in. Values are rounded out to multiples of four and stepped so that a six-step span
 * fills the axis length.
 */
package com.baidu.navisdk.ui.routedetails;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;
import android.view.View;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.common.ScreenUtil;

public class DrivingTimeCoordinate extends View {
	private int mEdge;
	private int mReferenceLineWidth = 4;
	private int mHeight;
	private int mYLength;
	private Pair<Integer, Integer> mOriginalPoint;
	
	private int mYMax;
	private int mYMin;
	private int mYDiv = 6;
	private int mYTransScale;
	private int[] arr;

	private int mTextSize = 30;
	
	
	private int mMaxTime  = Integer.MIN_VALUE;
	private int mMinTime = Integer.MAX_VALUE;
	
	public DrivingTimeCoordinate(Context context, int[] array) {
		super(context);
		this.arr = array;
		setStyle();
		dataProcess();
		
	}
	
	private void setStyle(){
		mReferenceLineWidth = ScreenUtil.getInstance().dip2px(2);
		mTextSize = ScreenUtil.getInstance().dip2px(17);
		mHeight = ScreenUtil.getInstance().dip2px(170);
		mEdge = ScreenUtil.getInstance().dip2px(40);
		mYLength = mHeight - 3 * mEdge / 2 ;
	}
	private void dataProcess(){
		int cnt = arr.length;
		for(int i = 0; i < cnt; i++){
			int time = arr[i];
			if(time > mMaxTime){
				mMaxTime = time;
			}
			if(time < mMinTime){
				mMinTime = time;
			}
		}
		// The origin sits one edge in from the left and half an edge above the bottom, which
		// leaves room for the labels.
		mOriginalPoint = new Pair<Integer, Integer>(this.mEdge, this.mHeight - this.mEdge / 2);
		
		mYMax = (int) (Math.ceil(mMaxTime/4.0)*4);
		mYMin = (int) (Math.floor(mMinTime/4.0)*4);
		// Example: times from 13 to 30 give an mYMax of 32, an mYMin of 12 and a step of 5. Equal
		// times give a step of 0, hence the floor of 1.
		mYTransScale = (int) (Math.ceil((mYMax-mYMin)/4.0));
		if(mYTransScale < 1){
			mYTransScale = 1;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawYAxix(canvas);
		super.onDraw(canvas);
	};

	private void drawYAxix(Canvas canvas){
		Paint paint = new Paint();
		paint.setStrokeWidth(mReferenceLineWidth);
		paint.setAntiAlias(true);
		paint.setTextSize(mTextSize);
		paint.setColor(BNStyleManager.getColor(R.color.nsdk_route_detial_drive_axix));
		
		canvas.drawLine(mOriginalPoint.first, mOriginalPoint.second - mYLength, mOriginalPoint.first, mOriginalPoint.second, paint);
		
		getYcordinate(mYMin);
		
		for(int i = 0; i < mYDiv - 1; i++){
			paint.setColor(BNStyleManager.getColor(R.color.nsdk_route_detial_drive_axix));
			int y = getYcordinate(mYMin+mYTransScale*i);
			canvas.drawLine(mOriginalPoint.first, y, mOriginalPoint.first + 3 * mReferenceLineWidth, y, paint);
			paint.setColor(BNStyleManager.getColor(R.color.nsdk_route_detial_drive_text));
			// When the top value is 100 or more, the labels start a full edge left of the axis
			// instead of half an edge.
			if(mYMax >= 100){
				canvas.drawText((mYMin+mYTransScale * i )+"", mOriginalPoint.first - mEdge, y, paint);
			}else{
				canvas.drawText((mYMin+mYTransScale * i )+"", mOriginalPoint.first - mEdge * 1 / 2, y, paint);
			}
			
		}
		
	}
	
	/**
	 * The origin stands for mYMin minus one step, and six steps span mYLength. With an mYMin of 12
	 * and a step of 5, the value 12 lands one sixth of mYLength above the origin.
	 */
	private int getYcordinate(int y){
		return mOriginalPoint.second - (y - (mYMin - mYTransScale)) * mYLength / (mYTransScale*6);
	}
}
