package com.baidu.test.tools.data;

import java.io.Serializable;

/**
 * A task point in degrees.
 */
public class GPSPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    public float mLon;
    public float mLat;
    public String mName;
}
