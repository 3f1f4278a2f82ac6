/*
 * Callback interface for statistics events: single events, start and end pairs, and durations,
 * each with an event id and a label.
 */
package com.baidu.navisdk.util.common;

import android.content.Context;

/**
 * Receives the statistics events {@link BNStatisticsManager} forwards.
 */
public interface IBNStatisticsListener {
	void onEvent(Context context, String eventId, String label);

	void onEventStart(Context context, String eventId, String label);

	void onEventEnd(Context context, String eventId, String label);

	void onEventDuration(Context context, String eventId, String label, int millisecond);
}
