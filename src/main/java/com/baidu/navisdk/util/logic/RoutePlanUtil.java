package com.baidu.navisdk.util.logic;

/**
 * Route planning helpers.
 */
public class RoutePlanUtil {
	/**
	 * Great-circle distance in metres between two points given in degrees x 1e5.
	 */
	public static double geoSphereDistance(int lon1, int lat1, int lon2, int lat2) {
		double la1 = Math.toRadians(lat1 / 1e5), la2 = Math.toRadians(lat2 / 1e5);
		double dLat = la2 - la1, dLon = Math.toRadians((lon2 - lon1) / 1e5);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
