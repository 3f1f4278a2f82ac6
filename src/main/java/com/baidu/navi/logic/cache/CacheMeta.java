/*
 * Serializable record of a data type, a start time, an end time and a path.
 */
package com.baidu.navi.logic.cache;

import java.io.Serializable;

/**
 *
 * 用来记录Cache信息的类
 *
 */
public class CacheMeta implements Serializable {

	public int type;             //记录数据的种类
	public long startTime;       //记录数据开始的时间
	public long endTime;         //记录数据结束的时间
	public String path;

	public CacheMeta() {}

	/**
	 * Copies all four fields from the given record; the path string is shared by reference, not
	 * duplicated.
	 */
	public CacheMeta(CacheMeta info) {
		type          = info.type;
		startTime     = info.startTime;
		endTime       = info.endTime;
		path          = info.path;
	}

}
