/*
 * Adds home and company rows ahead of the favorites held by FavoriteBaseAdapter and draws every
 * row for both the normal and the edit state. updateItems() reads home and company from
 * FavController once the favorites are set. getCount and getItem shift favorite rows by two, while
 * hasFavorites, toggleSelected and setAllSelected work on the unshifted favorite list and the
 * inherited selectedKeys of favorite keys. getView reads editState and selectedKeys to choose the
 * check box and the action label, and each action tap goes to the OnItemActionListener.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.core.FavController;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

/**
 * The favorites page list: row 0 is home, row 1 the company (a RoutePlanNode, or null when not
 * set), then one row per favorite. Selection indexes count favorites only (row minus 2). The
 * action button of a row reports its row position.
 */
public class FavoriteAdapter extends FavoriteBaseAdapter {

    public interface OnItemActionListener {
        void onItemAction(int pos);
    }

    private RoutePlanNode homeNode;
    private RoutePlanNode companyNode;
    private OnItemActionListener actionListener;

    public FavoriteAdapter(Context context) {
        super(context);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        actionListener = listener;
    }

    /** Re-reads home and company; call after setFavorites. */
    public void updateItems() {
        // Either node may be null when that address is not set; getView then shows the matching
        // "address unknown" string.
        homeNode = FavController.getInstance().getHomeNode();
        companyNode = FavController.getInstance().getCompanyNode();
        notifyDataSetChanged();
    }

    public boolean hasFavorites() {
        // super.getCount() counts favorites only, without the two fixed rows.
        return super.getCount() > 0;
    }

    public void setAllSelected(boolean allSelected) {
        // Clearing first makes false deselect everything, and true rebuilds the selection from
        // every favorite's key.
        selectedKeys.clear();
        if (allSelected && favorites != null) {
            for (FavoriteListData data : favorites) {
                selectedKeys.add(data.mFavKey);
            }
        }
    }

    /** index counts favorites only; an index outside the list is ignored. */
    public void toggleSelected(long index) {
        Object item = super.getItem((int) index);
        if (item != null) {
            String key = ((FavoriteListData) item).mFavKey;
            // remove() returns false when the key was not selected, so the key is added instead; a
            // second call with the same index undoes the first.
            if (!selectedKeys.remove(key)) {
                selectedKeys.add(key);
            }
        }
    }

    @Override
    public int getCount() {
        // With 3 favorites this returns 5: rows 0 and 1 are home and company, rows 2 to 4 the
        // favorites.
        return super.getCount() + 2;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return homeNode;
        }
        if (position == 1) {
            return companyNode;
        }
        // For example row 4 returns favorite 2 of the base list.
        return super.getItem(position - 2);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.favorite_vertical_list_item, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.fav_name);
        TextView addressView = (TextView) convertView.findViewById(R.id.fav_addr);
        TextView cityView = (TextView) convertView.findViewById(R.id.fav_city);
        ImageView selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
        ImageView syncIcon = (ImageView) convertView.findViewById(R.id.sync_status);
        Object item = getItem(position);
        // Home and company can never be selected, even while editing.
        boolean selectable = editState && position >= 2;
        if (position < 2) {
            RoutePlanNode node = (RoutePlanNode) item;
            // The node may be null here; the fixed label is shown either way.
            nameView.setText(position == 0 ? FavController.HOME_LABEL : FavController.COMPANY_LABEL);
            addressView.setText(node != null ? node.getName()
                    : mContext.getString(position == 0 ? R.string.tip_home_addr_unkown : R.string.tip_comp_addr_unkown));
            cityView.setText(null);
            syncIcon.setVisibility(View.INVISIBLE);
        } else {
            FavoriteListData data = (FavoriteListData) item;
            nameView.setText(data.mFavName);
            addressView.setText(data.mFavAddr);
            cityView.setText(data.mFavCityName);
            syncIcon.setVisibility(View.VISIBLE);
            syncIcon.setImageResource(data.mFavHasSync ? R.drawable.ic_has_sync : R.drawable.ic_not_sync);
            // Only favorite rows set the check box image; on home and company rows the icon is
            // hidden below, so an image left on a recycled view is not seen.
            selectIcon.setImageResource(selectedKeys.contains(data.mFavKey)
                    ? R.drawable.bnav_user_center_check_box_checked : R.drawable.bnav_user_center_check_box_unchecked);
        }
        selectIcon.setVisibility(selectable ? View.VISIBLE : View.GONE);
        // The city column is shown only outside edit state.
        cityView.setVisibility(editState ? View.GONE : View.VISIBLE);
        View action = convertView.findViewById(R.id.fav_action);
        if (action instanceof TextView) {
            // the action's word: it opens the editor, or while the list is edited (un)selects a favourite;
            // on home and company it does nothing then, so it is not shown
            ((TextView) action).setText(!editState ? "Edit" : selectable
                    && selectedKeys.contains(((FavoriteListData) item).mFavKey) ? "Deselect" : "Select");
            action.setVisibility(editState && !selectable ? View.INVISIBLE : View.VISIBLE);
        }
        if (action != null) {
            // A new listener is set on each bind, so a recycled view reports the position it now
            // shows.
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // This is the row position, so home is 0, company 1 and the first favorite
                        // 2; toggleSelected needs it minus 2.
                        actionListener.onItemAction(position);
                    }
                }
            });
        }
        return convertView;
    }
}
