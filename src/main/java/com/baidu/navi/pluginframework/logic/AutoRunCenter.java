/*
 * Holds the autorun plugins in a singleton. The list of downloaded autorun plugins is fixed by the
 * first getInstance call, while running contexts are added and removed one at a time. onInit asks
 * the controller to load each downloaded entry, and onExit asks it to unload each running one.
 * getPluginIsEnabled answers by plugin id from the running list.
 */
package com.baidu.navi.pluginframework.logic;

import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.base.PluginRunningContext;

import java.util.ArrayList;
import java.util.List;

public class AutoRunCenter {

    private static AutoRunCenter mInstance = null;
    private List<PluginContext> mAutoRunDownloadedList;
    private List<PluginRunningContext> mAutoRunRunningList;

    private AutoRunCenter(List<PluginContext> autoRunList) {
        mAutoRunRunningList = new ArrayList<>();
        mAutoRunDownloadedList = autoRunList;
    }

    /**
     * The argument is used only on the first call; later calls return the existing instance and
     * ignore their list.
     */
    static AutoRunCenter getInstance(List<PluginContext> autoRunList) {
        if (mInstance == null) {
            mInstance = new AutoRunCenter(autoRunList);
        }
        return mInstance;
    }

    void onInit(PluginController controller) {
        if (mAutoRunDownloadedList != null) {
            for (PluginContext pluginContext : mAutoRunDownloadedList) {
                // Each entry must really be a PluginDownloadedContext, otherwise this cast throws
                // ClassCastException.
                controller.loadPlugin((PluginDownloadedContext) pluginContext);
            }
        }
    }

    void onExit(PluginController controller) {
        if (mAutoRunRunningList != null) {
            for (PluginContext pluginContext : mAutoRunRunningList) {
                controller.unloadPlugin((PluginRunningContext) pluginContext);
            }
        }
    }

    void addToAutoRunList(PluginRunningContext pluginRunningContext) {
        // No duplicate check: adding the same context twice keeps two entries, and remove takes
        // out only one.
        mAutoRunRunningList.add(pluginRunningContext);
    }

    void delInAutoRunList(PluginRunningContext pluginRunningContext) {
        mAutoRunRunningList.remove(pluginRunningContext);
    }

    boolean getPluginIsEnabled(int id) {
        if (mAutoRunRunningList != null) {
            for (PluginContext pluginContext : mAutoRunRunningList) {
                // Linear scan that stops at the first context with a matching id.
                if (pluginContext.mID == id) {
                    return true;
                }
            }
        }
        return false;
    }

}
