/*
 * Shows the in-car recording settings as a vertical pull-to-refresh list in portrait or a
 * horizontal list otherwise, and lets the user pick the maximum length of one recording and the
 * maximum storage, or toggle recycling, with each choice kept through PreferenceHelper.
 * onCreateContentView inflates the views, picks the list for the current orientation and builds
 * the dialog labels; orientation and style updates rebuild the list binding. Tapping a list row
 * opens a single-choice dialog whose rows are rebuilt on each tap to move the check mark, and the
 * confirm button writes the picked value and refreshes both row adapters. The picked value lives
 * in selectedOnce or selectedStorage between the tap and the confirm.
 */
package com.baidu.navi.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.navi.adapter.RecordHorizontalAdapter;
import com.baidu.navi.adapter.RecordVerticalAdapter;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.playback.model.PlaybackConstants;
import com.baidu.navi.playback.util.FileUtils;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.HorizontalListView;
import com.baidu.navi.view.ListViewDialog;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navi.view.pulltorefresh.PullToRefreshListView;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarDrvSettingFragment extends ContentFragment {

    private ViewGroup rootView = null;
    private HorizontalListView horizontalListView = null;
    private PullToRefreshListView verticalListView = null;
    private RecordHorizontalAdapter horizontalAdapter = null;
    private RecordVerticalAdapter verticalAdapter = null;
    private ListView listView = null;
    private CommonTitleBar titleBar = null;
    /**
     * Last applied orientation, reused by onUpdateStyle so a day/night change rebinds the same
     * list.
     */
    private int orientation = 0;

    // record once
    private ListViewDialog recordOnceDialog;
    /**
     * Row data for the length dialog; cleared and refilled in place so onceAdapter, which holds
     * this same list, sees each change after notifyDataSetChanged.
     */
    private List<Map<String, Object>> onceItems = new ArrayList<Map<String, Object>>();
    private SimpleAdapter onceAdapter = null;
    /**
     * One label per entry of PlaybackConstants.speedSteps, in the same order, so a dialog position
     * maps straight to a speedSteps index.
     */
    private String[] onceLabels = null;
    private int selectedOnce = 0; // minutes; 0 means nothing selected

    // record storage
    private ListViewDialog recordStorageDialog;
    /**
     * Row data for the storage dialog, shared with storageAdapter in the same way as onceItems.
     */
    private List<Map<String, Object>> storageItems = new ArrayList<Map<String, Object>>();
    private SimpleAdapter storageAdapter = null;
    /**
     * One formatted size per bufferSizes entry plus a final read-only row with the SD card free
     * space.
     */
    private String[] storageLabels = null;
    private int selectedStorage = 0; // MB; 0 means nothing selected

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // The orientation is read before the views exist so applyOrientation can show the matching
        // list on first display.
        orientation = getResources().getConfiguration().orientation;
        // The rootView argument is not used for inflation; initContentView assigns the field
        // itself, which the return below relies on.
        initContentView(rootView, inflater);
        applyOrientation(orientation);
        // Labels must exist before either dialog opens, because fillOnceItems and fillStorageItems
        // loop over them.
        initLabels();
        return rootView;
    }

    @Override
    protected void onInitView() {}

    @Override
    protected void onUpdateOrientation(int orientation) {
        applyOrientation(orientation);
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        applyOrientation(orientation);
    }

    private void initContentView(ViewGroup view, LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_car_drv_setting,
                null);
        verticalListView = (PullToRefreshListView) rootView
                .findViewById(R.id.vertical_list_view);
        listView = (ListView) verticalListView.getRefreshableView();
        horizontalListView = (HorizontalListView) rootView
                .findViewById(R.id.horiontal_list_view);

        // title bar
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow in the title bar leaves this screen through the fragment manager
                // with no result bundle.
                mNaviFragmentManager.goBack((Bundle) null);
            }
        });
    }

    private void applyOrientation(int orientation) {
        // Without an activity no adapter can be built, so nothing is shown or bound; a later
        // orientation or style update runs this setup again.
        if (mActivity == null) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Adapters are created once and reused, so rotating back and forth only swaps which
            // list is visible.
            if (verticalAdapter == null) {
                verticalAdapter = new RecordVerticalAdapter(mActivity);
            }
            verticalListView.setVisibility(View.VISIBLE);
            horizontalListView.setVisibility(View.GONE);
            verticalListView.setAdapter(verticalAdapter);
        } else {
            if (horizontalAdapter == null) {
                horizontalAdapter = new RecordHorizontalAdapter(mActivity);
            }
            horizontalListView.setVisibility(View.VISIBLE);
            verticalListView.setVisibility(View.GONE);
            horizontalListView.setAdapter(horizontalAdapter);
        }
        // The field is updated only when this runs past the activity check, so onUpdateStyle
        // reapplies the last orientation that was actually shown.
        this.orientation = orientation;
        // Both adapters are refreshed, not only the visible one, so a list built earlier shows
        // current preference values when it comes back.
        if(horizontalAdapter != null){
            horizontalAdapter.notifyDataSetChanged();
        }
        if(verticalAdapter != null){
            verticalAdapter.notifyDataSetChanged();
        }
        bindItemClickListeners();
    }

    /**
     * Listeners are rebound on every orientation change; the vertical list dispatches on the row
     * id, the horizontal one on the position.
     */
    private void bindItemClickListeners() {
        if (verticalListView != null) {
            verticalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    if (id == 0) { // record max length
                        showRecordOnceDialog();
                    } else if (id == 1) { // record max storage
                        showRecordStorageDialog();
                    }
                }
            });
        }
        if (horizontalListView != null) {
            horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                        int position, long id) {
                    // Each handled branch returns; taps on positions past 2 do nothing.
                    if (position == 0) { // record once max length
                        showRecordOnceDialog();
                        return;
                    } else if (position == 1) { // record max storage
                        showRecordStorageDialog();
                        return;
                    } else if (position == 2) { // toggle recycle record
                        // Recycling defaults to on when the preference has never been written, and
                        // the stored value is flipped on each tap.
                        boolean isRecycle = PreferenceHelper.getInstance(mActivity).getBoolean("CAR_DRV_RECYCLE_RECORD", true);
                        PreferenceHelper.getInstance(mActivity).putBoolean("CAR_DRV_RECYCLE_RECORD", !isRecycle);
                        
                        // The event is logged only when isRecycle was true, that is when this tap
                        // turns recycling off.
                        if(isRecycle){
                            StatHelper.logEvent(mActivity, "10353", "10353");
                        }
                        
                        // Only the horizontal adapter is refreshed here because this toggle is
                        // reached only from the horizontal list.
                        if (horizontalAdapter != null) {
                            horizontalAdapter.notifyDataSetChanged();
                        }

                        return;
                    }
                }
            });
        }
    }

    private void initLabels() {
        int i;
        // once
        onceLabels = new String[PlaybackConstants.speedSteps.length];
        // Each label is the step number followed by the minutes suffix, e.g. a step of 3 gives
        // "3分钟", the same text fillOnceItems builds to find the checked row.
        for (i = 0; i < PlaybackConstants.speedSteps.length; i++) {
            onceLabels[i] = PlaybackConstants.speedSteps[i] + "分钟";
        }

        // storage
        storageLabels = new String[PlaybackConstants.bufferSizes.length + 1];
        for (i = 0; i < PlaybackConstants.bufferSizes.length; i++) {
            // bufferSizes are megabytes; multiplying by 1024L twice gives bytes in long
            // arithmetic, e.g. 200 becomes 209715200, before formatting.
            storageLabels[i] = FileUtils
                    .formatFileSize(PlaybackConstants.bufferSizes[i] * 1024L * 1024L);
        }
        // sd card 剩余空间
        storageLabels[PlaybackConstants.bufferSizes.length] = "SD卡剩余"
                + FileUtils.formatFileSize(FileUtils.getSdcardFreeSize());
    }

    private void showRecordOnceDialog() {
        // The stored length, or 1 if unset, decides which row starts checked.
        int onceLength = PreferenceHelper.getInstance(mActivity).getInt("CAR_DRV_RECORD_ONCE_MAX_LENGTH", 1);
        // Clearing the pick means confirming without tapping a row leaves the preference
        // unchanged.
        selectedOnce = 0;
        fillOnceItems(onceLength);
        onceAdapter = new SimpleAdapter(mContext, onceItems,
                R.layout.tv_iv_list_item, new String[] { "KEY_ITEM_TEXT",
                        "KEY_ITEM_IMAGE" }, new int[] { R.id.text_view,
                        R.id.image_view });
        recordOnceDialog = new ListViewDialog(mActivity)
                .setListAdapter(onceAdapter)
                .withTitleTextRes(R.string.car_drv_record_once_max_length)
                .withFirstBtnTextRes(R.string.alert_confirm)
                .withFirstBtnListener(new NaviDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {
                        // Only a row tapped in this dialog sets selectedOnce above zero, so the
                        // write and the close happen only after a choice.
                        if (selectedOnce > 0) {
                            PreferenceHelper
                                    .getInstance(mActivity)
                                    .putInt("CAR_DRV_RECORD_ONCE_MAX_LENGTH",
                                            selectedOnce);
                            if (horizontalAdapter != null) {
                                horizontalAdapter.notifyDataSetChanged();
                            }
                            if (verticalAdapter != null) {
                                verticalAdapter.notifyDataSetChanged();
                            }
                            // The pick is cleared and the dialog dropped so the next open starts
                            // from the stored preference.
                            selectedOnce = 0;
                            if (recordOnceDialog != null && recordOnceDialog.isShowing()) {
                                recordOnceDialog.cancel();
                                recordOnceDialog = null;
                            }
                        }
                    }
                })
        		.withSecondBtnTextRes(R.string.alert_cancel)
        		.withSecondBtnListener(new NaviDialog.OnDialogButtonClickListener() {
					
					@Override
					public void onClick() {
					 
					}
				})
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The bounds check keeps the index inside speedSteps before it is read.
                        if (position >= 0
                                && position < PlaybackConstants.speedSteps.length) {
                            selectedOnce = PlaybackConstants.speedSteps[position];
                            
                            // Usage events are logged only for the first two steps.
                            if(position == 0){
                                StatHelper.logEvent(mActivity, "10351", "10351");
                            }else if(position == 1){
                                StatHelper.logEvent(mActivity, "10352", "10352");
                            }
                            
                            // Rebuilding the rows with the picked value moves the check mark to
                            // the tapped row; the stored preference is not touched until confirm.
                            fillOnceItems(selectedOnce);
                            onceAdapter.notifyDataSetChanged();
                        }
                    }
                });
        // A dialog built just above is not yet showing, so this shows it.
        if (recordOnceDialog != null && !recordOnceDialog.isShowing()) {
            recordOnceDialog.show();
        }
    }

    private void fillOnceItems(int value) {
        onceItems.clear();
        // Rows are matched by text, not index: the value gets the same suffix as the labels, so a
        // stored value with no matching step leaves every row unchecked.
        String text = value + "分钟";
        for (int i = 0; i < onceLabels.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("KEY_ITEM_TEXT", onceLabels[i]);
            if (text.contentEquals(onceLabels[i])) {
                item.put("KEY_ITEM_IMAGE",
                        R.drawable.bnav_user_center_check_box_checked);
            } else {
                item.put("KEY_ITEM_IMAGE",
                        R.drawable.bnav_user_center_check_box_unchecked);
            }
            onceItems.add(item);
        }
    }

    private void showRecordStorageDialog() {
        // The stored limit in megabytes, or 200 if unset, decides which row starts checked.
        int maxStorage = PreferenceHelper.getInstance(mActivity).getInt("CAR_DRV_RECORD_MAX_STORAGE",
                200);
        // Cleared so confirming without a tap saves nothing.
        selectedStorage = 0;
        fillStorageItems(maxStorage);
        storageAdapter = new SimpleAdapter(mContext, storageItems,
                R.layout.tv_iv_list_item, new String[] { "KEY_ITEM_TEXT",
                        "KEY_ITEM_IMAGE" }, new int[] { R.id.text_view,
                        R.id.image_view });
        recordStorageDialog = new ListViewDialog(mActivity)
                .setListAdapter(storageAdapter)
                .withTitleTextRes(R.string.car_drv_record_max_storage)
                .withFirstBtnTextRes(R.string.alert_confirm)
                .withFirstBtnListener(new NaviDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {
                    	// Current size of the recordings folder, converted from bytes to whole
                    	// megabytes; e.g. 367001600 bytes divides down to 350.
                    	int totalSDSize = (int)(FileUtils.getFolderSize(SysOSAPI.GetSDCardPath() + "/cardrv/")/1024L/1024L);
                        if (selectedStorage > 0) {
                        	 // A limit below what is already stored is refused with a message that
                        	 // depends on the recycle setting, and the dialog stays with the pick
                        	 // still held; with 350 MB stored, picking 200 is refused and 500 is
                        	 // saved.
                        	 if(selectedStorage < totalSDSize){
                        		 boolean isRecycle = PreferenceHelper.getInstance(mActivity).getBoolean("CAR_DRV_RECYCLE_RECORD", true);
                        		 
                        		 if(isRecycle){
                        			 Toast.makeText(mActivity, R.string.car_drv_set_storage_recycle_set_less_set, Toast.LENGTH_SHORT).show();
                        		 }else{
                        			 Toast.makeText(mActivity, R.string.car_drv_set_storage_recycle_not_set_less_set, Toast.LENGTH_SHORT).show();
                        		 }
                        		 return;
                        	}
                            PreferenceHelper
                                    .getInstance(mActivity)
                                    .putInt("CAR_DRV_RECORD_MAX_STORAGE",
                                            selectedStorage);
                            if (horizontalAdapter != null) {
                                horizontalAdapter.notifyDataSetChanged();
                            }
                            if (verticalAdapter != null) {
                                verticalAdapter.notifyDataSetChanged();
                            }
                            // Reset after saving so the next open starts from the stored
                            // preference.
                            selectedStorage = 0;
                            if (recordStorageDialog != null && recordStorageDialog.isShowing()) {
                                recordStorageDialog.cancel();
                                recordStorageDialog = null;
                            }
                        }
                    }
                })
                .withSecondBtnTextRes(R.string.alert_cancel)
                .withSecondBtnListener(new NaviDialog.OnDialogButtonClickListener() {
					
					@Override
					public void onClick() {
					 
					}
				})
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The upper bound stops at bufferSizes.length, so a tap on the final SD
                        // card row is ignored and cannot become a limit.
                        if (position >= 0
                                && position < PlaybackConstants.bufferSizes.length) {
                            selectedStorage = PlaybackConstants.bufferSizes[position];
                            fillStorageItems(selectedStorage);
                            storageAdapter.notifyDataSetChanged();
                        }
                    }
                });
        if (recordStorageDialog != null && !recordStorageDialog.isShowing()) {
            recordStorageDialog.show();
        }
    }

    private void fillStorageItems(int value) {
        storageItems.clear();
        // The value is formatted exactly as initLabels formats the sizes, so equal megabyte counts
        // give equal strings and the matching row is checked.
        String text = FileUtils.formatFileSize(value * 1024L * 1024L);
        for (int i = 0; i < storageLabels.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("KEY_ITEM_TEXT", storageLabels[i]);
            if (text.contentEquals(storageLabels[i])) {
                item.put("KEY_ITEM_IMAGE",
                        R.drawable.bnav_user_center_check_box_checked);
            } else {
                item.put("KEY_ITEM_IMAGE",
                        R.drawable.bnav_user_center_check_box_unchecked);
            }
            // Forcing a null image on the last row removes its check box even if its text happened
            // to match.
            if (i == storageLabels.length - 1) { // the last item should not have a check box
                item.put("KEY_ITEM_IMAGE", null);
            }
            storageItems.add(item);
        }
    }
}
