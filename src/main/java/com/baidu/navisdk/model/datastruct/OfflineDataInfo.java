/*
 * Holds one province's offline data state and turns its task status into a row text and colour.
 * formatStatusTips reads mTaskStatus, mProgress, mUpProgress and mStrSize and writes mStatusTips
 * and mStatusColor. It must therefore run after those fields are set and before the text is shown;
 * DownloadListAdapter calls it each time it draws a row.
 */
package com.baidu.navisdk.model.datastruct;

import com.baidu.navisdk.R;
import com.baidu.navisdk.util.jar.JarUtils;

import android.content.res.Resources;

/**
 * One province's offline data (id 0 is the common package). mTaskStatus: 1 not downloaded,
 * 2 downloading, 3 waiting, 4 paused, 5 downloaded, 6 net error, 8 wifi error, 9 sdcard error,
 * 10 new version, 11 waiting for update, 12 updating, 13 update paused. mStatus is the engine's
 * data state (2 = downloaded). Progress values are 0-100, sizes are bytes.
 */
public class OfflineDataInfo {

    public int mProvinceId;
    public String mName;
    public int mTaskStatus;
    public int mStatus;
    public int mProgress;
    public int mSize;
    public int mUpProgress;
    public int mUpSize;
    public boolean mIsNewVer;
    public boolean mIsRequest;
    public String mStrSize;
    public String mStatusTips;
    public int mStatusColor;

    /** Sets mStatusTips and mStatusColor from mTaskStatus. */
    public void formatStatusTips() {
        int tips;
        int color;
        // A value of -1 means no percentage is added. Only the downloading, paused, update-paused
        // and updating states set it, from the download or the update progress.
        int progress = -1;
        switch (mTaskStatus) {
        case 2:
            tips = R.string.nsdk_string_dl_state_downloading;
            color = R.color.nsdk_color_downloading;
            progress = mProgress;
            break;
        case 3:
            tips = R.string.nsdk_string_dl_state_waiting;
            color = R.color.nsdk_color_downloading;
            break;
        case 4:
            tips = R.string.nsdk_string_dl_state_paused;
            color = R.color.nsdk_color_download_suspend;
            progress = mProgress;
            break;
        // Update paused shares the paused text and colour, but shows the update progress rather
        // than the download progress.
        case 13:
            tips = R.string.nsdk_string_dl_state_paused;
            color = R.color.nsdk_color_download_suspend;
            progress = mUpProgress;
            break;
        case 5:
            tips = R.string.nsdk_string_dl_state_downloaded;
            color = R.color.nsdk_color_downloaded;
            break;
        case 6:
            tips = R.string.nsdk_string_dl_state_net_error;
            color = R.color.nsdk_color_download_error;
            break;
        case 8:
            tips = R.string.nsdk_string_dl_state_wifi_error;
            color = R.color.nsdk_color_download_error;
            break;
        case 9:
            tips = R.string.nsdk_string_dl_state_sdcard_error;
            color = R.color.nsdk_color_download_error;
            break;
        case 10:
            tips = R.string.nsdk_string_dl_state_newversion;
            color = R.color.nsdk_color_download_newversion;
            break;
        case 11:
            tips = R.string.nsdk_string_dl_state_waiting_update;
            color = R.color.nsdk_color_downloading;
            break;
        case 12:
            tips = R.string.nsdk_string_dl_state_updating;
            color = R.color.nsdk_color_downloading;
            progress = mUpProgress;
            break;
        // Any other status, such as 1 (not downloaded), leaves tips at 0, which selects the size
        // text below instead of a state word.
        default:
            tips = 0;
            color = R.color.nsdk_color_download_normal;
            break;
        }
        Resources res = JarUtils.getResources();
        if (tips == 0) {
            // With no state text the row shows the size string, or an empty string when mStrSize
            // is null, so mStatusTips is never null after this call.
            mStatusTips = mStrSize == null ? "" : mStrSize;
        } else {
            // For example, downloading at mProgress 42 gives the downloading text followed by "
            // 42%". Waiting gives the text alone because progress stays -1.
            mStatusTips = res.getString(tips) + (progress >= 0 ? " " + progress + "%" : "");
        }
        // The colour resource id is resolved here, so mStatusColor holds a colour value that can
        // be applied directly.
        mStatusColor = res.getColor(color);
    }
}
