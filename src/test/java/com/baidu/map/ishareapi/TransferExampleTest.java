/*
 * The steps run in name order and share static state. step1 makes dir, starts B and stores B's
 * User in b, which steps 2 to 5 use; step5 ends B. B's output is read by a daemon thread into
 * peerLines and taken out by peerSays. A's listener events go into heard, which each transfer step
 * clears first. A's callbacks are run from the main looper, so every wait goes through idleUntil,
 * which idles that looper between checks.
 */
package com.baidu.map.ishareapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.baidu.map.ishareapi.trans.api.OnTransListener;
import com.baidu.map.ishareapi.trans.api.OnUserOnlineListener;
import com.baidu.map.ishareapi.trans.api.TransAPI;
import com.baidu.map.ishareapi.trans.api.TransFile;
import com.baidu.map.ishareapi.trans.api.TransStatus;
import com.baidu.map.ishareapi.trans.api.UDPMessage;
import com.baidu.map.ishareapi.trans.api.User;
import com.baidu.map.ishareapi.trans.socket.TransConfig;
import com.baidu.map.ishareapi.wifi.api.IWifiHelperListener;
import com.baidu.map.ishareapi.wifi.api.WifiHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The transfer library's example, run by {@code mvn -B test -Dtest=TransferExampleTest}: two
 * instances on this machine, A in this JVM and B (TransferPeer) in a second one, each on its own
 * loopback address 127.0.0.x. Loopback has no broadcast, so each one's probe address is the
 * other's. Through the library's public calls it shows the peers finding each other by their
 * presence messages, a file refused, files sent and accepted, a free message and B leaving; then
 * the Wi-Fi side (scan, join, hotspot, restore) on Robolectric's Wi-Fi shadows. Each step prints
 * what it does as "EXAMPLE ..." and B's listeners print "PEER ..." lines.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TransferExampleTest {

    // a random pair, so that two runs at once on this machine rarely meet
    private static final int HOST = 2 + 2 * new Random().nextInt(120);
    private static final String A_IP = "127.0.0." + HOST;
    private static final String B_IP = "127.0.0." + (HOST + 1);

    /**
     * Temp folder for A's files; B's folder peerDir lies inside it and is where the received files
     * are checked.
     */
    private static File dir;
    private static File peerDir;
    /**
     * B's process, and a writer on its standard input through which tellPeer sends it commands.
     */
    private static Process peer;
    private static Writer peerInput;
    /**
     * B's lines with the "PEER " prefix removed; the reader thread adds to it and peerSays takes
     * from it, hence the synchronized list.
     */
    private static final List<String> peerLines = Collections.synchronizedList(new ArrayList<String>());
    /** What A's listeners heard, in order. */
    private static final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * B as last named by A's user-list listener; set in step1 and the target of every later send.
     */
    private static User b;

    private static TransAPI api() {
        return ShareAPIManager.getInstance().getTransAPI();
    }

    private static void step(String text) {
        System.out.println("EXAMPLE " + text);
    }

    /** Runs A's main looper until done answers true (two minutes at most: B's JVM starts slowly). */
    private static void idleUntil(String what, Callable<Boolean> done) throws Exception {
        // A deadline rather than a count of rounds; once it passes, the assert fails with the name
        // of what was awaited.
        long end = System.currentTimeMillis() + 120000;
        while (!done.call()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            // Runs the tasks queued on the main looper, where A's callbacks are delivered; the
            // sleep leaves B and the reader thread time to move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next line of B that starts with the prefix (taken off the list). */
    private static String peerSays(String prefix) throws Exception {
        // A one-slot array, since the lambda can only write through an effectively final variable.
        String[] found = new String[1];
        idleUntil("B: " + prefix, () -> {
            synchronized (peerLines) {
                for (String line : peerLines) {
                    if (line.startsWith(prefix)) {
                        found[0] = line;
                        // Taking the match out makes a later call with the same prefix wait for a
                        // new line; the loop returns at once, so removing during the iteration
                        // does no harm.
                        peerLines.remove(line);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    private static void tellPeer(String command) throws Exception {
        // The newline ends the command and flush pushes it to B at once instead of leaving it in
        // the writer's buffer.
        peerInput.write(command + "\n");
        peerInput.flush();
    }

    /** A's transfer callbacks as their progress codes, repeated 2s (progress) written once. */
    private static String progress() {
        StringBuilder codes = new StringBuilder();
        synchronized (heard) {
            for (String event : heard) {
                // A run of 2s is written once: e.g. trans 5, 1, 2, 2, 2, 3 give "5 1 2 3";
                // substring(6) drops "trans ".
                if (event.startsWith("trans ") && !(event.equals("trans 2") && codes.toString().endsWith("2 "))) {
                    codes.append(event.substring(6)).append(' ');
                }
            }
        }
        return codes.toString().trim();
    }

    @Test
    public void step1PeersFindEachOther() throws Exception {
        // Created here and kept in statics, so every later step depends on this one having run
        // first.
        dir = Files.createTempDirectory("ishare").toFile();
        peerDir = new File(dir, "B");
        peerDir.mkdirs();
        step("starting B on " + B_IP + " in a second JVM; A is this one, on " + A_IP);
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/java");
        // Passes this JVM's own flags on, so B runs with the same settings as A.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        // B's address, A's address as its probe target and B's save folder reach TransferPeer as
        // system properties; JUnitCore runs it on this run's class path.
        command.addAll(Arrays.asList("-Dpeer.self=" + B_IP, "-Dpeer.other=" + A_IP, "-Dpeer.dir=" + peerDir,
                "-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore", TransferPeer.class.getName()));
        // Standard error is merged in, so the single reader thread drains all of B's output and B
        // cannot stall on a full pipe.
        peer = new ProcessBuilder(command).redirectErrorStream(true).start();
        peerInput = new OutputStreamWriter(peer.getOutputStream(), "UTF-8");
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), "UTF-8"));
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    // JUnitCore's progress dots may come first on the line
                    int at = line.indexOf("PEER ");
                    if (at >= 0) {
                        System.out.println(line.substring(at));
                        peerLines.add(line.substring(at + 5));
                    }
                }
            } catch (Exception e) {
                // B has ended
            }
        });
        // Daemon, so a reader still blocked on B's output does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();

        // A's id, nickname and address, which B's JOIN line is checked against below.
        User.self.mCUID = "A";
        User.self.mNickname = "phone";
        TransConfig.localAddress = A_IP;
        TransConfig.broadcastAddress = B_IP;
        api().setUserOnlineListener(new OnUserOnlineListener() {
            // Joins are followed through onUserListChanged instead.
            public void onNewUserJoin(User user) {
            }

            public void onManagerOffline(User user) {
                heard.add("offline " + user.mCUID);
            }

            public void onUserOffline(User user) {
                heard.add("offline " + user.mCUID);
            }

            public void onUserListChanged(List<User> users) {
                // B is the only other peer here, so the first user is B.
                b = users.get(0);
                heard.add("users " + users.size());
            }
        });
        // Logs the refused message's type; step2 waits for type 4.
        api().setFileRefusedListener(msg -> heard.add("refused " + msg.mType));
        api().setTransListener(new OnTransListener() {
            public void onTransStart(TransStatus event) {
                // Each transfer callback is logged as a code, 1 to 6, which progress() strings
                // together; 5 and 6 open and close the whole batch.
                heard.add("trans 1");
                heard.add("start " + event.mFile.getName() + " " + event.mFileLength);
            }

            public void onTransing(TransStatus event) {
                heard.add("trans 2");
            }

            public void onTransFinish(TransStatus event) {
                heard.add("trans 3");
                // The size sent at finish; step3 expects the full length for a file and 0 for the
                // note.
                heard.add("finish " + event.mFile.getName() + " " + event.mFileTransSize);
            }

            public void onTransFail(TransStatus event) {
                heard.add("trans 4");
            }

            public void onUserTransStart(TransStatus event) {
                heard.add("trans 5");
            }

            public void onUserTransFinish(TransStatus event) {
                heard.add("trans 6");
            }
        });
        // Started only after every listener is set, so events from the first messages have
        // somewhere to go.
        api().startUDPMessageServer();

        // B's first JOIN line gives A's id, nickname and address as B received them.
        assertEquals("JOIN A phone " + A_IP, peerSays("JOIN"));
        // The line above shows B heard A; this waits for the reverse, A's user list naming B.
        idleUntil("A: B joins", () -> b != null);
        step("A found " + b.mCUID + " (" + b.mNickname + ") at " + b.mIp);
        assertEquals("B", b.mCUID);
        assertEquals("car", b.mNickname);
        assertEquals(B_IP, b.mIp);
    }

    /** B refuses: A hears it and ends the transfer, nothing is saved, and both are free again for the next offer (step 3). */
    @Test
    public void step2FileRefused() throws Exception {
        File refused = new File(dir, "refused.txt");
        Files.write(refused.toPath(), "not wanted".getBytes("UTF-8"));
        // Cleared so only this step's events are checked.
        heard.clear();
        step("A offers refused.txt; B refuses");
        api().sendFile(b, Arrays.asList(new TransFile(TransFile.TYPE_TRUTH_FILE, refused.getPath())));
        assertEquals("OFFER refused.txt", peerSays("OFFER"));
        tellPeer("refuse");
        // Waits for both the refusal (type 4) and the batch end (6), so A has heard the refusal
        // and closed the transfer.
        idleUntil("A: refused and done", () -> heard.contains("refused 4") && heard.contains("trans 6"));
        step("A heard: " + heard);
        // Only 6: no file started, so no 1, 2 or 3 appears.
        assertEquals("6", progress());
        assertFalse(new File(peerDir, "refused.txt").exists());
    }

    /** B accepts a file and a text note: same bytes at B, and each of A's start and finish events names its own file and size. */
    @Test
    public void step3FilesSentAndAccepted() throws Exception {
        // 100 KiB from a seeded generator, so the same bytes on every run are compared with what B
        // saved.
        byte[] data = new byte[100 * 1024];
        new Random(7).nextBytes(data);
        File file = new File(dir, "a.bin");
        Files.write(file.toPath(), data);
        TransFile note = new TransFile(TransFile.TYPE_VIRTUAL_FILE, "note");
        note.setContent("你好");
        heard.clear();
        step("A offers a.bin (100 KiB) and a text note; B accepts");
        api().sendFile(b, Arrays.asList(new TransFile(TransFile.TYPE_TRUTH_FILE, file.getPath()), note));
        // B reports the offered names joined by "|", in the order sent.
        assertEquals("OFFER a.bin|note", peerSays("OFFER"));
        tellPeer("accept");
        // A's main thread reads the sender's events only once the whole batch is out
        idleUntil("A: sending", () -> heard.contains("trans 5"));
        // Waits up to a minute on the reader thread alone, without idling A's looper, until the
        // note, sent last, has arrived at B.
        for (long end = System.currentTimeMillis() + 60000; !peerLines.toString().contains("RECEIVED note")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("RECEIVED a.bin " + data.length, peerSays("RECEIVED a.bin"));
        assertEquals("RECEIVED note 你好", peerSays("RECEIVED note"));
        assertArrayEquals(data, Files.readAllBytes(new File(peerDir, "a.bin").toPath()));
        idleUntil("A: transfer done", () -> heard.contains("trans 6"));
        step("same bytes at B; A's progress codes: " + progress());
        // 5 opens the batch, 1 2 3 cover a.bin, 1 and 3 cover the note with no progress between
        // them, and 6 closes it.
        assertEquals("5 1 2 3 1 3 6", progress());
        List<String> files = new ArrayList<String>();
        synchronized (heard) {
            for (String event : heard) {
                if (event.startsWith("start ") || event.startsWith("finish ")) {
                    files.add(event);
                }
            }
        }
        // Every start and finish names its own file; the note's start gives its length, while its
        // finish reports 0.
        assertEquals(Arrays.asList("start a.bin " + data.length, "finish a.bin " + data.length,
                "start note " + note.length(), "finish note 0"), files);
    }

    /** A note longer than one read arrives whole, and A's start event of a file still shows nothing sent. */
    @Test
    public void step3bLongNoteAndStartProgress() throws Exception {
        File file = new File(dir, "b.bin");
        Files.write(file.toPath(), new byte[10 * 1024]);
        StringBuilder text = new StringBuilder();
        // 6000 copies of a seven-character sentence, 42000 characters in all, so the note cannot
        // arrive in one read.
        for (int i = 0; i < 6000; i++) {
            text.append("前方路口右转。");
        }
        TransFile note = new TransFile(TransFile.TYPE_VIRTUAL_FILE, "route");
        note.setContent(text.toString());
        List<Long> startSizes = Collections.synchronizedList(new ArrayList<Long>());
        heard.clear();
        step("A offers b.bin (10 KiB) and a long note; B accepts");
        // Replaces A's transfer listener for all later steps; from here only the codes 5 and 6
        // reach heard.
        api().setTransListener(new OnTransListener() {
            public void onTransStart(TransStatus event) {
                // The size already sent as each file starts; both are expected to be 0.
                startSizes.add(event.mFileTransSize);
            }

            public void onTransing(TransStatus event) {
            }

            public void onTransFinish(TransStatus event) {
            }

            public void onTransFail(TransStatus event) {
            }

            public void onUserTransStart(TransStatus event) {
                heard.add("trans 5");
            }

            public void onUserTransFinish(TransStatus event) {
                heard.add("trans 6");
            }
        });
        api().sendFile(b, Arrays.asList(new TransFile(TransFile.TYPE_TRUTH_FILE, file.getPath()), note));
        assertEquals("OFFER b.bin|route", peerSays("OFFER"));
        tellPeer("accept");
        idleUntil("A: sending", () -> heard.contains("trans 5"));
        for (long end = System.currentTimeMillis() + 60000; !peerLines.toString().contains("RECEIVED route")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // The whole text must come through at B unchanged.
        assertEquals("RECEIVED route " + text, peerSays("RECEIVED route"));
        idleUntil("A: transfer done", () -> heard.contains("trans 6"));
        // One start per file, each with nothing sent yet.
        assertEquals(Arrays.asList(0L, 0L), startSizes);
    }

    /** A free message reaches B's message listener; an acknowledgement (type 5) sent first is not passed on. */
    @Test
    public void step4FreeMessage() throws Exception {
        UDPMessage ack = new UDPMessage();
        // Type 5 is an acknowledgement; if B passed it on, peerSays below would find its MESSAGE
        // line first and the assert would fail.
        ack.mType = 5;
        ack.mContent = "ack";
        ack.mTo = b;
        api().sendMessage(ack);
        // Gives the acknowledgement time to reach B before "hi".
        Thread.sleep(500);
        UDPMessage hi = new UDPMessage();
        hi.mType = 20;
        hi.mContent = "hi";
        hi.mTo = b;
        step("A sends an acknowledgement, then the message \"hi\"");
        api().sendMessage(hi);
        // B reports the type, the content and the sender's address.
        assertEquals("MESSAGE 20 hi " + A_IP, peerSays("MESSAGE"));
    }

    @Test
    public void step5PeerLeaves() throws Exception {
        step("B stops its message server");
        tellPeer("stop");
        // Either offline callback logs the same line, so either way of hearing B leave ends the
        // wait.
        idleUntil("A: B leaves", () -> heard.contains("offline B"));
        step("A heard B leave");
        // B's JUnitCore run exits with 0 only when its test passed.
        assertTrue("B ended", peer.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, peer.exitValue());
    }

    /** Scan (only the share hotspots pass), join, hotspot (this platform has none: error 101) and restore. */
    @Test
    public void step6Wifi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is on before init; the hotspot step turns it off and uninit is expected to turn it
        // back on.
        wifiManager.setWifiEnabled(true);
        WifiHelper wifi = ShareAPIManager.getInstance().getWifiHelper();
        List<String> said = Collections.synchronizedList(new ArrayList<String>());
        wifi.setWifiHelperListener(new IWifiHelperListener() {
            public void onWifiApCreated(boolean success) {
                said.add("ap " + success);
            }

            public void onWifiConnected(String ssid, boolean success) {
                said.add("joined " + ssid + " " + success);
            }

            public void onWifiScanResult(List<ScanResult> results) {
                StringBuilder ssids = new StringBuilder("scan");
                for (ScanResult result : results) {
                    ssids.append(' ').append(result.SSID);
                }
                said.add(ssids.toString());
            }

            public void onWifiRecoverySuccess() {
                said.add("restored");
            }

            public void onWifiHelperError(int code, String msg) {
                said.add("error " + code);
            }
        });
        // Init comes after the listener is set, so the helper's first reports reach it.
        ShareAPIManager.getInstance().init(context);

        List<ScanResult> results = new ArrayList<ScanResult>();
        // Three scan results, of which only the middle one is expected to pass the helper's
        // filter; the empty name is among those dropped.
        for (String ssid : new String[] {"HomeNet", "YmRtYXA=car", ""}) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            results.add(result);
        }
        shadowOf(wifiManager).setScanResults(results);
        wifi.startScanWifi(1000);
        idleUntil("scan", () -> !said.isEmpty());
        wifi.stopScanWifi();
        step("scan: " + said);
        assertEquals("scan YmRtYXA=car", said.get(0));

        // The join adds a configuration at once; its SSID is stored in quotes, as
        // WifiConfiguration expects.
        wifi.connectWifi("YmRtYXA=car", 5);
        WifiConfiguration config = wifiManager.getConfiguredNetworks().get(0);
        assertEquals("\"YmRtYXA=car\"", config.SSID);
        assertEquals("\"12345678\"", config.preSharedKey);
        // The shadow makes no real connection, so the connection info and the CONNECTED broadcast
        // are set by hand, and idling the looper delivers the broadcast to the helper.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("YmRtYXA=car");
        shadowOf(wifiManager).setConnectionInfo(info);
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();
        step("join: " + said);
        assertEquals("joined YmRtYXA=car true", said.get(1));

        wifi.createAp("car", 5);
        // Making a hotspot first turns Wi-Fi off; the DISABLED broadcast then lets the helper go
        // on and report error 101.
        assertFalse(wifiManager.isWifiEnabled());
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        step("hotspot: " + said);
        assertEquals("error 101", said.get(2));

        // uninit turns Wi-Fi back on; the ENABLED broadcast then leads to the restored callback.
        ShareAPIManager.getInstance().uninit(context);
        assertTrue(wifiManager.isWifiEnabled());
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                WifiManager.WIFI_STATE_ENABLED));
        shadowOf(Looper.getMainLooper()).idle();
        step("restore: " + said);
        assertEquals("restored", said.get(3));
    }

    /** A join that never connects ends, after its timeout, as a failed join (error 102). */
    @Test
    public void step7JoinTimesOut() throws Exception {
        // The same helper as in step6; the new listener takes the place of the old one.
        WifiHelper wifi = ShareAPIManager.getInstance().getWifiHelper();
        List<String> said = Collections.synchronizedList(new ArrayList<String>());
        wifi.setWifiHelperListener(new IWifiHelperListener() {
            public void onWifiApCreated(boolean success) {
            }

            public void onWifiConnected(String ssid, boolean success) {
                said.add("joined " + ssid + " " + success);
            }

            public void onWifiScanResult(List<ScanResult> results) {
            }

            public void onWifiRecoverySuccess() {
            }

            public void onWifiHelperError(int code, String msg) {
                said.add("error " + code);
            }
        });
        // Nothing fakes a connection this time, so the join can only end by its timeout.
        wifi.connectWifi("YmRtYXA=bus", 3);
        idleUntil("join timeout", () -> said.contains("error 102"));
        step("join timeout: " + said);
        // Besides error 102, the failed join is reported through onWifiConnected with false.
        assertTrue(said.contains("joined YmRtYXA=bus false"));
    }
}
