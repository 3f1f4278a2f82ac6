/*
 * Callbacks for group membership: a user joining, a user or the manager going offline, and the
 * whole updated user list.
 */
package com.baidu.map.ishareapi.trans.api;

import java.util.List;

/**
 * <p/>
 * 在线人员的监听
 */
public interface OnUserOnlineListener {

    void onNewUserJoin(final User user);

    void onManagerOffline(final User user);

    void onUserOffline(final User user);

    void onUserListChanged(final List<User> useList);

}
