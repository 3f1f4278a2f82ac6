package com.baidu.nplatform.comjni.map.favorite;

import android.os.Bundle;

/**
 * 收藏接口
 * 
 */
public class FavoriteManager {
	/**
	 * Stays 0 until create() runs, so any call made before create() passes 0 to the native side.
	 */
	private int handle = 0;
	private JNIFavorite jniFavorite = null;

	public FavoriteManager() {
		jniFavorite = new JNIFavorite();
	}

	/**
	 * 初始化 创建
	 */
	public int create() {
		// A second call replaces the stored handle; from then on, every method uses only the
		// newest one.
		handle = jniFavorite.Create();
		return handle;
	}

	/**
	 * 加载
	 * 
	 * @param strRoot
	 *            存放目录
	 * @param strServerName
	 *            服务名称
	 * @param strInvalidStrategy
	 *            失效策略
	 * @param nMaxCacheKeyNum
	 *            最大缓存键个数
	 * @param nMaxFilesKeyNum
	 *            最大文件键个数
	 * @param nMaxFilesLength
	 *            最大文件长度
	 */
	public boolean load(String strRoot, String strServerName,
			String strInvalidStrategy, int nMaxCacheKeyNum, int nMaxFilesKeyNum, int nMaxFilesLength) {
		// Must follow create(), because it loads into whatever handle is stored at that point.
		return jniFavorite.Load(handle, strRoot, strServerName,
				strInvalidStrategy, nMaxCacheKeyNum, nMaxFilesKeyNum, nMaxFilesLength);
	}

	/**
	 * 设置类型
	 * @param type	收藏类型		
	 */
	public boolean setType(int type) {
		return jniFavorite.SetType(handle, type);
	}
	/**
	 * 添加
	 * 
	 * @param strKey
	 *            键值
	 * @param strValue
	 *            默认数据.Json
	 * @return
	 */
	public boolean add(String strKey, String strValue) {
		return jniFavorite.Add(handle, strKey, strValue);
	}

	/**
	 * 更新
	 * 
	 * @param strKey
	 *            键值
	 * @param strValue
	 *            数据.Json
	 * @return
	 */
	public boolean update(String strKey, String strValue) {
		return jniFavorite.Update(handle, strKey, strValue);
	}

	/**
	 * 删除
	 * 
	 * @param strKey
	 *            键值
	 * @return
	 */
	public boolean remove(String strKey) {
		return jniFavorite.Remove(handle, strKey);
	}

	/**
	 * 获取数据
	 * 
	 * @param strKey
	 *            键值
	 * @return 数据.Json
	 */
	public String getValue(String strKey) {
		return jniFavorite.GetValue(handle, strKey);
	}

	/**
	 * 获取所有数据，结果写入bundle
	 * 
	 * @param bundle
	 *            输出数据
	 * @return
	 */
	public int getAll(Bundle bundle) {
		// The results are written into the caller's bundle; the int return value is whatever the
		// native call gives back.
		return jniFavorite.GetAll(handle, bundle);
	}

	/**
	 * 是否存在
	 * 
	 * @param strKey
	 *          键值
	 * @return
	 */
	public boolean isExist(String strKey) {
		return jniFavorite.IsExist(handle, strKey);
	}

	/**
	 * 保存
	 */
	public boolean saveCache() {
		return jniFavorite.SaveCache(handle);
	}
}
