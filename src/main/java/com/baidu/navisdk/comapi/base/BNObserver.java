package com.baidu.navisdk.comapi.base;

/**
 * Receives the events a {@link BNSubject} sends.
 */
public interface BNObserver {
	void update(BNSubject subject, int type, int event, Object arg);
}
