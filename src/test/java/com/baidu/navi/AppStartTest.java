package com.baidu.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navi.fragment.NaviFragmentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as a device would (Application and launcher activity from the manifest), goes
 * through the launch page to the first screen, prints the texts each screen shows and saves a PNG
 * of it under target/start/. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppStartTest {

    @Test
    public void startsThroughDisclaimerToFirstBootHelp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NaviActivity activity = Robolectric.buildActivity(NaviActivity.class).setup().get();
        idle(1000);
        NaviFragmentManager manager = activity.getNaviFragmentManager();
        assertEquals(257, manager.getCurrentFragmentType());

        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertNotNull(disclaimer);
        assertTrue(disclaimer.isShowing());
        show("launch", activity.getWindow().getDecorView(), disclaimer.getWindow().getDecorView());

        clickText(disclaimer.getWindow().getDecorView(), activity.getString(com.baidu.navi.hd.R.string.alert_disclaimer_accept));
        for (int i = 0; i < 100 && manager.getCurrentFragmentType() == 257; i++) {
            idle(100);
            Thread.sleep(20);
        }
        idle(1000);
        assertTrue(BaiduNaviApplication.getInstance().isNaviInited());
        assertEquals(263, manager.getCurrentFragmentType());
        show("first-screen", activity.getWindow().getDecorView(), null);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void show(String name, View screen, View dialog) throws Exception {
        // View animations advance only while drawn, at the window's drawing time: two frames half a
        // second apart let the running ones end.
        for (int frame = 0; frame < 2; frame++) {
            Object attachInfo = ReflectionHelpers.getField(screen, "mAttachInfo");
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", android.os.SystemClock.uptimeMillis());
            screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()),
                    Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888)));
            idle(500);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        if (dialog != null) {
            collectTexts(dialog, texts);
        }
        System.out.println("SCREEN " + name + ": " + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.getWidth() > 0) {
            canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        File dir = new File("target/start");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static boolean clickText(View view, CharSequence text) {
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
