/*
 * Drives the app end to end under Robolectric to check recorded tracks. Helpers feed simulated GPS
 * fixes, step the main looper while sleeping so background threads get time, move between screens
 * by fragment type, and tap views, dialogs and list rows. cruise records one track: it opens the
 * first car-mode row, sends fixes stamped from one start time, and waits until the trajectory
 * store reports the track finished. The tests then open the user centre's track list and check
 * rows, details, map position, renaming, deletion, guidance recording, the record-track setting
 * and cloud sync. Every test starts through AccountTest.start, and tearDown ends the app after
 * each one.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.ServerTestRunner;
import com.baidu.navi.hd.R;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.model.NaviHistoryModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ReplacementServer;

/** Tracks (83, 87) from the app's start: recorded while cruising, listed, renamed, deleted, synced, shown. */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TrackTest {

    /**
     * Gives the sync test a fresh directory for the replacement server's files; JUnit deletes it
     * after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs after every test so no activity or app state carries into the next test.
        AppDriver.finish();
    }

    static void fix(NaviActivity activity, double lat, double lon, long time) {
        // Uses the GPS provider name and one timestamp per fix, so recorded durations come from
        // the times passed in rather than the wall clock.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(time);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Waits 200 ms so listeners on the app's threads receive the fix before the next step.
        settle(200);
    }

    /** Runs the main looper and lets the app's worker threads run. */
    static void settle(long millis) {
        // Splits the time into five steps; integer division means settle(100) idles and sleeps 20
        // ms per step, and anything under 5 ms gives zero-length steps.
        for (int i = 0; i < 5; i++) {
            AppDriver.idle(millis / 5);
            try {
                Thread.sleep(millis / 5);
            } catch (InterruptedException e) {
                // Stops early if interrupted, skipping the remaining steps.
                return;
            }
        }
    }

    /** Back home, then car life, cruise (its first row), the fixes (lat, lon, seconds from now), back home. */
    static void cruise(NaviActivity activity, double[]... fixes) {
        // Presses back at most five times, stopping as soon as the current fragment type is 258.
        for (int i = 0; i < 5 && activity.getNaviFragmentManager().getCurrentFragmentType() != 258; i++) {
            activity.onBackPressed();
            AppDriver.idle(500);
        }
        // All fix times are offsets from this one instant, so a fix given 60 seconds lands 60000
        // ms after the first.
        long now = System.currentTimeMillis();
        // Sends the first fix before entering car mode, so a position already exists when
        // recording begins.
        fix(activity, fixes[0][0], fixes[0][1], now);
        activity.findViewById(R.id.layout_home_carlife).performClick();
        AppDriver.idle(1000);
        GridView rows = (GridView) activity.findViewById(R.id.carmode_cr_plungin_gridview);
        final File tracks = new File(activity.getFilesDir(), "trajectory");
        // Counts the existing track files, so the wait below only passes once a new file appears,
        // even when earlier cruises left files.
        final int before = tracks.exists() ? tracks.list().length : 0;
        rows.performItemClick(null, 0, 0);
        // the recorder opens the track on a thread of its own
        waitFor(() -> tracks.exists() && tracks.list().length > before);
        assertEquals(114, activity.getNaviFragmentManager().getCurrentFragmentType());
        for (double[] f : fixes) {
            fix(activity, f[0], f[1], now + (long) f[2] * 1000);
        }
        settle(1000);
        // Leaving car mode ends the recording; the wait then requires a current UUID, a zero
        // return when loading that track, and a filled-in distance.
        activity.onBackPressed();
        waitFor(() -> TrajectoryControl.getInstance().getCurrentUUID() != null
                && TrajectoryControl.getInstance().getTrajectoryById(TrajectoryControl.getInstance().getCurrentUUID(),
                        new NaviTrajectory()) == 0 && ended(TrajectoryControl.getInstance().getCurrentUUID()));
        settle(500);
        assertEquals(769, activity.getNaviFragmentManager().getCurrentFragmentType());
        // The second back press returns from the 769 screen, leaving the caller where openTracks
        // expects.
        activity.onBackPressed();
        AppDriver.idle(1000);
    }

    /**
     * Treats a track as finished once its mDistance is non-null; the return code of the lookup is
     * ignored here because cruise already checks it.
     */
    static boolean ended(String uuid) {
        NaviTrajectory track = new NaviTrajectory();
        TrajectoryControl.getInstance().getTrajectoryById(uuid, track);
        return track.mDistance != null;
    }

    /** Runs the looper and the app's threads until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) {
        // Up to 100 rounds of settle(100), each sleeping 100 ms in total, so the wait ends after
        // about 10 s of real time.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            settle(100);
        }
        // Checks the condition once more, so a condition still false after the last round fails
        // the test here.
        assertTrue(condition.getAsBoolean());
    }

    /** From home or the user centre: the user centre's tracks row. */
    static ListView openTracks(NaviActivity activity) {
        // Skips the tap when fragment type 82 is already showing.
        if (activity.getNaviFragmentManager().getCurrentFragmentType() != 82) {
            activity.findViewById(R.id.layout_home_user).performClick();
            AppDriver.idle(1000);
        }
        GridView grid = (GridView) activity.findViewById(R.id.user_center_grid_view);
        // Clicks the grid's third item, passing index 2 as both position and id.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        AppDriver.idle(1000);
        assertEquals(83, activity.getNaviFragmentManager().getCurrentFragmentType());
        return (ListView) activity.findViewById(R.id.track_vertical_list_view);
    }

    static String rowTexts(ListView list, int row) {
        return AppDriver.texts(list.getChildAt(row));
    }

    /** Taps a row of the dialog's list. */
    static void clickRow(Dialog dialog, int row) {
        // Dialog lists are found by searching the window's view tree, because the dialog's layout
        // id is not used.
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        // getChildAt returns only laid-out rows, so row must be within the visible part of the
        // list.
        list.performItemClick(list.getChildAt(row), row, row);
        AppDriver.idle(500);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that checks the view itself before its children and returns the first
        // match, or null when nothing in the tree matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void longPress(ListView list, int row) {
        // Clears the static last-click time kept by the app's click guard, so this press is not
        // measured against an earlier tap.
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        // Calls the list's registered long-click listener directly with the row's child view; this
        // throws if no listener is set.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
        AppDriver.idle(500);
    }

    static void confirm(NaviActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test if the latest dialog has no view showing the confirm text.
        assertTrue(AppDriver.clickText(dialog.getWindow().getDecorView(), activity.getString(R.string.alert_confirm)));
        settle(500);
    }

    @Test
    public void recordedTrackIsListedAndShownWithItsFigures() {
        NaviActivity activity = AccountTest.start();
        // three fixes 0.009 degrees of latitude apart (1 km each), a minute apart
        cruise(activity, new double[] {39.900, 116.400, 0}, new double[] {39.909, 116.400, 60},
                new double[] {39.918, 116.400, 120});
        ListView list = openTracks(activity);
        assertEquals(1, list.getCount());
        String row = rowTexts(list, 0);
        // Three fixes spanning 2 km over 120 s should show as 2 km, 60 km/h and 2 min.
        assertTrue(row, row.contains("[2 km]") && row.contains("[60 km/h]") && row.contains("[2 min]"));

        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppDriver.idle(1000);
        assertEquals(87, activity.getNaviFragmentManager().getCurrentFragmentType());
        String detail = AppDriver.texts(activity.findViewById(R.id.ll_track_detail_panel));
        assertTrue(detail, detail.contains("[2 km]") && detail.contains("[60 km/h]") && detail.contains("[2 min]"));
        // the map is fitted to the track: its centre is the middle of the fixes
        MapStatus map = BNMapController.getInstance().getMapStatus();
        // The map status stores centre coordinates in units of 1e-5 degree, so dividing by 1e5
        // gives degrees, compared within 0.002.
        assertEquals(39.909, map._CenterPtY / 1e5, 0.002);
        assertEquals(116.406, map._CenterPtX / 1e5, 0.002);
    }

    /** Guidance records the drive too: home > I want to go > history > the station > start, fixes to halfway, quit. */
    @Test
    public void guidanceRecordsTheDrive() throws Exception {
        NaviActivity activity = AccountTest.start();
        for (int province = 0; province < 2; province++) {
            // Creates empty files at the paths EngineData gives for provinces 0 and 1, making
            // their parent directories first.
            EngineData.provinceFile(province).getParentFile().mkdirs();
            Files.write(EngineData.provinceFile(province).toPath(), new byte[0]);
        }
        fix(activity, 39.90882, 116.39747, System.currentTimeMillis());
        // A history entry to pick, so route planning can start from the history list without a
        // search.
        NaviHistoryModel.getInstance(activity).addNaviHistory(
                new RoutePlanNode(new GeoPoint(11632140, 3989490), 5, "Station", null));
        for (int id : new int[] {R.id.layout_home_iwantgo, R.id.history_layout}) {
            ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
            activity.findViewById(id).performClick();
            AppDriver.idle(2000);
        }
        ListView history = (ListView) activity.findViewById(R.id.history_route_list);
        // Skips header views so the first history entry is tapped, with its view built straight
        // from the adapter.
        int row = history.getHeaderViewsCount();
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        history.performItemClick(history.getAdapter().getView(row, null, history), row, row);
        settle(3000);
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        activity.findViewById(R.id.ll_start_navi).performClick();
        settle(2000);
        assertEquals(113, activity.getNaviFragmentManager().getCurrentFragmentType());
        long now = System.currentTimeMillis();
        fix(activity, 39.90882, 116.39747, now);
        // The second fix is 300000 ms (5 min) later and about 3.3 km in a straight line from the
        // first, matching the figures checked on the row.
        fix(activity, 39.90186, 116.35944, now + 300000);
        activity.onBackPressed();
        AppDriver.idle(1000);
        // Backing out of guidance opens a dialog, and its quit button ends the drive.
        ShadowDialog.getLatestDialog().findViewById(R.id.bnav_rg_quit).performClick();
        settle(2000);
        ListView list = openTracks(activity);
        assertEquals(1, list.getCount());
        assertTrue(rowTexts(list, 0), rowTexts(list, 0).contains("[3.3 km]") && rowTexts(list, 0).contains("[5 min]"));
    }

    /** With "record track" off in the settings (260), a cruise leaves no track. */
    @Test
    public void noTrackWhenRecordingIsOff() {
        NaviActivity activity = AccountTest.start();
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        // AccountTest.open with -1 has to reach fragment type 260 for the toggle below to be
        // found.
        assertEquals(260, AccountTest.open(activity, -1));
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        ((android.view.ViewGroup) activity.findViewById(R.id.bt_record_track)).getChildAt(2).performClick();
        activity.onBackPressed();
        activity.onBackPressed();
        AppDriver.idle(1000);
        fix(activity, 39.9, 116.4, System.currentTimeMillis());
        activity.findViewById(R.id.layout_home_carlife).performClick();
        AppDriver.idle(1000);
        ((GridView) activity.findViewById(R.id.carmode_cr_plungin_gridview)).performItemClick(null, 0, 0);
        // A fixed wait rather than waitFor, because no track file is expected to appear.
        settle(1000);
        assertEquals(114, activity.getNaviFragmentManager().getCurrentFragmentType());
        fix(activity, 39.9, 116.41, System.currentTimeMillis() + 30000);
        activity.onBackPressed();
        settle(1000);
        activity.onBackPressed();
        AppDriver.idle(1000);
        // openTracks starts from the home screen reached by the two back presses above.
        assertEquals(0, openTracks(activity).getCount());
    }

    @Test
    public void renameDeleteOneAndDeleteSeveral() {
        NaviActivity activity = AccountTest.start();
        for (int i = 0; i < 3; i++) {
            // Three identical cruises, each about 0.85 km east over 30 s, give three rows.
            cruise(activity, new double[] {39.9, 116.4, 0}, new double[] {39.9, 116.41, 30});
        }
        ListView list = openTracks(activity);
        assertEquals(3, list.getCount());

        longPress(list, 0);
        // Row 0 of the long-press menu leads to the rename field; row 1 is used below to delete.
        clickRow(ShadowDialog.getLatestDialog(), 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.fav_rename_edit)).setText("to work");
        confirm(activity);
        assertEquals(activity.getString(R.string.track_rename_sucess), ShadowToast.getTextOfLatestToast());
        assertTrue(rowTexts(list, 0), rowTexts(list, 0).contains("[to work]"));

        longPress(list, 1);
        clickRow(ShadowDialog.getLatestDialog(), 1);
        confirm(activity);
        assertEquals(2, list.getCount());

        // The edit control is tapped, then the other toolbar control, then edit again before
        // confirming; after that the list and the trajectory directory must both be empty.
        activity.findViewById(R.id.Edit_View).performClick();
        AppDriver.idle(500);
        activity.findViewById(R.id.delect_view).performClick();
        AppDriver.idle(500);
        activity.findViewById(R.id.Edit_View).performClick();
        AppDriver.idle(500);
        confirm(activity);
        assertEquals(0, list.getCount());
        assertEquals(0, new File(activity.getFilesDir(), "trajectory").list().length);
    }

    @Test
    public void syncSendsTheTracksToTheCloudWhenSignedIn() throws Exception {
        // Starts the replacement server with its storage in the temporary folder, where the
        // uploaded track is looked for below.
        ReplacementServer.start(folder.getRoot());
        NaviActivity activity = AccountTest.start();
        cruise(activity, new double[] {39.9, 116.4, 0}, new double[] {39.9, 116.41, 30});
        openTracks(activity);
        // The sync control is hidden while nobody is signed in.
        assertEquals(View.GONE, activity.findViewById(R.id.delect_view).getVisibility());

        // Goes back through the fragment manager so signing in starts from the previous screen.
        activity.getNaviFragmentManager().back(null);
        AppDriver.idle(1000);
        AccountTest.signIn(activity, "driver01", "secret1");
        ListView list = openTracks(activity);
        activity.findViewById(R.id.delect_view).performClick();
        settle(1500);
        // The success toast is formatted with the number of tracks sent, here 1.
        assertEquals(String.format(activity.getString(R.string.track_syn_success), 1), ShadowToast.getTextOfLatestToast());
        // The server files uploads under trajectory/ in a folder named by the signed-in account's
        // BDUSS.
        File cloud = new File(folder.getRoot(), "trajectory/" + com.baidu.navi.util.AccountHelper.getInstance().getBduss());
        assertEquals(Arrays.toString(cloud.list()), 1, cloud.list().length);
        assertTrue(rowTexts(list, 0), AppDriver.texts(activity.findViewById(R.id.subtitle_textview)).contains("last synced"));
    }
}
