package com.baidu.navisdk.vi;

import com.baidu.navisdk.comapi.base.MsgHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Message hub between the engine and the Java side: the engine posts messages here and every
 * registered handler that observes the id receives them on its thread.
 */
public class VMsg {
	private static final List<MsgHandler> sHandlers = new ArrayList<MsgHandler>();

	public static void registerMessageHandler(MsgHandler handler) {
		synchronized (sHandlers) {
			if (handler != null && !sHandlers.contains(handler)) {
				sHandlers.add(handler);
			}
		}
	}

	public static void unRegisterMessageHandler(MsgHandler handler) {
		synchronized (sHandlers) {
			sHandlers.remove(handler);
		}
	}

	public static void postMessage(int what, int arg1, int arg2, Object obj) {
		synchronized (sHandlers) {
			for (MsgHandler handler : sHandlers) {
				if (handler.isObserved(what)) {
					handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
				}
			}
		}
	}
}
