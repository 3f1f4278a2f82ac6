/*
 * Gathers device, package, identifier and screen data from the package and screen helpers and
 * writes it as one JSON object to CarModeCfg.txt under the SD card path. getInstance returns one
 * lazily created shared object. writeConfigFile must be given an Activity, because loadDeviceInfo
 * uses it to fill the fields before they are serialized. After a write with no errors, later calls
 * skip collection and only return the same file. A JSON or I/O failure leaves the flag unset, so
 * the next call collects and writes again.
 */
package com.baidu.navi.dataupdate;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.navisdk.util.common.PackageUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.SysOSAPI;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CarModeConfig {
    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static CarModeConfig instance = null;

    private String cfgFileName = "CarModeCfg.txt";

    private String channel = "channel";
    private String phoneType;
    private String osVersion;
    private String softwareVersion;
    private String packageName;
    private byte[] packageSignature;
    private int versionCode;
    private String imei;
    private String imsi;
    private String imeiRand;
    private String androidId;
    private String macAddress;
    private String cuid;
    private DisplayMetrics displayMetrics;// 显示屏幕参数的类，用来存放手机物理屏幕参数
    private final int sdkVersion = Integer.parseInt(Build.VERSION.SDK); // sdk版本

    private String lastPath = null;
    private float density = 0; // 设备屏幕密度
    private int widthPixels = 0; //设备屏幕x方向分辨率
    private int heightPixels = 0; //设备屏幕y方向分辨率
    private int windowWidthPixels = 0; //应用窗口宽度
    private int windowHeightPixels = 0; //应用窗口高度
    private int statusBarHeight = 0; //状态栏高度
    private int dpi = 0; //设备屏幕每英寸的像素点数
    private String deviceId; // 设备号

    private StringBuilder signatureBuilder = new StringBuilder();
    private ScreenUtil screenUtil;
    /**
     * Set only after a write that hit neither a JSON nor an I/O error; writeConfigFile checks it
     * to decide whether to collect and write again.
     */
    private boolean written = false;

    private CarModeConfig() {
        screenUtil = ScreenUtil.getInstance();
    }

    public static CarModeConfig getInstance() {
        if (instance == null) {
            instance = new CarModeConfig();
        }
        return instance;
    }

    /**
     * Both helpers are initialized with the activity first, because every getter below reads its
     * values from them.
     */
    private void loadDeviceInfo(Activity activity) {
        screenUtil.init(activity);
        PackageUtil.init(activity);

        phoneType = PackageUtil.strPhoneType;
        osVersion = PackageUtil.strOSVersion;
        softwareVersion = PackageUtil.strSoftWareVer;
        packageName = PackageUtil.getPackageName();
        packageSignature = new byte[0];
        for (int i = 0; i < packageSignature.length; i++) {
            signatureBuilder.append(packageSignature[i]);
        }
        versionCode = PackageUtil.getVersionCode();
        imei = PackageUtil.getImeiNum();
        imsi = PackageUtil.getImsiNum();
        imeiRand = PackageUtil.getImeiRand();
        androidId = PackageUtil.getAndroidId();
        macAddress = PackageUtil.getMacNum();
        cuid = PackageUtil.getCuid();

        // Screen values come from the same ScreenUtil instance that was initialized above, so they
        // describe the activity passed in.
        displayMetrics = screenUtil.getDisplayMetrics();
        density = screenUtil.getDensity();
        widthPixels = screenUtil.getWidthPixels();
        heightPixels = screenUtil.getHeightPixels();
        windowWidthPixels = screenUtil.getWindowWidthPixels();
        windowHeightPixels = screenUtil.getWindowHeightPixels();
        statusBarHeight = screenUtil.getStatusBarHeight();
        dpi = screenUtil.getDPI();

        channel = SysOSAPI.getInstance().getChannel();

        deviceId = SysOSAPI.getDeviceId(activity);
    }

    /**
     * Returns the config file whether or not this write succeeded, so callers must check exists()
     * before using it.
     */
    public File writeConfigFile(Activity activity) {
        String rootPath = SysOSAPI.getInstance().GetSDCardPath();
        File file;
        if (!written) {
            // write starts true and is cleared by any failure below; its final value becomes
            // written.
            boolean write = true;
            loadDeviceInfo(activity);
            JSONObject json = new JSONObject();
            try {
                json.put("channel", channel);
                json.put("strPhoneType", phoneType);
                json.put("strOSVersion", osVersion);
                json.put("strSoftWareVer", softwareVersion);
                json.put("strPackageName", packageName);
                json.put("mPackageSignature", signatureBuilder.toString());
                json.put("iVersionCode", versionCode);
                json.put("strDeviceIMEI", imei);
                json.put("strDeviceIMSI", imsi);
                json.put("strDeviceImeiRand", imeiRand);
                json.put("strDeviceAndroidId", androidId);
                json.put("strDeviceMac", macAddress);
                json.put("strCUID", cuid);
                json.put("mDensity", density);
                json.put("mWidthPixels", widthPixels);
                json.put("mHeightPixels", heightPixels);
                json.put("mWindowWidthPixels", windowWidthPixels);
                json.put("mWindowHeightPixels", windowHeightPixels);
                json.put("mStatusBarHeight", statusBarHeight);
                json.put("mDPI", dpi);
                json.put("deviceId", deviceId);
            } catch (JSONException e) {
                e.printStackTrace();
                write = false;
            }
            String content = json.toString();
            // mkdirs creates any missing parent folders of the SD card root before the config file
            // itself is created.
            File dir = new File(rootPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(rootPath, cfgFileName);
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // writeText overwrites the whole file, so a retry replaces the earlier content
                // instead of appending to it.
                writeText(rootPath + "/" + cfgFileName, content);
            } catch (Exception e) {
                Log.d("robin", "创建失败");
                write = false;
            }
            written = write;
        } else {
            file = new File(rootPath, cfgFileName);
        }
        return file;
    }

    /**
     * save config to sdcard
     *
     * @param sDestFile
     * @throws IOException
     */
    private void writeText(String sDestFile, String sContent) throws IOException {

        FileWriter fileWriter = null;

        try {
            // Passing false opens the file for overwrite. The exception is logged and rethrown so
            // that writeConfigFile can mark the write as failed, and the writer is closed in
            // finally either way.
            fileWriter = new FileWriter(sDestFile, false);
            fileWriter.write(sContent);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (fileWriter != null) {
                fileWriter.close();
            }
        }
    }
}
