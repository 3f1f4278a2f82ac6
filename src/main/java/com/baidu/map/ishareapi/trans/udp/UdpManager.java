/*
 * Singleton entry point to the UDP layer. It owns the UdpServer that binds the port and reads
 * datagrams, starts and stops it together with OnlineManager, and sends outgoing UDPMessages
 * through it. The server posts each received message to this class's handler, which routes by
 * mType: file offers, accept, refuse and acknowledgement go to TransQueue, presence messages go to
 * OnlineManager, and all other types go to the message listener. start() is needed before anything
 * is received; sendMessage works without it.
 */
package com.baidu.map.ishareapi.trans.udp;

import android.os.Handler;
import android.os.Message;

import com.baidu.map.ishareapi.log.SdkLog;
import com.baidu.map.ishareapi.trans.api.OnFileReceiveListener;
import com.baidu.map.ishareapi.trans.api.OnFileRefusedListener;
import com.baidu.map.ishareapi.trans.api.OnMessageListener;
import com.baidu.map.ishareapi.trans.api.UDPMessage;
import com.baidu.map.ishareapi.trans.api.User;
import com.baidu.map.ishareapi.trans.online.OnlineManager;
import com.baidu.map.ishareapi.trans.queue.TransQueue;
import com.baidu.map.ishareapi.trans.queue.TransTask;
import com.baidu.map.ishareapi.trans.queue.TransTaskFactory;
import com.baidu.map.ishareapi.trans.udp.send.UdpSendTask;

public final class UdpManager
{
	private static UdpManager INSTANCE = null;
	private UdpServer udpServer;

	private boolean started = false;

	private OnMessageListener messageListener;

    private OnFileRefusedListener fileRefusedListener;

	private UdpManager()
	{
		// Field initializers run before the constructor body wherever they are written, so handler
		// is already set here.
		this.udpServer = new UdpServer(handler);
	}

	public static UdpManager getInstance()
	{
		if (null == INSTANCE)
		{
			INSTANCE = new UdpManager();
		}
		return INSTANCE;
	}

	public final void setMessageListener(OnMessageListener listener)
	{
		this.messageListener = listener;
	}

    public final void setFileRefusedListener( OnFileRefusedListener listener)
    {
        this.fileRefusedListener = listener;
    }

	public static void setFileReceiveListener(OnFileReceiveListener listener)
	{
		TransQueue.getInstance().setFileReceiveListener(listener);
	}

	/**
	 * A Thread can be started only once, so after stop() discards the server a later start()
	 * builds a new one.
	 */
	public final void start()
	{
		if (!started)
		{
			started = true;
            if ( udpServer == null )
            {
                udpServer = new UdpServer(handler);
            }

			udpServer.start();

			OnlineManager.getInstance().start();
		}
	}

	/**
	 * notifyUsers runs before OnlineManager stops, and the TransQueue reset drops pending tasks
	 * and the queue instance.
	 */
	public final void stop()
	{
		if (started)
		{
			started = false;
            if ( null != udpServer )
            {
                udpServer.shutdown();
            }
            udpServer = null;

			OnlineManager.getInstance().notifyUsers();
			OnlineManager.getInstance().stop();

			TransQueue.getInstance().reset();
		}
	}

	public final void sendMessage(UDPMessage msg)
	{
        // Builds a server if none exists, including after stop(). The new server binds the port
        // but is not started, so sending works while nothing is received.
        if ( udpServer == null )
        {
            udpServer = new UdpServer(handler);
        }
		udpServer.sendMessage(msg);
	}

    private Handler handler = new Handler()
    {
        public final void handleMessage(Message msg)
        {
            UDPMessage message = (UDPMessage) msg.obj;
            // An incoming type 1 becomes type 2 before the factory runs, so it yields a
            // FileReceiveTask, which TransQueue treats as an offer to accept or refuse.
            if ( message.mType == 1 )
            {
                // an incoming send becomes a send request on this side
                message.mType = 2;
                TransTask task = TransTaskFactory.createTask(message);
                TransQueue.getInstance().enqueue(task);
            }
            else if ( message.mType == 3 )
            {
                TransQueue.getInstance().startFileSend();
            }
            else if ( message.mType == 4 )
            {
                // refuse send
                if ( null != fileRefusedListener )
                {
                    fileRefusedListener.onFileRefused( message);
                }
                // abort current task
                TransQueue.getInstance().abortCurrentTask();
            }
            else if ( message.mType == 5 )
            {
                // dealed: the acknowledged request is not sent again
                UdpSendTask.cache.setReceived(message.mContent);
                TransQueue.getInstance();
                TransQueue.onSendAcknowledged();
            }
            else if ( message.mType == 10 )
            {
                // online signal
                if ( !User.self.mCUID.equals( message.mFrom.mCUID ) )
                {
                    User other = message.mFrom;
                    // The timestamp is the local receive time, not a value from the message.
                    other.mLastOnlineTimestamp = System.currentTimeMillis();
                    OnlineManager.getInstance().addUser( other);

                    // reply msg to online
                    UdpManager manager = UdpManager.getInstance();
                    UDPMessage m = new UDPMessage();
                    // Only type 10 is answered; type 11 is recorded without a reply, so two
                    // devices do not answer each other in a loop.
                    m.mType = 11;
                    m.mTo = message.mFrom;
                    manager.sendMessage(m);
                    SdkLog.logDebug( "UDPServer", "user online !");
                }
            }
            else if ( message.mType == 11 )
            {
                // reply msg
                User other = message.mFrom;
                other.mLastOnlineTimestamp = System.currentTimeMillis();
                OnlineManager.getInstance().addUser( other);
            }
            else if ( message.mType == 12 )
            {
                // offline msg
                User other = message.mFrom;
                other.mLastOnlineTimestamp = System.currentTimeMillis();
                OnlineManager.getInstance().removeUser( other);
            }
            else if ( null != messageListener )
            {
                // Types not matched above reach here; with no listener set they are dropped.
                messageListener.onReceiveMessage( message);
            }
        }
    };
}
