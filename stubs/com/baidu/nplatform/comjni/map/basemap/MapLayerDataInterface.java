/* Stand-in for the base-map engine's layer-data callback interface (engine Java face). */
package com.baidu.nplatform.comjni.map.basemap;

import android.os.Bundle;

/**
 * Answers the engine's request for the data of a layer, or null when it has none.
 */
public interface MapLayerDataInterface {
    Bundle ReqLayerData(int layerId);
}
