/*
 * Backs a vertical offline-data list that shows downloaded provinces and not-yet-downloaded
 * provinces under section titles, and starts downloads or updates for them. loadDownloadLists
 * fetches both lists from the BNOfflineDataManager singleton. getCount, getItem, isEnabled and
 * getView then map each flat list position onto those two lists plus one or two title rows. Each
 * download entry point checks the remaining storage, then the network state, and either calls the
 * manager at once on Wi-Fi or first asks for confirmation in a BNDialog. getView reuses one row
 * layout for titles and items, switching sections, progress bars and the delete button by task
 * status, and setItemBackground picks top, middle or bottom backgrounds from the same position
 * arithmetic.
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
 * 用以组织离线数据垂直列表中的数据，并重用各元素view，满足垂直离线数据列表的展现
 */
public class OfflineDataAdapter2 extends OfflineDataAdapterBase {
    /**
     * Base context of the activity, used for toasts, inflation and statistics events; the activity
     * itself is kept for dialogs and resource lookups.
     */
    private Context context;
    private Activity activity;
    /**
     * Section titles: getView reads index 1 in every layout and index 0 when downloads exist, so
     * the list needs at least two entries.
     */
    private ArrayList<String> tagList;
    /**
     * Both lists are replaced together by loadDownloadLists, and every position computation in
     * this class reads their current sizes.
     */
    private ArrayList<OfflineDataInfo> downloadedList;
    private ArrayList<OfflineDataInfo> undownloadedList;
    /**
     * Receives the model of a row whose delete button was tapped, through onDataReady.
     */
    private OfflineDataListener delegate;

    /**
     * The lists are loaded last, so their sizes are available before the list view first calls
     * getCount.
     */
    public OfflineDataAdapter2(Activity activity, ArrayList<String> listTagObj, OfflineDataListener delegate) {
        this.context = activity.getBaseContext();
        this.tagList = listTagObj;
        this.delegate = delegate;
        this.activity = activity;
        loadDownloadLists();
    }

    /**
     * 刷新已下载和未下载列表
     */
    public void loadDownloadLists() {
        this.undownloadedList = BNOfflineDataManager.getInstance().getUndowloadList();
        this.downloadedList = BNOfflineDataManager.getInstance().getDownloadedList();
    }

    /**
     * start downloading
     * @param downloadCommonFirst
     *            是否需要先下载公共数据
     */
    @Override
    public void startDownload(OfflineDataInfo taskModel, boolean downloadCommonFirst) {
        // If taskModel is null this stays -1, so neither the dialog nor the download branch runs
        // and the call does nothing.
        int msg = -1;
        if (taskModel != null) {
            // Only the part still to fetch is checked. For example, mProgress 40 and mSize 1000
            // give persent 0.4 and downloadSize 400, so 600 is passed to the storage check.
            double persent = (double) taskModel.mProgress / 100.0;
            int downloadSize = (int) (taskModel.mSize * persent);
            int downloadingSize = taskModel.mSize - downloadSize;
            msg = StorageCheck.handleSdcardError(downloadingSize, true);
        }

        // With a model present, any result other than 1 goes on to startDownloadProvince,
        // including values this method does not name.
        if (msg == 1) {// sdcard storage is not enough
            new BNDialog(activity)
                    .setTitleTextFromActivity(R.string.nsdk_string_common_alert_notification)
                    .setContentMessageFromActivity(R.string.nsdk_string_od_sdcard_storage_deficiency)
                    .setFirstBtnTextFromActivity(R.string.nsdk_string_common_alert_confirm).show();
        } else if (taskModel != null) {
            startDownloadProvince(taskModel.mProvinceId, downloadCommonFirst);
        }
    }

    /**
     * start download province.if provinceID is 0, means to download common data
     */
    public void startDownloadProvince(final int provinceId, final boolean downloadCommonFirst) {
        // Checked in order: no connection shows a toast, Wi-Fi starts at once, and any other
        // connected state asks in a dialog before downloading.
        if (NetworkUtils.mConnectState == 0) {
            Toast.makeText(context, R.string.nsdk_string_od_network_unconnected, Toast.LENGTH_LONG).show();
        } else if (NetworkUtils.mWifiState == 1) {
            if (downloadCommonFirst) {
                // The common-data request (id 0) goes first, then the province request after a 300
                // ms pause; running on a new thread keeps that pause off the caller's thread.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        BNOfflineDataManager.getInstance().startDownloadRequest(0);

                        // An interrupted sleep is ignored, and the province request is still sent.
                        try {
                            sleep(300);
                        } catch (Exception e) {

                        }

                        BNOfflineDataManager.getInstance().startDownloadRequest(provinceId);
                    }
                };
                thread.start();
            } else {
                BNOfflineDataManager.getInstance().startDownloadRequest(provinceId);
            }
        } else {
            // The second button confirms and runs the same request sequence as the Wi-Fi branch;
            // the first button cancels and only logs a statistics event.
            new BNDialog(activity)
                    .setTitleTextFromActivity(R.string.nsdk_string_common_alert_notification)
                    .setContentMessageFromActivity(R.string.nsdk_string_od_is_wifi_notification)
                    .setSecondBtnTextFromActivity(R.string.nsdk_string_common_alert_confirm)
                    .setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {

                        @Override
                        public void onClick() {
                            StatHelper.logEvent(context, "10190", "10190");
                            if (downloadCommonFirst) {
                                Thread thread = new Thread() {
                                    @Override
                                    public void run() {
                                        BNOfflineDataManager.getInstance().startDownloadRequest(0);

                                        try {
                                            sleep(300);
                                        } catch (Exception e) {

                                        }

                                        BNOfflineDataManager.getInstance().startDownloadRequest(provinceId);
                                    }
                                };

                                thread.start();
                            } else {
                                BNOfflineDataManager.getInstance().startDownloadRequest(provinceId);
                            }

                        }
                    }).setFirstBtnTextFromActivity(R.string.nsdk_string_common_alert_cancel)
                    .setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {

                        @Override
                        public void onClick() {
                            StatHelper.logEvent(context, "10191", "10191");

                        }
                    }).show();
        }
    }

    /**
     * 下载省份数据，需要时先下载公共数据
     */
    @Override
    public void downloadProvince(final OfflineDataInfo model, final boolean downloadCommonFirst) {
        // Same remaining-size computation as startDownload, but a null model leaves -1, which
        // falls to the final else and shows the SD-card error toast.
        int msg = -1;
        if (model != null) {
            double persent = (double) model.mProgress / 100.0;
            int downloadSize = (int) (model.mSize * persent);
            int downloadingSize = model.mSize - downloadSize;
            msg = StorageCheck.handleSdcardError(downloadingSize, true);
        }

        // Unlike startDownload, only a result of 0 proceeds; any value other than 0 or 1 shows the
        // SD-card error toast.
        if (msg == 1) {// sdcard storage is not enough
            new BNDialog(activity)
                    .setTitleTextFromActivity(R.string.nsdk_string_common_alert_notification)
                    .setContentMessageFromActivity(R.string.nsdk_string_od_sdcard_storage_deficiency)
                    .setFirstBtnTextFromActivity(R.string.nsdk_string_common_alert_confirm).show();
        } else if (msg == 0) {// sdcard is okay
            if (NetworkUtils.mConnectState == 0) {// network is not connected
                Toast.makeText(context, R.string.nsdk_string_od_network_unconnected, Toast.LENGTH_LONG).show();
            } else if (NetworkUtils.mWifiState == 1) {// on wifi

                // Here common data and the province are requested back to back on the calling
                // thread, through downloadProvinceData, with no pause.
                if (downloadCommonFirst) {
                    BNOfflineDataManager.getInstance().downloadProvinceData(0);
                }
                BNOfflineDataManager.getInstance().downloadProvinceData(model.mProvinceId);
            } else {// not on wifi, ask first
                new BNDialog(activity)
                        .setTitleTextFromActivity(R.string.nsdk_string_common_alert_notification)
                        .setContentMessageFromActivity(R.string.nsdk_string_od_is_wifi_notification)
                        .setSecondBtnTextFromActivity(R.string.nsdk_string_common_alert_confirm)
                        .setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {

                            @Override
                            public void onClick() {
                                StatHelper.logEvent(context, "10190", "10190");
                                // Repeats the Wi-Fi branch once the user confirms.
                                if (downloadCommonFirst) {
                                    BNOfflineDataManager.getInstance().downloadProvinceData(0);
                                }
                                BNOfflineDataManager.getInstance().downloadProvinceData(model.mProvinceId);
                            }
                        }).setFirstBtnTextFromActivity(R.string.nsdk_string_common_alert_cancel)
                        .setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {

                            @Override
                            public void onClick() {
                                StatHelper.logEvent(context, "10191", "10191");

                            }
                        }).show();
            }

        } else {
            Toast.makeText(context, R.string.nsdk_string_od_sdcard_error, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 更新城市数据
     */
    @Override
    public void updateProvince(final OfflineDataInfo model) {
        // Uses the update fields, so only the rest of the update is checked. For example,
        // mUpProgress 25 and mUpSize 400 give downloadSize 100, so 300 is passed.
        int msg = -1;
        if (model != null) {
            double persent = (double) model.mUpProgress / 100.0;
            int downloadSize = (int) (model.mUpSize * persent);
            int downloadingSize = model.mUpSize - downloadSize;
            msg = StorageCheck.handleSdcardError(downloadingSize, true);
        }

        if (msg == 1) {// sdcard storage is not enough
            new BNDialog(activity)
                    .setTitleTextFromActivity(R.string.nsdk_string_common_alert_notification)
                    .setContentMessageFromActivity(R.string.nsdk_string_od_sdcard_storage_deficiency)
                    .setFirstBtnTextFromActivity(R.string.nsdk_string_common_alert_confirm).show();
        } else if (msg == 0) {// sdcard is okay
            if (NetworkUtils.mConnectState == 0) {// network is not connected
                Toast.makeText(context, R.string.nsdk_string_od_network_unconnected, Toast.LENGTH_LONG).show();
            } else if (NetworkUtils.mWifiState == 1) {// on wifi
                // Updates go straight to updateProvinceData with no common-data step.
                BNOfflineDataManager.getInstance().updateProvinceData(model.mProvinceId);
            } else {// not on wifi, ask first
                new BNDialog(activity)
                        .setTitleTextFromActivity(R.string.nsdk_string_common_alert_notification)
                        .setContentMessageFromActivity(R.string.nsdk_string_od_is_wifi_notification)
                        .setSecondBtnTextFromActivity(R.string.nsdk_string_common_alert_confirm)
                        .setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {

                            @Override
                            public void onClick() {
                                StatHelper.logEvent(context, "10190", "10190");

                                BNOfflineDataManager.getInstance().updateProvinceData(model.mProvinceId);
                            }
                        }).setFirstBtnTextFromActivity(R.string.nsdk_string_common_alert_cancel)
                        .setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {

                            @Override
                            public void onClick() {
                                StatHelper.logEvent(activity, "10191", "10191");

                            }
                        }).show();
            }

        } else {
            Toast.makeText(context, R.string.nsdk_string_od_sdcard_error, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 获取已下载list的其中一项
     */
    public OfflineDataInfo getDownloadedItem(int position) {
        // Position 0 is the downloaded-section title, so position p maps to index p-1. Position 0,
        // negative positions, positions past the last downloaded row and an empty list all return
        // null.
        OfflineDataInfo currentModel = null;
        if (downloadedList.size() > 0 && position < downloadedList.size() + 1 && position > 0) {
            currentModel = downloadedList.get(position - 1);
        }
        return currentModel;
    }

    /**
     * 主列表总数，因为要区分已下载和未下载列表，并且已下载列表为空时只有一个分类标题<br>
     * 所以要对各自状态进行处理
     */
    @Override
    public int getCount() {
        // 如果已下载列表不为空，则listview需要提示已下载/未下载分类，否则只有一个分类标题
        int tagCount = downloadedList.size() > 0 ? tagList.size() : 1;
        // With 2 downloaded, 3 undownloaded and two tags the count is 7 (title, 2 rows, title, 3
        // rows). With none downloaded and 3 undownloaded it is 4.
        int count = downloadedList.size() + undownloadedList.size() + tagCount;
        return count;

    }

    @Override
    public Object getItem(int position) {
        // Title rows and positions outside both ranges return null, and getView treats null as a
        // title row.
        OfflineDataInfo currentModel = null;
        if (downloadedList.size() > 0) {
            if (position == 0) {
                currentModel = null;
            } else if (position > 0 && position < downloadedList.size() + 1) {
                currentModel = downloadedList.get(position - 1);
            } else if (position == downloadedList.size() + 1) {
                currentModel = null;
            } else if (position > downloadedList.size() + 1
                    && position < downloadedList.size() + undownloadedList.size() + 2) {
                currentModel = undownloadedList.get(position - downloadedList.size() - 2);
            }
        } else {
            // Without downloads only one title exists, so undownloaded rows start at position 1.
            if (position == 0) {
                currentModel = null;
            } else if (position < undownloadedList.size() + 1) {
                currentModel = undownloadedList.get(position - 1);
            }
        }
        return currentModel;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows are not clickable: position 0 always, and position downloadedList.size()+1
        // only when downloads exist. With none downloaded, position 1 is an undownloaded row and
        // stays enabled.
        return position != 0 && (position != downloadedList.size() + 1 || downloadedList.size() <= 0);
    }

    /**
     * 展现主列表单个item<br>
     * 各列表元素重用
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null model marks a title row.
        OfflineDataInfo model = (OfflineDataInfo) getItem(position);
        ViewHolder holder;

        // A recycled view carries its ViewHolder as its tag. Titles and items share one layout, so
        // a recycled title view can serve an item once its sections are toggled below.
        if (convertView != null && model != null) {// 仅复用列表项，分类标题每次重新创建
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.nsdk_layout_od_offline_data_vertical_list_item, null);
            holder = new ViewHolder();

            holder.sectionLayout = (RelativeLayout) convertView.findViewById(R.id.section_relativelayout);
            holder.sectionName = (TextView) convertView.findViewById(R.id.section_name);
            holder.listTagDivider = convertView.findViewById(R.id.list_tag_divider);
            holder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.info_relativelayout);
            holder.nameText = (TextView) convertView.findViewById(R.id.textview_name);
            holder.infoText = (TextView) convertView.findViewById(R.id.textview_info);
            holder.downloadingBar = (ProgressBar) convertView.findViewById(R.id.progress_bar_downloading);
            holder.suspendBar = (ProgressBar) convertView.findViewById(R.id.progress_bar_suspend);
            holder.downloadingNightBar = (ProgressBar) convertView.findViewById(R.id.progress_bar_downloading_night);
            holder.suspendNightBar = (ProgressBar) convertView.findViewById(R.id.progress_bar_suspend_night);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.imageview_btn_delete);
            holder.itemDivider = convertView.findViewById(R.id.list_item_divider);
            holder.itemMargin = convertView.findViewById(R.id.list_item_margin);

            convertView.setTag(holder);

        }
        boolean isShowMargin = true;
        if (model != null) {
            // Runs before mStatusTips and mStatusColor are read below.
            model.formatStatusTips();
            holder.sectionLayout.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.infoText.setVisibility(View.VISIBLE);

            holder.nameText.setText(model.mName);
            // Day and night styles use different fixed text colors, and title text uses the same
            // pair.
            holder.nameText.setTextColor(DayNightStyle.isDayStyle() ? 0xFF333333 : 0xFFBABDC1);
            holder.infoText.setText(model.mStatusTips);
            holder.infoText.setTextColor(model.mStatusColor);

            // All four bars are hidden first so a recycled row never keeps a bar from its previous
            // status; the switch then shows at most one.
            holder.downloadingBar.setVisibility(View.GONE);
            holder.downloadingNightBar.setVisibility(View.GONE);
            holder.suspendBar.setVisibility(View.GONE);
            holder.suspendNightBar.setVisibility(View.GONE);

            boolean isDayStyle = DayNightStyle.isDayStyle();

            // The model rides on the button's tag and the listener reads it back from the view, so
            // a tap acts on the row last bound to that button.
            holder.deleteButton.setTag(model);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    OfflineDataInfo model = (OfflineDataInfo) v.getTag();
                    // The double-click guard drops fast repeated taps before the delegate is
                    // notified.
                    if (!ForbidDaulClickUtils.isFastDoubleClick() && model != null)
                        delegate.onDataReady(model);
                }
            });

            // Rows with status 1, 5 or 10 suppress the bottom margin that setItemBackground would
            // otherwise show on a section's last row.
            if (model.mTaskStatus == 5 || model.mTaskStatus == 1 || model.mTaskStatus == 10) {
                isShowMargin = false;
            }
            // 按任务状态显示进度条、删除按钮和分割线
            switch (model.mTaskStatus) {
            // Statuses 1, 5 and 10 hide the delete button and show the divider with no progress
            // bar. The other listed statuses show one bar and the delete button and hide the
            // divider.
            case 1:
                holder.deleteButton.setVisibility(View.GONE);
                holder.itemDivider.setVisibility(View.VISIBLE);
                break;
            // Downloading-style bar fed mProgress, in the day or night variant.
            case 2:
            case 3:

                if (isDayStyle) {
                    holder.downloadingBar.setProgress(model.mProgress);
                    holder.downloadingBar.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadingNightBar.setProgress(model.mProgress);
                    holder.downloadingNightBar.setVisibility(View.VISIBLE);
                }
                holder.itemDivider.setVisibility(View.GONE);

                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 6:
            case 8:
            case 9:
                // For these statuses, mIsNewVer decides whether the suspend-style bar shows
                // mUpProgress or mProgress.
                if (model.mIsNewVer) {
                    if (isDayStyle) {
                        holder.suspendBar.setProgress(model.mUpProgress);
                        holder.suspendBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.suspendNightBar.setProgress(model.mUpProgress);
                        holder.suspendNightBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isDayStyle) {
                        holder.suspendBar.setProgress(model.mProgress);
                        holder.suspendBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.suspendNightBar.setProgress(model.mProgress);
                        holder.suspendNightBar.setVisibility(View.VISIBLE);
                    }
                }
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.itemDivider.setVisibility(View.GONE);
                break;
            case 5:
                holder.deleteButton.setVisibility(View.GONE);
                holder.itemDivider.setVisibility(View.VISIBLE);
                break;
            case 10:
                holder.deleteButton.setVisibility(View.GONE);
                holder.itemDivider.setVisibility(View.VISIBLE);
                break;
            // Same downloading-style bar as statuses 2 and 3, but fed mUpProgress.
            case 11:
            case 12:
                if (isDayStyle) {
                    holder.downloadingBar.setProgress(model.mUpProgress);
                    holder.downloadingBar.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadingNightBar.setProgress(model.mUpProgress);
                    holder.downloadingNightBar.setVisibility(View.VISIBLE);
                }
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.itemDivider.setVisibility(View.GONE);
                break;
            // Suspend-style bar fed mUpProgress whatever mIsNewVer holds.
            case 13:
                if (isDayStyle) {
                    holder.suspendBar.setProgress(model.mUpProgress);
                    holder.suspendBar.setVisibility(View.VISIBLE);
                } else {
                    holder.suspendNightBar.setProgress(model.mUpProgress);
                    holder.suspendNightBar.setVisibility(View.VISIBLE);
                }
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.itemDivider.setVisibility(View.GONE);
                break;
            // Unlisted statuses show no bar and leave the delete button and divider as the
            // recycled view had them.
            default:
                break;
            }

        } else {
            // With no downloads, the single title at position 0 takes tagList index 1. Otherwise
            // position 0 takes index 0 and position size+1 takes index 1.
            if (downloadedList.size() == 0) {
                if (position == 0) {
                    holder.sectionName.setText(tagList.get(1));
                    holder.sectionName.setTextColor(DayNightStyle.isDayStyle() ? 0xFF333333 : 0xFFBABDC1);
                }
            } else {
                if (position == 0) {
                    holder.sectionName.setText(tagList.get(0));
                    holder.sectionName.setTextColor(DayNightStyle.isDayStyle() ? 0xFF333333 : 0xFFBABDC1);
                } else if (position == downloadedList.size() + 1) {
                    holder.sectionName.setText(tagList.get(1));
                    holder.sectionName.setTextColor(DayNightStyle.isDayStyle() ? 0xFF333333 : 0xFFBABDC1);
                }
            }
            // Title rows show only the section layout; the info area and divider are hidden.
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.itemDivider.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.itemMargin.setVisibility(View.GONE);//有 title 便不需要底部 margin
        }
        // Background and margin depend on position, so they are applied after the content branch
        // and can override its divider and margin settings.
        setItemBackground(position, convertView, holder, isShowMargin);
        // Divider drawables are resolved by name through DayNightStyle on every bind, so a style
        // switch shows on the next refresh of each row.
        holder.listTagDivider.setBackgroundDrawable(activity.getResources().getDrawable(
                DayNightStyle.getDrawableId(activity, "nsdk_drawable_common_line_horizontal")));
        holder.itemDivider.setBackgroundDrawable(activity.getResources().getDrawable(
                DayNightStyle.getDrawableId(activity, "nsdk_drawable_common_line_horizontal")));
        return convertView;
    }

    /**
     * Picks the top selector for title sections and a middle or bottom selector for data rows.
     * With 2 downloaded and 3 undownloaded: 0 top, 1 middle, 2 bottom, 3 top, 4 and 5 middle, 6
     * bottom. With none downloaded and 3 undownloaded: 0 top, 1 and 2 middle, 3 bottom. Bottom
     * rows hide the divider and show the margin only when isShowMargin is true.
     */
    private void setItemBackground(final int position, View convertView, ViewHolder holder, boolean isShowMargin) {

        // 清空背景色
        convertView.setBackgroundColor(activity.getResources().getColor(R.color.nsdk_color_od_bg_list_transparent));

        if (downloadedList.size() == 0) {
            if (position == 0) {
                holder.sectionLayout.setBackgroundDrawable(activity.getResources().getDrawable(
                        DayNightStyle.getDrawableId(activity, "nsdk_drawable_common_list_first_top_selector")));
            } else if (position > 0 && position < undownloadedList.size()) {
                convertView.setBackgroundDrawable(activity.getResources().getDrawable(
                        DayNightStyle.getDrawableId(activity, "nsdk_drawable_common_list_first_middle_selector")));
                holder.itemMargin.setVisibility(View.GONE);
            } else if (position >= undownloadedList.size()) {
                convertView.setBackgroundDrawable(activity.getResources().getDrawable(
                        DayNightStyle.getDrawableId(activity, "nsdk_drawable_common_list_first_bottom_selector")));
                if (isShowMargin) holder.itemMargin.setVisibility(View.VISIBLE);
                holder.itemDivider.setVisibility(View.GONE);
            }
        } else {
            if (position == 0) {
                holder.sectionLayout.setBackgroundDrawable(activity.getResources().getDrawable(
                        DayNightStyle.getDrawableId(activity, "nsdk_drawable_common_list_first_top_selector")));
            } else if (position > 0 && position < downloadedList.size()) {
                convertView.setBackgroundDrawable(activity.getResources().getDrawable(
                        DayNightStyle.getDrawableId(activity, "nsdk_drawable_common_list_first_middle_selector")));
                holder.itemMargin.setVisibility(View.GONE);
            } else if (position == downloadedList.size()) {
                convertView.setBackgroundDrawable(activity.getResources().getDrawable(
                        DayNightStyle.getDrawableId(activity, "nsdk_drawable_common_list_first_bottom_selector")));
                if (isShowMargin) holder.itemMargin.setVisibility(View.VISIBLE);
                holder.itemDivider.setVisibility(View.GONE);
            } else if (position == downloadedList.size() + 1) {
                holder.sectionLayout.setBackgroundDrawable(activity.getResources().getDrawable(
                        DayNightStyle.getDrawableId(activity, "nsdk_drawable_common_list_first_top_selector")));
            } else if (position > downloadedList.size() + 1
                    && position < downloadedList.size() + undownloadedList.size() + 1) {
                convertView.setBackgroundDrawable(activity.getResources().getDrawable(
                        DayNightStyle.getDrawableId(activity, "nsdk_drawable_common_list_first_middle_selector")));
                holder.itemMargin.setVisibility(View.GONE);
            } else if (position == downloadedList.size() + undownloadedList.size() + 1) {
                convertView.setBackgroundDrawable(activity.getResources().getDrawable(
                        DayNightStyle.getDrawableId(activity, "nsdk_drawable_common_list_first_bottom_selector")));
                if (isShowMargin) holder.itemMargin.setVisibility(View.VISIBLE);
                holder.itemDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lookups for one inflated row, stored as the row's tag. The section fields serve title rows,
     * the others serve data rows, and every row has both sets.
     */
    public static class ViewHolder {
        // 离线数据列表头
        RelativeLayout sectionLayout;
        TextView sectionName;
        View listTagDivider;
        // 离线数据信息
        RelativeLayout infoLayout;
        TextView nameText;
        TextView infoText;
        ImageView deleteButton;
        ProgressBar downloadingBar;
        ProgressBar suspendBar;
        ProgressBar downloadingNightBar;
        ProgressBar suspendNightBar;
        View itemMargin;
        View itemDivider;
    }

}
