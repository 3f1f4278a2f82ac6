package com.baidu.navi.fragment.carmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.dataupdate.CarModeConfig;
import com.baidu.navi.fragment.OfflineDataTest;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.util.SysOSAPI;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lenovo.d.b;
import com.lenovo.download.i;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import com.baidu.navi.ServerTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The car unit's data update from a phone (98, car-mode carlife row): the hotspot's QR code, a
 * trusted phone accepted, a received province folder checked against its md5 file, put in place
 * and answered; back while busy asks to keep or drop the connection. A test plays the phone
 * through the transfer SDK stand-in.
 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class CarDataUpdateTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private NaviActivity activity;
    private i phone;

    @Before
    public void setUp() {
        // a new process on this test's storage: the car's config file is written again
        SysOSAPI.initSDcardPath(Environment.getExternalStorageDirectory().getAbsolutePath());
        ReflectionHelpers.setField(CarModeConfig.getInstance(), "written", false);
        // and no phone kept from an earlier test: no transfer core, a new sync manager
        b.a();
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(CarModeSyncManager.class.getClassLoader(),
                CarModeSyncManager.class.getName() + "$InstanceHolder"), "instance", new CarModeSyncManager());
        phone = new i();
        phone.a = "phone-1";
        phone.b = "192.168.43.2";
        phone.g = "My phone";
        phone.i = true;
        phone.j = true;
    }

    @After
    public void closeApp() {
        AppDriver.finish();
    }

    /** From the app's start: home, carlife, its data update row; the phone scans the code and joins. */
    private void openAndConnect() throws Exception {
        activity = AppDriver.startToHome();
        activity.findViewById(R.id.layout_home_carlife).performClick();
        AppDriver.idle(1000);
        assertTrue(OfflineDataTest.tapRow(activity.getWindow().getDecorView(), "数据更新"));
        AppDriver.idle(1000);
        assertEquals(98, activity.getNaviFragmentManager().getCurrentFragmentType());

        ImageView code = (ImageView) activity.findViewById(R.id.iv_dataupdate_picture);
        assertTrue(code.isShown());
        AppDriver.show("dataupdate-code", activity.getWindow().getDecorView(), null);
        assertTrue(b.b().connect(scan(((BitmapDrawable) code.getDrawable()).getBitmap()), phone));
        AppDriver.idle(500);
        assertEquals("已经接受192.168.43.2的连接请求", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.ll_dataupdate_result).isShown());
        assertTrue(b.b().received(phone).get(0).startsWith("CarModeCfg.txt-"));
    }

    /** What the phone reads from the QR code. */
    private static String scan(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** The phone's folder for a province: its data, a map file under vmp/ and the config named with an md5 (of other content when wrong). */
    private File folder(int id, String place, boolean rightMd5) throws Exception {
        File folder = new File(temp.getRoot(), String.valueOf(id));
        new File(folder, "vmp").mkdirs();
        Files.write(new File(folder, "data.txt").toPath(),
                ("poi\t1\t" + place + "\t-\t-\t116.4\t39.9\t5\t131\n").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "vmp/map.dat").toPath(), "map".getBytes());
        byte[] cfg = ("config of " + id).getBytes();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(rightMd5 ? cfg : "x".getBytes())));
        Files.write(new File(folder, "naviDataCfg.dat-" + md5).toPath(), cfg);
        return folder;
    }

    /** Sends a folder from the phone and waits for the car's answer to it. */
    private void send(File folder, String answer) throws Exception {
        assertTrue(b.b().send(phone, folder));
        for (int i = 0; i < 100 && !b.b().received(phone).contains(answer); i++) {
            AppDriver.idle(100);
            Thread.sleep(20);
        }
        List<String> received = b.b().received(phone);
        assertEquals(answer, received.get(received.size() - 1));
        AppDriver.idle(500);
    }

    private Dialog backWhileBusy() {
        activity.onBackPressed();
        AppDriver.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("[正在与手机进行数据同步，是否退出连接]"));
        return dialog;
    }

    /** A province folder from the phone goes into the offline data, answered "msg-1-<id>"; back, "下次再连" drops the phone. */
    @Test
    public void phoneUpdatesProvinceData() throws Exception {
        openAndConnect();
        send(folder(1, "天安门", true), "msg-1-1");
        assertTrue(activity.findViewById(R.id.lv_dataupdate_process).isShown());
        AppDriver.show("dataupdate-process", activity.getWindow().getDecorView(), null);
        String sd = SysOSAPI.GetSDCardPath();
        assertTrue(BNOfflineDataManager.getInstance().isProvinceDataDownload(1));
        assertEquals("天安门", EngineData.places(1).get(0).mName);
        assertEquals("map", new String(Files.readAllBytes(new File(sd, "vmp/map.dat").toPath())));
        assertEquals("config of 1", new String(Files.readAllBytes(new File(sd, "naviDataCfg.dat").toPath())));

        Dialog dialog = backWhileBusy();
        assertTrue(AppDriver.clickText(dialog.getWindow().getDecorView(), "下次再连"));
        AppDriver.idle(1000);
        assertEquals(769, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertNull("the transfer core is released", b.b());
    }

    /** Two province folders in one session: each gets its own row, and both end completed. */
    @Test
    public void eachFolderOfASessionHasItsOwnRow() throws Exception {
        openAndConnect();
        send(folder(1, "天安门", true), "msg-1-1");
        send(folder(2, "天津站", true), "msg-1-2");
        List<DownloadTask> items = CarModeSyncManager.getInstance().getSyncItems();
        assertEquals(2, items.size());
        assertTrue(items.get(0).completed && items.get(1).completed);
    }

    /** A second phone on the hotspot, not accepted, gets none of what the car sends the first. */
    @Test
    public void filesGoOnlyToTheAcceptedPhone() throws Exception {
        openAndConnect();
        i other = new i();
        other.a = "phone-2";
        other.b = "192.168.43.3";
        assertTrue(b.b().connect(b.b().e(), other));
        send(folder(1, "天安门", true), "msg-1-1");
        assertTrue(b.b().received(other).isEmpty());
    }

    /** The phone goes offline: the page shows the code again, and another trusted phone that scans it is accepted. */
    @Test
    public void phoneLeavesAndAnotherJoins() throws Exception {
        openAndConnect();
        b.b().disconnect(phone);
        AppDriver.idle(1000);
        assertEquals("手机端掉线了", ShadowToast.getTextOfLatestToast());
        ImageView code = (ImageView) activity.findViewById(R.id.iv_dataupdate_picture);
        assertTrue(code.isShown());
        i other = new i();
        other.a = "phone-2";
        other.b = "192.168.43.3";
        other.i = true;
        other.j = true;
        assertTrue(b.b().connect(scan(((BitmapDrawable) code.getDrawable()).getBitmap()), other));
        AppDriver.idle(500);
        assertEquals("已经接受192.168.43.3的连接请求", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.ll_dataupdate_result).isShown());
        assertTrue(b.b().received(other).get(0).startsWith("CarModeCfg.txt-"));
    }

    /** A folder whose config does not match its md5 is refused ("msg-2-<id>", nothing copied); "保持连接" leaves with the phone kept. */
    @Test
    public void folderWithWrongMd5IsRefused() throws Exception {
        openAndConnect();
        send(folder(2, "天津站", false), "msg-2-2");
        assertFalse(EngineData.isDownloaded(2));
        assertFalse(new File(SysOSAPI.GetSDCardPath(), "vmp").exists());

        Dialog dialog = backWhileBusy();
        assertTrue(AppDriver.clickText(dialog.getWindow().getDecorView(), "保持连接"));
        AppDriver.idle(1000);
        assertEquals("与手机的连接已经放到后台", ShadowToast.getTextOfLatestToast());
        assertEquals(769, activity.getNaviFragmentManager().getCurrentFragmentType());
        // the phone stays connected in the background, and what it sends still lands
        send(folder(1, "天安门", true), "msg-1-1");
        assertTrue(EngineData.isDownloaded(1));
    }
}
