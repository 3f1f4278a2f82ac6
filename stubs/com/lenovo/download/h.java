/* Stand-in for the device-transfer SDK's transfer record (outside code, obfuscated names kept). */
package com.lenovo.download;

import com.lenovo.media.permit.j;

public class h {
    public enum c {
        COLLECTION,
        ITEM
    }

    public enum d {
        RECEIVE,
        SEND
    }

    /** One item to transfer: its content type and path. */
    public static class b {
        private final j type;
        private final String path;

        public b(j type, String path) {
            this.type = type;
            this.path = path;
        }

        public j a() {
            return type;
        }

        /** Path of the item. */
        public String l() {
            return path;
        }
    }

    /** A folder (collection) record's content. */
    public static class e {
        private final String path;

        public e(String path) {
            this.path = path;
        }

        /** Path of the folder. */
        public String c() {
            return path;
        }
    }

    private final i peer;
    private final d direction;
    private final b item;
    private final long size;
    private final c kind;

    public h(i peer, d direction, b item, long size) {
        this(peer, direction, item, size, new java.io.File(item.l()).isDirectory() ? c.COLLECTION : c.ITEM);
    }

    public h(i peer, d direction, b item, long size, c kind) {
        this.peer = peer;
        this.direction = direction;
        this.item = item;
        this.size = size;
        this.kind = kind;
    }

    /** Peer id. */
    public String a() {
        return peer == null ? null : peer.a;
    }

    public d b() {
        return direction;
    }

    /** Peer name. */
    public String d() {
        return peer == null ? null : peer.g;
    }

    /** File name. */
    public String e() {
        return new java.io.File(item.l()).getName();
    }

    /** Peer address. */
    public String f() {
        return peer == null ? null : peer.b;
    }

    public b i() {
        return item;
    }

    public e j() {
        return new e(item.l());
    }

    /** Size in bytes. */
    public long k() {
        return size;
    }

    public c l() {
        return kind;
    }
}
