package com.baidu.navi.protocol.model;

/** "keywordSuggest": input suggestions for keyword in a district. */
public class KeywordSuggestDataStruct extends DataStruct {

    public String keyword;
    public int districtId;

    public KeywordSuggestDataStruct() {
        mCmd = "keywordSuggest";
    }
}
