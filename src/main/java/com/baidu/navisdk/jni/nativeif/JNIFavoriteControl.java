/*
 * Declares native calls for a favorite-POI store: add, modify, remove, count and look up POIs by
 * type, index, ID or name. Each call takes an int handle first and passes data in or out through
 * Bundles.
 */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

import com.baidu.navisdk.model.datastruct.FavoritePoi;

import java.util.ArrayList;

public class JNIFavoriteControl {
    public native int addPOI(int handle, Bundle poiBundle);

    public native int modifyPOI(int handle, Bundle poiBundle);

    public native int removePOI(int handle, int poiId);

    public native int findIsPOIExist(int handle, Bundle queryBundle, Bundle resultBundle);

    public native int getPOICnt(int handle, int type, Bundle resultBundle);

    /**
     * An int[] lets native code write back a number that the caller reads after the call returns.
     */
    public native int getPOIByType(int handle, int type, ArrayList<FavoritePoi> poiList, int[] count);

    public native int getPOIByIdx(int handle, int type, int index, Bundle resultBundle);

    public native int getPOIByID(int handle, int poiId, Bundle resultBundle);

    public native int findPOIByName(int handle, Bundle queryBundle, Bundle resultBundle);

    public JNIFavoriteControl() {
        super();
    }
}
