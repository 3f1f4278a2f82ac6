/*
 * Mutable progress snapshot for one transfer. It holds the file, the total and transferred byte
 * counts, the direction (send or receive), the peer user, and a progress code from 1 to 6 that
 * matches a case label in TransCallbackDispatcher.
 */
package com.baidu.map.ishareapi.trans.api;

/**
 * <p/>
 * 发送文件过程中的状态封装
 */
public class TransStatus {

    /**
     * 传输的文件
     */
    public TransFile mFile;
    /**
     * 文件长度
     */
    public long mFileLength;
    /**
     * 传输长度
     */
    public long mFileTransSize;
    /**
     * 进度的具体状态
     */
    public int mProgressStatus;
    /**
     * 是发送还是接收文件
     */
    public int mType;
    /**
     * 传输相关的user
     */
    public User mUser;

    public static int TYPE_SEND_FILE = 1;
    public static int TYPE_RECEIVE_FILE = 2;

    /**
     * 进度状态
     */
    public static int PROGRESS_FILE_TRANS_START = 1;// 开始传送文件
    public static int PROGRESS_FILE_TRANSING = 2;// 文件传输中
    public static int PROGRESS_FILE_TRANS_END = 3;// 文件传输完毕
    public static int PROGRESS_FILE_TRANS_FAIL = 4;// 文件传输失败
    public static int PROGRESS_USER_TRANS_START = 5;// 用户传输开始
    public static int PROGRESS_USER_TRANS_END = 6;// 用户传输完毕

    /**
     * mProgressStatus starts at 0, which the dispatcher turns into no callback until a PROGRESS
     * value is set.
     */
    public TransStatus(int type) {
        mType = type;
    }

    public TransStatus(int type, User user) {
        mUser = user;
        mType = type;
    }

}
