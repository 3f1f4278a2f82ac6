/*
 * Plain mutable record of an app's descriptive, version and download fields, all public except a
 * broken flag reached only through its setter and getter.
 */
package com.lenovo.download;

/**
 * 应用信息类
 */
public class AppInfo {
    public String appId;
    public String name;
    public int iconRes;
    public String label;
    public String packageName;
    public boolean hidden;
    public String description;
    public int priority;
    public boolean running;
    public boolean selected;
    public String url;
    public int version;
    public int minVersion;
    public String type;
    public int sortOrder;
    public int progress;
    public String path;
    public String hash;
    public String md5;
    public String source;
    public Attribute attribute;
    public String category;
    public long updateTime;
    /**
     * Starts false, so an entry counts as not broken until setBroken(true) is called.
     */
    private boolean broken = false;

    public void setBroken(boolean broken) {
        this.broken = broken;
    }

    public boolean isBroken() {
        return broken;
    }

    @Override
    public String toString() {
        // Url, path, hashes and the other fields are left out, so entries differing only there
        // print the same text.
        return "[ name = " + name +
                ", id = " + appId +
                ", icon = " + iconRes +
                ", ver = " + version +
                "]";
    }

    /**
     * Pairs a key with a required flag, which default to null and false.
     */
    public static class Attribute {
        public String key;
        public boolean required;
    }
}
