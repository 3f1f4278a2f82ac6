/*
 * Shows the shared downloading list from BNDownloadUIDataManager as rows in a list. The adapter
 * keeps no copy of that list and fetches it again on every call, so the count, the items and the
 * rows always follow the most recent rebuild. Each row shows the item's name, size, percent and
 * status text, with colours chosen by task status. Only the row whose province id equals the
 * selected id shows delete and pause/resume buttons. Those buttons pass the row's OfflineDataInfo
 * to the ItemBtnListener and record a statistics event.
 */
package com.baidu.navisdk.ui.download.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.model.BNDownloadUIDataManager;
import com.baidu.navisdk.ui.download.util.DownloadUtils;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.ArrayList;

public class DownloadingListAdapter extends BaseAdapter {
	
	public static final String TAG = "DownloadingListAdp!#";
	
	/**
	 * The callbacks receive the OfflineDataInfo read from the clicked button's tag. Only the
	 * delete callback is guarded against fast double clicks; pause and resume fire on every click.
	 */
	public interface ItemBtnListener {
		void onDeleteBtnClicked(OfflineDataInfo mapItem);
		void onPauseBtnClicked(OfflineDataInfo mapItem);
		void onResumeBtnClicked(OfflineDataInfo mapItem);
	}
	
	private ItemBtnListener mItemBtnListener;
	
	private Activity mActivity;
	
	public DownloadingListAdapter(Activity activity, ItemBtnListener itemBtnListener) {
		mItemBtnListener = itemBtnListener;
		mActivity = activity;
	}
	
	/**
	 * Province id of the row that shows the button bar. The initial -1 shows the bar on no row
	 * unless some item has province id -1.
	 */
	private int mCurrentSelectedItemId = -1;
	
	/**
	 * Returns the manager's live list, which updateAllDownloadData clears and refills in place, so
	 * the adapter sees each rebuild without being handed a new list.
	 */
	private ArrayList<OfflineDataInfo> getDownloadingItems() {
		return BNDownloadUIDataManager.getInstance(mActivity).getDownloadingItems();
	}
	
	/**
	 * Returns null instead of throwing when the list is missing or the position is out of range.
	 * For example, pos 5 with 3 items gives null.
	 */
	public OfflineDataInfo getDownloadingItemByPos(int pos) {
    	OfflineDataInfo item = null;
    	ArrayList<OfflineDataInfo> downloadingItems = getDownloadingItems();
    	if (downloadingItems != null && pos < downloadingItems.size() && pos >= 0) {
    		item = downloadingItems.get(pos);
    	}
    	return item;
    }
	
	/**
	 * Scans linearly and returns the first position whose province id matches, or -1 when no item
	 * matches.
	 */
	public int getDownloadingItemPosById(int provinceId) {
		ArrayList<OfflineDataInfo> downloadingItems = getDownloadingItems();
		if (downloadingItems != null) {
			for (int i = 0; i < downloadingItems.size(); i++) {
				OfflineDataInfo item = downloadingItems.get(i);
				if (item != null && item.mProvinceId == provinceId) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		int count = 0;
		ArrayList<OfflineDataInfo> downloadingItems = getDownloadingItems();
		if (downloadingItems != null) {
			count = downloadingItems.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		ArrayList<OfflineDataInfo> downloadingItems = getDownloadingItems();
		// The position goes straight to get without a bounds check, so it must lie within
		// getCount; the list view supplies such positions.
		return downloadingItems != null ? downloadingItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * Only stores the id. The button bar moves on the next getView pass, so the caller has to
	 * trigger a redraw.
	 */
	public void setCurrentSelectedItemId(int provinceId) {
		mCurrentSelectedItemId = provinceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ViewHolder holder ;
		OfflineDataInfo model = (OfflineDataInfo) getItem(position);
		// A new row is inflated only when there is no recycled view. Its child views are looked up
		// once and cached in a ViewHolder stored as the view's tag.
		if (convertView == null) {
			v = JarUtils.inflate(mActivity, R.layout.nsdk_layout_downloading_list_item, null);
	    	holder = new ViewHolder();
	    	holder.mNameTV = (TextView) v.findViewById(R.id.download_name);
	    	holder.mStatusTV = (TextView) v.findViewById(R.id.download_status);
	    	holder.mSizeTV = (TextView) v.findViewById(R.id.download_size);
	    	holder.mProgressTV = (TextView) v.findViewById(R.id.download_progress);
	    	holder.mProgressBar = (ProgressBar) v.findViewById(R.id.progress_bar_downloading);
	    	holder.mBtnLayout = v.findViewById(R.id.item_btn_layout);
	    	holder.mBtnDelete = (Button) v.findViewById(R.id.download_delete_btn);
	    	holder.mBtnPause = (Button) v.findViewById(R.id.download_pause_btn);
	    	v.setTag(holder);
		} else {
			v = convertView;
			holder = (ViewHolder) v.getTag();
		}
		// If the model is null, a recycled row keeps whatever it showed before.
		if (model != null) {
			// Builds the percent text, for example 42 becomes "42%". Some status cases overwrite
			// it below.
			String strProgress = String.format("%1$d%%", getProgress(model));
			holder.mProgressBar.setVisibility(View.VISIBLE);
			holder.mNameTV.setText(model.mName);
	    	holder.mSizeTV.setText("(" + model.mStrSize + ")");
	    	holder.mProgressTV.setText(strProgress);
	    	
	    	// Decides whether the second button reads suspend (true) or resume (false). The
	    	// default of false also applies to unknown statuses.
	    	boolean isStartBtnEnabled = false;
	    	int statusColorResId = R.color.nsdk_color_download_normal;
	    	switch (model.mTaskStatus) {
			// Statuses 3 and 2 feed mProgress to the bar directly, 11 and 12 feed mUpProgress, and
			// the rest use getProgress. Statuses 3 and 11 also blank the percent text.
			case 3:
				holder.mProgressBar.setProgress(model.mProgress);
				holder.mProgressTV.setText("");
				setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_waiting);
				statusColorResId = R.color.nsdk_color_downloading;
				isStartBtnEnabled = true;
				break;
			case 4:
			case 13:
				holder.mProgressBar.setProgress(getProgress(model));
				setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_paused);
				statusColorResId = R.color.nsdk_color_download_suspend;
				isStartBtnEnabled = false;
				break;
			case 6:
				holder.mProgressBar.setProgress(getProgress(model));
				setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_net_error);
				statusColorResId = R.color.nsdk_color_download_error;
				isStartBtnEnabled = false;
				break;
			case 8:
				holder.mProgressBar.setProgress(getProgress(model));
				setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_wifi_error);
				statusColorResId = R.color.nsdk_color_download_error;
				isStartBtnEnabled = false;
				break;
			case 9:
				holder.mProgressBar.setProgress(getProgress(model));
				setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_sdcard_error);
				statusColorResId = R.color.nsdk_color_download_error;
				isStartBtnEnabled = false;
				break;
			case 2:
				holder.mProgressBar.setProgress(model.mProgress);
				setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_downloading);
				statusColorResId = R.color.nsdk_color_downloading;
				isStartBtnEnabled = true;
				break;
			case 11:
				holder.mProgressBar.setProgress(model.mUpProgress);
				holder.mProgressTV.setText("");
				setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_waiting_update);
				statusColorResId = R.color.nsdk_color_downloading;
				isStartBtnEnabled = true;
				break;
			case 12:
				holder.mProgressBar.setProgress(model.mUpProgress);
				setTextView(holder.mStatusTV, R.string.nsdk_string_dl_state_updating);
				statusColorResId = R.color.nsdk_color_downloading;
				isStartBtnEnabled = true;
				break;
			// For an unknown status the bar keeps its recycled progress, the texts get the normal
			// colour and the button offers resume.
			default:
				LogUtil.e(TAG, "unknown status: " + DownloadUtils.item2Str(model));
				break;
	    	}
	    	// The colours are set on every bind so that a recycled row never keeps the previous
	    	// item's colour.
	    	holder.mStatusTV.setTextColor(JarUtils.getResources().getColor(statusColorResId));
	    	holder.mProgressTV.setTextColor(JarUtils.getResources().getColor(statusColorResId));
	    	holder.mNameTV.setTextColor(JarUtils.getResources().getColor(R.color.nsdk_color_download_normal));
	    	holder.mSizeTV.setTextColor(JarUtils.getResources().getColor(R.color.nsdk_color_download_normal));
	    	
	    	if (mCurrentSelectedItemId == model.mProvinceId) {
	    		holder.mBtnLayout.setVisibility(View.VISIBLE);

	    		// The model goes into the tag, and the listener reads it back at click time.
	    		// Combined with setting a fresh listener on each bind, this means a recycled
	    		// button always acts on the item it currently shows.
	    		holder.mBtnDelete.setTag(model);
	    		holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						OfflineDataInfo model = (OfflineDataInfo) view.getTag();
						if (!ForbidDaulClickUtils.isFastDoubleClick() && model != null) {
			    			if (mItemBtnListener != null) {
			    				mItemBtnListener.onDeleteBtnClicked(model);
			    			}
			    			// The event id is passed as both arguments of onEvent.
			    			BNStatisticsManager.onEvent(mActivity, "00115", "00115");
			    		}
					}
				});
		    	
	    		holder.mBtnPause.setTag(model);
	    		// Clicking suspend calls onPauseBtnClicked and clicking resume calls
	    		// onResumeBtnClicked, each with its own statistics event id.
	    		if (isStartBtnEnabled) {
	    			holder.mBtnPause.setText(JarUtils.getResources().getString(R.string.nsdk_string_od_suspend_download));
		    		holder.mBtnPause.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							OfflineDataInfo model = (OfflineDataInfo) view.getTag();
				    		if (mItemBtnListener != null) {
				    			mItemBtnListener.onPauseBtnClicked(model);
				    		}
				    		BNStatisticsManager.onEvent(mActivity, "00116", "00116");
						}
					});
	    		} else {
	    			holder.mBtnPause.setText(JarUtils.getResources().getString(R.string.nsdk_string_od_resume_download));
	    			holder.mBtnPause.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							OfflineDataInfo model = (OfflineDataInfo) view.getTag();
				    		if (mItemBtnListener != null) {
				    			mItemBtnListener.onResumeBtnClicked(model);
				    		}
				    		BNStatisticsManager.onEvent(mActivity, "00114", "00114");
						}
					});
	    		}
		    } else {
		    	// Hiding the bar is needed because a recycled row may have been the selected one.
		    	holder.mBtnLayout.setVisibility(View.GONE);
		    }
		}
    	return v;
	}
	
	/**
	 * Uses mUpProgress when mIsNewVer is set, otherwise mProgress, and 0 for a null model. For
	 * example, with mIsNewVer true, mUpProgress 30 and mProgress 100, the result is 30.
	 */
	private int getProgress(OfflineDataInfo model) {
		return model != null ? 
				(model.mIsNewVer ? model.mUpProgress : model.mProgress) : 0;
	}
	
	/**
	 * Caches one row's child views so a recycled row skips findViewById.
	 */
	private static class ViewHolder {	    
	    TextView mNameTV;
	    TextView mStatusTV;
	    TextView mSizeTV;
	    TextView mProgressTV;
	    ProgressBar mProgressBar;
	    View mBtnLayout;
	    Button mBtnDelete;
	    Button mBtnPause;
    }

	/**
	 * Strings are resolved through JarUtils.getResources rather than the activity's resources.
	 */
	private void setTextView(TextView textView, int strResId) {
		textView.setText(getString(strResId));
	}
	
	private String getString(int strResId) {
		return JarUtils.getResources().getString(strResId);
	}
}
