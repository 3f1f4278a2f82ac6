package com.baidu.navisdk.ui.routedetails;

import android.content.Context;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.baidu.navisdk.util.common.ScreenUtil;

/**
 * The driving-time chart of one route: the value axis beside a scrollable line chart. The drive
 * info Bundle holds "drive_time", an int array of expected driving times in minutes when leaving
 * now, in 30 minutes, in an hour, ...
 */
public class DrivingTimeView extends LinearLayout {
	/** Width of the chart's x axis, in dp. */
	public static final int AXIX_LENGTH = 400;
	private int mMinTimeArrPoint = 0;

	public DrivingTimeView(Context context, int routeIndex, Bundle driveInfo) {
		super(context);
		setOrientation(HORIZONTAL);
		int[] times = driveInfo == null ? null : driveInfo.getIntArray("drive_time");
		if (times == null || times.length == 0) {
			return;
		}
		int height = ScreenUtil.getInstance().dip2px(170);
		addView(new DrivingTimeCoordinate(context, times),
				new LayoutParams(ScreenUtil.getInstance().dip2px(50), height));
		DrivingTimeGraph graph = new DrivingTimeGraph(context, times);
		mMinTimeArrPoint = graph.getMinTimeArrPoint();
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.addView(graph, new LayoutParams(ScreenUtil.getInstance().dip2px(AXIX_LENGTH), height));
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, height));
	}

	/** Index of the leaving time with the shortest drive (0 = now). */
	public int getMinTimeArrPoint() {
		return mMinTimeArrPoint;
	}
}
