package com.baidu.navisdk.comapi.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of observers and sends each event to all of them.
 */
public class BNSubject {
	private final List<BNObserver> mObservers = new ArrayList<BNObserver>();

	public void addObserver(BNObserver observer) {
		synchronized (mObservers) {
			if (observer != null && !mObservers.contains(observer)) {
				mObservers.add(observer);
			}
		}
	}

	public void deleteObserver(BNObserver observer) {
		synchronized (mObservers) {
			mObservers.remove(observer);
		}
	}

	public void deleteObservers() {
		synchronized (mObservers) {
			mObservers.clear();
		}
	}

	/**
	 * Observers are copied first, so one may remove itself while being notified.
	 */
	public void notifyObservers(int type, int event, Object arg) {
		BNObserver[] observers;
		synchronized (mObservers) {
			observers = mObservers.toArray(new BNObserver[mObservers.size()]);
		}
		for (BNObserver observer : observers) {
			observer.update(this, type, event, arg);
		}
	}
}
