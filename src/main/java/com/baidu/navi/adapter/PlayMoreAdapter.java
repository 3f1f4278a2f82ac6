/*
 * Lists the strings of one array resource as dialog rows, each with a white selector background,
 * and gives the second row its own text color. Rows are recycled through convertView, and the
 * row's TextView itself is kept as the view tag.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navi.hd.R;

public class PlayMoreAdapter extends BaseAdapter {

    private String[] items;
    private Context context;

    public PlayMoreAdapter(Context context) {
        items = context.getResources().getStringArray(
                R.array.car_drv_play_more_array);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array and an empty array both give a count of 0.
        if (null != items && items.length > 0) {
            return items.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (null != items) {
            return items[position];
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = null;
        // Positions at or past the array length return null without inflating a row.
        if (position < items.length) {
            TextView textView = null;
            if (convertView == null) {
                item = LayoutInflater.from(context).inflate(
                        R.layout.user_center_list_dialog_item, null);
                textView = (TextView) item.findViewById(R.id.text_view);
                // The tag holds the TextView itself, so the else branch casts the tag straight
                // back to it.
                item.setTag(textView);
            } else {
                item = convertView;
                textView = (TextView) item.getTag();
            }
            textView.setText(items[position]);
            textView.setBackgroundResource(R.drawable.bnav_common_btn_white_selector);
            // 当前item
            switch (position) {
                case 0:
                    break;

                // Only position 1 gets a different text color, taken from the
                // bnav_user_center_syn_logout color resource.
                case 1:
                    textView.setTextColor(context.getResources().getColor(
                            R.color.bnav_user_center_syn_logout));
                    break;

                default:
                    break;
            }
        }
        return item;
    }
}
