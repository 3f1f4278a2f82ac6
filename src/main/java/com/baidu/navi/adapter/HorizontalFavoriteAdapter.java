/*
 * Renders each favorite as a horizontal card, reusing rows through a holder stored in the view
 * tag. When the base class's edit flag is set, the city text is swapped for a checkbox, checked if
 * the item's key is in selectedKeys. Background and day/night text colors are applied on every
 * bind.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.style.ResourceUtils;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.util.common.LogUtil;

public class HorizontalFavoriteAdapter extends FavoriteBaseAdapter{
    public HorizontalFavoriteAdapter(Context context) {
        super(context);
    }

    /**
     * Caches child views so recycled rows skip the findViewById lookups.
     */
    private static class FavoriteHorizontalHolder{
        public RelativeLayout itemLayout;
        ImageView syncIcon;
        TextView nameView;
        TextView cityView;
        ImageView selectIcon;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteHorizontalHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.favorite_horizontal_list_item, parent, false);
            holder = new FavoriteHorizontalHolder();
            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.fav_horizontal_item_layout);
            holder.syncIcon = (ImageView)convertView.findViewById(R.id.sync_status);
            holder.nameView = (TextView)convertView.findViewById(R.id.fav_name);
            holder.cityView = (TextView)convertView.findViewById(R.id.fav_city);
            holder.selectIcon = (ImageView)convertView.findViewById(R.id.select_icon);
            convertView.setTag(holder);
        }else{
            holder = (FavoriteHorizontalHolder)convertView.getTag();
        }
        // getItem returns null for an out-of-range position. The data fields are then skipped, but
        // styling below still runs, so a recycled row keeps its previous texts.
        FavoriteListData listData = (FavoriteListData)getItem(position);
        if(listData != null){
            LogUtil.e("Favorite", "listData is not null, position="+position+" "+listData.toString());
            if(listData.mFavHasSync){
                holder.syncIcon.setImageResource(R.drawable.bnav_favorite_ic_has_sync_vertical);
            }else{
                holder.syncIcon.setImageResource(R.drawable.bnav_favorite_ic_not_sync_vertical);
            }
            holder.nameView.setText(listData.mFavName);
            holder.cityView.setText(listData.mFavCityName);
            // Visibility is set in both branches because a recycled row may carry the other mode's
            // state.
            if (editState) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.cityView.setVisibility(View.GONE);
                
                if (selectedKeys.contains(listData.mFavKey)) {
                    holder.selectIcon.setImageResource(R.drawable.bnav_user_center_check_box_checked);
                    
                } else {
                    holder.selectIcon.setImageResource(R.drawable.bnav_user_center_check_box_unchecked);
                }
            }
            else {
                holder.selectIcon.setVisibility(View.GONE);
                holder.cityView.setVisibility(View.VISIBLE);
                holder.cityView.setText(listData.mFavCityName);
            }
        }
        
        // The background is resolved by resource name through ResourceUtils on each bind.
        holder.itemLayout.setBackgroundResource(ResourceUtils.getResourceId(mContext, "bnav_common_card_selector"));
        
        // Colors are reapplied on every bind so recycled rows follow the current day or night
        // style.
        if(ResourceUtils.isDayStyle()){
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.fav_name_color));
            holder.cityView.setTextColor(mContext.getResources().getColor(R.color.fav_city_color));
        }else{
            holder.nameView.setTextColor(mContext.getResources().getColor(R.color.fav_name_color_night));
            holder.cityView.setTextColor(mContext.getResources().getColor(R.color.fav_city_color_night));
        }
        return convertView;
    }

}
