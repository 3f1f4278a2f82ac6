package com.baidu.navisdk.util.common;

import android.content.Context;

import com.baidu.navisdk.jni.control.StatisticsControl;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Forwards every event to an optional listener and also records it natively, so events are still
 * counted when no listener is set.
 */
public class BNStatisticsManager {
	/**
	 * There is only one listener; a later call replaces it, and null turns forwarding off.
	 */
	private static IBNStatisticsListener mStatisticsListener = null;
	
	public static void setStatisticsListener(IBNStatisticsListener listener) {
		mStatisticsListener = listener;
	}

	/**
	 * 统计一个事件的点击或者发生的数量。
	 * @param context The Context of the view being clicked. 
	 * @param eventId The event ID.
	 * @param label	The label of the event, an additional description to the event. If you don't want to use it, set it null. 
	 */
	public static void onEvent(Context context, String eventId, String label) {
		// Unlike the start, end and duration methods, this one skips the listener when context is
		// null, while the native record still happens.
		if(mStatisticsListener != null && context != null) {
			mStatisticsListener.onEvent(context, eventId, label);
		}
		// The native record receives only the event ID; context and label reach the listener
		// alone.
		StatisticsControl.getInstance().recordStatisticsAction(eventId);
	}
	/**
	 * 统计一个事件的开始。
	 * @param context The Context of the view being clicked. 
	 * @param eventId The event ID.
	 * @param label	The label of the event, an additional description to the event. If you don't want to use it, set it null. 
	 */
	public static void onEventStart(Context context, String eventId, String label){
		if(mStatisticsListener != null) {
			mStatisticsListener.onEventStart(context, eventId, label);
		}
	    StatisticsControl.getInstance().recordStatisticsAction(eventId);
	}
	/**
     * 统计一个事件的结束。
     * @param context The Context of the view being clicked. 
     * @param eventId The event ID.
     * @param label The label of the event, an additional description to the event. If you don't want to use it, set it null.
     */
	public static void onEventEnd(Context context, String eventId, String label){
		if(mStatisticsListener != null) {
			mStatisticsListener.onEventEnd(context, eventId, label);
		}
		StatisticsControl.getInstance().recordStatisticsAction(eventId);
	}
	/**
	 * 统计一个操作的耗时。
     * @param context The Context of the view being clicked. 
     * @param eventId The event ID.
     * @param label The label of the event, an additional description to the event. If you don't want to use it, set it null.
     * @param millisecond The duration of the event, measured in millisecond
	 */
	public static void onEventDuration(Context context, String eventId, String label, int millisecond) {
		if(mStatisticsListener != null) {
			mStatisticsListener.onEventDuration(context, eventId, label, millisecond);
		}
		// The duration travels as a string pair, e.g. 1500 ms becomes duration="1500"; the label
		// is not passed natively.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("duration", "" + millisecond));
		StatisticsControl.getInstance().recordStatisticsActionWithParam(eventId, params);
	}
	
	public static void upLoadStatistics() {
		// Each call starts a new thread and returns at once, so nothing orders two calls and two
		// uploads can run concurrently.
		new Thread() {
			@Override
			public void run() {
				StatisticsControl.getInstance().upLoadStatistics();
			}
		}.start();
	}
}
