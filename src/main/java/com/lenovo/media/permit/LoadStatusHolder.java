/*
 * Holds a load state shared between threads, guarded by a private lock object. A loader thread
 * changes the state with setStatus. Other threads either poll it with isLoaded, isLoading and
 * getStatus, or block in waitForLoad. Setting LOADED or ERROR wakes all blocked threads.
 */
package com.lenovo.media.permit;

import android.util.SparseArray;

/**
 * LoadStatusHolder
 */
public class LoadStatusHolder
{

    public static enum LoadStatus
    {
        UNLOAD(0), LOADING(1), LOADED(2), ERROR(3);

        /**
         * Maps each numeric code to its constant and is filled when the enum class loads.
         */
        private static SparseArray<LoadStatus> byValue = new SparseArray<LoadStatus>();

        static
        {
            for (LoadStatus e : values())
            {
                byValue.put(e.value, e);
            }
        }

        private int value;

        /**
         * Creates a new LoadStatus object.
         * 
         * @param v int
         */
        LoadStatus(int v)
        {
            value = v;
        }
    }

    private LoadStatus status;
    private Object lock;

    public LoadStatusHolder(LoadStatus status)
    {
        this.status = status;
        lock = new Object();
    }

    /**
     * 获取加载是否完成
     */
    public final boolean isLoaded()
    {
        synchronized (lock)
        {
            return status == LoadStatus.LOADED;
        }
    }

    /**
     * Method isLoading
     * 
     * @return boolean
     */
    public final boolean isLoading()
    {
        synchronized (lock)
        {
            return status == LoadStatus.LOADING;
        }
    }

    /**
     * Method getStatus
     * 
     * @return LoadStatus
     */
    public final LoadStatus getStatus()
    {
        synchronized (lock)
        {
            return status;
        }
    }

    /**
     * Method setStatus
     * 
     * @param value LoadStatus
     */
    public final void setStatus(LoadStatus value)
    {
        synchronized (lock)
        {
            status = value;
            // Only the two end states wake waiters; setting LOADING or UNLOAD leaves them blocked.
            if (value == LoadStatus.LOADED || value == LoadStatus.ERROR)
            {
                lock.notifyAll();
            }
        }
    }

    /**
     * Method waitForLoad
     * 
     * @param timeout long
     */
    public final void waitForLoad(long timeout)
    {
        synchronized (lock)
        {
            // Returns at once unless a load is in progress, so calling it in UNLOAD does not wait
            // for a load that has not started.
            if (status == LoadStatus.LOADING)
            {
                try
                {
                    // A positive timeout waits once, so the method can return while the state is
                    // still LOADING, either after the timeout or on a spurious wakeup, and callers
                    // must recheck the status. Zero or a negative value waits without limit,
                    // looping until the state leaves LOADING.
                    if (timeout > 0)
                    {
                        lock.wait(timeout);
                    }
                    else
                    {
                        while (status == LoadStatus.LOADING)
                        {
                            lock.wait();
                        }
                    }
                }
                catch (InterruptedException e)
                {
                    // Restores the interrupt flag so the caller can see the interruption; the
                    // method then returns even though the load may not be finished.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
