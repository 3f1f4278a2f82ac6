/*
 * Offers quick route shortcuts under a title bar that holds a read-only search field and a city
 * label. onAttach creates a QuickRoutePlanController with routePlanListener, so the controller
 * exists before any view or click handler. onCreateContentView inflates three layouts and looks up
 * their views, and onInitView then attaches every click handler. Home and company taps go to the
 * controller, whose listener callbacks show alert dialogs; the search field, favourites, history
 * and title bar buttons open other fragments through mNaviFragmentManager. onResume and onPause
 * forward to the controller, and onResume also refreshes the city name.
 */
package com.baidu.navi.fragment.carmode;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.core.NewsCallback;
import com.baidu.navi.core.QuickRoutePlanController;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navisdk.model.GeoLocateModel;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * 快捷路线规划页
 * 
 */
public class CarModeQuickRoutePlanFragment extends ContentFragment {

    private ViewGroup rootView;  // 根视图
    private CommonTitleBar titleBar;
    private RelativeLayout quickRoutePlanLayout;  // 快捷路线规划布局
    private ImageView searchIcon;  // 搜索图标
    private EditText searchEditText;  // 搜索框
    private View homeLayout;  // 回家
    private View companyLayout;  // 去公司
    private View favoriteLayout; // 收藏夹
    private View historyLayout; // 历史记录
    
    private TextView cityText;  // 显示城市文字
    private ImageView cityExpandIcon;  // 城市展开图标

    private View cityView; // 城市标题View
    private RelativeLayout searchTitleBarView; // 标题栏View

    private QuickRoutePlanController quickRoutePlanController;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The controller is built here rather than with the views, so it exists before the click
        // handlers that call it are attached in onInitView.
        quickRoutePlanController = new QuickRoutePlanController(mActivity, routePlanListener, mNaviFragmentManager);
    }
    
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_quick_route_plan, null);
        // cityView and searchTitleBarView are inflated without a parent and later placed into the
        // title bar as its right and middle content.
        cityView = (View) inflater.inflate(R.layout.carmode_quick_rp_city_layout, null);
        
        searchTitleBarView = (RelativeLayout) inflater.inflate(R.layout.carmode_com_title_bar_edit, null);
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setRightContent(cityView);

        // Both helpers need rootView, cityView, searchTitleBarView and titleBar to be assigned
        // above first.
        initViews();
        initSearchBar();
        return rootView;
    }
    
    /**
     * 初始化所有的View
     */
    public void initViews() {
         // Looked up in the separate title bar layout, not in rootView.
         searchIcon = (ImageView)searchTitleBarView.findViewById(R.id.iv_search_icon); 
        
        cityText = (TextView) cityView.findViewById(R.id.city_text);
        cityExpandIcon = (ImageView) cityView.findViewById(R.id.ic_city_expand);
        // The drawable and background colour are read from ThemeResources once, at view creation;
        // onUpdateStyle is empty, so a style change does not re-apply them.
        cityExpandIcon.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.carmode_quick_rp_icon_expand));
        quickRoutePlanLayout = (RelativeLayout) rootView.findViewById(R.id.quick_rp_layout);
        quickRoutePlanLayout.setBackgroundColor(ThemeResources.getColor(R.color.carmode_common_bg));
        homeLayout = rootView.findViewById(R.id.home_layout);
        companyLayout = rootView.findViewById(R.id.company_layout);
        favoriteLayout = rootView.findViewById(R.id.favorite_layout);
        historyLayout = rootView.findViewById(R.id.history_layout);

    }
    
    /**
     * 设置所有控件的监听
     */
    public void setClickListeners() {
        // Each listener is set only when its view was found. A tap that isFastDoubleClick reports
        // as a fast repeat is dropped, so one press gives at most one route or page change.
        if (null != homeLayout) {
            homeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        quickRoutePlanController.routeToHome();
                    }
                }
            });
        }
        if (null != companyLayout) {
            companyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        quickRoutePlanController.routeToCompany();
                    }
                }
            });
        }
        if (null != favoriteLayout) {
            favoriteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        StatisticManager.onEvent(mContext,
                                "410039",
                                "410039");
                        // Favourites and history both open a fragment with from_Fragment 49 in the
                        // bundle; favourites records a statistics event first.
                        Bundle bundle = new Bundle();
                        bundle.putInt("from_Fragment", 49);
                        mNaviFragmentManager.showFragment(88, bundle);
                    }
                }
            });
        }
        if (null != historyLayout) {
            historyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("from_Fragment", 49);
                        mNaviFragmentManager.showFragment(304, bundle);
                    }
                }
            });
        }
        // Title bar listeners are attached from here, so onInitView is the one place where all
        // handlers get wired.
        setTitleBarListeners();
    }
    
    /**
     * 初始化搜索框
     */
    private void initSearchBar() {
        searchEditText = (EditText)searchTitleBarView.findViewById(R.id.et_search);
        // Because the field cannot take focus, a tap reaches the click listener instead of
        // starting text input. The listener opens fragment 34 with incoming_type 34.
        searchEditText.setFocusable(false);
        titleBar.setMiddleContent(searchTitleBarView);
        //点击搜索框跳转到搜索入口
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putInt("incoming_type", 34);
                mNaviFragmentManager.showFragment(34, b);
                StatisticManager.onEvent(mContext,
                        "410029",
                        "410029");
            }
        });
    }

    /**
     * 设置标题栏的监听
     */
    private void setTitleBarListeners(){
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back((Bundle) null);
            }
        });
        // Opens fragment 36 with no bundle, then records a statistics event.
        titleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("DEBUG", "@移动统计 @我要去-城市选择");
                mNaviFragmentManager.showFragment(36, null);
                StatisticManager.onEvent(mContext,
                        "410030",
                        "410030");
            }
        });
    }
    

    /**
     * 更新城市名字
     */
    private void updateCityName() {
        // Read again on every onResume, so a city change made on another page shows when the user
        // returns here.
        String districtName = GeoLocateModel.getInstance().getCurCityName();
        cityText.setText(districtName);
    }
    
    private QuickRoutePlanController.Listener routePlanListener = new QuickRoutePlanController.Listener() {

        @Override
        public void onHomeNotSet() {
            // The dialog is shown only while the activity exists and is not finishing. Its first
            // button asks the controller for setting 4; the second has only a cancel label and no
            // listener here.
            if (mActivity != null && !mActivity.isFinishing()) {
                new AlertDialogBuilder(mActivity).setTitleText(R.string.alert_notification)
                 .setMessage(R.string.select_node_home_notset)
                 .setFirstButtonText(R.string.alert_setting)
                 .highlightFirstButton()
                 .setOnFirstButtonClickListener(new AlertDialog.ClickListener() {
                     @Override
                     public void onClick() {
                         quickRoutePlanController.goToSetting(4);
                     }
                 }).setSecondButtonText(R.string.alert_cancel).show();
            }
        }

        @Override
        public void onCompanyNotSet() {
            // Same dialog for an unset company, with setting 5.
            if (mActivity != null && !mActivity.isFinishing()) {
                new AlertDialogBuilder(mActivity).setTitleText(R.string.alert_notification)
                 .setMessage(R.string.select_node_comp_notset)
                 .setFirstButtonText(R.string.alert_setting)
                 .highlightFirstButton()
                 .setOnFirstButtonClickListener(new AlertDialog.ClickListener() {
                     @Override
                     public void onClick() {
                         quickRoutePlanController.goToSetting(5);
                     }
                 }).setSecondButtonText(R.string.alert_cancel).show();
            }
        }
        
    };

    @Override
    protected void onInitView() {
        setClickListeners(); 
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // The controller is resumed before the city label is updated; in onPause it is paused
        // after super.onPause.
        quickRoutePlanController.onResume();

        //更新城市信息
        updateCityName();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        quickRoutePlanController.onPause();
    }
    
}
