/*
 * Exchanges navigation data with a connected peer over TransferService and routes received files
 * by name. Numeric folders are installed as province data, and "msg-" files trigger replies.
 * Installation runs on a worker thread and checks the MD5 embedded in the naviDataCfg.dat file
 * name. It then copies the vmp data, the config and the remaining province files to the SD card,
 * and reports the result both through the listener on the main thread and as an empty
 * "msg-<type>-<province>" file. Outgoing files go through sendFile, which transmits only after
 * setConnection has supplied a connected transport and a receiver. Outgoing config files are
 * copies named "<path>-<md5>", so the receiver can verify their content.
 */
package com.baidu.navi.dataupdate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.favorite.FavoriteFileUtil;
import com.baidu.navi.transfer.TransferService;
import com.baidu.navisdk.util.common.SysOSAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

public class DataUpdateManager {

    /**
     * Passed to CarModeConfig when a msg-3 request arrives, so setActivity must run before such a
     * request is handled.
     */
    private Activity mActivity;
    private DataUpdateListener mDataUpdateListener;
    private TransferService mFileTransporter;
    private String mReceiver = null;
    private boolean mIsConnected = false;
    private String mFavoriteFileName = "favorite.txt";

    /**
     * Bound to the main looper, so listener callbacks posted from the worker thread run on the UI
     * thread.
     */
    private Handler mHandler;

    FavoriteFileUtil.FavoriteFileCallback mSyncListener = new FavoriteFileUtil.FavoriteFileCallback() {

        @Override
        public void onFailure() {
            // A failed export is followed by another export into favorite.txt with this same
            // callback, plus a toast.
            FavoriteFileUtil.exportFavorites(new File(getInstance().getFileRoot(),
                    mFavoriteFileName), mSyncListener);

            Toast.makeText(BaiduNaviApplication.getContext(), "获取收藏夹失败",
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onReceive(int receiceNum) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String path, int receiceNum) {
            // After a success, another export is started with this callback, and the exported path
            // is sent only when at least one entry was received.
            FavoriteFileUtil.exportFavorites(new File(getInstance().getFileRoot(),
                    mFavoriteFileName), mSyncListener);
            if(receiceNum > 0) {
                sendFile(path);
            }
        }
    };

    private static class SingletonHolder {
        /**
         * The JVM initializes the nested holder the first time getInstance touches it, so the
         * manager is built once and only when first needed.
         */
        static final DataUpdateManager instance = new DataUpdateManager();
    }

    private DataUpdateManager() {
        mHandler = new Handler(Looper.getMainLooper());
        // Creates the data update root and its file and folder subdirectories; mkdirs leaves
        // existing directories as they are.
        File root = new File(getDataUpdateRoot());
        root.mkdirs();

        File fileRoot = new File(root, "file");
        fileRoot.mkdirs();

        File folderRoot = new File(root, "folder");
        folderRoot.mkdirs();
    }

    public interface DataUpdateListener {
        public void onStart();

        public void onSuccess();

        public void onFailure();
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * sendFile and notifyResult read all three values; transfer must be non-null whenever
     * connected is true, since it is called without a null check.
     */
    public void setConnection(boolean connected, String receiver,
            TransferService transfer) {
        mIsConnected = connected;
        mReceiver = receiver;
        mFileTransporter = transfer;
    }

    public static DataUpdateManager getInstance() {
        return SingletonHolder.instance;
    }

    public String getNaviDataCfgPath() {
        return SysOSAPI.getInstance().GetSDCardPath() + "/naviDataCfg.dat";
    }

    public void handleReceivedFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        // numeric names are province data folders, "msg-" files carry commands
        File file = new File(filePath);
        String fileName = file.getName();
        // Example: a folder named "31" goes to applyRevisedFolder, "msg-4" goes to handleMsgFile,
        // and any other name is ignored.
        if (TextUtils.isDigitsOnly(fileName)) {
            applyRevisedFolder(filePath);
        } else if (fileName.startsWith("msg-")) {
            handleMsgFile(filePath);
        }
    }

    public String getDataUpdateRoot() {
        return SysOSAPI.getInstance().GetSDCardPath() + "/plugin/dataupdate";
    }

    public String getFileRoot() {
        return getDataUpdateRoot() + "/file";
    }

    public String getFolderRoot() {
        return getDataUpdateRoot() + "/folder";
    }

    public void applyCarModeCfg() {
        File srcCfgFile = CarModeConfig.getInstance().writeConfigFile(mActivity);
        if (srcCfgFile.exists()) {

            // The copy that is sent is named like CarModeCfg.txt-<32 hex digits>, which lets
            // verifyChecksum-style checks compare the content with the name.
            String fileChecksum = computeMd5(srcCfgFile);
            String checksumedFile = srcCfgFile.getAbsolutePath() + "-"
                    + fileChecksum;

            copyFile(srcCfgFile.getAbsolutePath(), checksumedFile);

            sendFile(checksumedFile);

        }
    }

    /**
     * Sends a copy of naviDataCfg.dat named with its MD5 and no suffix; backupWithSuffix returns
     * null when that file is missing.
     */
    private void sendNaviData() {
        sendFile(backupWithSuffix(null));
    }

    private void sendFile(String filePath) {
        // Without a connection the file is not sent, and no error is reported.
        if (mIsConnected) {
            mFileTransporter.sendFile(filePath, mReceiver);
        }
    }

    private void applyRevisedFolder(final String revFileFolder) {

        // The copying runs off the caller's thread; only the listener calls are posted back to the
        // main handler.
        new Thread() {
            public void run() {
                if (mDataUpdateListener != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            mDataUpdateListener.onStart();
                        }
                    });
                }

                File revFolder = new File(revFileFolder);
                String provinceId = revFolder.getName();
                String appProvinceRoot = SysOSAPI.getInstance()
                        .GetSDCardPath() + "/navi";
                String appVmpRoot = SysOSAPI.getInstance().GetSDCardPath()
                        + "/vmp";
                String fromCfgFile = null;

                // If several entries start with naviDataCfg.dat, the last one listed is used. If
                // none does, fromCfgFile stays null and verifyChecksum returns false.
                for (File file : revFolder.listFiles()) {
                    if (file.getName().startsWith("naviDataCfg.dat")) {
                        fromCfgFile = file.getAbsolutePath();
                    }
                }

                if (verifyChecksum(fromCfgFile)) {
                    // vmp data and the config are moved out first, so the final folder copy puts
                    // only the remaining province files under navi/<provinceId>.
                    copyDirectory(revFileFolder + "/vmp", appVmpRoot);
                    deleteRecursively(new File(revFileFolder + "/vmp"));

                    // The checksummed name is dropped here: the config always lands at the fixed
                    // naviDataCfg.dat path.
                    copyFile(fromCfgFile, getNaviDataCfgPath());

                    new File(fromCfgFile).delete();

                    copyDirectory(revFileFolder, appProvinceRoot + "/"
                            + provinceId);

                    notifyResult(1, provinceId);
                } else {
                    notifyResult(2, provinceId);
                }

                // The received folder is removed whether or not the checksum matched.
                deleteRecursively(new File(revFileFolder));
            }
        }.start();

    }

    /**
     * Works depth first, removing children before their directory, because File.delete only
     * removes empty directories; paths that do not exist are skipped.
     */
    private static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * Returns false for empty paths or a missing source. Otherwise status holds the result of the
     * last entry copied, and an existing empty source directory returns true.
     */
    public static boolean copyDirectory(String srcDir, String dstDir) {
        boolean status = false;
        if (TextUtils.isEmpty(srcDir) || TextUtils.isEmpty(dstDir)) {
            return status;
        }
        File soreceFile = new File(srcDir);
        if (soreceFile.exists()) {
            status = true;
        } else {
            return status;
        }
        if (soreceFile.isDirectory()) {
            new File(dstDir).mkdirs();
            File[] files = soreceFile.listFiles();

            for (File file : files) {
                if (file.isFile()) {
                    status = copyFile(srcDir + File.separator + file.getName(),
                            dstDir + File.separator + file.getName());

                } else if (file.isDirectory()) {
                    File dirFile = new File(dstDir + File.separator
                            + file.getName());
                    if (!dirFile.exists())
                        dirFile.mkdirs();
                    status = copyDirectory(srcDir + File.separator
                            + file.getName(), dstDir + File.separator
                            + file.getName());
                }
            }
        } else if (soreceFile.isFile()) {
            status = copyFile(srcDir + File.separator + soreceFile.getName(),
                    dstDir + File.separator + soreceFile.getName());
        }
        return status;
    }

    /**
     * Copies the whole source through FileChannel.transferTo and truncates any existing
     * destination; returns false on empty paths, a missing source or an IOException.
     */
    public static boolean copyFile(String srcFilePath, String dstFilePath) {

        boolean status = true;
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(dstFilePath)) {
            status = false;
            return status;
        }

        File srcfile = new File(srcFilePath);

        if (!srcfile.exists()) {
            status = false;
            return status;
        }

        File dstfile = new File(dstFilePath);

        FileChannel in = null;
        FileChannel out = null;

        try {
            in = new FileInputStream(srcfile).getChannel();
            out = new FileOutputStream(dstfile).getChannel();
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            status = false;
            e.printStackTrace();
        } finally {

            // Close errors are ignored, so the result reflects only the copy itself.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }

        }

        return status;
    }

    // the file name is expected as "<name>-<md5 of content>"
    private static boolean verifyChecksum(String filePath) {
        boolean status = false;

        if (TextUtils.isEmpty(filePath)) {
            return status;
        }

        File file = new File(filePath);
        if (file.exists()) {
            String fileName = file.getName();
            if (fileName.contains("-")) {
                // Example: "naviDataCfg.dat-<md5>" splits into two parts and is compared;
                // "naviDataCfg.dat-<md5>-x" gives three parts and returns false.
                String[] spilts = fileName.split("-");
                if (spilts.length == 2) {
                    String md5FromFileName = spilts[1];
                    String md5 = computeMd5(file);

                    // computeMd5 returns lowercase hex, so the digest in the name must also be
                    // lowercase to match.
                    status = md5FromFileName.equals(md5);
                }
            }
        }

        return status;
    }

    /**
     * Type 1 means success and type 2 failure. Any other value skips the listener but still sends
     * a message file when connected.
     */
    public void notifyResult(int type, final String message) {
        switch (type) {
        case 1:
            if (mDataUpdateListener != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mDataUpdateListener.onSuccess();
                    }
                });
            }

            break;
        case 2:
            if (mDataUpdateListener != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mDataUpdateListener.onFailure();
                    }
                });
            }
            break;

        default:
            break;
        }

        if (mIsConnected) {
            File file = null;

            String fileName = null;

            if (message != null) {
                // Example: type 1 for province 31 gives msg-1-31. handleMsgFile ignores such
                // names, because "1-31" is not all digits.
                fileName = "msg-" + type + "-" + message;
            } else {
                fileName = "msg-" + type;
            }

            file = new File(getDataUpdateRoot(), fileName);

            try {
                // The file is created empty; its name alone carries the message.
                if (!file.exists()) {
                    file.createNewFile();
                }
                mFileTransporter.sendFile(file.getAbsolutePath(), mReceiver);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void handleMsgFile(String filePath) {
        File file = new File(filePath);
        String fileName = file.getName();

        // Example: msg-3 leaves "3" and runs applyCarModeCfg, msg-4 sends the navi data config,
        // and other numbers do nothing.
        String msgType = fileName.replace("msg-", "");
        if (TextUtils.isDigitsOnly(msgType)) {
            int type = Integer.valueOf(msgType);

            switch (type) {
            case 3:
                applyCarModeCfg();
                break;
            case 4:
                sendNaviData();
                break;
            default:
                break;
            }
        }
        // The message file is deleted after handling, even when its type is not recognized.
        file.delete();
    }

    public String backupWithSuffix(String suffix) {

        // Example: with suffix x the copy is naviDataCfg.dat-<md5>-x, and without a suffix it is
        // naviDataCfg.dat-<md5>; the source file is left unchanged.
        File naviDataFile = new File(getNaviDataCfgPath());
        String backupNaviDataFile = null;

        if (naviDataFile.exists()) {

            String fileChecksum = computeMd5(naviDataFile);

            if (suffix != null) {
                backupNaviDataFile = naviDataFile.getAbsolutePath() + "-"
                        + fileChecksum + "-" + suffix;
            } else {
                backupNaviDataFile = naviDataFile.getAbsolutePath() + "-"
                        + fileChecksum;
            }
            copyFile(naviDataFile.getAbsolutePath(), backupNaviDataFile);
        }

        return backupNaviDataFile;
    }

    /**
     * Reads the file in 1 KB chunks, so it is never held in memory all at once; any exception,
     * including a missing MD5 provider, yields null.
     */
    private static String computeMd5(File file) {

        if (!file.exists()) {
            return null;
        }

        FileInputStream in = null;
        String md5 = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytesBuffer = new byte[1024];
            int bytesRead = -1;

            while ((bytesRead = in.read(bytesBuffer, 0, bytesBuffer.length)) > 0) {
                md.update(bytesBuffer, 0, bytesRead);
            }
            byte[] hashedBytes = md.digest();
            md5 = toHex(hashedBytes);

        } catch (Exception e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return md5;
    }

    private static String toHex(byte[] arrayBytes) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < arrayBytes.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1: byte
            // 0x0a gives 266, "10a", "0a"; byte -1 gives 511, "1ff", "ff".
            stringBuffer.append(Integer.toString((arrayBytes[i] & 0xff) + 0x100,
                    16).substring(1));
        }
        return stringBuffer.toString();
    }

    public boolean isMsgFile(String name) {
        return name != null ? name.startsWith("msg-") : false;
    }

    public boolean isCfgFile(String name) {
        // The plain naviDataCfg.dat name does not match; only the dashed checksummed form or names
        // beginning with CarModeCfg do.
        return name != null ? name.startsWith("naviDataCfg.dat-")
                || name.startsWith("CarModeCfg") : false;
    }

    public boolean isFavoriteFile(String name) {
        return name != null ? name.equals("favorite.txt") : false;
    }
}
