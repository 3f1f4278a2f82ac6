/*
 * Feeds the base DownloadListAdapter the manager's combined list of downloaded and undownloaded
 * items, which is kept sorted by province id.
 */
package com.baidu.navisdk.ui.download.adapter;

import android.app.Activity;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;

import java.util.ArrayList;

public class ProvinceListAdapter extends DownloadListAdapter {
	
	public static final String TAG = "ProvinceListAdp!#";
	
	public ProvinceListAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	protected ArrayList<OfflineDataInfo> getDownloadItems() {
		return BNDownloadUIDataManager.getInstance(mActivity).getDownloadItems();
	}
}
