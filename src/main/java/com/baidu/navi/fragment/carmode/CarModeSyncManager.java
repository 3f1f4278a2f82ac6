/*
 * Runs the car-side transfer session as a process-wide singleton on top of a TransferService
 * hotspot. It registers listeners for records, outgoing progress, discovery and peer status. It
 * turns their callbacks into DownloadTask entries and message codes posted to the handler the view
 * supplies. Received files and folders are passed to DataUpdateManager only when their path
 * resolves inside its roots. A received favorite.txt starts a round trip: the path of the local
 * favorite file is fetched and sent back to the phone, the received file is imported and then
 * deleted. Each send completion then marks the next queued favorite task. startHotspot must run
 * before discovery is resumed, and stopSync or restartSync removes the listeners and releases the
 * hotspot.
 */
package com.baidu.navi.fragment.carmode;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.navi.favorite.FavoriteFileUtil;
import com.baidu.navi.transfer.DeviceInfo;
import com.baidu.navi.transfer.DiscoveryListener;
import com.baidu.navi.transfer.FileStorage;
import com.baidu.navi.transfer.ProgressListener;
import com.baidu.navi.transfer.RecordListener;
import com.baidu.navi.transfer.StatusListener;
import com.baidu.navi.transfer.TransferError;
import com.baidu.navi.transfer.TransferRecord;
import com.baidu.navi.transfer.TransferService;
import com.baidu.navi.transfer.UserInfo;
import com.baidu.navi.dataupdate.CarModeConfig;
import com.baidu.navi.dataupdate.DataUpdateManager;
import com.baidu.navi.transfer.impl.TransferManagerImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CarModeSyncManager {
    /**
     * The holder class defers creating the instance until the first getInstance call. JVM class
     * initialization makes that creation happen only once across threads.
     */
    private static class InstanceHolder {
        private static CarModeSyncManager instance = new CarModeSyncManager();
    }

    private Activity activity;
    private Context context;

    private String favoriteFileName = "favorite.txt";
    // 服务端显示昵称
    public String nickName = "mNickName";
    // 对方userName，连接请求用
    private String remoteUserName = "";
    /**
     * Stays at this placeholder until the hotspot reports it is enabled, then holds the device
     * name that the view encodes as the QR image.
     */
    public String qrCodeContent = "null";
    private String currentFolderName = null;

    public DownloadTaskAdapter adapter = null;
    public boolean clientConnected = false;// 客户端没连接
    public boolean hasUpdates = false;// 没有更新
    public boolean favoriteAdded = false;
    public boolean favoriteSent = false;

    private Handler handler = null;
    private TransferService hotspotManager;

    /**
     * favoriteItems queues the tasks of received favorite files in arrival order, and
     * favoriteIndex points to the next one that a send completion will mark. Every access to
     * syncItems is synchronized on the list itself, while favoriteItems is not.
     */
    private List<DownloadTask> favoriteItems = new ArrayList<DownloadTask>();
    private List<DownloadTask> syncItems = new ArrayList<DownloadTask>();
    private int favoriteIndex = 0;

    private long lastEventTime = -1;
    private long lastCompletedTime = -1;

    public static CarModeSyncManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The config file is written on a separate thread so the caller does not wait for file I/O.
     */
    public void init(Activity act, Context con) {
        activity = act;
        context = con;
        new Thread() {
            @Override
            public void run() {
                CarModeConfig.getInstance().writeConfigFile(activity);
            }
        }.start();

        hotspotManager = TransferManagerImpl.getInstance();
    }

    public void clearRecords() {
        // favoriteIndex is not reset here, and callers that need a fresh queue reset it
        // themselves.
        synchronized (syncItems) {
            syncItems.clear();
        }
        favoriteItems.clear();
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while callbacks keep adding
     * tasks.
     */
    public ArrayList<DownloadTask> getSyncItems() {
        ArrayList<DownloadTask> temp = new ArrayList<DownloadTask>();
        synchronized (syncItems) {
            if (syncItems != null) {
                temp.addAll(syncItems);
            }
            return temp;
        }
    }

    /**
     * Tasks are matched by peerId and path, so each file or folder of a peer has its own task.
     * Returns null for a null record or no match.
     */
    public DownloadTask findItem(TransferRecord sr) {
        if (sr != null) {
            synchronized (syncItems) {
                for (DownloadTask task : syncItems) {
                    if (sr.peerId.equals(task.getRecord().peerId) && sr.path.equals(task.getRecord().path)) {
                        return task;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The first final state wins: once a task is completed or failed, later success, failure or
     * progress calls for it are ignored.
     */
    public void markSuccess(TransferRecord record) {
        DownloadTask item = findItem(record);
        if (item != null) {
            if (item.completed || item.failed) {
                return;
            }

            item.completed = true;
            // The progress value is set above the record size, so the task reads as finished.
            item.progress = record.size + 10;
        }

    }

    public void markFailed(TransferRecord record, TransferError error) {
        DownloadTask item = findItem(record);
        if (item != null) {
            if (item.completed || item.failed) {
                return;
            }
            item.failed = true;
        }
    }

    public void updateProgress(TransferRecord record, long total, long completed) {
        DownloadTask item = findItem(record);
        if (item != null) {
            if (item.failed || item.completed) {
                return;
            }

            item.progress = completed;
        }
    }

    private RecordListener taskListener = new RecordListener() {

        @Override
        public void onRecordsChanged(Collection<TransferRecord> recordList) {
            // ismsg ends true only when every record is a message file; an empty or null list also
            // leaves it true. The view is switched to the progress list only when at least one
            // record is something else.
            boolean ismsg = true;
            if (recordList != null) {
                for (TransferRecord record : recordList) {
                    if (ismsg
                            && DataUpdateManager.getInstance().isMsgFile(record.path)) {
                        ismsg = true;
                    } else {
                        ismsg = false;
                    }
                }
            }
            if (!ismsg) {
                if (handler != null) {
                    handler.obtainMessage(49).sendToTarget();
                }
            }
        }

        @Override
        public void onProgress(TransferRecord record, long total, long completed) {
            // record.path is read just below, so a null record would throw at that point whether
            // or not assertions are enabled.
            assert (record != null);

            boolean isMsgFile = DataUpdateManager.getInstance().isMsgFile(record.path);
            boolean isCfgFile = DataUpdateManager.getInstance().isCfgFile(record.path);
            boolean isFavoriteFile = DataUpdateManager.getInstance().isFavoriteFile(record.path);
            // The latest folder seen in progress is remembered, and onCompleted imports a folder
            // only if its path still matches.
            if (record.type == TransferRecord.RecordType.FOLDER) {
                currentFolderName = record.path;
            }
            // Message, config and favorite files are internal traffic and get no progress entry.
            if (!isMsgFile && !isCfgFile && !isFavoriteFile) {
                hasUpdates = true;

                DownloadTask si = findItem(record);
                // The first progress event for a record only creates its task, and that event's
                // byte counts are not applied. The list refresh is delayed by 100 ms.
                if (si == null) {
                    synchronized (syncItems) {
                        DownloadTask item = new DownloadTask(record);
                        syncItems.add(item);
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(48, 100);
                        }
                    }
                } else {
                    // Progress goes to two places: the manager's own task and the adapter's
                    // matching task, which may be a different object.
                    updateProgress(record, total, completed);
                    if (adapter != null) {
                        si = adapter.findTask(record);
                        if (si != null) {
                            si.updateProgress(total, completed);
                        }
                    }
                }
            }

        }

        @Override
        public void onCompleted(TransferRecord record, boolean succeeded,
                TransferError error) {
            if (succeeded) {
                if (record.type == TransferRecord.RecordType.FOLDER) {
                    // A folder is imported only if its path is still the current folder and
                    // resolves inside the folder root. For example, "../x" fails the root check
                    // and is skipped. currentFolderName is cleared either way.
                    if (record.path.equals(currentFolderName)
                            && isInsideRoot(DataUpdateManager.getInstance().getFolderRoot(), record.path)) {
                        DataUpdateManager.getInstance().handleReceivedFile(
                                DataUpdateManager.getInstance().getFolderRoot() + "/" + record.path);
                    }
                    currentFolderName = null;
                } else if (isInsideRoot(DataUpdateManager.getInstance().getFileRoot(), record.path)) {
                    DataUpdateManager.getInstance().handleReceivedFile(
                            DataUpdateManager.getInstance().getFileRoot() + "/" + record.path);
                }
            }

            // The import above runs before this filter, so message files are still imported; they
            // are only kept out of the task list.
            boolean isMsgFile = DataUpdateManager.getInstance().isMsgFile(record.path);

            if (!isMsgFile) {
                // Only a path exactly equal to favorite.txt counts as the favorite file. A
                // favorite file in a subfolder is treated as a normal record.
                boolean isFavoriteFile = record.path.equals(favoriteFileName);
                if (!isFavoriteFile) {
                    if (succeeded) {
                        markSuccess(record);
                    } else {
                        markFailed(record, error);
                    }
                } else {
                    hasUpdates = true;
                    // The favorite file is handled whether or not the transfer succeeded: the
                    // request for the local favorite path starts the favoriteCallback chain.
                    FavoriteFileUtil.getFavoriteFilePath(favoriteCallback);
                    DownloadTask si = findItem(record);
                    if (si != null) {
                        favoriteItems.add(si);
                    } else {
                        synchronized (syncItems) {
                            DownloadTask item = new DownloadTask(record);
                            syncItems.add(item);
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(48, 100);
                            }

                            // A received favorite file is shown at half progress.
                            // processNextFavorite completes it later, when the reply transfer
                            // finishes.
                            if (succeeded) {
                                updateProgress(record, record.size, record.size / 2);
                                favoriteItems.add(item);
                            } else {
                                markFailed(record, error);
                            }
                        }
                    }
                }
                if (adapter != null) {
                    DownloadTask si = adapter.findTask(record);
                    if (si != null) {
                        if (!isFavoriteFile) {
                            if (succeeded) {
                                si.complete();
                            } else {
                                si.fail(error);
                            }
                        } else {
                            // For the favorite file the adapter's task also stays at half, for
                            // example 200 of 400 bytes.
                            si.updateProgress(record.size, record.size / 2);
                        }
                    }
                    if (handler != null) {
                        // The 500 ms delay gives the adapter time to collect the state changes
                        // made above before the list redraws.
                        handler.sendEmptyMessageDelayed(48, 500);
                    }
                }
            }

        }
    };

    // 收藏夹文件
    ProgressListener transferListener = new ProgressListener() {

        @Override
        public void onRecordUpdated(TransferRecord record, long total) {
            log("发送-onStarted");
        }

        @Override
        public void onRecordsReported(List<TransferRecord> records) {
            log("发送-onSent");
        }

        @Override
        public void onRecordProgress(TransferRecord record, long total, long completed) {
            log("发送-onProgress");
        }

        @Override
        public void onRecordCompleted(TransferRecord record, boolean succeeded,
                TransferError error) {
            log("发送-onResult" + record.path);

            // 收藏夹文件传送至手机端任务完成
            if (record.path.equals("favorite.txt")) {
                favoriteSent = true;
                hasUpdates = true;
                processNextFavorite(succeeded, error);
            }

        }
    };

    // 收藏夹文件回调
    FavoriteFileUtil.FavoriteFileCallback favoriteCallback = new FavoriteFileUtil.FavoriteFileCallback() {
        @Override
        public void onGetFavoriteFilePathFail() {
            log("onGetFavoriteFilePathFail");

            // Both flags are reset before the import, so each received favorite file starts a new
            // cycle. The received file is still imported when the local path lookup fails.
            favoriteAdded = false;
            favoriteSent = false;

            // 添加到收藏夹
            FavoriteFileUtil.addFavorite(new File(
                    DataUpdateManager.getInstance().getFileRoot(), favoriteFileName),
                    favoriteCallback);

            Toast.makeText(context, "获取收藏夹失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onGetFavoriteFilePath(String path, int count) {
            log("onGetFavoriteFilePath");

            favoriteAdded = false;
            favoriteSent = false;

            // 添加到收藏夹，再发送收藏夹文件
            FavoriteFileUtil.addFavorite(new File(
                    DataUpdateManager.getInstance().getFileRoot(), favoriteFileName),
                    favoriteCallback);

            // The local favorite file is sent to the peer whose user id was stored when its
            // connection was accepted.
            hotspotManager.sendFile(path, remoteUserName);

            log("收藏点数目为" + count);
        }

        @Override
        public void onAddFavoriteSuccess(int count) {
            log("onAddFavoriteSuccess");
            favoriteAdded = true;

            if (favoriteSent) {
            }

            // The received favorite.txt is deleted once the import finishes, on both success and
            // failure.
            deleteFavoriteFile();
        }

        @Override
        public void onAddFavoriteFail() {
            log("onAddFavoriteFail");
            favoriteAdded = true;
            if (favoriteSent) {
            }
            deleteFavoriteFile();
        }
    };

    FileStorage fileProvider = new FileStorage() {
        @Override
        public File getTempFile(String fileName) {
            return new File(DataUpdateManager.getInstance().getFileRoot());
        }

        @Override
        public File getFolder(String path) {
            String root = DataUpdateManager.getInstance().getFolderRoot();
            // A folder path from the transfer service that resolves outside the folder root is
            // refused with SecurityException.
            if (!isInsideRoot(root, path)) {
                throw new SecurityException("Folder outside of root: " + path);
            }
            return new File(root, path);
        }
    };

    /**
     * Both paths are made canonical, which resolves "." and ".." segments, before the prefix test.
     * For example, with root "/r", "a/b" gives "/r/a/b" and passes, while "../s" gives "/s" and
     * fails. A null path or an I/O error also gives false.
     */
    private static boolean isInsideRoot(String root, String path) {
        if (path == null) {
            return false;
        }
        try {
            String base = new File(root, ".").getCanonicalPath();
            String target = new File(root, path).getCanonicalPath();
            // The trailing separator stops a sibling such as "/rx" from matching root "/r".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    StatusListener userListener = new StatusListener() {

        @Override
        public void onUserStateChanged(PresenceState type, UserInfo user) {
            log("onLocalUserChanged");

            // A local user state change that is not selected is handled in the same way as the
            // hotspot going down.
            if (!user.isSelected) {
                onHotspotStopped();
            }

        }

        @Override
        public void onUserStateReported(PresenceState type, UserInfo user) {
            log("onRemoteUserChanged");

            // Only the first trusted peer that comes online is accepted. clientConnected is set by
            // the view after it handles code 55, so another trusted peer that comes online before
            // then is also accepted.
            if (type == PresenceState.ONLINE
                    && user.isTrusted && !clientConnected) {
                // nickName becomes the peer's address, shown in the accept toast. Files are sent
                // to the peer's user id.
                nickName = user.address;
                remoteUserName = user.userId;
                hotspotManager.acceptTransfer(remoteUserName, true);

                // DataUpdateManager receives the peer id and the service before the car config is
                // applied, and the config is sent over that connection.
                DataUpdateManager.getInstance().setConnection(
                        true,
                        remoteUserName,
                        hotspotManager);
                DataUpdateManager.getInstance().applyCarModeCfg();

                if (handler != null) {
                    handler.obtainMessage(55).sendToTarget();
                }
            } else if (type == PresenceState.OFFLINE) {
                onClientOffline();
            }

        }
    };

    DiscoveryListener hotspotListener = new DiscoveryListener() {

        @Override
        public void onReset() {
        }

        @Override
        public void onApStateChanged(boolean enabled) {
            if (enabled) {
                log("热点建立成功");
                // The device name becomes the QR content, and code 52 makes the view render it.
                qrCodeContent = hotspotManager.getDeviceName();
                if (handler != null) {
                    handler.obtainMessage(52).sendToTarget();
                }
            } else {
                log("热点被关闭");
                onHotspotStopped();
            }
        }

        @Override
        public void onServerStateChanged(boolean connected) {
            log("onClientStatusChanged---客户端网络状态回调");
            // A lost server connection is treated the same as the peer going offline.
            if (!connected) {
                onClientOffline();
            }
        }

        @Override
        public void onDevicesFound(List<DeviceInfo> devices) {
        }
    };

    /**
     * Each send completion marks only the task at favoriteIndex and moves the index forward. For
     * example, with two queued tasks and index 1, the second is marked and the index becomes 2.
     * Further completions then do nothing until the index is reset.
     */
    private void processNextFavorite(boolean succeeded, TransferError error) {
        int size = favoriteItems.size();
        if (size > favoriteIndex) {
            DownloadTask temp = favoriteItems.get(favoriteIndex++);
            if (succeeded) {
                markSuccess(temp.getRecord());
            } else {
                markFailed(temp.getRecord(), error);
            }

            if (adapter != null) {
                DownloadTask si = adapter.findTask(temp.getRecord());
                if (si != null) {
                    if (succeeded) {
                        si.complete();
                    } else {
                        si.fail(error);
                    }

                }
            }
            if (handler != null) {
                handler.sendEmptyMessageDelayed(48, 500);
            }

        }
    }

    private void deleteFavoriteFile() {
        File faFile = new File(DataUpdateManager.getInstance().getFileRoot() + "/" + favoriteFileName);
        if (faFile.exists()) {
            faFile.delete();
        }
    }

    private void onClientOffline() {
        // The queue index is reset so the next session marks favorites from the start of the
        // queue.
        favoriteIndex = 0;
        // With no handler, the view has been destroyed, so sync is stopped entirely. Otherwise the
        // view is told through code 53, and it then restarts the hotspot.
        if (handler == null) {
            stopSync();
        } else {
            // 等待连接
            clientConnected = false;
            hasUpdates = false;
            handler.obtainMessage(53).sendToTarget();
            DataUpdateManager.getInstance().setConnection(false, nickName,
                    hotspotManager);
            clearRecords();
        }
    }

    private void onHotspotStopped() {
        favoriteIndex = 0;

        // The view is told through code 54 only when a session was active. In every case except
        // the no-handler stop, the connection is marked closed and the records are cleared.
        if (clientConnected || hasUpdates) {
            if (handler == null) {
                stopSync();
                return;
            } else {
                clientConnected = false;
                hasUpdates = false;

                handler.obtainMessage(54).sendToTarget();
            }
        }

        DataUpdateManager.getInstance().setConnection(false, nickName,
                hotspotManager);
        clearRecords();
    }

    public void startHotspot() {
        favoriteIndex = 0;

        // The device model is passed as the local name to the transfer service.
        hotspotManager.init(context, Build.MODEL);

        // 注册监听
        hotspotManager.setFileStorage(fileProvider);
        hotspotManager.addRecordListener(taskListener);
        hotspotManager.addProgressListener(transferListener);
        hotspotManager.addDiscoveryListener(hotspotListener);
        hotspotManager.addStatusListener(userListener);
        // The service is left paused after the listeners are registered. Transfers are resumed
        // only in stopSync, and discovery starts only when resumeSync is called.
        hotspotManager.pause();

        // 判断手机是否支持热点
        if (!hotspotManager.isHotspotSupported()) {
            Toast.makeText(context, "设备不支持开启热点，插件无法使用", Toast.LENGTH_LONG).show();
        }
    }

    public void resumeSync() {
        hotspotManager.startDiscovery();
    }

    public void pauseSync() {
        hotspotManager.stopDiscovery();
    }

    public void restartSync() {
        clientConnected = false;
        hasUpdates = false;
        favoriteIndex = 0;

        // Listeners are removed before the release, so no callbacks arrive while the hotspot is
        // being torn down. startHotspot then adds them again.
        hotspotManager.removeDiscoveryListener(hotspotListener);
        hotspotManager.removeRecordListener(taskListener);
        hotspotManager.removeStatusListener(userListener);
        hotspotManager.removeProgressListener(transferListener);

        // 释放热点
        hotspotManager.release();
        startHotspot();
    }

    public void stopSync() {
        clientConnected = false;
        hasUpdates = false;
        favoriteIndex = 0;

        hotspotManager.removeDiscoveryListener(hotspotListener);
        hotspotManager.removeRecordListener(taskListener);
        hotspotManager.removeStatusListener(userListener);
        hotspotManager.removeProgressListener(transferListener);

        hotspotManager.release();
        // The service is resumed after release and left unpaused, unlike startHotspot, which
        // pauses it.
        hotspotManager.resume();

        clearRecords();
    }

    public void setAdapter(DownloadTaskAdapter downloadAdapter) {
        adapter = downloadAdapter;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void clearHandler() {
        // Once cleared, the listener paths that check the handler stop posting messages, and
        // offline events call stopSync instead.
        handler = null;
    }

    void log(String msg) {
    }

}
