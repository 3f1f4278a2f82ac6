/*
 * Sends numbered events to running plugins. Two maps form the routing table: one maps a plugin id
 * to the event ids it registered, and the other maps an event id to the running contexts
 * subscribed to it. registerEvent replaces a plugin's previous registration before subscribing it
 * again, and unregisterEvent removes its context from each registered event. onEvent calls each
 * subscriber's plugin in list order, and notifyPluginFramework wraps one keyed object into the
 * argument map first. Event 10008 also starts HUDEventCollection when its first subscription is
 * made and calls unInitListener when its list empties.
 */
package com.baidu.navi.pluginframework.logic;

import android.content.Context;

import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.base.Plugin;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginRunningContext;
import com.baidu.navi.pluginframework.logic.eventcollection.HUDEventCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCenter {

    private static EventCenter mInstance;

    private HashMap<Integer, List<PluginRunningContext>> mEventMap;
    private HashMap<Integer, List<Integer>> mEventListenList;
    private Context mContext;
    private PluginModel mPluginModel;

    private EventCenter(Context context) {
        mEventMap = new HashMap<Integer, List<PluginRunningContext>>();
        mEventListenList = new HashMap<>();
        mContext = context;
        mPluginModel = PluginModel.getInstance(context);
    }

    static EventCenter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EventCenter(context);
        }
        return mInstance;
    }

    void notifyPluginFramework(int eventId, String objKey,
                               IPluginAccessible target) {
        // The map is built only when both key and target are non-null; otherwise plugins receive a
        // null argument.
        Map<String, IPluginAccessible> arg = null;
        if (objKey != null && target != null) {
            arg = new HashMap<>();
            arg.put(objKey, target);
        }
        onEvent(eventId, arg);
    }

    void registerEvent(int pluginId, List<Integer> events) {
        if (events != null) {
            List<Integer> hasRegisterList = mEventListenList.get(pluginId);
            // A repeat registration first removes the plugin from every event it had before, so
            // events dropped from the new list stop reaching it.
            if (hasRegisterList != null) {
                unregisterEvent(pluginId);
            }
            // The caller's list is stored by reference and is what unregisterEvent later iterates.
            mEventListenList.put(pluginId, events);
            for (Integer event : events) {
                List<PluginRunningContext> pluginContexts = mEventMap
                        .get(event);
                if (pluginContexts == null) {
                    pluginContexts = new ArrayList<>();
                    mEventMap.put(event, pluginContexts);
                }
                // 特殊的几个事件，只要用到就初始化，跟具体插件生命周期无关
                if (event == 10008) {
                    // Runs when the list is empty before this plugin is checked, so it happens
                    // even if the running check below then adds nothing.
                    if (pluginContexts.size() == 0) {
                        HUDEventCollection.getInstance(mContext);
                    }
                }
                PluginRunningContext pluginRunningContext = (PluginRunningContext) mPluginModel
                        .getRunningPluginById(pluginId);
                // A plugin is subscribed only if it is found among running plugins with
                // mRunningState of at least 1, and only once; otherwise its event list is still
                // recorded but it gets no events until it registers again.
                if (pluginRunningContext != null
                        && pluginRunningContext.mRunningState >= 1
                        && !pluginContexts.contains(pluginRunningContext)) {
                    pluginContexts.add(pluginRunningContext);
                }
            }
        }
    }

    void unregisterEvent(int pluginId) {
        // The plugin's entry in mEventListenList is kept, so a later registerEvent for the same id
        // runs this removal again.
        List<Integer> events = mEventListenList.get(pluginId);
        if (events != null) {
            for (Integer event : events) {
                List<PluginRunningContext> pluginContexts = mEventMap
                        .get(event);
                if (pluginContexts != null) {
                    // Removes whatever context the model now returns for the id; if none is found,
                    // nothing is removed.
                    pluginContexts.remove(mPluginModel.getRunningPluginById(pluginId));
                    // 特殊的几个事件，不再有插件注册，反初始化
                    if (event == 10008) {
                        if (pluginContexts.size() == 0) {
                            HUDEventCollection
                                    .getInstance(mContext).unInitListener();
                        }
                    }
                }
            }
        }
    }

    public void onEvent(int eventId, Map<String, IPluginAccessible> arg) {
        // Events without any subscriber list are ignored. Subscribers are called synchronously on
        // the caller's thread.
        List<PluginRunningContext> pluginContexts = mEventMap.get(eventId);
        if (pluginContexts != null) {
            for (PluginContext pluginContext : pluginContexts) {
                Plugin plugin = ((PluginRunningContext) pluginContext).mPlugin;
                plugin.onEvent(eventId, arg);
            }
        }
    }

}
