/*
 * Shows a list dialog of option rows whose texts come from one of two string arrays chosen by
 * type, and maps a tap on the first or second row to a listener call before closing. Type 0 calls
 * onFirstOption or onSecondOption. Type 1 calls the At variants with the value stored through
 * setSelectedPosition, so callers set it before the user taps. Any other row only dismisses the
 * dialog. OptionsAdapter gives each row a colour by its position.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navi.hd.R;

public class FavoriteActionDialog extends ListViewDialog {

    /** 收藏夹类别 */
    private int type;
    /** 选项数组 */
    private String[] options;
    /** 状态监听接口 */
    private FavoriteActionListener listener;
    /** 选项对应的Mark */
    private int selectedPosition;

    /**
     * 构造方法
     * 
     * @param activity
     * @param type 此收藏夹的类别，0- 账号选项；1- 长按动作选项
     * @param listener 监听接口
     */
    public FavoriteActionDialog(Activity activity, final int type,
            FavoriteActionListener listener) {
        super(activity);
        this.listener = listener;
        this.type = type;

        // Any other type leaves options null, which OptionsAdapter counts as zero rows, so the
        // dialog shows an empty list.
        switch (this.type) {
            case 0:
                options = activity.getResources().getStringArray(
                        R.array.fav_user_account_array);
                break;
            case 1:
                options = activity.getResources()
                        .getStringArray(R.array.fav_long_press_array);
                break;

            default:
                break;
        }

        OptionsAdapter listAdapter = new OptionsAdapter(options);
        setListAdapter(listAdapter);

        // The listener is checked for null at click time, and the dialog is dismissed after every
        // tap, whichever row it was.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                switch (FavoriteActionDialog.this.type) {
                    case 0:
                        if (FavoriteActionDialog.this.listener != null) {

                            if (position == 0) {
                                FavoriteActionDialog.this.listener
                                        .onFirstOption();
                            } else if (position == 1) {
                                FavoriteActionDialog.this.listener
                                        .onSecondOption();
                            }
                        }
                        break;
                    // selectedPosition holds whatever was last set, or 0 if setSelectedPosition
                    // was never called; e.g. after setSelectedPosition(5), tapping the first row
                    // calls onFirstOptionAt(5).
                    case 1:
                        if (FavoriteActionDialog.this.listener != null) {
                            if (position == 0) {
                                FavoriteActionDialog.this.listener
                                        .onFirstOptionAt(selectedPosition);
                            } else if (position == 1) {
                                FavoriteActionDialog.this.listener
                                        .onSecondOptionAt(selectedPosition);
                            }
                        }
                        break;
                    default:
                        break;
                }
                FavoriteActionDialog.this.dismiss();
            }
        });

    }

    
    /**
     * 设置选项对应的Mark
     * @param position
     */
    public void setSelectedPosition(int position) {
        // Kept until the next call; it is the value passed to the At callbacks, not a row of this
        // dialog.
        selectedPosition = position;
    }

    /**
     * 选项监听接口
     */
    public interface FavoriteActionListener {
    	/**
    	 * 第一个选项
    	 */
        public void onFirstOption();
        /**
         * 第二个选项
         */
        public void onSecondOption();
        /**
    	 * 第一个选项
    	 */
        public void onFirstOptionAt(int selectedPosition);
        /**
         * 第二个选项
         */
        public void onSecondOptionAt(int selectedPosition);
    }
    /**
     * 选项数组适配器
     *
     */
    private class OptionsAdapter extends BaseAdapter {

        private String[] items;

        public OptionsAdapter(String[] dataList) {
            items = dataList;
        }

        @Override
        public int getCount() {
            // A null array and an empty array both give 0 rows.
            return items != null && items.length > 0 ? items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            // Rows are recycled: a new row stores its TextView as the tag so that a reused row can
            // skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.favorite_list_dialog_item, null);
                tv = (TextView) convertView.findViewById(R.id.text_view);
                convertView.setTag(tv);
            } else {
                tv = (TextView) convertView.getTag();
            }
            tv.setText(items[position]);

            // Style goes by row index: the first row is blue with white text, the second red with
            // white, the third white with black; rows from the fourth on get no style set here.
            switch (position) {
                case 0:
                    tv.setBackgroundResource(R.drawable.bnav_common_btn_blue_selector);
                    tv.setTextColor(getContext().getResources().getColor(
                            android.R.color.white));
                    break;
                case 1:
                    tv.setBackgroundResource(R.drawable.bnav_common_btn_red_selector);
                    tv.setTextColor(getContext().getResources().getColor(
                            android.R.color.white));
                    break;
                case 2:
                    tv.setBackgroundResource(R.drawable.bnav_common_btn_white_selector);
                    tv.setTextColor(getContext().getResources().getColor(
                            R.color.common_black));
                    break;

                default:
                    break;
            }

            return convertView;
        }

    }

}
