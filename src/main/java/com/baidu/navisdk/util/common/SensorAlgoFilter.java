package com.baidu.navisdk.util.common;

/**
 * Smooths compass headings: each reading moves the kept heading part of the way towards it,
 * across the 0/360 seam the short way round.
 */
public class SensorAlgoFilter {
	private float mHeading = Float.NaN;

	public float execute(float angle) {
		if (Float.isNaN(mHeading)) {
			mHeading = angle;
		} else {
			float diff = ((angle - mHeading) % 360 + 540) % 360 - 180;
			mHeading = ((mHeading + diff * 0.3f) % 360 + 360) % 360;
		}
		return mHeading;
	}
}
