package com.baidu.navi.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.comapi.tts.ttsplayer.EJTTSPlayer;
import com.baidu.navisdk.comapi.voicecommand.APPVoiceFuncCallback;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.test.tools.AppCacheManager;
import com.baidu.test.tools.AppDataCenter;
import com.baidu.test.tools.AppFramework;
import com.baidu.test.tools.data.BaseTaskInfo;
import com.baidu.test.tools.data.FixedTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.baidu.navi.ServerTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** Guidance speech, GPS fixes, voice commands and the road-test tool's normal path, from the app's start. */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SpeechJobsTest {

    /** As in a new process: the voice player is made again at the next start. */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(BNTTSPlayer.class, "mTTSPlayer", null);
        BNSysLocationManager.destory();
    }

    @After
    public void closeApp() {
        AppDriver.finish();
    }

    /** The device's voice package: the TTS engine's Chinese voice library in the app's lib folder. */
    private static NaviActivity startWithVoice() throws IOException {
        File lib = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "lib");
        lib.mkdirs();
        new FileOutputStream(new File(lib, "libCNPackage.so")).close();
        return AppDriver.startToHome();
    }

    private static ShadowTextToSpeech speech() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    private static Object service(String name) {
        return RuntimeEnvironment.getApplication().getSystemService(name);
    }

    private static void fix(double longitude, double latitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(longitude);
        fix.setLatitude(latitude);
        fix.setSpeed(10);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) service(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppDriver.idle(500);
    }

    private static void tap(View view) {
        ReflectionHelpers.setStaticField(ForbidDaulClickUtils.class, "sLastClickTime", 0L);
        assertTrue(view.performClick());
        AppDriver.idle(2000);
    }

    /** The voice command reaches the app's voice functions, as the recogniser hands it on. */
    private static APPVoiceFuncCallback voice() {
        return ReflectionHelpers.getField(BNVoiceCommandController.getInstance(), "mCallback");
    }

    /** Beijing's offline data and a fix there: route plans work. */
    private static void dataAndFixInBeijing() throws IOException {
        for (int province : new int[] {0, 1}) {
            EngineData.provinceFile(province).getParentFile().mkdirs();
            Files.write(EngineData.provinceFile(province).toPath(), new byte[0]);
        }
        fix(116.397, 39.908, 12);
    }

    /** Home set, "go home" plans the route home (52) and its simulated guidance starts (113). */
    private static void guideHome(NaviActivity activity) throws IOException {
        dataAndFixInBeijing();
        AddressSettingModel.setHomeAddress(activity, "home street", "home", 11650000, 3995000, null);
        assertTrue(voice().goHome());
        AppDriver.idle(1000);
        tap(activity.findViewById(R.id.rl_start_analog_navi));
        assertEquals(113, activity.getNaviFragmentManager().getCurrentFragmentType());
    }

    @Test
    public void guidanceIsSpokenAndItsEndReported() throws Exception {
        NaviActivity activity = startWithVoice();
        ShadowAudioManager audio = shadowOf((AudioManager) service(Context.AUDIO_SERVICE));
        guideHome(activity);
        // the guidance engine's text went through the navigator's player, which the launch page joined to the voice player
        assertTrue(speech().getLastSpokenText(), speech().getLastSpokenText().startsWith("开始导航，全程"));
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, audio.getLastAudioFocusRequest().durationHint);
        // the utterance is over: the player is idle again and has given the audio focus back
        assertEquals(EJTTSPlayer.TTS_PLAYER_IDLE, BNavigatorTTSPlayer.getTTSState());
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void quietVoiceModeSpeaksNoGuidance() throws Exception {
        NaviActivity activity = startWithVoice();
        // settings (from the user centre's title button): voice mode quiet
        tap(activity.findViewById(R.id.layout_home_user));
        tap(activity.findViewById(R.id.right_content));
        tap(((ViewGroup) activity.findViewById(R.id.bt_speak_mode)).getChildAt(2));
        assertEquals(2, BNSettingManager.getVoiceMode());
        guideHome(activity);
        assertTrue(speech().getSpokenTextList().toString(), speech().getSpokenTextList().isEmpty());
    }

    @Test
    public void dingAndPhoneCallSpeakNothing() throws Exception {
        startWithVoice();
        // the ding prompt: the code's ding path plays nothing
        assertEquals(55, BNavigatorTTSPlayer.playTTSText("叮", 0));
        shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(55, BNavigatorTTSPlayer.playTTSText("前方路口掉头", 0));
        assertTrue(speech().getSpokenTextList().isEmpty());
    }

    @Test
    public void gpsFixMovesTheMap() {
        NaviActivity activity = AppDriver.startToHome();
        activity.getNaviFragmentManager().showFragment(17, null);
        AppDriver.idle(1000);
        fix(116.397, 39.908, 12);
        // WGS84 becomes GCJ-02: in Beijing about 0.0062 degrees east and 0.0014 north
        LocData location = BNGeoLocateManager.getInstance().getCurLocation();
        assertEquals(116.40324, location.longitude, 0.00002);
        assertEquals(39.90940, location.latitude, 0.00002);
        assertEquals(10, location.speed, 0);
        assertEquals(12, location.accuracy, 0);
        // locate-me brings the map to the fix
        activity.findViewById(R.id.btn_map_location).performClick();
        assertEquals(11640324, BNMapController.getInstance().getMapStatus()._CenterPtX, 1);
        assertEquals(3990940, BNMapController.getInstance().getMapStatus()._CenterPtY, 1);
    }

    @Test
    public void fixOutsideChinaIsKeptAndAccuracyCapped() {
        AppDriver.startToHome();
        fix(2.3522, 48.8566, 3500);
        LocData location = BNGeoLocateManager.getInstance().getCurLocation();
        assertEquals(2.3522, location.longitude, 0.00001);
        assertEquals(48.8566, location.latitude, 0.00001);
        assertEquals(2000, location.accuracy, 0);
    }

    @Test
    public void cruiseWithGpsOffShowsTheGpsPrompt() {
        NaviActivity activity = AppDriver.startToHome();
        shadowOf((LocationManager) service(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // CarLife's electronic dog opens the cruise (114)
        tap(activity.findViewById(R.id.layout_home_carlife));
        ((GridView) activity.findViewById(R.id.carmode_cr_plungin_gridview)).performItemClick(null, 0, 0);
        AppDriver.idle(2000);
        assertEquals(114, activity.getNaviFragmentManager().getCurrentFragmentType());
        assertTrue(AppDriver.texts(activity.getWindow().getDecorView()).contains("GPS未开启"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(AppDriver.texts(prompt.getWindow().getDecorView()).contains(activity.getString(R.string.nsdk_string_rg_gps_not_open_and_set)));
    }

    @Test
    public void voiceGoHomePlansTheRouteHomeOnceHomeIsSet() throws Exception {
        NaviActivity activity = AppDriver.startToHome();
        NaviFragmentManager manager = activity.getNaviFragmentManager();
        dataAndFixInBeijing();
        // home's voice button starts and stops the recogniser; the panel's status listener shows it listening
        View listening = activity.findViewById(R.id.img_home_voice_spinner);
        tap(activity.findViewById(R.id.img_home_voice));
        assertEquals(View.VISIBLE, listening.getVisibility());
        tap(activity.findViewById(R.id.img_home_voice));
        assertEquals(View.GONE, listening.getVisibility());
        // the recogniser's command reaches the app's voice functions, as the engine hands it on
        assertTrue(voice().goHome());
        AppDriver.idle(1000);
        assertEquals(258, manager.getCurrentFragmentType());
        AddressSettingModel.setHomeAddress(activity, "home street", "home", 11650000, 3995000, null);
        assertTrue(voice().goHome());
        AppDriver.idle(1000);
        assertEquals(52, manager.getCurrentFragmentType());
    }

    @Test
    public void moreRunsWithTheRoadTestToolOff() throws Exception {
        // a task list the road-test tool cached on the SD card in an earlier run
        // (the folder the tool found on the SD card when it was first loaded in this JVM)
        File cache = ReflectionHelpers.getStaticField(AppCacheManager.class, "sCacheDir");
        cache.mkdirs();
        FixedTask task = new FixedTask();
        task.mID = "42";
        ArrayList<BaseTaskInfo> tasks = new ArrayList<BaseTaskInfo>();
        tasks.add(task);
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(cache, "tasklist")));
        out.writeObject(tasks);
        out.close();
        // a new process: the tool reads its data again
        ReflectionHelpers.setStaticField(AppFramework.class, "mInstance", null);
        ReflectionHelpers.<HashMap<?, ?>>getStaticField(AppDataCenter.class, "sData").clear();

        NaviActivity activity = AppDriver.startToHome();
        activity.getNaviFragmentManager().showFragment(259, null);
        AppDriver.idle(1000);
        // the tool's data are loaded, but it has no row and shows nothing
        assertEquals("42", ((FixedTask) AppDataCenter.getTaskList().get(0)).mID);
        assertEquals(5, ((AdapterView<?>) activity.findViewById(R.id.more_horiontal_lv)).getAdapter().getCount());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
