/*
 * Shows the user center screen: a header with avatar, user name and mileage line above a six-row
 * list whose rows open other fragments and show badges for offline-data updates, favorites and
 * tracks. Counts come from the UserCenterManager singleton. They are read into fields in onResume
 * and again by callbacks that only update fields and post messages to uiHandler, which then
 * redraws the list or mileage line. Calls run in lifecycle order: onAttach builds the adapter,
 * onCreateContentView inflates and binds views, onInitView wires clicks and registers observers,
 * onResume loads data and registers the listener, onPause unregisters it, and onDestroyView
 * removes the observers.
 */
package com.baidu.navi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.core.FavController;
import com.baidu.navi.core.LoginManager;
import com.baidu.navi.core.LoginManager.LoginCallback;
import com.baidu.navi.core.UserCenterManager;
import com.baidu.navi.core.UserCenterManager.UserCenterListener;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.CircularImage;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navi.view.WaitProgressDialog;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * 我的中心
 */
public class UserCenterFragment extends ContentFragment {

    /**
     * Fragment ids opened by list rows, indexed by row position. Entry i must match titleIds[i]
     * and iconIds[i] in the adapter, so all three arrays keep the same order and the same length
     * of six.
     */
    protected static final int[] menuActionIds = {
            97, 81, 83, 86, 84, 262
    };

    protected LinearLayout contentLayout;

    private View loginLayout;
    private View dataLayout;
    private ListView listView;
    private UserCenterAdapter adapter;
    /**
     * Built together with the fragment, so its messages run on the looper of the thread that
     * constructed it. The callbacks post here instead of touching views themselves.
     */
    private Handler uiHandler = new UIHandler();
    private int offlineCount = 0;
    /**
     * Cached values read by bindItemData when a row is drawn. Each is reloaded from
     * UserCenterManager by refreshData, or by a callback before it posts a list redraw.
     */
    private int favoriteCount = 0;
    private int trackCount = 0;
    private boolean hasDataUpdate = false;
    private String userName = null;
    
    // 顶部标题栏
    protected MapTitleBar titleBar;

    // 登录隐藏布局
    private CircularImage headImage;
    private TextView userNameView; // 用户名
    private TextView totalMileView; // 总里程
    private View headPanel;
    private View milePanel; // 里程panel
    private View loginHead;
    private View loginHeadTip; // 预留同步提示
    private WaitProgressDialog syncDialog;

    private boolean loginClicked = false;
    private LoginCallback loginCallback;
    private BNOfflineDataObserver offlineDataObserver;

    /**
     * The adapter needs a Context for its LayoutInflater, so it is created here, before initList
     * attaches it to listView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        adapter = new UserCenterAdapter(mContext);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // In map mode the screen is held in portrait while this fragment is shown; onDestroyView
        // hands orientation back to the user setting.
        if (BNSettingManager.isUsingMapMode()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        contentLayout = (LinearLayout) inflater.inflate(R.layout.frag_user_center_new,
                null);
        // bindViews must run right after inflation, since every later step reads the view fields
        // it fills.
        bindViews();
        return contentLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters exactly the instances created in registerObservers, so they stop posting to
        // uiHandler once the views are gone.
        LoginManager.getInstance().removeLoginCallback(loginCallback);
        BNOfflineDataManager.getInstance().deleteObserver(offlineDataObserver);
        if (BNSettingManager.isUsingMapMode()) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Counts are reloaded before refreshViews so the first redraw after returning shows
        // current values. The listener is registered in between so updates arriving while visible
        // are caught.
        refreshData();
        UserCenterManager.getInstance().registerListener(dataListener);
        refreshViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters by the class simple name rather than by passing dataListener back.
        UserCenterManager.getInstance().unregisterListener(getClass().getSimpleName());
    }

    protected void bindViews() {
        loginLayout = contentLayout.findViewById(R.id.user_login_layout);
        dataLayout = contentLayout.findViewById(R.id.user_data_layout);
        titleBar = (MapTitleBar) contentLayout.findViewById(R.id.title_bar);
        headImage = (CircularImage) contentLayout.findViewById(R.id.login_circular_head);
        loginHead = contentLayout.findViewById(R.id.login_head);
        loginHeadTip = contentLayout.findViewById(R.id.login_head_tip);
        userNameView = (TextView) contentLayout.findViewById(R.id.login_user_name);
        totalMileView = (TextView) contentLayout.findViewById(R.id.login_total_mile);
        milePanel = contentLayout.findViewById(R.id.login_mile_panel);
        listView = (ListView) contentLayout.findViewById(R.id.user_center_lv);
        // headPanel is looked up inside loginLayout, the panel that onUpdateOrientation moves;
        // onUpdateStyle sets its background.
        headPanel = loginLayout.findViewById(R.id.user_center_head_panel);
    }


    @Override
    protected void onInitView() {
        initTitleBar();
        bindLoginClick();
        initList();
        initSyncDialog();
        // These observers are removed again in onDestroyView. They only post a refresh when the
        // list is showing.
        registerObservers();
    }

    private void registerObservers() {
        // On any login or logout result the favorite count is re-read. A list redraw (message 0)
        // is posted only while the list is visible; a hidden list gets the count later through
        // onResume.
        loginCallback = new LoginCallback() {
            @Override
            public void onLoginResult(boolean result) {
                favoriteCount = UserCenterManager.getInstance().getFavoriteCount();
                if (null != listView && listView.getVisibility() == View.VISIBLE) {
                    LogUtil.e("UserCenter", "logout update fav - " + favoriteCount);
                    uiHandler.sendEmptyMessage(0);
                }
            }
        };
        LoginManager.getInstance().addLoginCallback(loginCallback);

        offlineDataObserver = new BNOfflineDataObserver() {

            @Override
            public void update(BNSubject o, int Type, int event, Object arg) {
                // Only type 2 with event 267 is handled. It re-reads whether new offline data
                // exists and posts the same visible-only list redraw.
                if (Type != 2)
                    return;
                switch (event) {
                case 267:
                    hasDataUpdate =  UserCenterManager.getInstance().hasNewOfflineData();
                    if (null != listView && listView.getVisibility() == View.VISIBLE) {
                        uiHandler.sendEmptyMessage(0);
                    }
                    break;
                }
            }

        };
        BNOfflineDataManager.getInstance().addObserver(offlineDataObserver);
    }

    protected void initTitleBar() {
        // The left button reports a statistics event and calls showFragment with a null Bundle.
        // The right button reports another event and opens fragment 260.
        OnClickListener titleLeftBtnListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticManager.onEvent(mContext, "410217",
                        "410217");
                mNaviFragmentManager.showFragment((Bundle)null);
            }
        };

        OnClickListener titleRightBtnListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.onEvent(mContext, "410220",
                        "410220");
                mNaviFragmentManager.showFragment(260,
                        null);
            }
        };
        
        titleBar.setRightButtonBackground(ThemeResources.getDrawable(R.drawable.setting_titlebar_selector));

        titleBar.setLeftOnClickedListener(titleLeftBtnListener);
        titleBar.setRightOnClickedListener(titleRightBtnListener);
    }

    /**
     * 点击头像登录
     */
    private void bindLoginClick() {
        loginHead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new callback is passed on each tap. The statistics event is sent only on
                // success, while loginClicked is set whatever the result.
                LoginManager.getInstance().login(new LoginCallback() {
                    @Override
                    public void onLoginResult(boolean result) {
                        LogUtil.e("UserCenter", "on login result = " + result);
                        if (result) {
                            StatisticManager.onEvent(mContext, "410218",
                                    "410218");
                        }
                        loginClicked = true;
                    }
                });
            }
        });
    }

    protected void initList() {
        OnItemClickListener onItemClickListener = new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                LogUtil.e("UserCenter", "qrs usercenter list click pos = " + position);
                // Positions outside menuActionIds are ignored, so a row added to the adapter
                // without a matching action id opens nothing.
                if (position >= 0 && position < menuActionIds.length) {
                    // Reported before navigating, using the same position-to-id lookup as the
                    // navigation.
                    reportListClick(position);
                    mNaviFragmentManager.showFragment(menuActionIds[position], null);
                }
            }
        };
        listView.setOnItemClickListener(onItemClickListener);
        listView.setAdapter(adapter);
    }

    private void initSyncDialog() {
        syncDialog = mActivity.createWaitDialog();
        syncDialog.setTipText(ThemeResources.getString(R.string.fav_syncing));
        syncDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消时不做处理
            }
        });
    }

    @Override
    protected void onUpdateOrientation(int orientation) {

        // Only map mode rearranges the panels; otherwise the inflated layout is kept as it is.
        if (BNSettingManager.isUsingMapMode()) {
            // Both panels are detached first because addView refuses a view that still has a
            // parent. They are then re-added in the new orientation.
            contentLayout.removeAllViews();
            contentLayout.setOrientation(orientation);
            // 横屏
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape places the login and data panels side by side, each with weight 1 so
                // they share the width. The login panel fills the height and the data panel wraps
                // its content.
                LayoutParams horizontalUserParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 1);
                LayoutParams horizontalDataParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1);
                contentLayout.addView(loginLayout, horizontalUserParams);
                contentLayout.addView(dataLayout, horizontalDataParams);
            } else {
                // Portrait stacks the two panels, both sized to their content, sharing one
                // LayoutParams.
                LayoutParams veritcalParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                contentLayout.addView(loginLayout, veritcalParams);
                contentLayout.addView(dataLayout, veritcalParams);
            }
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        // Re-applies theme drawables and colors after a day/night switch. notifyDataSetChanged
        // makes each row rerun applyItemStyle with the new theme.
        listView.setDivider(ThemeResources.getDrawable(R.drawable.divide_list));
        listView.setBackgroundDrawable(ThemeResources.getDrawable(
                R.drawable.common_list_bg_selector));
        adapter.notifyDataSetChanged();
        headPanel.setBackgroundDrawable(ThemeResources
                .getDrawable(R.drawable.bnav_user_center_default_bg));
        userNameView.setTextColor(ThemeResources.getColor(R.color.username_text_color));
        totalMileView.setTextColor(ThemeResources.getColor(R.color.username_text_color));
        contentLayout.setBackgroundColor(ThemeResources.getColor(R.color.common_list_bg_color));
    }

    /**
     * The list uses the cached counts, so refreshData should run first, as onResume does. Mileage
     * and user info read UserCenterManager directly.
     */
    public void refreshViews() {
        refreshList();
        updateMileInfo();
        updateUserInfo();
    }

    public void showSyncDialog() {
        // The two checks make repeated show or dismiss calls harmless, and a call before
        // initSyncDialog has run does nothing.
        if (syncDialog != null && !syncDialog.isShowing()) {
            syncDialog.show();
        }
    }

    public void dismissSyncDialog() {
        if (syncDialog != null && syncDialog.isShowing()) {
            syncDialog.dismiss();
        }
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置里程信息
     */
    public void updateMileInfo() {
        String dis = UserCenterManager.getInstance().getHomeMessage();

        // A null or empty message hides the whole mileage panel instead of showing an empty line.
        if (dis != null && !TextUtils.isEmpty(dis)) {
            totalMileView.setText(dis);
            milePanel.setVisibility(View.VISIBLE);
        } else {
            milePanel.setVisibility(View.GONE);
        }
    }

    public void updateUserInfo() {
        // A non-null uid is shown as the name. Without one, the login prompt text is shown; it is
        // made visible only in map mode, and in the other mode the view keeps its current
        // visibility.
        String username = UserCenterManager.getInstance().getUid();

        if (username != null) {
            userNameView.setText(username);
            userNameView.setVisibility(View.VISIBLE);
        } else if (BNSettingManager.isUsingMapMode()) {
            userNameView.setText(ThemeResources.getString(R.string
                    .usercenter_login));
            userNameView.setVisibility(View.VISIBLE);
        } else {
            userNameView.setText(ThemeResources.getString(R.string.usercenter_login));
        }

        // The default head image differs between map mode and the other mode, and it is used only
        // when not logged in.
        updateHeadIcon(headImage, BNSettingManager.isUsingMapMode() ? R.drawable.bnav_user_center_user_head
                        : R.drawable.carmode_user_center_user_head);

    }

    private void updateHeadIcon(ImageView iconView, int resDefault) {
        // When logged in, AccountHelper loads the avatar into the view. Otherwise the default
        // image is set and shouldShowHead decides visibility. The tip view is hidden in both
        // cases.
        if (AccountHelper.getInstance().isLoggedIn()) {
            iconView.setVisibility(View.VISIBLE);
            AccountHelper.getInstance().loadHeadIcon(iconView);
            if (loginHeadTip != null) {
                loginHeadTip.setVisibility(View.INVISIBLE);
            }
        } else {
            iconView.setImageResource(resDefault);
            iconView.setVisibility(shouldShowHead() ? View.VISIBLE : View.INVISIBLE);
            if (loginHeadTip != null) {
                loginHeadTip.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Hook for subclasses to hide the default head when logged out; this class always shows it.
     */
    protected boolean shouldShowHead() {
        return true;
    }


    /**
     * Holds one row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleView;
        public ImageView iconView;
        public TextView countView;
    }

    /** 我的中心列表适配器 */
    public class UserCenterAdapter extends BaseAdapter {

        protected LayoutInflater inflater;
        /**
         * The holder of the row being bound right now, not of all rows. obtainItemView sets it,
         * then bindItemData and applyItemStyle read it, so these three must run in that order
         * within getView.
         */
        protected ViewHolder holder;

        /**
         * Row titles by position. getCount returns this length, and iconIds and menuActionIds must
         * line up with it.
         */
        private int[] titleIds = {R.string.offline_data, R.string.title_favorite,
                R.string.my_track, R.string.user_center_news, R.string.user_center_mileage,
                R.string.feedback};

        protected int[] iconIds = {
                R.drawable.ic_mycenter_data_manager, R.drawable.ic_mycenter_favorite,
                R.drawable.ic_mycenter_mytrack, R.drawable.ic_mycenter_news,
                R.drawable.ic_mycenter_mileage, R.drawable.ic_mycenter_feedback };
        
        public UserCenterAdapter(Context context) {
            super();
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return titleIds.length;
        }

        @Override
        public Object getItem(int pos) {
            // Returns the position itself, boxed as an Integer; rows are identified only by index.
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View contentView, ViewGroup group) {
            View view = obtainItemView(contentView, pos);
            bindItemData(pos);
            applyItemStyle(view);
            return view;
        }

        protected View obtainItemView(View contentView, final int pos) {
            // A new row is inflated and its holder created only when no recycled view is offered;
            // otherwise the holder saved in the tag is reused.
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.user_center_item_vertical, null);
                holder = new ViewHolder();
                initHolder(contentView);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            return contentView;
        }

        protected void initHolder(View contentView) {
            holder.itemLayout = (RelativeLayout) contentView
                    .findViewById(R.id.item_layout);
            holder.iconView = (ImageView) contentView.findViewById(R.id.title_icon);
            holder.titleView = (TextView) contentView.findViewById(R.id.title_text);
            holder.countView = (TextView) contentView.findViewById(R.id.data_count);
        }

        protected void bindItemData(final int pos) {
            // Skips binding when the row layout lacks the icon or title view.
            if (holder == null || holder.iconView == null || holder.titleView == null) {
                return;
            }
            holder.titleView.setText(titleIds[pos]);
            holder.iconView.setImageResource(iconIds[pos]);

            // Rows are recycled, so every branch sets countView's visibility, and the visible
            // branches reset its background and color. For example, a view that showed row 0's
            // white badge and is reused for row 1 gets its background cleared and its color reset.
            switch (pos) {
            case 0: // 离线数据
                if (hasDataUpdate) {
                    holder.countView.setText(ThemeResources
                            .getString(R.string.user_center_update));
                    // setTextSize with a float takes scaled pixels.
                    holder.countView.setTextSize(26f);
                    holder.countView.setTextColor(0xFFFFFFFF); // 白色
                    holder.countView.setBackgroundDrawable(ThemeResources
                            .getDrawable(R.drawable.news_notify));
                    holder.countView.setVisibility(View.VISIBLE);
                }
                else 
                    holder.countView.setVisibility(View.GONE);
                break;
            case 1: // 收藏
                // A zero or negative count hides the number instead of showing it.
                if (favoriteCount > 0) {
                    holder.countView.setText(String.valueOf(favoriteCount));
                    holder.countView.setTextSize(26f);
                    holder.countView.setVisibility(View.VISIBLE);
                    holder.countView.setBackgroundDrawable(null);
                    holder.countView.setTextColor(ThemeResources
                            .getColor(R.color.common_list_second_text_color));
                }
                else 
                    holder.countView.setVisibility(View.GONE);
                break;
            case 2: // 足迹
                if (trackCount > 0) {
                    holder.countView.setTextSize(26f);
                    holder.countView.setText(String.valueOf(trackCount));
                    holder.countView.setVisibility(View.VISIBLE);
                    holder.countView.setBackgroundDrawable(null);
                    holder.countView
                            .setTextColor(ThemeResources
                                    .getColor(R.color.common_list_second_text_color));
                }
                else
                    holder.countView.setVisibility(View.GONE);
                break;
            // Rows 3 to 5 never show a count.
            default:
                holder.countView.setVisibility(View.GONE);
            }
        }

        private void applyItemStyle(View view) {
            // Same guard as bindItemData. The title color and row background are set on every bind
            // so theme changes reach recycled rows.
            if (holder == null || holder.itemLayout == null) {
                return;
            }
            holder.titleView
                    .setTextColor(ThemeResources.getColor(R.color.common_list_main_text_color));
            view.setBackgroundDrawable(ThemeResources
                    .getDrawable(R.drawable.common_list_bg_selector));
        }
    }

    public void refreshData() {
        // Reloads every cached value from UserCenterManager in one pass. bindItemData reads
        // favoriteCount, trackCount and hasDataUpdate.
        offlineCount = UserCenterManager
                .getInstance().getNewMessageCount();
        favoriteCount  = UserCenterManager.getInstance().getFavoriteCount();
        trackCount = UserCenterManager
                .getInstance().getTrajectoryCount();
        hasDataUpdate = UserCenterManager.getInstance().hasNewOfflineData();
        userName = UserCenterManager.getInstance().getRankWeek();
    }
    
    private void handleAction(int action) {
        // Closes the sync dialog and redraws the list before the result toast, so the dialog is
        // gone when the toast appears.
        dismissSyncDialog(); // 关闭同步框
        refreshList(); // 更新ui
        
        // FavController maps the action code to a string resource; a 0 result makes showToast show
        // nothing.
        int tip = FavController.getInstance().getSyncResultStringRes(action);
        showToast(tip);

        // Only this action drops the session and starts a new login.
        if (3 == action) {
            LoginManager.getInstance().handleSyncError();
        }
    }
    
    protected void showToast(int toastId) {
        // Zero means there is no message, and 0 is not a valid resource id, so nothing is shown.
        if (toastId != 0) {
            TipTool.onCreateToastDialog(mContext, ThemeResources.getString(toastId));
        }
    }
    
    private void reportListClick(int position) {
        // Looks up the same action id that the click opens and sends its statistics event. An id
        // without a case sends nothing.
        int uiActionId = menuActionIds[position];
        
        switch (uiActionId) {
        case 97:
            StatisticManager.onEvent(mContext, "410221",
                    "410221");
            break;
        case 81:
            StatisticManager.onEvent(mContext, "410222",
                    "410222");
            break;
        case 83:
            StatisticManager.onEvent(mContext, "410223",
                    "410223");
            break;
        case 262:
            StatisticManager.onEvent(mContext, "410226",
                    "410226");
            break;
        case 86:
            StatisticManager.onEvent(mContext, "410224",
                    "410224");
            break;
        case 84:
            StatisticManager.onEvent(mContext, "410225",
                    "410225");
            break;
        default:
            break;
        }
    }
    
    private class UIHandler extends Handler {
        
        /**
         * Messages 0x2001 and 0x2002 have names. The plain codes 0 and 1 are what the callbacks in
         * this class post.
         */
        public static final int USERCENTER_SYNC_WAIT_WHAT = 0x2001;
        
        public static final int USERCENTER_FAV_WHAT = 0x2002;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // arg1 carries the sync result action for handleAction. favoriteCount is re-read first
            // so the redraw shows the synced count. handleAction already refreshes the list, and
            // it is refreshed once more afterwards.
            case USERCENTER_FAV_WHAT:
                favoriteCount = UserCenterManager.getInstance().getFavoriteCount();
                handleAction(msg.arg1);
                refreshList();
                break;
            case USERCENTER_SYNC_WAIT_WHAT:
                showSyncDialog();
                break;
            // Code 0 redraws the list from the cached fields; code 1 redraws only the mileage
            // line.
            case 0x0:
                refreshList();
                break;
            case 0x1:
                updateMileInfo();
                break;
            }
        }
    }
    
    /**
     * Only updates fields and posts messages. Update 0 posts message 1 for the mileage line,
     * updates 1 and 2 re-read a value and post message 0 for the list, and other codes are
     * ignored.
     */
    private UserCenterListener dataListener = new UserCenterListener() {
        
        @Override
        public void onUpdate(int what) {
            switch (what) {
            case 0:
                uiHandler.sendEmptyMessage(1);
                break;
            case 1:
                offlineCount = UserCenterManager.getInstance()
                .getNewMessageCount();
                uiHandler.sendEmptyMessage(0);
                break;
            case 2:  
                userName = UserCenterManager.getInstance().getRankWeek();
                uiHandler.sendEmptyMessage(0);
                break;
            default:
                break;
            }
        }
    };
}
