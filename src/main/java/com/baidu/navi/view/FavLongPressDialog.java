/*
 * Shows a themed list dialog of actions loaded from a string array and turns a tap on the first or
 * second row into a callback that carries the dialog's targetIndex. The constructor builds an
 * ActionAdapter over the labels, hands it to the ListViewDialog base and installs a click
 * listener. ActionAdapter only renders rows, while the click listener decides which ActionListener
 * method runs. Every tap, on any row, dismisses the dialog afterwards.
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
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navisdk.util.jar.JarUtils;

public class FavLongPressDialog extends ListViewDialog {

    /**
     * Receives the chosen action; both methods get the same targetIndex, and only which row was
     * tapped differs.
     */
    public interface ActionListener {
        void onFirstAction(int index);
        void onSecondAction(int index);
    }

    private class ActionAdapter extends BaseAdapter {

        /**
         * Labels are shown in array order; a null array leaves the list with no rows.
         */
        private String[] labels;

        public ActionAdapter(String[] dataList) {
            labels = dataList;
        }

        @Override
        public int getCount() {
            // A null array and an empty array both yield zero rows, so the list asks for no views.
            return (labels != null && labels.length > 0) ? labels.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return labels != null ? labels[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // Recycled rows keep their TextView in the tag, so only a freshly inflated row pays
            // for the view lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.user_center_list_dialog_item, null);
                textView = (TextView) convertView.findViewById(R.id.text_view);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(labels[position]);

            // Styling depends on the row position, not the label: rows 0 and 1 get the highlight
            // colour with a day or night background, and row 2 gets a title colour with its own
            // background.
            switch (position) {
            case 0:
                textView.setTextColor(ThemeResources.getColor(R.color.navi_dialog_high_light));
                textView.setBackgroundDrawable(ThemeResources.isDayStyle() ?
                        JarUtils.getResources().getDrawable(R.drawable.bnav_carmode_cr_webview_bg) :
                            JarUtils.getResources().getDrawable(R.drawable.bnav_carmode_home_ic_routeplan));
                break;
            case 1:
                textView.setTextColor(ThemeResources.getColor(R.color.navi_dialog_high_light));
                textView.setBackgroundDrawable(ThemeResources.isDayStyle() ?
                        JarUtils.getResources().getDrawable(R.drawable.bdsocialshare_editor_bg) :
                            JarUtils.getResources().getDrawable(R.drawable.bdsocialshare_editor_bg_black));
                break;
            case 2:
                textView.setTextColor(ThemeResources.isDayStyle() ? JarUtils.getResources().getColor(
                        R.color.nsdk_string_rg_comment_dialog_title) : JarUtils.getResources().getColor(
                        R.color.nsdk_string_rg_comment_dialog_title_night));
                textView.setBackgroundDrawable(ThemeResources.isDayStyle() ?
                        JarUtils.getResources().getDrawable(R.drawable.bdsocialshare_cancel_btn_black_mask) :
                            JarUtils.getResources().getDrawable(R.drawable.bdsocialshare_cancel_btn_mask));
                break;
            }

            return convertView;
        }
    }

    private Activity activity;
    private String[] items;
    private ActionListener listener;
    private int targetIndex;

    public FavLongPressDialog(Activity activity, ActionListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;

        // Labels come from the fav_long_press_array resource, and their order decides which row
        // triggers which callback.
        items = activity.getResources().getStringArray(R.array.fav_long_press_array);
        ActionAdapter listAdapter = new ActionAdapter(items);
        setListAdapter(listAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With no listener set, the tap still closes the dialog, and rows past index 1
                // only dismiss it.
                if (FavLongPressDialog.this.listener != null) {
                    switch (position) {

                    case 0:
                        FavLongPressDialog.this.listener.onFirstAction(targetIndex);
                        break;

                    case 1:
                        FavLongPressDialog.this.listener.onSecondAction(targetIndex);
                        break;

                    default:
                        break;
                    }
                }

                // Runs after the callback, so the listener is called while the dialog is still
                // showing.
                FavLongPressDialog.this.dismiss();
            }
        });
    }
}
