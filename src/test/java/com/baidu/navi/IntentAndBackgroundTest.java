/*
 * Covers how the launcher activity handles outside intents, the app going to the background, and
 * the power-key broadcast. The private startToHome mirrors AppDriver.startToHome but takes a
 * launch intent and returns the controller, so tests can deliver new intents and drive lifecycle
 * steps themselves. The name ordering runs goHomeLink, then openDownloadManager, then
 * serviceInBackground last, whose power-key quit kills the process. AppDriver.finish after each
 * test tears down whatever activity AppDriver started.
 */
package com.baidu.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.model.AddressSettingModel;

import java.io.FileOutputStream;

import org.junit.FixMethodOrder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** Intents from outside (download notice, widget link), going to the background, and the power key. */
@RunWith(ServerTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the quit (last) leaves the app's singletons torn down
public class IntentAndBackgroundTest {

    @After
    public void closeApp() {
        AppDriver.finish();
    }

    /**
     * The "OpenDownloadManager" extra with value "open" asks the activity to show page 97.
     */
    private static Intent openDownloads() {
        return new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class).putExtra("OpenDownloadManager", "open");
    }

    /** As AppDriver.startToHome, with the launch intent given and the controller kept. */
    private static ActivityController<NaviActivity> startToHome(Intent launch) {
        // Writing these two preferences before the activity is built means the launch page neither
        // shows the disclaimer nor goes to first-boot help.
        RuntimeEnvironment.getApplication().getSharedPreferences("navi_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("NAVI_SHOW_DISCLAIMER", false).putBoolean("SP_KEY_FIRST_BOOT", false).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<NaviActivity> controller = Robolectric.buildActivity(NaviActivity.class, launch).setup();
        AppDriver.idle(1000);
        AppDriver.waitWhileType(controller.get(), 257);
        return controller;
    }

    @Test
    public void openDownloadManagerExtraShowsOfflineDataPage() {
        ActivityController<NaviActivity> controller = startToHome(openDownloads());
        NaviFragmentManager manager = controller.get().getNaviFragmentManager();
        assertEquals(97, manager.getCurrentFragmentType());

        // the running app gets the same intent again: the page is not stacked twice
        int stack = manager.getBackStackSize();
        controller.newIntent(openDownloads());
        AppDriver.idle(500);
        assertEquals(97, manager.getCurrentFragmentType());
        assertEquals(stack, manager.getBackStackSize());

        // Going back from page 97 lands on page 258; a later intent must still reopen it.
        manager.back(null);
        AppDriver.idle(500);
        assertEquals(258, manager.getCurrentFragmentType());
        controller.newIntent(openDownloads());
        AppDriver.idle(500);
        assertEquals(97, manager.getCurrentFragmentType());
    }

    /** Every shown view of the tree lies inside the window (none is laid out past its edges). */
    private static void assertOnScreen(View view, View window) {
        // Hidden views and their whole subtrees are skipped.
        if (!view.isShown()) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Only the right and bottom edges are checked against the window size.
        assertTrue(view + " off the screen", at[0] + view.getWidth() <= window.getWidth()
                && at[1] + view.getHeight() <= window.getHeight());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertOnScreen(((ViewGroup) view).getChildAt(i), window);
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void goHomeLinkPlansRouteHomeOnlyWhenHomeIsSet() throws Exception {
        NaviActivity activity = AppDriver.startToHome();
        NaviFragmentManager manager = activity.getNaviFragmentManager();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        // A GPS fix is injected first, giving the route a starting point.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppDriver.idle(500);
        Intent goHome = new Intent("com.baidu.navi.action.START", Uri.parse("bdnavi://gohome"));
        assertEquals(NaviActivity.class.getName(),
                activity.getPackageManager().resolveActivity(goHome, 0).activityInfo.name);

        activity.onNewIntent(goHome);
        AppDriver.idle(1000);
        // With no home address saved, the link leaves the app on page 258.
        assertEquals(258, manager.getCurrentFragmentType());

        AddressSettingModel.setHomeAddress(activity, "home street", "home", 11650000, 3995000, null);
        // routes are planned offline: the common package and Beijing's data are there
        for (int province : new int[] {0, 1}) {
            // Empty files are enough; only their presence at these paths is needed.
            EngineData.provinceFile(province).getParentFile().mkdirs();
            new FileOutputStream(EngineData.provinceFile(province)).close();
        }
        activity.onNewIntent(new Intent("com.baidu.navi.action.START", Uri.parse("bdnavi://gohome")));
        AppDriver.idle(1000);
        // With home set and the data present, the same link opens page 52.
        assertEquals(52, manager.getCurrentFragmentType());
        // the route details page shows its route tabs and start button on the car's screen
        assertTrue(activity.findViewById(R.id.ll_route_outline).isShown());
        assertTrue(activity.findViewById(R.id.ll_start_navi).isShown());
        assertOnScreen(manager.getCurrentFragment().getView(), activity.getWindow().getDecorView());
    }

    /**
     * Runs last by name, since the quit it ends with kills the process.
     */
    @Test
    public void serviceInBackgroundAndPowerKeyQuits() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // before the engine is up (disclaimer still shown) going to the background starts nothing
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No preferences were written yet, so this activity stays on the launch page with the
        // disclaimer.
        ActivityController<NaviActivity> early = Robolectric.buildActivity(NaviActivity.class).setup();
        AppDriver.idle(500);
        early.pause().stop();
        assertNull(shadowApp.getNextStartedService());
        early.destroy();

        ActivityController<NaviActivity> controller = startToHome(null);
        NaviActivity activity = controller.get();
        // Each call removes one recorded service stop; the loop ends when none are left, so the
        // check after resume sees only the stop that the resume sends.
        while (shadowApp.getNextStoppedService() != null) {
            // drop the stops sent by the starts above
        }
        controller.pause().stop();
        // Going to the background with the engine up starts ForegroundService; coming back to the
        // foreground stops it.
        Intent started = shadowApp.getNextStartedService();
        assertEquals(ForegroundService.class.getName(), started.getComponent().getClassName());
        controller.restart().start().resume();
        assertEquals(ForegroundService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

        // The power-key broadcast both finishes the activity and kills this process.
        app.sendBroadcast(new Intent("android.wm.pwrkey.req"));
        AppDriver.idle(200);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
