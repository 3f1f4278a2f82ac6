/*
 * Drives the app's first screens on a landscape 800x480 screen: each test starts the activity
 * through AppDriver, takes the latest dialog the launch page raised, taps its buttons by their
 * string text, and checks which page type the fragment manager shows afterwards. Network state is
 * set on the shadowed connectivity manager before a start. A shadowed context adds a second
 * storage volume for the chooser test. The first test also relies on what the first start stored
 * surviving into a second start within the same test.
 */
package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.baidu.navi.ServerTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** The launch page (257): storage choice, disclaimer, engine init, then help (263) or home (258). */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class LaunchFragmentTest {

    /**
     * JUnit runs this even when a test's assertion fails, so every test ends with
     * AppDriver.finish.
     */
    @After
    public void closeApp() {
        AppDriver.finish();
    }

    private static Dialog dialog() {
        // Robolectric returns null here when no dialog has been shown since the last reset, which
        // is why the second-start check guards against null.
        return ShadowDialog.getLatestDialog();
    }

    private static boolean tap(Dialog dialog, int textRes) {
        // The text is resolved through the dialog's own context and searched only inside the
        // dialog's window. The result is false when no view with that text was clicked, so callers
        // assert on it.
        return AppDriver.clickText(dialog.getWindow().getDecorView(), dialog.getContext().getString(textRes));
    }

    private static View currentPage(ViewPager pager) {
        // A ViewPager lays its pages side by side, so the shown page is the child whose left edge
        // equals the pager's horizontal scroll. For example, with no page margin and an 800-pixel
        // pager, page 3 starts at 2400. Null is returned when no child lines up, such as
        // mid-scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // False installs no active network at all, which is how the shadow reports being offline.
        // No broadcast is sent, so this must run before the start whose launch check reads it.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    /** First boot: disclaimer accepted with the box ticked, engine up, help pager, enter → home; next start skips both. */
    @Test
    public void firstBootGoesThroughHelpToHomeAndLaterBootStraightHome() throws Exception {
        NaviActivity activity = AppDriver.start();
        NaviFragmentManager manager = activity.getNaviFragmentManager();
        Dialog disclaimer = dialog();
        assertTrue(disclaimer.isShowing());
        ((CheckBox) disclaimer.findViewById(R.id.nav_disclaimer_checkbox)).setChecked(true);
        assertTrue(tap(disclaimer, R.string.alert_disclaimer_accept));
        // Returns once the page is no longer the launch page. Engine init has to be finished by
        // then, as the next assertion requires.
        AppDriver.waitWhileType(activity, 257);
        assertTrue(BaiduNaviApplication.getInstance().isNaviInited());
        assertEquals(263, manager.getCurrentFragmentType());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The second argument is false, so the jump to the last page is not animated. The idle
        // lets layout finish, so currentPage finds a child exactly at the scroll offset.
        pager.setCurrentItem(3, false);
        AppDriver.idle(500);
        AppDriver.show("help", activity.getWindow().getDecorView(), null);
        // enter is looked up within the shown page only.
        currentPage(pager).findViewById(R.id.enter).performClick();
        AppDriver.waitWhileType(activity, 263);
        assertEquals(258, manager.getCurrentFragmentType());
        // The fallback is true, so this fails if home was opened without the key as well as when
        // it is true.
        assertFalse(manager.getCurrentFragment().getShowBundle().getBoolean("KEY_HAVE_VALID_DATA", true));
        AppDriver.show("home-after-help", activity.getWindow().getDecorView(), null);

        activity.finish();
        // Without the reset, getLatestDialog would still return the first start's disclaimer and
        // the next check could see it.
        ShadowDialog.reset();
        NaviActivity again = AppDriver.start();
        // Passes when there is no dialog or it is not showing.
        assertFalse(dialog() != null && dialog().isShowing());
        AppDriver.waitWhileType(again, 257);
        assertEquals(258, again.getNaviFragmentManager().getCurrentFragmentType());
    }

    /** Rejecting the disclaimer ends the app. */
    @Test
    public void disclaimerRejectExits() {
        NaviActivity activity = AppDriver.start();
        // The process kill is recorded by ShadowProcess rather than ending the test JVM, so it can
        // be asserted.
        assertTrue(tap(dialog(), R.string.alert_disclaimer_reject));
        AppDriver.idle(500);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A later boot without offline data and network: quit/retry dialog; retry re-checks, quit ends. */
    @Test
    public void laterBootWithoutDataOrNetworkAsksToRetryOrQuit() throws Exception {
        // The network is cut before the start, so the launch page's check finds no connection and
        // the page stays on 257 with a dialog.
        setNetwork(false);
        NaviActivity activity = AppDriver.startToHome();
        NaviFragmentManager manager = activity.getNaviFragmentManager();
        assertEquals(257, manager.getCurrentFragmentType());
        Dialog noNet = dialog();
        assertTrue(noNet.isShowing());
        AppDriver.show("no-data-no-net", activity.getWindow().getDecorView(), noNet.getWindow().getDecorView());

        assertTrue(tap(noNet, R.string.alert_retry));
        AppDriver.idle(100);
        // Retrying while still offline replaces the dialog with a new instance rather than leaving
        // the old one up, which shows the check ran again.
        assertNotSame(noNet, dialog());
        assertTrue(dialog().isShowing());
        assertEquals(257, manager.getCurrentFragmentType());

        // With the network back, the same retry now lets the launch page move on to home.
        setNetwork(true);
        assertTrue(tap(dialog(), R.string.alert_retry));
        AppDriver.waitWhileType(activity, 257);
        assertEquals(258, manager.getCurrentFragmentType());
    }

    /** The same dialog's quit ends the app. */
    @Test
    public void noDataNoNetworkQuitEnds() {
        setNetwork(false);
        NaviActivity activity = AppDriver.startToHome();
        assertTrue(tap(dialog(), R.string.quit));
        AppDriver.idle(500);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A second storage volume, as a device with a memory card reports it. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowCardContext extends ShadowContextImpl {
        /**
         * The field is static because Robolectric creates shadow instances itself. The test must
         * set it before the start that asks for the storage dirs.
         */
        static File card;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            // The first directory from the default shadow is kept and a second one is appended
            // under the card folder. The app therefore sees two volumes, and the chooser lists two
            // rows.
            return new File[] {super.getExternalFilesDirs(type)[0], new File(card, "Android/data/com.baidu.navi.hd/files")};
        }
    }

    /** Two storage volumes: a chooser whose confirm waits for a row; the choice is kept and the disclaimer follows. */
    @Test
    @Config(shadows = ShadowCardContext.class)
    public void severalVolumesAskWhichOneToUse() throws Exception {
        File card = ShadowEnvironment.addExternalDir("card");
        ShadowCardContext.card = card;
        NaviActivity activity = AppDriver.start();
        Dialog chooser = dialog();
        assertTrue(chooser.isShowing());
        ListView list = (ListView) chooser.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        AppDriver.show("storage-chooser", activity.getWindow().getDecorView(), chooser.getWindow().getDecorView());
        View confirm = chooser.findViewById(R.id.first_btn);
        // Confirm stays disabled until a row is picked.
        assertFalse(confirm.isEnabled());

        // Row 1 is the card volume appended by the shadow, so its path is what must be stored.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        AppDriver.idle(500);
        // The fallback "null" can never equal the card path, so a missing preference fails the
        // test.
        assertEquals(card.getAbsolutePath(),
                PreferenceHelper.getInstance(activity).getString("SP_COMMON_CHOOSED_SDCARD_PATH", "null"));
        assertNotSame(chooser, dialog());
        // The dialog after the chooser is identified as the disclaimer by its checkbox.
        assertTrue(dialog().findViewById(R.id.nav_disclaimer_checkbox) != null);
    }
}
