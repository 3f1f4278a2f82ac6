/*
 * Checks the navigation home-screen widget and its settings screen under Robolectric. A network
 * fix is simulated on the LocationManager, and widgets are created from the normal layout through
 * the app-widget shadow. Clicks on the inflated views are then checked against the started
 * activities, the started and stopped services, and the location text. HostAppWidgetManager
 * applies partial updates to the held views so that getViewFor(id) shows what the widget pushed.
 * The last test builds NaviWidgetConf and NaviWidgetService directly to check the service's start,
 * stop and network location request.
 */
package com.baidu.navi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.navi.NaviWidgetConf;
import com.baidu.navi.NaviWidgetService;
import com.baidu.navi.hd.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.baidu.navi.ServerTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** The home-screen widget: its buttons go home, open the service settings, and refresh the position text. */
@RunWith(ServerTestRunner.class)
@Config(shadows = NaviWidgetTest.HostAppWidgetManager.class)
public class NaviWidgetTest {

    /** The home screen merges a partial update into the widget's views. */
    @Implements(AppWidgetManager.class)
    public static class HostAppWidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // reapply changes the existing view for that id in place, so a view fetched earlier
            // through getViewFor also shows the update.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    /**
     * Drives all three buttons of one widget in turn against one simulated fix.
     */
    @Test
    public void widgetButtonsGoHomeConfigureAndShowLastPosition() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // The fix is simulated before the widget exists, so a network-provider position is already
        // known when refresh is pressed.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        // Stamped with the current time so the fix counts as fresh rather than stale.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Each call gives a new widget id with its own inflated view; the later test relies on two
        // ids not sharing a view.
        int id = widgets.createWidget(NaviWidget.class, R.layout.navi_widget_normal);
        View widget = widgets.getViewFor(id);

        widget.findViewById(R.id.btn_widget).performClick();
        // getNextStartedActivity takes the oldest started intent off the queue, so each click is
        // checked in the order it happened.
        Intent goHome = shadowApp.getNextStartedActivity();
        assertEquals("com.baidu.navi.action.START", goHome.getAction());
        assertEquals("bdnavi://gohome", goHome.getDataString());

        widget.findViewById(R.id.btn_conf_service).performClick();
        assertEquals(NaviWidgetConf.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());

        widget.findViewById(R.id.btn_widget_refresh).performClick();
        // Runs the work the click posted to the main looper; reading the text before this would
        // still see the old value.
        ShadowLooper.idleMainLooper();
        String text = ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_widget_location)).getText().toString();
        assertTrue(text, text.startsWith(Calendar.getInstance().get(Calendar.YEAR) + "年"));
        // The coordinates appear exactly as simulated, with the widget's own "longtitude" label.
        assertTrue(text, text.endsWith("\nlatitude:39.915\nlongtitude:116.404"));
    }

    /** With two widgets on the home screen, the refresh button of the first refreshes the first. */
    @Test
    public void refreshOfFirstOfTwoWidgetsShowsPositionInIt() {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int first = widgets.createWidget(NaviWidget.class, R.layout.navi_widget_normal);
        // A second widget with the same layout, used only to show that it is left untouched.
        int second = widgets.createWidget(NaviWidget.class, R.layout.navi_widget_normal);

        widgets.getViewFor(first).findViewById(R.id.btn_widget_refresh).performClick();
        ShadowLooper.idleMainLooper();
        String text = ((TextView) widgets.getViewFor(first).findViewById(R.id.tv_widget_location)).getText().toString();
        assertTrue(text, text.endsWith("\nlatitude:39.915\nlongtitude:116.404"));
        String other = ((TextView) widgets.getViewFor(second).findViewById(R.id.tv_widget_location)).getText().toString();
        // The second widget has no coordinates, so refresh updated only the id whose button was
        // clicked.
        assertTrue(other, !other.contains("latitude:"));
    }

    /** Before any position is known, refresh still shows the time. */
    @Test
    public void refreshWithoutKnownPositionShowsTime() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // No fix is simulated in this test, so the widget has no position to show.
        int id = widgets.createWidget(NaviWidget.class, R.layout.navi_widget_normal);

        widgets.getViewFor(id).findViewById(R.id.btn_widget_refresh).performClick();
        ShadowLooper.idleMainLooper();
        String text = ((TextView) widgets.getViewFor(id).findViewById(R.id.tv_widget_location)).getText().toString();
        // Only the time prefix is required; whatever follows it is not checked.
        assertTrue(text, text.startsWith(Calendar.getInstance().get(Calendar.YEAR) + "年"));
    }

    /**
     * Checks that the settings screen's buttons start and stop NaviWidgetService, and that the
     * running service asks for network locations.
     */
    @Test
    public void confButtonsStartAndStopWidgetService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        NaviWidgetConf conf = Robolectric.buildActivity(NaviWidgetConf.class).setup().get();
        ComponentName service = new ComponentName(app, NaviWidgetService.class);

        conf.findViewById(R.id.btn_widget_service_start).performClick();
        Intent start = shadowApp.getNextStartedService();
        // The started intent may not name its class, so it is resolved through the package manager
        // and the resolved service is compared with NaviWidgetService.
        assertEquals(service, new ComponentName(app, app.getPackageManager().resolveService(start, 0).serviceInfo.name));
        conf.findViewById(R.id.btn_widget_service_stop).performClick();
        Intent stop = shadowApp.getNextStoppedService();
        // The stop request must carry the same action as the start request, or it would not reach
        // the same service.
        assertEquals(start.getAction(), stop.getAction());

        // the service locates with the network provider while it runs
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Only onCreate runs here; that is enough to register the location request.
        NaviWidgetService running = Robolectric.buildService(NaviWidgetService.class).create().get();
        assertTrue(!shadowOf(locationManager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        running.onDestroy();
        // onDestroy must remove every network-provider request, leaving the list empty.
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }
}
