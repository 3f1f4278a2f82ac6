package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BNObserver;

/**
 * Map events: type 1 layer/state events (264 base POI, 265 POI background, 276 favourite, 277 POI
 * layer, with the MapItem), type 2 gestures (514 tap, 517 long press, with the MotionEvent).
 */
public interface BNMapObserver extends BNObserver {
}
