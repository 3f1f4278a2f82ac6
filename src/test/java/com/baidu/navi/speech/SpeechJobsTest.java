package com.baidu.navi.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.AdapterView;

import com.baidu.navi.AppDriver;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.comapi.tts.ttsplayer.EJTTSPlayer;
import com.baidu.navisdk.comapi.voicecommand.APPVoiceFuncCallback;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.jni.nativeif.EngineData;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.test.tools.AppDataCenter;
import com.baidu.test.tools.data.BaseTaskInfo;
import com.baidu.test.tools.data.FixedTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** Guidance speech, GPS fixes, voice commands and the road-test tool's normal path, from the app's start. */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void guidanceTextIsSpokenAndItsEndReported() throws Exception {
        startWithVoice();
        // the guidance engine hands its text to the navigator's player, which the launch page joined to the voice player
        assertEquals(0, BNavigatorTTSPlayer.playTTSText("前方300米右转", 1));
        assertEquals("前方300米右转", speech().getLastSpokenText());
        assertEquals(EJTTSPlayer.TTS_PLAYER_PLAYING, BNavigatorTTSPlayer.getTTSState());
        ShadowAudioManager audio = shadowOf((AudioManager) service(Context.AUDIO_SERVICE));
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, audio.getLastAudioFocusRequest().durationHint);

        // the utterance is over: the player is idle again and has given the audio focus back
        AppDriver.idle(100);
        assertEquals(EJTTSPlayer.TTS_PLAYER_IDLE, BNavigatorTTSPlayer.getTTSState());
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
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
    public void voiceGoHomePlansTheRouteHomeOnceHomeIsSet() throws IOException {
        NaviActivity activity = AppDriver.startToHome();
        NaviFragmentManager manager = activity.getNaviFragmentManager();
        fix(116.397, 39.908, 12);
        // the route is planned offline: the common package and Beijing's data are on the card
        for (int province = 0; province <= 1; province++) {
            EngineData.provinceFile(province).getParentFile().mkdirs();
            EngineData.provinceFile(province).createNewFile();
        }
        // the recogniser's command reaches the app's voice functions, as the engine hands it on
        APPVoiceFuncCallback voice = ReflectionHelpers.getField(BNVoiceCommandController.getInstance(), "mCallback");
        assertTrue(voice.goHome());
        AppDriver.idle(1000);
        assertEquals(258, manager.getCurrentFragmentType());
        AddressSettingModel.setHomeAddress(activity, "home street", "home", 11650000, 3995000, null);
        assertTrue(voice.goHome());
        AppDriver.idle(1000);
        assertEquals(52, manager.getCurrentFragmentType());
    }

    @Test
    public void moreRunsWithTheRoadTestToolOff() throws Exception {
        // a task list the road-test tool cached on the SD card in an earlier run
        File cache = new File(Environment.getExternalStorageDirectory(), "BaiduNaviTest/cache");
        cache.mkdirs();
        FixedTask task = new FixedTask();
        task.mID = "42";
        ArrayList<BaseTaskInfo> tasks = new ArrayList<BaseTaskInfo>();
        tasks.add(task);
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(cache, "tasklist")));
        out.writeObject(tasks);
        out.close();

        NaviActivity activity = AppDriver.startToHome();
        activity.getNaviFragmentManager().showFragment(259, null);
        AppDriver.idle(1000);
        // the tool's data are loaded, but it has no row and shows nothing
        assertEquals("42", ((FixedTask) AppDataCenter.getTaskList().get(0)).mID);
        assertEquals(5, ((AdapterView<?>) activity.findViewById(R.id.more_horiontal_lv)).getAdapter().getCount());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
