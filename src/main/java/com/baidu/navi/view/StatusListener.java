package com.baidu.navi.view;

/**
 * Receives status events; the sender decides what each code means.
 */
public interface StatusListener {

    /**
     * Called when a status event occurs.
     *
     * @param event the event code
     */
    public void onStatusChanged(int event);
}
