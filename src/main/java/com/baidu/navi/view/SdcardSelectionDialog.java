/*
 * Shows a modal, non-cancelable dialog listing storage entries, where each row shows label, cur
 * and path texts and a radio state read from a map. The constructor inflates the layout, wires the
 * ok button, fills the ListView through SelectionAdapter, sizes the list to its rows, hides the ok
 * button and applies the day or night theme. Callers reveal the ok button through setOkEnabled and
 * hear its press through OnConfirmListener. getListView exposes the list for further wiring, and
 * checkedPosition is a value this class only stores.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SdcardSelectionDialog extends Dialog {

    private TextView titleBar;
    private TextView titleDetail;
    private ListView listView;
    private TextView okButton;
    /**
     * Set after construction through setConfirmListener and may stay null.
     */
    private OnConfirmListener confirmListener;

    /**
     * Only stored and returned here; nothing in this class reads it or updates it from the list.
     */
    private int checkedPosition;

    public SdcardSelectionDialog(Activity activity, ArrayList<HashMap<String, Object>> mDataList) {
        super(activity, R.style.NaviDialog);
        this.setContentView(R.layout.sdcard_selection_layout);
        // title
        this.titleBar = (TextView) this.findViewById(R.id.title_bar);
        this.titleDetail = (TextView) this.findViewById(R.id.title_detail);
        // ListView
        this.listView = (ListView) this.findViewById(R.id.listView1);
        // ok Button
        this.okButton = (TextView) this.findViewById(R.id.ok_btn);
        // Pressing ok notifies the listener if one is set and then always dismisses the dialog.
        this.okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                SdcardSelectionDialog.this.dismiss();
            }
        });

        SelectionAdapter listAdapter = new SelectionAdapter(mDataList);
        this.listView.setAdapter(listAdapter);

        // adjust the ListView height to its items
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Each row is counted as 100dp, so two entries make the list 200dp tall once converted to
        // pixels.
        int itemHeight = ScreenUtil.getInstance().dip2px(100);
        params.height = listAdapter.getCount() * itemHeight;
        listView.setLayoutParams(params);
        // hide the ok button
        this.okButton.setVisibility(View.GONE);
        applyTheme();
        // Neither the back key nor outside touches close the dialog, so it ends through the ok
        // button or a dismiss call.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        // The dialog's frame is drawn with a software layer instead of hardware acceleration.
        this.findViewById(R.id.sdcard_dialog_framelayout).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Apply the day or night theme.
     */
    private void applyTheme() {
        // Runs only from the constructor, so a later day or night switch does not restyle a dialog
        // that is already built.
        if (ThemeResources.isDayStyle()) {
            titleBar.setTextColor(JarUtils.getResources().getColor(
                    R.color.nsdk_string_rg_comment_dialog_title));
            titleBar.setBackgroundDrawable(JarUtils.getResources().getDrawable(
                    R.drawable.bnav_carmode_cr_webview_bg));
            titleDetail.setBackgroundDrawable(JarUtils.getResources().getDrawable(
                    R.drawable.bdsocialshare_editor_bg));
            okButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
                    R.drawable.bdsocialshare_cancel_btn_black_mask));
            okButton.setTextColor(JarUtils.getResources().getColor(R.color.nsdk_string_rg_comment_dialog_title));
        } else {
            titleBar.setTextColor(JarUtils.getResources().getColor(
                    R.color.nsdk_string_rg_comment_dialog_title_night));
            titleBar.setBackgroundDrawable(JarUtils.getResources().getDrawable(
                    R.drawable.bnav_carmode_home_ic_routeplan));
            titleDetail.setBackgroundDrawable(JarUtils.getResources().getDrawable(
                    R.drawable.bdsocialshare_editor_bg_black));
            okButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
                    R.drawable.bdsocialshare_cancel_btn_mask));
            okButton.setTextColor(JarUtils.getResources().getColor(R.color.nsdk_string_rg_comment_dialog_title_night));
        }
    }

    /**
     * set the confirm listener.
     */
    public SdcardSelectionDialog setConfirmListener(OnConfirmListener listener) {
        // Returns this so setup calls can be chained, for example with setOkEnabled.
        this.confirmListener = listener;
        return this;
    }

    /**
     * get the ListView.
     */
    public ListView getListView() {
        return this.listView;
    }

    /**
     * show the ok button and set its enabled state.
     */
    public SdcardSelectionDialog setOkEnabled(boolean enabled) {
        // Makes the button visible whatever the flag, so a disabled button still shows.
        this.okButton.setVisibility(View.VISIBLE);
        this.okButton.setEnabled(enabled);
        return this;
    }

    /**
     * The confirm listener.
     */
    public interface OnConfirmListener {
        public void onConfirm();
    }

    /**
     * the ListView Adapter.
     */
    public class SelectionAdapter extends BaseAdapter {

        private ArrayList<HashMap<String, Object>> items;

        public SelectionAdapter(ArrayList<HashMap<String, Object>> mDataList) {
            // Copies the caller's entries into a new list, so later adds or removes on the
            // caller's list do not change the rows; the maps themselves are shared.
            items = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < mDataList.size(); i++) {
                items.add(mDataList.get(i));
            }
        }

        @Override
        public int getCount() {
            // An empty list yields zero rows.
            return (items != null && items.size() > 0) ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call, and convertView is not reused.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.sdcard_selection_item, null);

            TextView textView01 = (TextView) view.findViewById(R.id.TextView01);
            TextView textView02 = (TextView) view.findViewById(R.id.TextView02);
            TextView textView03 = (TextView) view.findViewById(R.id.TextView03);
            RadioButton radioButton = (RadioButton) view.findViewById(R.id.radioButton1);

            if (items != null && position >= 0 && position < items.size()) {
                // Each map is read by key: label, cur and path as strings, and check as a Boolean
                // for the radio button.
                textView01.setText((String) items.get(position).get("label"));
                textView02.setText((String) items.get(position).get("cur"));
                textView03.setText((String) items.get(position).get("path"));
                radioButton.setChecked((Boolean) items.get(position).get("check"));
            }

            // The theme colour and background are applied outside the bounds check, so every row
            // returned is styled.
            textView01.setTextColor(ThemeResources.isDayStyle() ? JarUtils.getResources().getColor(
                    R.color.nsdk_string_rg_comment_dialog_title) : JarUtils.getResources().getColor(
                    R.color.nsdk_string_rg_comment_dialog_title_night));

            view.setBackgroundDrawable(ThemeResources.isDayStyle() ? JarUtils.getResources().getDrawable(
                    R.drawable.bdsocialshare_editor_bg) : JarUtils.getResources().getDrawable(
                    R.drawable.bdsocialshare_editor_bg_black));

            return view;
        }

    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(int mCheckedPosition) {
        this.checkedPosition = mCheckedPosition;
    }

}
