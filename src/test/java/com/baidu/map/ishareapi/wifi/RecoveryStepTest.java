package com.baidu.map.ishareapi.wifi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.baidu.map.ishareapi.wifi.control.recovery.WifiSettingStep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecoveryStepTest {

    @Test
    public void wifiStepPutsBackTheRememberedState() {
        Context ctx = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiSettingStep step = new WifiSettingStep();
        step.backup(ctx);
        wm.setWifiEnabled(false);
        assertFalse(wm.isWifiEnabled());
        step.recover();
        assertTrue(wm.isWifiEnabled());
    }
}
