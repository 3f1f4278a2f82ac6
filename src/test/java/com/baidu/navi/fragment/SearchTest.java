package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.ServerTestRunner;
import com.baidu.navi.core.PoiController;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.voicecommand.APPVoiceFuncCallback;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.db.model.SearchNameHistroyModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.touch.MapRenderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ReplacementServer;

/** Search and places from the car-mode home, on province data files the test writes. */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class SearchTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private NaviActivity activity;
    private NaviFragmentManager manager;

    /** Writes a province's data file (tab-separated records) into the app's offline-data folder. */
    static void province(int id, String... records) throws Exception {
        File file = EngineData.provinceFile(id);
        file.getParentFile().mkdirs();
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        for (String record : records) {
            out.write(record.replace('|', '\t') + "\n");
        }
        out.close();
    }

    /** Starts to home with Beijing and Shanghai data, located at Tiananmen. */
    private void start() throws Exception {
        // a new process: no district picked, no search history held
        ReflectionHelpers.setStaticField(GeoLocateModel.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SearchNameHistroyModel.class, "sInstance", null);
        activity = AppDriver.startToHome();
        ReflectionHelpers.setField(PoiController.getInstance(), "context", activity.getApplicationContext());
        manager = activity.getNaviFragmentManager();
        // as on a device, the app's own task is the running one (the code's toasts check it)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        province(0);
        province(1, "poi|11|王府井百货|王府井大街255号|010-65126677|116.41070|39.91470|800|131",
                "poi|12|王府饭店|金鱼胡同8号|010-65128899|116.41300|39.91600|600|131",
                "poi|13|天安门|东长安街|-|116.39750|39.90870|700|131",
                "poi|14|全聚德|前门大街30号|010-67011379|116.40400|39.89900|500|131",
                "poi|15|加油站|建国门内大街|-|116.43000|39.90800|100|131",
                "poi|16|东来顺|王府井大街198号|-|116.41100|39.91300|500|131",
                "poi|17|香山饭店|香山公园内|-|116.19000|39.99000|500|131",
                "camera|21|116.40000|39.90900|1|60|131");
        province(9, "poi|31|外滩|中山东一路|-|121.49000|31.24000|700|203");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppDriver.idle(500);
    }

    private String screen() {
        return AppDriver.texts(activity.getWindow().getDecorView());
    }

    private int tap(View view) {
        assertTrue(view + " is shown", view != null && view.isShown());
        // a user's taps are further apart than the double-tap guard (wall clock, 500 ms)
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        view.performClick();
        AppDriver.idle(1000);
        return manager.getCurrentFragmentType();
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
        AppDriver.idle(1000);
    }

    /** Taps the shown list row that shows this text (as a list item, the way a row is tapped). */
    static boolean clickRow(View view, String text) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (AppDriver.texts(row).contains("[" + text + "]")) {
                    int position = list.getPositionForView(row);
                    boolean done = list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    AppDriver.idle(1000);
                    return done;
                }
            }
        }
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickRow(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the shown text: the nearest view that takes a tap, from the text view up. */
    private int tapText(String text) {
        View view = AppDriver.find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return tap(view);
    }

    private void back() {
        manager.back(null);
        AppDriver.idle(1000);
    }

    /** Job 1: suggestions from the data and the history, a name search, the nearby row, a catalogue cell. */
    @Test
    public void searchByName() throws Exception {
        start();
        assertEquals(34, tap(activity.findViewById(R.id.layout_home_search)));
        type("王府");
        assertTrue(screen(), screen().contains("[附近的王府] [王府井百货] [Fill] [王府饭店] [Fill]"));
        ((EditText) activity.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle(1000);
        assertEquals(35, manager.getCurrentFragmentType());
        AppDriver.show("search-result", activity.getWindow().getDecorView(), null);
        assertTrue(screen(), screen().matches(".*\\[1\\] \\[王府井百货\\] \\[王府井大街255号\\] \\[\\d+m\\] \\[Go\\] "
                + "\\[2\\] \\[王府饭店\\] \\[金鱼胡同8号\\] \\[1\\.\\dkm\\].*"));

        back();
        type("");
        assertTrue(screen(), screen().contains("[王府]"));
        type("王");
        assertTrue(screen(), screen().contains("[附近的王] [王府] [Fill] [王府井百货] [Fill] [王府饭店] [Fill]"));
        // a finger on a row's Fill puts its suggestion in the box; a finger on the row opens its results
        AppDriver.touch(((View) AppDriver.find(activity.getWindow().getDecorView(), "王府").getParent()).findViewById(R.id.btn_fill));
        assertEquals("王府", ((EditText) activity.findViewById(R.id.et_search)).getText().toString());
        AppDriver.touch(AppDriver.find(activity.getWindow().getDecorView(), "王府饭店"));
        assertEquals(35, manager.getCurrentFragmentType());
        back();
        type("王");
        assertTrue(clickRow(activity.getWindow().getDecorView(), "附近的王"));
        assertEquals(35, manager.getCurrentFragmentType());
        assertTrue(screen(), screen().contains("[王府井百货]"));

        back();
        type("");
        assertTrue(AppDriver.clickText(activity.getWindow().getDecorView(), "Food"));
        AppDriver.idle(1000);
        assertEquals(35, manager.getCurrentFragmentType());
        assertTrue(screen(), screen().contains("[Food] [1] [东来顺]"));
    }

    /** Job 2: more categories (38) from the search page; a category lists its places within 5 km, nearest first. */
    @Test
    public void nearbyByCategory() throws Exception {
        start();
        assertEquals(34, tap(activity.findViewById(R.id.layout_home_search)));
        assertEquals(38, tapText("More"));
        AppDriver.show("more-catalog", activity.getWindow().getDecorView(), null);
        assertEquals(38, tapText("Food"));
        AppDriver.show("more-catalog-food", activity.getWindow().getDecorView(), null);
        assertEquals(35, tapText("Restaurant"));
        AppDriver.show("more-catalog-result", activity.getWindow().getDecorView(), null);
        assertTrue(screen(), screen().matches(".*\\[Restaurant\\] \\[1\\] \\[东来顺\\] .*\\[2\\] \\[全聚德\\] .*"));
        assertTrue(screen(), !screen().contains("香山饭店"));
        // back from the results: the group the user opened
        back();
        assertEquals(38, manager.getCurrentFragmentType());
        assertTrue(screen(), screen().contains("[Restaurant]") && !screen().contains("[Gas station]"));
    }
    /**
     * Job 3: the district picker (36) lists the provinces with data first; a pick sets the district that
     * searches use; from the voice page a city with data becomes the voice search city, and a city without
     * opens the offline-data page (97) on its province.
     */
    @Test
    public void pickDistrict() throws Exception {
        start();
        assertEquals(34, tap(activity.findViewById(R.id.layout_home_search)));
        assertEquals(36, tapText("北京市"));
        AppDriver.show("district", activity.getWindow().getDecorView(), null);
        assertTrue(screen(), screen().contains("[北京] [上海] [安徽省] [澳门] [重庆]"));
        assertEquals(36, tapText("上海"));
        assertEquals(34, tapText("上海市"));
        assertTrue(screen(), screen().contains("[上海市]"));
        type("外滩");
        ((EditText) activity.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle(1000);
        assertEquals(35, manager.getCurrentFragmentType());
        assertTrue(screen(), screen().contains("[外滩] [中山东一路]"));

        // the voice page (no car-mode control opens it) picks its city from data
        manager.showFragment(65, null);
        AppDriver.idle(1000);
        assertEquals(36, tapText("上海"));
        assertEquals(36, tapText("北京"));
        assertEquals(65, tapText("北京市"));
        assertTrue(screen(), screen().contains("[Back] [北京市]"));

        // a city whose province has no data: the offline-data page (97) downloads that province
        File offline = new File(ReplacementServer.start(temp.newFolder()).getRoot(), "app.navi.example/offline");
        offline.mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(offline, "22_1.zip")));
        zip.putNextEntry(new ZipEntry("data.txt"));
        zip.write("poi\t51\t重庆站\t-\t-\t106.55\t29.56\t5\t363\n".getBytes("UTF-8"));
        zip.close();
        ShadowStatFs.registerStats(EngineData.folder().getParentFile(), 1 << 20, 1 << 20, 1 << 20);
        assertEquals(36, tapText("北京市"));
        assertEquals(36, tapText("重庆"));
        assertEquals(97, tapText("重庆市"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppDriver.show("district-offline", activity.getWindow().getDecorView(), dialog);
        assertTrue(AppDriver.clickText(dialog, "OK"));
        for (int i = 0; i < 100 && !EngineData.isDownloaded(22); i++) {
            Thread.sleep(20);
            AppDriver.idle(200);
        }
        assertEquals("重庆站", EngineData.places(22).get(0).mName);
    }

    /** The portrait district list: provinces with data first, in pinyin order; typing initials opens the matching city. */
    @Test
    @Config(qualifiers = "w480dp-h800dp-port")
    public void districtListOrderAndMatch() throws Exception {
        start();
        assertEquals(34, tap(activity.findViewById(R.id.layout_home_search)));
        AppDriver.show("search-port", activity.getWindow().getDecorView(), null);
        assertEquals(36, tapText("北京市"));
        AppDriver.show("district-port", activity.getWindow().getDecorView(), null);
        assertTrue(screen(), screen().contains("[With offline data] [北京市] [上海市] [Without offline data] [安徽省] [澳门特别行政区]"));
        type("gz");
        assertTrue(screen(), screen().contains("[Stop] [广州市] [河源市]"));
        assertTrue(clickRow(activity.getWindow().getDecorView(), "广州市"));
        assertEquals(34, manager.getCurrentFragmentType());
        assertTrue(screen(), screen().contains("[广州市]"));
    }
    /** Job 4: a result row opens the place's detail (33): distance, call, favourite star, street view, nearby search around it (ordered from the place). */
    @Test
    public void placeDetail() throws Exception {
        start();
        assertEquals(34, tap(activity.findViewById(R.id.layout_home_search)));
        type("王府");
        ((EditText) activity.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle(1000);
        assertEquals(33, tapText("王府饭店"));
        AppDriver.show("poi-detail", activity.getWindow().getDecorView(), null);
        View card = AppDriver.find(activity.getWindow().getDecorView(), "王府饭店");
        while (!(card instanceof com.baidu.navi.view.CarmodePoiDetailView)) {
            card = (View) card.getParent();
        }
        assertTrue(screen(), screen().matches(".*\\[2\\] \\[王府饭店\\] \\[金鱼胡同8号\\] \\[Details\\] \\[1\\.\\dkm\\] \\[Go\\] "
                + "\\[Call\\] \\[Nearby\\] \\[Save\\].*"));
        tap(card.findViewById(R.id.btn_phone_call));
        Intent call = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-65128899", call.getDataString());
        tap(card.findViewById(R.id.btn_fav));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50); // the favourite store answers from its worker thread
            AppDriver.idle(100);
        }
        assertEquals("Saved", ((TextView) card.findViewById(R.id.tv_poi_fav)).getText().toString());
        // the card offers street view only for a place with a street view id, which the data don't give
        assertTrue(!card.findViewById(R.id.btn_street).isClickable());
        // nearby restaurants are ordered around the place: first the one by it, which is the farthest from the car
        Writer out = new OutputStreamWriter(new FileOutputStream(EngineData.provinceFile(1), true), "UTF-8");
        out.write("poi\t18\t金鱼小馆\t金鱼胡同10号\t-\t116.41320\t39.91620\t500\t131\n");
        out.close();
        assertEquals(38, tap(card.findViewById(R.id.btn_space_search)));
        assertEquals(38, tapText("Food"));
        assertEquals(35, tapText("Restaurant"));
        assertTrue(screen(), screen().matches(".*\\[Restaurant\\] \\[1\\] \\[金鱼小馆\\] .*\\[2\\] \\[东来顺\\] .*\\[3\\] \\[全聚德\\] .*"));
    }
    private static View mapView(View view) {
        if (view instanceof MapRenderView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = mapView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the map at a point of its view. */
    private static void tapMap(View map, int x, int y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now + 50, action, x, y, 0);
            map.dispatchTouchEvent(event);
            event.recycle();
        }
        AppDriver.idle(1000);
    }

    /**
     * Job 5: setting home from the node picker (51) on the map (18): a tap shows the bubble; confirming
     * names the point by the reverse geocode (the place there) and stores it as home.
     */
    @Test
    public void pickPointOnMap() throws Exception {
        start();
        assertEquals(49, tap(activity.findViewById(R.id.layout_home_iwantgo)));
        tap(activity.findViewById(R.id.home_layout));
        assertTrue(AppDriver.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Settings"));
        AppDriver.idle(1000);
        assertEquals(51, manager.getCurrentFragmentType());
        assertEquals(18, tap(activity.findViewById(R.id.map_place)));
        View map = mapView(activity.getWindow().getDecorView());
        GeoPoint at = BNMapController.getInstance().getGeoPosByScreenPos(map.getWidth() / 2, map.getHeight() / 3);
        province(1, String.format(java.util.Locale.ROOT, "poi|41|东单停车场|东单北大街|-|%.5f|%.5f|101|131",
                at.getLongitudeE6() / 1e5, at.getLatitudeE6() / 1e5));
        tapMap(map, map.getWidth() / 2, map.getHeight() / 3);
        AppDriver.show("pick-point", activity.getWindow().getDecorView(), null);
        tap(activity.findViewById(R.id.right_content));
        assertEquals(49, manager.getCurrentFragmentType());
        assertEquals("东单停车场", AddressSettingModel.getHomeName(activity));
    }

    /**
     * Job 6 as car mode reaches it: the side bar's voice button starts the recogniser (a stand-in), whose
     * recognised name and nearby searches the engine hands to the app's voice functions (34, then 35).
     */
    @Test
    public void voiceSearch() throws Exception {
        start();
        tap(activity.findViewById(R.id.img_carmode_bar_bear));
        APPVoiceFuncCallback voice = ReflectionHelpers.getField(BNVoiceCommandController.getInstance(), "mCallback");
        assertTrue(voice.nameSearch("王府"));
        AppDriver.idle(1000);
        assertEquals(35, manager.getCurrentFragmentType());
        assertTrue(screen(), screen().contains("[王府] [1] [王府井百货] [王府井大街255号]"));
        back();
        back();
        assertTrue(voice.spaceSearch("饭店"));
        AppDriver.idle(1000);
        assertEquals(35, manager.getCurrentFragmentType());
        assertTrue(screen(), screen().contains("[1] [王府饭店]") && !screen().contains("香山饭店"));
    }

    /**
     * The online/offline rule: with data and a network a search goes online first, and when that fails
     * (the network lost meanwhile) it is run again offline; with neither data nor network it is not run.
     */
    @Test
    public void onlineSearchRetriedOffline() throws Exception {
        start();
        assertEquals(34, tap(activity.findViewById(R.id.layout_home_search)));
        type("王府");
        ((EditText) activity.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the network is lost before the online search runs
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppDriver.idle(1000);
        assertEquals(35, manager.getCurrentFragmentType());
        assertTrue(screen(), screen().contains("[王府井百货]"));

        back();
        assertTrue(EngineData.provinceFile(1).delete());
        ((EditText) activity.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.idle(1000);
        assertEquals(34, manager.getCurrentFragmentType());
        assertEquals("No network: online search is not available.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The reverse-geocode fallback: "my place" on the node picker (51), with no place within reach (the
     * position, in the map's coordinates, lies some 500 m from 天安门), names the new home by its city.
     */
    @Test
    public void myPlaceWithNoPlaceNearIsNamedByItsCity() throws Exception {
        start();
        assertEquals(49, tap(activity.findViewById(R.id.layout_home_iwantgo)));
        tap(activity.findViewById(R.id.home_layout));
        assertTrue(AppDriver.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Settings"));
        AppDriver.idle(1000);
        assertEquals(49, tap(activity.findViewById(R.id.my_place)));
        assertEquals("北京市", AddressSettingModel.getHomeName(activity));
    }
}
