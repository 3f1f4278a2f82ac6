/*
 * Starts plugin network queries for details, list pages, update info and search, and reports each
 * outcome to the PluginController through sendObserverMsg. Each report carries a query type (1
 * list, 2 detail, 3 update, 4 search) and a code: 6 with the result or 5 with the Throwable. Each
 * BaseTask is kept in mBaseTasks under its sub-server URL, so starting a task with the same URL
 * stops the earlier one, and onFinish drops the entry. Detail and update results are saved through
 * the controller, and search results refresh its search list, before observers are told. A second
 * list query goes through CommandCenter using the command registered in the constructor.
 */
package com.baidu.navi.pluginframework.logic;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.navi.logic.commandparser.plugin.AppCmdPluginGetList;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.UpdateInfo;
import com.baidu.navi.pluginframework.utils.protocol.BaseTask;
import com.baidu.navi.pluginframework.utils.protocol.PluginDetailTask;
import com.baidu.navi.pluginframework.utils.protocol.PluginListTask;
import com.baidu.navi.pluginframework.utils.protocol.SearchTask;
import com.baidu.navi.pluginframework.utils.protocol.UpdateTask;
import com.baidu.navisdk.logic.CommandCenter;
import com.baidu.navisdk.logic.ReqData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议管理中心
 */
public class ProtocolCenter {

    private static ProtocolCenter mProtocolCenter;
    private PluginController mPluginController;
    private Map<String, BaseTask> mBaseTasks = new HashMap<String, BaseTask>();

    private ProtocolCenter(PluginController pluginController) {
        mPluginController = pluginController;
        // The command class is registered once, with the singleton, under the name that
        // queryPluginList(cityId, ...) later sends.
        CommandCenter.getInstance().registerCommand("appcmd.plugin.getlist", AppCmdPluginGetList.class);
    }

    public static ProtocolCenter getInstance(PluginController pluginController) {
        // Double-checked creation; the controller passed on later calls is ignored.
        if (mProtocolCenter == null) {
            synchronized (ProtocolCenter.class) {
                if (mProtocolCenter == null) {
                    mProtocolCenter = new ProtocolCenter(pluginController);
                }
            }
        }
        return mProtocolCenter;
    }

    /**
     * 插件详细信息查询
     * 
     * @param pluginId
     *            插件ID
     * @param pluginVersionCode
     *            插件版本号
     */
    public void queryPluginDetail(int pluginId, int pluginVersionCode) {
        final PluginDetailTask task = new PluginDetailTask(pluginId, pluginVersionCode);
        task.setTaskCallBack(new BaseTask.TaskCallback<PluginContext>() {

            @Override
            public void onSuccess(PluginContext t) {
                // The detail is saved before notifying, so observers reacting to code 6 can read
                // it back from the store.
                mPluginController.savePluginDetail(t);
                sendObserverMsg(2, 6, t);

            }

            @Override
            public void onFailure(Throwable e) {
                sendObserverMsg(2, 5, e);
            }

            @Override
            public void onFinish() {
                // Runs on success and failure alike, freeing the URL slot in mBaseTasks.
                endBaseTask(task);
            }
        });

        doBaseTask(task);
    }

    /**
     * 插件列表查询
     * 
     * @param page
     *            页码
     * @param num
     *            每页数量
     */
    public void queryPluginList(int page, int num) {
        final PluginListTask task = new PluginListTask(page, num);
        task.setTaskCallBack(new BaseTask.TaskCallback<List<PluginContext>>() {

            @Override
            public void onSuccess(List<PluginContext> t) {
                // Nothing is stored for this query; the page is only passed on to observers.
                sendObserverMsg(1, 6, t);
            }

            @Override
            public void onFailure(Throwable e) {
                sendObserverMsg(1, 5, e);
            }

            @Override
            public void onFinish() {
                endBaseTask(task);
            }
        });

        doBaseTask(task);
    }

    /**
     * 插件列表查询 (newlist): the command fills the plugin lists and answers the handler with
     * message 1001001, arg1 0 on success.
     *
     * @param cityId
     *            城市ID
     * @param versionList
     *            已下载插件 "id:versionCode,..."
     */
    public void queryPluginList(int cityId, int page, int num, String versionList, Handler handler) {
        ReqData reqData = new ReqData("appcmd.plugin.getlist", 5, handler, 1001001, 100000);
        // Parameters are packed in the order page, num, cityId, versionList, which differs from
        // this method's argument order.
        AppCmdPluginGetList.packParams(reqData, page, num, cityId, versionList);
        CommandCenter.getInstance().sendRequest(reqData);
    }

    /**
     * 插件更新查询
     * 
     * @param updateCode
     *            更新码
     * @param plugins
     *            已下载插件
     */
    public void queryUpdateInfo(int updateCode, List<PluginContext> plugins) {

        final UpdateTask task = new UpdateTask(updateCode, plugins);

        task.setTaskCallBack(new BaseTask.TaskCallback<UpdateInfo>() {

            @Override
            public void onSuccess(UpdateInfo t) {
                // The new UpdateInfo is handed to the controller for saving before observers hear
                // of it.
                mPluginController.saveUpdateInfo(t);

                sendObserverMsg(3, 6, t);
            }

            @Override
            public void onFailure(Throwable e) {
                sendObserverMsg(3, 5, e);
            }

            @Override
            public void onFinish() {
                endBaseTask(task);
            }
        });

        doBaseTask(task);
    }

    public void searchPlugin(String keyword) {

        // A null, empty or all-space keyword starts no task and sends no message.
        if (keyword != null && !TextUtils.isEmpty(keyword.trim())) {

            final SearchTask task = new SearchTask(keyword);

            task.setTaskCallBack(new BaseTask.TaskCallback<List<PluginContext>>() {

                @Override
                public void onSuccess(List<PluginContext> t) {
                    // The controller's search list is updated before observers receive the same
                    // list.
                    mPluginController.updateSearchPluginList(t);
                    sendObserverMsg(4, 6, t);
                }

                @Override
                public void onFailure(Throwable e) {
                    sendObserverMsg(4, 5, e);
                }

                @Override
                public void onFinish() {
                    endBaseTask(task);
                }
            });

            doBaseTask(task);
        }
    }

    public void startDownload(PluginContext plugin, Handler handler) {
    }

    private void doBaseTask(BaseTask task) {
        // An earlier task under the same URL is stopped and replaced, so the map holds at most one
        // task per sub-server URL; two quick searches, for example, keep only the second.
        BaseTask base = mBaseTasks.remove(task.getSubServerUrl());
        if (base != null) {
            base.stop();
        }
        mBaseTasks.put(task.getSubServerUrl(), task);
        task.execute();
    }

    private void endBaseTask(BaseTask task) {
        mBaseTasks.remove(task.getSubServerUrl());
    }

    /**
     * Public, so task callbacks and other callers share one path to the controller's observers.
     */
    public void sendObserverMsg(int type, int code, Object obj) {
        mPluginController.sendObserverMsg(type, code, obj);
    }
}
