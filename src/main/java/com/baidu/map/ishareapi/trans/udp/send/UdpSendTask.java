package com.baidu.map.ishareapi.trans.udp.send;

import com.baidu.map.ishareapi.log.SdkLog;
import com.baidu.map.ishareapi.trans.api.UDPMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public final class UdpSendTask implements Runnable {
    private UDPMessage      message; //The sending message.
    private DatagramSocket socket; // The sending UDP socket.
    private DatagramPacket packet; // The sending UDP packet.
    private int     retryCount; // If not set mRetry to 1 will be ignored.
    private int     timeoutMillis; // If not set mRetry to 1 will be ignored.
    private volatile boolean received = false; //If the message is received.

    public static SendTaskCache cache = new SendTaskCache(); //Public send task cache.

    // timeout is 2 seconds and retry count is 5 times.
    public UdpSendTask(final UDPMessage message, final DatagramSocket socket, final DatagramPacket packet) {
        timeoutMillis = 2000;
        retryCount = 5;
        this.socket = socket;
        this.message = message;
        this.packet = packet;
    }
    public final UDPMessage getMessage() {
        return message;
    }
    // The peer acknowledged the message: stop resending it.
    public final synchronized void setReceived() {
        received = true;
        notify();
    }
    @Override
    public final void run() {
        int retry = 0;
        // Cache message.
        cache.addTask(this);
        // send until retry count has reached.
        while (!received && retry < retryCount) {
            try {
                // wait() must be called while holding this object's monitor, hence the
                // synchronized block.
                synchronized (this) {
                    // send message
                    if (null != socket && null != packet) {
                        socket.send(packet);
                    }
                    // 只有在设置了重试标志之后才会重试.
                    // wait some time.
                    if(1 == message.mRetryUDP) {
                        try {
                            wait(timeoutMillis);
                        } catch (InterruptedException ex) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    } else {
                        // Any mRetryUDP other than 1 sends exactly once and leaves the loop.
                        break;
                    }
                }
            } catch (IOException e) {
                SdkLog.logErrorTagged("send", "network is unreachable");
                // A send failure ends all attempts for this task.
                break;
            }
            retry++;
            SdkLog.logErrorTagged("send", "in while retry="+retry+", mUdpIsRecieve = "+received);
         } // while
        //Remove cache.
        cache.removeExpired();
        return;
     }
}
