/*
 * Backs a car-mode list of plugins with one flat position space: positions 0 and 1 are two fixed
 * entries, then come the running, downloaded and downloading lists, then the remaining plugin
 * list, in that order. getCount, getItemViewType and getItem agree on this segment order, so a new
 * segment must be added to all three at once. getView draws the fixed entries from theme drawables
 * and each plugin row with its icon, name and a status badge chosen by updateInstallPanel. The
 * lists are held by reference from the setters, and downloadPlugin starts a download after a
 * storage check and then drops that plugin from the plugin list.
 */
package com.baidu.navi.pluginframework.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.PluginController;
import com.baidu.navi.pluginframework.logic.drawable.UrlDrawable;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.common.StorageCheck;

import java.util.List;

/**
 * P is the plugin record type; every row past the first two is cast to PluginContext.
 */
public class CarModePluginFuncCenterListAdapter<P extends PluginContext> extends BaseAdapter {
    /**
     * Receives onPluginDownloading after downloadPlugin starts a download and removes the item.
     */
    public interface OnPluginEventListener {
        public void onPluginDownloading();
        public void onPluginDeleted(BaseAdapter adapter);
    }

    /**
     * Type codes returned by getItemViewType: 1, 2 and 3 mark rows in the running, downloaded and
     * downloading segments, and 0 a plain plugin-list row.
     */
    public static final int VIEW_TYPE_COMMON = 0;
    public static final int VIEW_TYPE_RUNNING = 1;
    public static final int VIEW_TYPE_DOWNLOADED = 2;
    public static final int VIEW_TYPE_DOWNLOADDING = 3;
    public static final int VIEW_TYPE_PAUSE = 4;
    public static final int VIEW_TYPE_H5 = 5;
    public static final int VIEW_TYPE_UPDATE = 6;
    private static final int VIEW_TYPE_COUNT = 4;

    private Context mContext = null;
    private List<P> mPluginList = null;
    private List<P> mRunningList = null;
    private List<P> mDownloadedList = null;
    private List<P> mDownloadingList = null;

    /**
     * Only used to choose between landscape and portrait icon URLs; the constructors that take no
     * orientation default it to portrait.
     */
    private int mLastOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * When true, rows of mPluginList take their view type from each item's mState instead of
     * always being common.
     */
    private boolean mIsSearchResult = false;

    private OnPluginEventListener mPluginEventListener;

    public CarModePluginFuncCenterListAdapter(Context context) {
        mContext = context;
        mLastOrientation = Configuration.ORIENTATION_PORTRAIT;
        mIsSearchResult = false;
    }

    public CarModePluginFuncCenterListAdapter(Context context, int orien) {
        mContext = context;
        mLastOrientation = orien;
        mIsSearchResult = false;
    }

    public CarModePluginFuncCenterListAdapter(Context context, boolean isSearchResult) {
        mContext = context;
        mLastOrientation = Configuration.ORIENTATION_PORTRAIT;
        mIsSearchResult = isSearchResult;
    }

    public CarModePluginFuncCenterListAdapter(Context context, int orien, boolean isSearchResult) {
        mContext = context;
        mLastOrientation = orien;
        mIsSearchResult = isSearchResult;
    }

    public void setOnPluginEventListener(OnPluginEventListener listener) {
        this.mPluginEventListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Segment start offset, beginning at 2 to skip the fixed entries; positions 0 and 1 fall
        // through every check and get -1, the value of AdapterView.ITEM_VIEW_TYPE_IGNORE. Example:
        // with 2 running, 3 downloaded, none downloading and 5 plugins, positions 2-3 are running,
        // 4-6 downloaded and 7-11 the plugin list, so position 8 reads mPluginList index 1.
        int position_tmp = 2;
        if (mRunningList != null && mRunningList.size() > 0) {
            if (position >= position_tmp && position < position_tmp + mRunningList.size()) {
                return CarModePluginFuncCenterListAdapter.VIEW_TYPE_RUNNING;
            }

            // Empty or null segments are skipped without advancing the offset, matching getItem.
            position_tmp += mRunningList.size();
        }
        if (mDownloadedList != null && mDownloadedList.size() > 0) {
            if (position >= position_tmp && position < position_tmp + mDownloadedList.size()) {
                return CarModePluginFuncCenterListAdapter.VIEW_TYPE_DOWNLOADED;
            }

            position_tmp += mDownloadedList.size();
        }
        if (mDownloadingList != null && mDownloadingList.size() > 0) {
            if (position >= position_tmp && position < position_tmp + mDownloadingList.size()) {
                return CarModePluginFuncCenterListAdapter.VIEW_TYPE_DOWNLOADDING;
            }


            position_tmp += mDownloadingList.size();
        }
        if (mPluginList != null && mPluginList.size() > 0) {
            if (position >= position_tmp && position < position_tmp + mPluginList.size()) {
                // In search mode the item's own mState picks the type through
                // getViewTypeByPluginState.
                if (mIsSearchResult) {
                    return getViewTypeByPluginState(mPluginList.get(position - position_tmp).mState);
                } else {
                    return CarModePluginFuncCenterListAdapter.VIEW_TYPE_COMMON;
                }
            }
        }

        return -1;
    }

    /**
     * Maps state 0 to running, 1 to downloaded, 2 to downloading and every other state to common.
     */
    private int getViewTypeByPluginState(int state) {
        int viewtype = VIEW_TYPE_COMMON;
        switch (state) {
        case 0:
            viewtype = CarModePluginFuncCenterListAdapter.VIEW_TYPE_RUNNING;
            break;
        case 1:
            viewtype = CarModePluginFuncCenterListAdapter.VIEW_TYPE_DOWNLOADED;
            break;
        case 2:
            viewtype = CarModePluginFuncCenterListAdapter.VIEW_TYPE_DOWNLOADDING;
            break;
        default:
            viewtype = CarModePluginFuncCenterListAdapter.VIEW_TYPE_COMMON;
            break;
        }
        return viewtype;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        // 前两项固定为电子狗和数据更新
        int ret = 2;

        // Null lists add nothing, so the count is 2 plus the sizes of the lists that are set.
        if (mPluginList != null) {
            ret += mPluginList.size();
        }

        if (mRunningList != null) {
            ret += mRunningList.size();
        }

        if (mDownloadedList != null) {
            ret += mDownloadedList.size();
        }

        if (mDownloadingList != null) {
            ret += mDownloadingList.size();
        }

        return ret;
    }

    @Override
    public Object getItem(int position) {
        // Walks the same segment order as getItemViewType, returning null for positions 0 and 1
        // and for anything past the last segment.
        int position_tmp = 2;
        if (mRunningList != null && mRunningList.size() > 0) {
            if (position >= position_tmp && position < position_tmp + mRunningList.size()) {
                return mRunningList.get(position - position_tmp);
            }

            position_tmp += mRunningList.size();
        }
        if (mDownloadedList != null && mDownloadedList.size() > 0) {
            if (position >= position_tmp && position < position_tmp + mDownloadedList.size()) {
                return mDownloadedList.get(position - position_tmp);
            }

            position_tmp += mDownloadedList.size();
        }
        if (mDownloadingList != null && mDownloadingList.size() > 0) {
            if (position >= position_tmp && position < position_tmp + mDownloadingList.size()) {
                return mDownloadingList.get(position - position_tmp);
            }

            position_tmp += mDownloadingList.size();
        }
        if (mPluginList != null && mPluginList.size() > 0) {
            if (position >= position_tmp && position < position_tmp + mPluginList.size()) {
                return mPluginList.get(position - position_tmp);
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever a list is modified.
        return position;
    }

    /**
     * Cached child views kept in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView name;
        ImageView icon;
        TextView state;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            vh = new ViewHolder();
            // mContext must be an Activity here, or the cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            convertView = inflater.inflate(R.layout.carmode_plugin_item, null);
            ScreenUtil mScreenUtil = ScreenUtil.getInstance();
            int width = mScreenUtil.getWidthPixels();
            int barheight = mScreenUtil.getStatusBarHeight();
            // Row height is a quarter of screen width minus status bar height: width 1280 and bar
            // 50 give (1280 - 50) / 4 = 307 pixels after integer division.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, (width - barheight) /4);
            convertView.setLayoutParams(lp);
            vh.icon = (ImageView) convertView.findViewById(R.id.carmode_cl_img);
            vh.name = (TextView) convertView.findViewById(R.id.carmode_cl_txt);
            vh.state = (TextView) convertView.findViewById(R.id.carmode_cl_status_img);

            convertView.setTag(vh);
        }

        // Fixed rows use theme drawables and literal labels rather than any list item.
        if (position == 0) {
            vh.icon.setImageDrawable(ThemeResources.getDrawable(R.drawable.carmode_cr_cameral));
            vh.name.setText("电子狗");
        }else if (1 == position) {
            vh.icon.setImageDrawable(ThemeResources.getDrawable(R.drawable.car_mode_update_icon));
            vh.name.setText("数据更新");
        }
        else {
            PluginContext pc = (PluginContext) getItem(position);
            if (pc != null) {
                // The icon URL is chosen by orientation through ThemeResources.getIconUrl and
                // loaded through UrlDrawable.
                Drawable d = UrlDrawable.getDrawable(ThemeResources.getIconUrl(pc.mIconUrl,
                        isLandScape()));
                vh.icon.setImageDrawable(d);
                vh.name.setText(pc.mName);
            }
            // Called even when pc is null; updateInstallPanel returns early in that case.
            updateInstallPanel(vh, position, pc);
        }

        return convertView;
    }

    private boolean isLandScape() {
        return mLastOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Setters store the caller's list itself, so later changes the caller makes show up in this
     * adapter.
     */
    public void setPluginList(List<P> mPluginList) {
        this.mPluginList = mPluginList;
    }

    public void setRunningList(List<P> mRunningList) {
        this.mRunningList = mRunningList;
    }

    public void setDownloadedList(List<P> mDownloadedList) {
        this.mDownloadedList = mDownloadedList;
    }

    public void setDownloadingList(List<P> mDownloadingList) {
        this.mDownloadingList = mDownloadingList;
    }

    /**
     * Empties the lists in place, so the same List objects held by callers are emptied too, while
     * the references stay set.
     */
    public void clear() {
        if (mPluginList != null) {
            mPluginList.clear();
        }

        if (mRunningList != null) {
            mRunningList.clear();
        }

        if (mDownloadedList != null) {
            mDownloadedList.clear();
        }

        if (mDownloadingList != null) {
            mDownloadingList.clear();
        }
    }

    /**
     * Returns the Chinese label for a row's type: running, downloading or downloaded, and empty
     * for common and any other type.
     */
    private String getPluginStateText(int pos) {
        String text = "";
        int type = this.getItemViewType(pos);

        switch (type) {
        case CarModePluginFuncCenterListAdapter.VIEW_TYPE_COMMON:
            break;
        case CarModePluginFuncCenterListAdapter.VIEW_TYPE_RUNNING:
            text = "运行中";
            break;
        case CarModePluginFuncCenterListAdapter.VIEW_TYPE_DOWNLOADDING:
            text = "下载中";
            break;
        case CarModePluginFuncCenterListAdapter.VIEW_TYPE_DOWNLOADED:
            text = "已下载";
            break;
        default:
            break;
        }

        return text;
    }

    /**
     * Both guards return before touching views, so a null holder or item leaves the badge as it
     * was.
     */
    private void updateInstallPanel(ViewHolder vh, int pos, PluginContext pc) {
        if (vh == null || pc == null) {
            return;
        }

        int type = getItemViewType(pos);
        // getItem(pos) returns the same object getView passed as pc, read again here for its
        // mState and mChildState.
        Object obj = getItem(pos);
        if (obj != null) {
            PluginContext tmpPC = (PluginContext) obj;
            // 等待下载的插件按普通项显示
            if (type == CarModePluginFuncCenterListAdapter.VIEW_TYPE_DOWNLOADDING
                    && tmpPC.mState == 2
                    && tmpPC.mChildState == 1) {
                type = CarModePluginFuncCenterListAdapter.VIEW_TYPE_COMMON;
            }
        }

        // Common types show a green install badge unless the plugin is H5, running shows a green
        // running badge, and downloading hides the badge.
        switch (type) {
        case CarModePluginFuncCenterListAdapter.VIEW_TYPE_COMMON:
            if (pc.isH5Plugin()) {
                vh.state.setVisibility(View.GONE);
            } else {
                vh.state.setVisibility(View.VISIBLE);
                vh.state.setBackgroundResource(R.drawable.carmode_cr_green);
                vh.state.setText("安装");
            }
            break;

        case CarModePluginFuncCenterListAdapter.VIEW_TYPE_RUNNING:
            vh.state.setVisibility(View.VISIBLE);
            vh.state.setBackgroundResource(R.drawable.carmode_cr_green);
            vh.state.setText("运行中");
            break;

        case CarModePluginFuncCenterListAdapter.VIEW_TYPE_DOWNLOADDING:
            // Hides the badge.
            vh.state.setVisibility(View.GONE);
            break;

        case CarModePluginFuncCenterListAdapter.VIEW_TYPE_DOWNLOADED:
            // 需要更新的插件显示更新标识
            if (pc.mState == 7) {
                vh.state.setVisibility(View.VISIBLE);
                vh.state.setBackgroundResource(R.drawable.carmode_cr_red);
                vh.state.setText("更新");
            }else {
                // Every downloaded state other than 7 hides the badge.
                vh.state.setVisibility(View.GONE);
            }
            break;

        // Reached by -1 and any type code without its own case; behaves like the common case.
        default:
            if (pc.isH5Plugin()) {
                vh.state.setVisibility(View.GONE);
            } else {
                vh.state.setVisibility(View.VISIBLE);
                vh.state.setBackgroundResource(R.drawable.carmode_cr_green);
                vh.state.setText("安装");
            }
            break;
        }
    }

    /**
     * Returns true only when the storage check passes and the download starts; the fixed rows give
     * a null item and return false.
     */
    private boolean downloadPlugin(int pos) {
        boolean ret = false;
        Object obj = getItem(pos);

        if (obj != null && obj instanceof PluginContext) {
            PluginContext tmpPluginContext = (PluginContext) obj;
            // 检测空间
            int result = StorageCheck
                    .handleSdcardError(tmpPluginContext.mSize + 1024 * 1024, false);
            // Result 0 means enough space, 1 shows the storage-shortage message, 2 and 3 show the
            // card-error message, and any other value does nothing. The requested space is mSize
            // plus 1024 * 1024, so an mSize of 5000000 asks for 6048576.
            switch (result) {
            case 0:
                PluginController.getInstance(mContext).downloadPlugin(tmpPluginContext);
                // 从插件列表中移除已开始下载的插件
                for (int i = 0; i < mPluginList.size(); ++i) {
                    // Matching is by mID and only the first match is removed; the break also stops
                    // the loop before the removal shifts later indexes.
                    PluginContext pc = mPluginList.get(i);
                    if (pc.mID == tmpPluginContext.mID) {
                        mPluginList.remove(i);
                        break;
                    }
                }
                // 通知上层刷新UI
                if (mPluginEventListener != null) {
                    mPluginEventListener.onPluginDownloading();
                }
                ret = true;
                break;

            case 1:
                TipTool.onCreateToastDialog(
                        mContext,
                        mContext.getResources().getString(
                                R.string.nsdk_string_od_sdcard_storage_deficiency));
                break;

            case 2:
            case 3:
                TipTool.onCreateToastDialog(mContext,
                        mContext.getResources().getString(R.string.nsdk_string_od_sdcard_error));
                break;

            default:
                break;
            }
        }

        return ret;
    }
}
