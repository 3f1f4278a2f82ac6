/*
 * App-side actions a recognised voice command can run. Most return a boolean; myLoc returns text,
 * getPageType returns an int, and poiDataNotNew and showVoiceHelp return nothing.
 */
package com.baidu.navisdk.comapi.voicecommand;

/**
 * The app functions a recognised voice command can start.
 */
public interface APPVoiceFuncCallback {
    boolean exitAPP();

    boolean switchDayNightMode(int daymode);

    boolean onOtherVoiceFunc(int funcType, int operator, int index, int parameter);

    boolean onFullview();

    boolean goOffice();

    boolean goHome();

    String myLoc();

    boolean changeLocationMode(int mode);

    boolean washCar();

    boolean weather();

    boolean limitLine();

    void poiDataNotNew();

    int getPageType();

    boolean spaceSearch(String keywords);

    boolean nameSearch(String keywords);

    void showVoiceHelp();
}
