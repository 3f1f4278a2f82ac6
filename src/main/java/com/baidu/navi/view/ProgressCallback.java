package com.baidu.navi.view;

/**
 * 
 * 这是个进度回调方法，用于进度的更新显示。
 *
 */

public interface ProgressCallback {
	
    /**
     * 进度回调
     * @param progress 进度
     */
	public void onProgress(int progress);

	/**
	 * Reports progress as current out of total.
	 */
	public void onProgress(int total, int current);
	
}
