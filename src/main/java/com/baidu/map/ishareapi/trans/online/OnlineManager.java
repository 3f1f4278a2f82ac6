/*
 * Keeps the list of peers seen on the local network and tells an OnUserOnlineListener when they
 * join, change or go offline. start schedules three kinds of work on one Timer: a burst of
 * one-shot probes, a periodic probe and a periodic offline check. Each probe posts a UDP
 * broadcast, sent through UdpManager, to the Handler. addUser either refreshes a known user's
 * timestamp and nickname or appends a new user, and OfflineCheckTask and removeUser drop users;
 * all of these lock the shared synchronized users list. stop cancels the timer and tasks, empties
 * the list and clears the singleton, so the next getInstance builds a new manager.
 */
package com.baidu.map.ishareapi.trans.online;

import android.os.Handler;
import android.util.Log;

import com.baidu.map.ishareapi.trans.api.OnUserOnlineListener;
import com.baidu.map.ishareapi.trans.api.UDPMessage;
import com.baidu.map.ishareapi.trans.api.User;
import com.baidu.map.ishareapi.trans.socket.TransConfig;
import com.baidu.map.ishareapi.trans.udp.UdpManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class OnlineManager {
    /**
     * Created with the object, so it posts to the Looper of whichever thread first calls
     * getInstance; the probe sends then run on that thread, not on the Timer thread.
     */
    private Handler handler = new Handler();
    private Timer   timer;
    /**
     * Four one-shot probes fired 200 ms apart at start, before the periodic probe takes over.
     */
    private TimerTask[] probeTasks; // 刷新在线模块定时器.
    private TimerTask   probeTask; // Schedule the probe task.
    private TimerTask   offlineCheckTask; // Schedule the check offline task.

    private static OnlineManager instance = null;
    private static long  checkIntervalMillis = 3 * 1000; // 3 seconds
    /**
     * With a 9 s timeout checked every 9 s, a silent user is dropped between about 9 and 18 s
     * after its last timestamp.
     */
    private static long  offlineTimeoutMillis = 3 * 3 * 1000; // 9 seconds.
    private List<User>   users; // Online users.
    private OnUserOnlineListener listener; // User online listener.

    /**
     * Created lazily under the class lock; stop sets instance back to null so a later call builds
     * a fresh manager.
     */
    public static synchronized OnlineManager getInstance() {
        if(null == instance) {
            instance = new OnlineManager();
        }
        return instance;
    }
    private OnlineManager() {
        timer  = new Timer();
        probeTasks = new TimerTask[4];
        for(int i=0; i<probeTasks.length; i++)
            probeTasks[i] = new ProbeTask();
        probeTask = new ProbeTask();
        offlineCheckTask = new OfflineCheckTask();
        // 保存在线用户列表.
        users = Collections.synchronizedList(new LinkedList<User>());
    }
    /**
     * 启动在线功能模块.
     */
    public final void start() {
        // 启动探测在线用户线程.
        for(int i = 0; i < probeTasks.length; i++) {
            try{
                // Delays are 0, 200, 400 and 600 ms for i = 0..3, and the periodic probe then
                // starts at 800 ms; an IllegalStateException from a cancelled timer or an already
                // scheduled task is only logged.
                timer.schedule(probeTasks[i], i * 200);
            }catch(IllegalStateException ex){
                Log.e("startCheckOnlineState", ex.getMessage());
            }
        }
        // 每隔几秒发现一个下线的终端.
        timer.schedule(probeTask, 800, checkIntervalMillis);
        // The offline check first runs at 1000 ms and then repeats every offlineTimeoutMillis.
        timer.schedule(offlineCheckTask, 1000, offlineTimeoutMillis);
    }
    public final void stop() {
        if(probeTask != null) {
            probeTask.cancel();
            probeTask = null;
        }
        if(offlineCheckTask != null) {
            offlineCheckTask.cancel();
            offlineCheckTask = null;
        }
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        for(int i=0; i<probeTasks.length; i++) {
            probeTasks[i].cancel();
            probeTasks[i] = null;
        }
        users.clear();
        probeTasks = null;
        // A cancelled Timer cannot schedule again, so dropping the singleton lets getInstance
        // construct a new timer and tasks.
        instance = null;
    }

    /**
     * 添加、更新了用户之后要回调用户拉你表.
     * @param user the user that is online
     * @return always false
     */
    public final boolean addUser(final User user) {
        boolean isUserAlreadyAdded = false;
        boolean isUserListChanged = false;
        synchronized (users) {
        for (int ii = 0; ii < users.size(); ii++) {
            // Matching is by exact mCUID; on a match the stored User object is kept and only its
            // timestamp and nickname are copied from the argument.
            if(users.get(ii).mCUID.equals(user.mCUID)) {
                isUserAlreadyAdded = true;
                // Update last online timestamp and nickname.
                users.get(ii).mLastOnlineTimestamp = user.mLastOnlineTimestamp;
                users.get(ii).mNickname = user.mNickname;
                break;
            }
        }
        }
        // New users are appended only while a listener is set; onNewUserJoin fires for both new
        // and known users, and onUserListChanged fires only after an append.
        if(listener != null) {
            if(!isUserAlreadyAdded) {
                users.add(user);
                isUserListChanged = true;
             }
             listener.onNewUserJoin(user);
         }
        if(isUserListChanged && listener != null) {
            listener.onUserListChanged(users);
        }
        return false;
    }
    public final boolean removeUser(final User user) {
        User u;
        synchronized (users) {
        for (int ii = 0; ii < users.size(); ii++) {
            // Matching here ignores case; creators are reported through onManagerOffline, every
            // other identity through onUserOffline.
            if(users.get(ii).mCUID.equalsIgnoreCase(user.mCUID)) {
                u = users.remove(ii);
                if(User.Identity.CREATOR == u.mIdentity) {
                    listener.onManagerOffline(u);
                } else {
                    listener.onUserOffline(u);
                }
            }
         } // end for
        }
        return false;
    }

    /**
     * Set user online listener.
     * @param onlineListener
     */
    public final void setListener(final  OnUserOnlineListener onlineListener) {
        listener = onlineListener;
    }
    /**
     * 发出一个通知,通知所以用户本机已经就绪.
     */
    public final void notifyUsers() {
        UDPMessage notify;
        // Iterating a Collections.synchronizedList needs the list's own lock held by hand, or
        // another thread could modify it mid-loop.
        synchronized (users) {
        for(User user : users) {
            // 向所有终端发送一个链接消息.
            UdpManager manager = UdpManager.getInstance();
            notify = new UDPMessage();
            // Each known user gets its own type-12 message addressed to that user.
            notify.mType = 12;
            notify.mTo = user;
            manager.sendMessage(notify);
        }
        }
    }

    /**
     * The probe task.
     */
    final class ProbeTask extends TimerTask {
        @Override
        public final void run() {
            if(handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        UdpManager manager = UdpManager.getInstance();
                        UDPMessage msg = new UDPMessage();
                        // Type 10 with mRetryUDP 0 is sent once with no resend, addressed through
                        // a bare User that carries only the broadcast IP.
                        msg.mType = 10;
                        msg.mRetryUDP = 0;

                        // Broadcast to all terminals.
                        User noResult = new User();
                        noResult.mIp = TransConfig.broadcastAddress;
                        msg.mTo = noResult;
                        manager.sendMessage(msg);
                    }
                });
            }
        }
    }
    /**
     * Removes the users whose last online timestamp is older than the offline timeout
     * and notifies the listener of them.
     */
    final class OfflineCheckTask extends TimerTask {
        @Override
        public final void run() {
            // ii-- after a removal makes the next pass look again at index ii, where the following
            // element has just shifted. Callbacks are posted to the handler so the listener runs
            // on that thread rather than on the Timer thread.
            synchronized (users) {
            for (int ii = 0; ii < users.size(); ii++) {
                // Example: a timestamp of 10000 and a current time of 19500 give 9500 > 9000, so
                // that user is removed.
                if (System.currentTimeMillis() - users.get(ii).mLastOnlineTimestamp > offlineTimeoutMillis) {
                    final User offlinedUser = users.remove(ii);
                    ii--;
                    if(handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(listener != null) {
                                listener.onUserOffline(offlinedUser);
                                }
                            }
                        });
                    }
                 }
             }
            }
        }
    }
}
