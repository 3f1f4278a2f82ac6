/*
 * Shows a list dialog of the entries in a string-array resource and turns a tap on a row into a
 * SyncActionListener callback. The row's position alone picks the callback, so the order of the
 * array resource decides what each row does. Every tap dismisses the dialog afterwards, whether or
 * not a listener is set. SyncListAdapter renders each label with a shared background and sets a
 * text color only for the first three rows.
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

public class SyncListDialog extends ListViewDialog {
    /**
     * Labels for the rows, read once in the constructor.
     */
    private String[] items;

    private SyncActionListener listener;

    private Activity activity;

    public SyncListDialog(Activity activity, SyncActionListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;

        // The order of this array fixes which callback each row triggers.
        items = activity.getResources().getStringArray(R.array.user_center_syn_array);

        // 设置列表items
        SyncListAdapter listAdapter = new SyncListAdapter(items);
        setListAdapter(listAdapter);

        // 列表可点击
        setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(position);
            }
        });
    }

    /**
     * Positions 0 and 1 map to onSyncAll and onSyncOnce. Positions 2 and 4 both map to onLogout.
     * Position 3 and any other position fire nothing. The dismiss at the end runs for every
     * position, even when the listener is null.
     */
    private void onItemSelected(int position) {
        if (listener != null) {
            switch (position) {
                case 0:
                    listener.onSyncAll();
                    break;

                case 1:
                    listener.onSyncOnce();

                    break;

                case 2:
                    listener.onLogout();

                    break;

                case 4:
                    listener.onLogout();
                    break;

                default:
                    break;
            }
        }

        // 关闭对话框
        dismiss();
    }

    private class SyncListAdapter extends BaseAdapter {
        private String[] labels;

        public SyncListAdapter(String[] dataList) {
            labels = dataList;
        }

        @Override
        public int getCount() {
            // A null or empty array yields zero rows, so getView is never asked for a label.
            if (labels != null && labels.length > 0) {
                return labels.length;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (labels != null) {
                // No bounds check: the list only asks for positions below getCount.
                return labels[position];
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            TextView textView = null;
            // Holder pattern: the TextView is kept as the row's tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.user_center_list_dialog_item, null);

                textView = (TextView) view.findViewById(R.id.text_view);
                view.setTag(textView);
            } else {
                view = convertView;
                textView = (TextView) view.getTag();
            }

            textView.setText(labels[position]);
            // The background is set again on every bind, recycled rows included.
            textView.setBackgroundResource(R.drawable.bnav_common_btn_white_selector);

            applyItemColor(position, textView);

            return view;
        }

        /**
         * Only positions 0 to 2 get a color; rows 0 and 1 share one. Any other position leaves the
         * TextView's current text color as it is.
         */
        private void applyItemColor(int pos, TextView textView) {
            switch (pos) {
                case 0:
                    textView.setTextColor(getContext().getResources().getColor(R.color.bnav_user_center_syn_all));
                    break;

                case 1:
                    textView.setTextColor(getContext().getResources().getColor(R.color.bnav_user_center_syn_all));
                    break;

                case 2:
                    textView.setTextColor(getContext().getResources().getColor(R.color.bnav_user_center_syn_logout));
                    break;

                default:
                    break;
            }
        }
    }

    public interface SyncActionListener {
        void onSyncAll();

        void onSyncOnce();

        void onLogout();
    }
}
