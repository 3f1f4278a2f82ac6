/*
 * Member of the online group, identified by mCUID; only the exposed fields appear in Gson output.
 */
package com.baidu.map.ishareapi.trans.api;

import com.google.gson.annotations.Expose;

/**
 * 组内在线的user
 */
public class User {

    /**
     * Shared instance for the local device. UDPMessage takes it as the default sender, so edits to
     * its fields show in every message that points at it.
     */
    public static User self = new User();

    public enum Identity {
        CONNECTOR,
        CREATOR
    }

    /**
     * 该user的标志
     */
    @Expose
    public String mCUID = "";

    /**
     * 该user的昵称
     */
    @Expose
    public String mNickname = "";

    /**
     * 该user的ip
     */
    @Expose
    public String mIp = "";

    /**
     * user 的头像资源id
     */
    @Expose
    public int mAvatarResId = -1;

    /**
     * 该user的身份（定义见：{@link Identity}）.
     */
    @Expose
    public Identity mIdentity = Identity.CONNECTOR;

    /**
     * 上次在线时候的时间戳
     */
    @Expose
    public long mLastOnlineTimestamp = 0;

    /**
     * Equality compares mCUID alone: two users with CUID "a" are equal even if their nickname or
     * IP differs.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof User) {
            return ((User) o).mCUID.equals(this.mCUID);
        }
        return false;
    }
}
