/*
 * Builds the bottom control panel shown during route guidance and keeps it in step with shared
 * model singletons. The constructor looks up the child views inside the root view group, wires
 * each button to the OnRGSubViewListener, and then pulls the current state from
 * RGControlPanelModel and RGSimpleGuideModel. After that, callers push changes through the public
 * update and show methods. Locate mode 2 in BNavConfig and the screen orientation from
 * RGViewController decide which buttons are visible, and onUpdateStyle picks drawables and colours
 * through BNStyleManager.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.routeguide.control.RGViewController;
import com.baidu.navisdk.ui.routeguide.model.RGControlPanelModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.ui.widget.BNBaseView;
import com.baidu.navisdk.util.common.LogUtil;

/**
 * 导航过程中最底部面板，包含全览、继续导航、退出、更多菜单四个按钮和文字描述区域；
 * 
 * 界面上显示的其他控件为从其他子界面中挪过来的，挪动的原因可能为方便管理或有冲突需修改或复用；
 * 
 */
public class RGMMControlPanelView extends BNBaseView {

	/**
	 * Parent control panel view; it is looked up here but not otherwise used.
	 */
	private View mControlPanelView = null;
	/**
	 * 底部控制界面的根视图
	 */
	private View mControlBottomPanelView = null;
	/**
	 * 退出按钮
	 */
	private ImageView mQuitView = null;
	/**
	 * 菜单按钮
	 */
	private ImageView mMenuView = null;
	/**
	 * 全览按钮
	 * 
	 */
	private View mTotalFullviewPanel = null;
	/**
	 * Text label inside the fullview panel, recoloured only in portrait.
	 */
	private TextView mFullviewTV = null;
	/**
	 * 继续导航按钮
	 * 
	 */
	private View mContinueNavView = null;

	/**
	 * 总里程距离
	 */
	private TextView mTotalDistTV = null;
	/**
	 * 到达时间
	 */
	private TextView mArriveTimeTV = null;

	/**
	 * 定位按钮
	 */
	private ImageView mLocView = null;
	/**
	 * 放大地图按钮
	 */
	private ImageView mZoominView = null;
	/**
	 * 缩小地图按钮
	 */
	private ImageView mZoomoutView = null;

	/**
	 * 模拟导航控制面板
	 */
	private View mAnologPanel = null;
	/**
	 * Play or pause icon inside mAnologPanel; the icon is chosen from
	 * RGControlPanelModel.isAnologPlaying().
	 */
	private ImageView mAnologControlIcon = null;

	public RGMMControlPanelView(Context context, ViewGroup parent, OnRGSubViewListener l) {
		super(context, parent, l);
		// initViews runs before updateStyle, so the fields are already looked up when the style is
		// applied. initViews does nothing if mRootViewGroup is still null at this point.
		initViews();
		updateStyle(BNStyleManager.getDayStyle());
	}

	private void initViews() {
		if (this.mRootViewGroup != null) {
			mControlPanelView = this.mRootViewGroup.findViewById(R.id.bnav_rg_control_panel);
			mControlBottomPanelView = this.mRootViewGroup.findViewById(R.id.bnav_rg_cp_bottom_panel);
			mQuitView = (ImageView) this.mRootViewGroup.findViewById(R.id.bnav_rg_cp_quit);
			mMenuView = (ImageView) this.mRootViewGroup.findViewById(R.id.bnav_rg_cp_menu);
			mTotalFullviewPanel = this.mRootViewGroup.findViewById(R.id.bnav_rg_cp_total_fullview_panel);
			mFullviewTV = (TextView) this.mRootViewGroup.findViewById(R.id.bnav_rg_cp_fullview);
			mContinueNavView = this.mRootViewGroup.findViewById(R.id.bnav_rg_sg_continue_nav);
			mTotalDistTV = (TextView) this.mRootViewGroup.findViewById(R.id.bnav_rg_cp_total_dist);
			mArriveTimeTV = (TextView) this.mRootViewGroup.findViewById(R.id.bnav_rg_cp_arrive_time);

			mLocView = (ImageView) this.mRootViewGroup.findViewById(R.id.bnav_rg_cp_loc);
			mZoominView = (ImageView) this.mRootViewGroup.findViewById(R.id.bnav_rg_cp_zoomin);
			mZoomoutView = (ImageView) this.mRootViewGroup.findViewById(R.id.bnav_rg_cp_zoomout);

			mAnologPanel = mRootViewGroup.findViewById(R.id.bnav_rg_cp_anolog_navi_panel);
			mAnologControlIcon = (ImageView) mRootViewGroup.findViewById(R.id.bnav_rg_cp_anolog_control_icon);

			// Returning true consumes every touch on the bottom panel, so touches that land
			// between its buttons do not fall through to the views underneath.
			if(mControlBottomPanelView != null) {
				mControlBottomPanelView.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View arg0, MotionEvent arg1) {
						// 屏蔽事件向下传递
						return true;
					}
				});
			}
			
			// The quit, menu, locate and zoom views are used without a null check, unlike the
			// optional views wrapped in if blocks.
			mQuitView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mSubViewListener != null) {
						mSubViewListener.onShowQuitNaviView();
					}
				}
			});
			mMenuView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mSubViewListener != null) {
						mSubViewListener.onMoreMenuAction();
					}
				}
			});

			if(mTotalFullviewPanel != null) {
				mTotalFullviewPanel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mSubViewListener != null) {
							mSubViewListener.onFullviewAction();
						}
					}
				});
			}

			if(mContinueNavView != null) {
				mContinueNavView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (mSubViewListener != null) {
							// Forwards a generic action code with zero arguments; the listener
							// decides what code 3 means.
							mSubViewListener.onOtherAction(3, 0, 0, null);
						}
					}
				});
			}
			
			
			mLocView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mSubViewListener != null) {
						// The statistics event is recorded only when a listener exists, and it is
						// recorded before the location action is delegated.
						BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410278", "410278");
						mSubViewListener.onLocationAction();
					}
				}
			});
			mZoominView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mSubViewListener != null) {
						mSubViewListener.onZoominAction();
					}
				}
			});
			mZoomoutView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mSubViewListener != null) {
						mSubViewListener.onZoomoutAction();
					}
				}
			});

			if(mAnologPanel != null) {
				mAnologPanel.setOnClickListener(new OnClickListener() {
	
					@Override
					public void onClick(View arg0) {
						if (mSubViewListener != null) {
							// Passes the current playback state from the model, so the listener
							// can tell whether this tap should pause or resume.
							mSubViewListener.onAnologControlAction(RGControlPanelModel.getInstance()
									.isAnologPlaying());
						}
					}
				});
			}
			
			// Once the listeners are in place, the view is synced with the current model state,
			// and the locate and zoom buttons start hidden.
			updateDataByLastest();
			showManualOperateArea(false);
		}
	}
	
	/**
	 * 是否需要显示定位，放大，缩小按钮
	 * @param show
	 */
	public void showManualOperateArea(boolean show) {
		// The visibility is computed once for the locate button, and the zoom buttons may then
		// override it. For example, show=true with locate mode 2 leaves the locate button VISIBLE
		// but hides both zoom buttons.
		int show_state = show ? View.VISIBLE : View.GONE;

		if (mLocView != null) {
			mLocView.setVisibility(show_state);
		}
		// 模拟导航状态下隐藏放大缩小
		if (BNavConfig.pRGLocateMode == 2) {
			show_state = View.GONE;
		}

		if (mZoominView != null) {
			mZoominView.setVisibility(show_state);
		}
		if (mZoomoutView != null) {
			mZoomoutView.setVisibility(show_state);
		}
	}

	@Override
	protected void onDispose() {

	}

	@Override
	protected void onOrientationChanged(int orientation) {

	}

	@Override
	protected void onShow() {
		// In locate mode 2 the analog panel is shown, which also hides the menu and continue
		// buttons through showAnologNavi. The panel is not hidden again here in other modes.
		if (BNavConfig.pRGLocateMode == 2) {
			showAnologNavi(true);
		}

		if (mControlBottomPanelView != null) {
			mControlBottomPanelView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onHide() {
		if (mControlBottomPanelView != null) {
			mControlBottomPanelView.setVisibility(View.GONE);
		}

		// Hiding the panel also collapses the locate and zoom buttons, so they stay hidden until
		// showManualOperateArea(true) is called again.
		showManualOperateArea(false);
	}

	// 更新总里程距离数据
	@Override
	public void updateData(Bundle bundle) {
		if (bundle != null) {
			// A bundle without "updatetype" yields -1 and falls through to the default no-op. Only
			// type 2 refreshes the distance and arrival texts.
			int updatetype = bundle.getInt("updatetype", -1);

			switch (updatetype) {
			case 2:
				if (mTotalDistTV != null && mArriveTimeTV != null) {
					mTotalDistTV.setText(RGSimpleGuideModel.getInstance().getTotalRemainDistString());
					mArriveTimeTV.setText(RGSimpleGuideModel.getInstance().getArriveTimeString());
				}
				break;
			default:
				break;

			}
		}
	}
	
	/**
	 * 更新总剩余
	 */
	public void updateTotalRemainInfo() {
		// Both text views must exist, otherwise neither is updated. The strings come already
		// formatted from RGSimpleGuideModel.
		if (mTotalDistTV != null && mArriveTimeTV != null) {
			mTotalDistTV.setText(RGSimpleGuideModel.getInstance().getTotalRemainDistString());
			mArriveTimeTV.setText(RGSimpleGuideModel.getInstance().getArriveTimeString());
		}
	}

	/**
	 * 更新最近的信息（总剩余里程和到达时间，定位按钮状态，全览/继续导航，模拟导航播放/暂停图标）
	 */
	public void updateDataByLastest() {
		updateTotalRemainInfo();
		updateLocateStatus(RGControlPanelModel.getInstance().getLocateStatus());
		updateFullviewState(RGControlPanelModel.getInstance().getFullviewState());
		// The flag is negated because the argument means "show the play icon", which is the case
		// while playback is not running.
		switchAnologNaviControlState(!RGControlPanelModel.getInstance().isAnologPlaying());
	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {
		// Styling is skipped entirely if any of these seven views is missing. mFullviewTV,
		// mTotalDistTV and mAnologPanel are checked separately further down.
		if(mLocView != null && mZoominView != null && mZoomoutView != null && mControlBottomPanelView != null
				&& mQuitView != null && mMenuView != null && mAnologControlIcon != null) {
			if(RGControlPanelModel.getInstance().isAnologPlaying() == false) {
				if(mAnologControlIcon != null) {
					mAnologControlIcon.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_anolog_play));
				}
			} else {
				if(mAnologControlIcon != null) {
					mAnologControlIcon.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_anolog_pause));
				}
			}
			mLocView.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_btn_bg));
			mZoominView.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_top_selector));
			mZoominView.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_zoom_in));
			mZoomoutView.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_bottom_selector));
			mZoomoutView.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_zoom_out));
			
			// Portrait uses a solid panel colour and clears the quit and menu backgrounds.
			// Landscape gives the analog panel the common button background instead.
			if (Configuration.ORIENTATION_PORTRAIT == RGViewController.getInstance().getOrientation()) {
				mControlBottomPanelView.setBackgroundColor(BNStyleManager.getColor(R.color.nsdk_rg_cp_bottom_panel));
				if(mFullviewTV != null) {
					mFullviewTV.setTextColor(BNStyleManager.getColor(R.color.nsdk_rg_cp_fullview_text));
				}
				if(mTotalDistTV != null) {
					mTotalDistTV.setTextColor(BNStyleManager.getColor(R.color.nsdk_rg_cp_total_dist_time_text));
					mArriveTimeTV.setTextColor(BNStyleManager.getColor(R.color.nsdk_rg_cp_total_dist_time_text));
				}

				mQuitView.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_btn_quit_selector));
				mQuitView.setBackgroundDrawable(null);
				mMenuView.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_btn_menu_selector));
				mMenuView.setBackgroundDrawable(null);
			} else {
				if(mAnologPanel != null) {
					mAnologPanel.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_btn_bg));
				}
				mQuitView.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_btn_quit_selector));
				// The common button background is reapplied only when the view already has a
				// background, so a view without one stays without one after a restyle.
				if(mQuitView.getBackground() != null) {
					mQuitView.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_btn_bg));
				}
				mMenuView.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_btn_menu_selector));
				if(mMenuView.getBackground() != null) {
					mMenuView.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_btn_bg));
				}
			}
		}
	}

	/**
	 * 更新跟车/标识当前位置 按钮的状态，可点击态还是不可点击态
	 * 
	 * @param locateStatus
	 */
	public void updateLocateStatus(int locateStatus) {
		if (mLocView != null) {
			// Only status 3 changes the icon and enables the button. Any other status just
			// disables it and leaves the last icon in place.
			if (3 == locateStatus) {
				mLocView.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_ic_locate_car_point_night));
				mLocView.setEnabled(true);
			} else {
				mLocView.setEnabled(false);
			}
		}
	}

	/**
	 * 更新地图放大缩小按钮的状态（能否点击）
	 */
	public void updateZoomViewState() {
		// The current map zoom level decides which zoom buttons are clickable. For example, level
		// 3 or below disables zoom-out, level 20 or above disables zoom-in, and a level such as 12
		// enables both. The level is logged at error level on every call.
		int level = NMapControlProxy.getInstance().getZoomLevel();
		LogUtil.e("Map", "updateZoomButton. level = " + level);

		if (level <= 3) {
			zoomInEnabled(true);
			zoomOutEnabled(false);
		} else if (level >= 20) {
			zoomInEnabled(false);
			zoomOutEnabled(true);
		} else {
			zoomInEnabled(true);
			zoomOutEnabled(true);
		}
	}

	/**
	 * 非模拟导航时，根据全览状态切换全览按钮和继续导航按钮的显隐
	 * @param isFullview
	 */
	public void updateFullviewState(boolean isFullview) {
		// Does nothing in locate mode 2, so the fullview and continue buttons stay as
		// showAnologNavi left them.
		if (BNavConfig.pRGLocateMode != 2) {
			// 横屏情况下，全览按钮显示
			if (mTotalFullviewPanel != null) {
				// In landscape the fullview panel is always visible. In portrait it swaps with the
				// continue button: isFullview=true hides the fullview panel and shows the continue
				// button.
				if (Configuration.ORIENTATION_LANDSCAPE == RGViewController.getInstance().getOrientation()) {
					mTotalFullviewPanel.setVisibility(View.VISIBLE);
				} else {
					// 若在全览状态下，按钮不可见
					mTotalFullviewPanel.setVisibility(isFullview ? View.GONE : View.VISIBLE);
				}
			}
			// 继续导航和全览按钮之间进行切换
			if (mContinueNavView != null) {
				mContinueNavView.setVisibility(isFullview ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * 设置放大按钮可点击状态
	 * 
	 * @param bEnable
	 */
	private void zoomInEnabled(boolean bEnable) {
		if (mZoominView != null) {
			mZoominView.setEnabled(bEnable);
		}
	}

	/**
	 * 设置缩小按钮可点击状态
	 * 
	 * @param bEnable
	 */
	private void zoomOutEnabled(boolean bEnable) {
		if (mZoomoutView != null) {
			mZoomoutView.setEnabled(bEnable);
		}
	}
	
	/**
	 * 显隐 模拟导航控制部分
	 * 
	 * @param show
	 */
	public void showAnologNavi(boolean show) {
		// The analog panel follows the show flag directly. The other buttons change only as
		// described in the two branches below.
		if(mAnologPanel != null) {
			mAnologPanel.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		
		if(show == true) {
			if(mMenuView != null) {
				mMenuView.setVisibility(View.GONE);
			}
			
			if(mContinueNavView != null) {
				mContinueNavView.setVisibility(View.GONE);
			}
			
			// In landscape the fullview panel is left as it is while the analog panel is shown.
			if(mTotalFullviewPanel != null && Configuration.ORIENTATION_PORTRAIT == RGViewController.getInstance().getOrientation()) {
				mTotalFullviewPanel.setVisibility(View.GONE);
			}
		} else {
			// The fullview and continue buttons are restored from the model only inside this
			// check, so their state is not refreshed when mMenuView is null.
			if(mMenuView != null) {
				mMenuView.setVisibility(View.VISIBLE);
				// 全览显隐根据最新模型状态更新
				updateFullviewState(RGControlPanelModel.getInstance().getFullviewState());
			}
		}
	}

	/**
	 * 切换 模拟导航播放、暂停的图标状态
	 * 
	 * @param showPlay
	 *            是否显示播放图标
	 */
	public void switchAnologNaviControlState(boolean showPlay) {
		// The icon depends only on showPlay and does not read the model. In onUpdateStyle the same
		// two drawables are chosen from isAnologPlaying().
		if(showPlay == true) {
			if(mAnologControlIcon != null) {
				mAnologControlIcon.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_anolog_play));
			}
		} else {
			if(mAnologControlIcon != null) {
				mAnologControlIcon.setImageDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_anolog_pause));
			}
		}
	}
}
