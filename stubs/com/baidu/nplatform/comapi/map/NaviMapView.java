/* Stand-in for the map renderer's navigation map view (outside code). The one map view type the
 * SDK hands out; it is also a b.c, touch.c and MapRenderView for callers that use those names. */
package com.baidu.nplatform.comapi.map;

import android.content.Context;

public class NaviMapView extends com.baidu.nplatform.comapi.b.c {
    public NaviMapView(Context context) {
        super(context);
    }
}
