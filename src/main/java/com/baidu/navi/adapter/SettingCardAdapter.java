/*
 * Builds the rows of the home-card settings list: one switch row per card, plus a final row that
 * opens a page of more cards. createItemView inflates a row once and caches its child views in a
 * SettingCardHolder tag. bindView then fills that row for a position and wires the switch and the
 * row click to a preference write. Item titles, isItemShown, currentKey, currentShown, the
 * inflater and the fragment manager come from CardSettingAdapter. The last position in items is
 * always treated as the more-cards row.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.logic.HomeCardPrefs;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.style.ResourceUtils;
import com.baidu.navisdk.ui.widget.SwitchButton;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;

/**
 * 设置首页卡片item的adapter
 */
public class SettingCardAdapter extends CardSettingAdapter {

    public SettingCardAdapter(Context context, NaviFragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    protected View createItemView(View convertView) {
        SettingCardHolder holder = null;
        // A recycled view is reused only if it already carries a holder; otherwise a new row is
        // inflated and its children are looked up once.
        if (convertView == null || convertView.getTag() == null) {
            holder = new SettingCardHolder();
            convertView = inflater.inflate(R.layout.home_card_setting_vertical_item, null);
            holder.switchButton = (SwitchButton) convertView.findViewById(R.id.switch_button);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.more_icon);
            holder.titleIcon = (ImageView) convertView.findViewById(R.id.title_icon);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.new_icon);
            convertView.setTag(holder);
        } else {
            holder = (SettingCardHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(final int position, View convertView) {
        // Positions beyond the list are ignored.
        if (items != null && position <= items.size() - 1) {
            SettingCardHolder holder = (SettingCardHolder) convertView
                    .getTag();
            String text = items.get(position);
            setIconDrawable(holder.titleIcon, text, false);
            holder.titleText.setText(text);
            // A recycled row may still show the badge or hide the switch from the more-cards row,
            // so both are reset before the branch below.
            holder.newIcon.setVisibility(View.GONE);
            holder.switchButton.setVisibility(View.VISIBLE);
            if (position == items.size() - 1) {
                // 更多卡片
                bindMoreItem(holder);
            } else {
                // Listeners are attached before the switch state is set. If setChecked notifies
                // the listener, the guard in onCheckedChanged finds that the stored value already
                // matches and writes nothing.
                setItemListeners(position, convertView);
                setButtonState(position, holder);
            }
            setItemBackground(position, holder);
            holder.titleText.setTextColor(ResourceUtils.getColor(context,
                    "bnav_rp_point_text_color"));
        }
    }

    /**
     * 设置开关是否开启
     * @param position
     * @param holder
     */
    private void setButtonState(final int position, SettingCardHolder holder) {
        holder.switchButton.setVisibility(View.VISIBLE);
        holder.moreIcon.setVisibility(View.GONE);
        // 根据卡片是否开启设置开关状态
        LogUtil.e("dev", "setButtonState : ++++++++++++++++++++ position:"
                + position + "========isShow : " + currentShown
                + "   ==========key:" + currentKey);
        // The switch mirrors the stored shown state for this card.
        holder.switchButton.setChecked(isItemShown(position));
    }

    /**
     * 设置item点击事件
     * @param position
     * @param convertView
     */
    private void setItemListeners(final int position, View convertView) {
        final SettingCardHolder holder = (SettingCardHolder) convertView
                .getTag();
        // 整个item响应点击，切换开关状态
        holder.itemLayout.setTag(holder.switchButton);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored state and flips it for the switch; the preference write happens
                // in the switch listener, not here.
                currentShown = isItemShown(position);
                holder.switchButton = (SwitchButton) v.getTag();
                currentShown = !currentShown;
                holder.switchButton.setChecked(currentShown);
                LogUtil.e("dev", "setItemOnClickListener : ++++++++++++++++++++ position:"
                        + position
                        + "========isShow : "
                        + currentShown
                        + "   ==========key:" + currentKey);
            }
        });

        // 开关点击事件
        holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton choose,
                            boolean isChecked) {
                        LogUtil.e("dev", "onCheckedChanged : ++++++++++++++++++++ position:"
                                + position + "========isShow : "
                                + currentShown + "===========isChecked: "
                                + isChecked + "   ==========key:"
                                + currentKey);
                        // Writes the value under currentKey, shows a toast and records the toggle
                        // only when the new state differs from the stored one, so setting the
                        // switch to its current value has no effect.
                        if (isItemShown(position) != isChecked) {
                            PreferenceHelper
                            .getInstance(context)
                            .putBoolean(currentKey, isChecked);
                            if(isChecked) {
                            	Toast.makeText(context, R.string.add_home_card, Toast.LENGTH_SHORT).show();
                            } else {
                            	Toast.makeText(context, R.string.del_home_card, Toast.LENGTH_SHORT).show();;
                            }
                            trackToggle(position, isChecked);
                        }
                    }
                });

    }

    /**
     * 更多卡片绑定
     * @param holder
     */
    private void bindMoreItem(SettingCardHolder holder) {
        // The badge shows only while a new card is flagged; clicking the row clears the flag, so
        // the badge is gone on the next bind.
        if(HomeCardPrefs.hasNewCard(context)){
        	holder.newIcon.setVisibility(View.VISIBLE);
        }
        holder.switchButton.setVisibility(View.GONE);
        holder.moreIcon.setVisibility(View.VISIBLE);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// 点击更多卡片之后，标记已经读过
            	HomeCardPrefs.clearNewCardFlag(context);
                // Opens the more-cards page through the fragment manager, then logs a statistics
                // event.
                fragmentManager.showFragment(145, null);
                StatHelper.logEvent(context, "10431", "10431");
            }
        });
    }
    /**
     * Nothing extra is done after a row is bound.
     */
    @Override
    protected void onItemBound(){
    	
    }
    /**
     * 设置背景
     * @param position
     * @param holder
     */
    private void setItemBackground(int position, SettingCardHolder holder) {
        // A lone row gets the full card shape. Otherwise the first row gets the top selector, the
        // last row the bottom one and the rest the middle one. With four items: 0 top, 1 and 2
        // middle, and 3, the more-cards row, bottom.
        if (items.size() == 1) {
            holder.itemLayout.setBackgroundResource(ResourceUtils
                    .getDrawableId(context,
                    	"bnav_common_card_selector"));
        } else {
            if (position==0) {
                holder.itemLayout.setBackgroundResource(ResourceUtils
                        .getDrawableId(context,
                                "bnav_common_list_first_top_selector"));
            } else if (position == items.size() - 1) {
                holder.itemLayout.setBackgroundResource(ResourceUtils
                                .getDrawableId(context,
                                        "bnav_common_list_first_bottom_selector"));
                    
            } else {
                holder.itemLayout.setBackgroundResource(ResourceUtils
                        .getDrawableId(context,
                                "bnav_common_list_first_middle_selector"));
            }
        }
    }

    /**
     * Adds the switch and arrow views; the title, icon, layout and badge fields used in
     * createItemView come from CardSettingViewHolder.
     */
    public static class SettingCardHolder extends CardSettingViewHolder {
        public ImageView moreIcon;
        public SwitchButton switchButton;
    }
}
