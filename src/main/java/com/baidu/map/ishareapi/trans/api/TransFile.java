/*
 * File subclass that stands for either a real file on disk or a virtual file held as a string in
 * memory. Each override of exists, lastModified, setLastModified, getName and length defers to
 * File only for TYPE_TRUTH_FILE. Otherwise it answers from the fields here, so a virtual file
 * reports existence, name, size and time without touching the disk.
 */
package com.baidu.map.ishareapi.trans.api;

import android.os.Bundle;

import java.io.File;

/**
 * <p/>
 * 传输的文件
 */
public class TransFile extends File {

    private static final long serialVersionUID = -4825320943120363794L;

    /**
     * 存在的真实文件.
     */
    public static final int TYPE_TRUTH_FILE = 1;

    /**
     * 虚拟文件.
     */
    public static final int TYPE_VIRTUAL_FILE = 0;

    /**
     * 文件的类型（TYPE_TRUTH_FILE：真实文件；TYPE_VIRTUAL_FILE：虚拟
     * 文件）
     */
    private int mType;

    /**
     * 当mType等于TYPE_VIRTUAL_FILE(虚拟文件)的时候，mPath为文件名 <br/>
     * 当mType等于TYPE_TRUTH_FILE(真实文件)的时候，mPath为文件路径
     */
    private String mPath;

    /**
     * 虚拟文件的内容
     */
    private String mContent;

    /**
     * 文件的长度
     */
    public long mLength;

    /**
     * 文件最后修改时间
     */
    private long mLastModified;

    /**
     * 文件的版本
     */
    private String mVersion;

    /**
     * 应用自己携带的附加信息Bundle数据
     */
    private Bundle mAddtionalInfoBundle;

    /**
     * Only TYPE_VIRTUAL_FILE gets the defaults below (length 0, the current time, version "1").
     * Any other type except TYPE_TRUTH_FILE is still treated as virtual by the overrides, but it
     * keeps length 0, time 0 and a null version.
     */
    public TransFile(int type, String path) {
        super(path);
        mType = type;
        mPath = path;
        if (mType == TYPE_VIRTUAL_FILE) {
            mLength = 0;
            mLastModified = System.currentTimeMillis();
            mVersion = "1";
        }
    }

    @Override
    public boolean exists() {
        if (isRealFile()) {
            return super.exists();
        }
        return true;
    }

    @Override
    public boolean setLastModified(long time) {
        if (isRealFile()) {
            return super.setLastModified(time);
        } else {
            mLastModified = time;
            return true;
        }
    }

    @Override
    public long lastModified() {
        if (isRealFile()) {
            return super.lastModified();
        } else {
            return mLastModified;
        }
    }

    @Override
    public String getName() {
        if (isRealFile()) {
            return super.getName();
        } else {
            return mPath;
        }
    }

    @Override
    public long length() {
        if (isRealFile()) {
            return super.length();
        } else {
            return mLength;
        }
    }

    /**
     * Changes length() only for non-real files; a real file always reports its size from disk.
     */
    public void setLength(long length) {
        mLength = length;
    }

    /**
     * 文件的类型，TYPE_TRUTH_FILE：真实文件；TYPE_VIRTUAL_FILE：虚拟文件
     */
    public int getType() {
        return mType;
    }

    private boolean isRealFile() {
        return mType == TYPE_TRUTH_FILE;
    }

    /**
     * 设置虚拟文件的内容，同时按内容字节数更新文件长度
     */
    public void setContent(String content) {
        mContent = content;
        if (mContent != null) {
            // The length follows the content's byte count in the default charset, so "abc" gives
            // 3. Null content keeps the previous length.
            mLength = mContent.getBytes().length;
        }
    }

    public String getContent() {
        return mContent;
    }

    /**
     * 设置文件的版本
     */
    public void setVersion(String version) {
        mVersion = version;
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * 设置应用自己携带的附加信息
     */
    public void setAddtionalInfo(Bundle bundle) {
        mAddtionalInfoBundle = bundle;
    }

    public Bundle getAddtionalInfo() {
        return mAddtionalInfoBundle;
    }
}
