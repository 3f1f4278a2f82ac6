/* Stand-in for the base-map engine's callback holder (engine Java face). */
package com.baidu.nplatform.comjni.map.basemap;

import android.os.Bundle;
import android.util.SparseArray;

/**
 * Holds the layer-data listener registered for each map handle; JNIBaseMap asks it for layer data.
 */
public class BaseMapCallback {
    private static final SparseArray<MapLayerDataInterface> sListeners = new SparseArray<MapLayerDataInterface>();

    public boolean SetMapCallback(int handle, MapLayerDataInterface listener) {
        synchronized (sListeners) {
            sListeners.put(handle, listener);
        }
        return true;
    }

    static Bundle requestLayerData(int handle, int layerId) {
        MapLayerDataInterface l;
        synchronized (sListeners) {
            l = sListeners.get(handle);
        }
        return l == null ? null : l.ReqLayerData(layerId);
    }
}
