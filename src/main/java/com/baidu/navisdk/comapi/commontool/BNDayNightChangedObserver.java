package com.baidu.navisdk.comapi.commontool;

import com.baidu.navisdk.comapi.base.BNObserver;

/**
 * Day/night events sent by BNAutoDayNightHelper: type 1, event 2 day, 3 night.
 */
public interface BNDayNightChangedObserver extends BNObserver {
}
