/*
 * Builds one swipeable detail card per POI in the search result list and wires its buttons to
 * route planning, dialing, nearby search, favorites and street view. When the pager calls
 * instantiateItem for a position, it inflates the card layout, and bindPoiDetail styles the card
 * for day or night and attaches click handlers that capture that POI. The handlers write the
 * chosen POI into shared models fetched from NaviDataEngine, then ask the optional fragment
 * manager to switch screens. Favorite state is read when the card is built and again on every
 * click, while the street button's visibility is decided only when the card is built.
 */
package com.baidu.navi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.util.ResourceUtils;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.ArrayList;

/**
 * POI Detail Pager Adapter.
 */
public class PoiPagerAdapter  extends PagerAdapter {
    /**
     * Used for inflation, resource lookups, toasts, statistics and starting the dialer.
     */
    private Context context;
    private ArrayList<SearchPoi> poiList;
    /**
     * Set once in the constructor and passed to bindPoiDetail for every card, so it picks between
     * the two text color sets.
     */
    private boolean dayStyle = true;
    /**
     * May be null; each handler then still updates its model but does not switch screens.
     */
    private NaviFragmentManager fragmentManager = null;
    /**
     * Holds whatever page the pager last reported as current through setPrimaryItem.
     */
    private View primaryView;
    /**
     * Shared by every card's street button and read at click time; until setStreetListener is
     * called, a street click does nothing.
     */
    private StreetClickListener streetListener;
    public PoiPagerAdapter(Context mContext, ArrayList<SearchPoi> mPoiList,
            boolean dayStyle, NaviFragmentManager mNaviFragmentManager) {

        poiList = mPoiList;
        context = mContext;
        this.dayStyle = dayStyle;
        this.fragmentManager = mNaviFragmentManager;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = null;
        // Positions at or past the end of the list produce no page: null is returned and nothing
        // is added to the container.
        if (position < poiList.size()) {

            // Inflated without a parent; container.addView below attaches it after binding.
            view = LayoutInflater.from(context).inflate(R.layout.poi_detail_panel, null);

            // The card background is looked up by resource name at runtime rather than through R.
            LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);
            int infoLayoutBg = ResourceUtils.getResourceId(context, "bnav_common_bg_prj_card_selector");
            infoLayout.setBackgroundResource(infoLayoutBg);

            SearchPoi mCurrentPoi = poiList.get(position);
            bindPoiDetail(view, mCurrentPoi, dayStyle);

            // Tags the card with its list index as an Integer, readable later through getTag.
            view.setTag(Integer.valueOf(position));

            container.addView(view);
        }
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view that instantiateItem returned, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager has no position to pass to instantiateItem,
        // which reads the list without a null check.
        return poiList == null ? 0 : poiList.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only records the current page; no redraw or binding happens here.
        primaryView = (View) object;
    }

    /**
     * 设置一些样式
     */
    private void bindPoiDetail(View view, final SearchPoi poi, boolean dayStyle) {

        // 实例化所有的组件，去设置点击事件
        TextView nameTV = (TextView) view.findViewById(R.id.tv_poi_title);
        TextView addrTV = (TextView) view.findViewById(R.id.tv_poi_addr);

        TextView setStartTV = (TextView) view.findViewById(R.id.tv_poi_start);
        TextView setEndTV = (TextView) view.findViewById(R.id.tv_poi_end);
        TextView phoneCallTV = (TextView) view.findViewById(R.id.tv_poi_call);
        TextView spaceSearchTV = (TextView) view.findViewById(R.id.tv_poi_space_search);
        // Declared final, like mFavIcon, because the favorite click handler changes their text and
        // icon after the card is built.
        final TextView favTV = (TextView) view.findViewById(R.id.tv_poi_fav);
        TextView streetTV = (TextView) view.findViewById(R.id.tv_poi_street);
        LinearLayout setStartBtn = (LinearLayout) view.findViewById(R.id.btn_set_start);
        LinearLayout setEndBtn = (LinearLayout) view.findViewById(R.id.btn_set_end);
        LinearLayout phoneCallBtn = (LinearLayout) view.findViewById(R.id.btn_phone_call);
        LinearLayout spaceSearchBtn = (LinearLayout) view.findViewById(R.id.btn_space_search);
        LinearLayout favBtn = (LinearLayout) view.findViewById(R.id.btn_fav);
        LinearLayout streetBtn = (LinearLayout) view.findViewById(R.id.btn_street);
        ImageView mSpaceSearchIcon = (ImageView) view.findViewById(R.id.iv_poi_search_space);
        ImageView mPhoneCallIcon = (ImageView) view.findViewById(R.id.iv_poi_call);
        final ImageView mFavIcon = (ImageView) view.findViewById(R.id.iv_poi_fav);

        // Each pair is an opaque ARGB value with the day color first and the night color second;
        // the title is opaque black by day and opaque white by night.
        nameTV.setTextColor(dayStyle ? 0xff000000 : 0xffffffff);
        addrTV.setTextColor(dayStyle ? 0xff7d8487 : 0xff88969e);
        setStartTV.setTextColor(dayStyle ? 0xff3f484b : 0xff88969e);
        setEndTV.setTextColor(dayStyle ? 0xff3f484b : 0xff88969e);
        phoneCallTV.setTextColor(dayStyle ? 0xff3f484b : 0xff88969e);
        spaceSearchTV.setTextColor(dayStyle ? 0xff3f484b : 0xff88969e);
        favTV.setTextColor(dayStyle ? 0xff3f484b : 0xff88969e);
        streetTV.setTextColor(dayStyle ? 0xff3f484b : 0xff88969e);
        View lineHorA = view.findViewById(R.id.line_poi_horizontal_a);
        View lineHorB = view.findViewById(R.id.line_poi_horizontal_b);
        View lineVerA = view.findViewById(R.id.line_poi_vertical_a);
        View lineVerB = view.findViewById(R.id.line_poi_vertical_b);
        View lineVerC = view.findViewById(R.id.line_poi_vertical_c);
        View lineVerD = view.findViewById(R.id.line_poi_vertical_d);

        // 方向左对齐
        Drawable direDraw = context.getResources().getDrawable(
                ResourceUtils.getResourceId(context, "bnav_search_ic_street_small"));
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first or the icon would have no size.
        direDraw.setBounds(0, 0, direDraw.getMinimumWidth(), direDraw.getMinimumHeight());
        streetTV.setCompoundDrawables(direDraw, null, null, null);

        // 设置值
        nameTV.setText(poi.mName);

        // Only a null address hides the line; an empty string keeps it visible with no text.
        if (poi.mAddress == null) {
            addrTV.setVisibility(View.GONE);
        } else {
            addrTV.setText(poi.mAddress);
        }

        // Every action button gets the same pressed-state background, looked up by name through
        // ResourceUtils.
        setStartBtn.setBackgroundResource(ResourceUtils
                .getResourceId(context, "bnav_common_bg_pressed_mask_selector"));
        setEndBtn.setBackgroundResource(ResourceUtils
                .getResourceId(context, "bnav_common_bg_pressed_mask_selector"));
        phoneCallBtn.setBackgroundResource(ResourceUtils
                .getResourceId(context, "bnav_common_bg_pressed_mask_selector"));
        spaceSearchBtn.setBackgroundResource(ResourceUtils
                .getResourceId(context, "bnav_common_bg_pressed_mask_selector"));
        favBtn.setBackgroundResource(ResourceUtils.getResourceId(context, "bnav_common_bg_pressed_mask_selector"));
        streetBtn.setBackgroundResource(ResourceUtils
                .getResourceId(context, "bnav_common_bg_pressed_mask_selector"));

        mSpaceSearchIcon.setImageResource(ResourceUtils.getResourceId(context, "bnav_search_ic_space"));

        lineHorA.setBackgroundResource(ResourceUtils.getResourceId(context, "bnav_common_line_horizontal"));
        lineHorB.setBackgroundResource(ResourceUtils.getResourceId(context, "bnav_common_line_horizontal"));
        lineVerA.setBackgroundResource(ResourceUtils.getResourceId(context, "bnav_common_line_vertical"));
        lineVerB.setBackgroundResource(ResourceUtils.getResourceId(context, "bnav_common_line_vertical"));
        lineVerC.setBackgroundResource(ResourceUtils.getResourceId(context, "bnav_common_line_vertical"));
        lineVerD.setBackgroundResource(ResourceUtils.getResourceId(context, "bnav_common_line_vertical"));

        // 点击事件
        setStartBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each handler captures the final poi parameter, so a card always acts on its own
                // POI, not on whichever page is current.
                LogUtil.e("PoiSearch", "setPointSelectNode start:" + poi.mName);
                RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
                        .getModel("RoutePlanModel");

                // Slot 0 takes the POI as is; the end handler below uses slot 1 and may add sub
                // POIs.
                routePlanModel.setPointSelectNode(0, poi);

                if (fragmentManager != null) {
                    // Uses the same screen code as the end handler, so both buttons lead to the
                    // same next screen.
                    fragmentManager.showFragment(50, null);
                }
            }
        });

        setEndBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                LogUtil.e("PoiSearch", "setPointSelectNode end:" + poi.mName);
                RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
                        .getModel("RoutePlanModel");

                // Both lists start empty and are filled by searchSubPoi as outputs; if no district
                // is found, subPoiList stays empty and the plain call below is used.
                ArrayList<Integer> countList = new ArrayList<Integer>();
                ArrayList<SearchPoi> subPoiList = new ArrayList<SearchPoi>();
                // The district is found from the POI's guide point; a null result skips the sub
                // POI search entirely.
                DistrictInfo mDistrictInfo =
                        BNPoiSearcher.getInstance().getDistrictByPoint(poi.mGuidePoint, 0);
                if (mDistrictInfo != null) {
                    BNPoiSearcher.getInstance().searchSubPoi(poi.mId, 21,
                            mDistrictInfo.mId, countList, subPoiList);
                }
                // With three sub POIs, for example, each one is logged with its guide and view
                // point coordinates in E6 form, and then all three go to slot 1 together with the
                // POI.
                if (subPoiList.size() > 0) {
                    for (int i = 0; i < subPoiList.size(); i++) {
                        SearchPoi subPoi = subPoiList.get(i);
                        LogUtil.e("SubPoi", "POI (" + subPoi.mName + ") guide point (long="
                                + subPoi.mGuidePoint.getLongitudeE6() + ", lat="
                                + subPoi.mGuidePoint.getLatitudeE6() + ")" + "view point (long="
                                + subPoi.mViewPoint.getLongitudeE6() + ", lat="
                                + subPoi.mViewPoint.getLatitudeE6());
                    }
                    // pass the sub POIs along with the destination
                    routePlanModel.setPointSelectNode(1, poi, subPoiList);
                } else {
                    // With no district or no sub POIs, slot 1 gets the POI alone.
                    routePlanModel.setPointSelectNode(1, poi);
                }

                if (fragmentManager != null) {
                    fragmentManager.showFragment(50, null);
                }

            }
        });

        // A phone counts as missing when it is null, the literal text "null", or empty by
        // StringUtils; the null test comes first, so equals is never called on null.
        if (poi.mPhone == null || poi.mPhone.equals("null") || StringUtils.isEmpty(poi.mPhone)) {
            mPhoneCallIcon.setImageResource(ResourceUtils.getResourceId(context, "bnav_search_ic_phone_uncall"));
            // No listener is attached in this branch, and clicks are also turned off.
            phoneCallBtn.setClickable(false);
        } else {
            mPhoneCallIcon.setImageResource(R.drawable.bnav_search_ic_phone_call);
            phoneCallBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatHelper.logEvent(context, "10090", "10090");
                    LogUtil.e("PoiSearch", "@移动统计  @搜周边-POI详情页-电话拨打次数");
                    Uri uri = Uri.parse("tel:" + poi.mPhone);
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    // Needed because context may not be an Activity, and starting an activity from
                    // a non-Activity context requires a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }

        spaceSearchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatHelper.logEvent(context, "10057", "10057");
                Bundle b = new Bundle();
                // The bundle is passed to showFragment, while the POI itself goes through
                // PoiSearchModel below.
                b.putInt("incoming_type", 1);

                PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance()
                        .getModel("PoiSearchModel");
                // Stored before switching screens, so the model already holds this POI when
                // showFragment runs.
                poiSearchModel.setSpaceSearchPoi(poi);

                if (fragmentManager != null) {
                    fragmentManager.showFragment(37, b);
                }
            }
        });

        // The icon and label are chosen from the favorite store when the card is built; the click
        // handler checks again because the store can change while the card stays on screen.
        if (BNFavoriteManager.getInstance().isPoiExistInFavorite(poi)) {
            mFavIcon.setImageResource(R.drawable.bnav_search_ic_favorite_unfav);
            favTV.setText(R.string.detail_favorite);
        } else {
            mFavIcon.setImageResource(ResourceUtils.getResourceId(context, "bnav_search_ic_favorite"));
            favTV.setText(R.string.detail_unfavorite);
        }

        favBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read again on each click, so the same button switches between adding and
                // removing.
                boolean isExist =
                        BNFavoriteManager.getInstance().isPoiExistInFavorite(poi);
                if (!isExist) {
                    int ret = BNFavoriteManager.getInstance().addFavorite(poi);
                    // Logged after every add attempt, whatever ret is.
                    StatHelper.logEvent(context, "10062", "10062");

                    // Only ret 1 updates the icon and label; -2, -1 and 0 only show a message, and
                    // any other value does nothing visible.
                    switch (ret) {
                        case 1:
                            mFavIcon.setImageResource(R.drawable.bnav_search_ic_favorite_unfav);
                            favTV.setText(R.string.detail_favorite);
                            Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
                            break;
                        case -2:
                            Toast.makeText(context, "收藏失败已满", Toast.LENGTH_SHORT).show();
                            break;
                        case -1:
                            Toast.makeText(context, "收藏重名或名称为空", Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                            Toast.makeText(context, "添加收藏失败", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                } else {
                    // If removal fails, the icon and label keep showing the favorite state and
                    // only a message appears.
                    boolean success = BNFavoriteManager.getInstance().removeFavorite(poi);
                    if (success) {
                        mFavIcon.setImageResource(ResourceUtils.getResourceId(context, "bnav_search_ic_favorite"));
                        favTV.setText(R.string.detail_unfavorite);
                        Toast.makeText(context, "已取消收藏", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        String streedId = poi.mStreetId;
        // The button shows only when the street id is non-null and non-empty and the network is
        // available when the card is built; later network changes do not update it.
        if (streedId != null && NetworkUtils.isNetworkAvailable(context)) {
            if (!StringUtils.isEmpty(streedId)) {
                streetBtn.setVisibility(View.VISIBLE);
            } else {
                streetBtn.setVisibility(View.GONE);
            }
        } else {
            streetBtn.setVisibility(View.GONE);
        }
        streetBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a registered listener, the click is ignored and no statistic is logged.
                if (streetListener != null) {
                    StatHelper.logEvent(context, "10105", "10105");
                    streetListener.onStreetClick();
                }
            }
        });
    }

    /**
     * Cards that are already built read the field at click time, so setting it after binding still
     * takes effect.
     */
    public void setStreetListener(StreetClickListener listener) {
        this.streetListener = listener;
    }

    /**
     * Called with no arguments, so the listener is not told which card was clicked.
     */
    public static interface StreetClickListener {
        public void onStreetClick();
    }
}
