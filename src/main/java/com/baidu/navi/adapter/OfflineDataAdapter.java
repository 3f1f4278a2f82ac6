/*
 * Backs a list view of offline map data entries. It takes the downloaded and not-yet-downloaded
 * lists from BNOfflineDataManager, shows the downloaded entries first, and binds each row's
 * progress bars, status text and delete button from the entry's task status and the day/night
 * style. The three download actions share one sequence of checks: estimate the bytes still to
 * fetch from size and percent progress, ask StorageCheck about storage, then read the network
 * flags and either start at once on wifi or wait for the user to confirm in a dialog. The adapter
 * keeps whatever lists the manager returned until loadLists runs again.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.style.DayNightStyle;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.widget.BNDialog;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.StorageCheck;

import java.util.ArrayList;

/**
 * 地图列表界面的Adapter
 */
public class OfflineDataAdapter extends OfflineDataAdapterBase {

    /**
     * Base context of the activity, used for toasts, layout inflation and stat logging; dialogs
     * and resource strings go through activity instead.
     */
    private Context context;
    /**
     * Receives the entry whose delete button was clicked, through onDataReady.
     */
    private OfflineDataListener actionListener;
    private Activity activity;

    /**
     * Together with downloadedList this defines row order: positions below downloadedList.size()
     * map to downloadedList, and later positions map here after subtracting that size.
     */
    private ArrayList<OfflineDataInfo> undownloadedList;
    private ArrayList<OfflineDataInfo> downloadedList;

    /**
     * Loads both lists at once so that getCount works before any refresh; activity must be
     * non-null because getBaseContext is called on it.
     */
    public OfflineDataAdapter(Activity activity, OfflineDataListener delegate) {
        context = activity.getBaseContext();
        actionListener = delegate;
        this.activity = activity;
        loadLists();
    }

    /**
     * Replaces both lists with what the manager returns now; the list view only redraws with them
     * after notifyDataSetChanged, which this method does not call.
     */
    public void loadLists() {
        undownloadedList = BNOfflineDataManager.getInstance().getUndowloadList();
        downloadedList = BNOfflineDataManager.getInstance().getDownloadedList();
    }

    @Override
    public void startDownload(OfflineDataInfo taskModel,
            final boolean downloadCommonFirst) {
        // 判断SDCard状态与空间
        int state = -1;
        if (taskModel != null) {
            // Remaining size, for example: mSize 1000 and mProgress 35 give persent 0.35 and
            // downloadSize 350 (the cast truncates), so 650 goes to the storage check.
            double persent = taskModel.mProgress / 100.0;
            int downloadSize = (int) (taskModel.mSize * persent);
            int downloadingSize = taskModel.mSize - downloadSize;
            // With a null taskModel, state stays -1 and neither branch below runs, so nothing is
            // shown.
            state = StorageCheck.handleSdcardError(downloadingSize, true);
        }
        // sdcard状态处理
        // 继续下载逻辑
        if (state == 1) {
            // State 1 only shows a storage-shortage dialog with a single confirm button; no
            // download request is made.
            new BNDialog(activity)
                    .setTitleTextFromActivity(
                            R.string.nsdk_string_common_alert_notification)
                    .setContentMessageFromActivity(
                            R.string.nsdk_string_od_sdcard_storage_deficiency)
                    .setFirstBtnTextFromActivity(
                            R.string.nsdk_string_common_alert_confirm).show();
        } else if (taskModel != null) {
            // Reached for every state except 1 when a model is given, including sdcard states that
            // downloadProvince turns away.
            final int provinceId = taskModel.mProvinceId;
            requestDownload(provinceId, downloadCommonFirst);
        }
    }

    /**
     * Takes a bare province id and skips the storage check. A connect state of 0 only shows a
     * toast, a wifi state of 1 starts the request at once, and any other state waits for the
     * dialog.
     */
    public void requestDownload(final int provinceId,
            final boolean downloadCommonFirst) {

        // 判断网络状态
        if (NetworkUtils.mConnectState == 0) {
            Toast.makeText(context,
                    R.string.nsdk_string_od_network_unconnected, Toast.LENGTH_LONG)
                    .show();
        } else if (NetworkUtils.mWifiState == 1) {
            // wifi下直接开始下载
            if (downloadCommonFirst) {
                // Requests id 0, waits 300 ms, then requests the province, all on a new thread so
                // that the sleep does not block the caller; an interruption during the sleep is
                // swallowed and the province request is still sent.
                new Thread() {

                    @Override
                    public void run() {
                        BNOfflineDataManager.getInstance().startDownloadRequest(0);
                        try {
                            sleep(300);
                        } catch (Exception e) {

                        }
                        BNOfflineDataManager.getInstance().startDownloadRequest(provinceId);
                    }

                }.start();

            } else {

                // A single request needs no delay, so it runs on the calling thread.
                BNOfflineDataManager.getInstance().startDownloadRequest(provinceId);
            }

        } else {// Wifi未开启时界面提示
            // Connected but not on wifi: nothing downloads until the second (confirm) button is
            // clicked; the first button cancels, and each button logs its own stat event.
            new BNDialog(activity)
                    .setTitleTextFromActivity(
                            R.string.nsdk_string_common_alert_notification)
                    .setContentMessageFromActivity(
                            R.string.nsdk_string_od_is_wifi_notification)
                    .setSecondBtnTextFromActivity(
                            R.string.nsdk_string_common_alert_confirm)
                    .setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {

                        @Override
                        public void onClick() {
                            // Logs the confirm event, then repeats the same request sequence as
                            // the wifi branch.
                            StatHelper.logEvent(context, "10190", "10190");
                            if (downloadCommonFirst) {
                                new Thread() {

                                    @Override
                                    public void run() {
                                        BNOfflineDataManager
                                                .getInstance()
                                                .startDownloadRequest(0);
                                        try {
                                            sleep(300);
                                        } catch (Exception e) {

                                        }
                                        BNOfflineDataManager.getInstance().startDownloadRequest(provinceId);
                                    }

                                }.start();

                            } else {
                                BNOfflineDataManager.getInstance().startDownloadRequest(provinceId);
                            }

                        }
                    })
                    .setFirstBtnTextFromActivity(
                            R.string.nsdk_string_common_alert_cancel)
                    .setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {

                        @Override
                        public void onClick() {
                            // Cancel only logs the event; no request is sent.
                            StatHelper.logEvent(context, "10191", "10191");
                        }
                    }).show();
        }
    }

    /**
     * Unlike startDownload, any storage state other than 0 or 1 shows the sdcard-error toast and
     * stops. A null model leaves state at -1 and lands in that toast branch, so model is only read
     * when state is 0.
     */
    @Override
    public void downloadProvince(final OfflineDataInfo model, final boolean downloadCommonFirst) {
        // 判断SDCard状态与空间
        int state = -1;
        if (model != null) {
            double persent = model.mProgress / 100.0;
            int downloadSize = (int) (model.mSize * persent);
            int downloadingSize = model.mSize - downloadSize;
            state = StorageCheck.handleSdcardError(downloadingSize, true);
        }
        // sdcard状态处理
        // 继续下载逻辑
        if (state == 1) {
            new BNDialog(activity)
                    .setTitleTextFromActivity(
                            R.string.nsdk_string_common_alert_notification)
                    .setContentMessageFromActivity(
                            R.string.nsdk_string_od_sdcard_storage_deficiency)
                    .setFirstBtnTextFromActivity(
                            R.string.nsdk_string_common_alert_confirm).show();
        } else if (state != 0) {
            Toast.makeText(context,
                    activity.getResources().getString(R.string.nsdk_string_od_sdcard_error), Toast.LENGTH_LONG)
                    .show();
        } else {
            // 判断网络状态
            if (NetworkUtils.mConnectState == 0) {
                Toast.makeText(
                        context,
                        activity.getResources().getString(
                                R.string.nsdk_string_od_network_unconnected),
                        Toast.LENGTH_LONG).show();
            } else if (NetworkUtils.mWifiState == 1) {
                // wifi下直接开始下载
                if (downloadCommonFirst) {
                    // Both downloadProvinceData calls run back to back on the calling thread with
                    // no delay, unlike requestDownload.
                    BNOfflineDataManager.getInstance().downloadProvinceData(0);
                }
                BNOfflineDataManager.getInstance().downloadProvinceData(model.mProvinceId);
            } else {// Wifi未开启时界面提示
                new BNDialog(activity)
                        .setTitleTextFromActivity(
                                R.string.nsdk_string_common_alert_notification)
                        .setContentMessageFromActivity(
                                R.string.nsdk_string_od_is_wifi_notification)
                        .setSecondBtnTextFromActivity(
                                R.string.nsdk_string_common_alert_confirm)
                        .setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {

                            @Override
                            public void onClick() {
                                StatHelper.logEvent(context, "10190", "10190");
                                if (downloadCommonFirst) {
                                    BNOfflineDataManager.getInstance().downloadProvinceData(0);
                                }
                                // model is final so that this listener can read mProvinceId when
                                // the user clicks, which can be long after the dialog opened.
                                BNOfflineDataManager.getInstance().downloadProvinceData(model.mProvinceId);
                            }
                        })
                        .setFirstBtnTextFromActivity(
                                R.string.nsdk_string_common_alert_cancel)
                        .setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {

                            @Override
                            public void onClick() {
                                StatHelper.logEvent(context, "10191", "10191");
                            }
                        }).show();
            }
        }
    }

    /**
     * Same checks as downloadProvince, but the remaining size comes from mUpSize and mUpProgress
     * (e.g. 200 at 50 leaves 100), and a single updateProvinceData call is made, with no id-0
     * step.
     */
    @Override
    public void updateProvince(final OfflineDataInfo model) {
        // 判断SDCard状态与空间
        int state = -1;
        if (model != null) {
            double persent = model.mUpProgress / 100.0;
            int downloadSize = (int) (model.mUpSize * persent);
            int downloadingSize = model.mUpSize - downloadSize;
            state = StorageCheck.handleSdcardError(downloadingSize, true);
        }
        // sdcard状态处理
        // 继续下载逻辑
        if (state == 1) {
            new BNDialog(activity)
                    .setTitleTextFromActivity(
                            R.string.nsdk_string_common_alert_notification)
                    .setContentMessageFromActivity(
                            R.string.nsdk_string_od_sdcard_storage_deficiency)
                    .setFirstBtnTextFromActivity(
                            R.string.nsdk_string_common_alert_confirm).show();
        } else if (state != 0) {
            Toast.makeText(context,
                    activity.getResources().getString(R.string.nsdk_string_od_sdcard_error),
                    Toast.LENGTH_LONG).show();
        } else {
            // 判断网络状态
            if (NetworkUtils.mConnectState == 0) {
                Toast.makeText(
                        context,
                        activity.getResources().getString(
                                R.string.nsdk_string_od_network_unconnected),
                        Toast.LENGTH_LONG).show();
            } else if (NetworkUtils.mWifiState == 1) {
                // wifi下直接开始下载
                BNOfflineDataManager.getInstance().updateProvinceData(model.mProvinceId);
            } else {// Wifi未开启时界面提示
                new BNDialog(activity)
                        .setTitleTextFromActivity(
                                R.string.nsdk_string_common_alert_notification)
                        .setContentMessageFromActivity(
                                R.string.nsdk_string_od_is_wifi_notification)
                        .setSecondBtnTextFromActivity(
                                R.string.nsdk_string_common_alert_confirm)
                        .setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {

                            @Override
                            public void onClick() {
                                StatHelper.logEvent(context, "10190", "10190");
                                BNOfflineDataManager.getInstance().updateProvinceData(model.mProvinceId);
                            }
                        })
                        .setFirstBtnTextFromActivity(
                                R.string.nsdk_string_common_alert_cancel)
                        .setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {

                            @Override
                            public void onClick() {
                                StatHelper.logEvent(context, "10191", "10191");
                            }
                        }).show();
            }
        }
    }

    /**
     * Cached child views of one row, stored as the row's tag so that a recycled row skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        RelativeLayout infoLayout;
        TextView nameText;
        TextView infoText;
        ProgressBar downloadProgress;
        ProgressBar suspendProgress;
        ProgressBar downloadNightProgress;
        ProgressBar suspendNightProgress;

        ImageView deleteButton;
        ImageView statusImage;
        TextView statusText;
    }

    /**
     * Indexes downloadedList only; returns null for a negative or too-large position and for an
     * empty list, where getItem would throw instead.
     */
    public OfflineDataInfo getDownloadedItem(int position) {
        OfflineDataInfo currentModel = null;
        if (downloadedList.size() > 0 && position < downloadedList.size() && position >= 0) {
            currentModel = downloadedList.get(position);
        }
        return currentModel;
    }

    // 重写BaseAdapter类
    @Override
    public int getCount() {
        int count = 0;
        // Both lists must be non-null here.
        count = undownloadedList.size() + downloadedList.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        OfflineDataInfo currentModel = null;
        // Example with 3 downloaded and 5 undownloaded entries: position 2 gives
        // downloadedList[2], and position 4 gives undownloadedList[1].
        if (position < downloadedList.size()) {
            currentModel = downloadedList.get(position);
        } else {
            currentModel = undownloadedList.get(position
                    - downloadedList.size());
        }
        return currentModel;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever loadLists changes the lists.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A null entry skips all of the binding below, and the view is returned as it is.
        final OfflineDataInfo model = (OfflineDataInfo) getItem(position);
        if (view == null) {
            // 填充布局
            LayoutInflater inflate = LayoutInflater.from(context);
            view = inflate
                    .inflate(
                            R.layout.nsdk_layout_od_offline_data_horizontal_list_item, null);
            holder = new ViewHolder();
            holder.infoLayout = (RelativeLayout) view
                    .findViewById(R.id.info_relativelayout);
            holder.nameText = (TextView) view
                    .findViewById(R.id.textview_name);
            holder.infoText = (TextView) view
                    .findViewById(R.id.textview_info);
            holder.downloadProgress = (ProgressBar) view
                    .findViewById(R.id.progress_bar_downloading);
            holder.suspendProgress = (ProgressBar) view
                    .findViewById(R.id.progress_bar_suspend);
            holder.downloadNightProgress = (ProgressBar) view
                    .findViewById(R.id.progress_bar_downloading_night);
            holder.suspendNightProgress = (ProgressBar) view
                    .findViewById(R.id.progress_bar_suspend_night);
            holder.deleteButton = (ImageView) view
                    .findViewById(R.id.imageview_btn_delete);
            holder.statusImage = (ImageView) view
                    .findViewById(R.id.download_image_view);
            holder.statusText = (TextView) view
                    .findViewById(R.id.status_textview);

            // The tag lets the else branch reuse this holder when the list passes back a recycled
            // view.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (model != null) {
            // Called before mStatusTips and mStatusColor are read below.
            model.formatStatusTips();
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.infoText.setVisibility(View.VISIBLE);
            holder.nameText.setText(model.mName);
            // 调整文字颜色
            holder.nameText.setTextColor(DayNightStyle.isDayStyle() ? -13421773 : -13421773);
            holder.infoText.setText(model.mStatusTips);
            holder.infoText.setTextColor(model.mStatusColor);
            holder.infoLayout.setBackgroundDrawable(activity.getResources().
                    getDrawable(DayNightStyle.getResourceId(activity,
                            "nsdk_drawable_common_card_selector")));

            // 初始化删除按钮
            holder.deleteButton.setTag(model);
            // The clicked entry is read from the button's tag, which each bind resets, so a
            // recycled row reports its current entry; fast double clicks are ignored.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OfflineDataInfo model = (OfflineDataInfo) v.getTag();
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        if (model != null) {
                            actionListener.onDataReady(model);
                        }
                    }
                }
            });
            // All four bars are hidden first so that the switch turns on at most one. A status not
            // listed below leaves no bar visible, while statusImage, statusText and the delete
            // button keep whatever a previous bind set.
            holder.downloadProgress.setVisibility(View.GONE);
            holder.downloadNightProgress.setVisibility(View.GONE);
            holder.suspendProgress.setVisibility(View.GONE);
            holder.suspendNightProgress.setVisibility(View.GONE);
            boolean isDayStype = DayNightStyle.isDayStyle();
            // 按任务状态显示进度条与状态文字
            switch (model.mTaskStatus) {
            // Status 1: the day or night download bar at mProgress, the undownload text, no status
            // image and no delete button.
            case 1:
                if (isDayStype) {
                    holder.downloadProgress.setProgress(model.mProgress);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadNightProgress.setProgress(model.mProgress);
                    holder.downloadNightProgress.setVisibility(View.VISIBLE);
                }
                holder.statusImage.setVisibility(View.GONE);
                holder.statusText.setText(activity.getResources().getString(R.string
                        .nsdk_string_od_offline_data_undownload));
                holder.deleteButton.setVisibility(View.GONE);
                break;
            // Statuses 2 and 3 render like status 1 but show the delete button.
            case 2:
            case 3:
                if (isDayStype) {
                    holder.downloadProgress.setProgress(model.mProgress);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadNightProgress.setProgress(model.mProgress);
                    holder.downloadNightProgress.setVisibility(View.VISIBLE);
                }
                holder.statusImage.setVisibility(View.GONE);
                holder.statusText.setText(activity.getResources().getString(R.string
                        .nsdk_string_od_offline_data_undownload));
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
            // These four statuses use the suspend bar. With mIsNewVer it shows mUpProgress with
            // the status image and the downloaded text; otherwise it shows mProgress with the
            // undownload text. The delete button is visible in both cases.
            case 4:
            case 6:
            case 8:
            case 9:
                if (model.mIsNewVer) {
                    if (isDayStype) {
                        holder.suspendProgress.setProgress(model.mUpProgress);
                        holder.suspendProgress.setVisibility(View.VISIBLE);
                    } else {
                        holder.suspendNightProgress.setProgress(model.mUpProgress);
                        holder.suspendNightProgress.setVisibility(View.VISIBLE);
                    }
                    holder.statusImage.setVisibility(View.VISIBLE);
                    holder.statusText.setText(activity.getResources().getString(R.string
                            .nsdk_string_od_offline_data_downloaded));
                } else {
                    if (isDayStype) {
                        holder.suspendProgress.setProgress(model.mProgress);
                        holder.suspendProgress.setVisibility(View.VISIBLE);
                    } else {
                        holder.suspendNightProgress.setProgress(model.mProgress);
                        holder.suspendNightProgress.setVisibility(View.VISIBLE);
                    }
                    holder.statusImage.setVisibility(View.GONE);
                    holder.statusText.setText(activity.getResources().getString(R.string
                            .nsdk_string_od_offline_data_undownload));
                }
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
            // Statuses 5 and 10 render the same way: a full bar at 100, the status image, the
            // downloaded text and no delete button.
            case 5:
                if (isDayStype) {
                    holder.downloadProgress.setProgress(100);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadNightProgress.setProgress(100);
                    holder.downloadNightProgress.setVisibility(View.VISIBLE);
                }
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusText.setText(activity.getResources().getString(R.string
                        .nsdk_string_od_offline_data_downloaded));
                holder.deleteButton.setVisibility(View.GONE);
                break;
            case 10:
                if (isDayStype) {
                    holder.downloadProgress.setProgress(100);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadNightProgress.setProgress(100);
                    holder.downloadNightProgress.setVisibility(View.VISIBLE);
                }
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusText.setText(activity.getResources().getString(R.string
                        .nsdk_string_od_offline_data_downloaded));
                holder.deleteButton.setVisibility(View.GONE);
                break;
            // Statuses 11 and 12 drive the download bar from mUpProgress and show the delete
            // button.
            case 11:
            case 12:
                if (isDayStype) {
                    holder.downloadProgress.setProgress(model.mUpProgress);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadNightProgress.setProgress(model.mUpProgress);
                    holder.downloadNightProgress.setVisibility(View.VISIBLE);
                }
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusText.setText(activity.getResources().getString(R.string
                        .nsdk_string_od_offline_data_downloaded));
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
            // Status 13 uses the suspend bar at mUpProgress; it has no break and falls into
            // default, which only breaks.
            case 13:
                if (isDayStype) {
                    holder.suspendProgress.setProgress(model.mUpProgress);
                    holder.suspendProgress.setVisibility(View.VISIBLE);
                } else {
                    holder.suspendNightProgress.setProgress(model.mUpProgress);
                    holder.suspendNightProgress.setVisibility(View.VISIBLE);
                }
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusText.setText(activity.getResources().getString(R.string
                        .nsdk_string_od_offline_data_downloaded));
                holder.deleteButton.setVisibility(View.VISIBLE);
            default:
                break;
            }
        }

        return view;
    }
}
