/*
 * Builds the dialog shown when leaving route guidance: a title and quit button that change with
 * whether the destination was reached, three feedback rows, and an optional countdown that quits
 * by itself. Every user action goes to the OnRGSubViewListener passed in, while RGNaviQuitModel
 * holds countdown state and RGCommentRouteModel holds arrival state and the route-comment upload.
 * The constructor works in a fixed order: it creates the handler, registers the upload callback,
 * looks up views and wires clicks, then applies the countdown, colors and locate-mode visibility.
 * Upload results are posted to the handler before the listener is told to quit.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.model.RGCommentRouteModel;
import com.baidu.navisdk.ui.routeguide.model.RGNaviQuitModel;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.util.BNStyleManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

public class RGMMNaviQuitDialog extends Dialog {
	private static final String TAG = RGMMNaviQuitDialog.class.getSimpleName();
	protected static Activity mActivity = null;
	private OnRGSubViewListener mSubViewListener = null;
	private LinearLayout mGivePraiseView = null;
	private LinearLayout mJustSoSoView = null;
	private LinearLayout mVomitSlotView = null;
	private TextView quite_title = null;
	private TextView bnav_rg_quit = null;
	private TextView bnav_rg_not_quit = null;
	private Handler handler = null;
	private LinearLayout top_content = null;
	//是否是真实GPS模式
	private Boolean isTrueGPSMode = true; 
	/**
	 * Posted through handler after a successful route-comment upload; it passes 0 as the second
	 * argument of action 8, where runnableUiFail passes 1, then ends guidance. With no listener
	 * neither runnable does anything.
	 */
	Runnable runnableUiOk = new Runnable() {  
        @Override  
        public void run() {  
            // 更新界面  
            if (mSubViewListener != null) {
            	mSubViewListener.onOtherAction(8, 0, 0, null);
            	mSubViewListener.onQuitNaviGuide();
            }
        }  
    };  
    
    Runnable runnableUiFail = new Runnable() {  
        @Override  
        public void run() {  
            // 更新界面  
        	if (mSubViewListener != null) {
            	mSubViewListener.onOtherAction(8, 1, 0, null);
            	mSubViewListener.onQuitNaviGuide();
            }
        }  
    };
	
	public RGMMNaviQuitDialog(Activity context, final OnRGSubViewListener rgSubViewListener) {
		super(context);
		
		mSubViewListener = rgSubViewListener;
		mActivity = context;
		// Builds a new theme from the JarUtils resources with the BNDialog style and sets it on
		// the dialog, so the styling comes from those resources and not only from the context
		// given to super.
		Resources.Theme theme = JarUtils.getResources().newTheme();
		theme.applyStyle(R.style.BNDialog, true);
		JarUtils.setDialogThemeField(this, theme);
		View view = JarUtils.inflate(context, R.layout.nsdk_layout_rg_mapmode_navi_quit, null);
        setContentView(view);
        // Only locate mode 2 gives false; any other value, such as 0 or 1, counts as true GPS
        // mode.
        isTrueGPSMode = BNavConfig.pRGLocateMode == 2 ? false : true;
        // Handler() binds to the Looper of the thread running this constructor; the upload
        // callback posts to it, so it must exist before the callback is registered on the next
        // step.
        handler = new Handler();
        
        // mUploadCommentRouteCallback is a field initializer, which runs before this constructor
        // body, so the registered callback is never null here.
        setupUploadCommentRouteCallback();
        
        // A failed lookup or cast is only logged; the calls after this block still run with
        // whatever fields were set.
        try {
        	mGivePraiseView = (LinearLayout)view.findViewById(R.id.bnav_rg_give_praise_after_navi);
        	mJustSoSoView = (LinearLayout)view.findViewById(R.id.bnav_rg_just_so_so_after_navi);
        	mVomitSlotView = (LinearLayout)view.findViewById(R.id.bnav_rg_vomit_slot_after_navi);
    		quite_title = (TextView)view.findViewById(R.id.quite_title);
        	bnav_rg_quit = (TextView)view.findViewById(R.id.bnav_rg_quit);
        	bnav_rg_not_quit = (TextView)view.findViewById(R.id.bnav_rg_not_quit);
        	top_content = (LinearLayout)view.findViewById(R.id.top_content);
        	
        	// Arrived: an outside touch can't close the dialog, the cancel button is hidden and
        	// the quit button gets the single-button background. Not arrived: both buttons show
        	// and an outside touch cancels.
        	if (RGCommentRouteModel.getInstance().getIs_arrived()) {
        		//已到达目的地
        		setCanceledOnTouchOutside(false);
        		quite_title.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_navi_quit_arrived));
        		bnav_rg_quit.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_navi_quit_word));
        		bnav_rg_not_quit.setVisibility(View.GONE);
        		bnav_rg_quit.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_common_dialog_chang));
        	} else {
        		//未到达目的地
        		setCanceledOnTouchOutside(true);
        		quite_title.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_navi_quit_not_arrived));
        		bnav_rg_quit.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_navi_quit_ok));
        		bnav_rg_not_quit.setVisibility(View.VISIBLE);
        		bnav_rg_quit.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_common_dialog_right));
        	}
        	
        	// Each feedback row logs its own statistics event, stops the countdown so it can't
        	// quit while feedback is handled, notifies the listener and dismisses. Praise and
        	// so-so both send action 7 first and differ only in the second argument of action 0, 0
        	// versus 1.
        	mGivePraiseView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410293", "410293");
					RGNaviQuitModel.getInstance().setCountDown(false);
					if (mSubViewListener != null) {
						mSubViewListener.onOtherAction(7, 0, 0, null);
						mSubViewListener.onOtherAction(0, 0, 0, null);
					}
					RGMMNaviQuitDialog.this.dismiss();
				}
			});
        	
        	mJustSoSoView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410294", "410294");
					RGNaviQuitModel.getInstance().setCountDown(false);
					if (mSubViewListener != null) {
						mSubViewListener.onOtherAction(7, 0, 0, null);
						mSubViewListener.onOtherAction(0, 1, 0, null);
					}
					RGMMNaviQuitDialog.this.dismiss();
				}
			});
        	
        	// Unlike the other two rows, this one sends only action 2 with argument 1.
        	mVomitSlotView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410295", "410295");
					RGNaviQuitModel.getInstance().setCountDown(false);
					if (mSubViewListener != null) {
						mSubViewListener.onOtherAction(2, 1, 0, null);
					}
					RGMMNaviQuitDialog.this.dismiss();
				}
			});
        	
        	// This button doesn't dismiss the dialog itself; ending guidance is left to
        	// onQuitNaviGuide.
        	bnav_rg_quit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RGNaviQuitModel.getInstance().setCountDown(false);
					if (mSubViewListener != null) {
						mSubViewListener.onQuitNaviGuide();
					} 
				}
			});
        	
        	bnav_rg_not_quit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RGMMNaviQuitDialog.this.dismiss();
					
				}
			});
        	
        } catch (Exception e) {
        	LogUtil.e(TAG, "failed to init navi quit dialog.");
        }
        
        // The countdown is set up only after bnav_rg_quit is found, since its listener rewrites
        // that button's text.
        startCountDown();
        initDayStyle();
        initLocateMode();
        bnav_rg_quit.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	/**
	 * Depends on fixed child positions in the layout: top_content child 0 is a TextView, child 1
	 * is a LinearLayout whose child 1 is a TextView, and each feedback row holds its text at child
	 * 1. Reordering the layout makes these casts throw ClassCastException.
	 */
	private void initDayStyle() {
    	((TextView)top_content.getChildAt(0)).setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_title_night));
    	((TextView)((LinearLayout)(top_content.getChildAt(1))).getChildAt(1)).setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_content_night));
    	((TextView)mGivePraiseView.getChildAt(1)).setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_content_night));
    	((TextView)mJustSoSoView.getChildAt(1)).setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_content_night));
    	((TextView)mVomitSlotView.getChildAt(1)).setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_content_night));
		bnav_rg_not_quit.setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_title_night));
		bnav_rg_quit.setTextColor(BNStyleManager.getColor(R.color.nsdk_string_rg_comment_dialog_title_night));
		top_content.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_drawable_common_dialog_top_night));
		bnav_rg_not_quit.setBackgroundDrawable(BNStyleManager.getDrawable(R.drawable.nsdk_common_dialog_left_night));
	}
	
	/**
	 * Both branches hide top_content children 1 and 2, so that feedback part is hidden in every
	 * mode; only the non-GPS branch also rewrites the title, with a literal text for the
	 * not-arrived case asking whether to end the simulated navigation.
	 */
	private void initLocateMode() {
		if (isTrueGPSMode) {
			//删除真实GPS模式的反馈界面
			top_content.getChildAt(1).setVisibility(View.GONE);
			top_content.getChildAt(2).setVisibility(View.GONE);
		} else {
			//隐藏反馈UI
			top_content.getChildAt(1).setVisibility(View.GONE);
			top_content.getChildAt(2).setVisibility(View.GONE);
			
			if (RGCommentRouteModel.getInstance().getIs_arrived()) {
        		quite_title.setText(JarUtils.getResources().getString(R.string.nsdk_string_rg_navi_quit_arrived));
        	} else {
        		quite_title.setText("是否结束本次模拟导航？");
        	}
		}
	}
	
	///弹窗倒计时逻辑
	private void startCountDown() {
		// When the model reports no countdown, nothing is registered and the quit button keeps the
		// text set in the constructor.
		if (RGNaviQuitModel.getInstance().isShowCountDown()) {
			RGNaviQuitModel.getInstance().setOnCountDownListener(new RGNaviQuitModel.OnCountDownListener() {
				@Override
				public void onCountDown(int sec) {
					// Example: a tick with sec 5 fills the count-down format string with "5".
					bnav_rg_quit.setText(String.format(BNStyleManager.getString(R.string.nsdk_string_rg_navi_quit_count_down_word), ""+sec));
					// At zero the listener unregisters itself before quitting, so a later tick
					// can't call onQuitNaviGuide again; with no sub-view listener it stays
					// registered and nothing quits.
					if (sec <= 0) {
						if (mSubViewListener != null) {
							RGNaviQuitModel.getInstance().setOnCountDownListener(null);
							mSubViewListener.onQuitNaviGuide();
						}
					}
				}
			});
		}
	}
	
	/**
	 * Both outcomes clear the stored comment content first, then post the matching runnable so the
	 * listener is called on the handler's thread rather than on the thread that reported the
	 * upload.
	 */
	private RGCommentRouteModel.UploadCommentRouteCallback mUploadCommentRouteCallback = new RGCommentRouteModel.UploadCommentRouteCallback() {
		
		@Override
		public void onUploadCommentRouteSuccess() {
			LogUtil.e("RGCommentRouteModel", "result:  " + "11111");
			//清除反馈数据
			RGCommentRouteModel.getInstance().clearCommentRouteContent();
			// The new thread only posts; the runnable itself runs on the handler's Looper.
			new Thread() {  
			    public void run() {  
			        handler.post(runnableUiOk);  
			    }  
			}.start();
		}
		
		@Override
		public void onUploadCommentRouteFail(Exception e) {
			//清除反馈数据
			RGCommentRouteModel.getInstance().clearCommentRouteContent();
			new Thread() {  
			    public void run() {  
			        handler.post(runnableUiFail);  
			    }  
			}.start();
		}
	};
	
	/**
	 * 设置UploadCommentRoute接口的回调
	 */
	private void setupUploadCommentRouteCallback() {
		// Replaces whatever callback the singleton held, so only the most recently built dialog
		// receives upload results.
		RGCommentRouteModel.getInstance().setmUploadCommentRouteCallback(mUploadCommentRouteCallback);
	}
	
	// 点击返回键时停止倒计时
	@Override
	public void onBackPressed() {
		// Stops the countdown before the default back handling, so a closed dialog can't still
		// quit guidance when the count reaches zero.
		RGNaviQuitModel.getInstance().setCountDown(false);
		super.onBackPressed();
	}

}
