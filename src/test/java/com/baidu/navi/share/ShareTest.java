package com.baidu.navi.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.wxapi.WXEntryActivity;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.baidu.navi.ServerTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sharing a place from its POI card and a track from its page, and the page WeChat returns to. */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class ShareTest {

    /** Home > Me > Favorites > the favourite "Park": its POI card > share; then the same with no share target. */
    @Test
    public void sharePlaceFromItsCard() throws Exception {
        NaviActivity activity = AppDriver.startToHome();
        NaviFragmentManager manager = activity.getNaviFragmentManager();
        SearchPoi park = new SearchPoi();
        park.mName = "Park";
        park.mAddress = "Main St";
        park.mViewPoint = new GeoPoint(11639700, 3990800);
        park.mGuidePoint = park.mViewPoint;
        assertEquals(1, BNFavoriteManager.getInstance().addFavorite(park));

        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        // the grid's second item is Favorites
        ((GridView) activity.findViewById(R.id.user_center_grid_view)).performItemClick(null, 1, 1);
        AppDriver.idle(1000);
        assertEquals(81, manager.getCurrentFragmentType());
        // rows 0 and 1 are home and company; the favourites follow
        ((ListView) activity.findViewById(R.id.fav_vertical_list_view)).performItemClick(null, 2, 2);
        AppDriver.idle(1000);
        assertEquals(33, manager.getCurrentFragmentType());
        AppDriver.show("poi-card", activity.getWindow().getDecorView(), null);

        Application app = RuntimeEnvironment.getApplication();
        runningTask(activity);
        View share = activity.findViewById(R.id.btn_share_pos);
        assertTrue(share.isShown());
        share.performClick();
        AppDriver.idle(1000);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("示例应用", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Park\r\nMain St http://mobile.example/map/navi.html", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.share_complete), ShadowToast.getTextOfLatestToast());

        // nothing on the device can take the share; the user taps again later than the double-tap guard (wall clock)
        shadowOf(app).checkActivities(true);
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        share.performClick();
        AppDriver.idle(1000);
        assertEquals(activity.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
    }

    /** The track "Home": its page (87) > share, with the map's picture. */
    @Test
    public void shareTrackWithTheMapPicture() throws Exception {
        NaviActivity activity = AppDriver.startToHome();
        NaviFragmentManager manager = activity.getNaviFragmentManager();
        runningTask(activity);
        // the track, recorded as a drive records it: 1 km east in two minutes
        TrajectoryControl recorder = TrajectoryControl.getInstance();
        recorder.startRecord("", "Home", 1);
        long time = System.currentTimeMillis();
        recorder.recording(116.390, 39.908, 8, 90, 5, time);
        recorder.recording(116.40168, 39.908, 8, 90, 5, time + 120000);
        recorder.endRecord("Office");

        // Home > Me > My track > its row
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        ((GridView) activity.findViewById(R.id.user_center_grid_view)).performItemClick(null, 2, 2);
        AppDriver.idle(1000);
        ((ListView) activity.findViewById(R.id.track_vertical_list_view)).performItemClick(null, 0, 0);
        AppDriver.idle(1000);
        assertEquals(87, manager.getCurrentFragmentType());
        AppDriver.show("track-page", activity.getWindow().getDecorView(), null);

        activity.findViewById(R.id.tv_share_track).performClick();
        AppDriver.idle(1000);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("SHARE " + send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("示例地图", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // the title, then the distance, speed and time as the page shows them, then the link
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.matches("Home->Office1 km, 29.9 km/h, 2 min http://app.example/map/navi.html"));
        assertEquals(activity.getString(R.string.share_complete), ShadowToast.getTextOfLatestToast());
    }

    /** As on a device, the app's own task is the running one (the code's toasts check it). */
    private static void runningTask(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** WeChat starts <package>.wxapi.WXEntryActivity: the alias leads to the page, which closes at once. */
    @Test
    public void wechatReturnPageRunsAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity");
        ResolveInfo found = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(found);
        assertEquals(WXEntryActivity.class.getName(), found.activityInfo.targetActivity);
        Activity page = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
    }
}
