package com.baidu.navisdk.vi;

import com.baidu.navisdk.comapi.base.MsgHandler;

/**
 * Other name of the {@link VMsg} registry.
 */
public class VMsgDispatcher {
	public static void registerMsgHandler(MsgHandler handler) {
		VMsg.registerMessageHandler(handler);
	}

	public static void unregisterMsgHandler(MsgHandler handler) {
		VMsg.unRegisterMessageHandler(handler);
	}
}
