/*
 * Draws a line chart of an array of times against half-hour slots that start from the current
 * clock time. It adds a gradient fill under the line, bars and dashed guides at the highest and
 * lowest values, and one circle per sample. The constructor sets mXDiv, then setStyle derives the
 * pixel sizes and the x step, then dataProcess finds the extremes, the value range and the slot
 * labels. Each onDraw pass reads only these fields. The vertical mapping matches
 * DrivingTimeCoordinate, so for the same array both views place values at the same heights.
 */
package com.baidu.navisdk.ui.routedetails;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.Pair;
import android.view.View;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DrivingTimeGraph extends View {
	private int mEdge;
	private int mReferenceLineWidth ;
	private int mDataLineWidth ;
	private int mXDiv ;
	private int mYDiv = 6;
	private int mCircleRadiu = 10;
	private int mTextSize = 30;
	
	private int[] arr;
	private String[] mTimeArr;
	
	private int mMaxTime  = Integer.MIN_VALUE;
	private int mMinTime = Integer.MAX_VALUE;
	private int mMaxTimePoint;
	private int mMinTimePoint;
	
	private int mHeight;
	private int mWidth;
	private Pair<Integer, Integer> mOriginalPoint;
	private Pair<Integer, Integer> mGrapOriginalPoint;
	
	
	private int mXLength;
	private int mYLength;
	private int mXScale;
	private int mYScale;
	
	private int mYMax;
	private int mYMin;
	private int mYTransScale;
	
	
	public DrivingTimeGraph(Context context, int[] array) {
		super(context);
		this.arr = array;
		// mXDiv must be set before setStyle, which divides by it. An empty array therefore makes
		// setStyle throw ArithmeticException.
		mXDiv = arr.length;
		setStyle();
		dataProcess();
		
	}

	private void setStyle(){
		mReferenceLineWidth = ScreenUtil.getInstance().dip2px(2);
		mDataLineWidth = ScreenUtil.getInstance().dip2px(3);
		mCircleRadiu = ScreenUtil.getInstance().dip2px(4);
		mTextSize = ScreenUtil.getInstance().dip2px(16);
		mWidth = ScreenUtil.getInstance().dip2px(DrivingTimeView.AXIX_LENGTH);
		mHeight = ScreenUtil.getInstance().dip2px(170);
		mEdge = ScreenUtil.getInstance().dip2px(40);
		mYLength = mHeight - 3 * mEdge / 2 ;
		mXLength = mWidth - mEdge;
		mYScale = mYLength/mYDiv;
		// Example: an mXLength of 600 px with six samples gives an mXScale of 100. Any integer
		// remainder is left unused at the right end.
		mXScale = mXLength / mXDiv;
	}
	
	private void dataProcess(){
		for(int i = 0; i < arr.length; i++){
			int time = arr[i];
			// The strict comparisons keep the first index when a value repeats. If all values are
			// equal, both indices stay 0.
			if(time > mMaxTime){
				mMaxTime = time;
				mMaxTimePoint = i;
			}
			if(time < mMinTime){
				mMinTime = time;
				mMinTimePoint = i;
			}
		}
		mOriginalPoint = new Pair<Integer, Integer>(0, this.mHeight - this.mEdge / 2);
		
		
		mYMax = (int) (Math.ceil(mMaxTime/4.0)*4);
		mYMin = (int) (Math.floor(mMinTime/4.0)*4);
		mYTransScale = (int) (Math.ceil((mYMax-mYMin)/4.0));
		if(mYTransScale < 1){
			mYTransScale = 1;
		}
		// The plot starts one x step right of the left edge, so sample i sits at mXScale*(i+1).
		// With an mXScale of 100, six samples fall at x 100 through 600.
		mGrapOriginalPoint = new Pair<Integer, Integer>(mOriginalPoint.first + mXScale, mOriginalPoint.second);
		
		mTimeArr = new String[arr.length];
		Calendar time = Calendar.getInstance();
		time.getTime();
		SimpleDateFormat df = new SimpleDateFormat("HH:mm");
		
		// Each label is the current clock time plus 30 minutes per index, formatted as 24-hour
		// HH:mm. The first label is then replaced by a fixed word.
		for(int i = 0;i<arr.length;i++){
			Date date = time.getTime();
			String tmp = df.format(date);
			mTimeArr[i] = tmp;
			time.add(Calendar.MINUTE, 30);
		}
		mTimeArr[0] = "现在";
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The fill is painted first so that the guides, the data line and the circles draw over
		// it. The circles come last and sit on top.
		drawFillColor(canvas);
		drawDataReferenceLine(canvas);
		drawDataLine(canvas);
		drawDataPoint(canvas);
		super.onDraw(canvas);
	}
	
	
	
	
	private void drawFillColor(Canvas canvas){
		Paint mPaint = new Paint();
		mPaint.setColor(BNStyleManager.getColor(R.color.nsdk_route_detial_drive_inner));
		mPaint.setAlpha(100);
		// The gradient runs vertically from the transparent colour at the baseline to the inner
		// colour at the height of the highest value, and repeats beyond that.
		Shader rad = new LinearGradient(mGrapOriginalPoint.first, mGrapOriginalPoint.second, mGrapOriginalPoint.first, getYcordinate(mMaxTime), BNStyleManager.getColor(R.color.nsdk_route_detial_drive_inner_transparent), BNStyleManager.getColor(R.color.nsdk_route_detial_drive_inner), Shader.TileMode.REPEAT);

		mPaint.setShader(rad);
		Path mPath = new Path();
		// This first strip fills the gap from the left edge to the first sample at the first
		// sample's height, matching the flat lead-in of the data line.
		mPath.moveTo(mOriginalPoint.first, mOriginalPoint.second);
		mPath.lineTo(mOriginalPoint.first, getYcordinate(arr[0]));
		mPath.lineTo(mGrapOriginalPoint.first, getYcordinate(arr[0]));
		mPath.lineTo(mGrapOriginalPoint.first, mGrapOriginalPoint.second);
		mPath.close();
		canvas.drawPath(mPath, mPaint);
		// Each later shape is a trapezoid from one sample to the next, down to the baseline, so n
		// samples give n-1 shapes.
		for(int i = 0; i < mXDiv - 1; i++){
			mPath = new Path();
			mPath.moveTo(mGrapOriginalPoint.first+mXScale*i, mGrapOriginalPoint.second);
			mPath.lineTo(mGrapOriginalPoint.first+mXScale*i, getYcordinate(arr[i]));
			mPath.lineTo(mGrapOriginalPoint.first+mXScale*(i+1), getYcordinate(arr[i+1]));
			mPath.lineTo(mGrapOriginalPoint.first+mXScale*(i+1), mGrapOriginalPoint.second);
			mPath.close();
			canvas.drawPath(mPath, mPaint);
		}
		
		
	}
	
	private void drawDataLine(Canvas canvas){
		Paint mPaint = new Paint();
		mPaint.setColor(BNStyleManager.getColor(R.color.nsdk_route_detial_drive_data_line));
		mPaint.setStrokeWidth(mDataLineWidth);
		mPaint.setAntiAlias(true);
		// A flat lead-in runs from the left edge to the first sample, then one segment joins each
		// neighbouring pair. The guard keeps arr[i+1] inside the array.
		canvas.drawLine(mOriginalPoint.first, getYcordinate(arr[0]), mGrapOriginalPoint.first, getYcordinate(arr[0]), mPaint);
		for(int i = 0; i < mXDiv; i++){
			if(i < mXDiv - 1) {
			canvas.drawLine(mGrapOriginalPoint.first + mXScale * i, getYcordinate(arr[i]), mGrapOriginalPoint.first+mXScale*(i+1), getYcordinate(arr[i+1]), mPaint);
			}
		}
		
	}
	
	private void drawDataReferenceLine(Canvas canvas){
		Paint mTextPaint = new Paint();
		mTextPaint.setColor(BNStyleManager.getColor(R.color.nsdk_route_detial_drive_text));
		mTextPaint.setStrokeWidth(mReferenceLineWidth);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(mTextSize);
		
		Paint paint = new Paint();
		paint.setStrokeWidth(mReferenceLineWidth);
		paint.setAntiAlias(true);
		paint.setColor(BNStyleManager.getColor(R.color.nsdk_route_detial_drive_axix));
		canvas.drawLine(mOriginalPoint.first, mOriginalPoint.second, mOriginalPoint.first + mXLength, mOriginalPoint.second, paint);
		
		
		
		for( int i = 0; i < mXDiv; i++){
			canvas.drawLine(mGrapOriginalPoint.first + mXScale * i, mGrapOriginalPoint.second, mGrapOriginalPoint.first + mXScale * i, mGrapOriginalPoint.second - mReferenceLineWidth * 3, paint);
			// The label is shifted left by one text size so it sits roughly under its tick, and it
			// is placed one text size below the baseline.
			canvas.drawText(mTimeArr[i], mGrapOriginalPoint.first + mXScale * i - mTextSize, mGrapOriginalPoint.second+mTextSize * 1, mTextPaint);
			
		}
		
		paint.setStrokeWidth(mDataLineWidth);
		paint.setColor(BNStyleManager.getColor(R.color.nsdk_route_detial_drive_max));
		// These bars rise from the baseline to the highest and the lowest sample, in the max and
		// min colours.
		canvas.drawLine(mGrapOriginalPoint.first + mMaxTimePoint * mXScale, mGrapOriginalPoint.second, mGrapOriginalPoint.first + mMaxTimePoint * mXScale, getYcordinate(arr[mMaxTimePoint]), paint);
		paint.setColor(BNStyleManager.getColor(R.color.nsdk_route_detial_drive_min));
		canvas.drawLine(mGrapOriginalPoint.first + mMinTimePoint * mXScale, mGrapOriginalPoint.second, mGrapOriginalPoint.first + mMinTimePoint * mXScale, getYcordinate(arr[mMinTimePoint]), paint);
		paint.setStrokeWidth(mReferenceLineWidth);
		PathEffect effects = new DashPathEffect(new float[] { ScreenUtil.getInstance().dip2px(1), ScreenUtil.getInstance().dip2px(3)}, 1);
		
		Paint mlinePaint = new Paint();
		mlinePaint.setStyle(Paint.Style.STROKE);
		mlinePaint.setColor(BNStyleManager.getColor(R.color.nsdk_route_detial_drive_axix));
		mlinePaint.setStrokeWidth(mReferenceLineWidth);
		mlinePaint.setPathEffect(effects);
		
		Path path = new Path();
		// Dashed guides span the full width at the midpoint between the extremes, at the highest
		// sample and at the lowest sample. The one path collects each new line, so later drawPath
		// calls repaint the earlier guides as well.
		path.moveTo(mOriginalPoint.first, (getYcordinate(arr[mMinTimePoint])+getYcordinate(arr[mMaxTimePoint]))/2);
		path.lineTo(mOriginalPoint.first + mXLength, (getYcordinate(arr[mMinTimePoint])+getYcordinate(arr[mMaxTimePoint]))/2);
		canvas.drawPath(path, mlinePaint);
		path.moveTo(mOriginalPoint.first, getYcordinate(arr[mMaxTimePoint]));
		path.lineTo(mOriginalPoint.first + mXLength, getYcordinate(arr[mMaxTimePoint]));
		canvas.drawPath(path, mlinePaint);
		path.moveTo(mOriginalPoint.first, getYcordinate(arr[mMinTimePoint]));
		path.lineTo(mOriginalPoint.first + mXLength, getYcordinate(arr[mMinTimePoint]));
		canvas.drawPath(path, mlinePaint);
	}
	
	private void drawDataPoint(Canvas canvas){
		Paint mCirclePaint = new Paint();
		mCirclePaint.setColor(Color.BLUE);
		mCirclePaint.setStrokeWidth(mDataLineWidth);
		mCirclePaint.setAntiAlias(true);
		for(int i = 0; i < mXDiv; i++){
			// The max check comes first, so when all values are equal, index 0 gets the max style.
			// The extremes are filled discs, larger by half a reference line width. Every other
			// sample is a panel-coloured disc outlined in the data-line colour.
			if(i == mMaxTimePoint){
				mCirclePaint.setStyle(Paint.Style.FILL);
				mCirclePaint.setColor(BNStyleManager.getColor(R.color.nsdk_route_detial_drive_max));
				canvas.drawCircle(mGrapOriginalPoint.first + mXScale * i, getYcordinate(arr[i]), mCircleRadiu+mReferenceLineWidth/2, mCirclePaint);
			}else if(i == mMinTimePoint){
				mCirclePaint.setStyle(Paint.Style.FILL);
				mCirclePaint.setColor(BNStyleManager.getColor(R.color.nsdk_route_detial_drive_min));
				canvas.drawCircle(mGrapOriginalPoint.first + mXScale * i, getYcordinate(arr[i]), mCircleRadiu+mReferenceLineWidth/2, mCirclePaint);
			}else{
				mCirclePaint.setStyle(Paint.Style.FILL);
				mCirclePaint.setColor(BNStyleManager.getColor(R.color.nsdk_route_detial_panel));
				canvas.drawCircle(mGrapOriginalPoint.first + mXScale * i, getYcordinate(arr[i]), mCircleRadiu, mCirclePaint);
				mCirclePaint.setStyle(Paint.Style.STROKE);
				mCirclePaint.setColor(BNStyleManager.getColor(R.color.nsdk_route_detial_drive_data_line));
				canvas.drawCircle(mGrapOriginalPoint.first + mXScale * i, getYcordinate(arr[i]), mCircleRadiu, mCirclePaint);
			}
		}
		
	}

	/**
	 * Returns the pixel position of the highest sample in this view, using the same x and y
	 * mapping as drawing.
	 */
	public Pair<Integer,Integer> getHighestPoint(){
		Pair<Integer,Integer> result = new Pair<Integer,Integer>(mGrapOriginalPoint.first + mMaxTimePoint * mXScale, getYcordinate(arr[mMaxTimePoint]));
		return result;
	}
	public Pair<Integer,Integer> getLowestPoint(){
		Pair<Integer,Integer> result = new Pair<Integer,Integer>(mGrapOriginalPoint.first + mMinTimePoint * mXScale, getYcordinate(arr[mMinTimePoint]));
		return result;
	}
	
	public int getMaxTime(){
		return this.mMaxTime;
	}
	public int getMinTime(){
		return this.mMinTime;
	}
	/**
	 * Returns the slot label of the highest sample, which is the fixed first word when that sample
	 * is index 0.
	 */
	public String getMaxTimePoint(){
		return mTimeArr[mMaxTimePoint];
	}
	public String getMinTimePoint(){
		return mTimeArr[mMinTimePoint];
	}
	
	public int getMinTimeArrPoint(){
		return mMinTimePoint;
	}
	
	/**
	 * The origin stands for mYMin minus one step, and six steps span mYLength. Integer division
	 * truncates, which moves points toward the baseline.
	 */
	private int getYcordinate(int y){
		return mOriginalPoint.second - (y - (mYMin - mYTransScale)) * mYLength / (mYTransScale*6);
	}
}
