package com.baidu.navi.pluginframework.utils.cache;

/**
 * Stores cache entries by Cacheable key.
 */
public interface CacheManager {

    /**
     * @param extra reserved, callers pass null
     */
    void put(Cacheable key, RspData msg, Object extra);

    /**
     * @return null when nothing is stored under the key
     */
    CacheResult get(Cacheable key);

    class CacheResult {
        public RspData msg;
    }
}
