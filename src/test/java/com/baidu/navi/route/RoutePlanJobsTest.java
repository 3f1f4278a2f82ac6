/*
 * Starts the navigation app in Robolectric near Beijing and walks the pages of route planning by
 * simulated taps, asserting on page types, screen texts, stored history and the planner's model.
 * The static helpers (startInBeijing, write, fix, tap, tapText, tapRow, dialog) are shared with
 * GuidanceJobsTest: startInBeijing resets the planner and guider singletons and the system
 * location manager, starts the app, writes the province data files and gives a first GPS fix.
 * Every tap clears the app's double-tap guard before clicking and then idles the looper, so steps
 * can follow each other without wall-clock gaps. closeApp ends the app after each test.
 */
package com.baidu.navi.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.NaviHistoryModel;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.touch.MapRenderView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.baidu.navi.ServerTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** I want to go (49), route plan (50) with the node picker (51), route details (52) and the driving reference (53). */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class RoutePlanJobsTest {

    /**
     * Assigned by start or startInBeijing in each test; the screen and histories helpers read it.
     */
    private NaviActivity activity;
    private NaviFragmentManager pages;

    @After
    public void closeApp() {
        // Runs after every test so the next startInBeijing begins with a new app.
        AppDriver.finish();
    }

    /** Starts the app with Beijing's data (province 1) and the common package, and a GPS fix in Beijing. */
    static NaviActivity startInBeijing(String beijingData) throws Exception {
        // a new process: no planner (its preference) nor guidance left from an earlier test
        ReflectionHelpers.setStaticField(BNRoutePlaner.class, "sInstance", null);
        // Cleared like the planner so getInstance builds new ones in this app instead of keeping
        // an earlier test's state.
        ReflectionHelpers.setStaticField(BNRouteGuider.class, "sInstance", null);
        // Clears the system location manager, so the fix below reaches the new app's listener.
        BNSysLocationManager.destory();
        NaviActivity activity = AppDriver.startToHome();
        // as on a device, the app's own task is the running one (the code's toasts check it)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = activity.getComponentName();
        // Makes this activity's task the only running one that the ActivityManager shadow reports.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Both files are written after the app has started, and province 0 always gets an empty
        // file; callers give only Beijing's text.
        write(EngineData.provinceFile(0), "");
        write(EngineData.provinceFile(1), beijingData);
        // A raw fix at rest (speed 0, bearing 0); the app reports its own converted position from
        // it, which tests read back through BNGeoLocateManager.
        fix(activity, 116.39747, 39.90882, 0, 0);
        return activity;
    }

    static void write(File file, String text) throws Exception {
        // Creates missing folders; the file is overwritten, not appended, so each call sets the
        // whole content.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /** A GPS fix (degrees, m/s, degrees from north) as the device's location service gives it. */
    static void fix(Context context, double lon, double lat, float speed, float bearing) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setSpeed(speed);
        fix.setBearing(bearing);
        // Accuracy of 5 m for every fix, with the current wall-clock time as its time.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Lets the app take the fix on the main looper before the caller asserts on the screen.
        AppDriver.idle(1000);
    }

    /** A user's tap, further apart from the last one than the app's double-tap guard (wall clock, 500 ms). */
    static void tap(View view) {
        // Without this reset a second tap within 500 ms of wall-clock time would be ignored by the
        // app.
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        // performClick returns false when the view has no click listener, so a tap on the wrong
        // view fails here.
        assertTrue(view.performClick());
        AppDriver.idle(2000);
    }

    static void tapText(View root, String text) {
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        // Fails with the text as message when no view in root shows it.
        assertTrue(text, AppDriver.clickText(root, text));
        AppDriver.idle(2000);
    }

    /** Taps the row of the list's adapter item (header rows come first in the list). */
    static void tapRow(ListView list, int item) {
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        // Example: with one header row, item 0 is list position 1.
        int position = list.getHeaderViewsCount() + item;
        // The row view is built fresh from the adapter, so this works even for rows not laid out
        // on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        // Waits 3 s, one more than tap, since a row click often starts a route plan.
        AppDriver.idle(3000);
    }

    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when no dialog was ever opened, or when the latest one was already closed.
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private String screen() {
        // All texts of the window in brackets, in one string that asserts search with contains or
        // startsWith.
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    private void start() throws Exception {
        // Beijing's data holds 北京西站 as a place, which the searches need.
        activity = startInBeijing("poi\t1\t北京西站\t莲花池东路\t-\t116.32140\t39.89490\t5\t131\n");
        pages = activity.getNaviFragmentManager();
    }

    private static RoutePlanNode place(String name, double lon, double lat) {
        // Degrees become fixed-point integers by times 1e5 and rounding: 116.32140 gives 11632140
        // and 39.89490 gives 3989490.
        return new RoutePlanNode(new GeoPoint((int) Math.round(lon * 1e5), (int) Math.round(lat * 1e5)), 5, name, null);
    }

    /** 49: the history lists (304), a long press deletes, a row plans from here to it; home asks to be set, then goes home; the trip home is a history row in 304, and after a restart in 50 and 51. */
    @Test
    public void iWantGoListsHistoryPlansAndGoesHome() throws Exception {
        // Dropped so getInstance builds a new history model for this app.
        ReflectionHelpers.setStaticField(NaviHistoryModel.class, "sInstance", null);
        start();
        NaviHistoryModel.getInstance(activity).addNaviHistory(place("北京西站", 116.32140, 39.89490));
        NaviHistoryModel.getInstance(activity).addNaviHistory(place("天坛", 116.41070, 39.88220));
        tap(activity.findViewById(R.id.layout_home_iwantgo));
        assertEquals(49, pages.getCurrentFragmentType());

        tap(activity.findViewById(R.id.history_layout));
        ListView history = (ListView) activity.findViewById(R.id.history_route_list);
        // The entry added last, 天坛, is listed first.
        assertTrue(screen(), screen().contains("[天坛] [北京西站]"));
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        // The long click goes straight to the list's listener, at position 0 with no view; the
        // guard is reset by hand as tap would.
        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        tapText(dialog(), activity.getString(R.string.alert_confirm));
        // After confirming, only 北京西站 is left, so row 0 below plans to it.
        assertFalse(screen(), screen().contains("天坛"));

        tapRow(history, 0);
        assertEquals(52, pages.getCurrentFragmentType());
        assertTrue(screen(), screen().contains("[7.2公里]"));

        // Returns from the details to 49 without a tap; the idle lets the page show.
        pages.backTo(49, null);
        AppDriver.idle(2000);
        tap(activity.findViewById(R.id.home_layout));
        // With no home set, the home button opens a dialog whose setting choice leads to the node
        // picker.
        tapText(dialog(), activity.getString(R.string.alert_setting));
        assertEquals(51, pages.getCurrentFragmentType());
        // The picker was opened with action 4 in its bundle, the value this path sets.
        assertEquals(4, pages.getCurrentFragment().getShowBundle().getInt("select_point_action"));
        tap(activity.findViewById(R.id.my_place));
        assertEquals(49, pages.getCurrentFragmentType());
        // Home is set to the app's last valid location, the converted first fix.
        GeoPoint here = BNGeoLocateManager.getInstance().getLastValidLocation();
        assertEquals(here, AddressSettingModel.getHomeAddrNode(activity).mGeoPoint);

        tap(activity.findViewById(R.id.home_layout));
        // Once home is set, the same button plans at once and goes to the details.
        assertEquals(52, pages.getCurrentFragmentType());

        // the trip home is a history row (304) that plans it again
        pages.backTo(49, null);
        AppDriver.idle(2000);
        tap(activity.findViewById(R.id.history_layout));
        // The newest history entry is row 0, the trip home with its point at here.
        assertEquals(here, histories().get(0).mGeoPoint);
        assertTrue(screen(), screen().contains("[" + histories().get(0).mName + "] [北京西站]"));
        tapRow((ListView) activity.findViewById(R.id.history_route_list), 0);
        assertEquals(52, pages.getCurrentFragmentType());

        // after a restart the route plan (50) and its node picker (51) list it too
        ReflectionHelpers.setStaticField(NaviHistoryModel.class, "sInstance", null);
        activity = startInBeijing("poi\t1\t北京西站\t莲花池东路\t-\t116.32140\t39.89490\t5\t131\n");
        pages = activity.getNaviFragmentManager();
        tap(activity.findViewById(R.id.layout_home_route));
        ListView nodes = (ListView) activity.findViewById(R.id.drag_sort_list_1);
        // Row 1 of the node list opens the node picker (51), whose history row 0 is then taken.
        tapRow(nodes, 1);
        tapRow((ListView) activity.findViewById(R.id.route_plan_history_lv), 0);
        assertEquals(50, pages.getCurrentFragmentType());
        // The trip home is now in the node list, between the remove buttons, with the stop still
        // empty.
        assertTrue(screen(), screen().contains("[Remove] [" + histories().get(0).mName + "] [Remove] [Add stop]"));
        tapRow((ListView) activity.findViewById(R.id.history_route_list), 0);
        assertEquals(52, pages.getCurrentFragmentType());
    }

    /** 50 with 51: the end from the history, a stop from the favourites (88), plan to 52; the history clears. */
    @Test
    public void routePlanPicksNodesPlansAndClearsHistory() throws Exception {
        start();
        NaviHistoryModel.getInstance(activity).addNaviHistory(place("北京西站", 116.32140, 39.89490));
        SearchPoi temple = new SearchPoi();
        temple.mName = "天坛";
        temple.mAddress = "天坛路";
        temple.mViewPoint = temple.mGuidePoint = new GeoPoint(11641070, 3988220);
        BNFavoriteManager.getInstance().addFavorite(temple);
        tap(activity.findViewById(R.id.layout_home_route));
        assertEquals(50, pages.getCurrentFragmentType());
        ListView nodes = (ListView) activity.findViewById(R.id.drag_sort_list_1);

        // Row 1 of the nodes opens the picker (51), and history row 0 sets 北京西站 there.
        tapRow(nodes, 1);
        assertEquals(51, pages.getCurrentFragmentType());
        tapRow((ListView) activity.findViewById(R.id.route_plan_history_lv), 0);
        assertEquals(50, pages.getCurrentFragmentType());

        // Adding a stop inserts a row, so row 1 now is the new stop, filled from the favourites.
        tap(activity.findViewById(R.id.iv_route_plan_add_btn));
        tapRow(nodes, 1);
        tap(activity.findViewById(R.id.favourite_place));
        assertEquals(88, pages.getCurrentFragmentType());
        tapRow((ListView) activity.findViewById(R.id.ls_favorite_pick), 0);
        assertEquals(50, pages.getCurrentFragmentType());
        assertTrue(screen(), screen().contains("[天坛] [Remove] [北京西站] [Remove] [Add stop]"));

        tap(activity.findViewById(R.id.ll_route_plan));
        assertEquals(52, pages.getCurrentFragmentType());
        // With the stop at 天坛 the route is longer than the 7.2 km direct route.
        assertTrue(screen(), screen().contains("[10.9公里]"));
        // The ternary makes an empty history fail as a null mismatch rather than an index error.
        assertEquals("北京西站", NaviHistoryModel.getInstance(activity).getNaviHistories(new ArrayList<RoutePlanNode>(), 10) > 0
                ? histories().get(0).mName : null);

        // Back from the details leads to the page with the history list and its clear row.
        pages.back(null);
        AppDriver.idle(2000);
        // The parent of the clear text is tapped; tap asserts that it handles the click.
        tap((View) activity.findViewById(R.id.btn_clear_history_desc).getParent());
        assertEquals(0, histories().size());
        // Even with no history the list's adapter still has exactly one row.
        assertEquals(0, ((ListView) activity.findViewById(R.id.history_route_list)).getAdapter().getCount() - 1);
    }

    /** 50 with 51 from cleared nodes: the start from my place, the end from a search (34, then the result's go button), a stop from the map (18), plan to 52. */
    @Test
    public void routePlanPicksFromMyPlaceSearchAndMap() throws Exception {
        start();
        tap(activity.findViewById(R.id.layout_home_route));
        // Clears all nodes, so row 0 below is the start and row 1 the end.
        tap(activity.findViewById(R.id.btn_clear_route));
        ListView nodes = (ListView) activity.findViewById(R.id.drag_sort_list_1);
        tapRow(nodes, 0);
        tap(activity.findViewById(R.id.my_place));
        assertEquals(50, pages.getCurrentFragmentType());
        tapRow(nodes, 1);
        tap(activity.findViewById(R.id.et_search));
        assertEquals(34, pages.getCurrentFragmentType());
        EditText search = (EditText) activity.findViewById(R.id.et_search);
        search.setText("北京西站");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle(2000);
        ListView results = (ListView) activity.findViewById(R.id.lv_search_result);
        // The go button of the first search result sets it as the end and returns to 50.
        tap(results.getChildAt(results.getHeaderViewsCount()).findViewById(R.id.btn_poi_gonavi));
        assertEquals(50, pages.getCurrentFragmentType());

        tap(activity.findViewById(R.id.iv_route_plan_add_btn));
        tapRow(nodes, 1);
        tap(activity.findViewById(R.id.map_place));
        assertEquals(18, pages.getCurrentFragmentType());
        View map = mapView(activity.getWindow().getDecorView());
        long now = SystemClock.uptimeMillis();
        // Both events carry down time now and event time now + 50 ms at the same point, centred
        // and one third down, so the map takes a short tap there.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, action, map.getWidth() / 2, map.getHeight() / 3, 0));
        }
        AppDriver.idle(1000);
        // right_content confirms the point picked on the map and returns to 50.
        tap(activity.findViewById(R.id.right_content));
        assertEquals(50, pages.getCurrentFragmentType());
        assertTrue(screen(), screen().contains("[北京西站] [Remove] [Add stop]"));

        // the preference touched on its row is stored and planned with
        tap(activity.findViewById(R.id.title_bar).findViewById(R.id.right_content));
        // Touches the row showing this text; the planner should then store preference 16.
        AppDriver.touch(AppDriver.find(activity.findViewById(R.id.preference_list), "不走高速"));
        tap(activity.findViewById(R.id.iv_close_preference));
        assertEquals(16, BNRoutePlaner.getInstance().getCalcPreference());
        tap(activity.findViewById(R.id.ll_route_plan));
        assertEquals(52, pages.getCurrentFragmentType());
        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        // Start, stop and end, in that order: my place first, the station last.
        assertEquals(3, model.getRouteInput().size());
        assertEquals("我的位置", model.getRouteInput().get(0).mName);
        assertEquals("北京西站", model.getRouteInput().get(2).mName);
    }

    /** The map (18) still picks a point after the app went to the background and came back. */
    @Test
    public void mapPicksAfterTheAppComesBack() throws Exception {
        start();
        tap(activity.findViewById(R.id.layout_home_route));
        tapRow((ListView) activity.findViewById(R.id.drag_sort_list_1), 1);
        tap(activity.findViewById(R.id.map_place));
        assertEquals(18, pages.getCurrentFragmentType());
        // The activity controller kept in AppDriver's static field current drives the lifecycle
        // directly.
        ActivityController<?> app = ReflectionHelpers.getStaticField(AppDriver.class, "current");
        app.pause().stop();
        // The app comes back through restart, start and resume, as after returning from the
        // background.
        app.restart().start().resume();
        AppDriver.idle(1000);

        View map = mapView(activity.getWindow().getDecorView());
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, action, map.getWidth() / 2, map.getHeight() / 3, 0));
        }
        AppDriver.idle(1000);
        tap(activity.findViewById(R.id.right_content));
        assertEquals(50, pages.getCurrentFragmentType());
    }

    private static View mapView(View view) {
        if (view instanceof MapRenderView) {
            return view;
        }
        // A view that is not a group has no children, so the loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = mapView(((ViewGroup) view).getChildAt(i));
            // Depth first: the first MapRenderView found in child order wins, and null means there
            // is none.
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ArrayList<RoutePlanNode> histories() {
        ArrayList<RoutePlanNode> list = new ArrayList<RoutePlanNode>();
        // Reads at most 10 entries, newest first.
        NaviHistoryModel.getInstance(activity).getNaviHistories(list, 10);
        return list;
    }

    /** 52: two preferences give two routes, a tap switches, the turn list, start; 53 from a favourite's guide button, whose start guides to it. */
    @Test
    public void routeDetailsSwitchRoutesListTurnsAndStart() throws Exception {
        start();
        NaviHistoryModel.getInstance(activity).addNaviHistory(place("北京西站", 116.32140, 39.89490));
        tap(activity.findViewById(R.id.layout_home_iwantgo));
        tap(activity.findViewById(R.id.history_layout));
        tapRow((ListView) activity.findViewById(R.id.history_route_list), 0);
        assertEquals(52, pages.getCurrentFragmentType());

        tap(activity.findViewById(R.id.right_imageview));
        ListView preferences = (ListView) activity.findViewById(R.id.lv_calc_preference);
        // finger touches on the rows' names
        AppDriver.touch(preferences.getChildAt(1).findViewById(R.id.tv_preference));
        AppDriver.touch(preferences.getChildAt(3).findViewById(R.id.tv_preference));
        tap(activity.findViewById(R.id.iv_close_preference));
        // Both routes are listed, each with its time and length, the first one marked by ▲.
        assertTrue(screen(), screen().contains("[7分钟] [7.2公里] [▲] [11分钟] [7.2公里]"));

        ViewGroup outline = (ViewGroup) activity.findViewById(R.id.ll_route_outline);
        View second = outline.getChildAt(1);
        // A touch down and up inside the second route's own coordinates selects it.
        second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        AppDriver.idle(1000);
        // The ▲ in the now selected second route opens its turn list, which ends at the station.
        tapText(second, "\u25B2");
        assertTrue(screen(), screen().contains("[北京西站  7.2公里]"));
        RoutePlanModel model = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        // The planner's mode after the switch, and it is kept when guidance starts.
        assertEquals(16, model.getRoutePlanMode());

        tap(activity.findViewById(R.id.ll_start_navi));
        assertEquals(113, pages.getCurrentFragmentType());
        assertEquals(16, model.getRoutePlanMode());

        SearchPoi temple = new SearchPoi();
        temple.mName = "天坛";
        temple.mViewPoint = temple.mGuidePoint = new GeoPoint(11641070, 3988220);
        BNFavoriteManager.getInstance().addFavorite(temple);
        pages.backTo(258, null);
        AppDriver.idle(2000);
        tap(activity.findViewById(R.id.layout_home_iwantgo));
        tap(activity.findViewById(R.id.favorite_layout));
        ListView favourites = (ListView) activity.findViewById(R.id.ls_favorite_pick);
        // The first favourite's row built from the adapter; its guide button leads to 53.
        View row = favourites.getAdapter().getView(favourites.getHeaderViewsCount(), null, favourites);
        tap(row.findViewById(R.id.ll_fav_guide));
        assertEquals(53, pages.getCurrentFragmentType());
        // The driving reference shows the place and its whole distance and time.
        assertTrue(screen(), screen().contains("[天坛] [全程3.2公里 约3分钟]"));
        tap(activity.findViewById(R.id.ll_start_navi));
        assertEquals(113, pages.getCurrentFragmentType());
        assertTrue(screen(), screen().startsWith("[3.2公里] [天坛]"));
    }

    /** 52: planned again with another preference, it counts down once more and then starts the guidance by itself. */
    @Test
    public void routeDetailsCountDownStartsGuidanceAfterPreferenceChange() throws Exception {
        start();
        NaviHistoryModel.getInstance(activity).addNaviHistory(place("北京西站", 116.32140, 39.89490));
        tap(activity.findViewById(R.id.layout_home_iwantgo));
        tap(activity.findViewById(R.id.history_layout));
        tapRow((ListView) activity.findViewById(R.id.history_route_list), 0);
        assertEquals(52, pages.getCurrentFragmentType());

        tap(activity.findViewById(R.id.right_imageview));
        ListView preferences = (ListView) activity.findViewById(R.id.lv_calc_preference);
        // Only one preference changes this time; the details then plan again and count down.
        AppDriver.touch(preferences.getChildAt(1).findViewById(R.id.tv_preference));
        tap(activity.findViewById(R.id.iv_close_preference));
        assertEquals(52, pages.getCurrentFragmentType());
        // the count-down is ten seconds of the wall clock
        for (int i = 0; i < 30 && pages.getCurrentFragmentType() == 52; i++) {
            Thread.sleep(500);
            AppDriver.idle(100);
        }
        assertEquals(113, pages.getCurrentFragmentType());
    }

    /** No plan with one node (a toast) or with a place whose province has no data (the download offer, then 97). */
    @Test
    public void planFailsWithOneNodeOrWithoutData() throws Exception {
        start();
        // A place in Shanghai, outside province 1, the only province given data.
        NaviHistoryModel.getInstance(activity).addNaviHistory(place("外滩", 121.49050, 31.24160));
        tap(activity.findViewById(R.id.layout_home_route));
        tap(activity.findViewById(R.id.btn_clear_route));
        // With all nodes cleared, planning is refused with a toast and the page stays at 50.
        tap(activity.findViewById(R.id.ll_route_plan));
        assertEquals(activity.getString(R.string.route_plan_toast_route_node_not_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(50, pages.getCurrentFragmentType());

        // Picking this history row starts a plan, which stops at the download offer.
        tapRow((ListView) activity.findViewById(R.id.history_route_list), 0);
        assertEquals(50, pages.getCurrentFragmentType());
        View offer = dialog();
        assertTrue(AppDriver.texts(offer), AppDriver.texts(offer).contains(activity.getString(R.string.nsdk_string_od_alert_map_data_download)));
        tapText(offer, activity.getString(R.string.nsdk_string_common_alert_download));
        // The offer's download button opens page 97.
        assertEquals(97, pages.getCurrentFragmentType());
    }
}
