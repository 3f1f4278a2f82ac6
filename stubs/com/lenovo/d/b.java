/*
 * Stand-in for the device-transfer SDK's core (outside code, obfuscated names kept).
 * It keeps the listeners and the users and raises the server and access-point state callbacks;
 * it has no radio of its own: the access point is raised only where the platform offers
 * WifiManager.setWifiApEnabled, and a transfer with no peer online fails.
 */
package com.lenovo.d;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Pair;

import com.lenovo.download.d;
import com.lenovo.download.e;
import com.lenovo.download.f;
import com.lenovo.download.h;
import com.lenovo.download.i;
import com.lenovo.discovery.c;
import com.lenovo.media.permit.j;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class b {
    private static Context context;
    private static b instance;

    private final String name;
    private com.lenovo.download.b pathProvider;
    private boolean paused;
    private boolean serverOn;
    private boolean apOn;
    private final Map<String, i> users = new HashMap<String, i>();
    private final Map<String, Boolean> accepted = new HashMap<String, Boolean>();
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
        }
    }

    public static b b() {
        return instance;
    }

    /** Releases the core: stops the server and the access point. */
    public static void a() {
        if (instance != null) {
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

    /** Whether the platform can raise an access point. */
    public boolean c() {
        return apMethod() != null;
    }

    /** Starts the server. */
    public void g() {
        serverOn = true;
        for (c l : discoveryListeners) {
            l.a(true);
        }
    }

    /** Stops the server. */
    public void f() {
        if (serverOn) {
            serverOn = false;
            for (c l : discoveryListeners) {
                l.a(false);
            }
        }
    }

    /** Raises the access point named after this device. */
    public void i() {
        apOn = setAp(true);
        for (c l : discoveryListeners) {
            l.b(apOn);
        }
    }

    /** Drops the access point. */
    public void h() {
        if (apOn) {
            setAp(false);
            apOn = false;
            for (c l : discoveryListeners) {
                l.b(false);
            }
        }
    }

    private Method apMethod() {
        try {
            return WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
        } catch (Exception ex) {
            return null;
        }
    }

    private boolean setAp(boolean on) {
        Method m = apMethod();
        if (m == null || context == null) {
            return false;
        }
        try {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = name;
            Object ok = m.invoke(context.getSystemService(Context.WIFI_SERVICE), config, on);
            return Boolean.TRUE.equals(ok) && on;
        } catch (Exception ex) {
            return false;
        }
    }

    /** Accepts or refuses transfers from a user. */
    public void a(String userId, boolean accept) {
        accepted.put(userId, accept);
    }

    public void a(c l) {
        if (!discoveryListeners.contains(l)) {
            discoveryListeners.add(l);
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
     * record; with no peer online a record completes as failed.
     */
    public void a(List<h.b> items, Collection<String> userIds) {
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
        for (d l : recordListeners) {
            l.a(records);
        }
        for (h r : records) {
            com.lenovo.a.a.a_2 error = new com.lenovo.a.a.a_2(r.a() == null ? "no peer online" : "peer unreachable");
            for (e l : progressListeners) {
                l.a(r, false, error);
            }
            for (d l : recordListeners) {
                l.a(r, false, error, false);
            }
        }
    }
}
