/*
 * Shows three fixed recording-setting rows in the horizontal list item layout: the maximum length
 * of one recording, the maximum storage size, and whether recycled recording is on. Row names come
 * from optionNames by position. Each value is read from PreferenceHelper every time its row is
 * bound, so a rebind shows the latest stored setting. Rows are recycled through a ViewHolder kept
 * in the view tag, and StyleManager supplies the background and name color on every bind.
 */
package com.baidu.navi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.playback.util.FileUtils;
import com.baidu.navi.style.StyleManager;
import com.baidu.navisdk.util.common.PreferenceHelper;

public class RecordHorizontalAdapter extends BaseAdapter {

    private Activity activity = null;
    /**
     * The order fixes each setting's position; cases 0, 1 and 2 in getView's switch assume this
     * order.
     */
    private int[] optionNames = {
            R.string.car_drv_record_once_max_length,
            R.string.car_drv_record_max_storage,
            R.string.car_drv_recycle_record
    };

    public RecordHorizontalAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.optionNames.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects exist; rows are built from their position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = null;

        // Without an activity there is no inflater, so no row is produced.
        if (this.activity == null) {
            return null;
        }

        ViewHolder viewHolder = null;
        if (convertView == null) {
            item = activity.getLayoutInflater().inflate(R.layout.car_drv_setting_horizontal_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.layout = (RelativeLayout) item.findViewById(R.id.item_layout);
            viewHolder.icon = (ImageView) item.findViewById(R.id.item_image);
            viewHolder.nameText = (TextView) item.findViewById(R.id.item_name);
            viewHolder.valueText = (TextView) item.findViewById(R.id.item_value);
            viewHolder.statusText = (TextView) item.findViewById(R.id.item_status);
            viewHolder.marginView = item.findViewById(R.id.left_margin);

            item.setTag(viewHolder);
        } else {
            item = convertView;
            viewHolder = (ViewHolder) item.getTag();
        }

        if (position < this.optionNames.length) {
            viewHolder.nameText.setText(activity.getResources().getString(optionNames[position]));
        }

        // Each case sets the visibility of every view that differs between rows, because a
        // recycled row may come from another position with other views shown.
        switch (position) {
            case 0:
                // Defaults to 1 when unset and is shown as that number followed by the minutes
                // label.
                int recordOnceMaxLength = PreferenceHelper.getInstance(activity).getInt("CAR_DRV_RECORD_ONCE_MAX_LENGTH", 1);
                viewHolder.valueText.setText(recordOnceMaxLength + "分钟");
                viewHolder.valueText.setVisibility(View.VISIBLE);

                viewHolder.statusText.setVisibility(View.INVISIBLE);
                viewHolder.icon.setVisibility(View.INVISIBLE);
                viewHolder.marginView.setVisibility(View.VISIBLE);
                break;

            case 1:
                int videoDirMaxSize = PreferenceHelper.getInstance(activity).getInt("CAR_DRV_RECORD_MAX_STORAGE", 200);
                // The stored value is multiplied by 1024 * 1024, which treats it as megabytes. The
                // long cast keeps the byte count from overflowing int: 2048 gives 2147483648
                // bytes, one past Integer.MAX_VALUE. The default 200 becomes 209715200 bytes
                // before formatting.
                viewHolder.valueText.setText(FileUtils.formatFileSize(((long) videoDirMaxSize) * 1024 * 1024));
                viewHolder.valueText.setVisibility(View.VISIBLE);

                viewHolder.statusText.setVisibility(View.INVISIBLE);
                viewHolder.icon.setVisibility(View.INVISIBLE);
                viewHolder.marginView.setVisibility(View.GONE);
                break;

            case 2:
                boolean isOpen = PreferenceHelper.getInstance(activity).getBoolean("CAR_DRV_RECYCLE_RECORD", true);

                viewHolder.valueText.setVisibility(View.INVISIBLE);

                viewHolder.statusText.setVisibility(View.VISIBLE);
                viewHolder.icon.setVisibility(View.VISIBLE);

                // Recycling defaults to on; the status label and its green or red ellipse
                // background follow the stored flag.
                if (isOpen) {
                    viewHolder.statusText.setText(R.string.car_drv_recycle_record_on);
                    viewHolder.statusText.setBackgroundResource(R.drawable.bg_green_ellipse);
                } else {
                    viewHolder.statusText.setText(R.string.car_drv_recycle_record_off);
                    viewHolder.statusText.setBackgroundResource(R.drawable.bg_red_ellipse);
                }

                viewHolder.marginView.setVisibility(View.GONE);
                break;

            default:
                break;
        }

        // Style is applied again on every bind, so a recycled row picks up the current
        // StyleManager resources.
        viewHolder.layout.setBackgroundResource(StyleManager.getDrawableId(activity,"bnav_common_card_selector"));
        viewHolder.nameText.setTextColor(StyleManager.getColorByName(activity, "bnav_rp_point_text_color"));

        return item;
    }

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {

        public RelativeLayout layout;
        public ImageView icon;
        public TextView nameText;
        public TextView valueText;
        public TextView statusText;
        public View marginView;
    }
}
