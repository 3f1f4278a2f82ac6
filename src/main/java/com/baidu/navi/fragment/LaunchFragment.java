/*
 * Runs the app's startup as a chain of messages on one Handler: choose a storage volume, show the
 * disclaimer, start the navigation engine, set up modules and the map, check offline data
 * versions, then pick the first fragment to show. Each step posts the next message instead of
 * calling it, so a dialog can hold the chain until the user answers. Several failures end in a
 * dialog whose only button quits the app. selectedPath is set during storage selection and read by
 * engine init and the statistics. provinceIds and provinceCount are filled by the version check
 * and read by the data-update dialog's delete thread.
 */
package com.baidu.navi.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.anim.AnimationHelper;
import com.baidu.navi.launcher.NaviLauncher;
import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;
import com.baidu.navisdk.model.datastruct.EngineCommonConfig;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.BaseUtils;
import com.baidu.navisdk.util.common.EnvironmentUtilities;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.StorageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LaunchFragment extends ContentFragment {

	/**
	 * Static, so every instance shares it; it forwards each call to BNTTSPlayer and is installed
	 * as the navigator's TTS listener once the engine is up.
	 */
	private static IBNTTSPlayerListener ttsListener = new IBNTTSPlayerListener() {

		@Override
		public int getTTSState() {
			return BNTTSPlayer.getTTSState();
		}

		@Override
		public int playTTSText(String text, int bPreempt) {
			return BNTTSPlayer.playTTSText(text, bPreempt);
		}

		@Override
		public void phoneCalling() {
			BNTTSPlayer.setPhoneIn(true);
		}

		@Override
		public void phoneHangUp() {
			BNTTSPlayer.setPhoneIn(false);
		}
	};

	/**
	 * Steps of the launch chain, in order: CHECK_SDCARD, SHOW_DISCLAIMER, INIT_ENGINE, then
	 * AFTER_ENGINE_INIT or INIT_ENGINE_FAILED, and finally CHECK_TO_SHOW.
	 */
	private final static int MSG_CHECK_SDCARD = -1;
	private final static int MSG_SHOW_DISCLAIMER = -2;
	private final static int MSG_INIT_ENGINE = -3;
	private final static int MSG_AFTER_ENGINE_INIT = -4;
	private final static int MSG_CHECK_TO_SHOW = -5;
	private final static int MSG_INIT_ENGINE_FAILED = -6;

	private LoadingDialog loadingDialog;
	private ViewGroup rootView = null;
	private String selectedPath = null;

	/**
	 * Out-parameters for checkVer: up to 36 province ids, with the count in provinceCount[0]; a
	 * one-element array lets the callee write the count back.
	 */
	private int[] provinceIds = new int[36];
	private int[] provinceCount = new int[1];
	/**
	 * Kept in a field so the retry button can cancel the current dialog before building a new one.
	 */
	private AlertDialogBuilder noNetDialog = null;

	/**
	 * Engine callbacks only post messages, so the follow-up work runs on the handler's thread
	 * rather than in the callback.
	 */
	private BNaviEngineManager.NaviEngineInitListener engineInitListener = new BNaviEngineManager.NaviEngineInitListener() {

		@Override
		public void engineInitSuccess() {
			Message msg = handler.obtainMessage(MSG_AFTER_ENGINE_INIT);
			handler.sendMessage(msg);
		}

		@Override
		public void engineInitStart() {
		}

		@Override
		public void engineInitFail() {
			Message msg = handler.obtainMessage(MSG_INIT_ENGINE_FAILED);
			handler.sendMessage(msg);
		}
	};

	/**
	 * A Handler built without a Looper is bound to the looper of the thread that constructs the
	 * fragment, so every step below runs there in posting order.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHECK_SDCARD:
				chooseStoragePath();
				break;
			case MSG_SHOW_DISCLAIMER:
				showDisclaimer();
				break;
			case MSG_INIT_ENGINE:
				EngineCommonConfig engineCommonConfig = new EngineCommonConfig();
				
				// All four engine network modes are set to 0; mRootPath takes selectedPath, so
				// storage selection must have finished before this message.
				engineCommonConfig.mSearchNetMode = 0;
				engineCommonConfig.mGuidanceNetMode = 0;
				engineCommonConfig.mMapEngineNetMode = 0;
				engineCommonConfig.mOtherEngineNetMode = 0;
				engineCommonConfig.mTotalMem = BaseUtils.getTotalMemory();
				engineCommonConfig.mCpuMaxFreq = BaseUtils.getCpuMaxFreq();
								
				engineCommonConfig.mStrProductName = "baidu-navi-hd";
				String sdcardPath = SysOSAPI.GetModuleFileName();
				engineCommonConfig.mStrPath = sdcardPath + "/";
				engineCommonConfig.mRootPath = selectedPath;

				// Runs before engine init and calls equals on selectedPath, which relies on
				// storage selection having set it.
				recordMultiSdcardStatistics();

				BNaviEngineManager.getInstance().initEngine(engineCommonConfig, mActivity, engineInitListener);

				break;
			case MSG_AFTER_ENGINE_INIT:
				LogUtil.e("Common", "Time test:after engine init");
				// The activity may have finished while the engine was starting; in that case the
				// chain stops here and no later step is posted.
				if (mActivity == null || mActivity.isFinishing()) {
					break;
				}

				boolean enableAutoCheckNewData = PreferenceHelper.getInstance(mActivity.getBaseContext()).getBoolean("NAVI_AUTO_CHECK_NEW_DATA", true);

				// The auto-check flag defaults to true when the preference was never written.
				BNaviModuleManager.setup(enableAutoCheckNewData, R.raw.ding);
				BaiduNaviApplication.getInstance().setNaviInited(true);

				BNGeoLocateManager.getInstance().init(BNaviModuleManager.getContext());

				NaviLauncher.getInstance().init(mActivity);
				
				BNavigatorTTSPlayer.setTTSPlayerListener(ttsListener);

				// Map view and controls are set up before the map mask, which is then shown
				// through updateMapMask.
				mActivity.initMapView();
				mActivity.initMapControls();

				LogUtil.e("Common", "Time test:after map init");

				mActivity.initMapMask();
				mActivity.initMapMaskListeners();
				mActivity.updateMapMask(true, true);

				LogUtil.e("Common", "Time test:after map mask init");

				BNOfflineDataManager dataManager = BNOfflineDataManager.getInstance();
				// Fills provinceIds and provinceCount with the provinces whose data needs
				// updating.
				dataManager.checkVer(provinceIds, provinceCount);

				LogUtil.e("Common", "MSG_AFTER_ENGINE_INIT checkVer");

				// A count above zero asks the user about updating first; the dialog's delete
				// thread later posts CHECK_TO_SHOW itself.
				if (provinceCount[0] > 0) {
					showUpdateDataDialog();
				} else {
					Message m = Message.obtain(handler, MSG_CHECK_TO_SHOW, 0, 0, null);
					m.sendToTarget();
				}

				break;
			case MSG_CHECK_TO_SHOW:

				// The loading dialog exists only if the update path showed it; this hides it once
				// the deletions are done.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				boolean firstBoot = PreferenceHelper.getInstance(
						mActivity.getApplicationContext()).getBoolean(
						"SP_KEY_FIRST_BOOT", true);

				// The flag is cleared before fragment 263 is shown, so that fragment appears only
				// on the first launch.
				if (firstBoot) {
					PreferenceHelper
							.getInstance(mActivity.getApplicationContext())
							.putBoolean("SP_KEY_FIRST_BOOT", false);

					mNaviFragmentManager.showFragment(263, null);

				} else {
					// 离线地图下载界面没有网络下不显示
					boolean hasValidData = BNOfflineDataManager.getInstance().haveValidData();
					
					// With no valid data and no network, the user is stopped at a retry or quit
					// dialog. With network but no data, fragment 258 opens with
					// KEY_HAVE_VALID_DATA set to false.
					if (!hasValidData && !NetworkUtils.isNetworkAvailable(mContext)) {
						showNoNetDataDialog();
					} else {
						LogUtil.e("Common", "MSG_CHECK_TO_SHOW ShowHome");
						Bundle bundle = null;
						if (!hasValidData) {
							bundle = new Bundle();
							bundle.putBoolean("KEY_HAVE_VALID_DATA", false);
						}
						mNaviFragmentManager.showFragment(258, bundle);
					}
				}
				break;
			case MSG_INIT_ENGINE_FAILED:
				// The engine failed to start, so the only way forward is a dialog whose single
				// button exits the app.
				TextView tv = new TextView(mActivity);
				tv.setText(R.string.alert_engine_init_failed);
				// Opaque ARGB colour, alpha 0xff.
				tv.setTextColor(0xff3f484b);
				tv.setTextSize(18);

				new NaviDialog(mActivity)
				.setTitleText(R.string.alert_notification)
				.setContent(tv)
				.setFirstBtnText(R.string.alert_confirm)
				.setOnFirstBtnClickListener(
						new NaviDialog.OnDialogButtonClickListener() {

							@Override
							public void onClick() {
								mActivity.exitApp();
							}
						}).show();

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onUpdateOrientation(int orientation) {
	}

	@Override
	protected void onUpdateStyle(boolean isDayStyle) {
	}

	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		rootView = (ViewGroup) inflater.inflate(R.layout.frag_lunch, null);
		// Forces portrait while the launch screen is up.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		LogUtil.e("Common", "Time test:Start in Lunch ");
		return rootView;
	}

	@Override
	protected void onInitView() {
		// Posted rather than called, so storage selection runs after the current view setup
		// returns.
		handler.sendEmptyMessage(MSG_CHECK_SDCARD);
	}

	@Override
	public void onDestroyView() {
		// Needs rootView from onCreateContentView; the splash SurfaceView is detached before the
		// parent tears down the view.
		SurfaceView sv = (SurfaceView) rootView.findViewById(R.id.sv_splash);
		rootView.removeView(sv);
		super.onDestroyView();
	}

	@Override
	protected Map<View, Animation> animationIn(long lastDuration, int lastFragmentId, boolean backFrom) {
		return null;
	}

	@Override
	protected Map<View, Animation> animationOut(int currentFragmentId, boolean backTo) {
		// Only when moving forward: target 258 gets a 400 ms animation, any other target a 300 ms
		// one, and the splash cover is hidden when it ends.
		if (!backTo) {
			Animation out;
			if (currentFragmentId == 258)
				out = AnimationHelper.createTimedAnimation(mContext, 2, -1, 400);
			else
				out = AnimationHelper.createTimedAnimation(mContext, 24, -1, 300);

			if (out != null) {
				out.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mActivity.getSplashCoverView().setVisibility(ViewGroup.GONE);
					}
				});
				Map<View, Animation> animMap = new HashMap<View, Animation>();
				animMap.put(mActivity.getSplashCoverView(), out);
				return animMap;
			}

		}

		return null;
	}

	@Override
	public boolean onBackPressed() {
		
		// Always returns true, so back presses are never passed on while launching; the activity
		// decides what happens.
		mActivity.onLaunchBackPressed();
		
		return true;
	}

	/**
	 * 选择sd卡卷
	 */
	private void chooseStoragePath() {
		// Fills the static paths, labels and sizes arrays; entry i in each describes the same
		// volume.
		StorageOptions.determineStorageOptions(mActivity.getApplicationContext());

		final String[] paths = StorageOptions.paths;
		final String[] labels = StorageOptions.labels;
		final String[] sizes = StorageOptions.sizes;

		// With no volume there is nothing to store data in, so a quit-only dialog is shown that
		// the back key cannot dismiss.
		if (paths.length == 0) {
			new AlertDialogBuilder(mActivity)
			.setTitleText(R.string.alert_notification)
			.setMessageRes(R.string.alert_no_sdcard)
			.setFirstBtnText(R.string.quit)
			.setOnFirstBtnClick(new NaviDialog.OnDialogButtonClickListener() {

				@Override
				public void onClick() {
					mActivity.exitApp();
				}
			}).setBackCancelable(false).show();

			return;
		} 
		// A single volume is used without asking. If its write test fails, the launch cannot
		// continue, and the only way out of the dialog is quitting.
		if (paths.length < 2) {
			selectedPath = paths[0];

			boolean validPath = EnvironmentUtilities.writeTestFileToSdcard(selectedPath);
			if (validPath) {
				Message msg = handler.obtainMessage(MSG_SHOW_DISCLAIMER);
				handler.sendMessage(msg);
			} else {
				new AlertDialogBuilder(mActivity)
				.setTitleText(R.string.alert_notification)
				.setMessageRes(R.string.alert_sdcard_cannot_use)
				.setFirstBtnText(R.string.quit)
				.setOnFirstBtnClick(new NaviDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick() {
						mActivity.exitApp();
					}
				}).setBackCancelable(false).show();
			}
			return;
		}

		// The string "null" marks that no volume was saved. A saved path that passes the write
		// test skips the list; one that fails falls through to the list.
		String choosePath = PreferenceHelper.getInstance(mActivity.getApplicationContext()).getString(
				"SP_COMMON_CHOOSED_SDCARD_PATH", "null");
		if (choosePath.equals("null")) {

		} else {
			selectedPath = choosePath;
			// 验证上次保存的路径是否可用
			boolean validPath = EnvironmentUtilities.writeTestFileToSdcard(selectedPath);

			if (validPath) {
				Message msg = handler.obtainMessage(MSG_SHOW_DISCLAIMER);
				handler.sendMessage(msg);
				return;
			}
		}

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < paths.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();

			// Row text is the path, a volume label string and the size, e.g. path + label +
			// sizes[i].
			map.put("path", paths[i] + mActivity.getString(R.string.sdcard_storage_volume) + sizes[i]);
			map.put("label", labels[i]);
			map.put("check", false);

			data.add(map);
		}

		View view = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.sdcard_selection_layout, null);
		final ListView listview = (ListView) view.findViewById(R.id.listView1);
		// Single choice, but the radio buttons are drawn from each row's "check" value, which the
		// item click listener keeps in step.
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listview.setAdapter(new SimpleAdapter(mActivity.getApplicationContext(), data, R.layout.sdcard_selection_item, new String[] { "label", "cur", "path", "check" },
				new int[] { R.id.TextView01, R.id.TextView02, R.id.TextView03, R.id.radioButton1 }));

		final NaviDialog chooseSDcardDialog = new NaviDialog(mActivity).setContent(view).enableBackKey(false).setTitleText(R.string.alert_title_choose_sdcard).setFirstBtnText(R.string.alert_confirm)
				.setOnFirstBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick() {
						// The confirm button stays disabled until the first row click, so a row
						// has been picked by the time this runs.
						int pos = listview.getCheckedItemPosition();
						selectedPath = paths[pos];

						// A path that fails the write test shows a toast and reruns
						// chooseStoragePath, which builds and shows the selection again.
						if (selectedPath != null && EnvironmentUtilities.writeTestFileToSdcard(selectedPath)) {
							// Saved only after the write test passes, so the next launch can skip
							// the list.
							PreferenceHelper.getInstance(mActivity.getApplicationContext()).putString("SP_COMMON_CHOOSED_SDCARD_PATH", selectedPath);

							Message msg = handler.obtainMessage(MSG_SHOW_DISCLAIMER);
							handler.sendMessage(msg);
						} else {
							Toast.makeText(mContext, R.string.alert_sdcard_cannot_use, Toast.LENGTH_LONG).show();
							chooseStoragePath();
						}
					}
				});

		chooseSDcardDialog.show();

		// Disabled right after show; the first item click enables it.
		chooseSDcardDialog.setFirstBtnEnabled(false);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				chooseSDcardDialog.setFirstBtnEnabled(true);

				// Marks only the clicked row as checked, then notifyDataSetChanged redraws every
				// radio button from the map values.
				for (int i = 0; i < data.size(); i++) {
					HashMap<String, Object> mapTmp = data.get(i);
					if (i == position) {
						mapTmp.put("check", true);
					} else {
						mapTmp.put("check", false);
					}
				}

				SimpleAdapter adapter = (SimpleAdapter) listview.getAdapter();
				adapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * Shown while NAVI_SHOW_DISCLAIMER is true, which is its default. Reject exits the app. Accept
	 * always posts MSG_INIT_ENGINE, and the checkbox only decides whether the dialog comes back
	 * next launch. If the activity is finishing, nothing is posted and the chain stops.
	 */
	public void showDisclaimer() {
		boolean disclaimer = PreferenceHelper.getInstance(mActivity.getApplicationContext()).getBoolean("NAVI_SHOW_DISCLAIMER", true);

		if (disclaimer) {

			View root = View.inflate(mContext, R.layout.nav_disclaimer, null);
			final CheckBox cb = (CheckBox) root.findViewById(R.id.nav_disclaimer_checkbox);
			if (!mActivity.isFinishing()) {
				new NaviDialog(mActivity)
				.setContent(root)
				.setTitleText(R.string.alert_disclaimer)
				.enableBackKey(false)
				.setSecondBtnTextColorHighLight()
				.setSecondBtnText(R.string.alert_disclaimer_accept)
				.setOnFirstBtnClickListener(
						new NaviDialog.OnDialogButtonClickListener() {
							@Override
							public void onClick() {
								mActivity.exitApp();
							}
						})
						.setFirstBtnText(R.string.alert_disclaimer_reject)
						.setOnSecondBtnClickListener(
								new NaviDialog.OnDialogButtonClickListener() {
									@Override
									public void onClick() {
										// A ticked box turns the disclaimer off for later launches
										// and logs one event; an unticked box keeps it on and logs
										// the other.
										if (cb.isChecked()) {
											PreferenceHelper.getInstance(mContext).putBoolean(
													"NAVI_SHOW_DISCLAIMER", false);
											StatHelper.logEvent(mContext, "10178", "10178");
										} else {
											PreferenceHelper.getInstance(mContext).putBoolean(
													"NAVI_SHOW_DISCLAIMER", true);
											StatHelper.logEvent(mContext, "10177", "10177");
										}

										Message msg = handler.obtainMessage(MSG_INIT_ENGINE);
										handler.sendMessage(msg);
									}
								}).show();
			}
		} else {
			Message msg = handler.obtainMessage(MSG_INIT_ENGINE);
			handler.sendMessage(msg);
		}

	}

	/**
	 * Confirm shows a loading dialog, deletes the outdated province data on a new thread, then
	 * posts CHECK_TO_SHOW, which hides the loading dialog. Quit exits the app. Any exception while
	 * building or showing the dialog is swallowed, and then nothing is posted.
	 */
	private void showUpdateDataDialog() {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}

		try {
			new AlertDialogBuilder(mActivity)
			.setTitleText(R.string.alert_title_update_data)
			.setMessageText(getString(R.string.alert_province_data_updated))
			.setBackCancelable(false)
			.setFirstBtnText(R.string.alert_confirm)
			.enableSecondBtn()
			.setOnFirstBtnClick(new NaviDialog.OnDialogButtonClickListener() {

				@Override
				public void onClick() {
					// Created once and reused if the dialog opens again.
					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(mActivity).setTipText(mContext.getString(R.string.wait_for_del_old_data));
					}

					if (loadingDialog != null && !loadingDialog.isShowing()) {
						loadingDialog.show();
					}

					// Deletion runs off the handler thread and reads the arrays filled by
					// checkVer; sendToTarget returns the result to the handler's thread.
					new Thread() {
						public void run() {
							// 删除需要更新的省份数据
							for (int i = 0; i < provinceCount[0]; i++) {
								BNOfflineDataManager.getInstance().removeProvinceData(provinceIds[i]);
							}

							Message m = Message.obtain(handler, MSG_CHECK_TO_SHOW, 0, 0, null);
							m.sendToTarget();
						}
					}.start();

				}
			}).setSecondBtnText(R.string.alert_quit).setOnSecondBtnClick(new NaviDialog.OnDialogButtonClickListener() {

				@Override
				public void onClick() {
					mActivity.exitApp();
				}
			}).show();
		} catch (Exception e) {

		}
	}

	/**
	 * Retry with network open fragment 258 with no bundle. Without network it dismisses this
	 * dialog and builds a new one, so each failed retry replaces the last dialog.
	 */
	private void showNoNetDataDialog() {
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}

		noNetDialog = new AlertDialogBuilder(mActivity)
		.setTitleText(R.string.alert_notification)
		.setMessageText(mActivity.getString(R.string.alert_no_net_data_info))
		.setBackCancelable(false)
		.setFirstBtnText(R.string.quit)
		.enableSecondBtn()
		.setOnFirstBtnClick(new NaviDialog.OnDialogButtonClickListener() {

			@Override
			public void onClick() {
				mActivity.exitApp();
			}
		}).setSecondBtnText(R.string.alert_retry)
		.setOnSecondBtnClick(new NaviDialog.OnDialogButtonClickListener() {
			
			@Override
			public void onClick() {
				if (NetworkUtils.isNetworkAvailable(mContext)) {
					dismissNoNetDialog();
					mNaviFragmentManager.showFragment(258, null);
				} else {
					dismissNoNetDialog();
					showNoNetDataDialog();
				}
			}
		});

		showNoNetDialog();

	}

	private void showNoNetDialog() {
		// Guarded so a dialog already showing is not shown twice.
		if (noNetDialog != null && !noNetDialog.isShowing()) {
			noNetDialog.show();
		}
	}

	private void dismissNoNetDialog() {
		// Cancels only a dialog that is showing, so calling it twice does nothing.
		if (noNetDialog != null && noNetDialog.isShowing()) {
			noNetDialog.cancel();
		}
	}

	/**
	 * 上传多卷相关统计信息,每天上传一次
	 */
	private void recordMultiSdcardStatistics() {
		// The stored value is a day number, and 0 means nothing has been sent yet.
		long lastSubmit = PreferenceHelper.getInstance(mActivity.getApplicationContext()).getLong("KEY_STATISTICS_MULTI_SDCARD", 0);
		// Whole days since the epoch, e.g. 172800000 ms / 86400000 = day 2.
		long nowDate = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
		// Logs at most once per day number, and only with two or more volumes; otherwise the
		// stored day is left as it is, so the check runs again on the next launch.
		if (nowDate - lastSubmit >= 1) {
			if (StorageOptions.paths != null && StorageOptions.paths.length >= 2) {
				StatHelper.logEvent(mContext, "10192", "10192");
				// One event if the chosen volume is the first listed path, another for any other
				// path.
				if (selectedPath.equals(StorageOptions.paths[0]))
					StatHelper.logEvent(mContext, "10193", "10193");
				else
					StatHelper.logEvent(mContext, "10194", "10194");

				PreferenceHelper.getInstance(mActivity.getApplicationContext()).putLong("KEY_STATISTICS_MULTI_SDCARD", nowDate);
			}
		}
	}

}
