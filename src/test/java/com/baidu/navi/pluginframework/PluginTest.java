package com.baidu.navi.pluginframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.ServerTestRunner;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.datastruct.HUDEventData;
import com.baidu.navi.pluginframework.datastruct.JsonEventData;
import com.baidu.navi.pluginframework.logic.DexCenter;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.pluginframework.logic.ProtocolCenter;
import com.baidu.navi.pluginframework.view.PluginDownloadingDialog;
import com.baidu.navi.view.WaitProgressDialog;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.model.NaviHistoryModel;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.sapi2.LoginActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import dalvik.system.DexClassLoader;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.ReplacementServer;

/** Plugins from the app's start against the replacement plugin server: the centre (769), details and download (770), running a plugin (771), the H5 page (774), unload and delete, auto-run, events and commands. */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class PluginTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private NaviActivity activity;
    private NaviFragmentManager manager;

    @Before
    public void serve() throws Exception {
        ReplacementServer.start(folder.getRoot());
        newProcess();
        TestPlugin.CALLS.clear();
        TestPlugin.DATA.clear();
        TestPlugin.keepBack = false;
        TestPlugin.unloadOnDestroy = true;
    }

    @After
    public void closeApp() {
        AppDriver.finish();
    }

    /** Drops the plugin framework's singletons, as a new process would. */
    static void newProcess() {
        for (String name : new String[] {"PluginController", "PluginModel", "DexCenter", "EventCenter", "AutoRunCenter"}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(PluginTest.class.getClassLoader(),
                    "com.baidu.navi.pluginframework.logic." + name), "mInstance", null);
        }
        ReflectionHelpers.setStaticField(ProtocolCenter.class, "mProtocolCenter", null);
    }

    /** Publishes a plugin on the server: its entry and, for a dex plugin, the test plugin's jar. */
    static void publish(File root, int id, String name, int type, int version, boolean h5) throws Exception {
        String jarUrl = "http://app.example/plugin/jar/" + name + ".jar";
        if (!h5) {
            File jar = new File(root, "app.example/plugin/jar/" + name + ".jar");
            jar.getParentFile().mkdirs();
            Files.copy(new File("target/plugin/test-plugin.jar").toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        String entry = "{\"plugin_id\":" + id + ",\"plugin_name\":\"" + name + "\",\"vendor\":\"test\",\"version_name\":\"1." + version
                + "\",\"version_code\":" + version + ",\"summary\":\"a " + name + " plugin\",\"pkg_url\":\"" + (h5 ? "" : jarUrl)
                + "\",\"icon_url\":\"http://app.example/plugin/icon/" + name + ".png\",\"type\":" + type
                + ",\"mainclass\":\"from.the.Server\",\"is_html5\":" + (h5 ? 1 : 0)
                + ",\"detail\":\"http://app.example/plugin/page/" + name + ".html\"}";
        File file = new File(root, "plugin-centre/" + id + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), entry.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the app to home with room on the storage card. */
    private void start() {
        activity = AppDriver.startToHome();
        manager = activity.getNaviFragmentManager();
        ShadowStatFs.registerStats(SysOSAPI.GetSDCardPath(), 100000, 50000, 50000);
        // the app's task is on top, as the toasts check
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            AppDriver.idle(100);
            Thread.sleep(20);
        }
        assertTrue("waited in vain", condition.getAsBoolean());
    }

    private GridView openCentre(int gridId) throws Exception {
        activity.findViewById(R.id.layout_home_carlife).performClick();
        AppDriver.idle(1000);
        assertEquals(769, manager.getCurrentFragmentType());
        GridView grid = (GridView) activity.findViewById(gridId);
        waitFor(() -> grid.getAdapter().getCount() > 2);
        AppDriver.frames(activity.getWindow().getDecorView());
        return grid;
    }

    /** The texts of a grid tile. */
    private static String tile(GridView grid, int position) {
        return AppDriver.texts(grid.getChildAt(position - grid.getFirstVisiblePosition()));
    }

    /** Car mode: the fixed tiles (cruise, data update), then the server's plugins, installable ones with the badge; taps open their pages. */
    @Test
    public void centreListsServerPlugins() throws Exception {
        publish(folder.getRoot(), 7, "taxi", 0, 1, false);
        publish(folder.getRoot(), 8, "parking", 16, 1, true);
        start();
        GridView grid = openCentre(R.id.carmode_cr_plungin_gridview);
        assertEquals(4, grid.getAdapter().getCount());
        AppDriver.show("plugin-centre", activity.getWindow().getDecorView(), null);
        assertEquals("[电子狗] ", tile(grid, 0));
        assertEquals("[数据更新] ", tile(grid, 1));
        assertEquals("[taxi] [安装] ", tile(grid, 2));
        assertEquals("[parking] ", tile(grid, 3));

        int[][] pages = {{0, 114}, {2, 770}, {3, 774}}; // the data update page (98) is the offline-data area's
        for (int[] page : pages) {
            tapTile(grid, page[0]);
            assertEquals(page[1], manager.getCurrentFragmentType());
            manager.backTo(769, null);
            AppDriver.idle(1000);
        }

        // map mode (as the mode page sets it; nothing opens that page yet): cruise and the drive recorder, then the same list
        manager.backTo(258, null);
        AppDriver.idle(1000);
        BNSettingManager.setCurrentUsingMode(1);
        GridView mapGrid = openCentre(R.id.cr_plungin_gridview);
        assertEquals(4, mapGrid.getAdapter().getCount());
        assertEquals("taxi", ((PluginContext) mapGrid.getAdapter().getItem(2)).mName);
    }

    /** The plugin list and search come over TLS: with the plain port shut the centre still lists the server's plugins and a search finds one. */
    @Test
    public void listAndSearchComeOverTls() throws Exception {
        publish(folder.getRoot(), 8, "parking", 16, 1, true);
        ((com.sun.net.httpserver.HttpServer) ((Object[]) ReflectionHelpers.getField(ReplacementServer.get(), "servers"))[0]).stop(0);
        try {
            start();
            assertEquals("parking", ((PluginContext) openCentre(R.id.carmode_cr_plungin_gridview).getAdapter().getItem(2)).mName);
            controller().searchPlugin("parking");
            waitFor(() -> controller().getSearchPluginList() != null && controller().getSearchPluginList().size() == 1);
        } finally {
            for (Object http : (Object[]) ReflectionHelpers.getField(ReplacementServer.get(), "servers")) {
                ((com.sun.net.httpserver.HttpServer) http).stop(0);
            }
            ReflectionHelpers.setStaticField(ReplacementServer.class, "instance", null);
        }
    }

    /** Paging: the first page (15) of the server's list is kept; when the list can't be had at the next start, the centre says so and shows that page. */
    @Test
    public void firstPageKeptWhenListFails() throws Exception {
        for (int id = 20; id < 36; id++) {
            publish(folder.getRoot(), id, "p" + id, 16, 1, true);
        }
        start();
        assertEquals(18, openCentre(R.id.carmode_cr_plungin_gridview).getAdapter().getCount());
        AppDriver.finish();
        newProcess();
        start();
        NetworkInfo network = setNetwork(null);
        activity.findViewById(R.id.layout_home_carlife).performClick();
        assertToast(R.string.plugin_network_error);
        GridView grid = (GridView) activity.findViewById(R.id.carmode_cr_plungin_gridview);
        assertEquals(17, grid.getAdapter().getCount());
        assertEquals("p34", ((PluginContext) grid.getAdapter().getItem(16)).mName);
        setNetwork(network);
    }

    /** Sets the active network (null: none) as the system would and returns the one before. */
    private NetworkInfo setNetwork(NetworkInfo info) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(info);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle(100);
        return before;
    }

    private void tapTile(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        AppDriver.idle(1000);
    }

    private PluginController controller() {
        return PluginController.getInstance(activity);
    }

    /** Taps the details page's button to download and waits until it offers to run the plugin. */
    private void download(int buttonId) throws Exception {
        Button button = (Button) activity.findViewById(buttonId);
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PluginDownloadingDialog && dialog.isShowing());
        waitFor(() -> button.getText().toString().equals(activity.getString(R.string.plugin_start_run)));
        assertFalse(dialog.isShowing());
    }

    /** Car-mode details (770): name, size, version and the detail page; the download from the server with its dialog; the jar's manifest read; the button runs the plugin (771). */
    @Test
    public void detailsDownloadAndInstall() throws Exception {
        publish(folder.getRoot(), 7, "taxi", 0, 1, false);
        start();
        tapTile(openCentre(R.id.carmode_cr_plungin_gridview), 2);
        assertEquals(770, manager.getCurrentFragmentType());
        String size = StringUtils.ByteSizeToString((int) new File("target/plugin/test-plugin.jar").length());
        assertEquals("[Download (" + size + ")] [taxi] [Size: " + size + "] [Version: 1.1] [Developer: test] ",
                AppDriver.texts(manager.getCurrentFragment().getView()));
        WebView page = (WebView) activity.findViewById(R.id.carmode_item_detail);
        assertEquals("http://app.example/plugin/page/taxi.html", shadowOf(page).getLastLoadedUrl());

        download(R.id.carmode_cl_foot_txtview);
        PluginDownloadedContext installed = controller().getDownloadedPluginById(7);
        assertEquals(TestPlugin.class.getName(), installed.mMainClass);
        assertTrue(new File(installed.mSDCardPath).isFile());
        assertFalse(new File(installed.mTmpPath).exists());
        assertTrue(new File(installed.mIcon.mMainIcon).isFile());
        assertTrue(controller().getDownloadingList().isEmpty());

        activity.findViewById(R.id.carmode_cl_foot_txtview).performClick();
        AppDriver.idle(1000);
        assertEquals(771, manager.getCurrentFragmentType());
        assertEquals("[test plugin 7] ", AppDriver.texts(activity.findViewById(R.id.plugin_content)));
        // the centre (769), passed on the way, asks for its list again; once answered, no "Loading…" stays over the plugin
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof WaitProgressDialog && d.isShowing()));
        assertEquals(771, manager.getCurrentFragmentType());
    }

    /** The download dialog of a plugin over 21 MB shows the share downloaded. */
    @Test
    public void downloadDialogPercentOfLargePlugin() throws Exception {
        start();
        PluginDownloadingDialog dialog = new PluginDownloadingDialog(activity);
        dialog.setMax(30000000);
        dialog.setProgress(25000000);
        assertEquals("83%", ((TextView) dialog.findViewById(R.id.plugin_downloading_percent_tv)).getText().toString());
    }

    /** An installed plugin with a newer version on the server shows the update badge; its details page deletes the old copy, downloads the new one and then runs it. */
    @Test
    public void updateInstalledPlugin() throws Exception {
        startAndInstall(7, "taxi", 0);
        publish(folder.getRoot(), 7, "taxi", 0, 2, false);
        manager.back(null);
        AppDriver.idle(1000);
        GridView grid = (GridView) activity.findViewById(R.id.carmode_cr_plungin_gridview);
        waitFor(() -> controller().getDownloadedPluginById(7).mState == PluginContext.K_STATE_UPDATE);
        AppDriver.frames(activity.getWindow().getDecorView());
        assertEquals("[taxi] [更新] ", tile(grid, 2));
        tapTile(grid, 2);
        assertEquals(770, manager.getCurrentFragmentType());
        download(R.id.carmode_cl_foot_txtview);
        assertEquals(2, controller().getDownloadedPluginById(7).mVersionCode);
        publish(folder.getRoot(), 9, "fuel", 0, 1, false);
        activity.findViewById(R.id.carmode_cl_foot_txtview).performClick();
        assertEquals(771, manager.getCurrentFragmentType());
        // the activity finishes while the centre's list is out, its windows removed as the system does
        // on destroy; the late answer (it brings the new plugin) touches none of them
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof WaitProgressDialog && d.isShowing()));
        activity.finish();
        AppDriver.finish();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                activity.getWindowManager().removeViewImmediate(shown.getWindow().getDecorView());
            }
        }
        waitFor(() -> controller().getAllPluginList().stream().anyMatch(p -> p.mID == 9));
        AppDriver.idle(1000);
    }

    /** H5 plugin (774): the server's page with the code's WebView settings; a bdnavi link starts the app's intent. */
    @Test
    public void h5PluginPage() throws Exception {
        publish(folder.getRoot(), 8, "parking", 16, 1, true);
        start();
        tapTile(openCentre(R.id.carmode_cr_plungin_gridview), 2);
        assertEquals(774, manager.getCurrentFragmentType());
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        assertEquals("http://app.example/plugin/page/parking.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().getDomStorageEnabled());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bdnavi://gohome"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.baidu.navi.action.START", started.getAction());
        assertEquals("bdnavi://gohome", started.getDataString());
    }

    /** A running plugin is unloaded by a long press, a downloaded one deleted after the confirm; the lists persist across a restart. */
    @Test
    public void unloadDeleteAndRestart() throws Exception {
        publish(folder.getRoot(), 7, "taxi", 0, 1, false);
        publish(folder.getRoot(), 9, "fuel", 0, 1, false);
        start();
        GridView grid = openCentre(R.id.carmode_cr_plungin_gridview);
        tapTile(grid, 2);
        download(R.id.carmode_cl_foot_txtview);
        activity.findViewById(R.id.carmode_cl_foot_txtview).performClick();
        AppDriver.idle(1000);
        TestPlugin.unloadOnDestroy = false;
        manager.back(null);
        AppDriver.idle(1000);
        assertEquals(769, manager.getCurrentFragmentType());
        grid = (GridView) activity.findViewById(R.id.carmode_cr_plungin_gridview);
        AppDriver.frames(activity.getWindow().getDecorView());
        assertEquals("[taxi] [运行中] [fuel] [安装] ", tile(grid, 2) + tile(grid, 3));
        assertTrue(controller().checkPluginInRunningList(7));

        grid.getChildAt(2).performLongClick();
        AppDriver.idle(1000);
        assertFalse(controller().checkPluginInRunningList(7));
        assertTrue(TestPlugin.CALLS.contains("7:exit"));

        String jar = controller().getDownloadedPluginById(7).mSDCardPath;
        grid.getChildAt(2).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(confirm.getWindow().getDecorView()).contains("Delete plugin taxi?"));
        assertTrue(AppDriver.clickText(confirm.getWindow().getDecorView(), activity.getString(R.string.alert_confirm)));
        AppDriver.idle(1000);
        assertFalse(new File(jar).exists());
        assertFalse(controller().checkPluginInDownloadedList(7));

        // a new process: the lists come back from the plugin model's cache before the server answers
        tapTile(grid, 3);
        download(R.id.carmode_cl_foot_txtview);
        AppDriver.finish();
        newProcess();
        start();
        assertTrue(controller().checkPluginInDownloadedList(9));
        assertFalse(controller().checkPluginInDownloadedList(7));
        assertEquals(2, controller().getAllPluginList().size());
    }

    private void assertToast(int text) {
        AppDriver.idle(1000);
        assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** Download paths that end early: no room on the card, no network, a package the server lacks; none leaves a downloading entry or a file behind. */
    @Test
    public void downloadFailuresCleanUp() throws Exception {
        publish(folder.getRoot(), 10, "broken", 0, 1, false);
        start();
        tapTile(openCentre(R.id.carmode_cr_plungin_gridview), 2);
        new File(folder.getRoot(), "app.example/plugin/jar/broken.jar").delete();
        Button button = (Button) activity.findViewById(R.id.carmode_cl_foot_txtview);

        ShadowStatFs.registerStats(SysOSAPI.GetSDCardPath(), 100, 10, 10);
        button.performClick();
        assertToast(R.string.nsdk_string_od_sdcard_storage_deficiency);
        ShadowStatFs.registerStats(SysOSAPI.GetSDCardPath(), 100000, 50000, 50000);

        NetworkInfo network = setNetwork(null);
        button.performClick();
        assertToast(R.string.plugin_network_error);
        assertTrue(controller().getDownloadingList().isEmpty());

        setNetwork(network);
        button.performClick();
        waitFor(() -> activity.getString(R.string.plugin_failed_to_download).equals(ShadowToast.getTextOfLatestToast()));
        AppDriver.idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(controller().getDownloadingList().isEmpty());
        assertFalse(controller().checkPluginInDownloadedList(10));
        assertFalse(new File(DexCenter.getInstance(activity).getDownloadPath(controller().getNormalPluginById(10))).exists());
    }

    /** Publishes a dex plugin, starts the app and installs the plugin from the centre's first plugin tile; its details page stays on top. */
    private void startAndInstall(int id, String name, int type) throws Exception {
        publish(folder.getRoot(), id, name, type, 1, false);
        start();
        tapTile(openCentre(R.id.carmode_cr_plungin_gridview), 2);
        download(R.id.carmode_cl_foot_txtview);
    }

    /** The plugin's lifecycle calls so far, without the events. */
    private static List<String> lifecycle() {
        synchronized (TestPlugin.CALLS) {
            List<String> calls = new ArrayList<String>();
            for (String call : TestPlugin.CALLS) {
                if (!call.matches("\\d+:\\d.*")) {
                    calls.add(call);
                }
            }
            return calls;
        }
    }

    private void back() {
        activity.onBackPressed();
        AppDriver.idle(1000);
    }

    /** Run (771): the downloaded jar loaded, init, onCreate, getView inside the page, resume; back asks the plugin first; leaving keeps it in the background or unloads it as it answers. */
    @Test
    public void runPluginInPage() throws Exception {
        startAndInstall(7, "taxi", 0);
        activity.findViewById(R.id.carmode_cl_foot_txtview).performClick();
        AppDriver.idle(1000);
        assertEquals(771, manager.getCurrentFragmentType());
        assertEquals("[test plugin 7] ", AppDriver.texts(activity.findViewById(R.id.plugin_content)));
        assertEquals(Arrays.asList("7:init", "7:onCreate", "7:getView", "7:onResume"), lifecycle());

        TestPlugin.keepBack = true;
        back();
        assertEquals(771, manager.getCurrentFragmentType());
        TestPlugin.keepBack = false;
        TestPlugin.unloadOnDestroy = false;
        back();
        assertEquals(769, manager.getCurrentFragmentType());
        assertEquals(Arrays.asList("7:init", "7:onCreate", "7:getView", "7:onResume", "7:onBackPressed", "7:onBackPressed",
                "7:onPause", "7:onDestroy"), lifecycle());
        assertTrue(controller().checkPluginInRunningList(7));

        // the running plugin's tile opens it again without a second load; now it asks to be unloaded
        GridView grid = (GridView) activity.findViewById(R.id.carmode_cr_plungin_gridview);
        AppDriver.frames(activity.getWindow().getDecorView());
        tapTile(grid, 2);
        assertEquals("[test plugin 7] ", AppDriver.texts(activity.findViewById(R.id.plugin_content)));
        TestPlugin.unloadOnDestroy = true;
        back();
        assertEquals(1, Collections.frequency(lifecycle(), "7:init"));
        assertEquals("7:exit", lifecycle().get(lifecycle().size() - 1));
        assertFalse(controller().checkPluginInRunningList(7));
    }

    /** A DexClassLoader whose dex optimisation takes 3.5 s, as a large plugin's may on a slow device. */
    @Implements(DexClassLoader.class)
    public static class SlowDexClassLoader {
        static final AtomicInteger BUILT = new AtomicInteger();

        @RealObject
        private DexClassLoader real;

        @Implementation
        protected void __constructor__(String dexPath, String optimizedDir, String libraryPath, ClassLoader parent) throws InterruptedException {
            BUILT.incrementAndGet();
            Thread.sleep(3500);
            Shadow.invokeConstructor(DexClassLoader.class, real, ClassParameter.from(String.class, dexPath),
                    ClassParameter.from(String.class, optimizedDir), ClassParameter.from(String.class, libraryPath),
                    ClassParameter.from(ClassLoader.class, parent));
        }
    }

    /** A plugin whose dex optimisation outlasts the 1.5 s wait still runs, from one loader. */
    @Test
    @Config(shadows = SlowDexClassLoader.class)
    public void slowDexOptimisationStillRuns() throws Exception {
        startAndInstall(7, "taxi", 0);
        activity.findViewById(R.id.carmode_cl_foot_txtview).performClick();
        AppDriver.idle(1000);
        assertEquals("[test plugin 7] ", AppDriver.texts(activity.findViewById(R.id.plugin_content)));
        assertEquals(1, SlowDexClassLoader.BUILT.get());
    }

    /** A plugin that needs sign-in: running it opens the sign-in page; once signed in, the plugin shows in its page once. */
    @Test
    public void pluginNeedingSignInRunsAfterSignIn() throws Exception {
        startAndInstall(12, "carwash", 1);
        activity.findViewById(R.id.carmode_cl_foot_txtview).performClick();
        AppDriver.idle(1000);
        assertEquals(771, manager.getCurrentFragmentType());
        assertTrue(TestPlugin.CALLS.isEmpty());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<?> app = ReflectionHelpers.getStaticField(AppDriver.class, "current");
        app.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText("driver01");
        ((EditText) login.findViewById(R.id.account_password)).setText("secret1");
        login.findViewById(R.id.account_login).performClick();
        AppDriver.idle(1000);
        app.restart();
        shadowOf(activity).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        app.resume();
        AppDriver.idle(1000);
        assertEquals("[test plugin 12] ", AppDriver.texts(activity.findViewById(R.id.plugin_content)));
        assertEquals(Arrays.asList("12:init", "12:onCreate", "12:getView", "12:onResume"), lifecycle());
    }

    /** Auto-run: a plugin marked auto-run that ran before is loaded in the background 2 s after the next process first uses the plugin controller. */
    @Test
    public void autoRunAtNextStart() throws Exception {
        startAndInstall(11, "voice", 2);
        activity.findViewById(R.id.carmode_cl_foot_txtview).performClick();
        AppDriver.idle(1000);
        back();
        AppDriver.finish();
        newProcess();
        TestPlugin.CALLS.clear();
        start();
        openCentre(R.id.carmode_cr_plungin_gridview);
        waitFor(() -> TestPlugin.CALLS.contains("11:init"));
        assertEquals(Arrays.asList("11:init"), lifecycle());
        assertTrue(controller().checkPluginInRunningList(11));
    }

    /** Events: the page's orientation and style, the app going to the background and back; each goes to the plugins registered for it only. */
    @Test
    public void eventsReachRegisteredPlugins() throws Exception {
        publish(folder.getRoot(), 9, "fuel", 0, 1, false);
        startAndInstall(7, "taxi", 0);
        TestPlugin.unloadOnDestroy = false;
        activity.findViewById(R.id.carmode_cl_foot_txtview).performClick();
        AppDriver.idle(1000);
        back(); // taxi stays in the background
        GridView grid = (GridView) activity.findViewById(R.id.carmode_cr_plungin_gridview);
        AppDriver.frames(activity.getWindow().getDecorView());
        tapTile(grid, 3);
        download(R.id.carmode_cl_foot_txtview);
        activity.findViewById(R.id.carmode_cl_foot_txtview).performClick();
        AppDriver.idle(1000);
        waitFor(() -> TestPlugin.CALLS.contains("9:10010[navi.orientation]") && TestPlugin.CALLS.contains("9:10011[navi.style]"));

        TestPlugin.framework.registerEvent(9, Arrays.asList(20010)); // fuel now listens to the background event only
        BNSettingManager.setNaviDayAndNightMode(3);
        ActivityController<?> app = ReflectionHelpers.getStaticField(AppDriver.class, "current");
        app.pause().stop();
        app.restart().resume();
        waitFor(() -> TestPlugin.CALLS.contains("7:20011"));
        AppDriver.idle(500);
        List<String> calls = new ArrayList<String>(TestPlugin.CALLS);
        assertTrue(calls.containsAll(Arrays.asList("7:10011[navi.style]", "7:20010", "9:20010")));
        assertFalse(calls.contains("9:20011"));
        assertEquals(1, Collections.frequency(calls, "9:10011[navi.style]"));
    }

    /** A tap past the app's double-tap guard. */
    private static void tap(View view) {
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        assertTrue(view.performClick());
        AppDriver.idle(2000);
    }

    /** A GPS fix as the device's location service gives it (degrees, m/s). */
    private void fix(double lon, double lat, float speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setSpeed(speed);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppDriver.idle(1000);
    }

    /** Real guidance with the road-test plugin (9999) running: it gets navigation start, the fixes, the HUD data (next point and distance to it, what remains, speed) and navigation finish; its route and startNavi commands plan and start guidance, its stopNavi quits it. */
    @Test
    public void guidanceEventsReachPlugin() throws Exception {
        // no planner nor guider left from an earlier test
        ReflectionHelpers.setStaticField(BNRoutePlaner.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BNRouteGuider.class, "sInstance", null);
        BNSysLocationManager.destory();
        startAndInstall(9999, "roadtest", 0);
        TestPlugin.unloadOnDestroy = false;
        activity.findViewById(R.id.carmode_cl_foot_txtview).performClick();
        AppDriver.idle(1000);
        back();
        manager.back(null);
        AppDriver.idle(1000);
        // the plugin registers its events twice: the second set replaces the first
        for (int i = 0; i < 2; i++) {
            TestPlugin.framework.registerEvent(9999, Arrays.asList(20012, 20009, 10001, 10008));
        }

        // a route from the fix in Beijing to the last destination, 北京西站, in real guidance
        for (int province = 0; province < 2; province++) {
            EngineData.provinceFile(province).getParentFile().mkdirs();
            EngineData.provinceFile(province).createNewFile();
        }
        fix(116.39747, 39.90882, 0);
        NaviHistoryModel.getInstance(activity).addNaviHistory(new RoutePlanNode(new GeoPoint(11632140, 3989490), 5, "北京西站", null));
        tap(activity.findViewById(R.id.layout_home_iwantgo));
        tap(activity.findViewById(R.id.history_layout));
        ListView history = (ListView) activity.findViewById(R.id.history_route_list);
        int row = history.getHeaderViewsCount();
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        history.performItemClick(history.getAdapter().getView(row, null, history), row, history.getAdapter().getItemId(row));
        AppDriver.idle(3000);
        tap(activity.findViewById(R.id.ll_start_navi));
        assertEquals(113, manager.getCurrentFragmentType());
        LocData start = BNGeoLocateManager.getInstance().getCurLocation();
        fix(116.39747 + (116.32140 - start.longitude) / 2, 39.90882 + (39.89490 - start.latitude) / 2, 15);
        waitFor(() -> TestPlugin.CALLS.contains("9999:10001[navi.gps.location]"));
        HUDEventData hud = (HUDEventData) TestPlugin.DATA.get(10008).get("navi.hud");
        assertEquals("北京西站", hud.mNextRoadName);
        assertEquals(RGSimpleGuideModel.sSimpleGuideBundle.getInt("remain_dist"), hud.mRemainDistance);
        assertEquals(RGSimpleGuideModel.sSimpleGuideBundle.getInt("total_dist"), hud.mTotalDistance);
        assertTrue(hud.mTotalDistance > 3000 && hud.mTotalDistance < 4000);
        assertEquals(54, hud.mSpeed);

        activity.onBackPressed();
        AppDriver.idle(1000);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bnav_rg_quit));
        assertEquals(258, manager.getCurrentFragmentType());
        waitFor(() -> TestPlugin.CALLS.contains("9999:20009"));
        List<String> calls = new ArrayList<String>(TestPlugin.CALLS);
        assertTrue(calls.indexOf("9999:20012") < calls.indexOf("9999:10001[navi.gps.location]"));

        // from home the plugin plans the same route itself (52) and starts guidance from there
        assertEquals("{\"cmd\":\"route\",\"errCode\":0}",
                command("{\"cmd\":\"route\",\"data\":{\"endPoint\":{\"x\":11632140,\"y\":3989490,\"name\":\"北京西站\"}}}"));
        assertEquals(52, manager.getCurrentFragmentType());
        assertEquals("{\"cmd\":\"startNavi\",\"errCode\":0}", command("{\"cmd\":\"startNavi\"}"));
        assertEquals(113, manager.getCurrentFragmentType());
        assertTrue(BNavigator.getInstance().isNaviBegin());
        // its stopNavi, sent at once, quits guidance and shows home
        assertEquals("{\"cmd\":\"stopNavi\",\"errCode\":0}", command("{\"cmd\":\"stopNavi\"}"));
        assertEquals(258, manager.getCurrentFragmentType());
        assertFalse(BNavigator.getInstance().isNaviBegin());
        waitFor(() -> Collections.frequency(TestPlugin.CALLS, "9999:20012") == 2);
    }

    /** Plugin commands in the JSON protocol, answered through the callback: route without an end fails, home and company, favourites, stop navigation; an unknown command gets no answer. */
    @Test
    public void commandsAnsweredThroughCallback() throws Exception {
        startAndInstall(7, "taxi", 0);
        activity.findViewById(R.id.carmode_cl_foot_txtview).performClick();
        AppDriver.idle(1000);
        assertEquals("{\"cmd\":\"route\",\"errCode\":1}",
                command("{\"cmd\":\"route\",\"data\":{\"startPoint\":{\"x\":116400000,\"y\":39900000,\"name\":\"A\"}}}"));
        assertEquals("{\"cmd\":\"getHomeAndCompany\",\"errCode\":0,\"home\":[],\"company\":[]}", command("{\"cmd\":\"getHomeAndCompany\"}"));
        assertEquals("{\"cmd\":\"getFavorite\",\"errCode\":0,\"favoriteList\":[]}", command("{\"cmd\":\"getFavorite\"}"));
        assertEquals("{\"cmd\":\"stopNavi\",\"errCode\":0}", command("{\"cmd\":\"stopNavi\"}"));
        assertEquals(258, manager.getCurrentFragmentType());
        assertNull(command("{\"cmd\":\"mapZoomIn\"}"));
    }

    /** Sends a command as the plugin does and returns the result part of the answer, null without one. */
    private String command(String json) throws Exception {
        final List<String> answers = new ArrayList<String>();
        JsonEventData data = new JsonEventData();
        data.mJson = json;
        Map<String, IPluginAccessible> args = new HashMap<String, IPluginAccessible>();
        args.put("navi.json", data);
        args.put("navi.callback", (ICommandCallback) (type, result) -> {
            synchronized (answers) {
                answers.add(((JsonEventData) result.get("navi.json.result")).mJson);
            }
        });
        TestPlugin.framework.onCommand(IPluginAccessible.K_CMD_TYPE_JSON, args);
        for (int i = 0; i < 20 && answers.isEmpty(); i++) {
            AppDriver.idle(100);
            Thread.sleep(20);
        }
        if (answers.isEmpty()) {
            return null;
        }
        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals("BaiduNavi", answer.getString("module"));
        return answer.getJSONObject("result").toString();
    }
}
