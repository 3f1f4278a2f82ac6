package com.baidu.test.tools.data;

import java.io.Serializable;
import java.util.Observable;

/**
 * Common part of a road-test task or task bundle: its state ("unclaimed", "claimed", "committed").
 * Observers hear of every change made through changed().
 */
public class BaseTaskInfo extends Observable implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mState = "unclaimed";

    public String getState() {
        return mState;
    }

    public void changed() {
        setChanged();
        notifyObservers();
    }
}
