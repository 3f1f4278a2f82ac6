/*
 * Holds one plugin's metadata and its download and run state, parsed from a JSON entry by valueOf
 * or copied from another instance. mState takes a K_STATE_* value and mChildState marks a download
 * as normal or paused; the list adapter reads both to choose sections and badges. mType is a bit
 * set tested by the getIs* and is* helpers. Identity is the plugin id: equals and hashCode use mID
 * alone, and the cache key combines the name with it.
 */
package com.baidu.navi.pluginframework.base;

import com.baidu.navi.data.StringCodec;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.utils.cache.Cacheable;
import com.baidu.navi.pluginframework.utils.cache.RspData;
import com.baidu.navisdk.util.common.LogUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * plugin model
 */
public class PluginContext implements Cacheable, IPluginAccessible, Serializable {

    private static final long serialVersionUID = 1L;

    public static final int K_STATE_RUNNING = 0;
    public static final int K_STATE_DOWNLOADED = 1;
    public static final int K_STATE_DOWNLOADING = 2;
    public static final int K_STATE_GETLIST = 3;
    public static final int K_STATE_SEARCHLIST = 4;
    public static final int K_STATE_BROKEN = 5;
    public static final int K_STATE_NORMAL = 6;
    public static final int K_STATE_UPDATE = 7; //版本升级

    /**
     * Flags combined in mType and tested with &; for example mType 0x06 means auto-run and
     * needs-install.
     */
    public static final int K_NEED_LOGIN_FLAG = 0x01;
    public static final int K_AUTO_RUN_FLAG = 0x02;
    public static final int K_NEED_INSTALL_FLAG = 0x04;
    public static final int K_IS_MANUFACTURER_PLUGIN_FLAG = 0x08;
    /** the plugin is a html5 plugin, use d2d_ui to show plugin data */
    public static final int K_IS_H5_PLUGIN_FLAG = 0x10;

    /**
     * Integer.MIN_VALUE sets only the sign bit, so none of the flag helpers report true for a
     * debug context; Plugin.loadPlugin skips the MD5 check for this type.
     */
    public static final int K_DEBUG_MODE_FLAG = Integer.MIN_VALUE;

    // sub state for download , install
    public static final int K_CHILD_STATE_NORMAL = 0;// 正常下载、安装的状态
    public static final int K_CHILD_STATE_PAUSE = 1; // 暂停下载、安装的状态

    public int mID;
    public String mName;
    public String mChannel;
    public int mSize;
    public String mVersion;
    public int mVersionCode;
    public String mSummary;
    public String mDetails = null;
    public String mDownloadUrl;
    public String mIconUrl;
    public String mMD5;

    // 插件修改的标志位
    public int mType;

    // plugin init state for locate plugin
    public int mState = K_STATE_GETLIST;

    public String mMainClass;
    public String mExtra;
    public String mVendor;// 厂商标识
    // 用于描述下载、安装的状态
    public int mChildState = K_CHILD_STATE_NORMAL;
    // 更新是否必须更新
    public boolean mMustUpgrade = false;

    public PluginContext() {
    }

    /**
     * Copies the descriptive fields only; mState, mChildState and mMustUpgrade start at their
     * defaults, K_STATE_GETLIST, K_CHILD_STATE_NORMAL and false.
     */
    public PluginContext(PluginContext context) {
        this.mID = context.mID;
        this.mName = context.mName;
        this.mChannel = context.mChannel;
        this.mSize = context.mSize;
        this.mVersion = context.mVersion;
        this.mVersionCode = context.mVersionCode;
        this.mSummary = context.mSummary;
        this.mDetails = context.mDetails;
        this.mDownloadUrl = context.mDownloadUrl;
        this.mIconUrl = context.mIconUrl;
        this.mMD5 = context.mMD5;
        this.mType = context.mType;
        this.mMainClass = context.mMainClass;
        this.mExtra = context.mExtra;
        this.mVendor = context.mVendor;
    }

    /**
     * With debug false every field keeps its default.
     */
    public PluginContext(boolean debug, String name) {

        // debug mode
        if (debug) {
            this.mID = 9999;
            this.mName = name;
            this.mChannel = "baidu";
            this.mSize = 9999;
            this.mVersion = "1.0";
            this.mType = K_DEBUG_MODE_FLAG; // debug模式下，运行状态进而处理
        }
    }

    /**
     * Null json gives null, and any required key that is missing or of the wrong type throws
     * JSONException, which also gives null, so callers get a fully filled object or nothing; only
     * detail and upgrade_must are optional.
     */
    public static PluginContext valueOf(JSONObject json) {
        PluginContext context = null;

        do {
            if (json == null) {
                break;
            }

            context = new PluginContext();

            int isH5 = 0;
            try {
                context.mID = json.getInt("plugin_id");
                context.mName = json.getString("plugin_name");
                // mChannel and mVendor are both read from the vendor key.
                context.mChannel = json.getString("vendor");
                context.mSize = json.getInt("pkg_size");
                context.mVersion = json.getString("version_name");
                context.mVersionCode = json.getInt("version_code");
                context.mSummary = json.getString("summary");
                context.mDownloadUrl = StringCodec.decode(json.getString("pkg_url"));
                context.mIconUrl = StringCodec.decode(json.getString("icon_url"));
                context.mMD5 = json.getString("pkg_md5");
                context.mType = json.getInt("type");
                context.mMainClass = json.getString("mainclass");
                context.mDetails = json.optString("detail", null); // 可为null
                // Only the value 1 sets mMustUpgrade; an absent key counts as 0.
                context.mMustUpgrade = json.optInt("upgrade_must", 0) == 1;

                // 厂商标识
                context.mVendor = json.getString("vendor");

                // 根据是否为h5插件，设置mType
                isH5 = json.getInt("is_html5");
                // Replaces mType instead of adding the flag, so type 0x03 with is_html5 equal to 1
                // becomes 0x10 and loses auto-run and need-login.
                if (isH5 == 1) {
                    context.mType = K_IS_H5_PLUGIN_FLAG; // 认为该type为该h5
                }
                // 从json中解析details之后，处理转码
                if (context.mDetails != null) {
                    context.mDetails = StringCodec.decode(context.mDetails);
                }
            } catch (JSONException excp) {
                LogUtil.e("plugin", excp.getMessage());
                context = null;
            }
        } while (false);

        return context;
    }

    public boolean getIsAutoRun() {
        return (mType & K_AUTO_RUN_FLAG) != 0;
    }

    public boolean getIsNeedLogin() {
        return (mType & K_NEED_LOGIN_FLAG) != 0;
    }

    public boolean getIsNeedInstall() {
        return (mType & K_NEED_INSTALL_FLAG) != 0;
    }

    public boolean isManufacturerPlugin() {
        return (mType & K_IS_MANUFACTURER_PLUGIN_FLAG) != 0;
    }

    public boolean isH5Plugin() {
        return (mType & K_IS_H5_PLUGIN_FLAG) != 0;
    }

    @Override
    public String getCacheKey() {
        // For name "nav" and id 3 the key is "nav3".
        return mName + mID;
    }

    @Override
    public Serializable serializeCache(RspData msg) {
        // msg.data must be a PluginContext, otherwise the cast throws ClassCastException.
        return (PluginContext) msg.data;
    }

    @Override
    public RspData deserializeCache(Serializable cache) {
        RspData msg = new RspData();
        msg.data = cache;
        return msg;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only mID, so equal contexts hash alike.
        return mID;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;

        do {
            if (o == null) {
                break;
            }

            if (!(o instanceof PluginContext)) {
                break;
            }

            PluginContext comparedContext = (PluginContext) o;
            ret = this.mID == comparedContext.mID;
        } while (false);

        return ret;
    }
}
