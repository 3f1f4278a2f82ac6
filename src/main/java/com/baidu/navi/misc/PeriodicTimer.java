/*
 * Runs a TaskProcessor repeatedly on a background timer thread. start builds a fresh Timer and
 * TimerTask that call process first after delayMs and then every periodMs, and stop cancels both
 * and clears them.
 */
package com.baidu.navi.misc;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicTimer {
    private long periodMs;
    private int delayMs;
    private TaskProcessor processor;
    private Timer timer;
    private TimerTask timerTask;
    
    public PeriodicTimer(int delay, int period, TaskProcessor processor) {
        this.processor = processor;
        this.periodMs = period;
        this.delayMs = delay;
    }
    
    public void start() {
        // The true flag makes the timer thread a daemon, so it does not by itself keep the process
        // alive.
        this.timer = new Timer(true);
        this.timerTask = new TimerTask() {
            
            @Override
            public void run() {
                if (processor != null) {
                    processor.process();
                }
            }
        };
        this.timer.schedule(this.timerTask, this.delayMs, this.periodMs);
    }
    
    public void stop() {
        // Both fields are null-checked, so calling stop before start or twice in a row does
        // nothing.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
    }
}
