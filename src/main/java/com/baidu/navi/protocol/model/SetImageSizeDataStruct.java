package com.baidu.navi.protocol.model;

/**
 * Data structure whose command is fixed to "setImageSize".
 */
public class SetImageSizeDataStruct extends DataStruct {
    public SetImageSizeDataStruct() {
        mCmd = "setImageSize";
    }
}
