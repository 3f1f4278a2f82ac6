/*
 * Indexes in-flight UdpSendTask objects by message id, so an acknowledgement carrying that id can
 * stop a task's resending through setReceived; entries older than 12 s are purged by
 * removeExpired.
 */
package com.baidu.map.ishareapi.trans.udp.send;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SendTaskCache {
    private ConcurrentHashMap<String, UdpSendTask> tasks = new ConcurrentHashMap<String, UdpSendTask>();

    public final void addTask(final UdpSendTask sendTask) {
        if(sendTask == null) {
            return;
        }
        // Only mId forms the key, so tasks with the same id share one slot and the first one
        // cached keeps it.
        final String key = Integer.toString(sendTask.getMessage().mId);
        if(!tasks.containsKey(key)) {
            tasks.put(key, sendTask);
        }
    }

    // Marks the cached task whose message id is the given key as received.
    public final void setReceived(final String key) {
        final UdpSendTask task = tasks.get(key);
        if(task != null) {
            task.setReceived();
        }
    }

    public final void removeExpired() {
        if(tasks.size() == 0) {
            return;
        }
        final long curSystemTime = System.currentTimeMillis();
        final Iterator<Map.Entry<String, UdpSendTask>> iterator = tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<String, UdpSendTask> pair = iterator.next();
            final UdpSendTask task = pair.getValue();
            if(task == null) {
                continue;
            }
            // Remove all time out message.
            if(curSystemTime - task.getMessage().getGenerateTime() > 6000*2) {
                iterator.remove();
            }
        }
    }
}
