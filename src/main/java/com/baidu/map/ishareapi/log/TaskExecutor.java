/*
 * Lazily created process-wide wrapper around one cached thread pool, which reuses idle threads and
 * starts new ones when all threads are busy.
 */
package com.baidu.map.ishareapi.log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 线程池管理类
 *
 */
public final class TaskExecutor {

	private ExecutorService executor;

	private static TaskExecutor sInstance = null;

	private TaskExecutor() {
		executor = Executors.newCachedThreadPool();
	}

	public static synchronized TaskExecutor getInstance() {
		if (sInstance == null) {
			sInstance = new TaskExecutor();
		}

		return sInstance;
	}

	public final synchronized void execute(final Runnable command) {
		// A task submitted after shutdown is dropped without notice instead of raising
		// RejectedExecutionException.
		if (executor != null && !executor.isShutdown()) {
			executor.execute(command);
		}
	}

}
