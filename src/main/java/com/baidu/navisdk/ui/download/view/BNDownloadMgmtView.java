/*
 * Extends the list tab with an adapter whose row buttons act on BNOfflineDataManager by province
 * id. Each button then calls updateDataAndRefreshViews so the lists show the new state. Pause and
 * resume choose between the update path and the download path by mTaskStatus. selectDownloadItem
 * works only after onCreateContentView, because it uses the adapter created here.
 */
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.adapter.DownloadingListAdapter;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;

/**
 * The tab managing the downloads: pause, resume (of a download or an update) and delete per row.
 */
public class BNDownloadMgmtView extends BNDownloadListView {
	public BNDownloadMgmtView(Activity activity) {
		super(activity);
	}

	@Override
	protected BaseAdapter createAdapter() {
		return new DownloadingListAdapter(mActivity, new DownloadingListAdapter.ItemBtnListener() {
			@Override
			public void onDeleteBtnClicked(OfflineDataInfo item) {
				// The data is removed first, so the refresh that follows lists the province in its
				// new state.
				BNOfflineDataManager.getInstance().removeProvinceData(item.mProvinceId);
				BNDownloadUIDataManager.getInstance(mActivity).updateDataAndRefreshViews();
			}

			@Override
			public void onPauseBtnClicked(OfflineDataInfo item) {
				// Status 12 (updating) and 11 (waiting for update) are update tasks, so they pause
				// the update; every other status pauses the download.
				if (item.mTaskStatus == 12 || item.mTaskStatus == 11) {
					BNOfflineDataManager.getInstance().suspendUpdateProvinceData(item.mProvinceId);
				} else {
					BNOfflineDataManager.getInstance().suspendDownloadProvinceData(item.mProvinceId);
				}
				BNDownloadUIDataManager.getInstance(mActivity).updateDataAndRefreshViews();
			}

			@Override
			public void onResumeBtnClicked(OfflineDataInfo item) {
				// Status 13 (update paused) and 10 (new version) start or resume an update; every
				// other status starts or resumes the download.
				if (item.mTaskStatus == 13 || item.mTaskStatus == 10) {
					BNOfflineDataManager.getInstance().updateProvinceData(item.mProvinceId);
				} else {
					BNOfflineDataManager.getInstance().downloadProvinceData(item.mProvinceId);
				}
				BNDownloadUIDataManager.getInstance(mActivity).updateDataAndRefreshViews();
			}
		});
	}

	/** Shows the buttons of that item's row and scrolls to it. */
	public void selectDownloadItem(OfflineDataInfo item) {
		if (item == null || mAdapter == null) {
			return;
		}
		// mAdapter is the DownloadingListAdapter made in createAdapter.
		DownloadingListAdapter adapter = (DownloadingListAdapter) mAdapter;
		adapter.setCurrentSelectedItemId(item.mProvinceId);
		adapter.notifyDataSetChanged();
		// A negative position skips scrolling, as does a list view that has been destroyed.
		int pos = adapter.getDownloadingItemPosById(item.mProvinceId);
		if (pos >= 0 && mListView != null) {
			mListView.setSelection(pos);
		}
	}
}
