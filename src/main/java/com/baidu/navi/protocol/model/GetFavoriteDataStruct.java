package com.baidu.navi.protocol.model;

/**
 * Data structure whose command is fixed to "getFavorite".
 */
public class GetFavoriteDataStruct extends DataStruct {
    public GetFavoriteDataStruct() {
        mCmd = "getFavorite";
    }
}
