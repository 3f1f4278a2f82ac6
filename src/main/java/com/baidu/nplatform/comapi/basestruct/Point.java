package com.baidu.nplatform.comapi.basestruct;

/** A point in screen pixels or map (Mercator) units. */
public class Point {

    public int x;
    public int y;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getmPtx() {
        return x;
    }

    public void setmPtx(int x) {
        this.x = x;
    }

    public int getmPty() {
        return y;
    }

    public void setmPty(int y) {
        this.y = y;
    }

    /** Callers compare points by value (e.g. against the (-1, -1) "no point" marker). */
    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "Point(" + x + ", " + y + ")";
    }
}
