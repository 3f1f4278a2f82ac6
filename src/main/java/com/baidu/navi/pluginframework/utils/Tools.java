/*
 * Static helpers used across the plugin framework. They check characters allowed in file names,
 * hash names and file contents with MD5, decode bitmaps from bytes, files or resources, and build
 * server request addresses from relative paths. The bitmap helpers return null instead of throwing
 * when decoding runs out of memory.
 */
package com.baidu.navi.pluginframework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navisdk.util.common.MD5;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Desc: 相对独立但是比较常用的公用方法 <br />
 */
public class Tools {

    public static boolean isValidFilenameChar(char c) {
        // The check covers Unicode letters and digits, so non-ASCII letters also pass; the switch
        // then admits a fixed set of punctuation.
        if (Character.isLetterOrDigit(c)) {
            return true;
        }
        switch (c) {
            case '#':
            case '%':
            case '@':
            case '(':
            case ')':
            case '+':
            case ',':
            case '-':
            case '.':
            case '[':
            case ']':
            case '_':
            case '=':
            case '{':
            case '}':
                return true;
        }
        return false;
    }

    public static String sanitizeFilename(String filename) {
        // The name is replaced by its hash from MD5.toMD5s, so the result no longer contains any
        // of the original characters.
        return MD5.toMD5s(filename);
    }

    public static String getMd5ByFile(final String filePath) {
        // Returns null for a null or empty path, and also when opening, reading or hashing the
        // file fails.
        if (TextUtils.isEmpty(filePath))
            return null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead;
            while ((numRead = fis.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }

            // BigInteger with sign 1 treats the digest as positive, and %032x keeps leading zeros,
            // so a digest starting with byte 0x0f yields "0f..." rather than dropping to 31
            // digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            if (null != e) {
                e.printStackTrace();
            }
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static Bitmap getBitmapFromByteArray(byte[] data) {
        Bitmap b = null;
        try {
            // A decode failure makes decodeByteArray return null; running out of memory is caught
            // below and also gives null.
            b = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError error) {

        }
        return b;
    }

    public static Bitmap getBitmapFromPath(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError error) {

        }
        return bitmap;
    }

    public static Bitmap getBitmapFromResId(int resId) {
        Bitmap b = null;
        try {
            // The resources come from the application singleton, so this can be called without a
            // Context.
            b = BitmapFactory.decodeResource(BaiduNaviApplication.getInstance()
                    .getResources(), resId);
        } catch (OutOfMemoryError error) {

        }
        return b;
    }

    /**
     * 生成服务器地址<br/>
     */
    public static String getRealUrl(String url) {
        // The argument is appended as is with no separator inserted, so it must start with its own
        // slash.
        return "https://app.plugin-server.example" + url;
    }
}
