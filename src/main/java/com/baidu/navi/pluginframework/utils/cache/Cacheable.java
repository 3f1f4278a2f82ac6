package com.baidu.navi.pluginframework.utils.cache;

import java.io.Serializable;

/**
 * A key of the plugin cache: names the entry and converts its data to and from the stored form.
 */
public interface Cacheable {
    String getCacheKey();

    Serializable serializeCache(RspData msg);

    RspData deserializeCache(Serializable data);
}
