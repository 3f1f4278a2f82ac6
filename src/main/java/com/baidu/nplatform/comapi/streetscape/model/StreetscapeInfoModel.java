package com.baidu.nplatform.comapi.streetscape.model;

/** A street-view object found near a map point: its type, position, heading and pano id. */
public class StreetscapeInfoModel {

    public int ssType;
    public int ssX;
    public int ssY;
    public int ssZ;
    public float ssRotation;
    public String ssPanoId;
}
