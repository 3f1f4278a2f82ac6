package com.baidu.navi.drvrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.location.BNSysLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.baidu.navi.ServerTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The drive recorder from the app's start: record (129), list and delete (131), play (130) and
 * settings (132). Robolectric's camera, MediaRecorder, MediaPlayer and StatFs shadows are the
 * device; the test gives the location fixes and writes what the camera would (the clip's bytes).
 * The recorder's package is instrumented so that its clock is the device clock, which the test
 * moves on; its one-second timers run in real time.
 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp", instrumentedPackages = "com.baidu.navi.drvrecord")
public class DriveRecorderTest {

    private static final long MB = 1024L * 1024L;

    private NaviActivity activity;
    private NaviFragmentManager manager;
    private File folder;

    /** Ends the app as a process end would: the recorder's, the player's and the location singletons and timers go too. */
    @After
    public void closeApp() {
        AppDriver.finish();
        BNSysLocationManager.destory();
        for (Class<?> cls : new Class<?>[] {DriveRecorder.class, PlaybackController.class}) {
            Object instance = ReflectionHelpers.getStaticField(cls, "instance");
            if (instance != null) {
                for (String timer : cls == DriveRecorder.class ? new String[] {"tickTimer", "folderTimer"} : new String[] {"timer"}) {
                    ((Timer) ReflectionHelpers.getField(instance, timer)).cancel();
                }
            }
            ReflectionHelpers.setStaticField(cls, "instance", null);
        }
    }

    /** The device: a back camera with a high-quality profile, GPS on, freeMb of free storage. */
    private static void device(int freeMb) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, 2, 2, 1000000, 30, 640, 480, 3, 64000, 44100, 1));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 19, freeMb * 256, freeMb * 256);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static LocationManager locationManager() {
        return (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /** Starts the app; the recordings folder is on the chosen storage. */
    private void start(int freeMb) {
        device(freeMb);
        activity = AppDriver.startToHome();
        manager = activity.getNaviFragmentManager();
        folder = new File(SysOSAPI.GetSDCardPath(), "cardrv");
        folder.mkdirs();
    }

    /** Home's car-life button opens the plugin centre (map mode), whose drive-recorder tile opens 129; the clock then shows 2024-05-01 08:00:00. */
    private void openRecorder() {
        BNSettingManager.setCurrentUsingMode(1);
        tap(activity.findViewById(R.id.layout_home_carlife));
        assertEquals(769, manager.getCurrentFragmentType());
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.cr_plungin_gridview);
        clickItem(grid, "行车记录仪");
        assertEquals(129, manager.getCurrentFragmentType());
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2024, 4, 1, 8, 0, 0).getTimeInMillis());
    }

    /** From the recorder, the list button opens 131, which shows its rows once its scan (half a second on) is over. */
    private ListView openList() {
        tap(activity.findViewById(R.id.list_more_imageview));
        assertEquals(131, manager.getCurrentFragmentType());
        waitForScan();
        return list();
    }

    private static void waitForScan() {
        AppDriver.idle(600);
        waitFor(() -> !(dialog() instanceof LoadingDialog && dialog().isShowing()));
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.vertical_list_view).findViewById(android.R.id.list);
    }

    private void tap(View view) {
        assertTrue(view + " is shown", view != null && view.isShown());
        // taps here come quicker than a hand's: the double-tap guard would drop the second
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        view.performClick();
        AppDriver.idle(100);
    }

    /** Taps the row of an adapter view that shows this text, as its list does on a tap. */
    private static void clickItem(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains("[" + text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getAdapter().getItemId(position));
                AppDriver.idle(1000);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(list));
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogTexts() {
        return AppDriver.texts(dialog().getWindow().getDecorView());
    }

    private void confirm() {
        assertTrue(AppDriver.clickText(dialog().getWindow().getDecorView(), activity.getString(R.string.alert_confirm)));
        AppDriver.idle(100);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets real time pass (the recorder's and player's timers, worker threads) while the main looper runs, until done. */
    private static void waitFor(BooleanSupplier done) {
        waitFor(done, 50);
    }

    /** The same, moving the device clock on by clockStep each 50 ms. */
    private static void waitFor(BooleanSupplier done, long clockStep) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            sleep(50);
            AppDriver.idle(clockStep);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The camera's MediaRecorder while the recorder records. */
    private static MediaRecorder recorder() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(DriveRecorder.getInstance(), "videoCapture"), "recorder");
    }

    /** What the device does while it records: the clip's bytes land in the recorder's output file. */
    private static File cameraWritesClip() throws Exception {
        File clip = new File(shadowOf(recorder()).getOutputPath());
        Files.write(clip.toPath(), new byte[4096]);
        return clip;
    }

    /** Drives for some seconds at a speed: a GPS fix and a second of device time each, while the recorder's timer ticks. */
    private static void drive(int seconds, float metresPerSecond) {
        for (int i = 0; i < seconds; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(39.9);
            fix.setLongitude(116.4);
            fix.setSpeed(metresPerSecond);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager()).simulateLocation(fix);
            AppDriver.idle(1000);
            sleep(1000);
        }
        AppDriver.idle(0);
    }

    /** A recording as the recorder leaves it: the clip and, when given, its subtitles (seconds, then one speed a line). */
    private File recording(String stamp, long clipBytes, String subtitles) throws Exception {
        File clip = new File(folder, stamp + ".mp4");
        try (RandomAccessFile file = new RandomAccessFile(clip, "rw")) {
            file.setLength(clipBytes);
        }
        if (subtitles != null) {
            Files.write(new File(folder, stamp + "-subtitles.dat").toPath(), subtitles.getBytes(StandardCharsets.UTF_8));
        }
        return clip;
    }

    private List<String> lines(String name) throws Exception {
        return Files.readAllLines(new File(folder, name).toPath(), StandardCharsets.UTF_8);
    }

    /** Job 1: record and stop with the camera; speed subtitles from the fixes beside the clip; the list button. */
    @Test
    public void recordWritesClipAndSpeedSubtitles() throws Exception {
        start(1024);
        openRecorder();
        tap(activity.findViewById(R.id.record_imageview));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder()).getState());
        File clip = cameraWritesClip();
        assertEquals("2024-05-01-08-00-00.mp4", clip.getName());

        drive(4, 10f);
        assertEquals("36km/h", text(R.id.speed_textview));

        tap(activity.findViewById(R.id.record_imageview));
        waitFor(() -> new File(folder, "2024-05-01-08-00-00-subtitles.dat").exists());
        List<String> subtitles = lines("2024-05-01-08-00-00-subtitles.dat");
        assertEquals("4", subtitles.get(0));
        assertTrue(subtitles.toString(), subtitles.size() >= 3);
        // the first tick may come before the first fix; every later line has its speed
        for (String line : subtitles.subList(2, subtitles.size())) {
            assertEquals("36", line);
        }

        ListView list = openList();
        assertEquals(1, list.getCount());
        assertEquals("[2024/05/01 08:00] [00:04] ", AppDriver.texts(list.getChildAt(0)));
    }

    /** Job 2: the recordings oldest first with their lengths (from the subtitles, unknown without); a long press deletes one after the confirm. */
    @Test
    public void listShowsRecordingsOldestFirstAndDeletesWithConfirm() throws Exception {
        start(1024);
        recording("2024-04-30-18-30-00", 4096, null);
        recording("2024-04-29-09-00-00", 4096, "65\n30\n");
        openRecorder();
        ListView list = openList();
        assertEquals(2, list.getCount());
        assertEquals("[2024/04/29 09:00] [01:05] ", AppDriver.texts(list.getChildAt(0)));
        assertEquals("[2024/04/30 18:30] [长度未知] ", AppDriver.texts(list.getChildAt(1)));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        AppDriver.idle(100);
        assertTrue(dialogTexts().contains(activity.getString(R.string.car_drv_play_remove_video)));
        confirm();
        waitFor(() -> !dialog().isShowing());
        assertFalse(new File(folder, "2024-04-29-09-00-00.mp4").exists());
        assertFalse(new File(folder, "2024-04-29-09-00-00-subtitles.dat").exists());
        assertEquals(1, list.getCount());
        assertEquals("[2024/04/30 18:30] [长度未知] ", AppDriver.texts(list.getChildAt(0)));
    }

    /** Job 3: a tap plays the recording; the speed overlay follows its subtitles; copy to the gallery; delete goes back to the list. */
    @Test
    public void playShowsSubtitleSpeedsCopiesToGalleryAndDeletes() throws Exception {
        start(1024);
        File clip = recording("2024-05-01-07-00-00", 4096, "5\n10\n20\n30\n40\n50\n");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        File gallery = new File(SysOSAPI.sdcardPath, "DCIM/camera");
        gallery.mkdirs();
        openRecorder();
        clickItem(openList(), "2024/05/01 07:00");
        assertEquals(130, manager.getCurrentFragmentType());
        assertEquals("10km/h", text(R.id.speed_textview));
        assertEquals("-00:05", text(R.id.remain_time_textview));

        tap(activity.findViewById(R.id.play_imageview));
        // each second played shows that second's entry: 00:02 is the third, 30 km/h
        waitFor(() -> text(R.id.time_legth_textview).equals("00:02"));
        assertEquals("30km/h", text(R.id.speed_textview));
        assertEquals("-00:03", text(R.id.remain_time_textview));
        AppDriver.show("recorder-play", activity.getWindow().getDecorView(), null);

        tap(activity.findViewById(R.id.list_more_imageview));
        clickItem((ListView) dialog().findViewById(R.id.list_view), "Copy to gallery");
        String copied = activity.getString(R.string.car_drv_copy_file_success);
        waitFor(() -> copied.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4096, new File(gallery, clip.getName()).length());

        tap(activity.findViewById(R.id.list_more_imageview));
        clickItem((ListView) dialog().findViewById(R.id.list_view), "Delete");
        confirm();
        waitFor(() -> manager.getCurrentFragmentType() == 131);
        waitForScan();
        assertFalse(clip.exists());
        assertFalse(new File(folder, "2024-05-01-07-00-00-subtitles.dat").exists());
        assertTrue(activity.findViewById(R.id.no_data).isShown());
    }

    /** Job 4: the length per file and the storage limit are kept for the recorder; a limit below the space used is refused. */
    @Test
    public void settingsKeepLengthAndStorageLimitForTheRecorder() throws Exception {
        start(1024);
        recording("2024-04-01-10-00-00", 250 * MB, "600\n");
        openRecorder();
        openList();
        tap(activity.findViewById(R.id.right_content));
        assertEquals(132, manager.getCurrentFragmentType());
        ListView rows = (ListView) activity.findViewById(R.id.vertical_list_view).findViewById(android.R.id.list);
        AppDriver.show("recorder-settings", activity.getWindow().getDecorView(), null);

        clickItem(rows, activity.getString(R.string.car_drv_record_once_max_length));
        clickItem((ListView) dialog().findViewById(R.id.list_view), "3分钟");
        confirm();
        assertEquals(3, PreferenceHelper.getInstance(activity).getInt("CAR_DRV_RECORD_ONCE_MAX_LENGTH", 1));
        assertTrue(AppDriver.texts(rows).contains("[3分钟]"));

        clickItem(rows, activity.getString(R.string.car_drv_record_max_storage));
        clickItem((ListView) dialog().findViewById(R.id.list_view), "200M");
        confirm();
        assertEquals(activity.getString(R.string.car_drv_set_storage_recycle_set_less_set), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, PreferenceHelper.getInstance(activity).getInt("CAR_DRV_RECORD_MAX_STORAGE", -1));
        clickItem(rows, activity.getString(R.string.car_drv_record_max_storage));
        clickItem((ListView) dialog().findViewById(R.id.list_view), "500M");
        confirm();
        assertEquals(500, PreferenceHelper.getInstance(activity).getInt("CAR_DRV_RECORD_MAX_STORAGE", -1));
        assertTrue(AppDriver.texts(rows).contains("[500M]"));

        // back on the recorder, 250 MB used is within the new limit: a tap records at once
        tap(activity.findViewById(R.id.left_imageview));
        tap(activity.findViewById(R.id.left_imageview));
        assertEquals(129, manager.getCurrentFragmentType());
        tap(activity.findViewById(R.id.record_imageview));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder()).getState());
    }

    /** A length picked and then cancelled is not kept: confirming the dialog opened again stores nothing. */
    @Test
    public void cancelledLengthPickIsNotSavedLater() throws Exception {
        start(1024);
        openRecorder();
        openList();
        tap(activity.findViewById(R.id.right_content));
        assertEquals(132, manager.getCurrentFragmentType());
        ListView rows = (ListView) activity.findViewById(R.id.vertical_list_view).findViewById(android.R.id.list);

        clickItem(rows, activity.getString(R.string.car_drv_record_once_max_length));
        clickItem((ListView) dialog().findViewById(R.id.list_view), "3分钟");
        assertTrue(AppDriver.clickText(dialog().getWindow().getDecorView(), activity.getString(R.string.alert_cancel)));
        AppDriver.idle(100);
        clickItem(rows, activity.getString(R.string.car_drv_record_once_max_length));
        confirm();
        assertEquals(-1, PreferenceHelper.getInstance(activity).getInt("CAR_DRV_RECORD_ONCE_MAX_LENGTH", -1));
        assertTrue(AppDriver.texts(rows).contains("[1分钟]"));
    }

    /** Naming and order: only clips named by their start time are listed, oldest first; the length text from the subtitles' first line. */
    @Test
    public void listTakesClipsNamedByStartTimeOldestFirstWithLengthText() throws Exception {
        start(1024);
        recording("2024-04-30-18-30-00", 4096, "3725\n");
        recording("dashcam", 4096, null);
        recording("2024-04-29-09-00-00", 4096, "x\n");
        Files.write(new File(folder, "2024-05-01-07-00-00-subtitles.dat").toPath(), "9\n".getBytes(StandardCharsets.UTF_8));
        openRecorder();
        ListView list = openList();
        assertEquals(2, list.getCount());
        assertEquals("[2024/04/29 09:00] [长度未知] ", AppDriver.texts(list.getChildAt(0)));
        assertEquals("[2024/04/30 18:30] [1:02:05] ", AppDriver.texts(list.getChildAt(1)));
    }

    /** Storage check: with less than 5 MB free the recorder refuses to start and says why. */
    @Test
    public void recordingIsRefusedWithLittleFreeStorage() {
        start(4);
        openRecorder();
        tap(activity.findViewById(R.id.record_imageview));
        assertTrue(dialogTexts().contains(activity.getString(R.string.car_drv_sdcard_storage_deficient)));
        assertEquals(null, ReflectionHelpers.getField(ReflectionHelpers.getField(DriveRecorder.getInstance(), "videoCapture"), "recorder"));
    }

    /** Storage limit: a folder at the limit (200 MB by default) asks to recycle; the confirm deletes the oldest recording, then records. */
    @Test
    public void fullFolderRecyclesTheOldestRecordingThenRecords() throws Exception {
        start(1024);
        File oldest = recording("2024-04-01-10-00-00", 150 * MB, "600\n");
        File next = recording("2024-04-02-10-00-00", 60 * MB, "240\n");
        openRecorder();
        tap(activity.findViewById(R.id.record_imageview));
        assertTrue(dialogTexts().contains(activity.getString(R.string.car_drv_record_check_is_recycle_set)));
        confirm();
        waitFor(() -> recorder() != null);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder()).getState());
        assertFalse(oldest.exists());
        assertFalse(new File(folder, "2024-04-01-10-00-00-subtitles.dat").exists());
        assertTrue(next.exists());
    }

    /** Time limit per file (1 minute by default): at the limit the clip is closed with its subtitles and the next one starts. */
    @Test
    public void clipEndsAtTheLengthLimitAndTheNextBegins() throws Exception {
        start(1024);
        openRecorder();
        tap(activity.findViewById(R.id.record_imageview));
        cameraWritesClip();
        AppDriver.idle(59900);
        waitFor(() -> new File(folder, "2024-05-01-08-00-00-subtitles.dat").exists(), 0);
        assertEquals("60", lines("2024-05-01-08-00-00-subtitles.dat").get(0));
        assertEquals(new File(folder, "2024-05-01-08-01-00.mp4").getPath(), shadowOf(recorder()).getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder()).getState());
    }

    /** A clip under 3 seconds is dropped: no clip, no subtitles. */
    @Test
    public void clipUnderThreeSecondsIsDropped() throws Exception {
        start(1024);
        openRecorder();
        tap(activity.findViewById(R.id.record_imageview));
        File clip = cameraWritesClip();
        drive(1, 10f);
        tap(activity.findViewById(R.id.record_imageview));
        sleep(200);
        assertFalse(clip.exists());
        assertEquals(0, folder.list().length);
    }

    /** Copy with no camera folder on the storage: the copy says there is no folder. */
    @Test
    public void copyWithoutCameraFolderSaysSo() throws Exception {
        start(1024);
        File clip = recording("2024-05-01-07-00-00", 4096, "5\n10\n");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        openRecorder();
        clickItem(openList(), "2024/05/01 07:00");
        tap(activity.findViewById(R.id.list_more_imageview));
        clickItem((ListView) dialog().findViewById(R.id.list_view), "Copy to gallery");
        String noFolder = activity.getString(R.string.car_drv_copy_file_no_folder);
        waitFor(() -> noFolder.equals(ShadowToast.getTextOfLatestToast()));
    }
}
