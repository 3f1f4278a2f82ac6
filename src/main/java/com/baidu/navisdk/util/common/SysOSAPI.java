/*
 * Subclass that exposes one shared instance, so the parent's static members can also be reached
 * through getInstance().
 */
package com.baidu.navisdk.util.common;

/**
 * Instance face of {@link com.baidu.navisdk.util.SysOSAPI}.
 */
public class SysOSAPI extends com.baidu.navisdk.util.SysOSAPI {
	private static final SysOSAPI sInstance = new SysOSAPI();

	public static SysOSAPI getInstance() {
		return sInstance;
	}
}
