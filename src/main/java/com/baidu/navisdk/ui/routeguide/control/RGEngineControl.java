package com.baidu.navisdk.ui.routeguide.control;

/**
 * Short name of {@link RGEngineControlProxy}.
 */
public class RGEngineControl {
	public static RGEngineControlProxy getInstance() {
		return RGEngineControlProxy.getInstance();
	}
}
