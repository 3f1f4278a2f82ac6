/*
 * Queue task that sends one UDPMessage through UdpManager. It ignores the handler and execute
 * always returns true, so TransQueue ends it only on timeout, a refusal or an abort.
 */
package com.baidu.map.ishareapi.trans.queue;

import android.os.Handler;

import com.baidu.map.ishareapi.trans.api.UDPMessage;
import com.baidu.map.ishareapi.trans.udp.UdpManager;

/*
 * UDP消息发送队列中的任务
 */
public final class UdpSendTask extends TransTask
{
	private UDPMessage message;

	public UdpSendTask(UDPMessage message)
	{
		this.mType = TransTask.TYPE_UDP_SEND;
		this.message = message;
	}

	@Override
	public final void setHandler(Handler handler)
	{
	}

	@Override
	public final UDPMessage getMessage()
	{
		return this.message;
	}

	@Override
	public final boolean execute()
	{
		UdpManager.getInstance().sendMessage(message);
		return true;
	}
}
