package com.baidu.navi.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.navi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter that gives each row a card background based on its position. It also hides listed
 * text views when they are empty.
 */
public class CardListAdapter extends SimpleAdapter {
    
    /**
     * 当某个 item 对应的 field 值为空时,被设为 android:visibility="gone" 
     */
    private ArrayList<Integer> hideWhenEmptyIds = new ArrayList<Integer>();
    private Context context;
    
    /**
     * Constructor
     * 
     * @param context The context where the View associated with this
     *            SimpleAdapter is running
     * @param data A List of Maps. Each entry in the List corresponds to one
     *            row in the list. The Maps contain the data for each row, and
     *            should include all the entries specified in "from"
     * @param resource Resource identifier of a view layout that defines the
     *            views for this row. The layout file should include at least
     *            those named views defined in "to"
     * @param from A list of column names that will be added to the Map
     *            associated with each item.
     * @param to The views that should display column in the "from"
     *            parameter. These should all be TextViews. The first N views in
     *            this list are given the values of the first N columns in the
     *            from parameter.
     */
    public CardListAdapter(Context context, List<? extends Map<String, ?>> data,
            int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass binds the row data first. The empty checks below rely on the text already
        // being set.
        View convertView2 = super.getView(position, convertView, parent);
        
        // A single row gets the full card shape. Otherwise rows get top, middle or bottom shapes.
        // With 3 rows, position 0 is top, 1 is middle and 2 is bottom. With 2 rows no middle shape
        // is used.
        if (getCount() == 1) {
            convertView2.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_card_selector"));
        } else if (position == 0) {
            convertView2.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_list_first_top_selector"));
        } else if (position == getCount() - 1) {
            convertView2.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_list_first_bottom_selector"));
        } else {
            convertView2.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_list_first_middle_selector"));
        }
        
        // Ids that are missing from the row, or that are not TextViews, are skipped. Visibility is
        // set both ways because a recycled row may have been hidden earlier.
        for (Integer id : hideWhenEmptyIds) {
            View view = convertView2.findViewById(id);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.length() == 0) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }
        
        return convertView2;
    }
    
}
