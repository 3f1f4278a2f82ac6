/*
 * Process-wide key/value store for the test tool, guarded by the class lock so that each accessor
 * is atomic. Both task-list getters cope with a missing or wrongly typed value. My task list is
 * created and stored on first access, so later additions persist. The general task list instead
 * falls back to a fresh empty list that is not stored.
 */
package com.baidu.test.tools;

import com.baidu.test.tools.data.BaseTaskInfo;
import com.baidu.test.tools.data.FixedTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-memory store of the test tool's data by key ("app_user_session", "app_tasklist",
 * "app_my_tasklist").
 */
public class AppDataCenter {
    private static final HashMap<String, Object> sData = new HashMap<String, Object>();

    public static synchronized boolean has(String key) {
        return sData.containsKey(key);
    }

    public static synchronized void put(String key, Object value) {
        sData.put(key, value);
    }

    public static synchronized Object get(String key) {
        return sData.get(key);
    }

    /** Adds the task to my task list unless a task with its id is there already. */
    public static synchronized void addTaskToMyTaskList(FixedTask task) {
        ArrayList<BaseTaskInfo> list = getMyTaskList();
        for (BaseTaskInfo info : list) {
            if (info instanceof FixedTask && ((FixedTask) info).mID != null
                    && ((FixedTask) info).mID.equals(task.mID)) {
                return;
            }
        }
        list.add(task);
    }

    @SuppressWarnings("unchecked")
    public static synchronized ArrayList<BaseTaskInfo> getMyTaskList() {
        Object list = sData.get("app_my_tasklist");
        if (!(list instanceof ArrayList)) {
            list = new ArrayList<BaseTaskInfo>();
            // Storing the new list makes the list returned here the same one later calls see and
            // add to.
            sData.put("app_my_tasklist", list);
        }
        return (ArrayList<BaseTaskInfo>) list;
    }

    @SuppressWarnings("unchecked")
    public static synchronized List<BaseTaskInfo> getTaskList() {
        Object list = sData.get("app_tasklist");
        return list instanceof List ? (List<BaseTaskInfo>) list : new ArrayList<BaseTaskInfo>();
    }
}
