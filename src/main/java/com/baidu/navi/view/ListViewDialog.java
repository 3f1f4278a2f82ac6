/*
 * Dialog whose content is a single ListView, built on NaviDialog. The constructor inflates the
 * list layout and installs it as content; setListAdapter and setOnItemClickListener configure the
 * list directly. As in the other NaviDialog subclasses, each parent setter is overridden to call a
 * with* method that invokes the parent version through super and returns this typed as
 * ListViewDialog, keeping chains in the subclass type. IconTextItems is a ready-made adapter of
 * text-and-icon rows that installs itself on this dialog's list.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.navi.hd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewDialog extends NaviDialog {
    private ListView listView;

    public ListViewDialog(Activity context) {
        super(context);

        View view = getLayoutInflater().inflate(R.layout.navi_dialog_listview,
                null);

        // Kept so the adapter and click listener can be set after construction.
        this.listView = (ListView) view.findViewById(R.id.list_view);

        // Runs in the constructor, so content set earlier in NaviDialog is replaced by the list
        // layout.
        withContent(view);
    }

    /**
     * Replaces any adapter already on the list, including one installed by IconTextItems.
     */
    public ListViewDialog setListAdapter(ListAdapter adapter) {
        this.listView.setAdapter(adapter);
        return this;
    }

    /**
     * The listener receives the tapped row's position and id as reported by the list's adapter.
     */
    public ListViewDialog setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listView.setOnItemClickListener(listener);
        return this;
    }

    ///以下全部为父类方法的重写

    @Override
    public NaviDialog setTitleText(String titleText) {
        // Delegation goes override to with*, and with* calls super explicitly; routing it back
        // through this would loop. Every override below follows the same pattern.
        return withTitleText(titleText);
    }

    @Override
    public NaviDialog setTitleText(int resId) {
        return withTitleTextRes(resId);
    }

    @Override
    public NaviDialog setFirstBtnText(String btnText) {
        return withFirstBtnText(btnText);
    }

    @Override
    public NaviDialog setSecondBtnText(String btnText) {
        return withSecondBtnText(btnText);
    }

    @Override
    public NaviDialog setFirstBtnText(int resId) {
        return withFirstBtnTextRes(resId);
    }

    @Override
    public NaviDialog setSecondBtnText(int resId) {
        return withSecondBtnTextRes(resId);
    }

    @Override
    public NaviDialog setContent(View contentView) {
        return withContent(contentView);
    }

    @Override
    public NaviDialog setOnFirstBtnClickListener(
            NaviDialog.OnDialogButtonClickListener listener) {
        return withFirstBtnListener(listener);
    }

    @Override
    public NaviDialog setOnSecondBtnClickListener(
            NaviDialog.OnDialogButtonClickListener listener) {
        return withSecondBtnListener(listener);
    }

    @Override
    public NaviDialog setContentWidth(int width) {
        return withContentWidth(width);
    }

    @Override
    public NaviDialog setContentHeight(int height) {
        return withContentHeight(height);
    }

    @Override
    public NaviDialog setFirstBtnEnabled(boolean enable) {
        return withFirstBtnEnabled(enable);
    }

    @Override
    public NaviDialog setSecondBtnEnabled(boolean enable) {
        return withSecondBtnEnabled(enable);
    }

    @Override
    public NaviDialog enableBackKey(boolean enable) {
        return withBackKey(enable);
    }
    ///以上全部为父类方法的重写

    public ListViewDialog withTitleText(String titleText) {
        // Fluent twin of setTitleText that keeps the ListViewDialog return type.
        super.setTitleText(titleText);
        return this;
    }

    public ListViewDialog withTitleTextRes(int resId) {
        super.setTitleText(resId);
        return this;
    }

    public ListViewDialog withFirstBtnText(String btnText) {
        super.setFirstBtnText(btnText);
        return this;
    }

    public ListViewDialog withFirstBtnTextRes(int resId) {
        super.setFirstBtnText(resId);
        return this;
    }

    public ListViewDialog withSecondBtnText(String btnText) {
        super.setSecondBtnText(btnText);
        return this;
    }

    public ListViewDialog withSecondBtnTextRes(int resId) {
        super.setSecondBtnText(resId);
        return this;
    }

    /**
     * Also used by the constructor to install the list layout.
     */
    public ListViewDialog withContent(View contentView) {
        super.setContent(contentView);
        return this;
    }

    public ListViewDialog withFirstBtnListener(
            NaviDialog.OnDialogButtonClickListener listener) {
        super.setOnFirstBtnClickListener(listener);
        return this;
    }

    public ListViewDialog withSecondBtnListener(
            NaviDialog.OnDialogButtonClickListener listener) {
        super.setOnSecondBtnClickListener(listener);
        return this;
    }

    public ListViewDialog withContentWidth(int width) {
        super.setContentWidth(width);
        return this;
    }

    public ListViewDialog withContentHeight(int height) {
        super.setContentHeight(height);
        return this;
    }

    public ListViewDialog withFirstBtnEnabled(boolean enable) {
        super.setFirstBtnEnabled(enable);
        return this;
    }

    public ListViewDialog withSecondBtnEnabled(boolean enable) {
        super.setSecondBtnEnabled(enable);
        return this;
    }

    public ListViewDialog withBackKey(boolean enable) {
        super.enableBackKey(enable);
        return this;
    }

    /**
     * Inner class, so it needs a ListViewDialog instance and writes straight into its list.
     */
    public class IconTextItems {
        private List<Map<String, Object>> items;
        private SimpleAdapter adapter;

        public IconTextItems() {
            items = new ArrayList<Map<String, Object>>();
            // SimpleAdapter binds the map's "text" value to text_view and its "image" value to
            // image_view in each row layout.
            adapter = new SimpleAdapter(getContext(), items,
                    R.layout.tv_iv_list_item, // listView的布局文件
                    new String[]{"text", "image"}, // Map中的key
                    new int[]{R.id.text_view, R.id.image_view});// 布局文件中的两个id
            // Creating one instance replaces whatever adapter the list had.
            ListViewDialog.this.listView.setAdapter(adapter);
        }

        public void addItem(String text, int imgResId) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", text);
            // A zero resource id leaves the "image" key absent instead of storing 0.
            if (imgResId != 0) {
                map.put("image", imgResId);
            }

            // The adapter reads this same list, so each added map becomes one row, shown in
            // insertion order.
            items.add(map);
        }
    }
}
