/*
 * Handles one incoming file offer as a queue task. execute() drops the offer if its message is
 * more than 60 s old. Otherwise it starts a SocketServer for the sender, with the file list parsed
 * from the message content, and replies to the sender with a type 3 UDP message. The handler that
 * TransQueue sets before execution is passed on to the SocketServer.
 */
package com.baidu.map.ishareapi.trans.queue;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.map.ishareapi.log.SdkLog;
import com.baidu.map.ishareapi.trans.api.TransFile;
import com.baidu.map.ishareapi.trans.api.UDPMessage;
import com.baidu.map.ishareapi.trans.api.User;
import com.baidu.map.ishareapi.trans.socket.SocketServer;
import com.baidu.map.ishareapi.trans.udp.UdpManager;

import java.util.ArrayList;
import java.util.List;

/*
 * 接收文件任务
 */
public final class FileReceiveTask extends TransTask
{
	private UDPMessage mMessage;
	private Handler mHandler;

	private SocketServer fileClient;

	public FileReceiveTask(UDPMessage message)
	{
		mType = TransTask.TYPE_FILE_RECEIVE;
		mMessage = message;
	}

	@Override
	public final void setHandler(Handler handler)
	{
		mHandler = handler;
	}

	@Override
	public final UDPMessage getMessage()
	{
		return this.mMessage;
	}

	@Override
	public final boolean execute()
	{
        final long currentdate = System.currentTimeMillis();
        // overtime 60s
        if ( (currentdate - mMessage.getGenerateTime()) > 60 * 1000 )
        {
            SdkLog.logDebug( "TransReceiveTask", "receive file timeout");
            return false;
        }
		// Receiving is started before the type 3 reply goes out, because the sender's UdpManager
		// turns that reply into TransQueue.startFileSend.
		fileClient = new SocketServer(mMessage.mFrom, parseFiles(mMessage
				.mContent));
		fileClient.setHandler(mHandler);
		fileClient.startReceiving();

		User mTo = mMessage.mFrom;
		UDPMessage msg = new UDPMessage();
		msg.mTo = mTo;
		msg.mType = 3;
		UdpManager.getInstance().sendMessage(msg);
		return true;
	}

	private static List<TransFile> parseFiles(String content)
	{
		List<TransFile> files = new ArrayList<TransFile>();
		if (!TextUtils.isEmpty(content))
		{
			// Names are split on "|": "a.jpg|b.png" gives two entries, and "a.jpg|" gives one
			// because String.split drops trailing empty strings; null or empty content gives an
			// empty list.
			String[] filenames = content.split("\\|");
			for (String name : filenames)
			{
				TransFile item = new TransFile(1, name);
				files.add(item);
			}
		}
		return files;
	}
}
