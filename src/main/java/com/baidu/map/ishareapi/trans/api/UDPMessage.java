/*
 * Message sent between users over UDP, also used to offer files. toString serializes only the
 * @Expose fields to JSON with Gson, so the attached TransFile list never appears in the text form.
 */
package com.baidu.map.ishareapi.trans.api;

import com.google.gson.annotations.Expose;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户之间传递以及文件传输的udp消息
 */
public class UDPMessage {

    public final static int N_DEFAULT_RETRY_COUNT = 5;
    public final static int N_DEFAULT_RETRY_DELAY = 2 * 1000;

    public static final int N_UDP_NOT_RETRY = 0;
    public static final int N_UDP_RETRY = 1;

    /**
     * Counter shared by all instances. Each constructor increments it and then copies it, so the
     * first message gets id 1, the next one 2, and so on.
     */
    private static int MSG_ID = 0;

    /**
     * 消息的唯一标志
     */
    @Expose
    public int mId = 0;

    /**
     * 消息的类型
     */
    @Expose
    public int mType = 0;

    /**
     * 消息的内容
     */
    @Expose
    public String mContent = "";

    /**
     * 消息的来源
     */
    @Expose
    public User mFrom = User.self;

    /**
     * 消息的接收者
     */
    @Expose
    public User mTo = new User();

    /**
     * 是否需要重发机制(N_UDP_RETRY / N_UDP_NOT_RETRY)
     */
    @Expose
    public int mRetryUDP = UDPMessage.N_UDP_RETRY;

    /**
     * 消息的创建时间
     */
    @Expose
    private long mGenerateTime = System.currentTimeMillis();

    private List<TransFile> mTransFiles = null;

    public UDPMessage() {
        mTransFiles = new ArrayList<TransFile>();
        MSG_ID++;
        this.mId = MSG_ID;
    }

    @Override
    public final String toString() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    public long getGenerateTime() {
        return mGenerateTime;
    }

    public List<TransFile> getTransFiles() {
        return mTransFiles;
    }

    /**
     * Copies the elements into the message's own list, so later changes to the caller's list do
     * not show here; a null list makes addAll throw.
     */
    public void setTransFiles(List<TransFile> list) {
        if (mTransFiles == null) {
            mTransFiles = new ArrayList<TransFile>();
        }
        mTransFiles.clear();
        mTransFiles.addAll(list);
    }

}
