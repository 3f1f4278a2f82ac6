/*
 * Builds a list tab and forwards row taps to a callback. onCreateContentView must run first;
 * before it runs and after onDestroyView, the list and adapter are null and updateList does
 * nothing. createAdapter is the hook a subclass overrides to supply its own rows. The listeners
 * read mCallback at tap time, so the callback can be set before or after the view is created.
 */
package com.baidu.navisdk.ui.download.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.adapter.ProvinceListAdapter;

/**
 * The tab listing every province's offline data; taps on a row go to the item click callback.
 */
public class BNDownloadListView {
	public interface OnListItemClickCallback {
		void onListItemClick(OfflineDataInfo itemData);

		void onListItemLongClick(OfflineDataInfo itemData);
	}

	protected final Activity mActivity;
	protected ListView mListView;
	protected BaseAdapter mAdapter;
	protected Bundle mShowBundle;
	protected boolean mIsShowing;
	private OnListItemClickCallback mCallback;

	public BNDownloadListView(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The default tab shows ProvinceListAdapter's rows.
	 */
	protected BaseAdapter createAdapter() {
		return new ProvinceListAdapter(mActivity);
	}

	public void onCreateContentView() {
		mListView = new ListView(mActivity);
		mAdapter = createAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mCallback != null) {
					// The tapped row's item is fetched from the adapter by its position.
					mCallback.onListItemClick((OfflineDataInfo) mAdapter.getItem(position));
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mCallback != null) {
					mCallback.onListItemLongClick((OfflineDataInfo) mAdapter.getItem(position));
				}
				// Returning true consumes the long press, so it is consumed only when a callback
				// exists to handle it.
				return mCallback != null;
			}
		});
	}

	public View getView() {
		return mListView;
	}

	public void setOnListItemClickCallback(OnListItemClickCallback callback) {
		mCallback = callback;
	}

	public void setShowBundle(Bundle showBundle) {
		mShowBundle = showBundle;
	}

	public void setShowing(boolean isShowing) {
		mIsShowing = isShowing;
	}

	public void updateList() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Orientation and style changes only redraw the rows.
	 */
	public void onUpdateOrientation(int orientation) {
		updateList();
	}

	public void onUpdateStyle(boolean isDayStyle) {
		updateList();
	}

	public void onDestroyView() {
		// After this call, getView returns null until onCreateContentView runs again.
		mListView = null;
		mAdapter = null;
	}
}
