/*
 * Tests the map page, fragment type 17, by sending synthetic MotionEvents to the MapRenderView
 * found under map_frame. Each gesture is judged by BNMapController's MapStatus, read before and
 * after, with centre and level compared. touch() builds every event from the shared map and
 * downTime fields, so the test sets map once and resets downTime before each gesture. A second
 * test drives the traffic button through preference flags, a missing network and its dialogs.
 * AppDriver.finish runs after each test.
 */
package com.baidu.nplatform.comapi.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.model.MainMapModel;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.baidu.navi.ServerTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The map page (17): gestures on the map view move and zoom the engine's map; locate-me and traffic buttons. */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class MapGestureTest {

    /**
     * Runs after every test, even a failed one, so the next test starts the app afresh.
     */
    @After
    public void closeApp() {
        AppDriver.finish();
    }

    /**
     * Target of every touch() call; it must be set before the first gesture.
     */
    private View map;
    /**
     * Start time shared by all events of the current gesture; each event is stamped downTime + t.
     */
    private long downTime;

    private static MapStatus status() {
        return BNMapController.getInstance().getMapStatus();
    }

    /**
     * Depth-first search in child order that returns the first MapRenderView found, or null when
     * the tree has none.
     */
    private static MapRenderView find(View view) {
        if (view instanceof MapRenderView) {
            return (MapRenderView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MapRenderView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sends one touch event with one or two fingers at the given points; t is ms after the gesture's start. */
    private void touch(int action, long t, float... xy) {
        // Coordinates come in x,y pairs; for example 4 values give 2 pointers, and an odd trailing
        // value is dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow argument position, so a finger keeps its id only if callers keep
            // its pair in the same place.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Arguments after the coords: meta state 0, button state 0, x and y precision 1, device id
        // 0, edge flags 0, source 0, flags 0.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        map.dispatchTouchEvent(event);
        // The event goes back to the pool and must not be touched after dispatch.
        event.recycle();
    }

    @Test
    public void gesturesMoveAndZoomTheMap() throws Exception {
        NaviActivity activity = AppDriver.startToHome();
        NaviFragmentManager manager = activity.getNaviFragmentManager();
        manager.showFragment(17, null);
        AppDriver.idle(1000);
        map = find(activity.findViewById(R.id.map_frame));
        // A width above zero shows that the map was laid out during the idle.
        assertTrue(map != null && map.getWidth() > 0);
        AppDriver.show("map", activity.getWindow().getDecorView(), null);

        // one finger drags 100 px to the left: the centre moves east, the level stays
        MapStatus before = status();
        // A new downTime per gesture keeps its events apart from the previous gesture's.
        downTime = SystemClock.uptimeMillis();
        // Drags 100 px left in two 50 px steps, 50 ms apart, with y held at 240.
        touch(MotionEvent.ACTION_DOWN, 0, 400, 240);
        touch(MotionEvent.ACTION_MOVE, 50, 350, 240);
        touch(MotionEvent.ACTION_MOVE, 100, 300, 240);
        touch(MotionEvent.ACTION_UP, 150, 300, 240);
        AppDriver.idle(500);
        assertTrue(status()._CenterPtX > before._CenterPtX);
        // Y must match exactly, because the drag was purely horizontal.
        assertEquals(before._CenterPtY, status()._CenterPtY);
        assertEquals(before._Level, status()._Level, 0.01);

        // two fingers spread apart: the level goes up
        before = status();
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 0, 350, 240);
        // Second finger goes down with pointer index 1 written into the action's index bits, 100
        // px right of the first.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 350, 240, 450, 240);
        for (int i = 1; i <= 5; i++) {
            // Each step moves each finger 30 px outward; at i = 5 the gap is 100 + 60 * 5 = 400
            // px, four times the start.
            touch(MotionEvent.ACTION_MOVE, 10 + 10 * i, 350 - 30 * i, 240, 450 + 30 * i, 240);
        }
        // Lifts pointer 1 at the final spread of 200 and 600 before the last finger goes up.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, 200, 240, 600, 240);
        touch(MotionEvent.ACTION_UP, 80, 200, 240);
        AppDriver.idle(500);
        assertTrue(status()._Level > before._Level + 0.5);

        // a double tap zooms in one level
        before = status();
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 0, 200, 100);
        touch(MotionEvent.ACTION_UP, 50, 200, 100);
        // The second tap starts 150 ms after the first began, which is 100 ms after the first
        // lift, close enough to count as a double tap.
        downTime += 150;
        touch(MotionEvent.ACTION_DOWN, 0, 200, 100);
        touch(MotionEvent.ACTION_UP, 50, 200, 100);
        AppDriver.idle(1000);
        assertEquals(before._Level + 1, status()._Level, 0.01);

        // locate-me recentres on the last location; without one it asks to wait
        MainMapModel.getInstance().mCurLongitude = 0;
        activity.findViewById(R.id.btn_map_location).performClick();
        assertEquals(activity.getString(R.string.wait_for_loacte), ShadowToast.getTextOfLatestToast());
        MainMapModel.getInstance().mCurLongitude = 12958160;
        MainMapModel.getInstance().mCurLatitude = 4825947;
        activity.findViewById(R.id.btn_map_location).performClick();
        // The map must centre on the stored coordinates, within 1 unit.
        assertEquals(12958160, status()._CenterPtX, 1);
        assertEquals(4825947, status()._CenterPtY, 1);
    }

    @Test
    public void trafficButtonNeedsNetworkOrHistoryData() throws Exception {
        NaviActivity activity = AppDriver.startToHome();
        NaviFragmentManager manager = activity.getNaviFragmentManager();
        manager.showFragment(17, null);
        AppDriver.idle(1000);
        View its = activity.findViewById(R.id.btn_map_its);
        PreferenceHelper prefs = PreferenceHelper.getInstance(activity);
        // Set before any click, so every click below sees this flag as false.
        prefs.putBoolean("FIRST_ITS_ON", false);

        // online with a network: traffic on
        its.performClick();
        assertEquals(activity.getString(R.string.its_online_is_on), ShadowToast.getTextOfLatestToast());
        // Each read's default is the opposite of the expected value, so a missing key fails the
        // check.
        assertTrue(prefs.getBoolean("NAVI_ITS_ON_OFF", false));
        its.performClick();
        assertTrue(!prefs.getBoolean("NAVI_ITS_ON_OFF", true));

        // online without a network: the switch-to-history dialog, traffic stays off
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline case.
        shadowOf(cm).setActiveNetworkInfo(null);
        its.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.its_switch_to_history)));
        assertTrue(!prefs.getBoolean("NAVI_ITS_ON_OFF", true));
        // Closed so that it does not stay open under the next dialog.
        dialog.dismiss();

        // history without province data: the download dialog, whose confirm opens offline data (97)
        prefs.putBoolean("NAVI_REAL_HISTORY_ITS", false);
        its.performClick();
        dialog = ShadowDialog.getLatestDialog();
        AppDriver.show("map-its-download", activity.getWindow().getDecorView(), dialog.getWindow().getDecorView());
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains(activity.getString(R.string.its_download_its_data)));
        // clickText reports whether a view with that text was found and clicked.
        assertTrue(AppDriver.clickText(dialog.getWindow().getDecorView(), activity.getString(R.string.alert_confirm)));
        AppDriver.idle(1000);
        assertEquals(97, manager.getCurrentFragmentType());
    }
}
