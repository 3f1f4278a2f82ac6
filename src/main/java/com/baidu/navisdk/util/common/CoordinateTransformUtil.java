package com.baidu.navisdk.util.common;

import android.os.Bundle;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * Conversions between longitude/latitude (degrees, or degrees x 1e5 as GeoPoint keeps them) and
 * the map's Mercator metres, and from WGS84 to the GCJ-02 datum used on maps in China. Bundles
 * carry "MCx"/"MCy" (Mercator, int) or "LLx"/"LLy" (longitude/latitude).
 */
public class CoordinateTransformUtil {
	private static final double HALF = 20037508.342789244;

	public static Bundle LL2MC(double lon, double lat) {
		Bundle b = new Bundle();
		b.putInt("MCx", (int) (lon * HALF / 180));
		b.putInt("MCy", (int) (Math.log(Math.tan((90 + lat) * Math.PI / 360)) / Math.PI * HALF));
		return b;
	}

	public static Bundle LLE62MC(int lonE5, int latE5) {
		return LL2MC(lonE5 / 1e5, latE5 / 1e5);
	}

	/** Degrees, as doubles. */
	public static Bundle MC2LL(int x, int y) {
		Bundle b = new Bundle();
		b.putDouble("LLx", x / HALF * 180);
		b.putDouble("LLy", Math.atan(Math.exp(y / HALF * Math.PI)) * 360 / Math.PI - 90);
		return b;
	}

	/** Degrees x 1e5, as ints. */
	public static Bundle MC2LLE6(int x, int y) {
		Bundle ll = MC2LL(x, y);
		Bundle b = new Bundle();
		b.putInt("LLx", (int) Math.round(ll.getDouble("LLx") * 1e5));
		b.putInt("LLy", (int) Math.round(ll.getDouble("LLy") * 1e5));
		return b;
	}

	/**
	 * WGS84 to GCJ-02 with the published offset formula; points outside China are unchanged.
	 */
	public static GeoPoint transferWGS84ToGCJ02(double lon, double lat) {
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new GeoPoint((int) Math.round(lon * 1e5), (int) Math.round(lat * 1e5));
		}
		double a = 6378245.0, ee = 0.00669342162296594323;
		double x = lon - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new GeoPoint((int) Math.round((lon + dLon) * 1e5), (int) Math.round((lat + dLat) * 1e5));
	}

	/**
	 * Converts a point between coordinate systems; type 8 is WGS84 to GCJ-02, any other type
	 * leaves it as given.
	 */
	public static GeoPoint coordSysChangeByType(int type, double lon, double lat) {
		if (type == 8) {
			return transferWGS84ToGCJ02(lon, lat);
		}
		return new GeoPoint((int) Math.round(lon * 1e5), (int) Math.round(lat * 1e5));
	}
}
