/*
 * Static entry point that starts the sharing stack and passes transfer and connection calls
 * through to it. init must run first: it fills the shared static fields (context, connector,
 * session manager, discovery service) that almost every other method uses directly, and shutdown
 * stops them again. initialize sets up usage analytics at most once until shutdown clears the
 * flag. collectData and scheduleReporting add a throttled, randomized "InitSuccess" report whose
 * timing is kept across runs in a settings store. The send, respond and listener methods hand
 * their work to the session manager or the connector.
 */
package com.lenovo.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.lenovo.download.DownloadTask.TaskHandler;
import com.lenovo.download.DownloadTask.TaskRecord;
import com.lenovo.download.PathProvider;
import com.lenovo.download.StateListener;
import com.lenovo.download.TaskCallback;
import com.lenovo.download.TaskObserver;
import com.lenovo.anyshare.sdk.internal.Logger;
import com.lenovo.anyshare.sdk.internal.ContextHolder;
import com.lenovo.anyshare.sdk.internal.SdkEnvironment;
import com.lenovo.anyshare.sdk.internal.SettingsStore;
import com.lenovo.anyshare.sdk.internal.DeviceTypeDetector;
import com.lenovo.anyshare.sdk.internal.TransferService;
import com.lenovo.anyshare.sdk.internal.ContentItemLoader;
import com.lenovo.anyshare.sdk.internal.DiscoveryService;
import com.lenovo.anyshare.sdk.internal.Analytics;
import com.lenovo.anyshare.sdk.internal.DataCollector;
import com.lenovo.anyshare.sdk.internal.StatsCollector;
import com.lenovo.anyshare.sdk.internal.NetworkEnvironment;
import com.lenovo.anyshare.sdk.internal.FileStoreRegistry;
import com.lenovo.anyshare.sdk.internal.Connector;
import com.lenovo.anyshare.sdk.internal.SessionManager;
import com.lenovo.anyshare.sdk.internal.LocalUser;
import com.lenovo.anyshare.sdk.internal.Endpoint;
import com.lenovo.media.permit.ContentItem;
import com.lenovo.media.permit.ContentType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ShareManager {
    /**
     * Set by init on every call, but by initialize only on the first call after start or shutdown.
     */
    private static Context appContext;
    private static Connector connector = null;
    private static SessionManager serverManager = null;
    private static DiscoveryService deviceDiscovery = null;
    /**
     * Seeded with the current time; shared by randomBetween and the report-chance draws in
     * scheduleReporting.
     */
    private static Random random = new Random(System.currentTimeMillis());
    
    /**
     * Runs its body only when the flag goes from false to true, so repeated calls are ignored
     * until shutdown resets it. Builds a version label from the package name and its versionName,
     * for example "com.example.app" and "1.2" give "com.example.app_1.2", and passes it to the
     * stats collector.
     */
    static void initialize(Context applicationContext) {
        if (initialized.compareAndSet(false, true)) {
            appContext = applicationContext;
            
            Analytics.enabled = true;
            String channel = appContext.getPackageName();
            // A missing package name falls back to "unknown", so the label is never empty.
            if (TextUtils.isEmpty(channel)) {
                channel = "unknown";
            }
            String version = "";
            try {
                PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 16384);
                if (info != null) {
                    version = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.warn("SDK.ShareManager", "not find package info with:" + channel);
            }
            // When no versionName was read, the label becomes "<channel>_unknown".
            if (TextUtils.isEmpty(version)) {
                version = channel+"_unknown";
            } else {
                version = channel+"_"+version;
            }
            final List<DataCollector> collectors = new ArrayList<DataCollector>();
            collectors.add(new StatsCollector(applicationContext, "YOUR_APP_KEY", channel,
                    4020516, version));
            Analytics.getInstance().init(applicationContext, collectors);
        }
    }
    
    /**
     * Makes the timed-report check before dispatching what Analytics has collected, so a report
     * made by that check goes out in the same dispatch.
     */
    static void collectData() {
        scheduleReporting();
        Analytics.getInstance();
        Analytics.dispatch();
    }
    
    static void reportEvent(String eventTag) {
        Analytics.getInstance().onEvent(appContext, eventTag);
    }

    /**
     * Order matters: the context holder and environment are set before initialize, LocalUser
     * before the network layers, and the connector listens before the session manager that wraps
     * it is built.
     */
    public static void init(Context context, String model, int deviceType) {
        appContext = context;
        ContextHolder.setContext(appContext.getApplicationContext());
        SdkEnvironment.init(appContext);
        initialize(context);
        
        int api = Build.VERSION.SDK_INT;
        int sWidth = context.getResources().getDisplayMetrics().widthPixels;
        int sHeight = context.getResources().getDisplayMetrics().heightPixels;
        String os = "android";
        String deviceCategory = DeviceTypeDetector.detect(appContext).toString();
        String deviceModel = Build.MODEL;
        String uuid = LocalUser.getDeviceId(context);
        String packageName = appContext.getPackageName();
        String publicChannel = packageName;
        if (TextUtils.isEmpty(publicChannel)) { publicChannel = "unknown"; }
        // The package name serves as both package and channel, with "unknown" as the fallback
        // channel.
        LocalUser.init(uuid, model, deviceType, packageName, 4020516, api,
                os, sWidth, sHeight, deviceCategory, deviceModel, publicChannel);
        NetworkEnvironment.init(appContext);
        TransferService.getInstance().start(appContext);
        
        connector = new Connector(appContext);
        // The same number, 55283, is used in ShareWrapper to build the endpoint a client connects
        // to.
        Endpoint srv = new Endpoint(null, 55283);
        connector.listen(srv);
        
        serverManager = new SessionManager(appContext, connector, null);
        deviceDiscovery = new DiscoveryService(appContext);

        deviceDiscovery.start();
        Analytics.getInstance().onEvent(context, "InitSuccess", packageName);
    }
    
    public static void setRemoteFileStore(PathProvider pathProvider) {
        FileStoreRegistry.setRemoteFileStore(pathProvider);
    }

    /**
     * Expects init to have run first, since it uses the connector and discovery service directly.
     * Resetting the flag lets a later initialize run its setup again.
     */
    public static void shutdown() {
        connector.close(1500L);
        TransferService.getInstance().stop();
        initialized.set(false);
        deviceDiscovery.stop();
        Analytics.release();
    }
    
    public static void addStatusListener(StateListener listener) {
        LocalUser.addStateListener(listener);
    }
    
    public static void removeStatusListener(StateListener listener) {
        LocalUser.removeStateListener(listener);
    }
    
    /**
     * Requires init first; serverManager is null until then.
     */
    public static void startServer() {
        serverManager.start();
        Analytics.getInstance().onEvent(appContext, "StartServer", LocalUser.getChannel());
    }
    
    public static void stopServer() {
        serverManager.stop();
        Analytics.getInstance().onEvent(appContext, "StopServer", LocalUser.getChannel());
    }
    
    /**
     * Starts the session manager before the connector connects.
     */
    public static void connectToServer(Endpoint server) {
        serverManager.start();
        connector.connect(server);
        Analytics.getInstance().onEvent(appContext, "ConnectToServer", LocalUser.getChannel());
    }
    
    /**
     * Stops the session manager first, then drops the connection.
     */
    public static void disconnectFromServer(Endpoint server) {
        serverManager.stop();
        connector.disconnect(server);
        Analytics.getInstance().onEvent(appContext, "DisconnectFromServer", LocalUser.getChannel());
    }
    
    public static void respond(String srcUid, boolean accept) {
        connector.respond(srcUid, accept);
    }
    
    /**
     * Returns null when no content item is found for the type and id.
     */
    public static TaskHandler createSendRecord(Context context, ContentType type, String id) {
        ContentItem item = ContentItemLoader.load(context, type, id);
        return item == null? null : TaskHandler.create(TaskRecord.SEND, item);
    }
    
    /**
     * Pairs that resolve to no item are skipped, so the result can be shorter than the input; an
     * empty input gives an empty list.
     */
    public static List<TaskHandler> createSendRecords(Context context, List<Pair<ContentType, String>> items) {
        List<TaskHandler> handlers = new ArrayList<TaskHandler>();
        for (Pair<ContentType, String> p : items) {
            TaskHandler handler = createSendRecord(context, p.first, p.second);
            if (handler != null) { handlers.add(handler); }
        }
        return handlers;
    }
    
    public static void sendRecords(List<TaskHandler> records, String dstUid) {
        serverManager.send(records, dstUid);
    }
    
    /**
     * Transfer and device listeners both go to the session manager through its addListener and
     * removeListener overloads.
     */
    public static void addTransferListener(TaskCallback listener) {
        serverManager.addListener(listener);
    }
    
    public static void removeTransferListener(TaskCallback listener) {
        serverManager.removeListener(listener);
    }
    
    public static void addDeviceListener(TaskObserver listener) {
        serverManager.addListener(listener);
    }
    
    public static void removeDeviceListener(TaskObserver listener) {
        serverManager.removeListener(listener);
    }
    
    // Reports "InitSuccess" at random times, starting a few days after the first run
    private static void scheduleReporting() {
        // All spans are in milliseconds: 3 and 7 days for the first report time, 30 days for the
        // chance ramp, 4 weeks as the base gap between reports, and 1 day between checks.
        long fsDistribute = 3L * 24 * 60 * 60 * 1000;
        long fsSpan = 7L * 24 * 60 * 60 * 1000;
        long statDistribute = 30L * 24 * 60 * 60 * 1000;
        long statSpan = 4L * 7 * 24 * 60 * 60 * 1000;
        long statCheckSpan = 24 * 60 * 60 * 1000;
        
        // Does nothing while Analytics reports a count above zero.
        if (Analytics.getReportCount() <= 0) {
            SettingsStore prop = new SettingsStore(appContext, "de");
            long current = System.currentTimeMillis();
            long fs = prop.getLong("fs", 0L);
            // First run: store a start time 3 to 7 days from now and make no report.
            if (fs == 0) {
                fs = current + randomBetween(fsDistribute, fsSpan);
                prop.setLong("fs", fs);
            } else {
                long et = prop.getLong("et", 0L);
                long ct = prop.getLong("ct", 0L);
                // Runs only after the start time, the next-report time and the next-check time
                // have all passed.
                if (current > fs && current > et && current > ct) {
                    // The chance grows with time since the start time: 15 days past it gives 0.5,
                    // and from 30 days on it is 1 or more, so the draw always passes.
                    double prop2 = (double)(current - fs) / statDistribute;
                    if (random.nextDouble() < prop2) {
                        // The first time through (et still 0) always reports; after that only 20%
                        // of passing draws report.
                        if (et == 0 || random.nextDouble() < 0.2f) {
                            Analytics.getInstance().onEvent(appContext, "InitSuccess");
                        }
                        // Whether or not it reported, the next eligible time moves 4 to 16 weeks
                        // ahead.
                        et = current + randomBetween(statSpan, 4 * statSpan);
                        prop.setLong("et", et);
                    }
                    // Set on every check that gets this far, so the draw happens at most once per
                    // day.
                    prop.setLong("ct", current + statCheckSpan);
                }
            }
        }
    }
    
    /**
     * Draws uniformly from lower up to upper and rounds to whole milliseconds; with 3 and 7 days
     * this is 259200000 up to 604800000.
     */
    private static long randomBetween(long lower, long upper) {
        double f = random.nextDouble();
        double ret = lower + f * (upper - lower);
        return Math.round(ret);
    }
    
    /**
     * Guards initialize; cleared by shutdown.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);
}
