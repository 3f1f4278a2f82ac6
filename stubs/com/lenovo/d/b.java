/*
 * Stand-in for the device-transfer SDK's core (outside code, obfuscated names kept).
 * It keeps the listeners and the users and raises the access-point and connection callbacks.
 * There is no radio here: the access point is a plain flag, up where the device has Wi-Fi, and the
 * phone is a device that a caller plays through connect, send and received (a phone that scanned
 * the car's code joins, sends files or folders once the car accepted it, and keeps what the car
 * sends it). Incoming records go to the record listeners (d), outgoing ones to the progress
 * listeners (e); a transfer with no peer online fails. A core made again after a release while the
 * app's discovery was on (the server up) serves and raises its access point at once, and a
 * discovery listener added while the access point is up hears so.
 */
package com.lenovo.d;

import android.content.Context;
import android.util.Pair;

import com.lenovo.download.d;
import com.lenovo.download.e;
import com.lenovo.download.f;
import com.lenovo.download.h;
import com.lenovo.download.i;
import com.lenovo.discovery.c;
import com.lenovo.media.permit.j;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class b {
    private static Context context;
    private static b instance;
    /** The released core still served (the app had not stopped its discovery): the core made next serves at once. */
    private static boolean serving;

    private final String name;
    private com.lenovo.download.b pathProvider;
    private boolean paused;
    private boolean serverOn;
    private boolean apOn;
    private final Map<String, i> users = new HashMap<String, i>();
    private final Map<String, Boolean> accepted = new HashMap<String, Boolean>();
    private final Map<String, List<String>> inboxes = new HashMap<String, List<String>>();
    private final List<c> discoveryListeners = new CopyOnWriteArrayList<c>();
    private final List<d> recordListeners = new CopyOnWriteArrayList<d>();
    private final List<e> progressListeners = new CopyOnWriteArrayList<e>();
    private final List<f> statusListeners = new CopyOnWriteArrayList<f>();

    private b(String name) {
        this.name = name;
    }

    /** Keeps the context. */
    public static void a(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** Creates the core under the given device name. */
    public static void a(Context ctx, String name, int mode, boolean flag) {
        a(ctx);
        if (instance == null) {
            instance = new b(name);
            if (serving) {
                instance.g();
                instance.i();
            }
        }
    }

    public static b b() {
        return instance;
    }

    /** Releases the core: stops the server and the access point; connected phones are dropped. */
    public static void a() {
        if (instance != null) {
            serving = instance.serverOn;
            instance.users.clear();
            instance.f();
            instance.h();
            instance = null;
        }
    }

    public void a(com.lenovo.download.b provider) {
        pathProvider = provider;
    }

    /** Pause (the argument is ignored). */
    public void a(boolean flag) {
        paused = true;
    }

    /** Resume. */
    public void d() {
        paused = false;
    }

    public String e() {
        return name;
    }

    /** Whether the device can raise an access point (it has Wi-Fi). */
    public boolean c() {
        return context != null && context.getSystemService(Context.WIFI_SERVICE) != null;
    }

    /** Starts the server. */
    public void g() {
        serverOn = true;
    }

    /** Stops the server (a connected phone stays). */
    public void f() {
        serverOn = false;
    }

    /** Raises the access point named after this device. */
    public void i() {
        apOn = c();
        for (c l : discoveryListeners) {
            l.b(apOn);
        }
    }

    /** Drops the access point, unless a phone is connected through it. */
    public void h() {
        if (apOn && users.isEmpty()) {
            apOn = false;
            for (c l : discoveryListeners) {
                l.b(false);
            }
        }
    }

    // ---- the phone's side ----

    /** A phone that scanned this device's name joins its access point (only while it is up); false if it can't. */
    public boolean connect(String scannedName, i phone) {
        if (!apOn || !serverOn || !name.equals(scannedName)) {
            return false;
        }
        users.put(phone.a, phone);
        for (f l : statusListeners) {
            l.b(f.a_2.ONLINE, phone);
        }
        for (c l : discoveryListeners) {
            l.a(true);
        }
        return true;
    }

    /** The phone leaves. */
    public void disconnect(i phone) {
        if (users.remove(phone.a) != null) {
            for (f l : statusListeners) {
                l.b(f.a_2.OFFLINE, phone);
            }
            for (c l : discoveryListeners) {
                l.a(false);
            }
        }
    }

    /**
     * The phone sends a file or a folder: once the car accepted the phone it lands where the path
     * provider says (a folder in the cache folder of its name, a file in the temp folder), and the
     * record is reported. False when the car does not take it.
     */
    public boolean send(i phone, File source) throws IOException {
        if (!users.containsKey(phone.a) || !Boolean.TRUE.equals(accepted.get(phone.a)) || pathProvider == null) {
            return false;
        }
        boolean folder = source.isDirectory();
        String path = source.getName();
        File target = folder ? pathProvider.a(j.FILE, path) : new File(pathProvider.b(j.FILE, path), path);
        long size = copy(source, target);
        h record = new h(phone, h.d.RECEIVE, new h.b(j.FILE, path), size, folder ? h.c.COLLECTION : h.c.ITEM);
        for (d l : recordListeners) {
            l.a(Collections.singletonList(record));
        }
        for (d l : recordListeners) {
            l.a(record, size, size);
        }
        for (d l : recordListeners) {
            l.a(record, true, null, false);
        }
        return true;
    }

    private static long copy(File source, File target) throws IOException {
        if (!source.isDirectory()) {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return source.length();
        }
        long size = 0;
        target.mkdirs();
        for (File child : source.listFiles()) {
            size += copy(child, new File(target, child.getName()));
        }
        return size;
    }

    /** The names of the files this device sent to the phone, in order. */
    public synchronized List<String> received(i phone) {
        List<String> inbox = inboxes.get(phone.a);
        return inbox == null ? new ArrayList<String>() : new ArrayList<String>(inbox);
    }

    /** Accepts or refuses transfers from a user. */
    public void a(String userId, boolean accept) {
        accepted.put(userId, accept);
    }

    public void a(c l) {
        if (!discoveryListeners.contains(l)) {
            discoveryListeners.add(l);
            // a listener added while the access point is up hears so
            if (apOn) {
                l.b(true);
            }
        }
    }

    public void b(c l) {
        discoveryListeners.remove(l);
    }

    public void a(d l) {
        if (!recordListeners.contains(l)) {
            recordListeners.add(l);
        }
    }

    public void b(d l) {
        recordListeners.remove(l);
    }

    public void a(e l) {
        if (!progressListeners.contains(l)) {
            progressListeners.add(l);
        }
    }

    public void b(e l) {
        progressListeners.remove(l);
    }

    public void a(f l) {
        if (!statusListeners.contains(l)) {
            statusListeners.add(l);
        }
    }

    public void b(f l) {
        statusListeners.remove(l);
    }

    /** Turns (type, path) pairs into items to send. */
    public List<h.b> a(List<Pair<j, String>> items) {
        List<h.b> list = new ArrayList<h.b>();
        for (Pair<j, String> p : items) {
            list.add(new h.b(p.first, p.second));
        }
        return list;
    }

    /**
     * Sends the items to the given users (all online users when null). Each item becomes a
     * record, delivered to each phone; with no peer online a record completes as failed.
     */
    public synchronized void a(List<h.b> items, Collection<String> userIds) {
        if (items == null) {
            return;
        }
        List<i> peers = new ArrayList<i>();
        for (i u : users.values()) {
            if (userIds == null || userIds.contains(u.a)) {
                peers.add(u);
            }
        }
        List<h> records = new ArrayList<h>();
        for (h.b item : items) {
            long size = new File(item.l()).length();
            if (peers.isEmpty()) {
                records.add(new h(null, h.d.SEND, item, size));
            }
            for (i peer : peers) {
                records.add(new h(peer, h.d.SEND, item, size));
            }
        }
        for (e l : progressListeners) {
            l.a(records);
        }
        for (h r : records) {
            com.lenovo.a.a.a_2 error = r.a() == null ? new com.lenovo.a.a.a_2("no peer online") : null;
            if (error == null) {
                if (!inboxes.containsKey(r.a())) {
                    inboxes.put(r.a(), new ArrayList<String>());
                }
                inboxes.get(r.a()).add(r.e());
                for (e l : progressListeners) {
                    l.a(r, r.k(), r.k());
                }
            }
            for (e l : progressListeners) {
                l.a(r, error == null, error);
            }
        }
    }
}
