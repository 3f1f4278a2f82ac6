/*
 * Connects a car-mode side bar of image buttons, found inside a given view group, to app actions:
 * the home/user-center action, back, and starting and stopping voice recognition. The constructor
 * first looks up the views, then attaches listeners, then copies the controller's latest voice
 * status before it registers a listener for later changes. release() must be called to unregister
 * that listener. setHomeMode sets the isHome flag, which both restyles the bar and decides what a
 * home tap does.
 */
package com.baidu.navi.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.comapi.voicecommand.OnVoiceStatusListener;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;

public class CarModeSideBar {

    protected NaviFragmentManager fragManager;
    protected NaviActivity activity;

    private View carModeBar;
    private ImageView homeButton;
    private ImageView backButton;
    private ImageView bearButton;
    private ImageView voiceButton;
    private ImageView circleButton;

    private Animation voiceAnimation;

    /**
     * Mirrors the voice controller status: any nonzero status is true. Written by the constructor
     * and by every status callback.
     */
    private boolean voiceActive = false;
    /**
     * Set only through setHomeMode. A home tap reads it to choose between opening fragment type 82
     * and opening the sliding menu.
     */
    private boolean isHome = false;

    /**
     * Kept in a field so release() can remove the same listener instance that the constructor
     * added.
     */
    private OnVoiceStatusListener voiceStatusListener = new OnVoiceStatusListener() {
        @Override
        public void onVoiceStatusChanged(int curStatus) {
            setVoiceActive(curStatus);
        }
    };

    public CarModeSideBar(NaviActivity activity, View viewGroup,
            NaviFragmentManager fragmentManager) {
        this.activity = activity;
        this.fragManager = fragmentManager;

        bindViews(viewGroup);
        bindClickListeners();

        // The status is seeded before the listener is added, so voiceActive already holds a value
        // before the first callback arrives.
        setVoiceActive(BNVoiceCommandController.getInstance()
                .getLastestVoiceStatus());
        BNVoiceCommandController.getInstance().addOnVoiceStatusListener(
                voiceStatusListener);
    }

    /**
     * With a null view group every view field stays null, so bindClickListeners attaches nothing,
     * getBarView returns null and no animation is loaded.
     */
    private void bindViews(View viewGroup) {
        if (viewGroup != null) {
            carModeBar = viewGroup.findViewById(R.id.layout_carmode_bar);
            homeButton = (ImageView) viewGroup
                    .findViewById(R.id.img_carmode_bar_home);
            backButton = (ImageView) viewGroup
                    .findViewById(R.id.img_carmode_bar_back);
            bearButton = (ImageView) viewGroup
                    .findViewById(R.id.img_carmode_bar_bear);
            voiceButton = (ImageView) viewGroup
                    .findViewById(R.id.img_carmode_bar_voice);
            circleButton = (ImageView) viewGroup
                    .findViewById(R.id.img_carmode_bar_circle);
            
            voiceAnimation = AnimationUtils.loadAnimation(this.activity,R.anim.carmode_bar_voice_active);
            // A linear interpolator keeps the animation at a constant rate instead of easing in
            // and out.
            voiceAnimation.setInterpolator(new LinearInterpolator());
        }
    }

    private void bindClickListeners() {
        if (homeButton != null) {
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In home mode a tap records a statistic, saves the unread flag as false and
                    // opens fragment type 82. Outside home mode it opens the activity's sliding
                    // menu.
                    if (isHome) {
                        if (fragManager != null) {
                            // app statistics: system count
                            StatisticManager.onEvent(activity, "410013",
                                    "410013");
                            // 消息中心消除红点「点击个人中心按钮之后」
                            PreferenceHelper pHelp = PreferenceHelper
                                    .getInstance(activity);
                            pHelp.putBoolean(
                                    "new_news_unread_home",
                                    false);
                            fragManager.showFragment(
                                    82, null);
                        }
                    } else {
                        // The menu opens only when a fragment manager was supplied at
                        // construction.
                        if (fragManager != null) {
                            activity.showSlidingMenu(false);
                        }
                    }
                }
            });
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page is reported before the back press, so the statistic uses the
                    // fragment type that was showing when back was tapped.
                    reportCurrentPage();

                    activity.onBackPressed();
                }
            });
        }

        if (bearButton != null) {
            bearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts voice recognition decoding. The log line prints the cached
                    // voiceActive flag, not a value returned by this call.
                    BNVoiceCommandController.getInstance().startVoiceRegDecode();
                    LogUtil.e("CarModeSideBar", "start voice assistant, result " + voiceActive);
                }
            });
        }

        if (voiceButton != null) {
            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops voice recognition decoding and logs the controller's int result.
                    int result = BNVoiceCommandController.getInstance().stopVoiceRegDecode();
                    LogUtil.e("CarModeSideBar", "stop voice assistant, result " + result);
                }
            });
        }

        if (carModeBar != null) {
            carModeBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes touches on the bar itself so they don't reach views
                    // underneath. The child buttons get touches first and still receive their
                    // clicks.
                    return true;
                }
            });
        }
    }

    /**
     * Maps the current fragment type to a single statistic event, for example type 33 sends
     * "410138". Types not listed send nothing.
     */
    private void reportCurrentPage() {
        int currentFragmentType = fragManager.getCurrentFragmentType();
        switch (currentFragmentType) {
            case 20:
                StatisticManager.onEvent(
                        BNaviModuleManager.getContext(), "410144",
                        "410144");
                break;
            case 33:
                StatisticManager.onEvent(
                        BNaviModuleManager.getContext(), "410138", "410138");
                break;
            case 34:
                StatisticManager.onEvent(
                        BNaviModuleManager.getContext(), "410043",
                        "410043");
                break;
            case 35:
                StatisticManager.onEvent(
                        BNaviModuleManager.getContext(), "410132",
                        "410132");
                break;
            case 38:
                StatisticManager.onEvent(
                        BNaviModuleManager.getContext(), "410057",
                        "410057");
                break;
            case 50:
                StatisticManager.onEvent(
                        BNaviModuleManager.getContext(), "410166",
                        "410166");
                break;
            case 82:
                StatisticManager.onEvent(
                        BNaviModuleManager.getContext(), "410217",
                        "410217");
                break;
        }
    }

    public View getBarView() {
        return carModeBar;
    }

    /** Drops the voice status listener the constructor added; the activity calls this on destroy. */
    public void release() {
        BNVoiceCommandController.getInstance().removeOnVoiceStatusListener(voiceStatusListener);
    }

    /**
     * Home mode shows the user-center icon and removes the back button with GONE, so it takes no
     * space. Otherwise the expand icon shows and back becomes visible.
     */
    public void setHomeMode(boolean isHome) {
        this.isHome = isHome;

        if (homeButton != null) {
            if (isHome) {
                homeButton.setImageDrawable(ThemeResources
                        .getDrawable(R.drawable.bnav_carmode_home_sidebar_ic_usercenter));
            } else {
                homeButton.setImageDrawable(ThemeResources
                        .getDrawable(R.drawable.icon_expand_small));
            }
        }

        if (backButton != null) {
            backButton.setVisibility(isHome ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 0 means inactive and any other status means active, for example 0 gives false and 2 gives
     * true.
     */
    private void setVoiceActive(int status) {
        this.voiceActive = status == 0 ? false : true;
    }

}
