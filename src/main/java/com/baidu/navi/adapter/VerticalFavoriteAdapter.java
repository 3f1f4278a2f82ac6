/*
 * Renders each favorite as a vertical row with name, address, city, sync icon and checkbox,
 * recycling rows through a holder kept in the view tag. It follows the same edit-mode rule as the
 * horizontal adapter: the checkbox replaces the city text and is checked when the item's mFavKey
 * is in selectedKeys. It also uses different sync icons, colors the address, and resets padding on
 * every bind.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.style.ResourceUtils;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.util.common.LogUtil;

public class VerticalFavoriteAdapter extends FavoriteBaseAdapter {
    
    /**
     * Refers to the same Context the base class stores in mContext.
     */
    private Context context;
    public VerticalFavoriteAdapter (Context context) {
        super(context);
        this.context = context;
    }

    private static class FavoriteVerticalHolder{
        ImageView syncIcon;
        ImageView selectIcon;
        TextView nameView;
        TextView addressView;
        TextView cityView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteVerticalHolder holder;

        // Calling getSelectedKeys here also creates an empty set if the field was null.
        LogUtil.e("Favorite", "favListData getDelectDataList   refreshListView++++++++++++++++++++++++++++++++ :"
                +getSelectedKeys().size()+getSelectedKeys());
        
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.favorite_vertical_list_item, parent, false);
            holder = new FavoriteVerticalHolder();
            holder.syncIcon = (ImageView)convertView.findViewById(R.id.sync_status);
            holder.selectIcon = (ImageView)convertView.findViewById(R.id.select_icon);
            holder.nameView = (TextView)convertView.findViewById(R.id.fav_name);
            holder.addressView = (TextView)convertView.findViewById(R.id.fav_addr);
            holder.cityView = (TextView)convertView.findViewById(R.id.fav_city);
            convertView.setTag(holder);
        }else{
            holder = (FavoriteVerticalHolder)convertView.getTag();
        }

        
        // getItem returns null past the end; data binding is then skipped, while styling still
        // runs on the possibly recycled row.
        FavoriteListData listData = (FavoriteListData)getItem(position);

        if(listData != null){
            if(listData.mFavHasSync){
                holder.syncIcon.setImageResource(R.drawable.ic_has_sync);
            }else{
                holder.syncIcon.setImageResource(R.drawable.ic_not_sync);
            }
            holder.nameView.setText(listData.mFavName);
            holder.addressView.setText(listData.mFavAddr);
            // Both branches set both visibilities, so a recycled row cannot keep the checkbox from
            // edit mode or a hidden city.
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
                // The city text is set only in normal mode; in edit mode the city view is hidden.
                holder.cityView.setText(listData.mFavCityName);
            }
        }
        convertView.setBackgroundResource(ResourceUtils.getResourceId(context, "bnav_common_card_selector"));
        // Colors for all three texts are reapplied per bind to follow the current day or night
        // style.
        if(ResourceUtils.isDayStyle()){
            holder.nameView.setTextColor(context.getResources().getColor(R.color.fav_name_color));
            holder.addressView.setTextColor(context.getResources().getColor(R.color.fav_addr_color));
            holder.cityView.setTextColor(context.getResources().getColor(R.color.fav_city_color));
        }else{
            holder.nameView.setTextColor(context.getResources().getColor(R.color.fav_name_color_night));
            holder.addressView.setTextColor(context.getResources().getColor(R.color.fav_addr_color_night));
            holder.cityView.setTextColor(context.getResources().getColor(R.color.fav_city_color_night));
        }

        // setPadding takes pixels, so this is 19 px on the left, top and bottom and 0 on the
        // right. It is reapplied on every bind and replaces any padding from the layout.
        convertView.setPadding(19, 19, 0, 19);
        return convertView;
    }
    
    

}
