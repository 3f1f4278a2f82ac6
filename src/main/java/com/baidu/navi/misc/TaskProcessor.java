/*
 * Callback that PeriodicTimer invokes on its timer thread at each tick.
 */
package com.baidu.navi.misc;

public abstract class TaskProcessor {
    public abstract void process();
}
