/*
 * Maps a message to its queue task: type 1 gives UdpSendTask and type 2 gives FileReceiveTask. Any
 * other type, or a null message, gives null, which TransQueue.enqueue cannot take because it calls
 * setHandler on the task.
 */
package com.baidu.map.ishareapi.trans.queue;

import com.baidu.map.ishareapi.trans.api.UDPMessage;

/*
 * 任务生成工厂类
 */
public final class TransTaskFactory
{
	public static TransTask createTask(UDPMessage msg)
	{
		if (null == msg)
		{
			return null;
		}

		TransTask task = null;
		int type = msg.mType;
		if (1 == type)
		{
			task = new UdpSendTask(msg);
		}
		else if (2 == type)
		{
			task = new FileReceiveTask(msg);
		}
		return task;
	}
}
