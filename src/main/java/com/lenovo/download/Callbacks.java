/*
 * Groups a filter and a listener, both taking an Info holder whose version is a string.
 */
package com.lenovo.download;

/**
 * 下载回调接口
 */
public interface Callbacks {

    interface Predicate {
        boolean test(Info info);
    }

    interface Listener {
        void onInfo(Info info);
    }

    class Info {
        public String path;
        public String url;
        public String hash;
        public String label;
        public String version;
    }
}
