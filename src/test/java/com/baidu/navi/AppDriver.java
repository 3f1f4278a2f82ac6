package com.baidu.navi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Drives the app in tests the way a user would: start it, wait, find and tap what is shown. */
public final class AppDriver {

    private AppDriver() {
    }

    private static ActivityController<NaviActivity> current;

    /**
     * Starts the launcher activity with a mounted storage volume; the launch page is on top. An
     * activity that an earlier start in the same test built is destroyed first, and the
     * preferences singleton is dropped, as in a new process.
     */
    public static NaviActivity start() {
        finish();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        current = Robolectric.buildActivity(NaviActivity.class).setup();
        idle(1000);
        return current.get();
    }

    /**
     * Destroys the activity the last start built, if it still runs in this test's application (a
     * test class with several app tests calls this after each, so no page or observer of one
     * test lives on into the next).
     */
    public static void finish() {
        // after exitApp the process is gone on a device: nothing of it runs on
        if (current != null && !current.get().isDestroyed() && BaiduNaviApplication.getInstance() != null
                && current.get().getApplication() == RuntimeEnvironment.getApplication()) {
            current.pause().stop().destroy();
        }
        current = null;
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "sInstance", null);
    }

    /** A later start (disclaimer accepted for good, help seen): runs the launch page to home. */
    public static NaviActivity startToHome() {
        RuntimeEnvironment.getApplication().getSharedPreferences("navi_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("NAVI_SHOW_DISCLAIMER", false).putBoolean("SP_KEY_FIRST_BOOT", false).commit();
        NaviActivity activity = start();
        waitWhileType(activity, 257);
        return activity;
    }

    /** Runs the main looper (and lets worker threads run) while the top page is still of the given type. */
    public static void waitWhileType(NaviActivity activity, int type) {
        NaviFragmentManager manager = activity.getNaviFragmentManager();
        for (int i = 0; i < 100 && manager.getCurrentFragmentType() == type; i++) {
            idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        idle(1000);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws two frames half a second apart, at the window's drawing time, so view animations end. */
    public static void frames(View screen) {
        for (int frame = 0; frame < 2; frame++) {
            Object attachInfo = ReflectionHelpers.getField(screen, "mAttachInfo");
            if (attachInfo != null) {
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            }
            screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()),
                    Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888)));
            idle(500);
        }
    }

    /** A finger's press and release, sent through the view's window at the view's middle. */
    public static void touch(View view) {
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now + 50, action, at[0] + view.getWidth() / 2f,
                    at[1] + view.getHeight() / 2f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        idle(1000);
    }

    /** The texts of the visible text views, in layout order, as "[a] [b] ". */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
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

    /** The first shown text view showing exactly this text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the first visible text view showing exactly this text; false if there is none. */
    public static boolean clickText(View view, CharSequence text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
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

    /** Prints the screen's texts and saves it (with a dialog drawn centred over it) as target/start/NAME.png. */
    public static void show(String name, View screen, View dialog) throws Exception {
        frames(screen);
        System.out.println("SCREEN " + name + ": " + texts(screen) + (dialog != null ? texts(dialog) : ""));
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
}
