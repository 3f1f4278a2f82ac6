/*
 * Tracks one transfer record and notifies java.util.Observable observers with a TaskState argument
 * on each change. complete and fail are terminal and exclusive of each other: once either flag is
 * set, all three update methods do nothing.
 */
package com.baidu.navi.fragment.carmode;

import com.baidu.navi.transfer.TransferError;
import com.baidu.navi.transfer.TransferRecord;

import java.util.Observable;

public class DownloadTask extends Observable {
    
    protected long progress = 0;
    private TransferError error = null;
    public boolean completed = false;
    public boolean failed = false;
    private TransferRecord record;
    
    public enum TaskState {
        PROGRESS,
        COMPLETE,
        ERROR
    }
    
    public DownloadTask(TransferRecord record) {
        super();
        this.record = record;
    }

    public TransferRecord getRecord() {
        return record;
    }

    public void complete() {
        if(!completed && !failed) {
            completed = true;
            progress = Integer.MAX_VALUE;
            setChanged();
            notifyObservers(TaskState.COMPLETE);
        }
    }

    public void fail(TransferError error) {
        if(!completed && !failed) {
            // setChanged must come before notifyObservers, or the observers are not notified.
            setChanged();
            this.error = error;
            failed = true;
            notifyObservers(TaskState.ERROR);
        }
    }

    public void updateProgress(long total, long completed) {
        if(!failed && !this.completed) {
            // The total is not stored, and the parameter named completed shadows the field, which
            // is why the guard uses this.completed.
            progress = completed;
            setChanged();
            notifyObservers(TaskState.PROGRESS);
        }
    }
}
