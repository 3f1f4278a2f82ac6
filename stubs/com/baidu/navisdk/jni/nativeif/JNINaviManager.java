/* Stand-in for the native navigation manager's Java face (JNINaviManager). */
package com.baidu.navisdk.jni.nativeif;

import com.baidu.navisdk.model.datastruct.EngineCommonConfig;

/**
 * One engine stack (handle 1). Sub-system handles are type + 1 for types 0 map, 1 guidance,
 * 2 search, 3 data manager, 4 favourite, 5 trajectory, 6 statistics, while the stack is up;
 * guidance (1) only after the guidance manager is up. Calls return 0 on success.
 */
public class JNINaviManager {
    private static int sStack = 0;
    private static boolean sGuidance = false;
    private static int sSearchNetMode = 0;
    private static int sStatisticsNetType = -1;

    public int initNaviManager(EngineCommonConfig config, int[] hStack) {
        initBaseManager(config, hStack);
        return initGuidanceManager(config, hStack);
    }

    public int initBaseManager(EngineCommonConfig config, int[] hStack) {
        sStack = 1;
        sSearchNetMode = config.mSearchNetMode;
        hStack[0] = sStack;
        return 0;
    }

    public int initGuidanceManager(EngineCommonConfig config, int[] hStack) {
        if (sStack == 0 || hStack[0] != sStack) {
            return -1;
        }
        sGuidance = true;
        return 0;
    }

    public int reloadNaviManager(int hStack, String path) {
        return hStack != 0 && hStack == sStack ? 0 : -1;
    }

    public int uninitNaviManager(int hStack) {
        if (hStack == 0 || hStack != sStack) {
            return -1;
        }
        sStack = 0;
        sGuidance = false;
        return 0;
    }

    public void uninitGuidanceManager(int hStack) {
        if (hStack == sStack) {
            sGuidance = false;
        }
    }

    public void uninitBaseManager(int hStack) {
        uninitNaviManager(hStack);
    }

    public void getSubSysHandle(int hStack, int sysType, int[] hHandle) {
        boolean up = hStack != 0 && hStack == sStack && sysType >= 0 && sysType <= 6;
        hHandle[0] = up && (sysType != 1 || sGuidance) ? sysType + 1 : 0;
    }

    public int reInitSearchEngine(int hStack, EngineCommonConfig config) {
        if (hStack == 0 || hStack != sStack) {
            return -1;
        }
        sSearchNetMode = config.mSearchNetMode;
        return 0;
    }

    public void initNaviStatistics(int networkType) {
        sStatisticsNetType = networkType;
    }

    public void uninitNaviStatistics() {
        sStatisticsNetType = -1;
    }
}
