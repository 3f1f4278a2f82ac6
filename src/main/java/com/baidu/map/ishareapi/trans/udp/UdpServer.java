/*
 * Thread that owns the UDP socket on port 3399 and uses it both to receive and to send. run()
 * loops on receive: it decodes each datagram from GBK, decrypts it with AesCipher, parses it with
 * Gson into a UDPMessage, stamps the sender IP, drops repeats through the shared messageCache and
 * posts the rest to the handler from UdpManager. sendMessage encrypts outgoing messages the same
 * way and hands each packet to TaskExecutor, either directly or through the retrying UdpSendTask.
 * shutdown ends the loop by clearing running and closing the socket.
 */
package com.baidu.map.ishareapi.trans.udp;

import android.os.Handler;
import android.os.Message;

import com.baidu.map.ishareapi.log.AesCipher;
import com.baidu.map.ishareapi.log.SdkLog;
import com.baidu.map.ishareapi.log.TaskExecutor;
import com.baidu.map.ishareapi.trans.api.UDPMessage;
import com.baidu.map.ishareapi.trans.socket.TransConfig;
import com.baidu.map.ishareapi.trans.udp.send.MessageCache;
import com.baidu.map.ishareapi.trans.udp.send.UdpSendTask;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * 维护一个接受消息的udp socket服务
 * 
 */
public final class UdpServer extends Thread
{
	private static String TAG = "UDPServer";
	private Handler handler;
	private byte[] buffer;
	private DatagramPacket packet;
	private DatagramSocket socket;

	private boolean running = false;

	/**
	 * Static, so repeats are still filtered when stop() and start() replace the server instance.
	 */
	public static MessageCache messageCache = new MessageCache();

	public UdpServer(Handler handler)
	{
		this.handler = handler;
		// 65536 bytes is more than the largest UDP payload (65507), so no datagram is truncated.
		this.buffer = new byte[65536]; // 最大的缓冲长度
		this.packet = new DatagramPacket(buffer, buffer.length);
		// udp服务的唯一端口绑定为3399
		try
		{
			// The socket is created unbound so that address reuse is already set when bind runs.
			socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            final SocketAddress bindAddr = TransConfig.bindAddress(3399);
            socket.bind(bindAddr);
		}
		catch (SocketException e)
		{
			// If creation fails, socket is null; if only bind fails, it stays unbound. In both
			// cases start() refuses to run the thread.
			e.printStackTrace();
			SdkLog.logErrorTagged(TAG, "bind UDP port fail, reason : "
					+ e.toString());
		}
	}

	public final void start()
	{
		if (!this.running)
		{
			if (socket == null || !socket.isBound())
			{
				SdkLog.logErrorTagged(TAG, "UDP socket not bound, server not started");
				return;
			}
			this.running = true;
			super.start();
		}
	}

	public final void shutdown()
	{
		this.running = false;
		if (socket != null)
		{
			// Closing the socket makes a blocked receive throw, and with running false the loop
			// then exits.
			socket.close();
			socket = null;
		}
		super.interrupt();
	}

	public final void run()
	{
		while (this.running)
		{
			// receive shrinks the packet length to the last datagram, so a fresh packet restores
			// the full 65536 limit each round.
			packet = new DatagramPacket(buffer,
					65536);
			try
			{
				socket.receive(packet);
				try
				{
					String content = new String(buffer, 0, packet.getLength(),
							"gbk");
					UDPMessage model = new UDPMessage();
					model = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(
							AesCipher.decrypt("ENCRYPT_KEY_PLACEHOLDER", content),
							model.getClass());
					// The sender IP comes from the packet and overrides the parsed value, so
					// replies go to the address the datagram came from.
					model.mFrom.mIp = packet.getAddress().getHostAddress();

                    // remove duplicated UDP
                    messageCache.removeExpired();
                    boolean isContains = false;
                    if ( messageCache.containsMessage(model) )
                    {
                        isContains = true;
                    }
                    else
                    {
                        messageCache.addMessage(model);
                    }

                    if(!isContains)
                    {
                        // send message to handler (UDPManager)
                        Message msg = handler.obtainMessage();
                        msg.obj = model;
                        handler.sendMessage(msg);
                    }
					SdkLog.logDebug(TAG,
							"receive UDP msg : " + model.toString());
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					SdkLog.logErrorTagged(TAG, "receive UDP msg fail, reason : "
							+ e.toString());
				}
				catch (Exception e)
				{
					e.printStackTrace();
					SdkLog.logErrorTagged(TAG, "receive UDP msg fail, reason : "
							+ e.toString());
				}
			}
			catch (IOException e)
			{
				// Receive failures, including the one caused by shutdown closing the socket, are
				// printed, and the loop tests running again.
				e.printStackTrace();
			}
		}
	}

    /*
     * 发送给指定用户一个UDP包
     */
    public final void sendMessage(UDPMessage message)
    {
        try
        {
            // Uses the same cipher and GBK encoding that run() decodes with.
            byte[] buffer = AesCipher.encrypt("ENCRYPT_KEY_PLACEHOLDER",
                    message.toString()).getBytes("gbk");
            InetAddress ia = InetAddress.getByName(message.mTo.mIp);
            // Every packet targets port 3399 and leaves from this server's bound socket, so
            // replies come back to the same port.
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length,
                    ia, 3399);

            // 判断是否需要重发
            if (message.mRetryUDP == 0)
            {
                TaskExecutor.getInstance().execute(
                        new PacketSender(socket, packet));
            }
            else
            {
                // 使用重发任务来发送
                TaskExecutor.getInstance().execute(
                        new UdpSendTask(message, socket, packet));
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            SdkLog.logErrorTagged(TAG, "Send UDP Fail !  reason : "
                    + e.toString());
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            SdkLog.logErrorTagged(TAG, "Send UDP Fail !  reason : "
                    + e.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            SdkLog.logErrorTagged(TAG, "Send UDP Fail !  reason : "
                    + e.toString());
        }
    }

	/**
	 * Send Packet Task Class
	 * 
	 */
	final class PacketSender implements Runnable
	{
		private DatagramSocket socket;
		private DatagramPacket packet;
		
		PacketSender(DatagramSocket udpDatagramSocket, DatagramPacket packet)
		{
			this.socket = udpDatagramSocket;
			this.packet = packet;
		}
		
		public final void run()
		{
			try
			{
				// The socket captured at send time is null after shutdown or when socket creation
				// failed; then nothing is sent and nothing is logged.
				if ((socket != null) && (packet != null))
				{
					socket.send(packet);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				SdkLog.logDebug(TAG,
						"Send UDP Fail !  reason : "
								+ e.toString());
			}
		}
	}
}
