/*
 * Holds a mutable pair of scaled integer coordinates and compares points by value, so they can be
 * used as map keys or matched against each other. The no-argument constructor gives the unset
 * point that isValid rejects.
 */
package com.baidu.nplatform.comapi.basestruct;

/**
 * A geographic point in degrees x 1e5 (longitude, latitude). Integer.MIN_VALUE in a coordinate
 * means "no position".
 */
public class GeoPoint {

    private int mLongitudeE6;
    private int mLatitudeE6;

    public GeoPoint() {
        // Both coordinates start at the sentinel, so isValid stays false until both setters have
        // stored real values.
        this(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public GeoPoint(int longitudeE6, int latitudeE6) {
        mLongitudeE6 = longitudeE6;
        mLatitudeE6 = latitudeE6;
    }

    public GeoPoint(GeoPoint other) {
        this(other.mLongitudeE6, other.mLatitudeE6);
    }

    public int getLongitudeE6() {
        return mLongitudeE6;
    }

    public void setLongitudeE6(int longitudeE6) {
        mLongitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return mLatitudeE6;
    }

    public void setLatitudeE6(int latitudeE6) {
        mLatitudeE6 = latitudeE6;
    }

    public boolean isValid() {
        // A point with only one coordinate set still counts as invalid.
        return mLongitudeE6 != Integer.MIN_VALUE && mLatitudeE6 != Integer.MIN_VALUE;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GeoPoint)) {
            return false;
        }
        GeoPoint p = (GeoPoint) o;
        return p.mLongitudeE6 == mLongitudeE6 && p.mLatitudeE6 == mLatitudeE6;
    }

    @Override
    public int hashCode() {
        // Combines the two coordinates that equals compares, so equal points share a hash; int
        // overflow simply wraps.
        return 31 * mLongitudeE6 + mLatitudeE6;
    }

    @Override
    public String toString() {
        return "GeoPoint: Latitude: " + mLatitudeE6 + ", Longitude: " + mLongitudeE6;
    }
}
