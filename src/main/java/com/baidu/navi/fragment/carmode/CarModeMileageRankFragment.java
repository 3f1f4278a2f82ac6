/*
 * Shows mileage rankings on two swipeable pages, total and weekly, each holding a list, under a
 * header with the signed-in user's own rank and mileage. The content view inflates the root and
 * two pages from one layout, and onInitView builds the pager and adapters, asks MileageManager for
 * rank data with messageHandler as the callback, shows a loading dialog and draws whatever data is
 * held. When the manager reports LOAD_SUCCESS or LOAD_FAIL, the handler copies four data sets from
 * it, redraws, and closes the dialog, and a failure also shows a toast. Cancelling the dialog
 * clears dataReady, which stops list updates while the header still refreshes.
 */
package com.baidu.navi.fragment.carmode;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navi.controller.MileageManager;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navi.view.WaitProgressDialog;
import com.baidu.navisdk.ui.util.TipTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarModeMileageRankFragment extends ContentFragment {

    /**
     * Negative codes delivered by MileageManager to messageHandler once a load ends.
     */
    private static final int LOAD_SUCCESS = -1;
    private static final int LOAD_FAIL = -2;

    private ViewGroup rootView;
    /**
     * Set only by messageHandler from MileageManager; null until the first result arrives, and the
     * list refresh waits for both lists.
     */
    private List<Map<String, Object>> totalRanks;
    private List<Map<String, Object>> weekRanks;
    /**
     * Maps for the signed-in user, read through their "user_rank" and "user_mileage" keys;
     * updateRankText needs both.
     */
    private Map<String, Object> totalUser;
    private Map<String, Object> weekUser;
    /**
     * Set true when the request starts and false when the user cancels the loading dialog, so a
     * late result still fills the header but leaves the lists unchanged.
     */
    private boolean dataReady = false;
    private WaitProgressDialog loadingDialog = null;

    private int reservedX = 0;
    private int reservedY = 0;
    private int reservedZ = 0;
    /**
     * Both outcomes read the same four values from the manager, so a failed load still shows
     * whatever data the manager holds at that point.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_SUCCESS:
                    totalRanks = MileageManager.getInstance().getTotalRankList();
                    weekRanks = MileageManager.getInstance().getWeekRankList();
                    totalUser = MileageManager.getInstance().getPersonTotal();
                    weekUser = MileageManager.getInstance().getPersonWeek();

                    refreshData();
                    dismissLoadingDialog();
                    break;
                case LOAD_FAIL:
                    totalRanks = MileageManager.getInstance().getTotalRankList();
                    weekRanks = MileageManager.getInstance().getWeekRankList();
                    totalUser = MileageManager.getInstance().getPersonTotal();
                    weekUser = MileageManager.getInstance().getPersonWeek();

                    refreshData();
                    dismissLoadingDialog();
                    TipTool.onCreateToastDialog(mContext, R.string.mileage_rank_update_fail);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback, as the
            // Handler.Callback contract defines.
            return false;
        }
    });

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_mileage_rank, null);
        // Both pages come from one layout but are separate instances, so each findViewById in
        // initViews returns its own ListView.
        totalPage = inflater.inflate(R.layout.carmode_frag_mileage_rank_viewpager, null);
        weekPage = inflater.inflate(R.layout.carmode_frag_mileage_rank_viewpager, null);

        // Must follow the inflation of both pages, since initViews looks up the lists inside them.
        initViews();
        return rootView;
    }

    private View mileageHead;
    private TextView totalMileageView;
    private TextView totalRankView;
    private TextView weekMileageView;
    private TextView weekRankView;
    private TextView totalRankTitle;
    private TextView weekRankTitle;
    private View totalPage;
    private View weekPage;
    private ViewPager rankPager;
    private List<View> pageViews;
    private List<String> pageTitles;
    private ListView totalList;
    private ListView weekList;
    private MileageRankAdapter totalAdapter;
    private MileageRankAdapter weekAdapter;

    private void initViews() {
        mileageHead = rootView.findViewById(R.id.mileage_head);
        totalMileageView = (TextView) rootView.findViewById(R.id.tv_total_mileage);
        totalRankView = (TextView) rootView.findViewById(R.id.tv_total_mileage_rank);
        weekMileageView = (TextView) rootView.findViewById(R.id.tv_week_mileage);
        weekRankView = (TextView) rootView.findViewById(R.id.tv_week_mileage_rank);
        totalRankTitle = (TextView) rootView.findViewById(R.id.tv_total_rank_title);
        weekRankTitle = (TextView) rootView.findViewById(R.id.tv_week_rank_title);
        rankPager = (ViewPager) rootView.findViewById(R.id.mileage_rank_pager);
        totalList = (ListView) totalPage.findViewById(R.id.ls_frag_mileage_rank);
        weekList = (ListView) weekPage.findViewById(R.id.ls_frag_mileage_rank);

        // The first tab starts in the pressed colors, which matches the pager opening on page 0.
        totalRankTitle.setTextColor(ThemeResources.getColor(R.color.carmode_offline_title_text_pressed));
        weekRankTitle.setTextColor(ThemeResources.getColor(R.color.carmode_offline_title_text_normal));
        totalRankTitle.setBackgroundColor(ThemeResources.getColor(R.color.carmode_offline_title_bg_pressed));
        weekRankTitle.setBackgroundColor(ThemeResources.getColor(R.color.carmode_offline_title_bg_normal));
    }

    @Override
    protected void onInitView() {
        // The pager and adapters must exist before refreshData, because updateAdapters calls
        // setItems on both adapters.
        initPager();
        initListViews();
        // 注册回调接口
        MileageManager.getInstance().requestRankList(mContext, messageHandler);

        dataReady = true;
        showLoadingDialog();
        // On first entry the data fields are still null, so this call usually sets only the
        // header's visibility, and the lists stay empty until the handler fires.
        refreshData();
    }

    private void refreshData() {
        updateRankText();
        updateAdapters();
    }

    private void updateRankText() {
        if (AccountHelper.getInstance().isLoggedIn()) {
            mileageHead.setVisibility(View.VISIBLE);

            // If either user map is missing, the method returns with the header shown and its
            // earlier text kept.
            if (totalUser == null || weekUser == null) {
                return;
            }

            // The casts require String values, and any other type under these keys throws
            // ClassCastException.
            String totalRankStr = (String) totalUser.get("user_rank");
            String totalMileageStr = (String) totalUser.get("user_mileage");
            String weekRankStr = (String) weekUser.get("user_rank");
            String weekMileageStr = (String) weekUser.get("user_mileage");

            // 周行驶里程
            if (weekMileageStr == null || TextUtils.isEmpty(weekMileageStr.trim())) {
                weekMileageStr = "0KM";
            }
            // 周里程排名
            if (weekRankStr == null || TextUtils.isEmpty(weekRankStr.trim()) || weekRankStr.equals("10000")) {
                weekRankStr = "500+";
            }
            // 总行驶里程
            if (totalMileageStr == null || TextUtils.isEmpty(totalMileageStr.trim())) {
                totalMileageStr = "0KM";
            }
            // 总里程排名
            if (totalRankStr == null || TextUtils.isEmpty(totalRankStr.trim()) || totalRankStr.equals("10000")) {
                totalRankStr = "500+";
            }
            
            totalRankView.setText(totalRankStr);
            totalMileageView.setText(totalMileageStr);
            weekRankView.setText(weekRankStr);
            weekMileageView.setText(weekMileageStr);
        } else {
            mileageHead.setVisibility(View.GONE);
        }
    }

    private void updateAdapters() {
        // Both lists must be present, which also keeps null out of setItems, where building the
        // ArrayList copy would throw.
        if (totalRanks == null || weekRanks == null) {
            return;
        }

        if (dataReady) {
            // setItems copies each list, so later changes to the manager's lists appear only on
            // the next refresh.
            totalAdapter.setItems(totalRanks);
            weekAdapter.setItems(weekRanks);
            totalAdapter.notifyDataSetChanged();
            weekAdapter.notifyDataSetChanged();
        }
    }

    private void showLoadingDialog() {

        // A new dialog is built only when none is held or the held one is no longer showing, so
        // repeated calls never stack dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new WaitProgressDialog(mActivity);
            loadingDialog.setTipText(ThemeResources.getString(R.string.mileage_rank_loading))
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dismissLoadingDialog();
                            // After cancelling, results no longer reach the lists.
                            dataReady = false;
                        }
                    });
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // The reference is dropped so that the next showLoadingDialog builds a fresh dialog.
            loadingDialog = null;
        }
    }

    private void initPager() {
        
        pageViews = new ArrayList<View>();
        // The order of pages sets the positions: 0 is the total page and 1 is the weekly page, and
        // the tab listeners and onPageSelected rely on this.
        pageViews.add(totalPage);
        pageViews.add(weekPage);
        pageTitles = new ArrayList<String>();
        pageTitles.add(ThemeResources.getString(R.string.mileage_rank_total));
        pageTitles.add(ThemeResources.getString(R.string.mileage_rank_week));
        rankPager.setAdapter(new PagesAdapter(pageViews, pageTitles));
        rankPager.setCurrentItem(0);
        // Swiping recolors the tabs through this listener, and tapping a tab only changes the
        // page, which then triggers the same recoloring.
        rankPager.setOnPageChangeListener(new TabPageChangeListener());
        totalRankTitle.setOnClickListener(new TabClickListener(0));
        weekRankTitle.setOnClickListener(new TabClickListener(1));
    }

    private void initListViews() {
        
        totalAdapter = new MileageRankAdapter(mContext);
        weekAdapter = new MileageRankAdapter(mContext);
        totalList.setAdapter(totalAdapter);
        weekList.setAdapter(weekAdapter);
    }

    @Override
    protected void onUpdateStyle(boolean isDayMode) {

    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    private class PagesAdapter extends PagerAdapter {

        private List<View> views;
        private List<String> titles;

        public PagesAdapter(List<View> views, List<String> titles) {
            this.views = views;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt page view itself is returned as the key, so isViewFromObject can
            // compare by identity.
            container.addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is removed by position rather than by the object passed in, which is the
            // same view because the keys are the views.
            container.removeView(views.get(position));
        }
    }

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Page 0 highlights the total tab, and any other position highlights the weekly tab by
            // swapping the pressed and normal colors.
            if (pos == 0) {
                totalRankTitle.setTextColor(ThemeResources.getColor(R.color.carmode_offline_title_text_pressed));
                weekRankTitle.setTextColor(ThemeResources.getColor(R.color.carmode_offline_title_text_normal));
                totalRankTitle.setBackgroundColor(ThemeResources.getColor(R.color.carmode_offline_title_bg_pressed));
                weekRankTitle.setBackgroundColor(ThemeResources.getColor(R.color.carmode_offline_title_bg_normal));
            } else {
                totalRankTitle.setTextColor(ThemeResources.getColor(R.color.carmode_offline_title_text_normal));
                weekRankTitle.setTextColor(ThemeResources.getColor(R.color.carmode_offline_title_text_pressed));
                totalRankTitle.setBackgroundColor(ThemeResources.getColor(R.color.carmode_offline_title_bg_normal));
                weekRankTitle.setBackgroundColor(ThemeResources.getColor(R.color.carmode_offline_title_bg_pressed));
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {

        private int position = 0;

        public TabClickListener(int index) {
            position = index;
        }

        @Override
        public void onClick(View v) {
            // Index 0 selects the total page and 1 the weekly page, matching the page order in
            // initPager.
            rankPager.setCurrentItem(this.position);
        }
    }

    private class MileageRankAdapter extends BaseAdapter {
        
        private List<Map<String, Object>> items;
        private LayoutInflater inflater;
        /**
         * Ten drawables are picked by row position, so row 0 gets the first one; a position of 10
         * or more is past the end of this array.
         */
        private int[] rankIcons = { R.drawable.mileage_rank_01, R.drawable.mileage_rank_02, R.drawable.mileage_rank_03, R.drawable.mileage_rank_04_night, R.drawable.mileage_rank_05_night, R.drawable.mileage_rank_06_night,
                R.drawable.mileage_rank_07_night, R.drawable.mileage_rank_08_night, R.drawable.mileage_rank_09_night, R.drawable.mileage_rank_10_night };

        public MileageRankAdapter(Context context) {
            
            items = new ArrayList<Map<String, Object>>();
            inflater = LayoutInflater.from(context);
        }

        public void setItems(List<Map<String, Object>> list) {
            
            // The list is copied, so the adapter holds its own snapshot rather than the caller's
            // list.
            this.items = new ArrayList<Map<String, Object>>(list);
        }

        @Override
        public int getCount() {

            return this.items.size();
        }

        @Override
        public Object getItem(int pos) {

            return this.items.get(pos);
        }

        @Override
        public long getItemId(int id) {

            // The row position is used as its id.
            return id;
        }

        @Override
        public View getView(int pos, View view, ViewGroup group) {

            ViewHolder holder;
            // A new row is inflated only when there is no view to recycle, and the holder stored
            // in its tag spares later rows the findViewById lookups.
            if (view == null) {
                view = inflater.inflate(R.layout.carmode_frag_mileage_rank_listitem, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.iv_mileage_rank);
                holder.nameView = (TextView) view.findViewById(R.id.tv_mileage_user_name);
                holder.rankView = (TextView) view.findViewById(R.id.tv_mileage_user_rank);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            //bindView
            bindView(pos, holder);

            return view;
        }

        private void bindView(int pos , ViewHolder holder){
            
            holder.icon.setImageResource(rankIcons[pos]);
            // The second text column shows the "user_mileage" entry, and both values must be
            // Strings for these casts.
            holder.nameView.setText((String) this.items.get(pos).get("user_name"));
            holder.rankView.setText((String) this.items.get(pos).get("user_mileage"));
        }

        private class ViewHolder {

            public ImageView icon;
            public TextView nameView;
            public TextView rankView;
        }
    }
}
