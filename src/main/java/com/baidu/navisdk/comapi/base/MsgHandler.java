package com.baidu.navisdk.comapi.base;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * A main-thread handler for engine messages. careAbout() names the message ids it wants with
 * observe(); a handler that observes none gets every message.
 */
public class MsgHandler extends Handler {
	private final Set<Integer> mObserved = new HashSet<Integer>();

	public MsgHandler() {
		super(Looper.getMainLooper());
		careAbout();
	}

	public void careAbout() {
	}

	public void observe(int what) {
		mObserved.add(what);
	}

	public boolean isObserved(int what) {
		return mObserved.isEmpty() || mObserved.contains(what);
	}
}
