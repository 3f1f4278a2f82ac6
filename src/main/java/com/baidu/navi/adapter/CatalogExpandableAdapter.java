/*
 * Builds a two-level expandable list of place categories from resource arrays and renders it for
 * an ExpandableListView. The constructor walks three parallel arrays of resource ids, and for each
 * entry addCatalog reads a name array and an id array: index 0 becomes a group and every later
 * index becomes a child of that group, so groups and children stay aligned by list position. The
 * getters then answer by position from those two lists. The view methods inflate a fresh row, fill
 * it, and pick a background selector from where the row sits in the list. The dayStyle flag chosen
 * at construction visibly changes only the group title color.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.style.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class CatalogExpandableAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * One GroupHolder per catalog, in the order of the resource id arrays; index i here matches
     * index i in children.
     */
    private List<GroupHolder> groups;
    /**
     * Child lists parallel to groups. addCatalog always adds a list, possibly empty, so none is
     * null as filled here, though the getters still check for null.
     */
    private List<List<ChildHolder>> children;

    /**
     * True picks the day text color for group titles and false the night one; set once by the
     * constructor.
     */
    private boolean dayStyle = true;

    public CatalogExpandableAdapter(Context context, boolean isDayStyle) {
        mContext = context;
        dayStyle = isDayStyle;

        groups = new ArrayList<CatalogExpandableAdapter.GroupHolder>();
        children = new ArrayList<List<CatalogExpandableAdapter.ChildHolder>>();

        // The three array fields are already filled when this loop runs, because Java runs field
        // initializers before the constructor body even though they are declared below it. The
        // loop bound is the id array, so the name and icon arrays must be at least as long, or
        // indexing throws.
        for (int i = 0; i < catalogIdArrayIds.length; ++i) {
            addCatalog(catalogNameArrayIds[i], catalogIdArrayIds[i], catalogIconArrayIds[i]);
        }
    }

    /**
     * Resource ids of string arrays holding display names: entry 0 of each array is the category
     * title and the rest are its subcategories, in the same order as the matching id array.
     */
    private int[] catalogNameArrayIds = new int[] {
            R.array.space_catalog_name_car,
            R.array.space_catalog_name_traffic,
            R.array.space_catalog_name_medical,
            R.array.space_catalog_name_bank,
            R.array.space_catalog_name_catering,
            R.array.space_catalog_name_hotel,
            R.array.space_catalog_name_scenery,
            R.array.space_catalog_name_shopping,
            R.array.space_catalog_name_entertainment,
            R.array.space_catalog_name_life,
            R.array.space_catalog_name_government
    };

    /**
     * Resource ids of string arrays of hexadecimal codes, parallel entry by entry to the name
     * arrays.
     */
    private int[] catalogIdArrayIds = new int[] {
            R.array.space_catalog_id_car,
            R.array.space_catalog_id_traffic,
            R.array.space_catalog_id_medical,
            R.array.space_catalog_id_bank,
            R.array.space_catalog_id_catering,
            R.array.space_catalog_id_hotel,
            R.array.space_catalog_id_scenery,
            R.array.space_catalog_id_shopping,
            R.array.space_catalog_id_entertainment,
            R.array.space_catalog_id_life,
            R.array.space_catalog_id_government
    };

    /**
     * Group icons, one per catalog, aligned by index with the two arrays above.
     */
    private int[] catalogIconArrayIds = new int[] {
            R.drawable.bnav_search_ic_car_small,
            R.drawable.bnav_search_ic_traffic_small,
            R.drawable.bnav_search_ic_hostpital_small,
            R.drawable.bnav_search_ic_bank_small,
            R.drawable.bnav_search_ic_cuisine_small,
            R.drawable.bnav_search_ic_hotels_small,
            R.drawable.bnav_search_ic_view_small,
            R.drawable.bnav_search_ic_shopping_small,
            R.drawable.bnav_search_ic_entertament_small,
            R.drawable.bnav_search_ic_life_small,
            R.drawable.bnav_search_ic_government_small
    };

    /**
     * Appends one group and its child list. The id strings carry no prefix, so "0x" is prepended
     * and Integer.decode parses them as hex: "1A" becomes 26. A malformed string throws
     * NumberFormatException out of the constructor. A names array shorter than its ids array
     * throws ArrayIndexOutOfBoundsException.
     */
    private void addCatalog(int nameArrayId, int idArrayId, int iconResId) {
        Resources res = mContext.getResources();
        String[] names = res.getStringArray(nameArrayId);
        String[] ids = res.getStringArray(idArrayId);

        GroupHolder group = new GroupHolder();
        group.id = Integer.decode("0x" + ids[0]);
        group.name = names[0];
        group.iconRes = iconResId;

        groups.add(group);

        List<ChildHolder> child = new ArrayList<CatalogExpandableAdapter.ChildHolder>();

        // Starts at 1 because index 0 was used for the group; an array with a single entry yields
        // a group with no children.
        for (int i = 1; i < ids.length; ++i) {
            ChildHolder c = new ChildHolder();

            c.id = Integer.decode("0x" + ids[i]);
            c.name = names[i];

            child.add(c);
        }

        children.add(child);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A group's children share the group's list index, so the same position selects both.
        List<ChildHolder> group = children.get(groupPosition);

        return group == null ? null : group.get(childPosition);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Returns the hex-decoded catalog code rather than the position. The -1 would mark a null
        // entry, which addCatalog never adds.
        GroupHolder group = (GroupHolder) getGroup(groupPosition);

        return group == null ? -1 : group.id;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        ChildHolder child = (ChildHolder) getChild(groupPosition, childPosition);

        return child == null ? -1 : child.id;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<ChildHolder> child = children.get(groupPosition);

        // Returns -1 for a null list. As filled by addCatalog every list exists, so the real count
        // is returned, and it may be 0.
        return child == null ? -1 : child.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getGroupView(int, boolean, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // convertView is ignored: each call inflates a new row, so no state from a recycled row
        // carries over, at the cost of one inflation per bind.
        GroupHolder group = (GroupHolder) getGroup(groupPosition);
        View v = null;

        if (group == null) {
            return v;
        }

        v = createGroupView(group.iconRes, group.name, groupPosition);
        updateGroupView(v, groupPosition, isExpanded);
        return v;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getChildView(int, int, boolean, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildHolder child = (ChildHolder) getChild(groupPosition, childPosition);
        View v = null;

        if (child == null) {
            return v;
        }

        // Child rows are likewise rebuilt on every call rather than recycled.
        v = createChildView(child.name, groupPosition, childPosition);
        updateChildView(v, groupPosition, childPosition);

        return v;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        // Ids come from fixed resource codes, not from positions, so they do not change while the
        // adapter exists.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#isChildSelectable(int, int)
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * load layout for parent item and find view elements in it.
     * @param iconResId
     * @param caption
     * @return group view
     */
    private View createGroupView(int iconResId, String caption, int groupPosition) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the row is not attached here; the list attaches it after
        // getGroupView returns.
        RelativeLayout view = (RelativeLayout) inflater.inflate(
                R.layout.catalog_more_group_list_item, null);

        if (view == null) {
            return view;
        }

        ImageView iv = (ImageView) view.findViewById(R.id.catalog_iv);
        TextView tv = (TextView) view.findViewById(R.id.catalog_tv);

        if (null != iv && null != tv) {
            iv.setImageResource(iconResId);
            tv.setText(caption);
            // Day and night styles use different title colors.
            tv.setTextColor(dayStyle ? 0xFF333333 : 0xFFB2BDC1);
        }

        return view;
    }

    /**
     * Picks the row background and divider so that groups and their open children read as one
     * block. The first group takes the top selector, the last group takes the bottom selector only
     * while collapsed, and every other case uses the middle selector. The divider under a group is
     * hidden whenever children follow it, and it is always hidden under the last group. Example
     * with 11 groups: group 0 expanded gets the top selector and no divider, and group 10
     * collapsed gets the bottom selector, also with no divider.
     */
    private void updateGroupView(View view, int groupPosition, boolean isExpanded) {
        if (null != view) {
            View separator = view.findViewById(R.id.list_group_item_divider);
            separator.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "bnav_common_line_horizontal"));

            if (0 == groupPosition) {
                view.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                        "bnav_common_list_first_top_selector"));

                if (isExpanded) {
                    separator.setVisibility(View.GONE);
                }
            } else if (getGroupCount() - 1 == groupPosition) {
                // An expanded last group is followed by its children, which close the block, so it
                // keeps the middle look.
                if (isExpanded) {
                    view.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                            "bnav_common_list_first_middle_selector"));
                } else {
                    view.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                            "bnav_common_list_first_bottom_selector"));
                }


                separator.setVisibility(View.GONE);
            } else {
                view.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                        "bnav_common_list_first_middle_selector"));

                if (isExpanded) {
                    separator.setVisibility(View.GONE);
                }
            }

            // The arrow points up while the group is expanded and down while it is collapsed.
            ImageView iv = (ImageView) view.findViewById(R.id.eclipse_iv);

            if (null != iv) {
                if (isExpanded) {
                    iv.setImageResource(R.drawable.ic_list_eclipse_up);
                } else {
                    iv.setImageResource(R.drawable.ic_list_eclipse_down);
                }
            }
        }
    }

    /**
     * load child layout and return view for child item.
     * @param caption
     * @return child view
     */
    private View createChildView(String caption, int groupPosition, int childPosition) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        RelativeLayout view = (RelativeLayout) inflater.inflate(
                R.layout.catalog_more_child_list_item, null);

        if (view == null) {
            return view;
        }

        TextView tv = (TextView) view.findViewById(R.id.catalog_child_tv);

        if (null != tv) {
            tv.setText(caption);
            // Child text uses the same color in both day and night styles.
            tv.setTextColor(dayStyle ? 0xFF7D8487 : 0xFF7D8487);
        }

        return view;

    }

    /**
     * Picks child backgrounds by place in the group: the first child takes the second-level top
     * selector, the last child the bottom selector, and the others the middle one. The last child
     * of the last group switches to the final selector because it ends the whole list, and a last
     * child never shows its divider. With three children: 0 top, 1 middle, 2 bottom. A group with
     * one child matches the first test, so that child gets the top selector and keeps its divider.
     */
    private void updateChildView(View view, int groupPosition, int childPosition) {
        if (null != view) {
            
        	View separator = view.findViewById(R.id.list_item_divider);
            separator.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "bnav_common_line_horizontal"));

            if (0 == childPosition) {
                view.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                        "bnav_common_list_second_top_selector"));
            } else if (getChildrenCount(groupPosition) - 1 == childPosition) {
                view.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                        "bnav_common_list_second_bottom_selector"));
                // Overrides the bottom selector set just above, so the order of these two calls
                // decides which one wins.
                if(groupPosition==getGroupCount()-1){
                	view.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                            "bnav_common_list_second_final_selector"));
                }
                separator.setVisibility(View.GONE);
            } else {
                view.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                        "bnav_common_list_second_middle_selector"));
            }
        }
    }

    /**
     * group data: catalog id, icon and name.
     */
    private class GroupHolder {
        /**
         * Catalog code decoded from hex, also returned as the group id.
         */
        public int id;
        public int iconRes;
        public String name;
    }

    /**
     * child data: catalog id and name.
     */
    private class ChildHolder {
        /**
         * Subcategory code decoded from hex, returned by getChildId.
         */
        public int id;
        public String name;
    }
}
