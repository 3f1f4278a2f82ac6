/*
 * Builds the settings screen, choosing one of two layouts by whether map mode is in use, and keeps
 * its segmented StatusButtons and voice-prompt checkboxes in step with values stored through
 * BNSettingManager. onCreateContentView inflates the layout and caches the widgets. onInitView
 * then wires the listeners, copies every stored value into the widgets through syncSettingStates,
 * and sets whether the logout button shows. User taps flow the other way: statusButtonListener and
 * speakCheckedListener write the chosen value back, and a change of voice mode re-derives the
 * checkbox states. Qualifying voice commands trigger a fresh sync, and the logout dialog reports
 * back through a Handler message.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.core.LoginManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.LogoutDialog;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.ui.widget.StatusButton;

/**
 * 系统设置界面
 */
public class SettingFragment extends ContentFragment {
    private CommonTitleBar titleBar;

    private ViewGroup rootView;
    private LinearLayout systemSettingLayout;
    private LinearLayout speakSettingLayout;
    private LinearLayout otherSettingLayout;

    private TextView systemSettingCategory;
    private TextView speakCategory;
    private TextView otherSettingCategory;

    private RelativeLayout aboutLayout;

    // 日夜模式
    private StatusButton dayNightModeButton;
    // 语音模式
    private StatusButton speakModeButton;
    /**
     * Shown only while AccountHelper reports a logged-in account; updateLogoutButton sets its
     * visibility each time the screen is initialised and after a logout.
     */
    private Button logoutButton;
    // 导航常亮
    private StatusButton screenAlwaysOnButton;
    // 3D建筑物
    private StatusButton landmark3dButton;
    // 轨迹记录
    private StatusButton recordTrackButton;
    // 自动更新数据
    private StatusButton wifiAutoUpdateButton;
    // 偏好设置--路线规划模式
    private StatusButton routePlanModeButton;
    // 偏好设置--搜索模式
    private StatusButton searchModeButton;
    // 偏好设置--轨迹导航模式
    private StatusButton trackNavModeButton;
    // 用户账户在线信息
    private StatusButton userAccountButton;
    /**
     * Row holding the track-navigation option; onInitView always hides it, yet its button is still
     * labelled, wired and synced like the others.
     */
    private RelativeLayout trackNavLayout;

    // 电子眼语音
    private CheckBox elecCameraCheckBox;

    // 超速提醒语音
    private CheckBox speedCameraCheckBox;

    // 安全驾驶语音
    private CheckBox safeDriveCheckBox;

    // 路况播报语音
    private CheckBox roadConditionCheckBox;

    // 直行方向辅助语音
    private CheckBox straightDirectCheckBox;

    // 日夜模式
    private TextView dayNightModeLabel;
    // 语音模式
    private TextView speakModeLabel;
    // 导航常亮
    private TextView screenAlwaysOnLabel;
    // 3D建筑物
    private TextView landmark3dLabel;
    // 轨迹记录
    private TextView recordTrackLabel;
    // 自动更新数据
    private TextView wifiAutoUpdateLabel;
    // 偏好设置--路线规划模式
    private TextView routePlanModeLabel;
    // 偏好设置--搜索模式
    private TextView searchModeLabel;
    // 偏好设置--轨迹导航
    private TextView trackNavModeLabel;

    // 播报内容
    private TextView speakContentLabel;

    private boolean hasPendingState = false;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        if (BNSettingManager.isUsingMapMode()) {
            rootView = (ViewGroup) inflater.inflate(R.layout.frag_setting, null);
        } else {
            rootView = (ViewGroup) inflater.inflate(R.layout.carmode_frag_setting, null);
        }
        // Must run before onInitView and onUpdateStyle, which use the cached fields without null
        // checks.
        initViews();
        return rootView;
    }

    private void initViews() {
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);

        systemSettingLayout = (LinearLayout) rootView.findViewById(R.id.system_setting);
        speakSettingLayout = (LinearLayout) rootView.findViewById(R.id.speak_setting);
        otherSettingLayout = (LinearLayout) rootView.findViewById(R.id.other_setting);

        systemSettingCategory = (TextView) rootView.findViewById(R.id.system_setting_category);
        speakCategory = (TextView) rootView.findViewById(R.id.speak_category);
        otherSettingCategory = (TextView) rootView.findViewById(R.id.other_setting_category);

        dayNightModeButton = (StatusButton) rootView.findViewById(R.id.bt_day_night_mode);
        speakModeButton = (StatusButton) rootView.findViewById(R.id.bt_speak_mode);
        screenAlwaysOnButton = (StatusButton) rootView.findViewById(R.id.bt_screen_always_on);
        landmark3dButton = (StatusButton) rootView.findViewById(R.id.bt_3d_randmark);
        // The 3D-landmark control is hidden as soon as it is found, but it still gets labels, a
        // listener, a synced state and restyling below.
        landmark3dButton.setVisibility(View.GONE);
        recordTrackButton = (StatusButton) rootView.findViewById(R.id.bt_record_track);
        wifiAutoUpdateButton = (StatusButton) rootView.findViewById(R.id.bt_wifi_auto_update);
        routePlanModeButton = (StatusButton) rootView.findViewById(R.id.bt_routplan_mode);
        searchModeButton = (StatusButton) rootView.findViewById(R.id.bt_search_mode);
        trackNavModeButton = (StatusButton) rootView.findViewById(R.id.bt_track_nav_mode);
        if (BNSettingManager.isUsingMapMode()) {
        }

        elecCameraCheckBox = (CheckBox) rootView.findViewById(R.id.cb_elec_eye);
        speedCameraCheckBox = (CheckBox) rootView.findViewById(R.id.cb_over_speed);
        safeDriveCheckBox = (CheckBox) rootView.findViewById(R.id.cb_safe_drive);
        roadConditionCheckBox = (CheckBox) rootView.findViewById(R.id.cb_road_condition);
        straightDirectCheckBox = (CheckBox) rootView.findViewById(R.id.cb_straight);
        trackNavLayout = (RelativeLayout) rootView.findViewById(R.id.rl_track_nav);
        logoutButton = (Button) rootView.findViewById(R.id.tv_lougout);

        dayNightModeLabel = (TextView) rootView.findViewById(R.id.tv_day_night_mode);
        speakModeLabel = (TextView) rootView.findViewById(R.id.tv_speak_mode);
        speakContentLabel = (TextView) rootView.findViewById(R.id.tv_speak_content);
        screenAlwaysOnLabel = (TextView) rootView.findViewById(R.id.tv_screen_always_on);
        landmark3dLabel = (TextView) rootView.findViewById(R.id.tv_3d_randmark);
        recordTrackLabel = (TextView) rootView.findViewById(R.id.tv_record_track);
        wifiAutoUpdateLabel = (TextView) rootView.findViewById(R.id.tv_wifi_auto_update);
        routePlanModeLabel = (TextView) rootView.findViewById(R.id.tv_routplan_mode);
        searchModeLabel = (TextView) rootView.findViewById(R.id.tv_search_mode);
        trackNavModeLabel = (TextView) rootView.findViewById(R.id.tv_track_nav_mode);
        // The about row is looked up only for the car-mode layout; initButtonListeners tests the
        // same condition before touching aboutLayout, so in map mode the field stays null and is
        // never used.
        if (!BNSettingManager.isUsingMapMode()) {
            aboutLayout = (RelativeLayout) rootView.findViewById(R.id.rl_about);
        }
    }

    @Override
    protected void onInitView() {
        // Listeners are attached before syncSettingStates, so checkbox changes made while syncing
        // pass through speakCheckedListener; in voice mode 2 that listener stores nothing, which
        // keeps the saved prompt choices intact.
        initTitleBar();
        initButtonListeners();
        syncSettingStates();
        // Hidden after syncing, so the track-navigation button still carries the stored state even
        // though the row is not visible.
        trackNavLayout.setVisibility(View.GONE);

        updateLogoutButton();
    }

    /**
     * Shared by onInitView and onLogoutSuccess so the button disappears right after a logout that
     * AccountHelper reflects.
     */
    private void updateLogoutButton() {
        if (AccountHelper.getInstance().isLogin()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
        // Only the map-mode layout is restyled, using whatever colors and drawables ThemeResources
        // currently resolves; the isDayStyle flag itself is not read. In car mode the three
        // category headers are hidden instead.
        if (BNSettingManager.isUsingMapMode()) {
            int systemCount = systemSettingLayout.getChildCount();
            // Only direct children of each section layout that carry the divider id get the themed
            // divider drawable; a divider nested inside a row is not reached by this loop.
            for (int i = 0; i < systemCount; i++) {
                View subSystemView = systemSettingLayout.getChildAt(i);
                if (subSystemView != null && subSystemView.getId() == R.id.setting_divider) {
                    subSystemView.setBackgroundDrawable(ThemeResources
                            .getDrawable(R.drawable.divide_list));
                }
            }

            int speakCount = speakSettingLayout.getChildCount();
            for (int i = 0; i < speakCount; i++) {
                View subSpeakView = speakSettingLayout.getChildAt(i);
                if (subSpeakView != null && subSpeakView.getId() == R.id.setting_divider) {
                    subSpeakView.setBackgroundDrawable(ThemeResources
                            .getDrawable(R.drawable.divide_list));
                }
            }

            int otherCount = otherSettingLayout.getChildCount();
            for (int i = 0; i < otherCount; i++) {
                View subOtherView = otherSettingLayout.getChildAt(i);
                if (subOtherView != null && subOtherView.getId() == R.id.setting_divider) {
                    subOtherView.setBackgroundDrawable(ThemeResources
                            .getDrawable(R.drawable.divide_list));
                }
            }

            // The screen background, title bar, category headers, labels and checkboxes below all
            // take their values from ThemeResources, so the screen follows a theme switch without
            // being re-inflated.
            rootView.setBackgroundColor(ThemeResources.getColor(R.color.common_list_bg_color));

            titleBar.updateStyle();
            systemSettingCategory.setTextColor(ThemeResources
                    .getColor(R.color.setting_category_text_color));
            speakCategory.setTextColor(ThemeResources
                    .getColor(R.color.setting_category_text_color));
            otherSettingCategory.setTextColor(ThemeResources
                    .getColor(R.color.setting_category_text_color));

            systemSettingCategory.setBackgroundColor(ThemeResources
                    .getColor(R.color.setting_category_text_bg_color));
            speakCategory.setBackgroundColor(ThemeResources
                    .getColor(R.color.setting_category_text_bg_color));
            otherSettingCategory.setBackgroundColor(ThemeResources
                    .getColor(R.color.setting_category_text_bg_color));

            // Every status button is restyled, including the hidden 3D-landmark one, so showing it
            // later needs no extra styling call.
            dayNightModeButton.updateDayStyle();
            speakModeButton.updateDayStyle();
            screenAlwaysOnButton.updateDayStyle();
            landmark3dButton.updateDayStyle();
            recordTrackButton.updateDayStyle();
            wifiAutoUpdateButton.updateDayStyle();
            routePlanModeButton.updateDayStyle();
            searchModeButton.updateDayStyle();
            trackNavModeButton.updateDayStyle();

            systemSettingCategory.setVisibility(View.VISIBLE);
            speakCategory.setVisibility(View.VISIBLE);
            otherSettingCategory.setVisibility(View.VISIBLE);

            dayNightModeLabel.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));
            speakModeLabel.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));
            speakContentLabel.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));
            screenAlwaysOnLabel.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));
            landmark3dLabel.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));
            recordTrackLabel.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));
            wifiAutoUpdateLabel.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));
            routePlanModeLabel.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));
            searchModeLabel.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));
            trackNavModeLabel.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));

            elecCameraCheckBox.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));
            speedCameraCheckBox.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));
            safeDriveCheckBox.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));
            roadConditionCheckBox.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));
            straightDirectCheckBox.setTextColor(ThemeResources
                    .getColor(R.color.common_list_main_text_color));

            // The checkbox button drawable is reset as well as the text color so the tick images
            // also follow the current theme.
            elecCameraCheckBox.setButtonDrawable(ThemeResources
                    .getDrawable(R.drawable.common_checkbox_selector));
            speedCameraCheckBox.setButtonDrawable(ThemeResources
                    .getDrawable(R.drawable.common_checkbox_selector));
            safeDriveCheckBox.setButtonDrawable(ThemeResources
                    .getDrawable(R.drawable.common_checkbox_selector));
            roadConditionCheckBox.setButtonDrawable(ThemeResources
                    .getDrawable(R.drawable.common_checkbox_selector));
            straightDirectCheckBox.setButtonDrawable(ThemeResources
                    .getDrawable(R.drawable.common_checkbox_selector));
        } else {
            // Car mode shows no section headers; the checkboxes and status buttons keep the look
            // given by the car-mode layout.
            systemSettingCategory.setVisibility(View.GONE);
            speakCategory.setVisibility(View.GONE);
            otherSettingCategory.setVisibility(View.GONE);

        }

        if (BNSettingManager.isUsingMapMode()) {
        }
    }

    private void initTitleBar() {
        // The right slot shows the about text and opens fragment 261, the same target the car-mode
        // about row opens; the left slot goes back with no result bundle.
        titleBar.setRightText(R.string.about);
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back((Bundle) null);
            }
        });
        titleBar.setRightOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNaviFragmentManager.showFragment(261, null);
            }
        });
        // The title bar is shown only when the current using mode is 1 and is hidden for every
        // other mode.
        if (BNSettingManager.getCurrentUsingMode() == 1) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    private void initButtonListeners() {
        // Segment labels are given left to right; two-label buttons have only LEFT and RIGHT
        // segments. All buttons share one listener, which tells them apart by identity.
        dayNightModeButton.setAllButtonText(R.string.day_mode, R.string.nighg_mode,
                R.string.auto_mode);

        dayNightModeButton.setAllBtnClickListener(statusButtonListener);
        speakModeButton.setAllButtonText(R.string.speak_fresher, R.string.speak_professor,
                R.string.speak_silent);
        speakModeButton.setAllBtnClickListener(statusButtonListener);
        screenAlwaysOnButton.setAllButtonText(R.string.settings_open, R.string.settings_close);
        screenAlwaysOnButton.setAllBtnClickListener(statusButtonListener);
        landmark3dButton.setAllButtonText(R.string.settings_open, R.string.settings_close);
        landmark3dButton.setAllBtnClickListener(statusButtonListener);
        recordTrackButton.setAllButtonText(R.string.settings_open, R.string.settings_close);
        recordTrackButton.setAllBtnClickListener(statusButtonListener);
        wifiAutoUpdateButton.setAllButtonText(R.string.settings_open, R.string.settings_close);
        wifiAutoUpdateButton.setAllBtnClickListener(statusButtonListener);
        routePlanModeButton.setAllButtonText(R.string.pref_offline, R.string.pref_online);
        routePlanModeButton.setAllBtnClickListener(statusButtonListener);
        searchModeButton.setAllButtonText(R.string.pref_offline, R.string.pref_online);
        searchModeButton.setAllBtnClickListener(statusButtonListener);
        trackNavModeButton.setAllButtonText(R.string.settings_open, R.string.settings_close);
        trackNavModeButton.setAllBtnClickListener(statusButtonListener);

        // The five prompt checkboxes share one listener that matches the source view by identity,
        // so a new checkbox also needs its own branch there.
        elecCameraCheckBox.setOnCheckedChangeListener(speakCheckedListener);
        speedCameraCheckBox.setOnCheckedChangeListener(speakCheckedListener);
        safeDriveCheckBox.setOnCheckedChangeListener(speakCheckedListener);
        roadConditionCheckBox.setOnCheckedChangeListener(speakCheckedListener);
        straightDirectCheckBox.setOnCheckedChangeListener(speakCheckedListener);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        // Same guard as in initViews, so aboutLayout is only used when it was actually looked up.
        if (!BNSettingManager.isUsingMapMode()) {
            aboutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNaviFragmentManager.showFragment(261, null);
                }
            });
        }
        if (hasPendingState && BNSettingManager.isUsingMapMode()) {
        }
    }

    /**
     * 显示退出登录对话框
     */
    public void showLogoutDialog() {

        // The count of trajectories not yet synced for the current account, found from
        // AccountHelper's bduss and uid, is handed to the dialog before it is shown.
        String bduss = AccountHelper.getInstance().getBduss();
        String uid = AccountHelper.getInstance().getUid();
        int count = TrajectoryControl.getInstance().getUnSyncTrajectoryCnt(bduss, uid);
        // This Handler binds to the looper of the calling thread, which is the UI thread when
        // reached from the logout button; message 100 is the only what value acted on, and any
        // other message leaves the login state unchanged.
        new LogoutDialog(mActivity, count, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    onLogoutSuccess();
                }
            }
        }).show();
    }

    private void onLogoutSuccess() {
        // The logout button hides only if AccountHelper reports logged out after this call
        // returns.
        LoginManager.getInstance().logout();
        updateLogoutButton();
    }

    /**
     * Maps the tapped segment of each StatusButton to a stored value. Three-segment buttons store
     * a value for every child; two-segment buttons test LEFT and RIGHT explicitly and ignore
     * anything else. Example: MID on the day/night button stores 3, which syncSettingStates later
     * shows as the middle segment again.
     */
    private StatusButton.onStatusButtonClickListener statusButtonListener =
            new StatusButton.onStatusButtonClickListener() {
                @Override
                public void onClick(StatusButton sButton, StatusButton.StatusButtonChild child) {
                    if (sButton == dayNightModeButton) {
                        if (child == StatusButton.StatusButtonChild.LEFT) {
                            // Left stores 2, middle 3 and right 1; syncSettingStates inverts this,
                            // showing 1 as right, 2 as left and anything else as middle.
                            BNSettingManager.setNaviDayAndNightMode(2);
                        } else if (child == StatusButton.StatusButtonChild.MID) {
                            BNSettingManager.setNaviDayAndNightMode(3);
                        } else {
                            BNSettingManager.setNaviDayAndNightMode(1);
                        }

                    } else if (sButton == speakModeButton) {
                        // Left, middle and right store 0, 1 and 2. The mode is stored before
                        // updateSpeakOptions reads it back, so when 2 is chosen, the unchecking
                        // that follows reaches speakCheckedListener with the mode already 2, and
                        // the saved per-prompt choices are not overwritten with false.
                        if (child == StatusButton.StatusButtonChild.LEFT) {
                            // 新手
                            BNSettingManager.setVoiceMode(0);
                        } else if (child == StatusButton.StatusButtonChild.MID) {
                            // 专家
                            BNSettingManager.setVoiceMode(1);
                        } else {
                            // 安静
                            BNSettingManager.setVoiceMode(2);
                        }

                        // 根据语音播报模式刷新界面
                        updateSpeakOptions(BNSettingManager.getVoiceMode());

                    } else if (sButton == screenAlwaysOnButton) {
                        // Only LEFT and RIGHT exist on this two-label button; LEFT stores true and
                        // RIGHT stores false, and the same pattern holds for the other on/off
                        // buttons below.
                        if (child == StatusButton.StatusButtonChild.LEFT) {
                            // 导航常亮
                            BNSettingManager.setAlwaysBright(true);
                        } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                            // 息屏设置
                            BNSettingManager.setAlwaysBright(false);
                        }

                    } else if (sButton == landmark3dButton) {
                        if (child == StatusButton.StatusButtonChild.LEFT) {
                            // 开启3D建筑物
                            BNSettingManager.set3dLandmarkEnable(true);

                        } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                            BNSettingManager.set3dLandmarkEnable(false);
                        }

                    } else if (sButton == recordTrackButton) {
                        if (child == StatusButton.StatusButtonChild.LEFT) {
                            // 轨迹记录
                            BNSettingManager.setRecordTrackEnable(true);
                        } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                            BNSettingManager.setRecordTrackEnable(false);
                        }
                    } else if (sButton == wifiAutoUpdateButton) {
                        if (child == StatusButton.StatusButtonChild.LEFT) {
                            // 自动更新数据
                            BNSettingManager.setAutoUpdateNewData(true);
                        } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                            BNSettingManager.setAutoUpdateNewData(false);
                        }
                    } else if (sButton == routePlanModeButton) {
                        // Left (offline label) stores 2 and right stores 3; syncSettingStates
                        // shows only 2 as left and every other value as right.
                        if (child == StatusButton.StatusButtonChild.LEFT) {
                            // 离线算路
                            BNSettingManager.setPrefRoutePlanMode(2);
                        } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                            // 在线算路
                            BNSettingManager.setPrefRoutePlanMode(3);
                        }
                    } else if (sButton == searchModeButton) {
                        // Same encoding as the route-planning button: left stores 2, right stores
                        // 3.
                        if (child == StatusButton.StatusButtonChild.LEFT) {
                            // 选择离线设置
                            BNSettingManager.setPrefSearchMode(2);
                        } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                            // 选择在线设置
                            BNSettingManager.setPrefSearchMode(3);
                        }
                    } else if (sButton == trackNavModeButton) {
                        if (child == StatusButton.StatusButtonChild.LEFT) {
                            // 开启轨迹导航
                            BNSettingManager.setTrackLocateGuide(true);
                        } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                            // 关闭轨迹导航
                            BNSettingManager.setTrackLocateGuide(false);
                        }
                    } else if (null != userAccountButton && sButton == userAccountButton) {
                        if (child == StatusButton.StatusButtonChild.LEFT) {
                            // 选择在线信息
                            BNSettingManager.setUserAccountOnline(true);
                        } else if (child == StatusButton.StatusButtonChild.RIGHT) {
                            // 选择离线信息
                            BNSettingManager.setUserAccountOnline(false);
                        }
                    }
                };
            };

    /**
     * Saves one prompt toggle per checkbox. Nothing is written while voice mode is 2, so the
     * forced unchecking that updateSpeakOptions does for that mode leaves the saved choices in
     * place. Switching back to 0 or 1 then reads those saved values back into the boxes.
     */
    private CompoundButton.OnCheckedChangeListener speakCheckedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 安静模式下不保存播报设置
                    if (BNSettingManager.getVoiceMode() != 2) {

                        if (buttonView == elecCameraCheckBox) {
                            BNSettingManager.setElecCameraSpeakEnable(isChecked);
                        } else if (buttonView == speedCameraCheckBox) {
                            BNSettingManager.setSpeedCameraSpeakEnable(isChecked);
                        } else if (buttonView == safeDriveCheckBox) {
                            BNSettingManager.setSaftyDriveSpeakEnable(isChecked);
                        } else if (buttonView == roadConditionCheckBox) {
                            BNSettingManager.setRoadConditionpeakEnable(isChecked);
                        } else if (buttonView == straightDirectCheckBox) {
                            BNSettingManager.setStraightDirectSpeakEnable(isChecked);
                        }
                    }
                }
            };

    /**
     * Copies each stored setting into its widget, mirroring the values the listeners write. It
     * runs from onInitView and again after qualifying voice commands, so it must be safe to
     * repeat; it sets widget state, and the checkbox path may write back only the values it just
     * read.
     */
    private void syncSettingStates() {
        // 默认入口
        BNSettingManager.getDefaultLaunchMode();

        // 日夜模式
        int dayOrNight = BNSettingManager.getNaviDayAndNightMode();
        // 1 checks the right segment, 2 the left, and any other value the middle.
        if (dayOrNight == 1) {
            dayNightModeButton.setRightBtnChecked();
        } else if (dayOrNight == 2) {
            dayNightModeButton.setLeftBtnChecked();
        } else {
            dayNightModeButton.setMidBtnChecked();
        }

        // 语音唤醒
        BNSettingManager.isAsrWakupEnable();

        // 语音播报模式
        int voiceMode = BNSettingManager.getVoiceMode();
        // A value outside 0 to 2 leaves every segment unchecked here, and updateSpeakOptions then
        // changes nothing, so the checkboxes keep their previous state.
        if (voiceMode == 0) {
            speakModeButton.setLeftBtnChecked();
        } else if (voiceMode == 1) {
            speakModeButton.setMidBtnChecked();
        } else if (voiceMode == 2) {
            speakModeButton.setRightBtnChecked();
        }
        // 根据语音播报模式刷新界面
        updateSpeakOptions(voiceMode);

        // 屏幕常亮
        boolean screenOn = BNSettingManager.isAlwaysBright();
        // For each on/off setting below, true checks the left segment and false the right,
        // matching what the listener stores.
        if (screenOn) {
            screenAlwaysOnButton.setLeftBtnChecked();
        } else {
            screenAlwaysOnButton.setRightBtnChecked();
        }
        // 3d建筑物
        boolean landmark = BNSettingManager.is3dLandmarkEnable();
        if (landmark) {
            landmark3dButton.setLeftBtnChecked();
        } else {
            landmark3dButton.setRightBtnChecked();
        }
        // 轨迹记录
        boolean recordTrack = BNSettingManager.isRecordTrackEnable();
        if (recordTrack) {
            recordTrackButton.setLeftBtnChecked();
        } else {
            recordTrackButton.setRightBtnChecked();
        }

        // 自动更新数据 Wifi
        boolean autoUpdate = BNSettingManager.isAutoUpdateNewData();
        if (autoUpdate) {
            wifiAutoUpdateButton.setLeftBtnChecked();
        } else {
            wifiAutoUpdateButton.setRightBtnChecked();
        }

        // 偏好模式－>路线规划模式
        int routplanMode = BNSettingManager.getPrefRoutPlanMode();
        // Only 2 maps to left; every other stored value shows as right, including one this screen
        // never writes.
        if (routplanMode == 2) {
            routePlanModeButton.setLeftBtnChecked();
        } else {
            routePlanModeButton.setRightBtnChecked();
        }

        // 偏好模式－>搜索模式
        int SearchMode = BNSettingManager.getPrefSearchMode();
        // Same rule as route planning: only 2 checks the left segment.
        if (SearchMode == 2) {
            searchModeButton.setLeftBtnChecked();
        } else {
            searchModeButton.setRightBtnChecked();
        }

        // Synced even though its row is hidden in onInitView.
        boolean trackNav = BNSettingManager.isTrackLocateGuide();
        if (trackNav) {
            trackNavModeButton.setLeftBtnChecked();
        } else {
            trackNavModeButton.setRightBtnChecked();
        }

        if (BNSettingManager.isUsingMapMode()) {
        }
    }

    /**
     * Modes 0 and 1 enable each prompt checkbox and then show its stored value; mode 2 unchecks
     * and disables all five; any other mode changes nothing. Each setChecked that changes state
     * fires speakCheckedListener, which in modes 0 and 1 writes back the same value just read and
     * in mode 2 writes nothing.
     */
    private void updateSpeakOptions(int speakMode) {
        if ((speakMode == 0)
                || (speakMode == 1)) { // 新手或者专家模式
            boolean otherCameraSpeak = BNSettingManager.isElecCameraSpeakEnable();
            elecCameraCheckBox.setEnabled(true);
            elecCameraCheckBox.setChecked(otherCameraSpeak);

            boolean overSpeedSpeak = BNSettingManager.isSpeedCameraSpeakEnable();
            speedCameraCheckBox.setEnabled(true);
            speedCameraCheckBox.setChecked(overSpeedSpeak);

            boolean safeDriveSpeak = BNSettingManager.isSaftyDriveSpeakEnable();
            safeDriveCheckBox.setEnabled(true);
            safeDriveCheckBox.setChecked(safeDriveSpeak);

            boolean roadCondSpeak = BNSettingManager.isRoadConditionSpeakEnable();
            roadConditionCheckBox.setEnabled(true);
            roadConditionCheckBox.setChecked(roadCondSpeak);

            boolean straightSpeak = BNSettingManager.isStraightDirectSpeakEnable();
            straightDirectCheckBox.setEnabled(true);
            straightDirectCheckBox.setChecked(straightSpeak);
        } else if ((2 == speakMode)) { // 安静模式，关闭并禁用所有播报项
            elecCameraCheckBox.setChecked(false);
            elecCameraCheckBox.setEnabled(false);

            speedCameraCheckBox.setChecked(false);
            speedCameraCheckBox.setEnabled(false);

            safeDriveCheckBox.setChecked(false);
            safeDriveCheckBox.setEnabled(false);

            roadConditionCheckBox.setChecked(false);
            roadConditionCheckBox.setEnabled(false);

            straightDirectCheckBox.setChecked(false);
            straightDirectCheckBox.setEnabled(false);
        }
    }

    /**
     * Handles only type 2 with the listed sub-types, letting a setting changed by voice show on
     * screen. If no response is required, it re-reads all settings into the widgets and reports
     * the command handled. If a response is required, it returns false without asking the
     * superclass. Any other type or sub-type goes to ContentFragment's handling.
     */
    @Override
    public boolean onVoiceCommand(int type, int subType, int arg1, Object arg2,
            boolean needResponse) {
        // 设置相关的语音指令，执行后刷新各设置项状态
        if (2 == type) {
            switch (subType) {
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 46:
                case 47:
                case 48:
                case 49:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                    // Example: type 2, sub-type 31, needResponse false runs syncSettingStates and
                    // returns true; the same command with needResponse true returns false.
                    if (!needResponse) {
                        syncSettingStates();
                        return true;
                    }
                    return false;
            }
        }
        return super.onVoiceCommand(type, subType, arg1, arg2, needResponse);
    }
}
