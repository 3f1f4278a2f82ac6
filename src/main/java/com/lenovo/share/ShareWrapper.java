/*
 * Singleton facade for apps: create starts ShareManager and builds a NetworkCore that switches
 * between idle, server and client modes, and destroy tears both down. A mode-change listener turns
 * each mode switch into a ShareManager call, so server mode starts or stops the session server and
 * client mode connects to the gateway. Device lists from the registry and from discovery are kept
 * separately and merged on every change, then sent with the other discovery events to a shared
 * list of app callbacks. Most other instance methods pass through to ShareManager or NetworkCore.
 */
package com.lenovo.share;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.lenovo.download.AppInfo;
import com.lenovo.download.DownloadTask.TaskHandler;
import com.lenovo.download.PathProvider;
import com.lenovo.download.StateListener;
import com.lenovo.download.TaskCallback;
import com.lenovo.download.TaskObserver;
import com.lenovo.anyshare.sdk.internal.Logger;
import com.lenovo.anyshare.sdk.internal.DeviceRegistry;
import com.lenovo.anyshare.sdk.internal.NetworkState;
import com.lenovo.anyshare.sdk.internal.ModeController.Mode;
import com.lenovo.anyshare.sdk.internal.ModeChangeListener;
import com.lenovo.anyshare.sdk.internal.NetworkStatus;
import com.lenovo.anyshare.sdk.internal.NetworkCore;
import com.lenovo.anyshare.sdk.internal.Analytics;
import com.lenovo.anyshare.sdk.internal.LocalUser;
import com.lenovo.anyshare.sdk.internal.Endpoint;
import com.lenovo.anyshare.sdk.internal.Assert;
import com.lenovo.media.permit.ContentType;
import com.lenovo.discovery.Device;
import com.lenovo.discovery.DiscoveryCallback;
import com.lenovo.discovery.RegistryListener;
import com.lenovo.network.NetworkConfig;
import com.lenovo.network.WifiController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShareWrapper {
    /**
     * Can run without create; initialize sets up analytics once before collecting.
     */
    public static void dispatchData(Context context) {
        Logger.info("SDK.ShareWrapper", "dispatch data collection!");
        ShareManager.initialize(context);
        ShareManager.collectData();
    }
    
    /**
     * ShareManager.init runs before the constructor, which needs the listeners and services it
     * sets up.
     */
    public static synchronized void create(Context context, String deviceName, int deviceType, boolean bDetectNetwork) {
        ShareManager.init(context, deviceName, deviceType);
        instance = new ShareWrapper(context, deviceName, deviceType, bDetectNetwork);
    }
    
    /**
     * Requires an earlier create; the instance is cleared only after teardown finishes.
     */
    public static synchronized void destroy() {
        Assert.notNull(instance);
        instance.tearDown();
        instance = null;
    }

    public static synchronized ShareWrapper getInstance() {
        return instance;
    }
    
    private ShareWrapper(Context context, String deviceName, int deviceType, boolean bDetectNetwork) {
        this.context = context;
        ShareManager.addStatusListener(stateListener);
        listeners = new Vector<DiscoveryCallback>();
        ModeChangeListener modeChanged = new ModeChangeListener() {
            // Holds the endpoint connected to in client mode, so that turning client mode off can
            // disconnect the same endpoint.
            Endpoint server = null;

            @Override
            public void onModeChanged(NetworkStatus mode, boolean enabled) {
                switch (mode) {
                case SERVER:
                    if (enabled) {
                        ShareManager.startServer();
                    } else ShareManager.stopServer();
                    break;
                case CLIENT:
                    // Turning client mode on expects no endpoint to be held yet, and connects to
                    // the current network's gateway address.
                    if (enabled) {
                        Assert.isNull(server);
                        server = new Endpoint(core.getCurrentNetwork().getGatewayAddress(), 55283);
                        ShareManager.connectToServer(server);
                    } else if (server != null) {
                        ShareManager.disconnectFromServer(server);
                        server = null;
                    }
                    break;
                default:
                    break;
                }
            }
        };
        
        // Limit the name to at most 18 UTF-8 bytes
        String newDeviceName = deviceName;
        try {
            byte[] bytes = deviceName.getBytes("UTF-8");
            // Names of 18 bytes or fewer are kept unchanged. Longer names keep whole code points
            // until the running byte count would pass 18, so surrogate pairs are not split: a
            // 20-letter ASCII name keeps 18 letters, and ten 3-byte characters (30 bytes) keep the
            // first six.
            if (bytes.length > 18) {
                int iLength = 0;
                newDeviceName = new String();
                for (int i = 0; i < deviceName.length(); i = deviceName.offsetByCodePoints(i, 1)) {
                    try {
                        iLength += deviceName.substring(i, deviceName.offsetByCodePoints(i, 1)).getBytes("UTF-8").length;
                    } catch (UnsupportedEncodingException e) {}
                    if (iLength <= 18) {
                        newDeviceName += deviceName.substring(i, deviceName.offsetByCodePoints(i, 1));
                    } else break;
                }
            }
        } catch (UnsupportedEncodingException e) {}
        
        discoveryListener = new DiscoveryListener();
        deviceListListener = new DeviceListAdapter();
        // The truncated name goes to NetworkCore, which starts in IDLE before its discovery
        // listener is attached.
        core = new NetworkCore(context, modeChanged, new WifiController(context), new NetworkConfig(), newDeviceName, deviceType, bDetectNetwork);
        core.switchTo(Mode.IDLE);
        core.setDiscoveryListener(discoveryListener);
        deviceRegistry = new DeviceRegistry(context);
        deviceRegistry.setListener(deviceListListener);
        Logger.info("SDK.ShareWrapper", "ShareWrapper Created");
    }

    /**
     * Blocks the calling thread, polling every 50 ms until the switch to DEFAULT finishes;
     * interrupts are ignored and polling goes on.
     */
    private void tearDown() {
        ShareManager.removeStatusListener(stateListener);
        ShareManager.shutdown();
        core.switchTo(Mode.DEFAULT);
        
        while (core.isSwitching()) {
            Logger.info("SDK.ShareWrapper", "destroy: is in switching mode.");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {}
        }
        Logger.info("SDK.ShareWrapper", "destroyed");
    }    
    
    public void addStatusListener(StateListener listener) {
        LocalUser.addStateListener(listener);
    }
    
    public void removeStatusListener(StateListener listener) {
        LocalUser.removeStateListener(listener);
    }
    
    public void setRemoteFileStore(PathProvider pathProvider) {
        ShareManager.setRemoteFileStore(pathProvider);
    }
    
    public List<TaskHandler> createSendRecords(List<Pair<ContentType, String>> items) {
        return ShareManager.createSendRecords(context, items);
    }
    
    public void sendRecords(List<TaskHandler> records, String dstUid) {
        ShareManager.sendRecords(records, dstUid);
    }
    
    public void respond(String srcUid, boolean accept) {
        ShareManager.respond(srcUid, accept);
    }
    
    public void addTransferListener(TaskCallback listener) {
        ShareManager.addTransferListener(listener);
    }
    
    public void removeTransferListener(TaskCallback listener) {
        ShareManager.removeTransferListener(listener);
    }
    
    public void addDeviceListener(TaskObserver listener) {
        ShareManager.addDeviceListener(listener);
    }
    
    public void removeDeviceListener(TaskObserver listener) {
        ShareManager.removeDeviceListener(listener);
    }
    
    /**
     * The Vector keeps add and remove synchronized; dispatch goes over copies, so callbacks can
     * add or remove listeners during a notification.
     */
    public void addDiscoveryListener(DiscoveryCallback listener) {
        listeners.addElement(listener);
    }
    
    public void removeDiscoveryListener(DiscoveryCallback listener) {
        listeners.removeElement(listener);
    }
    
    public boolean isConnected() {
        return NetworkState.isConnected();
    }
    
    /**
     * The tone setting is applied before the switch to server mode.
     */
    public void startServerMode(boolean enableTone) {
        core.setToneEnabled(enableTone);
        core.switchTo(Mode.SERVER);
    }
    
    public void setIdleMode() {
        core.switchTo(Mode.IDLE);
    }
    
    public String getDeviceName() {
        return core.getDeviceInfo().getName();
    }
    
    public void startDiscovery() {
        core.startDiscovery();
    }
    
    public void stopDiscovery() {
        core.stopDiscovery();
    }
    
    public void pause() {
        ShareManager.reportEvent("Pause");
    }
    
    public void resume() {
        ShareManager.reportEvent("Resume");
    }
    
    /**
     * Only state requests are acted on. An ONLINE request turns off auto-reconnect and
     * auto-switch, then reports an immediate event with the device model; the event key depends on
     * whether the next status is server or client.
     */
    StateListener stateListener = new StateListener() {
        @Override
        public void onStateChanged(State state, AppInfo localClient) {}

        @Override
        public void onStateRequested(State state, AppInfo localClient) {
            if (state == State.ONLINE) {
                core.setAutoReconnect(false);
                core.setAutoSwitch(false);
                
                String key = null;
                NetworkStatus nextMode = core.getNextStatus();
                // For any next status other than server or client, no event is reported.
                if (nextMode == NetworkStatus.SERVER) { key = "EnabledApServerModel"; }
                else if (nextMode == NetworkStatus.CLIENT) { key = "EnabledApClientModel"; }
                else return;
                Analytics.getInstance().onImmediateEvent(context, key, Build.MODEL);
            }
        }
    };
    
    /**
     * Keeps its own copy of the registry's latest list, replaced in full on each update, then
     * triggers the merged notification.
     */
    class DeviceListAdapter implements RegistryListener {
        private List<Device> devices = new ArrayList<Device>();
        
        @Override
        public void onDevicesChanged(List<Device> devices) {
            this.devices.clear();
            this.devices.addAll(devices);
            notifyDevicesChanged();
        }
        
        @Override
        public void onRegisterCompleted(boolean ok) {}

        List<Device> getDevices() {
            return this.devices;
        }
    }
    
    /**
     * Forwards each discovery callback to every app listener. Each call is wrapped so that an
     * exception from one listener does not stop the others. Its device list is kept apart from the
     * registry's and merged in notifyDevicesChanged.
     */
    class DiscoveryListener implements DiscoveryCallback {
        private List<Device> devices = new ArrayList<Device>();
        
        @Override
        public void onResult(boolean succ) {
            for (DiscoveryCallback listener : new ArrayList<DiscoveryCallback>(listeners)) {
                try {
                    listener.onResult(succ);
                } catch (Exception e) {}
            }
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            for (DiscoveryCallback listener : new ArrayList<DiscoveryCallback>(listeners)) {
                try {
                    listener.onEnabledChanged(enabled);
                } catch (Exception e) {}
            }
        }

        @Override
        public void onEvent() {
            for (DiscoveryCallback listener : new ArrayList<DiscoveryCallback>(listeners)) {
                try {
                    listener.onEvent();
                } catch (Exception e) {}
            }
        }

        @Override
        public void onDevicesChanged(List<Device> devices) {
            this.devices.clear();
            this.devices.addAll(devices);
            notifyDevicesChanged();
        }
        
        List<Device> getDevices() {
            return this.devices;
        }
    }
    
    /**
     * Builds a new list with the registry's devices first, then the discovered ones. Nothing is
     * deduplicated, so a device present in both lists appears twice. Every listener gets the same
     * list instance.
     */
    private void notifyDevicesChanged() {
        List<Device> allDevices = new ArrayList<Device>(deviceListListener.getDevices());
        allDevices.addAll(discoveryListener.getDevices());
        for (DiscoveryCallback listener : new ArrayList<DiscoveryCallback>(listeners)) {
            try {
                listener.onDevicesChanged(allDevices);
            } catch (Exception e) {}
        }
    }
    
    /**
     * Set by create and cleared by destroy; both, like getInstance, lock on the class.
     */
    private static ShareWrapper instance = null;
    
    private final Context context;
    private final NetworkCore core;
    private final DeviceRegistry deviceRegistry;
    private final DiscoveryListener discoveryListener;
    private final DeviceListAdapter deviceListListener;
    private Vector<DiscoveryCallback> listeners;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
}
