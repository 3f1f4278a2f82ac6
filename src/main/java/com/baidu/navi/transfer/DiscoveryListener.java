package com.baidu.navi.transfer;

import java.util.List;

/**
 * Monitor device discovery related events
 */
public interface DiscoveryListener {

	/**
	 * Received a list of scanned devices
	 * @param deviceInfos list of devices scanned
	 */
	public void onDevicesFound(List<DeviceInfo> deviceInfos);

	/**
	 * Called when the AP state changes
	 * @param on AP on or off
	 */
	public void onApStateChanged(boolean on);

	/**
	 * Called when the server state changes
	 * @param on Whether the server is enabled
	 */
	public void onServerStateChanged(boolean on);
	
	/**
	 * Called when the discovery side resets. It carries no arguments, so listeners should re-query
	 * any state they need.
	 */
	public void onReset();
}
