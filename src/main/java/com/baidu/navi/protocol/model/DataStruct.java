package com.baidu.navi.protocol.model;

import android.os.Bundle;

/** A protocol command: its name and, once run, its result (error code and result params). */
public class DataStruct {

    public String mCmd;
    public CommandResult commandResult = new CommandResult();

    /** errCode 0 means success; params are the result values to pack. */
    public static class CommandResult {
        public int errCode;
        public Bundle params;
    }
}
