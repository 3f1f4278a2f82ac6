/*
 * Backs a settings list of home cards. reload() builds the rows from the card_setting_name array,
 * then any names HomeCardPrefs appends, then a final more-tool row. It also fills static maps from
 * each name to its preference key and to its day and horizontal icon ids. getView runs three hooks
 * in order, createItemView, bindView and onItemBound, which do nothing here and are filled in by
 * subclasses. isItemShown reads a row's on/off preference and leaves the key and value in
 * currentKey and currentShown for the caller.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.logic.HomeCardPrefs;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.theme.ResourceUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CardSettingAdapter extends BaseAdapter {
    /**
     * Row view references; the subclass fills one per inflated view and keeps it as that view's
     * tag.
     */
    public static class CardSettingViewHolder {
        public ImageView titleIcon;
        public TextView titleText;
        public RelativeLayout itemLayout;
        public ImageView newIcon;
    }

    protected List<String> items = new ArrayList<String>();

    protected Context context;

    protected LayoutInflater inflater;

    /**
     * Static, so every adapter instance shares the three name maps; reload() clears and refills
     * them, which also changes what any other live instance reads.
     */
    protected static HashMap<String, String> keyByName = new HashMap<String, String>();

    protected static HashMap<String, Integer> dayIconByName = new HashMap<String, Integer>();

    protected static HashMap<String, Integer> horizontalIconByName = new HashMap<String, Integer>();

    /**
     * Parallel to dayIconRes and horizontalIconRes: index i of each belongs to entry i of
     * card_setting_name, so that array may hold at most three names or the build loops index past
     * these arrays.
     */
    protected static final String[] cardKeyList = {"HOME_CARD_SETTING_ASR",
            "HOME_CARD_SETTING_STREETSCAPE", "HOME_CARD_SETTING_ELECTRONIC_DOG"};

    protected static final int[] dayIconRes = {R.drawable.bnav_home_manage_ic_voice,
            R.drawable.bnav_home_manage_ic_street, R.drawable.bnav_home_manage_ic_ele_dog};

    protected static final int[] horizontalIconRes = {R.drawable.bnav_home_manage_ic_voice_horizontal,
            R.drawable.bnav_home_manage_ic_street_horizontal,
            R.drawable.bnav_home_manage_ic_ele_dog_horizontal};

    private String[] cardNames;

    protected String currentKey;

    /**
     * Boxed; isItemShown sets it and subclass code unboxes it, so it stays null until isItemShown
     * has run once.
     */
    protected Boolean currentShown;

    protected boolean defaultShown = true;

    com.baidu.navi.fragment.NaviFragmentManager fragmentManager;

    /**
     * Largest intrinsic width and height among icons set by resource id so far; used as the
     * minimum size for icons loaded by negative id.
     */
    private int maxIconWidth;

    private int maxIconHeight;

    public CardSettingAdapter(Context mContext,
            com.baidu.navi.fragment.NaviFragmentManager mNaviFragmentManager) {
        context = mContext;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fragmentManager = mNaviFragmentManager;
        // The row list and maps must be filled before the list view asks for its count or rows.
        reload();
    }

    public void reload() {
        cardNames = context.getResources().getStringArray(R.array.card_setting_name);

        // Clearing first keeps a repeated reload from duplicating rows or keeping names from an
        // earlier array.
        items.clear();
        keyByName.clear();
        dayIconByName.clear();
        horizontalIconByName.clear();

        loadNames();
        buildKeyMap();
        buildIconMaps();
    }

    private void loadNames() {
        // Row order is the fixed names, then whatever HomeCardPrefs appends, then the more-tool
        // row last; subclasses treat the last position as that row.
        items.addAll(Arrays.asList(cardNames));
        HomeCardPrefs.appendSettingCards(context, items);
        items.add(context.getResources().getString(R.string.more_tool));
    }

    private void buildKeyMap() {
        for (int i = 0; i < cardNames.length; i++) {
            keyByName.put(cardNames[i], cardKeyList[i]);
        }

        HomeCardPrefs.putCardKeys(context, keyByName);
    }

    private void buildIconMaps() {
        for (int i = 0; i < cardNames.length; i++) {
            dayIconByName.put(cardNames[i], dayIconRes[i]);
            horizontalIconByName.put(cardNames[i], horizontalIconRes[i]);
        }

        HomeCardPrefs.putCardIcons(context, true, dayIconByName);
        HomeCardPrefs.putCardIcons(context, true, horizontalIconByName);

        // The more-tool icons are added after the HomeCardPrefs calls, so those calls see only the
        // toggleable cards.
        dayIconByName.put(context.getResources().getString(R.string.more_tool),
                R.drawable.bnav_home_manage_ic_discovery);
        horizontalIconByName.put(context.getResources().getString(R.string.more_tool),
                R.drawable.bnav_home_manage_ic_discovery_horizontal);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the row's name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view from createItemView is the one bound and returned; with the base hooks that is
        // convertView unchanged, which may be null.
        View view = createItemView(convertView);
        bindView(position, view);
        onItemBound();
        return view;
    }

    protected View createItemView(View convertView) {
        return convertView;
    }

    protected void bindView(int position, View convertView) {
    }

    protected void onItemBound() {
    }

    protected Boolean isItemShown(int position) {
        // Names with no key, such as the more-tool row or appended cards, give a null key here.
        currentKey = keyByName.get(items.get(position));
        // Each card defaults to shown except the streetscape card, which stays hidden until
        // switched on.
        defaultShown = true;
        if ("HOME_CARD_SETTING_STREETSCAPE".equals(currentKey)) {
            defaultShown = false;
        }
        // The results are kept in fields as well as returned, so a click handler can flip
        // currentShown and write it back under currentKey.
        currentShown = PreferenceHelper.getInstance(context).getBoolean(
                currentKey, defaultShown);
        LogUtil.e("xyz", "getIsOpen : ++++++++++++++++++++++ position:    "+position+currentShown
        		+"   ==========key:"+currentKey);
        return currentShown;
    }

    protected void setIconDrawable(ImageView imageView, String name, boolean isHorizontal) {
        int drawableId;
        if (isHorizontal) {
            // The name must be present in the chosen map; a missing name yields null, which throws
            // when unboxed to int.
            drawableId = horizontalIconByName.get(name);
        } else {
            drawableId = dayIconByName.get(name);
        }

        // 负值 id 取绝对值另行加载图标
        if (drawableId < 0) {
            // Example: an id of -25 loads drawable 25 through ResourceUtils and sizes it to at
            // least the largest icon measured so far, so it matches the others only if resource-id
            // icons were bound before it.
            Drawable drawable = ResourceUtils.getDrawable(drawableId * -1);
            imageView.setImageDrawable(drawable);
            imageView.setMinimumHeight(maxIconHeight);
            imageView.setMinimumWidth(maxIconWidth);
        } else {
            imageView.setImageResource(drawableId);
            // Example: after icons of 48x48 and 60x40, the minimum becomes 60 wide and 48 high.
            maxIconWidth = Math.max(maxIconWidth, imageView.getDrawable().getIntrinsicWidth());
            maxIconHeight = Math.max(maxIconHeight, imageView.getDrawable().getIntrinsicHeight());
        }
    }

    protected void trackToggle(int position, Boolean isShow) {
        // Positions 0 to 2 are the three fixed cards and log fixed event ids, the even id when the
        // card is turned on; other positions log the card's name with a suffix chosen by isShow.
        if (position <= items.size()) {
            switch (position) {
                case 0:
                    if (isShow) {
                        StatHelper.logEvent(context, "10422", "10422");
                    } else {
                        StatHelper.logEvent(context, "10421", "10421");
                    }
                    break;
                case 1:
                    if (isShow) {
                        StatHelper.logEvent(context, "10424", "10424");
                    } else {
                        StatHelper.logEvent(context, "10423", "10423");
                    }
                    break;
                case 2:
                    if (isShow) {
                        StatHelper.logEvent(context, "10426", "10426");
                    } else {
                        StatHelper.logEvent(context, "10425", "10425");
                    }
                    break;
                default:
                    if (isShow) {
                        StatHelper.logEvent(context, items.get(position) + "off",
                                items.get(position) + "off");
                    } else {
                        StatHelper.logEvent(context, items.get(position) + "on",
                                items.get(position) + "on");
                    }
                    break;
            }
        }
    }
}
