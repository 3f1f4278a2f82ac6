/*
 * Drives a grid of plugin cells, each a square a third of the screen wide. Positions 0 and 1 are
 * two fixed entries, followed by the running, downloaded, downloading and remaining plugin lists
 * in that order. getCount, getItemViewType and getItem each walk the four lists with the same
 * offset starting at 2, so the section order must stay identical in all three. getView fills a
 * recycled ViewHolder and, for plugin cells, asks updateInstallPanel to pick the status badge from
 * the cell's section and the plugin's state. The lists are held by reference through the setters,
 * and neither the setters nor clear() call notifyDataSetChanged.
 */
package com.baidu.navi.pluginframework.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.logic.drawable.UrlDrawable;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.util.List;

/**
 * P is the concrete plugin model; items leave getItem as Object and are cast to PluginContext when
 * drawn.
 */
public class PluginFuncCenterListAdapter<P extends PluginContext> extends BaseAdapter {

    private static final int VIEW_TYPE_COUNT = 4;

    public static final int VIEW_TYPE_COMMON = 0; // 非运行和下载种的插件
    public static final int VIEW_TYPE_RUNNING = 1; // 正在运行的插件
    public static final int VIEW_TYPE_DOWNLOADED = 2; // 下载插件并安装成功
    public static final int VIEW_TYPE_DOWNLOADDING = 3; // 正在下载中
    public static final int VIEW_TYPE_PAUSE = 4; // 暂停
    public static final int VIEW_TYPE_H5 = 5; // H5
    public static final int VIEW_TYPE_UPDATE = 6; // 版本升级

    private Context mContext = null;
    private List<P> mPluginList = null; // 插件列表
    private List<P> mRunningList = null; // 运行的插件列表
    private List<P> mDownloadedList = null; // 下载的插件列表
    private List<P> mDownloadingList = null; // 正在下载的插件列表
    /**
     * Read only when a cell is first inflated, so a change through setIsDayStyle reaches only
     * cells created afterwards; recycled cells keep the style they were built with.
     */
    private boolean isDayStyle = false;

    private OnPluginEventListener mPluginEventListener;

    public interface OnPluginEventListener {

        /** 已经在方法中正在下载任务 */
        public void onPluginDownloading();

        /** 本地插件删除后回调 */
        public void onPluginDeleted(BaseAdapter adapter);
    }

    public PluginFuncCenterListAdapter(Context context, boolean isDayStyle) {
        mContext = context;
        this.isDayStyle = isDayStyle;
    }

    public void setIsDayStyle(boolean isDayStyle) {
        this.isDayStyle = isDayStyle;
    }

    public void setOnPluginEventListener(OnPluginEventListener listener) {
        mPluginEventListener = listener;
    }

    /**
     * Null or empty lists are skipped without moving the offset. Example: running 2, downloaded
     * none, downloading 1, others 3 gives positions 2–3 RUNNING, 4 DOWNLOADDING and 5–7 COMMON.
     */
    @Override
    public int getItemViewType(int position) {
        int startAt = 2;
        if (mRunningList != null && mRunningList.size() > 0) {
            if (position >= startAt && position < startAt + mRunningList.size()) {
                return VIEW_TYPE_RUNNING;
            }
            startAt += mRunningList.size();
        }
        if (mDownloadedList != null && mDownloadedList.size() > 0) {
            if (position >= startAt && position < startAt + mDownloadedList.size()) {
                return VIEW_TYPE_DOWNLOADED;
            }
            startAt += mDownloadedList.size();
        }
        if (mDownloadingList != null && mDownloadingList.size() > 0) {
            if (position >= startAt && position < startAt + mDownloadingList.size()) {
                return VIEW_TYPE_DOWNLOADDING;
            }
            startAt += mDownloadingList.size();
        }
        if (mPluginList != null && mPluginList.size() > 0
                && position >= startAt && position < startAt + mPluginList.size()) {
            return VIEW_TYPE_COMMON;
        }

        // Reached for the fixed cells at 0 and 1 and for any position past the last list.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    /**
     * States without a case, such as K_STATE_BROKEN or K_STATE_NORMAL, fall back to
     * VIEW_TYPE_COMMON.
     */
    private int getViewTypeByPluginState(int state) {
        int viewtype = VIEW_TYPE_COMMON;

        switch (state) {
            case PluginContext.K_STATE_RUNNING:
                viewtype = VIEW_TYPE_RUNNING;
                break;
            case PluginContext.K_STATE_DOWNLOADED:
                viewtype = VIEW_TYPE_DOWNLOADED;
                break;
            case PluginContext.K_STATE_DOWNLOADING:
                viewtype = VIEW_TYPE_DOWNLOADDING;
                break;
            case PluginContext.K_STATE_UPDATE:
                viewtype = 7;
                break;
        }

        return viewtype;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * The two fixed cells plus every list's size, a null list counting as zero; with others 3,
     * running 2, downloaded 0 and downloading 1 this returns 8, i.e. positions 0–7.
     */
    @Override
    public int getCount() {
        int size = 2;
        if (mPluginList != null) {
            size += mPluginList.size();
        }
        if (mRunningList != null) {
            size += mRunningList.size();
        }
        if (mDownloadedList != null) {
            size += mDownloadedList.size();
        }
        if (mDownloadingList != null) {
            size += mDownloadingList.size();
        }
        return size;
    }

    /**
     * Uses the same offsets as getItemViewType, so a position resolves to an element of the
     * section its type names; in the example above position 4 gives mDownloadingList.get(0).
     */
    @Override
    public Object getItem(int position) {
        int startAt = 2;
        if (mRunningList != null && mRunningList.size() > 0) {
            if (position >= startAt && position < startAt + mRunningList.size()) {
                return mRunningList.get(position - startAt);
            }
            startAt += mRunningList.size();
        }
        if (mDownloadedList != null && mDownloadedList.size() > 0) {
            if (position >= startAt && position < startAt + mDownloadedList.size()) {
                return mDownloadedList.get(position - startAt);
            }
            startAt += mDownloadedList.size();
        }
        if (mDownloadingList != null && mDownloadingList.size() > 0) {
            if (position >= startAt && position < startAt + mDownloadingList.size()) {
                return mDownloadingList.get(position - startAt);
            }
            startAt += mDownloadingList.size();
        }
        if (mPluginList != null && mPluginList.size() > 0
                && position >= startAt && position < startAt + mPluginList.size()) {
            return mPluginList.get(position - startAt);
        }

        // The fixed cells 0 and 1 and out-of-range positions have no backing element.
        return null;

    }

    @Override
    public long getItemId(int position) {
        // The id identifies a slot, not a plugin, so it changes when the lists shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            // The context must be an Activity or this cast throws ClassCastException; inflating
            // with a null parent leaves no layout params, hence the explicit ones set next.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.bnavi_layout_carlife_item, null);

            // For a 1080-pixel-wide screen this gives a 360×360 cell.
            int with = ScreenUtil.getInstance().getWidthPixels() / 3;
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(with, with);
            convertView.setLayoutParams(lp);
            vh.icon = (ImageView) convertView.findViewById(R.id.bnav_cl_img);
            vh.name = (TextView) convertView.findViewById(R.id.bnav_cl_txt);
            vh.state = (ImageView) convertView.findViewById(R.id.bnav_cl_status_img);
            vh.parent = (LinearLayout) convertView.findViewById(R.id.cr_grid_item);
            if (!isDayStyle) {
                vh.parent.setBackgroundResource(R.drawable.bg_carlife_grid_item_night_selector);
                vh.name.setTextColor(ThemeResources.getColor(R.color.bnav_cl_grid_item_night));
            } else {
                vh.parent.setBackgroundResource(R.drawable.bg_carlife_grid_item_selector);
                vh.name.setTextColor(0xff000000);
            }
            // Stores the holder so a recycled view skips the findViewById lookups.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The fixed entries use bundled icons and hard-coded labels, independent of the lists.
        if (position == 0) {
            vh.icon.setImageDrawable(ThemeResources.getDrawable(R.drawable.cr_camera));
            vh.name.setText("电子狗");
        } else if (1 == position) {
            vh.icon.setImageDrawable(ThemeResources.getDrawable(R.drawable.cr_carrecord));
            vh.name.setText("行车记录仪");
        } else {
            PluginContext pc = (PluginContext) getItem(position);
            if (pc != null) {
                // The icon URL goes through the theme and then UrlDrawable; when no drawable comes
                // back the image is cleared so a recycled cell does not keep the previous plugin's
                // icon.
                Drawable d = UrlDrawable.getDrawable(ThemeResources.getIconUrl(pc.mIconUrl, false));
                if (d != null) {
                    vh.icon.setImageDrawable(d);
                } else {
                    vh.icon.setImageDrawable(null);
                }
                vh.name.setText(pc.mName);
            }
            // Called even when pc is null; updateInstallPanel then returns early and the badge
            // stays as the recycled view had it.
            updateInstallPanel(vh, position, pc);
        }

        return convertView;
    }

    /**
     * Lists are kept by reference, so clear() and getItem act on the caller's own list objects.
     */
    public void setPluginList(List<P> list) {
        mPluginList = list;
    }

    public void setRunningList(List<P> list) {
        mRunningList = list;
    }

    public void setDownloadedList(List<P> list) {
        mDownloadedList = list;
    }

    public void setDownloadingList(List<P> list) {
        mDownloadingList = list;
    }

    /**
     * Empties the lists in place rather than dropping them, so every holder of those references
     * sees them empty; the fixed cells remain, so getCount returns 2 afterwards.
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
     * The label follows the position's section, so a paused download in the downloading list still
     * reads as downloading; fixed cells and common items give the empty string.
     */
    private String getPluginStateText(int pos) {
        String statusText = "";
        int state = getItemViewType(pos);
        switch (state) {
            case VIEW_TYPE_COMMON:

                break;
            case VIEW_TYPE_RUNNING:
                statusText = "运行中";
                break;
            case VIEW_TYPE_DOWNLOADED:
                statusText = "已下载";
                break;
            case VIEW_TYPE_DOWNLOADDING:
                statusText = "下载中";
                break;
            case VIEW_TYPE_PAUSE:

                break;

            default:
                break;
        }
        return statusText;
    }

    /**
     * Cached in the view tag with the cell's child views.
     */
    static class ViewHolder {

        ImageView icon;
        TextView name;
        ImageView state;
        LinearLayout parent;
    }

    /**
     * 更新插件安装面板上的数据
     *
     * @param vh
     * @param pos
     * @param pc
     */
    private void updateInstallPanel(ViewHolder vh, int pos, PluginContext pc) {
        // pc is null for the fixed cells and for out-of-range positions.
        if (vh == null || pc == null) {
            return;
        }

        // 解决插件显示状态错误问题
        int state = getItemViewType(pos);
        // Called from getView this is the same object as pc; a download in the downloading section
        // whose child state is paused is drawn as a common item, so the download badge shows
        // again.
        Object obj = getItem(pos);
        if (obj != null) {
            PluginContext tmpPC = (PluginContext) obj;
            if (state == VIEW_TYPE_DOWNLOADDING) {
                if (tmpPC.mState == PluginContext.K_STATE_DOWNLOADING) {
                    if (tmpPC.mChildState == PluginContext.K_CHILD_STATE_PAUSE) {
                        state = VIEW_TYPE_COMMON;
                    }
                }
            }
        }

        // Common non-H5 items show the download badge and H5 items none; an active download hides
        // it; a downloaded item shows the update badge only when its state is K_STATE_UPDATE;
        // running items show the running badge.
        switch (state) {
            case PluginFuncCenterListAdapter.VIEW_TYPE_COMMON: // 下载
                if (pc.isH5Plugin()) { // h5插件
                    vh.state.setVisibility(View.GONE);
                } else {
                    vh.state.setVisibility(View.VISIBLE);
                    vh.state.setImageDrawable(ThemeResources.getDrawable(R.drawable.cr_download));
                }
                break;
            case PluginFuncCenterListAdapter.VIEW_TYPE_DOWNLOADDING:
                // 暂停状态 不显示
                vh.state.setVisibility(View.GONE);
                break;
            case PluginFuncCenterListAdapter.VIEW_TYPE_DOWNLOADED:
                if (pc.mState == PluginContext.K_STATE_UPDATE) {
                    vh.state.setVisibility(View.VISIBLE);
                    vh.state.setImageDrawable(ThemeResources.getDrawable(R.drawable.cr_update));
                } else {
                    vh.state.setVisibility(View.GONE);
                }
                break;
            case PluginFuncCenterListAdapter.VIEW_TYPE_RUNNING:
                // 运行状态
                vh.state.setVisibility(View.VISIBLE);
                vh.state.setImageDrawable(ThemeResources.getDrawable(R.drawable.cr_running));
                break;
            case PluginFuncCenterListAdapter.VIEW_TYPE_UPDATE:
                // 升级状态
                vh.state.setVisibility(View.VISIBLE);
                vh.state.setImageDrawable(ThemeResources.getDrawable(R.drawable.cr_update));
                break;

            // Covers IGNORE_ITEM_VIEW_TYPE and any other value the same way as the common case.
            default:
                if (pc.isH5Plugin()) { // h5插件
                    vh.state.setVisibility(View.GONE);
                } else {
                    vh.state.setVisibility(View.VISIBLE);
                    vh.state.setImageDrawable(ThemeResources.getDrawable(R.drawable.cr_download));
                }
                break;
        }

    }
}
