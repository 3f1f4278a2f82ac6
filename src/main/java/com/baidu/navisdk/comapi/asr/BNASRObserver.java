package com.baidu.navisdk.comapi.asr;

import com.baidu.navisdk.comapi.base.BNObserver;

/**
 * Speech recognition events sent by BNASRController.
 */
public interface BNASRObserver extends BNObserver {
}
