package com.baidu.navi.transfer;

/**
 * Define the properties of the device, here is simplified according to its application scenario
 */

public class DeviceInfo {
	/**
	 * Plain mutable holder, with a new instance built for each device on every report.
	 */
	public String id;
	public String name;
	public String model;
}
