/*
 * Shows the user-center menu as a grid in car mode, reusing the parent fragment's menu data,
 * holder and adapter logic. onCreateContentView inflates the car-mode layout, creates the grid
 * adapter and calls bindViews, which finds the gridView that initList later wires. A grid click
 * first logs a statistics event in handleAction, then opens the fragment id stored at the same
 * index of menuActionIds. Each cell's divider lines are shown or hidden by position from
 * VISIBILITY_TABLE. Style changes and refreshList redraw the cells by notifying the adapter.
 */
package com.baidu.navi.fragment.carmode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.baidu.navi.fragment.UserCenterFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.util.common.ScreenUtil;

public class CarModeUserCenterFragment extends UserCenterFragment {

    private GridView gridView;
    private GridAdapter adapter2;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Inflated with a null root; contentLayout is the parent's field, and bindViews and the
        // return value both depend on it being set here first.
        contentLayout = (LinearLayout) inflater.inflate(R.layout.carmode_frag_user_center, null);
        // The adapter is created before bindViews so that it already exists when initList attaches
        // it and when onUpdateStyle notifies it.
        adapter2 = new GridAdapter(mContext);
        bindViews();
        return contentLayout;
    }

    @Override
    protected void bindViews() {
        // The parent binds its own views first, then the grid is looked up in the same inflated
        // layout.
        super.bindViews();
        gridView = (GridView) contentLayout.findViewById(R.id.user_center_grid_view);
    }

    @Override
    protected void initList() {
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes menuActionIds for both the statistics event and the
                // fragment to open, so the two always refer to one menu entry.
                handleAction(position);
                mNaviFragmentManager.showFragment(menuActionIds[position], null);
            }
        };

        gridView.setOnItemClickListener(onItemClickListener);
        gridView.setAdapter(adapter2);
    }

    @Override
    protected void initTitleBar() {
        View.OnClickListener titleRightBtnListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the title-bar event before navigating to fragment 260 with no arguments.
                StatisticManager.onEvent(mContext, "410220", "410220");
                mNaviFragmentManager.showFragment(260, null);
            }
        };
        titleBar.setLeftButtonVisible(false);
        titleBar.setRightButtonBackground(ThemeResources
                .getDrawable(R.drawable.carmode_setting_titlebar_selector));
        titleBar.setRightOnClickedListener(titleRightBtnListener);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void refreshList() {
        // adapter2 is null until onCreateContentView has run, so a refresh before that does
        // nothing.
        if(adapter2 != null) {
            adapter2.notifyDataSetChanged();            
        }
    }

    @Override
    protected boolean shouldShowHead() {
        return true;
    }

    // Reports a statistics event for the clicked menu entry.
    private void handleAction(int position) {
        // Ids that have no case here open their fragment without logging any event.
        switch (menuActionIds[position]) {
            case 81:
                StatisticManager.onEvent(mContext, "410222", "410222");
                break;
            case 83:
                StatisticManager.onEvent(mContext, "410223", "410223");
                break;
            case 84:
                StatisticManager.onEvent(mContext, "410225", "410225");
                break;
            case 86:
                StatisticManager.onEvent(mContext, "410224", "410224");
                break;
            case 97:
                StatisticManager.onEvent(mContext, "410221", "410221");
                break;
            case 262:
                StatisticManager.onEvent(mContext, "410226", "410226");
                break;
            default:
                break;
        }
    }
    
    /**
     * The order here matches the column order of each VISIBILITY_TABLE row, and GridHolder sizes
     * its array from this length.
     */
    private static final int[] LINE_IDS = {
        R.id.line_left,
        R.id.line_top,
        R.id.line_bottom,
        R.id.line_right,
    };
    
    // Visibility of the left, top, bottom and right lines for each grid position.
    private static final boolean[][] VISIBILITY_TABLE = {
        {false, false, true, true},
        {true, false, true, true},
        {true, false, true, false},
        
        {false, true, false, true},
        {true, true, false, true},
        {true, true, false, false},
    };
    
    public static class GridHolder extends ViewHolder {
        /**
         * Holds one slot per LINE_IDS entry, filled by initHolder; a slot stays null if the layout
         * has no view with that id, and applyVisibility skips such slots.
         */
        public View itemViews[] = new View[LINE_IDS.length]; 
    }

    protected class GridAdapter extends UserCenterAdapter {

        public GridAdapter(Context mContext) {
            super(mContext);
            // The icons are replaced after the parent constructor runs, so the grid uses these
            // car-mode icons.
            iconIds = new int[] { R.drawable.carmode_ic_mycenter_data_manager,
                    R.drawable.carmode_ic_mycenter_favorite, R.drawable.carmode_ic_mycenter_mytrack,
                    R.drawable.carmode_ic_mycenter_news, R.drawable.carmode_ic_mycenter_mileage,
                    R.drawable.carmode_ic_mycenter_feedback };
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // obtainItemView sets the adapter's shared holder field, and bindItemData reads that
            // field, so the two calls must stay in this order.
            View view = obtainItemView(convertView, position);
            bindItemData(position);
            return view;
        }

        @Override
        protected View obtainItemView(View convertView, int position) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.carmode_user_center_item, null);
                // Cell height is (screen width − status bar height) / 4; for example, with a width
                // of 1280 px and a bar of 48 px, the height is 1232 / 4 = 308 px.
                int width = ScreenUtil.getInstance().getWidthPixels();
                int barheight = ScreenUtil.getInstance().getStatusBarHeight();
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, (width - barheight) / 4);
                convertView.setLayoutParams(lp);
                // The holder must be a GridHolder before initHolder runs, because initHolder and
                // applyVisibility cast it to that type.
                holder = new GridHolder();
                initHolder(convertView);
                applyVisibility(position);
                convertView.setTag(holder);
            } else {
                // A recycled view gets its holder back from the tag set when it was created, so
                // the line views are not looked up again.
                holder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }

        @Override
        protected void initHolder(View convertView) {
            super.initHolder(convertView);
            // The cast holds because obtainItemView only ever creates GridHolder instances.
            GridHolder holder = (GridHolder) this.holder;
            for(int i = 0; i < LINE_IDS.length; i ++) {
                holder.itemViews[i] = convertView.findViewById(LINE_IDS[i]);
            }
        }
        
        @Override
        protected void bindItemData(int position) {
            super.bindItemData(position);
            applyVisibility(position);
        }

        /**
         * update visibility
         */
        private void applyVisibility(int position) { 
            // Position 0 uses {false, false, true, true}: its left and top lines become INVISIBLE
            // and its bottom and right lines become VISIBLE. Positions 6 and above have no row, so
            // their lines keep whatever visibility the view already had.
            if(position < VISIBILITY_TABLE.length) {
                boolean[] visibles = VISIBILITY_TABLE[position];
                GridHolder gridHolder = (GridHolder) holder;
                for(int i = 0; i < gridHolder.itemViews.length; i ++) {
                    if(gridHolder.itemViews[i] == null) {
                        continue;
                    }
                    if(i < visibles.length) {
                        gridHolder.itemViews[i].setVisibility(visibles[i] ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }

    }

}
