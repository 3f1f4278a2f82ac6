/*
 * Drives the More page, settings, recommendations and home card settings under Robolectric, each
 * test starting at the home page and opening a page either by taps or through the fragment
 * manager's showFragment with a page type. Settings choices are checked in the setting manager and
 * again by reopening the page; card switches are checked in the preference helper. openFromMore
 * and tapRow are static so the feedback tests can reach feedback as More's row at position 3.
 * After every test the app is finished.
 */
package com.baidu.navi.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.util.common.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.baidu.navi.ServerTestRunner;
import org.robolectric.annotation.Config;

/**
 * More (259) with its rows, settings (260, reached in car mode from the user centre's title
 * button), recommendations (272) and home card settings (274). More and the card settings are
 * opened by the card home's "more" and "card management" cards; that home (HomeFragment) has no
 * page type, so the tests open them with the call those cards make.
 */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MoreAndSettingsTest {

    /**
     * The five speak checkboxes that quiet voice mode unchecks and disables.
     */
    private static final int[] SPEAK_BOXES = {R.id.cb_elec_eye, R.id.cb_over_speed, R.id.cb_safe_drive,
            R.id.cb_road_condition, R.id.cb_straight};

    private NaviActivity activity;
    private NaviFragmentManager manager;

    @After
    public void closeApp() {
        AppDriver.finish();
    }

    private int tap(View view) {
        // Checking the view is shown before clicking makes a missing or hidden view fail with its
        // name.
        assertTrue(view + " is shown", view != null && view.isShown());
        view.performClick();
        AppDriver.idle(1000);
        return manager.getCurrentFragmentType();
    }

    /** Taps choice 0 (left), 1 (middle) or 2 (right) of a status button row. */
    private void choose(int row, int choice) {
        // Choices are the row's children by index, so the layout's child order decides which is
        // left, middle and right.
        tap(((ViewGroup) activity.findViewById(row)).getChildAt(choice));
    }

    private boolean chosen(int row, int choice) {
        // The selected state is set by the page from the stored setting when it is built.
        return ((ViewGroup) activity.findViewById(row)).getChildAt(choice).isSelected();
    }

    private CheckBox box(int id) {
        return (CheckBox) activity.findViewById(id);
    }

    private void openSettings() {
        activity = AppDriver.startToHome();
        manager = activity.getNaviFragmentManager();
        // Settings is reached through the user centre (82) and its title button.
        assertEquals(82, tap(activity.findViewById(R.id.layout_home_user)));
        assertEquals(260, tap(activity.findViewById(R.id.right_content)));
    }

    @Test
    public void choicesAreKeptAndShownAgain() {
        openSettings();
        choose(R.id.bt_day_night_mode, 1);
        // The middle day and night choice is stored as 3 and switches the activity to night style.
        assertEquals(3, BNSettingManager.getNaviDayAndNightMode());
        assertFalse(activity.isDayStyle());
        choose(R.id.bt_screen_always_on, 2);
        choose(R.id.bt_record_track, 2);
        choose(R.id.bt_wifi_auto_update, 2);
        choose(R.id.bt_routplan_mode, 0);
        choose(R.id.bt_search_mode, 0);
        assertFalse(BNSettingManager.isAlwaysBright());
        assertFalse(BNSettingManager.isRecordTrackEnable());
        assertFalse(BNSettingManager.isAutoUpdateNewData());
        // The left choice of route plan and search mode is stored as 2.
        assertEquals(2, BNSettingManager.getPrefRoutPlanMode());
        assertEquals(2, BNSettingManager.getPrefSearchMode());

        // Going back to the user centre and opening settings again builds the page anew, so each
        // selection below must come from the stored settings.
        assertEquals(82, tap(activity.findViewById(R.id.img_carmode_bar_back)));
        assertEquals(260, tap(activity.findViewById(R.id.right_content)));
        assertTrue(chosen(R.id.bt_day_night_mode, 1));
        assertTrue(chosen(R.id.bt_screen_always_on, 2));
        assertTrue(chosen(R.id.bt_record_track, 2));
        assertTrue(chosen(R.id.bt_wifi_auto_update, 2));
        assertTrue(chosen(R.id.bt_routplan_mode, 0));
        assertTrue(chosen(R.id.bt_search_mode, 0));
    }

    @Test
    public void quietVoiceModeDisablesSpeakBoxesAndKeepsTheirStates() {
        openSettings();
        // The speak mode starts on the left choice.
        assertTrue(chosen(R.id.bt_speak_mode, 0));
        tap(box(R.id.cb_over_speed));
        // Unchecking the over-speed box is stored at once.
        assertFalse(BNSettingManager.isSpeedCameraSpeakEnable());

        // The right choice stores voice mode 2 and unchecks and disables every speak box.
        choose(R.id.bt_speak_mode, 2);
        assertEquals(2, BNSettingManager.getVoiceMode());
        for (int id : SPEAK_BOXES) {
            assertFalse(box(id).isChecked());
            assertFalse(box(id).isEnabled());
        }
        // Only the boxes change: the stored electronic eye setting stays on.
        assertTrue(BNSettingManager.isElecCameraSpeakEnable());

        // The middle choice (mode 1) enables the boxes again and restores each from storage, so
        // over-speed stays unchecked and the rest are checked.
        choose(R.id.bt_speak_mode, 1);
        assertEquals(1, BNSettingManager.getVoiceMode());
        for (int id : SPEAK_BOXES) {
            assertTrue(box(id).isEnabled());
            assertEquals(id != R.id.cb_over_speed, box(id).isChecked());
        }
    }

    /** Opens More (259) as the card home's "more" card does and taps the row at this position. */
    static int openFromMore(NaviActivity activity, int row) {
        NaviFragmentManager manager = activity.getNaviFragmentManager();
        // The page is shown by type, as the card home's "more" card does.
        manager.showFragment(259, null);
        AppDriver.idle(1000);
        // The row is touched rather than clicked by position, so the list's own touch handling
        // turns it into an item click.
        tapRow((AdapterView<?>) activity.findViewById(R.id.more_horiontal_lv), row);
        return manager.getCurrentFragmentType();
    }

    /** Touches the row of a list at this position (down and up at its centre). */
    static void tapRow(AdapterView<?> list, int position) {
        assertTrue(list.isShown());
        // getChildAt counts laid-out rows, so the position is counted from the first row on
        // screen.
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Both events share one down time; the up comes 50 ms after the down, making a short touch
        // that the list reads as a click.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the click's page switch run before the caller reads the type.
        AppDriver.idle(1000);
    }

    private View newDot(int row) {
        return ((AdapterView<?>) activity.findViewById(R.id.more_horiontal_lv)).getChildAt(row).findViewById(R.id.new_icon);
    }

    @Test
    public void moreRowsOpenTheirPagesAndShowTheNewDataDot() {
        activity = AppDriver.startToHome();
        manager = activity.getNaviFragmentManager();
        // Page types in row order: 97, settings, about, feedback and recommendations.
        int[] pages = {97, 260, 261, 262, 272};
        for (int row = 0; row < pages.length; row++) {
            assertEquals(pages[row], openFromMore(activity, row));
            // Back from each row's page returns to More (259), which still lists five rows and
            // hides the first row's new-data dot while there is no new data.
            activity.onBackPressed();
            AppDriver.idle(1000);
            assertEquals(259, manager.getCurrentFragmentType());
            assertEquals(pages.length, ((AdapterView<?>) activity.findViewById(R.id.more_horiontal_lv)).getAdapter().getCount());
            assertEquals(View.INVISIBLE, newDot(0).getVisibility());
            // A second back leaves More, so the next round opens it afresh.
            activity.onBackPressed();
            AppDriver.idle(1000);
        }
        // an update event of the offline data marks new data (as the offline page does)
        DistrictManager.getInstance().setNewData(true);
        // More is opened again so its rows are built with the new-data flag set, which shows the
        // dot on the first row only.
        manager.showFragment(259, null);
        AppDriver.idle(1000);
        assertEquals(View.VISIBLE, newDot(0).getVisibility());
        assertEquals(View.INVISIBLE, newDot(1).getVisibility());
    }

    @Test
    public void recommendationsOpenTheirLinks() {
        activity = AppDriver.startToHome();
        manager = activity.getNaviFragmentManager();
        // Recommendations are More's row at position 4.
        assertEquals(272, openFromMore(activity, 4));
        int[] items = {R.id.baidu_map, R.id.baidu_groupon, R.id.baidu_travel, R.id.more_app_icon};
        String[] links = {"http://mobile.example/d/map/gw10007/bmap_andr_gw10007.apk",
                "http://mobile.example/d/map/tuan/GroupBuy_tg2005.apk",
                "http://apps.example/download/map/trip_andr_1000.apk", "http://maps.example/zt/recommend/high.html"};
        for (int i = 0; i < items.length; i++) {
            tap(activity.findViewById(items[i]));
            // Each tap starts a view intent with that item's link; taking the next started
            // activity consumes it, so each round sees only its own.
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(links[i], open.getDataString());
        }
    }

    @Test
    public void homeCardSwitchesAreKeptForTheHomePage() {
        activity = AppDriver.startToHome();
        manager = activity.getNaviFragmentManager();
        manager.showFragment(274, null);
        AppDriver.idle(1000);
        AdapterView<?> cards = (AdapterView<?>) activity.findViewById(R.id.horizontal_listview);
        String[] names = activity.getResources().getStringArray(R.array.card_setting_name);
        // One row more than the card names: the last is the more tool row, which has no switch.
        assertEquals(names.length + 1, cards.getAdapter().getCount());
        TextView streetSwitch = (TextView) cards.getChildAt(1).findViewById(R.id.switch_icon);
        // The street card's switch, in row 1, starts off.
        assertEquals(activity.getString(R.string.tip_off), streetSwitch.getText().toString());

        // Tapping the row turns its switch on and stores true under the street card key.
        tap(cards.getChildAt(1).findViewById(R.id.item_layout));
        assertEquals(activity.getString(R.string.tip_on), streetSwitch.getText().toString());
        assertTrue(PreferenceHelper.getInstance(activity).getBoolean("HOME_CARD_SETTING_STREETSCAPE", false));
        tap(cards.getChildAt(0).findViewById(R.id.item_layout));
        // Tapping row 0 stores false for the voice card, whose default read here is true.
        assertFalse(PreferenceHelper.getInstance(activity).getBoolean("HOME_CARD_SETTING_ASR", true));

        activity.onBackPressed();
        AppDriver.idle(1000);
        // Reopening builds the list from the stored preferences, so row 0 now shows off.
        manager.showFragment(274, null);
        AppDriver.idle(1000);
        cards = (AdapterView<?>) activity.findViewById(R.id.horizontal_listview);
        assertEquals(activity.getString(R.string.tip_off),
                ((TextView) cards.getChildAt(0).findViewById(R.id.switch_icon)).getText().toString());
    }

    @Test
    public void moreToolCardRowHasNoSwitch() {
        activity = AppDriver.startToHome();
        manager = activity.getNaviFragmentManager();
        manager.showFragment(274, null);
        AppDriver.idle(1000);
        AdapterView<?> cards = (AdapterView<?>) activity.findViewById(R.id.horizontal_listview);
        // getView with no view to reuse builds the last row fresh, whether or not it is laid out
        // on screen.
        View more = cards.getAdapter().getView(cards.getAdapter().getCount() - 1, null, cards);
        assertEquals(View.GONE, more.findViewById(R.id.switch_icon).getVisibility());
    }
}
