package com.baidu.nplatform.comapi.basestruct;

/** The map camera: centre (Mercator), level, rotation, overlooking, offsets and bounds. */
public class MapStatus {

    public float _Level;
    public int _Rotation;
    public int _Overlooking;
    public int _CenterPtX;
    public int _CenterPtY;
    public int _CenterPtZ;
    public long _Xoffset;
    public long _Yoffset;
    public boolean _bfpp;
    public String _panoId;
    public WinRound _WinRound = new WinRound();
    public GeoRound _GeoRound = new GeoRound();

    /** The window rectangle in pixels. */
    public static class WinRound {
        public int left;
        public int right;
        public int top;
        public int bottom;
    }

    /** The shown area in map units, with its four corners. */
    public static class GeoRound {
        public long left;
        public long right;
        public long top;
        public long bottom;
        public Point lb = new Point();
        public Point lt = new Point();
        public Point rt = new Point();
        public Point rb = new Point();
    }
}
