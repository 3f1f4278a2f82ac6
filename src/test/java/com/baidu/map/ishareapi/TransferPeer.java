/*
 * Runs a second app instance as a test that never finishes on its own, so a driving process can
 * watch transfers from the other side. It fixes this instance's identity and loopback addresses,
 * fetches the transfer API, hooks every listener to a printed line and starts the UDP message
 * server. A reader thread copies input lines into a queue. The test thread polls that queue,
 * idling the main looper between polls so callbacks posted to it run, and acts on each command
 * until "stop" ends the loop and the server is shut down.
 */
package com.baidu.map.ishareapi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.map.ishareapi.trans.api.OnTransListener;
import com.baidu.map.ishareapi.trans.api.OnUserOnlineListener;
import com.baidu.map.ishareapi.trans.api.TransAPI;
import com.baidu.map.ishareapi.trans.api.TransStatus;
import com.baidu.map.ishareapi.trans.api.User;
import com.baidu.map.ishareapi.trans.socket.TransConfig;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Instance B of the transfer example: TransferExampleTest runs it in a second JVM (through
 * JUnitCore) on the loopback address peer.self, probing peer.other, saving into peer.dir. It takes
 * the commands accept, refuse and stop on its input and prints what its listeners hear as
 * "PEER ..." lines.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferPeer {

    /**
     * Built over the process's standard output descriptor rather than System.out, with autoflush,
     * so each PEER line is written out as soon as it is printed.
     */
    private PrintStream out;

    private void say(String line) {
        out.println("PEER " + line);
    }

    @Test
    public void serve() throws Exception {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        // Identity and both addresses are set before the API is fetched and the server started.
        User.self.mCUID = "B";
        User.self.mNickname = "car";
        TransConfig.localAddress = System.getProperty("peer.self");
        TransConfig.broadcastAddress = System.getProperty("peer.other");
        TransAPI api = ShareAPIManager.getInstance().getTransAPI();
        api.setTransFileReceivePath(System.getProperty("peer.dir"));
        api.setUserOnlineListener(new OnUserOnlineListener() {
            public void onNewUserJoin(User user) {
            }

            public void onManagerOffline(User user) {
            }

            public void onUserOffline(User user) {
                say("OFFLINE " + user.mCUID);
            }

            // Only the last user in the list is reported, taken as the newest; an empty list would
            // throw here.
            public void onUserListChanged(List<User> users) {
                User user = users.get(users.size() - 1);
                say("JOIN " + user.mCUID + " " + user.mNickname + " " + user.mIp);
            }
        });
        api.setFileReceiveListener(msg -> say("OFFER " + msg.mContent));
        api.setMessageListener(msg -> say("MESSAGE " + msg.mType + " " + msg.mContent + " " + msg.mFrom.mIp));
        api.setTransListener(new OnTransListener() {
            public void onTransStart(TransStatus event) {
            }

            public void onTransing(TransStatus event) {
            }

            public void onTransFinish(TransStatus event) {
                // A file of type 0 reports its content, any other type reports its length()
                // instead.
                say("RECEIVED " + event.mFile.getName() + " "
                        + (event.mFile.getType() == 0 ? event.mFile.getContent() : event.mFile.length()));
            }

            public void onTransFail(TransStatus event) {
                say("FAILED " + event.mFile.getName());
            }

            public void onUserTransStart(TransStatus event) {
            }

            public void onUserTransFinish(TransStatus event) {
            }
        });
        api.startUDPMessageServer();

        LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<String>();
        // On end of input, or on any read error, "stop" is queued, so the command loop always ends
        // once the driver closes this process's input.
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    commands.add(line);
                }
            } catch (Exception e) {
                // the example's end closes the input
            }
            commands.add("stop");
        });
        // A daemon thread cannot keep the JVM alive while it is blocked in readLine after the test
        // returns.
        reader.setDaemon(true);
        reader.start();
        // The loop starts with "" so the first pass only idles; a poll that times out after 20 ms
        // yields null, which matches no command, so the loop keeps idling the main looper about
        // every 20 ms.
        for (String command = ""; !"stop".equals(command); command = commands.poll(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            if ("accept".equals(command)) {
                api.acceptReceiveFile();
            } else if ("refuse".equals(command)) {
                api.refuseReceiveFile();
            }
        }
        api.stopUDPMessageServer();
        // the leave notices go out from worker threads
        Thread.sleep(500);
    }
}
