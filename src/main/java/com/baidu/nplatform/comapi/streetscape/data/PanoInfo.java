package com.baidu.nplatform.comapi.streetscape.data;

/** The panorama currently shown. */
public class PanoInfo {

    public String panoId;

    public void update(String panoId) {
        this.panoId = panoId;
    }
}
