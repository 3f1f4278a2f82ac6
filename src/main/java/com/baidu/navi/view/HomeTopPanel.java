/*
 * Drives the home screen's top panel. It has a search entry that opens the search page and a
 * voice-assistant button whose icon and spinning ring follow the voice command controller's
 * status. It also themes and orients the shortcut layouts inherited from HomeBottomBar. The
 * constructor binds views and then click handlers; onShow syncs with the controller's latest
 * status and registers a listener, and onHide unregisters it. Every status update goes through
 * handleVoiceStatus, so voiceActive is the one state shared by the click handler, the listener and
 * updateVoiceIcon. The whole top area may be absent, and then only the inherited shortcuts are
 * handled.
 */
package com.baidu.navi.view;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.core.UserCenterManager;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.comapi.voicecommand.BNVoiceCommandController;
import com.baidu.navisdk.comapi.voicecommand.OnVoiceStatusListener;
import com.baidu.navisdk.util.common.LogUtil;

public class HomeTopPanel extends HomeBottomBar {

    /**
     * True while the last reported voice status is nonzero; it is written only by
     * handleVoiceStatus.
     */
    private boolean voiceActive = false;

    /**
     * Null when the root view has no top area; the search and voice fields below are then also
     * left null.
     */
    private View homeTopLayout;
    private ImageView searchImage;
    private TextView searchEdit;
    private View searchLayout;
    private ImageView voiceImage;
    private ImageView voiceSpinner;

    private View topLine;
    
    /**
     * Rotation played on voiceSpinner while voice is active; a linear interpolator keeps the spin
     * speed constant.
     */
    private Animation voiceAnimation;

    public HomeTopPanel(NaviActivity activity, View rootView, NaviFragmentManager adapter) {
        super(activity, rootView, adapter);
        // Views must be bound before listeners are attached, since bindClickListeners checks and
        // uses them.
        bindViews(rootView);
        bindClickListeners();
    }

    @Override
	public void onShow() {
        this.iWantGoLayout.requestFocus();
        this.onVisibilityChanged(UserCenterManager.hasUnreadUpdates());

        // The current status is applied first so the icon is right even if no change arrives after
        // showing, and only then does the panel listen for later changes.
        handleVoiceStatus(BNVoiceCommandController.getInstance().getLastestVoiceStatus());
        BNVoiceCommandController.getInstance().addOnVoiceStatusListener(voiceStatusListener);
    }

    @Override
	public void onHide() {
        // Stops the spinner while hidden; the next onShow corrects the icon from the latest
        // status.
        if (voiceActive && voiceAnimation != null) {
            voiceAnimation.cancel();
        }

        // Paired with the registration in onShow so a hidden panel gets no status callbacks.
        BNVoiceCommandController.getInstance().removeOnVoiceStatusListener(voiceStatusListener);
    }

    @Override
	public void onOrientationChanged(boolean portraint) {
        // Portrait stacks each shortcut's children vertically, and landscape lays them side by
        // side.
        if (portraint) {
            iWantGoLayout.setOrientation(LinearLayout.VERTICAL);
            routeLayout.setOrientation(LinearLayout.VERTICAL);
            carlifeLayout.setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout) userLayout).setOrientation(LinearLayout.VERTICAL);
        } else {
            iWantGoLayout.setOrientation(LinearLayout.HORIZONTAL);
            routeLayout.setOrientation(LinearLayout.HORIZONTAL);
            carlifeLayout.setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout) userLayout).setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    @Override
	public void onDayNightChanged(boolean isDay) {
        iWantGoLayout.setBackgroundDrawable(ThemeResources
                .getDrawable(R.drawable.bnav_common_bg_pressed_mask_selector));
        routeLayout.setBackgroundDrawable(ThemeResources
                .getDrawable(R.drawable.bnav_common_bg_pressed_mask_selector));
        carlifeLayout.setBackgroundDrawable(ThemeResources
                .getDrawable(R.drawable.bnav_common_bg_pressed_mask_selector));
        userLayout.setBackgroundDrawable(ThemeResources
                .getDrawable(R.drawable.bnav_common_bg_pressed_mask_selector));
        // Padding is re-applied after the backgrounds because setting a background drawable can
        // replace a view's padding with the drawable's own.
        int padding = (int) activity.getResources().getDimensionPixelSize(
                R.dimen.home_bottom_bar_padding);
        iWantGoLayout.setPadding(0, padding, 0, padding);
        routeLayout.setPadding(0, padding, 0, padding);
        carlifeLayout.setPadding(0, padding, 0, padding);
        userLayout.setPadding(0, padding, 0, padding);

        iWantGoText.setTextColor(ThemeResources.getColor(R.color.bnav_home_text_color));
        routeText.setTextColor(ThemeResources.getColor(R.color.bnav_home_text_color));
        carlifeText.setTextColor(ThemeResources.getColor(R.color.bnav_home_text_color));
        userText.setTextColor(ThemeResources.getColor(R.color.bnav_home_text_color));
        // The search text, top background, icon and line updates run only when the top area
        // exists.
        if (homeTopLayout != null) {
            searchEdit.setTextColor(ThemeResources.getColor(R.color.bnav_home_search_text_color));
        }

        if (homeTopLayout != null) {
            homeTopLayout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bnav_bg_home_top));
        }

        bottomLayout.setBackgroundColor(ThemeResources.getColor(R.color.bnav_common_bg));

        if (homeTopLayout != null) {
            searchImage.setImageDrawable(ThemeResources.getDrawable(R.drawable.bnav_home_ic_search));
            topLine.setBackgroundColor(ThemeResources.getColor(R.color.bnav_home_top_line_color));
        }
    }

	private void bindViews(View rootView) {
		homeTopLayout = rootView.findViewById(R.id.layout_home_top);
		if (homeTopLayout != null) {
			topLine = homeTopLayout.findViewById(R.id.line_home_top);
			searchImage = (ImageView) homeTopLayout.findViewById(R.id.img_home_search);
			searchEdit = (TextView) homeTopLayout.findViewById(R.id.edit_home_search);
			searchLayout = homeTopLayout.findViewById(R.id.layout_home_search);
			voiceImage = (ImageView) homeTopLayout.findViewById(R.id.img_home_voice);
			voiceSpinner = (ImageView) homeTopLayout.findViewById(R.id.img_home_voice_spinner);
			voiceAnimation = AnimationUtils.loadAnimation(activity,
					R.anim.carmode_bar_voice_active);
			// 设置旋转的线性插补
			voiceAnimation.setInterpolator(new LinearInterpolator());
			updateVoiceIcon();
		}
	}
    private void bindClickListeners(){
        // Must run after bindViews, because it attaches the search tap to views bound there.
        resetState();

        if (voiceImage != null) {
            voiceImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticManager.onEvent(activity, "410003",
                            "410003");
                    // The click only asks the controller to start or stop; voiceActive changes
                    // later, when the controller reports the new status through the listener.
                    if (!voiceActive) {
                        BNVoiceCommandController.getInstance().startVoiceRegDecode();
                        LogUtil.e("MapHome", "start voice assistant, result " + voiceActive);
                    } else {
                        int result = BNVoiceCommandController.getInstance().stopVoiceRegDecode();
                        LogUtil.e("MapHome", "stop voice assistant, result " + result);
                    }
                    // Redraws with the flag as it stands, so the icon switches once the status
                    // callback arrives.
                    updateVoiceIcon();
                }
            });
        }

    }
    
    private void resetState() {
      // 禁止输入
      if(searchEdit != null){
        // A non-focusable field keeps the keyboard from opening, so a tap on the surrounding
        // layout opens the search page instead.
        searchEdit.setFocusable(false);
        searchLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openSearch();
			}
		});
      }
    }
	private void openSearch() {
		if (fragmentManager != null) {
			StatisticManager.onEvent(activity,
					"410002",
					"410002");
			Bundle bundle = new Bundle();
			// The same value 34 is passed as the incoming type and as the fragment to show.
			bundle.putInt("incoming_type",
					34);
			fragmentManager
					.showFragment(34,
							bundle);
		}
	}
    private void updateVoiceIcon() {
        // voiceSpinner and voiceAnimation are bound together with voiceImage, so this one null
        // check covers all three.
        if (voiceImage != null) {
            if (voiceActive) {
                voiceImage.setImageResource(R.drawable.bnav_home_ic_voice_assistant_on);
                voiceSpinner.setVisibility(View.VISIBLE);
                voiceSpinner.startAnimation(voiceAnimation);
            } else {
                voiceImage.setImageResource(R.drawable.bnav_home_ic_voice_assistant_off);
                voiceSpinner.setVisibility(View.GONE);
                voiceAnimation.cancel();
            }
        }
    }

    /**
     * Forwards each controller status change to handleVoiceStatus; it is registered in onShow and
     * removed in onHide.
     */
    private OnVoiceStatusListener voiceStatusListener = new OnVoiceStatusListener() {

        @Override
        public void onVoiceStatusChanged(int curStatus) {
            handleVoiceStatus(curStatus);
        }
    };

    private void handleVoiceStatus(int status) {
        LogUtil.e("MapHome", "updateVoiceStatus: status " + status);

        // Any nonzero status counts as active: for example, 0 shows the off icon and hides the
        // spinner, while 2 shows the on icon and starts the spin.
        voiceActive = status != 0;
        updateVoiceIcon();
    }

}
