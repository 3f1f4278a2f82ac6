/*
 * Shows guidance rows, each an icon and a styled text, from a list of maps. Each map holds a
 * drawable resource id under turning_mark, resolved through JarUtils' resources, and a Spanned
 * under turning_info. Rows are inflated from the layout id given at construction and reused
 * through a ViewHolder tag. The row background is chosen once, at inflation, by whether that
 * layout is the horizontal list item.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.style.ResourceUtils;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 用以组织指引页数据，并重用各元素view，满足指引页图标及路口数据的展现
 */
public class TurningInfoAdapter extends BaseAdapter {
    private ArrayList<Map<String, Object>> data;
    private int resource;
    private Context context;

    private LayoutInflater inflater;

    public TurningInfoAdapter(final Context context, final int res,
                              final ArrayList<Map<String, Object>> turningInfo) {
        this.data = turningInfo;
        this.resource = res;
        this.context = context;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * get the count of viewed items
     */
    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing.
        return position < this.data.size() ? this.data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(this.resource, null);
            holder.turningMark = (ImageView) convertView
                    .findViewById(R.id.iv_turning_mark);
            holder.turningInfo = (TextView) convertView
                    .findViewById(R.id.tv_turning_info);
            // The background is set only here, so reused views keep the one chosen at inflation.
            if (R.layout.route_detail_horizontal_list_item == resource) {
                convertView.setBackgroundResource(ResourceUtils
                        .getDrawableId(this.context, "bnav_common_bg_prj_card_selector"));
            } else {
                convertView.setBackgroundResource(ResourceUtils.getDrawableId(
                        this.context, "bnav_rp_bg_prj_list_item_selector"));
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding is skipped for positions past the end, for null maps and for rows missing either
        // view.
        if (position < this.data.size()) {
            final Map<String, Object> mapObject = this.data.get(position);
            if (mapObject != null && holder.turningMark != null
                    && holder.turningInfo != null) {
                // The icon value must be an Integer resource id and the text a Spanned; values of
                // other types fail these casts with ClassCastException.
                holder.turningMark.setImageDrawable(JarUtils.getResources()
                        .getDrawable(
                                (Integer) mapObject.get("turning_mark")));
                // SPANNABLE keeps the spans of the supplied text.
                holder.turningInfo
                        .setText((Spanned) mapObject.get("turning_info"),
                                TextView.BufferType.SPANNABLE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView turningMark;
        TextView turningInfo;
    }

}
