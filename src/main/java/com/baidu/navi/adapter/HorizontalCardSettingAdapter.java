/*
 * Fills the hooks of CardSettingAdapter with a horizontal row layout. createItemView inflates or
 * reuses a row and stores its holder in the shared holder field, which bindView and onItemBound
 * then use within the same getView call. Every row but the last shows an on/off switch; tapping
 * the row flips that card's preference, shows a toast, redraws the switch and logs the change. The
 * last row is the more-tool entry, which has no switch and opens another fragment when tapped.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.hd.R;
import com.baidu.navi.logic.HomeCardPrefs;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.theme.ResourceUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;

public class HorizontalCardSettingAdapter extends CardSettingAdapter {
    
    public static class HorizontalCardViewHolder extends CardSettingViewHolder {
        public TextView switchIcon;
    }

    /**
     * Points at the holder of the row being bound; getView's hook order keeps it correct during
     * binding, and click handlers reset it to their own row.
     */
    private HorizontalCardViewHolder holder;

    public HorizontalCardSettingAdapter(Context mContext,
            com.baidu.navi.fragment.NaviFragmentManager mNaviFragmentManager) {
        super(mContext, mNaviFragmentManager);
    }

    @Override
    protected View createItemView(View convertView) {
        // A recycled view is reused only if it carries a holder tag; new rows are inflated without
        // a parent.
        if (convertView == null || convertView.getTag() == null) {
            holder = new HorizontalCardViewHolder();
            convertView = inflater.inflate(R.layout.home_card_setting_horizontal_item, null);
            holder.switchIcon = (TextView) convertView.findViewById(R.id.switch_icon);
            holder.titleIcon = (ImageView) convertView.findViewById(R.id.title_icon);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.newIcon = (ImageView) convertView.findViewById(R.id.new_icon);
            convertView.setTag(holder);
        } else {
            holder = (HorizontalCardViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(final int position, final View convertView) {
        // Positions past the end are ignored.
        if (items == null || position > items.size() - 1) {
            return;
        }
        String name = items.get(position);
        holder.titleText.setText(name);
        // The badge is hidden on every bind so a recycled view does not keep it from an earlier
        // more-tool row; bindMoreTool shows it again when needed.
        holder.newIcon.setVisibility(View.GONE);
        setIconDrawable(holder.titleIcon, name, true);


        // The last position is the more-tool row appended by reload().
        if (position == items.size() - 1) {
            holder.switchIcon.setVisibility(View.GONE);
            bindMoreTool();
        } else {
            holder.switchIcon.setVisibility(View.VISIBLE);
            updateSwitch(position);
            bindClick(position, convertView);
        }
    }

    private void updateSwitch(int position) {
        // Called for its side effect of refreshing currentKey and currentShown, which are read
        // next.
        isItemShown(position);
        if (currentShown) {
            holder.switchIcon.setBackgroundResource(R.drawable.bg_green_ellipse);
            holder.switchIcon.setText(context.getString(R.string.tip_on));
        } else {
            holder.switchIcon.setBackgroundResource(R.drawable.bg_red_ellipse);
            holder.switchIcon.setText(context.getString(R.string.tip_off));
        }
    }

    private void bindClick(final int position, View convertView) {
        holder.itemLayout.setTag(holder.switchIcon);
        // Captured because, by the time of a click, the shared holder field points at whichever
        // row was bound last.
        final HorizontalCardViewHolder rowHolder = holder;
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the stored value first, so the toggle flips what is saved now, not the
                // value seen at bind time.
                isItemShown(position);
                holder = rowHolder;
                currentShown = !currentShown;
                if (currentShown) {
                    Toast.makeText(context, R.string.add_home_card, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.del_home_card, Toast.LENGTH_SHORT).show();
                }
                PreferenceHelper.getInstance(context).putBoolean(currentKey, currentShown);

                LogUtil.e("xyz", "isShow before  setItemOnClickListener : "+currentShown
                		+"   ========== holder.switchIcon:"+holder.switchIcon
                		+"   ========== key:"+currentKey
                		+"========== position:"+position);
                // Reads the value just saved back and redraws this row's switch, through the
                // holder kept for this row.
                updateSwitch(position);
                // Logged with the new state, after the preference has been written.
                trackToggle(position, currentShown);
            }
        });
    }

    private void bindMoreTool() {
        // Only makes the badge visible; bindView has already hidden it.
        if (HomeCardPrefs.hasNewCard(context)) {
            holder.newIcon.setVisibility(View.VISIBLE);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new-card flag is cleared before navigating, so the badge stays hidden on the
                // next bind.
                HomeCardPrefs.clearNewCardFlag(context);
                fragmentManager.showFragment(145, null);

                StatHelper.logEvent(context, "10431", "10431");
            }
        });
    }

    @Override
    protected void onItemBound() {
        // Colour and background are looked up by resource name on every bind, so rows follow the
        // current theme when redrawn.
        holder.titleText.setTextColor(ResourceUtils.getColorByName(context,
                "bnav_rp_point_text_color"));
        holder.itemLayout.setBackgroundResource(ResourceUtils.getDrawableIdByName(context,
                "bnav_common_card_selector"));
    }
}
