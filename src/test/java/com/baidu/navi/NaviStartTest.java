package com.baidu.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.navi.fragment.Demo1Fragment;
import com.baidu.navi.fragment.LaunchFragment;
import com.baidu.navi.fragment.NaviFragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** The app starts: Application, NaviActivity, and the launch page (257) on the page stack. */
@RunWith(RobolectricTestRunner.class)
public class NaviStartTest {

    @Test
    public void launchPageIsShownFirst() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaiduNaviApplication);
        NaviActivity activity = Robolectric.buildActivity(NaviActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        NaviFragmentManager manager = activity.getNaviFragmentManager();
        assertNotNull(manager);
        assertEquals(257, manager.getCurrentFragmentType());
        assertTrue(manager.getCurrentFragment() instanceof LaunchFragment);
        assertTrue(manager.getCurrentFragment().isAdded());
        // car mode is forced at every start
        assertTrue(!NaviFragmentManager.isMapMode());
    }

    @Test
    public void pagesStackAndGoBack() {
        NaviActivity activity = Robolectric.buildActivity(NaviActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        NaviFragmentManager manager = activity.getNaviFragmentManager();

        manager.showFragment(1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, manager.getCurrentFragmentType());
        assertTrue(manager.getCurrentFragment() instanceof Demo1Fragment);
        assertEquals(1, manager.getBackStackSize());

        manager.back(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(257, manager.getCurrentFragmentType());
        assertEquals(0, manager.getBackStackSize());
    }
}
