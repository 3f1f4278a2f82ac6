package com.baidu.navi.fragment.carmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;
import android.view.View;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.core.UserCenterManager;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.baidu.navi.ServerTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** The car-mode home page (258): its buttons, the voice button, the side bar, the sliding menu and quitting. */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class CarModeHomeTest {

    private NaviActivity activity;
    private NaviFragmentManager manager;

    /** Taps the view, lets the page switch run and returns the type now on top. */
    private int tap(View view) {
        assertTrue(view + " is shown", view != null && view.isShown());
        view.performClick();
        AppDriver.idle(1000);
        return manager.getCurrentFragmentType();
    }

    private int tap(int id) {
        return tap(activity.findViewById(id));
    }

    /** One run: voice on and off, every home button opens its page, the side bar's back returns, the sliding menu rows open theirs and back leaves them, back on home quits. */
    @Test
    public void homeButtonsSideBarMenuAndQuit() throws Exception {
        activity = AppDriver.startToHome();
        manager = activity.getNaviFragmentManager();
        assertEquals(258, manager.getCurrentFragmentType());
        AppDriver.show("carmode-home", activity.getWindow().getDecorView(), null);

        // the top panel's voice button starts the recogniser, the spinner turns while it listens, a second tap stops it
        View spinner = activity.findViewById(R.id.img_home_voice_spinner);
        tap(R.id.img_home_voice);
        assertEquals(1, BNVoiceCommandController.getInstance().getLastestVoiceStatus());
        assertTrue(spinner.isShown());
        tap(R.id.img_home_voice);
        assertEquals(0, BNVoiceCommandController.getInstance().getLastestVoiceStatus());
        assertFalse(spinner.isShown());

        int[][] buttons = {{R.id.layout_home_search, 34}, {R.id.layout_home_iwantgo, 49}, {R.id.layout_home_route, 50},
                {R.id.layout_home_carlife, 769}, {R.id.layout_home_user, 82}, {R.id.img_carmode_bar_home, 82}};
        for (int[] button : buttons) {
            assertEquals(activity.getResources().getResourceEntryName(button[0]), button[1], tap(button[0]));
            AppDriver.show("carmode-home-" + button[1], activity.getWindow().getDecorView(), null);
            if (button[1] == 34) {
                assertEquals(258, tap(R.id.img_carmode_bar_back));
            } else {
                manager.back(null);
                AppDriver.idle(1000);
            }
        }

        // away from home the side bar's first button opens the sliding menu; each row, labelled as home labels
        // the same page, opens its page, home leaves the stack
        int[][] rows = {{R.id.sliding_home_iwantgo, 49}, {R.id.sliding_home_route, 17}, {R.id.sliding_home_carlife, 50},
                {R.id.sliding_home_user, 769}};
        String[] labels = {AppDriver.texts(activity.findViewById(R.id.text_home_iwantgo)),
                "[" + activity.getString(R.string.sliding_menu_map) + "] ",
                AppDriver.texts(activity.findViewById(R.id.text_home_route)),
                AppDriver.texts(activity.findViewById(R.id.text_home_carlife))};
        assertEquals(34, tap(R.id.layout_home_search));
        for (int i = 0; i < rows.length; i++) {
            tap(R.id.img_carmode_bar_home);
            AppDriver.show("sliding-menu", activity.getWindow().getDecorView(), null);
            // a user's taps are further apart than the menu's double-tap guard (wall clock, 500 ms)
            ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
            View row = (View) activity.findViewById(rows[i][0]).getParent();
            assertEquals(labels[i], AppDriver.texts(row));
            assertEquals(rows[i][1], tap(row));
        }
        // back leads through the rows' pages to the search page the menu was first opened from; the launch page is
        // no longer under them (the route plan's first back closes its history list)
        for (int i = 0; i < 8 && manager.getBackStackSize() > 0; i++) {
            tap(R.id.img_carmode_bar_back);
        }
        assertEquals(34, manager.getCurrentFragmentType());
        assertEquals(0, manager.getBackStackSize());
        manager.showFragment(258, null);
        AppDriver.idle(1000);

        activity.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        AppDriver.show("quit", activity.getWindow().getDecorView(), quit.getWindow().getDecorView());
        assertTrue(AppDriver.clickText(quit.getWindow().getDecorView(), activity.getString(R.string.alert_confirm)));
        assertTrue(activity.isFinishing());
        AppDriver.idle(200);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The offline-data observers that the user centre's manager added for pages. */
    private static int homeOfflineObservers() {
        int count = 0;
        for (Object observer : (List<?>) ReflectionHelpers.getField(BNOfflineDataManager.getInstance(), "mObservers")) {
            count += observer.getClass().getEnclosingClass() == UserCenterManager.class ? 1 : 0;
        }
        return count;
    }

    /** Leaving home and coming back builds its view again; the old view's offline-data observer does not stay. */
    @Test
    public void homeViewsDoNotPileUpOfflineObservers() {
        activity = AppDriver.startToHome();
        manager = activity.getNaviFragmentManager();
        int observers = homeOfflineObservers();
        for (int i = 0; i < 3; i++) {
            assertEquals(34, tap(R.id.layout_home_search));
            assertEquals(258, tap(R.id.img_carmode_bar_back));
        }
        assertEquals(observers, homeOfflineObservers());
    }

    /** A new start of the activity builds a new side bar; the voice controller no longer holds the old one's listener. */
    @Test
    public void oldSideBarLeavesTheVoiceController() {
        activity = AppDriver.startToHome();
        Object listener = ReflectionHelpers.getField(activity.getSideBar(), "voiceStatusListener");
        AppDriver.startToHome();
        List<?> listeners = ReflectionHelpers.getField(BNVoiceCommandController.getInstance(), "mListeners");
        assertFalse(listeners.contains(listener));
    }
}
