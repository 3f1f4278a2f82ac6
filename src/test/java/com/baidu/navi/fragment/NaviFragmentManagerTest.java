/*
 * Tests the page stack through a running app. Before each test the app is started to home (258)
 * and its NaviFragmentManager is kept in a field. Tests push pages by type with showFragment, pop
 * them with back, backTo, removeFragment or the demo pages' buttons, then assert the current type,
 * the back-stack size and which fragment instance is on top. AppDriver.idle after a step lets
 * queued fragment transactions run before the asserts. The factory test builds a
 * NaviFragmentProvider directly and changes the global using mode between creations.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.carmode.CarModeCarlifeFragment;
import com.baidu.navi.fragment.carmode.CarModeHomeFragment;
import com.baidu.navi.fragment.carmode.CarModePoiDetailFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.fragment.PluginFuncCenterFragment;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.util.common.PreferenceHelper;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.baidu.navi.ServerTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The page stack (NaviFragmentManager) and its factory, driven from the running app. */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class NaviFragmentManagerTest {

    @After
    public void closeApp() {
        AppDriver.finish();
    }

    /**
     * Set by startApp before each test.
     */
    private NaviActivity activity;
    private NaviFragmentManager manager;

    @Before
    public void startApp() {
        activity = AppDriver.startToHome();
        manager = activity.getNaviFragmentManager();
    }

    private void tap(int id) {
        // The idle lets the click's page change land before the caller asserts.
        activity.findViewById(id).performClick();
        AppDriver.idle(1000);
    }

    /** Demo pages: "add one" counts, next goes 1 → 2 → 3 → 1, back (button or key) returns. */
    @Test
    public void demoPagesCountGoOnAndBack() {
        assertEquals(258, manager.getCurrentFragmentType());
        manager.showFragment(1, null);
        AppDriver.idle(1000);
        tap(R.id.add_one);
        tap(R.id.add_one);
        tap(R.id.add_one);
        // Three taps on add_one give a sum of 3.
        assertEquals("Sum = 3", ((TextView) activity.findViewById(R.id.main_tv)).getText().toString());

        // Each next pushes a new page, so after three taps the stack holds four pages below the
        // new page 1.
        tap(R.id.next);
        assertEquals(2, manager.getCurrentFragmentType());
        assertTrue(manager.getCurrentFragment() instanceof Demo2Fragment);
        tap(R.id.next);
        assertEquals(3, manager.getCurrentFragmentType());
        tap(R.id.next);
        assertEquals(1, manager.getCurrentFragmentType());
        assertEquals(4, manager.getBackStackSize()); // home, 1, 2, 3 below

        // The back button and the back key each pop one page: 3, then 2, then 1.
        tap(R.id.back);
        assertEquals(3, manager.getCurrentFragmentType());
        activity.onBackPressed();
        AppDriver.idle(1000);
        assertEquals(2, manager.getCurrentFragmentType());
        tap(R.id.back);
        assertEquals(1, manager.getCurrentFragmentType());
        assertEquals(1, manager.getBackStackSize());
        // The page that was covered is visible again once the pages above it are popped.
        assertTrue(manager.getCurrentFragment().isVisible());
    }

    /** backTo pops to the topmost page of a type or pushes one; removeFragment takes every page of a type out; unknown types show nothing. */
    @Test
    public void stackRules() {
        // Four pushes are made with no idle between them. The two references kept tell apart the
        // first page 3 and the second page 1.
        manager.showFragment(1, null);
        manager.showFragment(3, null);
        ContentFragment firstThree = manager.getCurrentFragment();
        manager.showFragment(1, null);
        ContentFragment secondOne = manager.getCurrentFragment();
        manager.showFragment(3, null);
        AppDriver.idle(1000);
        int base = 0; // home is the bottom page: the launch page left the stack when home showed
        assertEquals(base + 4, manager.getBackStackSize());

        Bundle bundle = new Bundle();
        // backTo stops at the topmost page 1 (the later one), popping only the 3 above it, so the
        // size goes from 4 to 3. That page receives this very Bundle instance.
        manager.backTo(1, bundle);
        AppDriver.idle(1000);
        assertSame(secondOne, manager.getCurrentFragment());
        assertSame(bundle, secondOne.getShowBundle());
        assertEquals(base + 3, manager.getBackStackSize());
        assertTrue(secondOne.isVisible());

        // Removes the buried first page 3 without touching the top, so the size goes from 3 to 2.
        manager.removeFragment(3);
        AppDriver.idle(1000);
        assertSame(secondOne, manager.getCurrentFragment());
        assertEquals(base + 2, manager.getBackStackSize());
        // Either the fragment's removal is still in progress or it is already gone.
        assertTrue(firstThree.isRemoving() || !firstThree.isAdded());

        // Both remaining type-1 pages go, including the current one, so only home is left.
        manager.removeFragment(1);
        AppDriver.idle(1000);
        assertEquals(258, manager.getCurrentFragmentType());
        assertEquals(base, manager.getBackStackSize());

        // With no type 2 on the stack, backTo pushes a new one.
        manager.backTo(2, null);
        AppDriver.idle(1000);
        assertEquals(2, manager.getCurrentFragmentType());
        manager.back(null);
        AppDriver.idle(1000);
        assertEquals(258, manager.getCurrentFragmentType());
        assertTrue(manager.getCurrentFragment().isVisible());
        manager.showFragment(12345, null);
        // The check runs without an idle, and the current page is still home after the unknown
        // type.
        assertEquals(258, manager.getCurrentFragmentType());
    }

    /** The factory gives car-mode pages unless the using mode is map mode; plugin types go to the plugin factory. */
    @Test
    public void factoryFollowsUsingMode() {
        NaviFragmentProvider provider = new NaviFragmentProvider();
        // The same provider gives different classes once the mode changes, so the mode is read on
        // each createFragment call.
        BNSettingManager.setCurrentUsingMode(1);
        assertTrue(provider.createFragment(258) instanceof MapHomeFragment);
        assertTrue(provider.createFragment(33) instanceof PoiDetailFragment);
        assertTrue(provider.createFragment(769) instanceof PluginFuncCenterFragment);

        BNSettingManager.setCurrentUsingMode(2);
        assertTrue(provider.createFragment(258) instanceof CarModeHomeFragment);
        assertTrue(provider.createFragment(33) instanceof CarModePoiDetailFragment);
        assertTrue(provider.createFragment(769) instanceof CarModeCarlifeFragment);
        // Type 772 has no page in car mode, so the provider returns null.
        assertNull(provider.createFragment(772));
    }
}
