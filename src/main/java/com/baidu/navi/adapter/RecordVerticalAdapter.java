/*
 * Shows the same three recording settings as a vertical list: the maximum length of one recording,
 * the maximum storage size, and a recycled-recording switch. Each bind reads the current values
 * from PreferenceHelper. The switch's listener writes its new state back under the same key, so
 * the list and the stored setting share one source. Rows are recycled through a ViewHolder kept in
 * the view tag.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.playback.util.FileUtils;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.style.StyleManager;
import com.baidu.navisdk.ui.widget.SwitchButton;
import com.baidu.navisdk.util.common.PreferenceHelper;

public class RecordVerticalAdapter extends BaseAdapter {

    private Activity activity = null;
    /**
     * Positions 0, 1 and 2 in getView's switch depend on this order.
     */
    private int[] optionNames = {
            R.string.car_drv_record_once_max_length,
            R.string.car_drv_record_max_storage,
            R.string.car_drv_recycle_record
    };

    public RecordVerticalAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.optionNames.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = null;

        // With no activity there is no inflater or preference access, so null is returned.
        if (this.activity == null) {
            return null;
        }

        ViewHolder viewHolder = null;
        if (convertView == null) {
            item = activity.getLayoutInflater().inflate(R.layout.car_drv_setting_vertical_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.layout = (RelativeLayout) item.findViewById(R.id.item_layout);
            viewHolder.switchButton = (SwitchButton) item.findViewById(R.id.item_switch);
            viewHolder.nameText = (TextView) item.findViewById(R.id.item_name);
            viewHolder.valueText = (TextView) item.findViewById(R.id.item_value);
            viewHolder.topMargin = item.findViewById(R.id.top_margin);

            item.setTag(viewHolder);
        } else {
            item = convertView;
            viewHolder = (ViewHolder) item.getTag();
        }

        if (position < this.optionNames.length) {
            viewHolder.nameText.setText(activity.getResources().getString(optionNames[position]));
        }

        // Every case sets the visibility of valueText, switchButton and topMargin, because a
        // recycled row may arrive with another position's views showing.
        switch (position) {
            case 0:
                // An unset length defaults to 1 and is shown as that number with the minutes
                // label.
                int recordOnceMaxLength = PreferenceHelper.getInstance(activity).getInt("CAR_DRV_RECORD_ONCE_MAX_LENGTH", 1);
                viewHolder.valueText.setText(recordOnceMaxLength + "分钟");

                viewHolder.valueText.setVisibility(View.VISIBLE);
                viewHolder.switchButton.setVisibility(View.INVISIBLE);

                viewHolder.topMargin.setVisibility(View.VISIBLE);
                break;

            case 1:
                int videoDirMaxSize = PreferenceHelper.getInstance(activity).getInt("CAR_DRV_RECORD_MAX_STORAGE", 200);
                // The multiplication is done in long so large megabyte values do not overflow int;
                // the default 200 is formatted from 209715200 bytes.
                viewHolder.valueText.setText(FileUtils.formatFileSize(((long) videoDirMaxSize) * 1024 * 1024));

                viewHolder.valueText.setVisibility(View.VISIBLE);
                viewHolder.switchButton.setVisibility(View.INVISIBLE);

                viewHolder.topMargin.setVisibility(View.GONE);
                break;

            case 2:
                boolean isOpen = PreferenceHelper.getInstance(activity).getBoolean("CAR_DRV_RECYCLE_RECORD", true);

                viewHolder.valueText.setVisibility(View.INVISIBLE);

                viewHolder.switchButton.setVisibility(View.VISIBLE);

                viewHolder.topMargin.setVisibility(View.GONE);

                // The checked state mirrors the stored flag, which defaults to true.
                viewHolder.switchButton.setChecked(isOpen);
                break;

            default:
                break;
        }

        viewHolder.layout.setBackgroundResource(StyleManager.getDrawableId(activity,"bnav_common_card_selector"));
        viewHolder.nameText.setTextColor(StyleManager.getColorByName(activity, "bnav_rp_point_text_color"));

        // The switch style follows StyleManager on each bind, just as the background and name
        // color above do.
        viewHolder.switchButton.setDayStyle(StyleManager.isDayStyle());
        // A new listener replaces the old one on every bind. It uses only the activity and not the
        // position, so any row's switch writes the same preference key.
        viewHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceHelper.getInstance(activity).putBoolean("CAR_DRV_RECYCLE_RECORD", isChecked);
                // Only a change to off is logged through StatHelper; switching on just stores the
                // flag.
                if (!isChecked) {
                    StatHelper.logEvent(activity, "10353", "10353");
                }
            }
        });

        return item;
    }

    /**
     * Holds the row's child views so recycled rows avoid repeated findViewById calls.
     */
    private class ViewHolder {

        public RelativeLayout layout;
        public SwitchButton switchButton;
        public TextView nameText;
        public TextView valueText;
        public View topMargin;
    }
}
