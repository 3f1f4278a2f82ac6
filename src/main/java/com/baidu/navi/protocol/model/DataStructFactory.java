/*
 * Maps a protocol command name to a new DataStruct of the matching class. Commands that carry no
 * input data all share the plain DataStruct, so only mCmd tells them apart.
 */
package com.baidu.navi.protocol.model;

/** Creates the DataStruct for a protocol command name; null for an unknown command. */
public class DataStructFactory {

    public static DataStruct createDataStruct(String cmd) {
        DataStruct ds;
        if ("route".equals(cmd)) {
            ds = new RoutePlanDataStruct();
        } else if ("reRoute".equals(cmd)) {
            ds = new RerouteDataStruct();
        } else if ("startNavi".equals(cmd)) {
            ds = new StartNaviDataStruct();
        } else if ("getFavorite".equals(cmd)) {
            ds = new GetFavoriteDataStruct();
        } else if ("setImageSize".equals(cmd)) {
            ds = new SetImageSizeDataStruct();
        } else if ("keywordSuggest".equals(cmd)) {
            ds = new KeywordSuggestDataStruct();
        } else if ("searchByKeyword".equals(cmd)) {
            ds = new SearchByKeywordDataStruct();
        } else if ("searchByType".equals(cmd)) {
            ds = new SearchByTypeDataStruct();
        } else if ("voiceRecognise".equals(cmd)) {
            ds = new VoiceRecogniseDataStruct();
        } else if ("stopNavi".equals(cmd) || "getHomeAndCompany".equals(cmd) || "getMapImage".equals(cmd)
                || "mapZoomIn".equals(cmd) || "mapZoomOut".equals(cmd)) {
            // stopNavi, getHomeAndCompany, getMapImage, mapZoomIn and mapZoomOut carry no
            // parameters and need no subclass.
            ds = new DataStruct();
        } else {
            // Unknown names, and null, give null, which BNaviProtocol.unpack treats as text that
            // is not a command.
            return null;
        }
        // The plain DataStruct has no name of its own, so mCmd is set here for every struct
        // returned.
        ds.mCmd = cmd;
        return ds;
    }
}
