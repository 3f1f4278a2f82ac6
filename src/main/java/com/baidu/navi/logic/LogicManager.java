package com.baidu.navi.logic;

import com.baidu.navisdk.logic.CommandCenter;

/** Gives the app's logic classes the command center that runs their server requests. */
public class LogicManager {
    private static LogicManager sInstance;

    public static synchronized LogicManager getInstance() {
        if (sInstance == null) {
            sInstance = new LogicManager();
        }
        return sInstance;
    }

    public CommandCenter getCommandCenter() {
        return CommandCenter.getInstance();
    }
}
