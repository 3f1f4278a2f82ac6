/*
 * Shows a full-screen feedback dialog for route guidance. The user ticks complaint items under two
 * tabs, route planning and voice guidance, then writes a comment and a contact and commits. The
 * ticks and text are not kept in the dialog but in the shared RGCommentRouteModel singleton, so
 * restoreState can rebuild a new dialog from them, while the back key and the title bar's left
 * button clear them. The constructor runs its setup steps in a fixed order, and most steps depend
 * on views made by earlier ones. A commit is handed to subViewListener as action codes.
 * registerUploadCallback gives the model uploadCallback, whose two outcomes post quitRunnable or
 * failRunnable onto this dialog's handler.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navisdk.ui.routeguide.model.RGCommentRouteModel;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNCommonProgressDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;

/**
 * Uses a translucent theme with no title bar. Apart from the commit throttle inside the click
 * listener, the class holds only view references, the listener and runnables; every selection
 * value is read from and written to the model.
 */
public class CommentRouteDialog extends Dialog {
	/**
	 * Static, and overwritten by each constructor call. All instances therefore inflate, show
	 * toasts and load strings through the activity of the dialog built most recently.
	 */
	protected static Activity hostActivity;
	private BNCommonProgressDialog progressDialog = null;
	/**
	 * Receives every action code this dialog reports. When it is null, the commit, quit and fail
	 * actions are silently skipped, but clearing the model still happens.
	 */
	private OnRGSubViewListener subViewListener = null;
	/**
	 * Built once in bindClickListeners. This one instance serves every clickable view and tells
	 * them apart by comparing the clicked view's identity with the fields.
	 */
	private View.OnClickListener clickListener = null;
	private CommonTitleBar titleBar = null;
	private TextView routePlanTab = null;
	private TextView voiceGuideTab = null;
	private EditText contentInput = null;
	private EditText contactInput = null;
	private TextView commitButton = null;
	private LinearLayout routePlanPanel = null;
	private View middleTitleView = null;
	private LinearLayout voiceGuidePanel = null;
	private View rootView = null;
	/**
	 * Shows the comment length against the 300-character limit, as "length/300".
	 */
	private TextView contentCountView;
	/**
	 * Each feedback row is the click target for its complaint. Its child at index 0 is the label
	 * TextView that is recolored when the row is toggled.
	 */
	private RelativeLayout detourItem;
	private RelativeLayout congestionItem;
	private RelativeLayout trafficLightsItem;
	private RelativeLayout highwayMoneyItem;
	private RelativeLayout roadBadItem;
	private RelativeLayout roadComplexItem;
	private RelativeLayout dataErrorItem;
	private RelativeLayout voiceTimeBadItem;
	private RelativeLayout voiceContentHardlyItem;
	private RelativeLayout voiceContentErrorItem;
	private RelativeLayout voiceTooMuchItem;
	private RelativeLayout voiceSoundUglyItem;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that built the dialog.
	 * The upload runnables run there whichever thread reports the result.
	 */
	private Handler handler = null;
	/**
	 * Runs after a successful upload. It reports action 8 with first argument 0, then the close
	 * action 2 through sendCloseAction, and finally asks the listener to quit navigation guidance.
	 * All three steps are skipped when there is no listener.
	 */
	Runnable quitRunnable = new Runnable() {
		@Override
		public void run() {
			if (subViewListener != null) {
				subViewListener.onOtherAction(8, 0, 0, null);
				sendCloseAction();
				subViewListener.onQuitNaviGuide();
			}
		}
	};
	/**
	 * Runs after a failed upload and reports action 8 with first argument 1. The dialog stays
	 * open, and the model keeps its text and ticks because nothing here clears them.
	 */
	Runnable failRunnable = new Runnable() {
		@Override
		public void run() {
			if (subViewListener != null) {
				subViewListener.onOtherAction(8, 1, 0, null);
			}
		}
	};
	/**
	 * These checkboxes only display state. bindClickListeners makes them unclickable, and the
	 * click handler sets them from the model's flag after each toggle.
	 */
	private CheckBox detourCheckBox;
	private CheckBox congestionCheckBox;
	private CheckBox trafficLightsCheckBox;
	private CheckBox highwayMoneyCheckBox;
	private CheckBox roadBadCheckBox;
	private CheckBox roadComplexCheckBox;
	private CheckBox dataErrorCheckBox;
	private CheckBox voiceTimeBadCheckBox;
	private CheckBox voiceContentHardlyCheckBox;
	private CheckBox voiceContentErrorCheckBox;
	private CheckBox voiceTooMuchCheckBox;
	private CheckBox voiceSoundUglyCheckBox;
	/**
	 * applyColors treats its children at indices 0 and 1 as TextView titles, so the layout must
	 * keep that order.
	 */
	private RelativeLayout additionalQuestionPanel;
	private LinearLayout contactWayPanel;
	/**
	 * Given to the model by registerUploadCallback. Both methods only hand work to handler, so UI
	 * changes never run on the thread that reports the result.
	 */
	private RGCommentRouteModel.UploadCommentRouteCallback uploadCallback = new RGCommentRouteModel.UploadCommentRouteCallback() {
		@Override
		public void onUploadCommentRouteSuccess() {
			LogUtil.e("RGCommentRouteModel", "result:  11111");
			// Clears the model before the quit is posted, so a dialog opened later starts with no
			// ticks and no text.
			RGCommentRouteModel.getInstance().clearCommentRouteContent();
			// The new thread only posts quitRunnable. The listener calls themselves run on
			// handler's looper thread.
			new Thread() {
				public void run() {
					handler.post(quitRunnable);
				}
			}.start();
		}

		@Override
		public void onUploadCommentRouteFail(Exception e) {
			// Failure does not clear the model, so the user's input survives for another commit
			// attempt.
			new Thread() {
				public void run() {
					handler.post(failRunnable);
				}
			}.start();
		}
	};

	/**
	 * When orientation is 1 the portrait layout is inflated; any other value selects the _land
	 * layout.
	 */
	public CommentRouteDialog(Activity context, OnRGSubViewListener lis,
			int orientation) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// requestWindowFeature must come before setContentView, or the window will reject it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Stores the activity in the static field that every instance shares; see hostActivity.
		hostActivity = context;
		subViewListener = lis;
		if (1 == orientation) {
			rootView = LayoutInflater.from(hostActivity).inflate(
					R.layout.nsdk_layout_rg_mapmode_comment_route, null);
		} else {
			rootView = LayoutInflater.from(hostActivity).inflate(
					R.layout.nsdk_layout_rg_mapmode_comment_route_land, null);
		}
		// If inflation yields null, the dialog gets no content, handler stays null and none of the
		// setup steps run.
		if (rootView != null) {
			setContentView(rootView);
			handler = new Handler();
			// An exception in any lookup, such as a failed cast, stops the remaining lookups and
			// leaves those fields null. Most later steps check these fields for null before use.
			try {
				titleBar = (CommonTitleBar) rootView
						.findViewById(R.id.title_bar);
				contentInput = (EditText) rootView
						.findViewById(R.id.bnav_rg_rpc_input);
				contactInput = (EditText) rootView
						.findViewById(R.id.bnav_rg_contact_way_input);
				commitButton = (TextView) rootView
						.findViewById(R.id.bnav_rg_commit);
				contentCountView = (TextView) rootView
						.findViewById(R.id.bnav_rg_rpc_input_count);
				routePlanPanel = (LinearLayout) rootView
						.findViewById(R.id.bnav_rg_route_plan_comment_selection_list_panel);
				voiceGuidePanel = (LinearLayout) rootView
						.findViewById(R.id.bnav_rg_voice_guide_comment_selection_list_panel);
				detourCheckBox = (CheckBox) rootView
						.findViewById(R.id.bnav_rg_rpc_detour_cb);
				congestionCheckBox = (CheckBox) rootView
						.findViewById(R.id.bnav_rg_rpc_congestion_sections_cb);
				trafficLightsCheckBox = (CheckBox) rootView
						.findViewById(R.id.bnav_rg_rpc_traffic_lights_cb);
				highwayMoneyCheckBox = (CheckBox) rootView
						.findViewById(R.id.bnav_rg_rpc_not_highway_money_cb);
				roadBadCheckBox = (CheckBox) rootView
						.findViewById(R.id.bnav_rg_rpc_road_bad_cb);
				roadComplexCheckBox = (CheckBox) rootView
						.findViewById(R.id.bnav_rg_rpc_road_complex_cb);
				dataErrorCheckBox = (CheckBox) rootView
						.findViewById(R.id.bnav_rg_rpc_data_error_cb);
				voiceTimeBadCheckBox = (CheckBox) rootView
						.findViewById(R.id.bnav_rg_rpc_voice_time_bad_cb);
				voiceContentHardlyCheckBox = (CheckBox) rootView
						.findViewById(R.id.bnav_rg_rpc_voice_content_understand_hardly_cb);
				voiceContentErrorCheckBox = (CheckBox) rootView
						.findViewById(R.id.bnav_rg_rpc_voice_content_error_cb);
				voiceTooMuchCheckBox = (CheckBox) rootView
						.findViewById(R.id.bnav_rg_rpc_voice_too_much_cb);
				voiceSoundUglyCheckBox = (CheckBox) rootView
						.findViewById(R.id.bnav_rg_rpc_voice_sound_ugly_cb);
				additionalQuestionPanel = (RelativeLayout) rootView
						.findViewById(R.id.bnav_rg_rpc_additional_question_panel);
				contactWayPanel = (LinearLayout) rootView
						.findViewById(R.id.bnav_rg_contact_way_panel);
				detourItem = (RelativeLayout) rootView
						.findViewById(R.id.bnav_rg_rpc_detour_item);
				congestionItem = (RelativeLayout) rootView
						.findViewById(R.id.bnav_rg_rpc_congestion_sections_item);
				trafficLightsItem = (RelativeLayout) rootView
						.findViewById(R.id.bnav_rg_rpc_traffic_lights_item);
				highwayMoneyItem = (RelativeLayout) rootView
						.findViewById(R.id.bnav_rg_rpc_not_highway_money_item);
				roadBadItem = (RelativeLayout) rootView
						.findViewById(R.id.bnav_rg_rpc_road_bad_item);
				roadComplexItem = (RelativeLayout) rootView
						.findViewById(R.id.bnav_rg_rpc_road_complex_item);
				dataErrorItem = (RelativeLayout) rootView
						.findViewById(R.id.bnav_rg_rpc_data_error_item);
				voiceTimeBadItem = (RelativeLayout) rootView
						.findViewById(R.id.bnav_rg_rpc_voice_time_bad_item);
				voiceContentHardlyItem = (RelativeLayout) rootView
						.findViewById(R.id.bnav_rg_rpc_voice_content_understand_hardly_item);
				voiceContentErrorItem = (RelativeLayout) rootView
						.findViewById(R.id.bnav_rg_rpc_voice_content_error_item);
				voiceTooMuchItem = (RelativeLayout) rootView
						.findViewById(R.id.bnav_rg_rpc_voice_too_much_item);
				voiceSoundUglyItem = (RelativeLayout) rootView
						.findViewById(R.id.bnav_rg_rpc_voice_sound_ugly_item);
			} catch (Exception ex) {
			}

			// The order matters. initTitleBar creates routePlanTab and voiceGuideTab, which
			// bindClickListeners and applyColors then use. restoreState fills the inputs before
			// addTextWatchers attaches the watchers, so restored text does not trigger the
			// Chinese-stripping pass, the toasts or a write back to the model.
			initTitleBar();
			bindClickListeners();
			applyColors();
			restoreState();
			addTextWatchers();
			// Registered last, after the views the callback's runnables rely on are in place.
			registerUploadCallback();
		}
	}

	/**
	 * Builds the two-tab middle section of the title bar from an inflated layout. Its first
	 * TextView becomes the route-planning tab and its second the voice-guidance tab, and the
	 * route-planning tab starts with the pressed background as the selected tab.
	 */
	private void initTitleBar() {
		middleTitleView = LayoutInflater.from(hostActivity).inflate(
				R.layout.frag_offline_data_middle_title, null);
		routePlanTab = (TextView) middleTitleView
				.findViewById(R.id.offline_data_undownload);
		voiceGuideTab = (TextView) middleTitleView
				.findViewById(R.id.offline_data_download);
		// Both tabs share this one LayoutParams object, sized 80 by 30 dip and converted to pixels
		// by dip2px for the current screen.
		LinearLayout.LayoutParams textView_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView_params.width = ScreenUtil.getInstance().dip2px(80);
		textView_params.height = ScreenUtil.getInstance().dip2px(30);
		routePlanTab.setLayoutParams(textView_params);
		voiceGuideTab.setLayoutParams(textView_params);
		routePlanTab.setPadding(ScreenUtil.getInstance().dip2px(10), 0,
				ScreenUtil.getInstance().dip2px(10), 0);
		voiceGuideTab.setPadding(ScreenUtil.getInstance().dip2px(10), 0,
				ScreenUtil.getInstance().dip2px(10), 0);
		routePlanTab
				.setBackgroundDrawable(ThemeResources
						.getDrawable(R.drawable.offline_data_undownload_list_pressed));
		voiceGuideTab
				.setBackgroundDrawable(ThemeResources
						.getDrawable(R.drawable.offline_data_download_list_normal));
		routePlanTab.setText(R.string.nsdk_string_rg_route_plan);
		voiceGuideTab.setText(R.string.nsdk_string_rg_voice_guide);
		// The tabs take clicks only once bindClickListeners runs, which happens after this method
		// returns.
		titleBar.setMiddleContent(middleTitleView);
	}

	/**
	 * Applies theme colors and drawables to the background, panel titles, inputs and tabs. It
	 * repeats the tab styling of initTitleBar, with route planning pressed and voice guidance
	 * normal.
	 */
	private void applyColors() {
		if (rootView != null) {
			rootView.setBackgroundColor(ThemeResources
					.getColor(R.color.bnav_rp_od_bg_color));
		}
		if (additionalQuestionPanel != null) {
			// The cast relies on the additional-question panel's first two children being
			// TextViews.
			TextView additionalTitle = (TextView) additionalQuestionPanel
					.getChildAt(0);
			additionalTitle.setTextColor(ThemeResources
					.getColor(R.color.bnav_rp_od_bg_text_color));
			TextView contentTitle = (TextView) additionalQuestionPanel
					.getChildAt(1);
			contentTitle.setTextColor(ThemeResources
					.getColor(R.color.bnav_rp_od_bg_text_color));
		}
		if (contactWayPanel != null) {
			// The contact panel's first child is taken as its title TextView.
			TextView contactTitle = (TextView) contactWayPanel.getChildAt(0);
			contactTitle.setTextColor(ThemeResources
					.getColor(R.color.bnav_rp_od_bg_text_color));
		}
		if (contentInput != null) {
			contentInput.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.feedback_bg));
		}
		if (contactInput != null) {
			contactInput.setHintTextColor(ThemeResources
					.getColor(R.color.bnav_vomit_text_unchecked));
			contactInput.setBackgroundDrawable(ThemeResources
					.getDrawable(R.drawable.feedback_bg));
		}
		routePlanTab.setTextColor(ThemeResources
				.getColor(R.color.nsdk_default_title_text_press));
		voiceGuideTab.setTextColor(ThemeResources
				.getColor(R.color.nsdk_default_title_text_normal));
		routePlanTab.setBackgroundDrawable(ThemeResources
				.getDrawable(R.drawable.offline_data_undownload_list_pressed));
		voiceGuideTab
				.setBackgroundDrawable(ThemeResources
						.getDrawable(R.drawable.offline_data_download_list_normal));
		// Refreshes the title bar after its middle content and colors have been set.
		titleBar.updateStyle();
	}

	/**
	 * Guarded by the null check, so listeners are created and attached once per instance even if
	 * this method is called again.
	 */
	private void bindClickListeners() {
		if (clickListener == null) {
			clickListener = new View.OnClickListener() {
				// last successful commit, in seconds
				private long lastClickTime;

				public void onClick(View view) {
					LogUtil.e(
							"CommentRouteDialog",
							"view  "
									+ view
									+ "mSubViewListener "
									+ String.valueOf(subViewListener));
					// Left title-bar button: clears the model, then asks the listener to quit
					// guidance before sending close action 2. This is the reverse of
					// quitRunnable's order.
					if (view == titleBar.getLeftContent()) {
						RGCommentRouteModel.getInstance()
								.clearCommentRouteContent();
						if (subViewListener != null) {
							subViewListener.onQuitNaviGuide();
							sendCloseAction();
						}
					} else if (view == commitButton) {
						// Converted to whole seconds so it can be compared with lastClickTime and
						// the 60-second window.
						long curentTime = System.currentTimeMillis() / 1000;
						// Commits within 60 seconds of the last accepted one do nothing. For
						// example, with the last commit at 1000 s, a tap at 1030 s gives a
						// difference of 30 and is ignored, while a tap at 1060 s gives 60 and is
						// checked.
						if (Math.abs(curentTime - lastClickTime) < 60) {
							Math.abs(60 - Math.abs(curentTime - lastClickTime));
						} else {
							LogUtil.e(
									"RGCommentRouteModel",
									"result:RGCommentRouteModel.getInstance().getTypeFlag()  "
											+ RGCommentRouteModel.getInstance()
													.getTypeFlag());
							// The checks run in order and the first one that fails shows its toast
							// and ends the click. They are: a null or empty type flag, a comment
							// over 300 characters, a contact over 70 characters, and a connect
							// state of 0.
							if (RGCommentRouteModel.getInstance().getTypeFlag() == null
									|| "".equals(RGCommentRouteModel
											.getInstance().getTypeFlag())) {
								TipTool.onCreateToastDialog(hostActivity,
										R.string.route_feedback_content_error);
							} else if (RGCommentRouteModel.getInstance()
									.getmCommentInputView() != null
									&& RGCommentRouteModel.getInstance()
											.getmCommentInputView().length() > 300) {
								TipTool.onCreateToastDialog(hostActivity,
										R.string.feedback_content_max_length);
							} else if (RGCommentRouteModel.getInstance()
									.getmContactWayInputView() != null
									&& RGCommentRouteModel.getInstance()
											.getmContactWayInputView()
											.length() > 70) {
								TipTool.onCreateToastDialog(hostActivity,
										R.string.feedback_contact_max_length);

							} else if (NetworkUtils.mConnectState == 0) {
								TipTool.onCreateToastDialog(
										hostActivity,
										hostActivity
												.getString(R.string.network_unconnected));

							} else {
								// The throttle window starts only once a commit passes every
								// check.
								lastClickTime = curentTime;
								if (subViewListener != null) {
									LogUtil.e("RGCommentRouteModel",
											"result: 00000");
									// Reports action 7 and then action 1, in that order, with zero
									// arguments. The upload outcome arrives later through
									// uploadCallback.
									subViewListener.onOtherAction(7, 0, 0, null);
									subViewListener.onOtherAction(1, 0, 0, null);
								}
							}
						}

					} else if (view == routePlanTab) {
						// Tab switch: the tapped tab gets the pressed text color and background,
						// the other tab gets the normal ones, and only the matching complaint
						// panel stays visible.
						routePlanTab
								.setTextColor(ThemeResources
										.getColor(R.color.nsdk_default_title_text_press));
						voiceGuideTab
								.setTextColor(ThemeResources
										.getColor(R.color.nsdk_default_title_text_normal));
						routePlanTab
								.setBackgroundDrawable(ThemeResources
										.getDrawable(R.drawable.offline_data_undownload_list_pressed));
						voiceGuideTab
								.setBackgroundDrawable(ThemeResources
										.getDrawable(R.drawable.offline_data_download_list_normal));

						if (routePlanTab != null) {
							routePlanPanel.setVisibility(View.VISIBLE);
						}
						if (voiceGuideTab != null) {
							voiceGuidePanel.setVisibility(View.GONE);
						}
					} else if (view == voiceGuideTab) {
						// Mirror of the route-planning branch, showing the voice-guidance panel
						// and hiding the route-planning panel.
						routePlanTab
								.setTextColor(ThemeResources
										.getColor(R.color.nsdk_default_title_text_normal));
						voiceGuideTab
								.setTextColor(ThemeResources
										.getColor(R.color.nsdk_default_title_text_press));
						routePlanTab
								.setBackgroundDrawable(ThemeResources
										.getDrawable(R.drawable.offline_data_undownload_list_normal));
						voiceGuideTab
								.setBackgroundDrawable(ThemeResources
										.getDrawable(R.drawable.offline_data_download_list_pressed));

						if (routePlanTab != null) {
							routePlanPanel.setVisibility(View.GONE);
						}
						if (voiceGuideTab != null) {
							voiceGuidePanel.setVisibility(View.VISIBLE);
						}
					} else if (view == detourItem) {
						// Each row branch follows the same toggle steps. It reads the model's flag
						// and stores its negation, sets the checkbox to the new value and recolors
						// the label. For example, a status of false becomes true in the model, the
						// box is checked and the label takes the checked color.
						Boolean status = RGCommentRouteModel.getInstance()
								.getmCbRpDetour();
						RGCommentRouteModel.getInstance().setmCbRpDetour(
								!status);
						detourCheckBox.setChecked(status ? false : true);
						TextView tView = (TextView) detourItem.getChildAt(0);
						tView.setTextColor(!status ? ThemeResources
								.getColor(R.color.bnav_vomit_text_checked)
								: ThemeResources
										.getColor(R.color.bnav_vomit_text_unchecked));
						// Recomputed after every toggle, so the type-flag check on commit sees the
						// current set of ticked items.
						RGCommentRouteModel.getInstance()
								.setTypeFlagByVomitSlot();
					} else if (view == congestionItem) {
						// Same toggle as the detour row, applied to the congestion flag.
						Boolean status = RGCommentRouteModel.getInstance()
								.getmCbRpCongestion();
						RGCommentRouteModel.getInstance().setmCbRpCongestion(
								!status);
						congestionCheckBox.setChecked(status ? false : true);
						TextView tView = (TextView) congestionItem.getChildAt(0);
						tView.setTextColor(!status ? ThemeResources
								.getColor(R.color.bnav_vomit_text_checked)
								: ThemeResources
										.getColor(R.color.bnav_vomit_text_unchecked));
						RGCommentRouteModel.getInstance()
								.setTypeFlagByVomitSlot();
					} else if (view == trafficLightsItem) {
						Boolean status = RGCommentRouteModel.getInstance()
								.getmCbRpTraffic();
						RGCommentRouteModel.getInstance().setmCbRpTraffic(
								!status);
						trafficLightsCheckBox
								.setChecked(status ? false : true);
						TextView tView = (TextView) trafficLightsItem
								.getChildAt(0);
						tView.setTextColor(!status ? ThemeResources
								.getColor(R.color.bnav_vomit_text_checked)
								: ThemeResources
										.getColor(R.color.bnav_vomit_text_unchecked));
						RGCommentRouteModel.getInstance()
								.setTypeFlagByVomitSlot();
					} else if (view == highwayMoneyItem) {
						// Same toggle, applied to the highway flag and its checkbox.
						Boolean status = RGCommentRouteModel.getInstance()
								.getmCbRpHighway();
						RGCommentRouteModel.getInstance()
								.setmCbRpHighway(!status);
						highwayMoneyCheckBox.setChecked(status ? false : true);
						TextView tView = (TextView) highwayMoneyItem
								.getChildAt(0);
						tView.setTextColor(!status ? ThemeResources
								.getColor(R.color.bnav_vomit_text_checked)
								: ThemeResources
										.getColor(R.color.bnav_vomit_text_unchecked));
						RGCommentRouteModel.getInstance()
								.setTypeFlagByVomitSlot();
					} else if (view == roadBadItem) {
						Boolean status = RGCommentRouteModel.getInstance()
								.getmCbRpRoadBad();
						RGCommentRouteModel.getInstance().setmCbRpRoadBad(
								!status);
						roadBadCheckBox.setChecked(status ? false : true);
						TextView tView = (TextView) roadBadItem.getChildAt(0);
						tView.setTextColor(!status ? ThemeResources
								.getColor(R.color.bnav_vomit_text_checked)
								: ThemeResources
										.getColor(R.color.bnav_vomit_text_unchecked));
						RGCommentRouteModel.getInstance()
								.setTypeFlagByVomitSlot();
					} else if (view == roadComplexItem) {
						Boolean status = RGCommentRouteModel.getInstance()
								.getmCbRpRoadComplex();
						RGCommentRouteModel.getInstance().setmCbRpRoadComplex(
								!status);
						roadComplexCheckBox.setChecked(status ? false : true);
						TextView tView = (TextView) roadComplexItem.getChildAt(0);
						tView.setTextColor(!status ? ThemeResources
								.getColor(R.color.bnav_vomit_text_checked)
								: ThemeResources
										.getColor(R.color.bnav_vomit_text_unchecked));
						RGCommentRouteModel.getInstance()
								.setTypeFlagByVomitSlot();
					} else if (view == dataErrorItem) {
						Boolean status = RGCommentRouteModel.getInstance()
								.getmCbRpDataError();
						RGCommentRouteModel.getInstance().setmCbRpDataError(
								!status);
						dataErrorCheckBox.setChecked(status ? false : true);
						TextView tView = (TextView) dataErrorItem.getChildAt(0);
						tView.setTextColor(!status ? ThemeResources
								.getColor(R.color.bnav_vomit_text_checked)
								: ThemeResources
										.getColor(R.color.bnav_vomit_text_unchecked));
						RGCommentRouteModel.getInstance()
								.setTypeFlagByVomitSlot();
					} else if (view == voiceTimeBadItem) {
						// Voice-guidance rows use the same toggle, on the model's voice flags.
						Boolean status = RGCommentRouteModel.getInstance()
								.getmCbVgTimeBad();
						RGCommentRouteModel.getInstance().setmCbVgTimeBad(
								!status);
						voiceTimeBadCheckBox.setChecked(status ? false : true);
						TextView tView = (TextView) voiceTimeBadItem.getChildAt(0);
						tView.setTextColor(!status ? ThemeResources
								.getColor(R.color.bnav_vomit_text_checked)
								: ThemeResources
										.getColor(R.color.bnav_vomit_text_unchecked));
						RGCommentRouteModel.getInstance()
								.setTypeFlagByVomitSlot();
					} else if (view == voiceContentHardlyItem) {
						Boolean status = RGCommentRouteModel.getInstance()
								.getmCbVgContentBad();
						RGCommentRouteModel.getInstance().setmCbVgContentBad(
								!status);
						voiceContentHardlyCheckBox
								.setChecked(status ? false : true);
						TextView tView = (TextView) voiceContentHardlyItem
								.getChildAt(0);
						tView.setTextColor(!status ? ThemeResources
								.getColor(R.color.bnav_vomit_text_checked)
								: ThemeResources
										.getColor(R.color.bnav_vomit_text_unchecked));
						RGCommentRouteModel.getInstance()
								.setTypeFlagByVomitSlot();
					} else if (view == voiceContentErrorItem) {
						Boolean status = RGCommentRouteModel.getInstance()
								.getmCbVgContentError();
						RGCommentRouteModel.getInstance().setmCbVgContentError(
								!status);
						voiceContentErrorCheckBox
								.setChecked(status ? false : true);
						TextView tView = (TextView) voiceContentErrorItem
								.getChildAt(0);
						tView.setTextColor(!status ? ThemeResources
								.getColor(R.color.bnav_vomit_text_checked)
								: ThemeResources
										.getColor(R.color.bnav_vomit_text_unchecked));
						RGCommentRouteModel.getInstance()
								.setTypeFlagByVomitSlot();
					} else if (view == voiceTooMuchItem) {
						Boolean status = RGCommentRouteModel.getInstance()
								.getmCbVgTooMuch();
						RGCommentRouteModel.getInstance().setmCbVgTooMuch(
								!status);
						voiceTooMuchCheckBox.setChecked(status ? false : true);
						TextView tView = (TextView) voiceTooMuchItem
								.getChildAt(0);
						tView.setTextColor(!status ? ThemeResources
								.getColor(R.color.bnav_vomit_text_checked)
								: ThemeResources
										.getColor(R.color.bnav_vomit_text_unchecked));
						RGCommentRouteModel.getInstance()
								.setTypeFlagByVomitSlot();
					} else if (view == voiceSoundUglyItem) {
						// Last row branch; a click on any view not matched above does nothing.
						Boolean status = RGCommentRouteModel.getInstance()
								.getmCbVgSoundUgly();
						RGCommentRouteModel.getInstance().setmCbVgSoundUgly(
								!status);
						voiceSoundUglyCheckBox.setChecked(status ? false : true);
						TextView tView = (TextView) voiceSoundUglyItem
								.getChildAt(0);
						tView.setTextColor(!status ? ThemeResources
								.getColor(R.color.bnav_vomit_text_checked)
								: ThemeResources
										.getColor(R.color.bnav_vomit_text_unchecked));
						RGCommentRouteModel.getInstance()
								.setTypeFlagByVomitSlot();
					}

				}

			};

			// The tabs, the title bar's left content and the commit button all share
			// clickListener.
			if (routePlanTab != null)
				routePlanTab.setOnClickListener(clickListener);
			if (voiceGuideTab != null)
				voiceGuideTab.setOnClickListener(clickListener);
			// Attaches the listener to the title bar's left content when the title bar was found.
			if (titleBar != null)
				titleBar.getLeftContent().setOnClickListener(clickListener);
			if (routePlanTab != null)
				routePlanTab.setOnClickListener(clickListener);
			if (voiceGuideTab != null)
				voiceGuideTab.setOnClickListener(clickListener);
			if (commitButton != null)
				commitButton.setOnClickListener(clickListener);

			// Non-clickable checkboxes do not consume touches, so a tap on the box reaches its
			// row, and the row's branch alone updates the model.
			if (detourCheckBox != null)
				detourCheckBox.setClickable(false);
			if (congestionCheckBox != null)
				congestionCheckBox.setClickable(false);
			if (trafficLightsCheckBox != null)
				trafficLightsCheckBox.setClickable(false);
			if (highwayMoneyCheckBox != null)
				highwayMoneyCheckBox.setClickable(false);
			if (roadBadCheckBox != null)
				roadBadCheckBox.setClickable(false);
			if (roadComplexCheckBox != null)
				roadComplexCheckBox.setClickable(false);
			if (dataErrorCheckBox != null)
				dataErrorCheckBox.setClickable(false);
			if (voiceTimeBadCheckBox != null)
				voiceTimeBadCheckBox.setClickable(false);
			if (voiceContentHardlyCheckBox != null)
				voiceContentHardlyCheckBox.setClickable(false);
			if (voiceContentErrorCheckBox != null)
				voiceContentErrorCheckBox.setClickable(false);
			if (voiceTooMuchCheckBox != null)
				voiceTooMuchCheckBox.setClickable(false);
			if (voiceSoundUglyCheckBox != null)
				voiceSoundUglyCheckBox.setClickable(false);

			// Each feedback row gets the listener, and its branch in onClick toggles the matching
			// model flag.
			if (detourItem != null)
				detourItem.setOnClickListener(clickListener);
			if (congestionItem != null)
				congestionItem.setOnClickListener(clickListener);
			if (trafficLightsItem != null)
				trafficLightsItem.setOnClickListener(clickListener);
			if (highwayMoneyItem != null)
				highwayMoneyItem.setOnClickListener(clickListener);
			if (roadBadItem != null)
				roadBadItem.setOnClickListener(clickListener);
			if (roadComplexItem != null)
				roadComplexItem.setOnClickListener(clickListener);
			if (dataErrorItem != null)
				dataErrorItem.setOnClickListener(clickListener);
			if (voiceTimeBadItem != null)
				voiceTimeBadItem.setOnClickListener(clickListener);
			if (voiceContentHardlyItem != null)
				voiceContentHardlyItem.setOnClickListener(clickListener);
			if (voiceContentErrorItem != null)
				voiceContentErrorItem.setOnClickListener(clickListener);
			if (voiceTooMuchItem != null)
				voiceTooMuchItem.setOnClickListener(clickListener);
			if (voiceSoundUglyItem != null)
				voiceSoundUglyItem.setOnClickListener(clickListener);

		}
	}

	/**
	 * Copies the model into the views. For each complaint it sets the checkbox from its flag,
	 * gives the box the themed selector drawable and colors the row's label to match. It runs
	 * while the text watchers are not yet attached.
	 */
	private void restoreState() {
		// Comment text is restored only when the model holds a non-null value.
		if (RGCommentRouteModel.getInstance().getmCommentInputView() != null
				&& contentInput != null) {
			contentInput.setText(RGCommentRouteModel.getInstance()
					.getmCommentInputView());
			// The counter is set directly here because the content watcher is not attached yet.
			// For example, a stored comment of 120 characters shows "120/300".
			if (contentCountView != null) {
				contentCountView
						.setText(RGCommentRouteModel.getInstance()
								.getmCommentInputView().length()
								+ "/300");
			}
			// Focus is cleared after the restored text is set.
			contentInput.clearFocus();
		}
		// Contact text is restored only when the model holds a non-null value.
		if (RGCommentRouteModel.getInstance().getmContactWayInputView() != null
				&& contactInput != null) {
			contactInput.setText(RGCommentRouteModel.getInstance()
					.getmContactWayInputView());
			contactInput.clearFocus();
		}
		if (detourCheckBox != null) {
			detourCheckBox.setChecked(RGCommentRouteModel.getInstance()
					.getmCbRpDetour());
			detourCheckBox
					.setButtonDrawable(ThemeResources
							.getDrawable(R.drawable.common_checkbox_selector));
			// The label is the row's child at index 0, as in the click handler.
			TextView dTextView = (TextView) detourItem.getChildAt(0);
			dTextView
					.setTextColor(RGCommentRouteModel.getInstance()
							.getmCbRpDetour() ? ThemeResources
							.getColor(R.color.bnav_vomit_text_checked)
							: ThemeResources
									.getColor(R.color.bnav_vomit_text_unchecked));

		}
		if (congestionCheckBox != null) {
			congestionCheckBox.setChecked(RGCommentRouteModel.getInstance()
					.getmCbRpCongestion());
			congestionCheckBox
					.setButtonDrawable(ThemeResources
							.getDrawable(R.drawable.common_checkbox_selector));
			TextView cTextView = (TextView) congestionItem.getChildAt(0);
			cTextView
					.setTextColor(RGCommentRouteModel.getInstance()
							.getmCbRpCongestion() ? ThemeResources
							.getColor(R.color.bnav_vomit_text_checked)
							: ThemeResources
									.getColor(R.color.bnav_vomit_text_unchecked));
		}
		if (trafficLightsCheckBox != null) {
			trafficLightsCheckBox.setChecked(RGCommentRouteModel.getInstance()
					.getmCbRpTraffic());
			trafficLightsCheckBox
					.setButtonDrawable(ThemeResources
							.getDrawable(R.drawable.common_checkbox_selector));
			TextView tTextView = (TextView) trafficLightsItem.getChildAt(0);
			tTextView
					.setTextColor(RGCommentRouteModel.getInstance()
							.getmCbRpTraffic() ? ThemeResources
							.getColor(R.color.bnav_vomit_text_checked)
							: ThemeResources
									.getColor(R.color.bnav_vomit_text_unchecked));
		}
		if (highwayMoneyCheckBox != null) {
			highwayMoneyCheckBox.setChecked(RGCommentRouteModel.getInstance()
					.getmCbRpHighway());
			highwayMoneyCheckBox
					.setButtonDrawable(ThemeResources
							.getDrawable(R.drawable.common_checkbox_selector));
			TextView hTextView = (TextView) highwayMoneyItem.getChildAt(0);
			hTextView
					.setTextColor(RGCommentRouteModel.getInstance()
							.getmCbRpHighway() ? ThemeResources
							.getColor(R.color.bnav_vomit_text_checked)
							: ThemeResources
									.getColor(R.color.bnav_vomit_text_unchecked));
		}
		if (roadBadCheckBox != null) {
			roadBadCheckBox.setChecked(RGCommentRouteModel.getInstance()
					.getmCbRpRoadBad());
			roadBadCheckBox
					.setButtonDrawable(ThemeResources
							.getDrawable(R.drawable.common_checkbox_selector));
			TextView rTextView = (TextView) roadBadItem.getChildAt(0);
			rTextView
					.setTextColor(RGCommentRouteModel.getInstance()
							.getmCbRpRoadBad() ? ThemeResources
							.getColor(R.color.bnav_vomit_text_checked)
							: ThemeResources
									.getColor(R.color.bnav_vomit_text_unchecked));
		}
		if (roadComplexCheckBox != null) {
			roadComplexCheckBox.setChecked(RGCommentRouteModel.getInstance()
					.getmCbRpRoadComplex());
			roadComplexCheckBox
					.setButtonDrawable(ThemeResources
							.getDrawable(R.drawable.common_checkbox_selector));
			TextView rTextView = (TextView) roadComplexItem.getChildAt(0);
			rTextView
					.setTextColor(RGCommentRouteModel.getInstance()
							.getmCbRpRoadComplex() ? ThemeResources
							.getColor(R.color.bnav_vomit_text_checked)
							: ThemeResources
									.getColor(R.color.bnav_vomit_text_unchecked));
		}
		if (dataErrorCheckBox != null) {
			dataErrorCheckBox.setChecked(RGCommentRouteModel.getInstance()
					.getmCbRpDataError());
			dataErrorCheckBox
					.setButtonDrawable(ThemeResources
							.getDrawable(R.drawable.common_checkbox_selector));
			TextView dTextView = (TextView) dataErrorItem.getChildAt(0);
			dTextView
					.setTextColor(RGCommentRouteModel.getInstance()
							.getmCbRpDataError() ? ThemeResources
							.getColor(R.color.bnav_vomit_text_checked)
							: ThemeResources
									.getColor(R.color.bnav_vomit_text_unchecked));
		}
		if (voiceTimeBadCheckBox != null) {
			voiceTimeBadCheckBox.setChecked(RGCommentRouteModel.getInstance()
					.getmCbVgTimeBad());
			voiceTimeBadCheckBox
					.setButtonDrawable(ThemeResources
							.getDrawable(R.drawable.common_checkbox_selector));
			TextView vTextView = (TextView) voiceTimeBadItem.getChildAt(0);
			vTextView
					.setTextColor(RGCommentRouteModel.getInstance()
							.getmCbVgTimeBad() ? ThemeResources
							.getColor(R.color.bnav_vomit_text_checked)
							: ThemeResources
									.getColor(R.color.bnav_vomit_text_unchecked));
		}
		if (voiceContentHardlyCheckBox != null) {
			voiceContentHardlyCheckBox.setChecked(RGCommentRouteModel
					.getInstance().getmCbVgContentBad());
			voiceContentHardlyCheckBox
					.setButtonDrawable(ThemeResources
							.getDrawable(R.drawable.common_checkbox_selector));
			TextView cTextView = (TextView) voiceContentHardlyItem.getChildAt(0);
			cTextView
					.setTextColor(RGCommentRouteModel.getInstance()
							.getmCbVgContentBad() ? ThemeResources
							.getColor(R.color.bnav_vomit_text_checked)
							: ThemeResources
									.getColor(R.color.bnav_vomit_text_unchecked));
		}
		if (voiceContentErrorCheckBox != null) {
			voiceContentErrorCheckBox
					.setChecked(RGCommentRouteModel.getInstance()
							.getmCbVgContentError());
			voiceContentErrorCheckBox
					.setButtonDrawable(ThemeResources
							.getDrawable(R.drawable.common_checkbox_selector));
			TextView cTextView = (TextView) voiceContentErrorItem.getChildAt(0);
			cTextView
					.setTextColor(RGCommentRouteModel.getInstance()
							.getmCbVgContentError() ? ThemeResources
							.getColor(R.color.bnav_vomit_text_checked)
							: ThemeResources
									.getColor(R.color.bnav_vomit_text_unchecked));
		}
		if (voiceTooMuchCheckBox != null) {
			voiceTooMuchCheckBox.setChecked(RGCommentRouteModel.getInstance()
					.getmCbVgTooMuch());
			voiceTooMuchCheckBox
					.setButtonDrawable(ThemeResources
							.getDrawable(R.drawable.common_checkbox_selector));
			TextView tTextView = (TextView) voiceTooMuchItem.getChildAt(0);
			tTextView
					.setTextColor(RGCommentRouteModel.getInstance()
							.getmCbVgTooMuch() ? ThemeResources
							.getColor(R.color.bnav_vomit_text_checked)
							: ThemeResources
									.getColor(R.color.bnav_vomit_text_unchecked));
		}
		// Last complaint restored; the same pattern as the rows above.
		if (voiceSoundUglyCheckBox != null) {
			voiceSoundUglyCheckBox.setChecked(RGCommentRouteModel
					.getInstance().getmCbVgSoundUgly());
			voiceSoundUglyCheckBox
					.setButtonDrawable(ThemeResources
							.getDrawable(R.drawable.common_checkbox_selector));
			TextView sTextView = (TextView) voiceSoundUglyItem.getChildAt(0);
			sTextView
					.setTextColor(RGCommentRouteModel.getInstance()
							.getmCbVgSoundUgly() ? ThemeResources
							.getColor(R.color.bnav_vomit_text_checked)
							: ThemeResources
									.getColor(R.color.bnav_vomit_text_unchecked));
		}
	}

	/**
	 * Reports close action 2 to the listener, when there is one.
	 */
	private void sendCloseAction() {
		if (subViewListener != null) {
			subViewListener.onOtherAction(2, 0, 0, null);
		}
	}

	/**
	 * Clears the model and reports action 2, without calling the Dialog default. Whether the
	 * dialog closes is left to the listener that receives action 2.
	 */
	@Override
	public void onBackPressed() {
		RGCommentRouteModel.getInstance().clearCommentRouteContent();
		if (subViewListener != null) {
			subViewListener.onOtherAction(2, 0, 0, null);
		}
	}

	/**
	 * Attaches two watchers after restoreState. Both write each change back to the model, so
	 * validation on commit and a later restoreState see the latest text.
	 */
	private void addTextWatchers() {
		TextWatcher mContentTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The counter updates on every edit and the text is not truncated. For example,
				// 301 characters shows "301/300" in the over-maximum color, and the commit check
				// later rejects it.
				contentCountView.setText(s.length() + "/300");
				int startSelection = contentInput.getSelectionStart();
				int endSelection = contentInput.getSelectionEnd();
				boolean nOverMaxLength = false;
				if (s.length() > 300) {
					nOverMaxLength = true;
				}
				if (nOverMaxLength) {
					contentCountView
							.setTextColor(ThemeResources
									.getColor(R.color.bnav_feedback_text_overmax_color));
				} else {
					contentCountView.setTextColor(ThemeResources
							.getColor(R.color.bnav_rp_od_bg_text_color));
				}
				// Stores the full text, including text over the limit.
				RGCommentRouteModel.getInstance().setmCommentInputView(
						s.toString());
			}
		};

		TextWatcher mContactTextWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int startSelection = contactInput.getSelectionStart();
				int endSelection = contactInput.getSelectionEnd();
				boolean nOverMaxLength = false;
				// Over 70 characters only logs and shows a toast on each edit. The text is kept,
				// and the commit check enforces the limit.
				if (s.length() > 70) {
					nOverMaxLength = true;
				}
				LogUtil.e("RGCommentRouteModel", "result:  44444  "
						+ "nOverMaxLength " + nOverMaxLength);
				if (nOverMaxLength) {
					LogUtil.e("RGCommentRouteModel", "result:  5555  "
							+ "nOverMaxLength " + nOverMaxLength);
					TipTool.onCreateToastDialog(hostActivity,
							R.string.nsdk_string_rg_rpc_contact_max_length);// 联系方式不能超过xx个字符
				}
				// Walks the text from the end and deletes each character that matches the pattern.
				String editable = s.toString();
				boolean haveChinese = false;
		        int len=editable.length();
		        
		        // strip Chinese characters from the contact field
		        for(int i=len-1;i>=0;i--){
		        	// s can shrink while the loop runs. An index past its current end yields an
		        	// empty string, which the pattern never matches.
		        	String isChinese = i < s.length() ? s.subSequence(i, i+1).toString() : "";
		        	
		            // The pattern matches exactly one character in the range U+4E00 to U+9FA5, the
		            // CJK unified ideographs block.
		            if (isChinese.matches("[\u4e00-\u9fa5]")) {
		            	haveChinese = true;
		            	int index = i+1;
		            	try {
		            		s.delete(i,index);
		            		// Sets the text and keeps the cursor and selection. An exception from
		            		// the delete is printed and the loop moves on.
		            		contactInput.setTextKeepState(s);
							
		            	} catch (Exception e) {
		            		e.printStackTrace();
		            	}
		            }
		        }
		       // Only one toast is shown per pass, however many characters were removed.
		       if(haveChinese){
		        	LogUtil.e("RGCommentRouteModel", "result:  222222");
		        	TipTool.onCreateToastDialog(hostActivity,
		        			R.string.nsdk_string_rg_rpc_contact_error);
		        }
				// Stores the text after removal, so the model never keeps the stripped characters.
				RGCommentRouteModel.getInstance().setmContactWayInputView(
						s.toString());
			}
		};
		// Attached last, so restoreState's setText calls run without these watchers.
		contentInput.addTextChangedListener(mContentTextWatcher);
		contactInput.addTextChangedListener(mContactTextWatcher);
		
	}

	/**
	 * Gives uploadCallback to the shared model, which ties upload outcomes to this dialog's
	 * handler and runnables.
	 */
	private void registerUploadCallback() {
		RGCommentRouteModel.getInstance().setmUploadCommentRouteCallback(
				uploadCallback);
	}
}
