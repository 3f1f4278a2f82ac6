/*
 * Remembers incoming UDP messages under a key built from the sender's CUID and the message id, so
 * a repeat can be recognized with containsMessage; removeExpired bounds its size by message age.
 */
package com.baidu.map.ishareapi.trans.udp.send;

import com.baidu.map.ishareapi.trans.api.UDPMessage;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds messages keyed by the sender's CUID and mId. Once a key is stored, later messages with the
 * same sender and id are ignored until the entry expires.
 */
public final class MessageCache {
    private ConcurrentHashMap<String, UDPMessage> messages = new ConcurrentHashMap<String, UDPMessage>();

    public final void addMessage(UDPMessage message) {
        if(message != null) {
            // Example: CUID "abc" and mId 7 give the key "abc:7"; the first message stored under a
            // key stays until it expires.
            String key = message.mFrom.mCUID + ":" + message.mId;
            if(!messages.containsKey(key)) {
                messages.put(key, message);
            }
        }
    }
    public final boolean containsMessage(UDPMessage message) {
        return messages.containsKey(message.mFrom.mCUID + ":" + message.mId);
    }

    public final void removeExpired() {
        if(messages.size() == 0) {
            return;
        }
        final long curSystemTime = System.currentTimeMillis();
        // ConcurrentHashMap iterators allow remove during iteration and never throw
        // ConcurrentModificationException.
        final Iterator<Map.Entry<String, UDPMessage>> iterator = messages.entrySet().iterator();
        while(iterator.hasNext()) {
            final Map.Entry<String, UDPMessage> pair = iterator.next();
            final UDPMessage message = pair.getValue();
            if(message == null) {
                continue;
            }
            // Age is measured from the message's generate time; anything older than 20000 ms is
            // dropped.
            if(curSystemTime - message.getGenerateTime() > 20000L) {
                iterator.remove();
            }
        }
    }
}
