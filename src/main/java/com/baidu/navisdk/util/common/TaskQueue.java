package com.baidu.navisdk.util.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a background thread.
 */
public class TaskQueue {
	private static final TaskQueue sInstance = new TaskQueue();
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	public static TaskQueue getInstance() {
		return sInstance;
	}

	public void runAsync(Runnable task) {
		mExecutor.execute(task);
	}
}
