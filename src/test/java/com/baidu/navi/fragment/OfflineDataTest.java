package com.baidu.navi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.ServerTestRunner;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.DownloadNotifier;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.jni.nativeif.JNIOfflineDataControl;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ReplacementServer;

/**
 * Offline data (97) against the replacement data server: the province list, downloads (common
 * package first), pause and the waiting queue, delete, updates with the launch-time check, and the
 * download notifications; then the rules the jobs rest on.
 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class OfflineDataTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File packages;
    private NaviActivity activity;

    @Before
    public void setUp() throws Exception {
        packages = new File(ReplacementServer.start(temp.newFolder("server")).getRoot(), "app.navi.example/offline");
        packages.mkdirs();
        // a new process: no engine tasks, no observers, no notifier of an earlier app, no data
        ReflectionHelpers.setStaticField(JNIOfflineDataControl.class, "sStepping", false);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JNIOfflineDataControl.class, "sTasks")).clear();
        ReflectionHelpers.setStaticField(BNOfflineDataManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DownloadNotifier.class, "instance", null);
        // the storage the launch will choose (the one volume), so data written before the start are on it
        SysOSAPI.initSDcardPath(Environment.getExternalStorageDirectory().getAbsolutePath());
        delete(EngineData.folder());
        space(1 << 20);
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void closeApp() {
        AppDriver.finish();
    }

    // ---- the server's packages and the device's data ----

    /** A package on the server: data.txt with one place per name in the province's first city, padded to six blocks. */
    private void pack(int id, int version, String... places) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(packages, id + "_" + version + ".zip")));
        zip.putNextEntry(new ZipEntry("data.txt"));
        zip.write(data(id, places).getBytes(StandardCharsets.UTF_8));
        Random random = new Random(id * 100 + version);
        for (int i = 0; i < 5 * BLOCK / 48; i++) {
            zip.write(("# " + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong())
                    + Long.toHexString(random.nextLong()) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        zip.close();
    }

    private static final int BLOCK = ReflectionHelpers.getStaticField(JNIOfflineDataControl.class, "BLOCK");

    private static String data(int id, String... places) {
        StringBuilder data = new StringBuilder();
        int city = EngineData.children(id).isEmpty() ? 131 : EngineData.children(id).get(0).mId;
        for (int i = 0; i < places.length; i++) {
            data.append("poi\t").append(id * 1000 + i).append('\t').append(places[i])
                    .append("\t-\t-\t116.4\t39.9\t5\t").append(city).append('\n');
        }
        return data.toString();
    }

    /** Data already on the device, of the given version. */
    private static void installed(int id, int version, String... places) throws Exception {
        File file = EngineData.provinceFile(id);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data(id, places).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(file.getParentFile(), "version").toPath(), String.valueOf(version).getBytes());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    /** Free blocks (of 4 KiB) on the data storage. */
    private static void space(int blocks) {
        ShadowStatFs.registerStats(EngineData.folder().getParentFile(), 1 << 20, blocks, blocks);
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idle(10);
    }

    // ---- the user's taps ----

    /** From the app's start: home, the user centre, its "Offline data" row; gives the user centre's texts. */
    private String open() {
        activity = AppDriver.startToHome();
        activity.findViewById(R.id.layout_home_user).performClick();
        AppDriver.idle(1000);
        String userCentre = AppDriver.texts(activity.getWindow().getDecorView());
        assertTrue(tapRow(activity.getWindow().getDecorView(), "Offline data"));
        AppDriver.idle(1000);
        assertEquals(97, page());
        return userCentre;
    }

    private int page() {
        return activity.getNaviFragmentManager().getCurrentFragmentType();
    }

    /** Taps the row of an adapter view that shows this text. */
    public static boolean tapRow(View view, String text) {
        if (view instanceof AdapterView && view.isShown()) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.texts(list.getChildAt(i)).contains("[" + text + "]")) {
                    int position = list.getFirstVisiblePosition() + i;
                    ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
                    return list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapRow(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private AdapterView<?> list() {
        return (AdapterView<?>) activity.findViewById(R.id.horiontal_list_view);
    }

    /** The province rows' texts, "[name] [status] [label] " each, in list order. */
    private String rows() {
        AdapterView<?> list = list();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(AppDriver.texts(list.getChildAt(i))).append("| ");
        }
        return rows.toString();
    }

    private View row(String name) {
        AdapterView<?> list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.textview_name);
            if (name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + rows());
    }

    private String rowText(String name) {
        return AppDriver.texts(row(name));
    }

    private void tap(String name) {
        assertTrue(tapRow(list(), name));
        AppDriver.idle(50);
    }

    private void longPress(String name) {
        AdapterView<?> list = list();
        View row = row(name);
        int position = list.indexOfChild(row);
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position)));
        AppDriver.idle(50);
    }

    private void tapDelete(String name) {
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        View button = row(name).findViewById(R.id.imageview_btn_delete);
        assertTrue(button.isShown());
        button.performClick();
        AppDriver.idle(50);
    }

    /** Runs the app (the engine's steps and its worker threads) until the condition holds. */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return;
            }
            AppDriver.idle(50);
            Thread.sleep(10);
        }
        throw new AssertionError("no " + what);
    }

    private void waitForRow(final String name, final String text) throws Exception {
        waitFor(name + " " + text, () -> rowText(name).contains(text));
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int textRes) {
        assertTrue(dialog.isShowing());
        assertTrue(AppDriver.clickText(dialog.getWindow().getDecorView(), dialog.getContext().getString(textRes)));
        AppDriver.idle(50);
    }

    /** The texts of a notification's view, or null when it is not shown. */
    private static String notification(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        return n == null ? null : AppDriver.texts(n.contentView.apply(RuntimeEnvironment.getApplication(), null));
    }

    private static final String DOWNLOADED = "Downloaded";
    private static final String NOT_DOWNLOADED = "Not downloaded";

    // ---- jobs ----

    /**
     * The list from the server with sizes; a tap on a province fetches the common package first,
     * then the province, with progress in its row and the notification; its places are then the
     * engine's, and downloaded rows come first.
     */
    @Test
    public void downloadProvinceFromUserCentreCommonPackageFirst() throws Exception {
        pack(0, 1, "全国道路");
        pack(1, 1, "天安门");
        pack(2, 1, "天津站");
        open();
        String size = StringUtils.ByteSizeToString(new File(packages, "2_1.zip").length());
        assertEquals("[全国] [" + StringUtils.ByteSizeToString(new File(packages, "0_1.zip").length())
                + "] [" + NOT_DOWNLOADED + "] ", rowText("全国"));
        assertEquals("[天津市] [" + size + "] [" + NOT_DOWNLOADED + "] ", rowText("天津市"));
        AppDriver.show("offline-list", activity.getWindow().getDecorView(), null);

        tap("天津市");
        Thread.sleep(600); // the page asks for the common package, and 300 ms later for the province, on a thread of its own
        waitForRow("全国", "Downloading");
        assertTrue(rowText("天津市").contains("Waiting"));
        String progress = rowText("全国").replaceAll(".* (\\d+)%.*", "$1");
        assertEquals("[Downloading 全国] [" + progress + "%] ", notification(11));
        AppDriver.show("offline-downloading", activity.getWindow().getDecorView(), null);

        waitForRow("天津市", DOWNLOADED);
        assertTrue(EngineData.isDownloaded(0));
        assertEquals("天津站", EngineData.places(2).get(0).mName);
        assertTrue(rows(), rows().matches("\\[全国\\].*\\| \\[天津市\\].*\\| \\[北京市\\].*\\| "));
        assertEquals("[天津市 downloaded] ", notification(13));
        assertEquals("天津市 downloaded", ShadowToast.getTextOfLatestToast());
    }

    /** A running download pauses on a tap and resumes on the next; the other request waits its turn. */
    @Test
    public void pauseResumeAndTheWaitingQueue() throws Exception {
        installed(0, 1);
        pack(0, 1);
        pack(1, 1, "天安门");
        pack(2, 1, "天津站");
        open();
        tap("北京市");
        tap("天津市");
        waitForRow("北京市", "Downloading");
        assertTrue(rowText("天津市").contains("Waiting"));

        tap("北京市");
        waitForRow("北京市", "Paused");
        assertEquals("[北京市 paused] ", notification(12).replaceAll("\\[\\d+%\\] ", ""));
        assertEquals(null, notification(11));
        waitForRow("天津市", "Downloading");
        String paused = rowText("北京市");
        waitForRow("天津市", DOWNLOADED);
        assertEquals("the paused download stays", paused, rowText("北京市"));

        tap("北京市");
        waitForRow("北京市", DOWNLOADED);
        assertEquals("天安门", EngineData.places(1).get(0).mName);
    }

    /** A finger on a downloading row's delete icon asks to cancel; the row itself is not tapped, so it keeps downloading. */
    @Test
    public void fingerOnDeleteIconAsksToCancel() throws Exception {
        installed(0, 1);
        pack(0, 1);
        pack(1, 1, "天安门");
        open();
        tap("北京市");
        waitForRow("北京市", "Downloading");
        AppDriver.touch(row("北京市").findViewById(R.id.imageview_btn_delete));
        AppDriver.idle(50);
        assertTrue(dialog().isShowing());
        assertTrue(AppDriver.texts(dialog().getWindow().getDecorView()).contains(activity.getString(R.string.cancel_download)));
        assertFalse(rowText("北京市"), rowText("北京市").contains("Paused"));
    }

    /** Delete by long press (confirmed), the common package kept while a province needs it, and an update cancelled by the row's icon. */
    @Test
    public void deleteProvinceKeepCommonPackageAndCancelUpdate() throws Exception {
        installed(0, 1);
        installed(1, 1, "天安门");
        installed(2, 1, "天津站");
        pack(0, 1);
        pack(1, 1, "天安门");
        pack(2, 1, "天津站");
        pack(2, 2, "天津站", "天津之眼");
        open();

        longPress("全国");
        tap(dialog(), R.string.alert_i_know);
        assertTrue(EngineData.isDownloaded(0));

        longPress("北京市");
        tap(dialog(), R.string.alert_confirm);
        waitForRow("北京市", NOT_DOWNLOADED);
        assertFalse(EngineData.isDownloaded(1));
        assertTrue(rows(), rows().matches("\\[全国\\].*\\| \\[天津市\\].*\\| \\[北京市\\].*\\| "));

        tap("天津市");
        waitForRow("天津市", "Updating");
        tapDelete("天津市");
        tap(dialog(), R.string.alert_confirm);
        Thread.sleep(300); // the cancel runs on the page's worker thread, before the update's next step
        waitForRow("天津市", "Update available");
        assertEquals(1, EngineData.places(2).size());
    }

    /** A delete asked and then backed out of leaves that province alone: the next long press deletes the province pressed. */
    @Test
    public void backedOutDeleteThenAnotherProvince() throws Exception {
        installed(0, 1);
        installed(1, 1, "天安门");
        installed(2, 1, "天津站");
        pack(0, 1);
        pack(1, 1, "天安门");
        pack(2, 1, "天津站");
        open();

        longPress("北京市");
        dialog().onBackPressed();
        AppDriver.idle(50);
        longPress("天津市");
        tap(dialog(), R.string.alert_confirm);
        waitForRow("天津市", NOT_DOWNLOADED);
        assertFalse(EngineData.isDownloaded(2));
        assertTrue(EngineData.isDownloaded(1));
    }

    /**
     * A newer version on the server: the row, the home and user-centre badges; the update runs and
     * ends with its notice; at the next start, data older than the server keeps are deleted after
     * the launch dialog.
     */
    @Test
    public void updateProvinceAndLaunchVersionCheck() throws Exception {
        installed(0, 1);
        installed(1, 1, "天安门");
        pack(0, 1);
        pack(1, 1, "天安门");
        pack(1, 2, "天安门", "故宫");
        assertTrue(open().contains("[Offline data] [Update]"));
        assertTrue(rowText("北京市").contains("Update available"));

        tap("北京市");
        waitForRow("北京市", "Updating");
        assertTrue(notification(11).startsWith("[Updating 北京市]"));
        waitForRow("北京市", "[Up to date]");
        assertEquals("北京市 updated (1)", ShadowToast.getTextOfLatestToast());
        assertEquals("[北京市 updated (1)] ", notification(14));
        assertEquals(2, EngineData.places(1).size());
        activity.getNaviFragmentManager().back(null);
        AppDriver.idle(500);
        assertEquals(82, page());
        assertFalse(AppDriver.texts(activity.getWindow().getDecorView()).contains("[Update]"));

        // the server keeps versions 3 and 4 only: version 2 can't be updated and goes at the next start
        new File(packages, "1_1.zip").delete();
        new File(packages, "1_2.zip").renameTo(new File(packages, "1_3.zip"));
        pack(1, 4, "天安门");
        activity = AppDriver.startToHome();
        assertEquals(257, page());
        tap(dialog(), R.string.alert_confirm);
        AppDriver.waitWhileType(activity, 257);
        assertEquals(258, page());
        assertFalse(EngineData.isDownloaded(1));
        assertTrue(EngineData.isDownloaded(0));
    }

    /**
     * The download notifications' taps open the offline data page again (OpenDownloadManager=open):
     * paused, left, reopened from the notification and resumed there; the page left tells nothing more.
     */
    @Test
    public void notificationReopensOfflineData() throws Exception {
        installed(0, 1);
        pack(0, 1);
        pack(1, 1, "天安门");
        open();
        tap("北京市");
        waitForRow("北京市", "Downloading");
        assertTrue(notification(11).startsWith("[Downloading 北京市]"));
        tap("北京市");
        waitForRow("北京市", "Paused");
        reopen(12);
        tap("北京市");
        waitForRow("北京市", DOWNLOADED);
        assertEquals("[北京市 downloaded] ", notification(13));
        assertEquals(1, ShadowToast.shownToastCount());
        reopen(13);
    }

    /** Leaves the page, then taps the notification. */
    private void reopen(int notification) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = shadowOf(shadowOf(nm).getNotification(notification).contentIntent).getSavedIntent();
        assertEquals("open", intent.getStringExtra("OpenDownloadManager"));
        activity.getNaviFragmentManager().back(null);
        AppDriver.idle(500);
        assertEquals(82, page());
        // as the system hands a notification's intent to the running activity
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        AppDriver.idle(500);
        assertEquals(97, page());
    }

    // ---- rules ----

    /** Offline: the toast and nothing asked; on a mobile network: the confirm, whose OK downloads; storage short: its notice. */
    @Test
    public void networkAndStorageChecksBeforeADownload() throws Exception {
        installed(0, 1);
        pack(0, 1);
        pack(1, 1, "天安门");
        open();
        network(-1);
        tap("北京市");
        assertEquals(activity.getString(R.string.nsdk_string_od_network_unconnected), ShadowToast.getTextOfLatestToast());
        assertTrue(rowText("北京市").contains(NOT_DOWNLOADED));

        space(0);
        network(ConnectivityManager.TYPE_WIFI);
        tap("北京市");
        assertTrue(AppDriver.texts(dialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.nsdk_string_od_sdcard_storage_deficiency)));
        tap(dialog(), R.string.nsdk_string_common_alert_confirm);
        space(1 << 20);

        network(ConnectivityManager.TYPE_MOBILE);
        tap("北京市");
        Dialog confirm = dialog();
        assertTrue(AppDriver.texts(confirm.getWindow().getDecorView())
                .contains(activity.getString(R.string.nsdk_string_od_is_wifi_notification)));
        tap(confirm, R.string.nsdk_string_common_alert_confirm);
        waitForRow("北京市", DOWNLOADED);
    }

    /** A download with the common package on the device asks for the province alone. */
    @Test
    public void commonPackagePresentProvinceAlone() throws Exception {
        installed(0, 1);
        pack(0, 1);
        pack(0, 2);
        pack(1, 1, "天安门");
        open();
        tap("北京市");
        waitForRow("北京市", DOWNLOADED);
        assertTrue(rowText("全国").contains("Update available"));
    }
}
