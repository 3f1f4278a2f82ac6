/*
 * Shows a four-page swipeable guide with a dot indicator and decides where to go when the guide is
 * left. Every page has a close control and the last page also has an enter button; all of them
 * call onClick on this fragment. onClick opens fragment 258 with no bundle when valid offline data
 * exists. It opens it with KEY_HAVE_VALID_DATA set to false when data is missing but the network
 * is up; otherwise it shows a dialog that cannot be cancelled, offering quit or retry. The dialog
 * is kept in alertDialog so showDialog and dismissDialog can act on it.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.navi.hd.R;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.CirclePageIndicator;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;

public class HelpFragment extends ContentFragment implements View.OnClickListener {

    private ViewPager viewPager = null;
    private GuidePagerAdapter pagerAdapter = null;
    private CirclePageIndicator indicator = null;
    private AlertDialogBuilder alertDialog = null;

    /**
     * Back is passed to the activity's handleBack, and returning true reports the press as handled
     * here.
     */
    @Override
    public boolean onBackPressed() {
        if (mActivity != null) {
            mActivity.handleBack();
        }
        return true;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.frag_help,
                null);
        initViews(viewGroup);
        return viewGroup;
    }

    @Override
    protected void onInitView() {
    }

    private void initViews(ViewGroup viewGroup) {
        viewPager = (ViewPager) viewGroup.findViewById(R.id.pager);
        pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        indicator = (CirclePageIndicator) viewGroup.findViewById(R.id.indicator);

        // If the indicator cannot bind to the pager, the error is logged and view creation
        // continues.
        try {
            indicator.setViewPager(viewPager);
        } catch (IllegalArgumentException e) {
            LogUtil.e("Common", e.getMessage());
        }
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Close and enter follow the same steps and lead to the same three outcomes.
        if (i == R.id.close) {
            boolean haveValidData = BNOfflineDataManager.getInstance()
                    .haveValidData();
            if (haveValidData) {
                mNaviFragmentManager.showFragment(258, null);
            } else {
                // Without valid data, the target opens only when the network is available, and it
                // receives KEY_HAVE_VALID_DATA as false.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_HAVE_VALID_DATA", false);
                    mNaviFragmentManager.showFragment(258, bundle);
                } else {
                    showNoNetworkDialog();
                }
            }
        } else if (i == R.id.enter) {
            boolean haveValidData = BNOfflineDataManager.getInstance()
                    .haveValidData();
            if (haveValidData) {
                mNaviFragmentManager.showFragment(258, null);
            } else {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_HAVE_VALID_DATA", false);
                    mNaviFragmentManager.showFragment(
                            258,
                            bundle
                    );
                } else {
                    showNoNetworkDialog();
                }
            }
        }
    }

    private void showNoNetworkDialog() {
        // Nothing is shown if the activity is gone or finishing; each call builds a new dialog and
        // replaces the alertDialog field.
        if (mActivity != null && !mActivity.isFinishing()) {
            alertDialog = new AlertDialogBuilder(mActivity)
                    .setTitleText(R.string.alert_notification)
                    .setContentMessage(mActivity.getString(R.string.alert_no_net_data_info))
                    .withCancelable(false).setFirstButtonText(R.string.quit)
                    .highlightFirstButton()
                    .setFirstButtonListener(new NaviDialog.OnDialogButtonClickListener() {

                        @Override
                        public void onClick() {
                            mActivity.quit();
                        }

                    }).setSecondButtonText(R.string.alert_retry)
                    .setSecondButtonListener(new NaviDialog.OnDialogButtonClickListener() {

                        @Override
                        public void onClick() {
                            // Retry checks the network again. On success it opens 258 with the
                            // flag bundle. On failure it builds and shows a fresh dialog.
                            if (NetworkUtils.isNetworkAvailable(mContext)) {
                                HelpFragment.this.dismissDialog();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("KEY_HAVE_VALID_DATA", false);
                                mNaviFragmentManager.showFragment(
                                        258,
                                        bundle
                                );
                            } else {
                                // The current dialog is dismissed first so it does not stay on
                                // screen under the new one.
                                HelpFragment.this.dismissDialog();
                                showNoNetworkDialog();
                            }
                        }
                    });

            showDialog();
        }
    }

    private void showDialog() {
        // These guards make repeated calls harmless: showing a dialog already on screen, or
        // cancelling one that is hidden or absent, does nothing.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    private void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }
    }

    /**
     * Builds each page when the pager asks for it; the page key is the inflated view itself, which
     * isViewFromObject compares by identity.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // Fixed at four, matching the four branches in instantiateItem.
            return 4;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // The indicator is made visible whenever a page is built and hidden whenever the last
            // page, position 3, is built.
            if (indicator != null) {
                indicator.setVisibility(View.VISIBLE);
            }
            ViewGroup viewGroup = null;
            if (position == 0) {
                viewGroup = (ViewGroup) mActivity.getLayoutInflater().inflate(
                        R.layout.help_1, null);
                ImageView button = (ImageView) viewGroup
                        .findViewById(R.id.close);
                button.setOnClickListener(HelpFragment.this);
            } else if (position == 1) {
                viewGroup = (ViewGroup) mActivity.getLayoutInflater().inflate(
                        R.layout.help_2, null);
                ImageView button = (ImageView) viewGroup
                        .findViewById(R.id.close);
                button.setOnClickListener(HelpFragment.this);
            } else if (position == 2) {
                viewGroup = (ViewGroup) mActivity.getLayoutInflater().inflate(
                        R.layout.help_3, null);
                ImageView button = (ImageView) viewGroup
                        .findViewById(R.id.close);
                button.setOnClickListener(HelpFragment.this);
            } else if (position == 3) {
                viewGroup = (ViewGroup) mActivity.getLayoutInflater().inflate(
                        R.layout.help_4, null);
                ImageView closeButton = (ImageView) viewGroup.findViewById(R.id.close);
                Button enterButton = (Button) viewGroup.findViewById(R.id.enter);
                closeButton.setOnClickListener(HelpFragment.this);
                enterButton.setOnClickListener(HelpFragment.this);
                // 隐藏圆点
                if (indicator != null) {
                    indicator.setVisibility(View.INVISIBLE);
                }
            }
            // If addView fails, the error is only printed and the view is still returned as the
            // page key.
            try {
                ((ViewPager) container).addView(viewGroup);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewGroup;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
}
