package com.baidu.navi.protocol.model;

/** "searchByKeyword": search keyword in a district. */
public class SearchByKeywordDataStruct extends DataStruct {

    public String keyword;
    public int districtId;

    public SearchByKeywordDataStruct() {
        mCmd = "searchByKeyword";
    }
}
