/*
 * Serializable record that pairs a key with a string value and a count, stamped with the time it
 * was created.
 */
package com.baidu.navi.logic.cache;

import java.io.Serializable;
import java.util.Date;

/**
 * 用来记录缓存信息的类
 */

public class CacheEntry implements Serializable {

	public String key;    // 唯一判断标示
	public String value;  // 内容值
	public int count;
	public Date savedAt;  // 保存时间

	public CacheEntry() {
		savedAt = new Date();
	}
}
