package com.baidu.navi.protocol.model;

/** "searchByType": nearby search for a POI category. */
public class SearchByTypeDataStruct extends DataStruct {

    public int type;

    public SearchByTypeDataStruct() {
        mCmd = "searchByType";
    }
}
