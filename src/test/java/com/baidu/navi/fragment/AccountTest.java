/*
 * Drives the app's account pages from home, as a user would: the user centre, the sign-in page and
 * sign-out through settings. The static helpers `start`, `startToUserCenter`, `signIn`, `open` and
 * `logOut` are shared with other tests, and each expects the page the one before it leaves.
 * `signIn` pauses and stops the app's activity and runs the sign-in page from the intent the app
 * started for a result. When that page finishes, it restarts the app, hands back the result and
 * resumes it. Tests that need the network start `ReplacementServer` on this test's temporary
 * folder.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.ServerTestRunner;
import com.baidu.navi.hd.R;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.sapi2.LoginActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ReplacementServer;

/** The account pages from the app's start: the user centre (82), sign-in and sign-out. */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AccountTest {

    /**
     * JUnit makes a fresh folder for each test and removes it afterwards, so server files such as
     * mileage records never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs after each test, pass or fail, so the app `AppDriver` started is ended before the
        // next test starts its own.
        AppDriver.finish();
    }

    /** Starts the app to home; as on a device, its task is the running one (the code's toasts check it). */
    static NaviActivity start() {
        // a new process: neither the location manager nor the favourites store of an earlier test's app
        BNSysLocationManager.destory();
        NaviActivity activity = AppDriver.startToHome();
        FavoritesTest.newProcess();
        // A single task whose base is the app's activity; `setTasks` replaces the shadow's list
        // with just this one.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        return activity;
    }

    /** From home, opens the user centre with its button. */
    static NaviActivity startToUserCenter() {
        NaviActivity activity = start();
        // The home page's user button; the idle lets the fragment switch finish before the type is
        // read.
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        // 82 is the fragment type the user centre shows as.
        assertEquals(82, activity.getNaviFragmentManager().getCurrentFragmentType());
        return activity;
    }

    /**
     * Touches the user centre's words (signed out, "Tap to log in"): the sign-in page opens for a result; the name and password are
     * typed and the login button tapped. The app's activity is stopped meanwhile and comes back
     * with the result, as on a device. Returns the sign-in page.
     */
    static LoginActivity signIn(NaviActivity activity, String name, String password) {
        // A touch, not a click, on the name text; the app answers by starting the sign-in page for
        // a result, which the next line takes from the shadow's queue.
        AppDriver.touch(activity.findViewById(R.id.login_user_name));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // `AppDriver`'s controller of the app's activity, read from its static field, so the
        // activity can be paused and stopped while the sign-in page covers it, as on a device.
        ActivityController<?> app = ReflectionHelpers.getStaticField(AppDriver.class, "current");
        app.pause().stop();
        // Built from the very intent the app started, so the page gets the app's extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        EditText account = login.findViewById(R.id.account);
        EditText secret = login.findViewById(R.id.account_password);
        assertEquals("[Username or phone, Password]", Arrays.asList(account.getHint(), secret.getHint()).toString());
        account.setText(name);
        secret.setText(password);
        // the Login control, with its word, whole within the 800×480 screen
        View button = login.findViewById(R.id.account_login);
        Rect shown = new Rect();
        // The visible rectangle must exist and be as tall as the button itself, that is, not cut
        // off at the screen's edge.
        assertTrue(button.getGlobalVisibleRect(shown) && shown.height() == button.getHeight() && shown.height() > 0);
        assertEquals("[Login] ", AppDriver.texts(button));
        button.performClick();
        AppDriver.idle(1000);
        // Only a finished page returns the app: restart, then the result, then resume, the order a
        // device uses. On a refused sign-in the page stays open and the app stays stopped, so
        // callers finish the page and restart the app themselves.
        if (login.isFinishing()) {
            app.restart();
            shadowOf(activity).receiveResult(started.intent, shadowOf(login).getResultCode(),
                    shadowOf(login).getResultIntent());
            app.resume();
            AppDriver.idle(1000);
        }
        return login;
    }

    /** The user centre's page: its grid rows and title bar right button open their pages. */
    static int open(NaviActivity activity, int row) {
        // A negative row stands for the title bar's right button, the settings page (260).
        if (row < 0) {
            activity.findViewById(R.id.title_bar).findViewById(R.id.right_content).performClick();
        } else {
            GridView grid = (GridView) activity.findViewById(R.id.user_center_grid_view);
            // The row index is also passed as the item id.
            grid.performItemClick(grid.getChildAt(row), row, row);
        }
        AppDriver.idle(1000);
        return activity.getNaviFragmentManager().getCurrentFragmentType();
    }

    @Test
    public void userCentreShowsTheAccountItsMileageAndRows() throws Exception {
        ReplacementServer.start(folder.getRoot());
        // the mileage server's record of driver01: 12.5 km uploaded earlier
        File record = new File(folder.getRoot(), "mileage/" + hex("driver01"));
        record.getParentFile().mkdirs();
        // Name line, then a time in seconds a minute before now and the kilometres.
        Files.write(record.toPath(), ("driver01\n" + (System.currentTimeMillis() / 1000 - 60) + " 12.5\n").getBytes("UTF-8"));
        NaviActivity activity = startToUserCenter();
        // Signed out, the mileage panel is hidden; it shows after sign-in with the server's 12.5
        // km.
        assertEquals(View.GONE, activity.findViewById(R.id.login_mile_panel).getVisibility());
        signIn(activity, "driver01", "secret1");
        TrackTest.settle(1000);
        assertEquals("driver01", ((TextView) activity.findViewById(R.id.login_user_name)).getText().toString());
        assertEquals("12.5 km", ((TextView) activity.findViewById(R.id.login_total_mile)).getText().toString());
        // One recorded track and, below, two favourites give the grid's counts "[2]" and "[1]".
        TrackTest.cruise(activity, new double[] {39.9, 116.4, 0}, new double[] {39.9, 116.41, 30});
        FavoritesTest.favourite("Library", 11640000, 3990000);
        FavoritesTest.favourite("Market", 11641000, 3991000);
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        String grid = AppDriver.texts(activity.findViewById(R.id.user_center_grid_view));
        assertEquals("[Offline data] [Favorites] [2] [My track] [1] [Messages] [Mileage rank] [Feedback] ", grid);

        // Rows 0 to 5 open these six pages in grid order; the seventh entry comes from the title
        // bar's right button (row -1). After each one, back must return to 82.
        int[] pages = {97, 81, 83, 86, 84, 262, 260};
        for (int row = 0; row < pages.length; row++) {
            assertEquals(pages[row], open(activity, row < 6 ? row : -1));
            activity.getNaviFragmentManager().back(null);
            TrackTest.settle(500);
            assertEquals(82, activity.getNaviFragmentManager().getCurrentFragmentType());
        }
    }

    @Test
    public void logOutThroughSettingsWithTheUnsyncedTrackCount() {
        NaviActivity activity = start();
        TrackTest.cruise(activity, new double[] {39.9, 116.4, 0}, new double[] {39.9, 116.41, 30});
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        assertEquals(260, open(activity, -1));
        // Signed out, settings has no log-out control.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_lougout).getVisibility());
        activity.getNaviFragmentManager().back(null);
        AppDriver.idle(1000);
        signIn(activity, "driver01", "secret1");
        // A sync time as if the account had synced once; signing out resets it to "NO_YET_SYN".
        PreferenceHelper.getInstance(activity).putString("TRACK_SYN_TIME", "2024.01.01 10:00:00");

        assertEquals(260, open(activity, -1));
        activity.findViewById(R.id.tv_lougout).performClick();
        AppDriver.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = AppDriver.texts(dialog.getWindow().getDecorView());
        // Both texts, the unsynced count formatted with 1 (the one cruise) and the question, sit
        // in one text view, hence one bracket.
        assertTrue(text, text.startsWith("[" + String.format(activity.getString(R.string.alert_unsync_track_count), 1)
                + activity.getString(R.string.comfirm_to_logout) + "]"));
        TrackTest.confirm(activity);
        assertFalse(AccountHelper.getInstance().isLoggedIn());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_lougout).getVisibility());
        assertEquals("NO_YET_SYN", PreferenceHelper.getInstance(activity).getString("TRACK_SYN_TIME", ""));
        activity.getNaviFragmentManager().back(null);
        AppDriver.idle(1000);
        assertEquals(activity.getString(R.string.usercenter_login),
                ((TextView) activity.findViewById(R.id.login_user_name)).getText().toString());
        // the track stays on the device
        assertEquals("[Offline data] [Favorites] [My track] [1] [Messages] [Mileage rank] [Feedback] ",
                AppDriver.texts(activity.findViewById(R.id.user_center_grid_view)));
    }

    /** Signing in as another account drops the synced tracks of the one before; its unsynced ones stay. */
    @Test
    public void anotherAccountDropsTheSyncedTracksOfTheLastOne() throws Exception {
        ReplacementServer.start(folder.getRoot());
        NaviActivity activity = start();
        TrackTest.cruise(activity, new double[] {39.9, 116.4, 0}, new double[] {39.9, 116.41, 30});
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        signIn(activity, "driver01", "secret1");
        TrackTest.openTracks(activity);
        // The first track, made before this tap, is the one the last check expects gone for
        // driver01; the second, made after, stays.
        activity.findViewById(R.id.delect_view).performClick();
        TrackTest.settle(1500);
        activity.getNaviFragmentManager().back(null);
        AppDriver.idle(1000);
        TrackTest.cruise(activity, new double[] {39.9, 116.4, 0}, new double[] {39.9, 116.42, 30});
        // Both tracks are listed while driver01 is signed in.
        assertEquals(2, TrackTest.openTracks(activity).getCount());
        activity.getNaviFragmentManager().back(null);
        AppDriver.idle(1000);

        logOut(activity);
        // the same account again: nothing is dropped
        signIn(activity, "driver01", "secret1");
        assertEquals(2, TrackTest.openTracks(activity).getCount());
        activity.getNaviFragmentManager().back(null);
        AppDriver.idle(1000);
        logOut(activity);

        signIn(activity, "driver02", "secret2");
        assertEquals("driver02", PreferenceHelper.getInstance(activity).getString("PREF_CURRENT_USERNAME", ""));
        // driver02 sees none of driver01's tracks.
        assertEquals(0, TrackTest.openTracks(activity).getCount());
        activity.getNaviFragmentManager().back(null);
        AppDriver.idle(1000);
        logOut(activity);

        // the saved accounts: a finger on the middle of a row's Delete word asks to remove that account
        LoginActivity login = signIn(activity, "driver01", "");
        login.findViewById(R.id.sapi_login_show_display_account).performClick();
        AppDriver.idle(500);
        View delete = AppDriver.find(login.findViewById(R.id.sapi_login_display_account_list), "Delete");
        AppDriver.touch(delete);
        // The account's name comes from the row holding the Delete word, two parents up.
        String name = ((TextView) ((View) delete.getParent().getParent())
                .findViewById(R.id.sapi_login_display_account_item_text)).getText().toString();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(AppDriver.texts(prompt.getWindow().getDecorView()),
                AppDriver.texts(prompt.getWindow().getDecorView()).contains("[Remove account " + name + " from this device?]"));
        // The page did not finish by itself, so the test closes it and restarts the app by hand.
        login.finish();
        ActivityController<?> app = ReflectionHelpers.getStaticField(AppDriver.class, "current");
        app.restart().resume();

        // back to the first account: its synced track is gone, the unsynced one is there
        signIn(activity, "driver01", "secret1");
        ListView tracks = TrackTest.openTracks(activity);
        // Only the second cruise is left: 0.02° of longitude at 39.9° north is about 0.02 × 111.3
        // × cos 39.9° ≈ 1.7 km. The first cruise, about 0.85 km, is gone.
        assertEquals(1, tracks.getCount());
        assertTrue(TrackTest.rowTexts(tracks, 0), TrackTest.rowTexts(tracks, 0).contains("[1.7 km]"));
    }

    /** From the user centre: settings, log out, confirm, back. */
    static void logOut(NaviActivity activity) {
        // Needs the user centre shown; the final back returns to it.
        assertEquals(260, open(activity, -1));
        activity.findViewById(R.id.tv_lougout).performClick();
        AppDriver.idle(500);
        TrackTest.confirm(activity);
        activity.getNaviFragmentManager().back(null);
        AppDriver.idle(1000);
    }

    static String hex(String name) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : name.getBytes("UTF-8")) {
            // Each UTF-8 byte becomes two lowercase hex digits. The mask keeps bytes above 0x7f
            // from sign-extending, so byte -61 gives "c3", not "ffffffc3".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void logInFromTheUserCentre() {
        NaviActivity activity = startToUserCenter();
        TextView name = (TextView) activity.findViewById(R.id.login_user_name);
        assertEquals(activity.getString(R.string.usercenter_login), name.getText().toString());

        // an empty password gets the SDK's message
        LoginActivity login = signIn(activity, "driver01", "");
        // A refused sign-in leaves the page open with the SDK's format error and no account signed
        // in.
        assertFalse(login.isFinishing());
        assertEquals(activity.getString(R.string.sapi_password_format_error),
                ((TextView) login.findViewById(R.id.account_error_text)).getText().toString());
        assertFalse(AccountHelper.getInstance().isLoggedIn());
        login.finish();
        ActivityController<?> app = ReflectionHelpers.getStaticField(AppDriver.class, "current");
        app.restart().resume();

        login = signIn(activity, "driver01", "secret1");
        // A good password finishes the page with RESULT_OK, which `signIn` handed back to the app.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(activity.getString(R.string.sapi_login_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AccountHelper.getInstance().isLoggedIn());
        assertEquals("driver01", name.getText().toString());
        // The name and the SDK's uid are both stored in the preferences after sign-in.
        assertEquals("driver01", PreferenceHelper.getInstance(activity).getString("PREF_CURRENT_USERNAME", ""));
        assertEquals(AccountHelper.getInstance().getUid(),
                PreferenceHelper.getInstance(activity).getString("user_pre_uid", ""));
    }
}
