/*
 * Reads a downloaded plugin archive's manifest metadata and extracts its icons to local files.
 * getPluginDesc supplies the main class name and four icon entry paths inside the archive.
 * unZipDrawable takes that description, copies each listed entry into the icon directory and
 * records the resulting paths in the downloaded context. It also picks the lowest-index icon that
 * exists as the main icon, so getPluginDesc must run first and its non-null result be passed in.
 */
package com.baidu.navi.pluginframework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.navi.pluginframework.base.PluginDesc;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.base.PluginIcon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Desc: 插件加载helper <br />
 */
public class LoadHelper {
    /**
     * 根据sdcard中zip压缩文件解压出资源文件<br/>
     */
    public static void unZipDrawable(PluginDownloadedContext extra, PluginDesc localInfo) {
        byte[] buffer = new byte[1024];
        int len = 0;

        PluginIcon icon = extra.mIcon;
        // Four is one past the last icon index, so it marks that no icon has been found yet.
        int min = 4;
        ZipFile zfile = null;
        try {
            zfile = new ZipFile(new File(extra.mSDCardPath));
            ZipEntry entry;
            for (int i = 0; i < localInfo.mIcon.mIcons.length; ++i) {
                if (localInfo.mIcon.mIcons[i] != null) {
                    int pos = localInfo.mIcon.mIcons[i].lastIndexOf("/");

                    // An entry path such as "img/" (slash last) or "day.png" (no slash) is
                    // skipped, so icons at the archive root are never extracted.
                    if (pos == -1 || pos >= localInfo.mIcon.mIcons[i].length() - 1) { // 确保"/"之后有文件名
                        icon.mIcons[i] = null;
                        continue;
                    }
                    entry = zfile.getEntry(localInfo.mIcon.mIcons[i]);
                    // The local name joins plugin name, id, a dash and the entry's file name, e.g.
                    // "img/a.png" for a plugin named nav with id 3 becomes "nav3-a.png" in the
                    // icon directory.
                    icon.mIcons[i] = extra.mIconsDir + File.separator + extra.mName + extra.mID + "-"
                            + localInfo.mIcon.mIcons[i].substring(pos + 1);
                    File file = new File(icon.mIcons[i]);
                    // A file already on disk is reused without extracting again and still counts
                    // toward the main icon.
                    if (!file.exists()) {
                        OutputStream output = new FileOutputStream(icon.mIcons[i]);
                        InputStream input = null;
                        boolean done = false;
                        try {
                            input = zfile.getInputStream(entry);
                            while ((len = input.read(buffer)) > 0) {
                                output.write(buffer, 0, len);
                            }
                            output.close();
                            done = true;
                        } finally {
                            try {
                                if (input != null) {
                                    input.close();
                                }
                            } finally {
                                output.close();
                                if (!done) {
                                    // A partial copy is deleted so that a later call does not find
                                    // it and treat it as complete.
                                    file.delete();
                                }
                            }
                        }

                        if (i < min) {
                            min = i;
                        }
                    } else {
                        if (i < min) {
                            min = i;
                        }
                    }
                } else {
                    icon.mIcons[i] = null;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (zfile != null) {
                try {
                    zfile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // If icons 0 and 1 are null and icon 2 is extracted, min is 2 and the night portrait icon
        // becomes the main one; if none are found, mMainIcon is left unchanged.
        if (min < 4) {
            icon.mMainIcon = icon.mIcons[min];
        }
    }

    public static PluginDesc getPluginDesc(Context context, PluginDownloadedContext extra) {
        PluginDesc localInfo = null;
        // GET_META_DATA is needed for metaData to be filled in; the method returns null when the
        // archive can't be parsed or declares no meta-data.
        PackageInfo packInfo = context.getPackageManager().getPackageArchiveInfo(extra.mSDCardPath,
            PackageManager.GET_META_DATA);
        if (packInfo != null && packInfo.applicationInfo != null && packInfo.applicationInfo.metaData != null) {
            localInfo = new PluginDesc();
            localInfo.mMainClass = packInfo.applicationInfo.metaData.getString("MainClass");
            // Indices 0 to 3 hold day portrait, day landscape, night portrait and night landscape,
            // the order unZipDrawable reads and the order in which it picks the main icon.
            localInfo.mIcon.mIcons[0] = packInfo.applicationInfo.metaData.getString("ICON_DAY_PORT");
            localInfo.mIcon.mIcons[1] = packInfo.applicationInfo.metaData.getString("ICON_DAY_LAND");
            localInfo.mIcon.mIcons[2] = packInfo.applicationInfo.metaData.getString("ICON_NIGHT_PORT");
            localInfo.mIcon.mIcons[3] = packInfo.applicationInfo.metaData.getString("ICON_NIGHT_LAND");
        }

        return localInfo;
    }
}
