package com.baidu.navi.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.ServerTestRunner;
import com.baidu.navi.hd.R;
import com.baidu.nplatform.comapi.touch.MapRenderView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import server.ReplacementServer;

/** Statistics events of the screens: counted by the analytics SDK, kept by the engine and uploaded at a later start. */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StatisticsJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void closeApp() {
        AppDriver.finish();
    }

    /** The server's statistics records once an upload has come in, else "". */
    private String uploaded() throws Exception {
        File records = new File(folder.getRoot(), "app.navi.example/statistics.txt");
        for (int i = 0; i < 50 && !records.exists(); i++) {
            Thread.sleep(100);
        }
        return records.exists() ? new String(Files.readAllBytes(records.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static View mapView(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = mapView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof MapRenderView ? view : null;
    }

    @Test
    public void eventsAreKeptOfflineAndUploadedAtALaterStart() throws Exception {
        NaviActivity activity = AppDriver.startToHome();
        // home's voice button (an analytics event) and a double tap on the map (analytics and engine)
        activity.findViewById(R.id.img_home_voice).performClick();
        activity.getNaviFragmentManager().showFragment(17, null);
        AppDriver.idle(1000);
        View map = mapView(activity.findViewById(R.id.map_frame));
        long now = SystemClock.uptimeMillis();
        for (long down = now; down <= now + 150; down += 150) {
            map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 100, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 200, 100, 0));
        }
        AppDriver.idle(1000);
        SharedPreferences analytics = activity.getSharedPreferences("mobstat", Context.MODE_PRIVATE);
        assertEquals(1, analytics.getInt("count|410003|410003", 0));
        assertEquals(1, analytics.getInt("count|10049|10049", 0));

        // the next start finds no network: the engine keeps its items
        AppDriver.startToHome();
        Thread.sleep(500);
        ReplacementServer.start(folder.getRoot());
        assertEquals("", uploaded());

        // a start with the server reachable uploads them, once
        AppDriver.startToHome();
        String records = uploaded();
        assertTrue(records, records.startsWith("0\t") && records.contains("\t10049\n"));
        AppDriver.startToHome();
        Thread.sleep(500);
        assertEquals(records, uploaded());
    }
}
