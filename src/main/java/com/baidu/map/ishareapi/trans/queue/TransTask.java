/*
 * Abstract base of queue tasks. The subclass constructor sets mType; TransQueue calls setHandler
 * on enqueue, routes by getMessage and runs execute.
 */
package com.baidu.map.ishareapi.trans.queue;

import android.os.Handler;

import com.baidu.map.ishareapi.trans.api.UDPMessage;

/*
 * 任务基类
 */
public abstract class TransTask
{
	/**
	 * These are task kinds, distinct from UDPMessage.mType: a type 2 message gives a
	 * TYPE_FILE_RECEIVE (1) task.
	 */
	public static final int TYPE_UDP_SEND = 0;
	public static final int TYPE_FILE_RECEIVE = 1;

	protected int mType;

	public final int getType()
	{
		return this.mType;
	}

	public abstract void setHandler(Handler handler);

	public abstract UDPMessage getMessage();

	public abstract boolean execute();
}
