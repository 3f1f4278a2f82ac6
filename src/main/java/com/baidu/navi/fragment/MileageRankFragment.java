/*
 * Shows a mileage leaderboard with two tabs, all-time and weekly, each backed by its own list,
 * plus a card for the signed-in user's own rank and an optional promotion entry. onInitView asks
 * MileageManager for the rank lists and shows a loading dialog. The handler later copies the lists
 * and the user's two rank maps into fields, builds both adapters and dismisses the dialog.
 * Switching tabs restyles the two tab indicators and swaps the user card between the total and
 * weekly maps. The promotion text and title-bar button come from MileageManager's op news and are
 * refreshed on init and on every resume.
 */
package com.baidu.navi.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.controller.MileageManager;
import com.baidu.navi.controller.NewsManager;
import com.baidu.navi.model.NewsItem;
import com.baidu.navi.util.ResourceUtils;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.AccountManager;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.view.CardListAdapter;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Each tab indicator is a separately inflated view, so selection styling is applied by hand in the
 * tab listener rather than by a selector.
 */
public class MileageRankFragment extends ContentFragment {

    private ViewGroup contentView;
    
    private CommonTitleBar titleBar;
    private TabHost tabHost;
    private LinearLayout tabInfoLayout;
    private ListView totalListView;
    private ListView weekListView;
    private RelativeLayout userInfoLayout;
    private LinearLayout opLayout;
    private TextView opTextView;
    
    private View totalTab;
    private View weekTab;
    private TextView totalTabTitle;
    private TextView weekTabTitle;
    private TextView rankTextView;
    private TextView userNameTextView;
    private TextView mileageTextView;
    /**
     * Current promotion news item, reread on each refresh; the right title-bar button uses it, so
     * it may be null when there is nothing to show.
     */
    private NewsItem rankInfo;
    
    private RankListAdapter totalAdapter;
    private RankListAdapter weekAdapter;
    
    private List<Map<String, Object>> totalData;
    private List<Map<String, Object>> weekData;
    private Map<String, Object> myTotalRank;
    /**
     * The user's own row for each ranking, kept apart from the lists so the user card can switch
     * with the tab; null means the card is hidden.
     */
    private Map<String, Object> myWeekRank;
    
    private LoadingDialog loadingDialog = null;
    
    /**
     * Gate for installing adapters: set once the request is sent and cleared if the loading dialog
     * is cancelled, so a late response then leaves the lists empty.
     */
    private boolean adaptersReady = false;
    
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        
        contentView = (ViewGroup) inflater.inflate(R.layout.frag_mileage_rank, null);
        
        titleBar = (CommonTitleBar) contentView.findViewById(R.id.title_bar);
        opLayout = (LinearLayout) contentView.findViewById(R.id.layout_op);
        opTextView = (TextView) contentView.findViewById(R.id.tv_op);
        
        // init tab
        totalTab = inflater.inflate(R.layout.mileage_tab_item, null);
        totalTabTitle = (TextView) totalTab.findViewById(R.id.tv_tab_title);
        // The total tab is the one TabHost selects first, so it starts with the left selected
        // background and white text, and the week tab with the unselected look.
        totalTab.setBackgroundResource(R.drawable.bnav_mileage_tab_left_selected);
        totalTabTitle.setText(R.string.mileage_rank_total);
        totalTabTitle.setTextColor(Color.WHITE);

        weekTab = inflater.inflate(R.layout.mileage_tab_item, null);
        weekTabTitle = (TextView) weekTab.findViewById(R.id.tv_tab_title);
        weekTab.setBackgroundResource(R.drawable.bnav_mileage_tab_right_unselected);
        weekTabTitle.setText(R.string.mileage_rank_week);
        weekTabTitle.setTextColor(0xFF1A9FFF);
        
        tabHost = (TabHost) contentView.findViewById(R.id.tabhost);
        tabHost.setup();

        // Tab tags must match the strings compared in the tab change listener, or the restyling
        // and user-card swap never run.
        TabHost.TabSpec totalSpec = tabHost.newTabSpec("tab_total")
                .setIndicator(totalTab)
                .setContent(R.id.tab_total);
        tabHost.addTab(totalSpec);

        TabHost.TabSpec weekSpec = tabHost.newTabSpec("tab_week")
                .setIndicator(weekTab)
                .setContent(R.id.tab_week);
        tabHost.addTab(weekSpec);
        
        // init info view
        tabInfoLayout = (LinearLayout) tabHost.findViewById(R.id.layout_tab_info);
        tabInfoLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "bnav_common_bg_card_normal"));
        
        // init rank list
        totalListView = (ListView) tabHost.findViewById(R.id.lv_mileage_rank_total);
        weekListView = (ListView) tabHost.findViewById(R.id.lv_mileage_rank_week);
        
        totalListView.setDivider(getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "bnav_common_list_divider_with_border_point")));
        weekListView.setDivider(getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "bnav_common_list_divider_with_border_point")));
        
        // init current user info
        userInfoLayout = (RelativeLayout) contentView.findViewById(R.id.layout_user_info);
        rankTextView = (TextView) contentView.findViewById(R.id.tv_rank_person_rank);
        userNameTextView = (TextView) contentView.findViewById(R.id.tv_rank_person_user);
        mileageTextView = (TextView) contentView.findViewById(R.id.tv_rank_person_mileage);

        userInfoLayout.setOnClickListener(createUserInfoClickListener());
        tabHost.setOnTabChangedListener(createTabChangeListener());
        titleBar.setLeftOnClickedListener(createLeftClickListener());
        titleBar.setRightOnClickedListener(createRightClickListener());
        
        //右侧按钮默认隐藏，后台没数据时不显示
        titleBar.getRightContent().setVisibility(View.INVISIBLE);
        
        return contentView;
    }

    @Override
    protected void onInitView() {
        
        // The result arrives later through handler as message -1 or -2; both paths fill the lists.
        MileageManager.getInstance().requestRankList(mContext, handler);
        refreshOperationEntry();
        
        // Set after the request is sent; the handler callback runs from the message queue, so when
        // this fragment runs on the handler's thread the flag is already true when results are
        // handled.
        adaptersReady = true;
        showLoadingDialog();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        refreshOperationEntry();
    }
    
    /**
     * Shows the promotion strip and right button only for an op news item whose deadline has not
     * passed and whose message is present. Nothing here hides them again, so after a previous call
     * showed them they stay visible.
     */
    private void refreshOperationEntry() {
        
        String opStr = "";
        rankInfo = MileageManager.getInstance().getOpNews(mContext);
        
        // Stays false when the deadline cannot be parsed, which the catch below swallows, so an
        // unparseable deadline still shows the entry.
        boolean isOut = false;
        
        if (rankInfo != null) {
            String deadline = rankInfo.deadline;
            Date curDate = new Date(System.currentTimeMillis());
            
            try {
                Date date = NewsManager.parseDate(deadline);

                if (curDate.after(date)) {
                    isOut = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!isOut) {
                // Status 12 selects the "more_new" icon; any other status gets the plain one.
                if (rankInfo.status == 12) {
                    titleBar.setRightImageRes(R.drawable.bnav_mileage_more_new);
                } else {
                    titleBar.setRightImageRes(R.drawable.bnav_mileage_more);
                }
                
                // Appending to "" turns a null message into the text "null", which the next check
                // rejects, so a missing message keeps the strip hidden.
                opStr += rankInfo.message;
                
                if (!opStr.equals("null")) {
                    opLayout.setVisibility(View.VISIBLE);
                    titleBar.getRightContent().setVisibility(View.VISIBLE);
                    opTextView.setText(opStr);
                }
            }
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        
    }
    
    @Override
    protected void onUpdateOrientation(int mode) {
        
    }
    
    private OnClickListener createUserInfoClickListener() {
        OnClickListener cl = new OnClickListener() {
            public void onClick(View v) {
            }
        };
        return cl;
    }

    private OnTabChangeListener createTabChangeListener() {
        OnTabChangeListener tl = new OnTabChangeListener() {
            public void onTabChanged(String tag) {
                // Each branch logs a stat event, swaps the selected and unselected backgrounds and
                // text colours of the two indicators, then fills the user card from that tab's
                // map.
                if (tag.equals("tab_total")) {
                    StatHelper.logEvent(mContext, "10452", "10452");
                    totalTab.setBackgroundResource(R.drawable.bnav_mileage_tab_left_selected);
                    weekTab.setBackgroundResource(R.drawable.bnav_mileage_tab_right_unselected);
                    totalTabTitle.setTextColor(Color.WHITE);
                    weekTabTitle.setTextColor(0xFF1A9FFF);
                    
                    // update user rank
                    updateUserRank(myTotalRank);
                } else if (tag.equals("tab_week")) {
                    StatHelper.logEvent(mContext, "10451", "10451");
                    totalTab.setBackgroundResource(R.drawable.bnav_mileage_tab_left_unselected);
                    weekTab.setBackgroundResource(R.drawable.bnav_mileage_tab_right_selected);
                    totalTabTitle.setTextColor(0xFF1A9FFF);
                    weekTabTitle.setTextColor(Color.WHITE);

                    // update user rank
                    updateUserRank(myWeekRank);
                }
            }
        };
        return tl;
    }
    
    // 右键：运营入口
    private OnClickListener createRightClickListener() {
        OnClickListener cl = new OnClickListener() {
            public void onClick(View v) {
                
                StatHelper.logEvent(mContext, "10454", "10454");
                // With no op news item, the click does nothing beyond logging the stat event.
                if (rankInfo != null) { 
                    // Marks the news processed before opening it, keyed by message and mid.
                    NewsManager.getInstance().markNewsProcessed(mContext, rankInfo.message, rankInfo.mid);
                    
                    String messageDetail = rankInfo.messageDetail;
                    boolean netAvailable = NetworkUtils.isNetworkAvailable(mContext);
                    
                    // Only warns when offline; the detail fragment is still opened below with the
                    // URL.
                    if (!netAvailable) {
                        Toast.makeText(mContext, R.string.news_net_unavailable, Toast.LENGTH_SHORT).show();
                    }

                    if (messageDetail != null) {
                        // open the detail url
                        Bundle args = new Bundle();
                        args.putString("url", messageDetail);
                        // The detail URL goes under the "url" key in the bundle handed to the
                        // fragment manager.
                        mNaviFragmentManager.showFragment(85, args);
                    }
                }
            }
        };
        return cl;
    }
    
    private OnClickListener createLeftClickListener() {
        OnClickListener cl = new OnClickListener() {
            public void onClick(View v) {
                mNaviFragmentManager.back((Bundle) null);
            }
        };
        return cl;
    }

    /**
     * SimpleAdapter-style card list whose row text colours follow the day or night style fixed
     * when the adapter is built; a style change later does not recolour it.
     */
    private class RankListAdapter extends CardListAdapter {
        
        boolean isDayStyle = true;

        public RankListAdapter(Context context, List<? extends Map<String, ?>> data,
                int resource, String[] from, int[] to, boolean isDay) {
            super(context, data, resource, from, to);
            this.isDayStyle = isDay;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            
            // Styling runs on every bind, recycled views included, so each row gets the colours
            // whatever state it was reused from.
            styleRow(view, position);
            
            return view;
        }
        
        private void styleRow(View view, int position) {
            view.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "bnav_common_bg_pressed_mask_selector"));
            TextView userTV = (TextView) view.findViewById(R.id.tv_rank_list_user);
            TextView mileageTV = (TextView) view.findViewById(R.id.tv_rank_list_mileage);
            
            userTV.setTextColor(isDayStyle ? 0xFF333333 : 0xFFB2BDC1);
            mileageTV.setTextColor(isDayStyle ? 0xFF999999 : 0xFF737B80);
        }
    }
    
    private void setupListAdapters() {
        
        // Both lists are required; if either is null, no adapter is set and the user card is left
        // unchanged.
        if (totalData == null || weekData == null) {
            return;
        }
        
        boolean isDay = mActivity.isDayStyle();

        // False when the loading dialog was cancelled, so a response arriving afterwards is stored
        // in the fields but not shown.
        if (adaptersReady) {
            // Each from key fills the view at the same index in the id array: "user_rank" goes to
            // the rank view, "user_name" to the user view, "user_mileage" to the mileage view.
            totalAdapter = new RankListAdapter(mContext, totalData,
                    R.layout.mileage_rank_list_item, 
                    new String[]{"user_rank", "user_name", "user_mileage"},
                    new int[]{R.id.tv_rank_list_rank, R.id.tv_rank_list_user,
                    R.id.tv_rank_list_mileage}, isDay);
            totalListView.setAdapter(totalAdapter);

            weekAdapter = new RankListAdapter(mContext, weekData,
                    R.layout.mileage_rank_list_item, 
                    new String[]{"user_rank", "user_name", "user_mileage"},
                    new int[]{R.id.tv_rank_list_rank, R.id.tv_rank_list_user,
                    R.id.tv_rank_list_mileage}, isDay);
            weekListView.setAdapter(weekAdapter);
            
            // The total tab is shown first, so the user card starts from the total-rank map.
            updateUserRank(myTotalRank);
        }
    }
    
    /**
     * Fills the user card from one rank map and decides whether it shows: hidden for a null map,
     * when the account is not logged in, or when rank, name and mileage are all empty.
     */
    private void updateUserRank(Map<String, Object> mData) {
        if (mData == null) {
            userInfoLayout.setVisibility(View.GONE);
            return;
        }
        
        boolean isDay = mActivity.isDayStyle();
        String rankStr = (String)mData.get("user_rank");
        String nameStr = (String)mData.get("user_name");
        String mileageStr = (String)mData.get("user_mileage");

        // A rank of exactly "10000" is shown as "500+"; any other value, e.g. "37", is shown
        // unchanged.
        if (rankStr != null && rankStr.equals("10000")) {
            rankStr = "500+";
        }
        rankTextView.setText(rankStr);

        // Name and mileage are read again as CharSequence; this cast fails if the map holds a
        // non-text value there.
        userNameTextView.setText((CharSequence) mData.get("user_name"));
        mileageTextView.setText((CharSequence) mData.get("user_mileage"));

        userInfoLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "bnav_common_card_selector"));
        mileageTextView.setTextColor(isDay ? 0xFF999999 : 0xFF737B80);
        
        // 如果未登录，则不显示“我的排名”
        if (!AccountManager.getInstance().isLoggedIn()) {
            userInfoLayout.setVisibility(View.GONE);
            return;
        } else {
            userInfoLayout.setVisibility(View.VISIBLE);
        }
        
        // 如果接口返回为空则不显示“我的排名”
        if (StringUtils.isEmpty(rankStr) && StringUtils.isEmpty(nameStr) && StringUtils.isEmpty(mileageStr)) {
            userInfoLayout.setVisibility(View.GONE);
        } else {
            userInfoLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Created with the fragment, so callbacks run on the thread that created it. The -1 and -2
     * cases do the same refresh, and -2 also shows an update-failure toast, so cached lists
     * returned by MileageManager are still displayed after a failed update.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case -1:
                totalData = MileageManager.getInstance().getTotalRankList();
                weekData = MileageManager.getInstance().getWeekRankList();
                myTotalRank = MileageManager.getInstance().getPersonTotal();
                myWeekRank = MileageManager.getInstance().getPersonWeek();
                setupListAdapters();
                dismissLoadingDialog();
                break;
                
            case -2:
                totalData = MileageManager.getInstance().getTotalRankList();
                weekData = MileageManager.getInstance().getWeekRankList();
                myTotalRank = MileageManager.getInstance().getPersonTotal();
                myWeekRank = MileageManager.getInstance().getPersonWeek();
                setupListAdapters();
                dismissLoadingDialog();
                Toast.makeText(BaseFragment.mContext, R.string.mileage_rank_update_fail, Toast.LENGTH_SHORT).show();
                break;
                
            default:
                break;
            }
            // Returning false leaves the message to be handled further by the Handler itself.
            return false;
        }
    });
    
    private void showLoadingDialog() {
        // A new dialog is made only when none exists or the current one is no longer showing, so
        // repeated calls do not stack dialogs.
        if( loadingDialog  == null || !loadingDialog.isShowing()){
            loadingDialog = new LoadingDialog(mActivity);
            loadingDialog.setTipText(this.getString(R.string.mileage_rank_loading)).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling drops the adapter gate, so any later rank response is not bound
                    // to the lists.
                    dismissLoadingDialog();
                    adaptersReady = false;
                }
            });
            loadingDialog.show();
        }
    }
    
    private void dismissLoadingDialog(){
        if( loadingDialog != null && loadingDialog.isShowing() ){
            loadingDialog.dismiss();
            // Cleared so the next showLoadingDialog call builds a new dialog instead of reusing a
            // dismissed one.
            loadingDialog = null;
        }
    }
}
