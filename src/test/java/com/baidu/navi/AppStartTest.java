package com.baidu.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.baidu.navi.fragment.NaviFragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a device would (Application and launcher activity from the manifest), goes
 * through the launch page to the first screen, prints the texts each screen shows and saves a PNG
 * of it under target/start/. The README's start command runs this class.
 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppStartTest {

    @Test
    public void startsThroughDisclaimerToFirstBootHelp() throws Exception {
        NaviActivity activity = AppDriver.start();
        NaviFragmentManager manager = activity.getNaviFragmentManager();
        assertEquals(257, manager.getCurrentFragmentType());

        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertNotNull(disclaimer);
        assertTrue(disclaimer.isShowing());
        AppDriver.show("launch", activity.getWindow().getDecorView(), disclaimer.getWindow().getDecorView());

        AppDriver.clickText(disclaimer.getWindow().getDecorView(),
                activity.getString(com.baidu.navi.hd.R.string.alert_disclaimer_accept));
        AppDriver.waitWhileType(activity, 257);
        assertTrue(BaiduNaviApplication.getInstance().isNaviInited());
        assertEquals(263, manager.getCurrentFragmentType());
        AppDriver.show("first-screen", activity.getWindow().getDecorView(), null);
    }
}
