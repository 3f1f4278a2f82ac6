/*
 * Facade that application code calls to send files and messages, answer file offers and register
 * listeners. sendFile builds a UDPMessage whose content lists the file names and queues a transfer
 * task for it. The other calls forward to the UDP manager, the transfer queue or the online
 * manager, or write static fields that the callback dispatcher and the transfer config read.
 */
package com.baidu.map.ishareapi.trans.api;

import com.baidu.map.ishareapi.trans.callback.TransCallbackDispatcher;
import com.baidu.map.ishareapi.trans.socket.TransConfig;
import com.baidu.map.ishareapi.trans.queue.TransQueue;
import com.baidu.map.ishareapi.trans.queue.TransTask;
import com.baidu.map.ishareapi.trans.queue.TransTaskFactory;
import com.baidu.map.ishareapi.trans.udp.UdpManager;
import com.baidu.map.ishareapi.trans.online.OnlineManager;

import java.util.List;

public class TransAPI {

    private static TransAPI mInstance = null;

    public static TransAPI getInstance() {
        if (mInstance == null) {
            mInstance = new TransAPI();
        }
        return mInstance;
    }

    private TransAPI() {
    }

    /**
     * 发送文件给user
     * 
     * @param to      目标user
     * @param chooses 需要发送的文件List
     */
    public void sendFile(User to, List<TransFile> chooses) {
        UDPMessage msg = new UDPMessage();
        msg.mTo = to;
        // sendFile always sends with message type 1.
        msg.mType = 1;
        String[] filesName = new String[chooses.size()];
        int i = 0;
        // Names come from TransFile.getName, which for a virtual file returns the whole stored
        // path string, not its last segment.
        for (TransFile file : chooses) {
            filesName[i] = file.getName();
            i++;
        }
        StringBuffer sb = new StringBuffer();
        int size = filesName.length;
        // Joins the names with "|" and adds no trailing separator. For example, a.txt and b.jpg
        // give "a.txt|b.jpg", and an empty list gives an empty string.
        for (int m = 0; m < size; m++) {
            sb.append(filesName[m]);
            if (m < size - 1) {
                sb.append("|");
            }
        }
        msg.mContent = sb.toString();
        // The files are copied into the message's own list, which stays out of the message's JSON
        // form.
        msg.setTransFiles(chooses);
        TransTask task = TransTaskFactory.createTask(msg);
        TransQueue.getInstance().enqueue(task);
    }

    /**
     * 开始接收文件
     */
    public void acceptReceiveFile() {
        TransQueue.getInstance().startFileReceive();
    }

    /**
     * 拒绝接收文件
     */
    public void refuseReceiveFile() {
        TransQueue.getInstance().refuseFile();
    }

    /**
     * 设置接收到文件的监听器
     * 
     * @param listener 监听器{@link com.baidu.map.ishareapi.trans.api.OnFileReceiveListener}
     */
    public void setFileReceiveListener(OnFileReceiveListener listener) {
        // The singleton is fetched and discarded before the static setter runs, unlike the
        // instance setters used for the other listeners.
        UdpManager.getInstance();
        UdpManager.setFileReceiveListener(listener);
    }

    /**
     * 设置接收message消息的监听器
     * 
     * @param listener 监听器{@link com.baidu.map.ishareapi.trans.api.OnMessageListener}
     */
    public void setMessageListener(OnMessageListener listener) {
        UdpManager.getInstance().setMessageListener(listener);

    }

    /**
     * 设置文件传输进度的监听
     * 
     * @param listener 监听器{@link com.baidu.map.ishareapi.trans.api.OnTransListener}
     */
    public void setTransListener(OnTransListener listener) {
        // A static field, so a new listener replaces the previous one for all transfers; null
        // stops progress callbacks.
        TransCallbackDispatcher.listener = listener;
    }

    /**
     * 设置用户在线监听器
     * 
     * @param listener 监听器{@link com.baidu.map.ishareapi.trans.api.OnUserOnlineListener}
     */
    public void setUserOnlineListener(OnUserOnlineListener listener) {
        OnlineManager.getInstance().setListener(listener);
    }

    /**
     * 发送消息
     * 
     * @param msg 发送的消息
     */
    public void sendMessage(UDPMessage msg) {
        UdpManager.getInstance().sendMessage(msg);
    }

    /**
     * 启动消息服务
     */
    public void startUDPMessageServer() {
        UdpManager.getInstance().start();
    }

    /**
     * 停止消息服务
     */
    public void stopUDPMessageServer() {
        UdpManager.getInstance().stop();
    }

    /**
     * 设置发送文件被拒绝的监听
     * 
     * @param listener 监听器{@link com.baidu.map.ishareapi.trans.api.OnFileRefusedListener}
     */
    public void setFileRefusedListener(OnFileRefusedListener listener) {
        UdpManager.getInstance().setFileRefusedListener(listener);
    }

    /**
     * 设置所接收文件存储路径
     * 
     * @param path 存储路径
     */
    public void setTransFileReceivePath(String path) {
        // Written straight to a static TransConfig field, so the path applies process-wide.
        TransConfig.savePath = path;
    }
}
