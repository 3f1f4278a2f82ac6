package com.baidu.navi.pluginframework.base;

import java.io.File;

/**
 * A plugin being downloaded: the temp file it is written to and the jar path it moves to.
 */
public class PluginDownloadingContext extends PluginContext {

    private static final long serialVersionUID = 1L;

    public String mTmpPath;
    public String mSDCardPath;

    public PluginDownloadingContext(PluginContext context, String tmpPath, String sdcardPath) {
        super(context);
        mTmpPath = tmpPath;
        mSDCardPath = sdcardPath;
        mState = K_STATE_DOWNLOADING;
    }

    public void deleteTmpFile() {
        new File(mTmpPath).delete();
    }
}
