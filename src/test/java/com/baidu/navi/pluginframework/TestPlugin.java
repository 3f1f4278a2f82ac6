package com.baidu.navi.pluginframework;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.navi.pluginframework.base.PluginDownloadedContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The test plugin's main class (test data): the pom packs it with src/test/plugin into
 * target/plugin/test-plugin.jar, whose manifest names it. It declares the methods the host looks
 * up, registers for the app's events in init and writes each call, "id:what", to CALLS.
 */
public class TestPlugin {

    public static final List<String> CALLS = new ArrayList<String>();
    /** The data of the last event of each id. */
    public static final Map<Integer, Map<String, IPluginAccessible>> DATA = new HashMap<Integer, Map<String, IPluginAccessible>>();
    /** What onBackPressed and onDestroy answer. */
    public static boolean keepBack;
    public static boolean unloadOnDestroy = true;
    /** The framework the last init handed in. */
    public static IPluginFramework framework;

    private int id;

    private static void call(int id, String what) {
        synchronized (CALLS) {
            CALLS.add(id + ":" + what);
        }
    }

    public void init(PluginDownloadedContext context, IPluginFramework controller) {
        id = context.mID;
        framework = controller;
        call(id, "init");
        controller.registerEvent(id, Arrays.asList(20009, 20010, 20011, 20012, 10010, 10011));
    }

    public void exit() {
        call(id, "exit");
    }

    public void onCreate(Activity activity) {
        call(id, "onCreate");
    }

    public boolean onDestroy() {
        call(id, "onDestroy");
        return unloadOnDestroy;
    }

    public void onResume() {
        call(id, "onResume");
    }

    public void onPause() {
        call(id, "onPause");
    }

    public void onEvent(int event, Map<String, IPluginAccessible> data) {
        synchronized (CALLS) {
            DATA.put(event, data);
        }
        call(id, event + (data == null ? "" : data.keySet().toString()));
    }

    public View getView() {
        call(id, "getView");
        TextView view = new TextView(framework.getApplicationContext());
        view.setText("test plugin " + id);
        return view;
    }

    public boolean onBackPressed() {
        call(id, "onBackPressed");
        return keepBack;
    }
}
