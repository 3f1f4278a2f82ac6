/*
 * Singleton that forwards guidance's map calls (reading and setting the map status, reading the
 * zoom level) to the BNMapController singleton. Callers never keep a controller reference of their
 * own. The instance is created when the class loads, so getInstance needs no lock.
 */
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comapi.map.mapstate;

/**
 * The map calls guidance makes, passed on to {@link BNMapController}.
 */
public class NMapControlProxy {
	private static final NMapControlProxy sInstance = new NMapControlProxy();

	public static NMapControlProxy getInstance() {
		return sInstance;
	}

	public MapStatus getMapStatus() {
		return BNMapController.getInstance().getMapStatus();
	}

	public void setMapStatus(MapStatus status, mapstate.MapAnimation animation) {
		BNMapController.getInstance().setMapStatus(status, animation);
	}

	public int getZoomLevel() {
		return BNMapController.getInstance().getZoomLevel();
	}
}
