/*
 * Drives the app through route guidance in a Robolectric runner on an 800×480 landscape screen,
 * asserting on the visible texts, the current page type, dialogs and toasts. Each test starts a
 * fresh app near Beijing through RoutePlanJobsTest's helpers, and most reach the route details of
 * 北京西站 by way of planToBeijingWest first. Time passes through AppDriver.idle, while the feedback
 * test also sleeps on the wall clock so the upload to a ReplacementServer can finish. closeApp
 * ends the app after every test, so no test depends on another's state.
 */
package com.baidu.navi.route;

import static com.baidu.navi.route.RoutePlanJobsTest.dialog;
import static com.baidu.navi.route.RoutePlanJobsTest.fix;
import static com.baidu.navi.route.RoutePlanJobsTest.tap;
import static com.baidu.navi.route.RoutePlanJobsTest.tapRow;
import static com.baidu.navi.route.RoutePlanJobsTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.ServerTestRunner;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.model.NaviHistoryModel;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/** Guidance (113) simulated and real, its quit dialog and route feedback, cruise (114) and street view. */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GuidanceJobsTest {

    /**
     * A fresh folder for each test; the feedback test roots its ReplacementServer here and reads
     * the stored feedback back from it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by planToBeijingWest or by the test itself before any of the helpers below read it.
     */
    private NaviActivity activity;
    private NaviFragmentManager pages;

    @After
    public void closeApp() {
        // Runs after every test, failed or not, so the next test's startInBeijing opens a new app.
        AppDriver.finish();
    }

    private String screen() {
        // Reads all texts of the whole window in one string, each text in brackets, which the
        // asserts match by prefix or substring.
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    /** From home through 49's history to the route details of 北京西站 (7.2 km from the fix). */
    private void planToBeijingWest() throws Exception {
        // The empty text leaves Beijing's data file empty; this route comes from the history, not
        // from a search.
        activity = RoutePlanJobsTest.startInBeijing("");
        pages = activity.getNaviFragmentManager();
        // Fixed-point coordinates, degrees times 1e5 as RoutePlanJobsTest.place computes them:
        // 116.32140 gives 11632140.
        GeoPoint station = new GeoPoint(11632140, 3989490);
        // The entry must exist before the history page opens, so that row 0 of its list is this
        // station.
        NaviHistoryModel.getInstance(activity).addNaviHistory(new RoutePlanNode(station, 5, "北京西站", null));
        tap(activity.findViewById(R.id.layout_home_iwantgo));
        tap(activity.findViewById(R.id.history_layout));
        tapRow((ListView) activity.findViewById(R.id.history_route_list), 0);
        // If the plan fails, the tests stop here instead of at a less clear assert on the guidance
        // page.
        assertEquals(52, pages.getCurrentFragmentType());
    }

    /** Simulated guidance: the car moves, the next point and what remains count down, arrival quits back to 52. */
    @Test
    public void simulatedGuidanceMovesAndArrives() throws Exception {
        planToBeijingWest();
        tap(activity.findViewById(R.id.rl_start_analog_navi));
        assertEquals(113, pages.getCurrentFragmentType());
        assertTrue(screen(), screen().startsWith("[7.2公里] [北京西站] [Quit] [7.2公里]"));

        // 300 s of simulated time moves the car from 7.2 km to 3.1 km left, both at the top of the
        // screen and in the remaining distance.
        AppDriver.idle(300000);
        assertTrue(screen(), screen().startsWith("[3.1公里] [北京西站] [Quit] [3.1公里]"));

        // A further 230 s reaches the station; the arrival dialog opens while the page is still
        // 113.
        AppDriver.idle(230000);
        View arrived = dialog();
        assertTrue(AppDriver.texts(arrived), AppDriver.texts(arrived).startsWith(
                "[" + activity.getString(R.string.nsdk_string_rg_navi_quit_arrived) + "]"));
        assertEquals(113, pages.getCurrentFragmentType());
        // Guidance quits to the details (52) only after this extra wait of 11 s.
        AppDriver.idle(11000);
        assertEquals(52, pages.getCurrentFragmentType());
    }

    /** Real guidance follows the fixes; back asks first: continue stays, quit goes home. */
    @Test
    public void realGuidanceFollowsFixesAndBackAsksToQuit() throws Exception {
        planToBeijingWest();
        tap(activity.findViewById(R.id.ll_start_navi));
        assertEquals(113, pages.getCurrentFragmentType());
        // The app's current location, after the app has converted the raw fix that startInBeijing
        // gave.
        LocData start = BNGeoLocateManager.getInstance().getCurLocation();
        // halfway, as the location service gives it (before the app's conversion)
        fix(activity, 116.39747 + (116.32140 - start.longitude) / 2, 39.90882 + (39.89490 - start.latitude) / 2, 15, 250);
        // Half of the 7.2 km route is left, as the halfway fix should give.
        assertTrue(screen(), screen().startsWith("[3.6公里] [北京西站]"));

        // Back does not leave guidance directly; it opens the quit dialog, which the idle lets
        // appear.
        activity.onBackPressed();
        AppDriver.idle(1000);
        tap(dialog().findViewById(R.id.bnav_rg_not_quit));
        assertEquals(113, pages.getCurrentFragmentType());
        activity.onBackPressed();
        AppDriver.idle(1000);
        tap(dialog().findViewById(R.id.bnav_rg_quit));
        // Quitting real guidance goes to the home page (258), not back to the details (52).
        assertEquals(258, pages.getCurrentFragmentType());
    }

    /** The menu's route comment form: nothing ticked is refused; ticked and typed, it reaches the server and guidance ends. */
    @Test
    public void routeFeedbackReachesServer() throws Exception {
        ReplacementServer server = ReplacementServer.start(folder.getRoot());
        planToBeijingWest();
        tap(activity.findViewById(R.id.rl_start_analog_navi));
        tap(activity.findViewById(R.id.bnav_rg_cp_menu));
        View form = dialog();
        tap(form.findViewById(R.id.bnav_rg_commit));
        // The form stays open after the refusal, so the same view is used again below.
        assertEquals(activity.getString(R.string.route_feedback_content_error), ShadowToast.getTextOfLatestToast());

        tap(form.findViewById(R.id.bnav_rg_rpc_detour_item));
        ((EditText) form.findViewById(R.id.bnav_rg_rpc_input)).setText("绕远了");
        tap(form.findViewById(R.id.bnav_rg_commit));
        // The server keeps each feedback in a file named after the device's CUID, under feedback/
        // in its root.
        File kept = new File(server.getRoot(), "feedback/" + SysOSAPI.getCuid() + ".txt");
        // At most 50 rounds of 100 ms sleep and 100 ms idle, stopping early once guidance has left
        // 113; the sleep gives the upload wall-clock time that idling the looper alone does not.
        for (int i = 0; i < 50 && pages.getCurrentFragmentType() == 113; i++) {
            Thread.sleep(100);
            AppDriver.idle(100);
        }
        // The whole file is compared, so a changed field order or an extra line fails the test.
        assertEquals("5\t1\t绕远了\t\n", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        assertEquals(52, pages.getCurrentFragmentType());
        assertFalse(form.isShown());
    }

    /** Cruise from CarLife's electronic dog: the fixes give the speed and the camera ahead from the data; back leaves. */
    @Test
    public void cruiseShowsSpeedAndCameraAhead() throws Exception {
        activity = RoutePlanJobsTest.startInBeijing("");
        pages = activity.getNaviFragmentManager();
        tap(activity.findViewById(R.id.layout_home_carlife));
        ((android.widget.GridView) activity.findViewById(R.id.carmode_cr_plungin_gridview)).performItemClick(null, 0, 0);
        AppDriver.idle(2000);
        assertEquals(114, pages.getCurrentFragmentType());

        // 16.7 m/s is about 60 km/h (16.7 × 3.6 = 60.1), the speed the screen then shows.
        fix(activity, 116.39747, 39.90882, 16.7f, 0);
        LocData car = BNGeoLocateManager.getInstance().getCurLocation();
        // a camera 300 m ahead (north) of the car, limit 60
        write(EngineData.provinceFile(1), "camera\t7\t" + car.longitude + "\t" + (car.latitude + 0.0027) + "\t1\t60\t131\n");
        // A second fix at the same spot is what the app handles with the camera data written after
        // the first one.
        fix(activity, 116.39747, 39.90882, 16.7f, 0);
        assertTrue(screen(), screen().contains("[60km/h  0  0m] [电子眼 300米 限速60]"));
        // Bearing 180 heads south, so the camera to the north is behind the car and is no longer
        // shown.
        fix(activity, 116.39747, 39.90882, 16.7f, 180);
        assertFalse(screen(), screen().contains("电子眼"));

        activity.onBackPressed();
        AppDriver.idle(1000);
        assertEquals(769, pages.getCurrentFragmentType());
    }

    /** Street view: the engine has no panoramas, so a place's detail (33) offers none and its street button does nothing. */
    @Test
    public void streetViewIsNotAvailable() throws Exception {
        // The Beijing data now holds the station as a place, so the search below finds it.
        activity = RoutePlanJobsTest.startInBeijing("poi\t1\t北京西站\t莲花池东路\t-\t116.32140\t39.89490\t5\t131\n");
        pages = activity.getNaviFragmentManager();
        tap(activity.findViewById(R.id.layout_home_search));
        EditText search = (EditText) activity.findViewById(R.id.et_search);
        search.setText("北京西站");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle(2000);
        ListView results = (ListView) activity.findViewById(R.id.lv_search_result);
        // getChildAt skips the header rows, so this is the first result's own row.
        tap(results.getChildAt(results.getHeaderViewsCount()).findViewById(R.id.poi_name_addr_layout));
        assertEquals(33, pages.getCurrentFragmentType());
        assertTrue(screen(), screen().contains("[Street view]"));

        View street = activity.findViewById(R.id.btn_street);
        // The button is shown but not clickable, and the forced click below must leave the page at
        // 33.
        assertFalse(street.isClickable());
        street.performClick();
        AppDriver.idle(1000);
        assertEquals(33, pages.getCurrentFragmentType());
    }
}
