/*
 * Builds and drives the playback screen for recorded video. createView inflates the layout, wires
 * the controls and attaches the surface and seek bar to the PlaybackController singleton;
 * onIndexChanged then picks a playlist entry and starts it. Click handlers and controller
 * callbacks share currentIndex, isPlaying, playCompleted and completedIndex to keep icons, enabled
 * states and the restart-or-resume choice in step. Worker threads that copy or remove the current
 * video report through numbered messages to a main-looper Handler, which shows toasts, dismisses
 * the loading dialog or navigates back.
 */
package com.baidu.navi.playback.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.adapter.PlayMoreAdapter;
import com.baidu.navi.drvrecord.PlaybackController;
import com.baidu.navi.drvrecord.PlaybackListener;
import com.baidu.navi.playback.model.PlaybackInfo;
import com.baidu.navi.playback.model.VideoFile;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.ListViewDialog;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navi.playback.util.FileUtils;
import com.baidu.navi.util.ResourceUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * createView must run before onIndexChanged, because onIndexChanged uses the buttons without null
 * checks.
 */
public class CarDrvPlayPanel {
	private Activity activity = null;
	private LinearLayout topLayout = null; // top layout
	private RelativeLayout playPanel = null; // play panel
	private ImageView backButton = null; // return
	private ImageView moreButton = null; // more
	private ImageView prevButton = null; // play prev
	private ImageView playButton = null; // play and pause
	private ImageView nextButton = null; // play next
	private SurfaceView surfaceView = null;
	private SeekBar seekBar = null;
	/**
	 * Set true or false only after a controller call reports success, and also cleared by
	 * onIndexChanged and the onVideoProgress callback.
	 */
	private boolean isPlaying = false; // play status: play, stop
	private ViewGroup rootView = null;
	private TextView timeTextView = null;
	private TextView timeLengthTextView = null;
	private TextView speedTextView = null;
	private TextView remainTimeTextView = null;
	private View lineLeft = null;
	private View lineRight = null;
	/**
	 * Position in the controller's playlist; the prev and next handlers step it and pass the new
	 * value to playAt.
	 */
	private int currentIndex = 0;
	private Handler uiHandler = null;
	private LoadingDialog loadingDialog = null;
	/**
	 * Together with completedIndex, records that onVideoProgress fired for the current entry; the
	 * play button then restarts the entry with playAt instead of resuming it.
	 */
	private boolean playCompleted = false;
	// index for which playCompleted was set, -1 if none
	private int completedIndex = -1;
	/**
	 * Filled in asynchronously by findCameraDirectory; it stays null when no DCIM entry is found,
	 * and FileCopyThread then falls back to a fixed path.
	 */
	private String cameraDir;

	/**
	 * The directory scan runs on its own thread, so cameraDir may still be null when the first
	 * copy starts. The handler uses the activity's main looper so that worker threads can update
	 * views through it.
	 */
	public CarDrvPlayPanel(Activity activity) {
		this.activity = activity;
		uiHandler = createHandler(activity);
		findCameraDirectory();
	}

	public View createView() {
		rootView = (ViewGroup) activity.getLayoutInflater().inflate(
				R.layout.car_drv_play_view, null);
		topLayout = (LinearLayout) rootView.findViewById(R.id.top_layout);
		playPanel = (RelativeLayout) rootView.findViewById(R.id.play_panel);
		seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
		prevButton = (ImageView) rootView.findViewById(R.id.prev_imageview);
		playButton = (ImageView) rootView.findViewById(R.id.play_imageview);
		nextButton = (ImageView) rootView.findViewById(R.id.next_imageview);
		backButton = (ImageView) rootView.findViewById(R.id.back_imageview);
		moreButton = (ImageView) rootView.findViewById(R.id.list_more_imageview);
		surfaceView = (SurfaceView) rootView.findViewById(R.id.surfaceview);
		timeTextView = (TextView) rootView.findViewById(R.id.time_textview);
		timeLengthTextView = (TextView) rootView.findViewById(R.id.time_legth_textview);
		speedTextView = (TextView) rootView.findViewById(R.id.speed_textview);
		remainTimeTextView = (TextView) rootView.findViewById(R.id.remain_time_textview);
		lineLeft = rootView.findViewById(R.id.line_left);
		lineRight = rootView.findViewById(R.id.line_right);
		// add listener
		bindListeners();
		// Registers the surface and seek bar with the shared controller after bindListeners has
		// set its playback listener.
		PlaybackController.getInstance().attach(surfaceView, seekBar,
				activity.getApplicationContext());
		// Starts the five-second hide countdown for the controls, which are visible on creation.
		scheduleAutoHide();
		return rootView;
	}

	/**
	 * Clears the completion marker, sets prev and next from the new position, then starts the
	 * entry. With three entries, index 0 disables only prev, index 2 disables only next and index
	 * 1 enables both; a playlist of one or zero disables both. isPlaying is cleared after playAt,
	 * so the next play tap goes through the resume path.
	 */
	public void onIndexChanged(int index) {
		currentIndex = index;
		playCompleted = false;
		completedIndex = -1;
		// set the next,prev enable attribute
		if (PlaybackController.getInstance().getPlaylistSize() <= 1) {
			prevButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_prev_disable"));
			nextButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_next_disable"));
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
		} else if (currentIndex == 0) {
			prevButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_prev_disable"));
			nextButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_next"));
			prevButton.setEnabled(false);
			nextButton.setEnabled(true);
		} else if (currentIndex == PlaybackController.getInstance().getPlaylistSize() - 1) {
			prevButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_prev"));
			nextButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_next_disable"));
			prevButton.setEnabled(true);
			nextButton.setEnabled(false);
		} else {
			prevButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_prev"));
			nextButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_next"));
			prevButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
		PlaybackController.getInstance().playAt(currentIndex);
		isPlaying = false;
	}

	/**
	 * Restarts the current entry without touching button state or flags.
	 */
	public void replayCurrent() {
		PlaybackController.getInstance().playAt(currentIndex);
	}

	/**
	 * Public route into the stop path that the prev, next and removal handlers also use.
	 */
	public void pausePlayback() {
		this.onPlayPaused();
	}

	/**
	 * Calls the controller's resume. The icon, isPlaying and playCompleted change only when resume
	 * returns true, so a failed resume leaves the UI as it was.
	 */
	private void showPauseIcon() {
		if (PlaybackController.getInstance().resume()) {
			playButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_pause"));
			isPlaying = true;
			playCompleted = false;
		}
	}

	/**
	 * Calls the controller's pause and, on success, shows the start icon and clears isPlaying.
	 * Used for a tap while playing and before a copy.
	 */
	private void onPlayStopped() {
		if (PlaybackController.getInstance().pause()) {
			playButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_start"));
			isPlaying = false;
		}
	}

	/**
	 * Calls the controller's stop, not pause. On success it shows the start icon and clears
	 * isPlaying.
	 */
	private void onPlayPaused() {
		if (PlaybackController.getInstance().stop()) {
			playButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_start"));
			isPlaying = false;
		}
	}

	/**
	 * Returns without effect before createView has found the views. Icons follow isPlaying and
	 * each button's enabled flag, so they match whatever onIndexChanged or the click handlers last
	 * set.
	 */
	public void refreshResources() {
		if (lineLeft == null || lineRight == null || playButton == null || nextButton == null || prevButton == null
				|| backButton == null || moreButton == null) {
			return;
		}
		playButton.setBackgroundResource(ResourceUtils.getResourceId(activity,
				"bnav_common_bg_prj_card_middle_selector"));
		nextButton.setBackgroundResource(ResourceUtils.getResourceId(activity,
				"bnav_common_bg_prj_card_right_selector"));
		prevButton.setBackgroundResource(ResourceUtils.getResourceId(activity,
				"bnav_common_bg_prj_card_left_selector"));
		backButton.setBackgroundResource(ResourceUtils.getResourceId(activity,
				"bnav_common_bg_prj_card_selector"));
		moreButton.setBackgroundResource(ResourceUtils.getResourceId(activity,
				"bnav_common_bg_prj_card_selector"));
		if (this.isPlaying) {
			playButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_pause"));
		} else {
			playButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_start"));
		}
		if (nextButton.isEnabled()) {
			nextButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_next"));
		} else {
			nextButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_next_disable"));
		}
		if (prevButton.isEnabled()) {
			prevButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_prev"));
		} else {
			prevButton.setImageResource(ResourceUtils.getResourceId(activity,
					"bnav_car_drv_prev_disable"));
		}
		backButton.setImageResource(ResourceUtils.getResourceId(activity,
				"bnav_car_drv_back"));
		moreButton.setImageResource(ResourceUtils.getResourceId(activity,
				"bnav_car_drv_more"));
		lineLeft.setBackgroundResource(ResourceUtils.getResourceId(activity,
				"bnav_common_line_vertical"));
		lineRight.setBackgroundResource(ResourceUtils.getResourceId(activity,
				"bnav_common_line_vertical"));
	}

	/**
	 * Reschedules only while the top bar is visible. Removing the pending task first means
	 * repeated touches push the deadline back instead of queuing several hides.
	 */
	private void scheduleAutoHide() {
		if (topLayout == null || playPanel == null || moreButton == null || backButton == null) {
			return;
		}
		if (topLayout.getVisibility() == View.VISIBLE) {
			uiHandler.removeCallbacks(hideControlsTask);
			uiHandler.postDelayed(hideControlsTask, 5000);
		}
	}

	private void showControls() {
		if (topLayout == null || playPanel == null || moreButton == null || backButton == null) {
			return;
		}
		topLayout.setVisibility(View.VISIBLE);
		playPanel.setVisibility(View.VISIBLE);
		moreButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
	}

	private void bindListeners() {
		// Any touch on the root reveals the controls and restarts the countdown; returning false
		// leaves the event unconsumed.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showControls();
				scheduleAutoHide();
				return false;
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the shared controller, then goes back through the activity's fragment
				// manager; the cast requires the host to be a NaviActivity.
				PlaybackController.getInstance().reset();
				((NaviActivity) activity).getNaviFragmentManager().back((Bundle) null);
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scheduleAutoHide();
				// A tap that comes too soon after the previous one is ignored, but the countdown
				// above has already been restarted.
				if (ForbidDaulClickUtils.isFastDoubleClick()) {
					return;
				}
				if (activity == null) {
					return;
				}
				// Three cases: while playing, pause; when stopped after onVideoProgress fired for
				// this same index, restart the entry with playAt; otherwise resume through
				// showPauseIcon.
				if (isPlaying == false) {
					if (completedIndex == currentIndex && playCompleted == true) {
						PlaybackController.getInstance().playAt(currentIndex);
					} else {
						showPauseIcon();
					}
				} else {
					onPlayStopped();
				}
			}
		});

		prevButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scheduleAutoHide();
				// Playback is stopped before the double-click and activity checks, so even an
				// ignored tap stops the video.
				onPlayPaused();
				if (ForbidDaulClickUtils.isFastDoubleClick()) {
					return;
				}
				if (activity == null) {
					return;
				}
				// Stepping back always leaves a later entry, so next is re-enabled whenever the
				// playlist has more than one.
				if (PlaybackController.getInstance().getPlaylistSize() > 1) {
					nextButton.setEnabled(true);
					nextButton.setImageResource(ResourceUtils.getResourceId(activity,
							"bnav_car_drv_next"));
				}
				// Steps back only from an index above zero. With five entries and index 3,
				// playback moves to index 2, and prev stays enabled until index 0 is reached.
				if (currentIndex > 0
						&& currentIndex < PlaybackController.getInstance()
								.getPlaylistSize()) {
					currentIndex--;
					PlaybackController.getInstance().playAt(currentIndex);
				}
				if (currentIndex == 0) {
					prevButton.setEnabled(false);
					prevButton.setImageResource(ResourceUtils.getResourceId(activity,
							"bnav_car_drv_prev_disable"));
				}
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scheduleAutoHide();
				onPlayPaused();
				if (ForbidDaulClickUtils.isFastDoubleClick()) {
					return;
				}
				if (activity == null) {
					return;
				}
				// Stepping forward always leaves an earlier entry, so prev is re-enabled whenever
				// the playlist has more than one.
				if (PlaybackController.getInstance().getPlaylistSize() > 1) {
					prevButton.setEnabled(true);
					prevButton.setImageResource(ResourceUtils.getResourceId(activity,
							"bnav_car_drv_prev"));
				}

				// With five entries, index 3 becomes 4 and that entry plays; because 4 is the last
				// index, next is then greyed out and disabled.
				if (currentIndex < PlaybackController.getInstance().getPlaylistSize()) {
					currentIndex++;
					PlaybackController.getInstance().playAt(currentIndex);
				}
				if (currentIndex == PlaybackController.getInstance().getPlaylistSize() - 1) {
					nextButton.setEnabled(false);
					nextButton.setImageResource(ResourceUtils.getResourceId(activity,
							"bnav_car_drv_next_disable"));
				}
			}
		});

		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayMoreAdapter adapter = null;
				scheduleAutoHide();
				// Rows are handled by position below: 0 runs the copy, 1 opens the removal
				// confirmation.
				adapter = new PlayMoreAdapter(activity.getApplicationContext());
				// dailog
				final ListViewDialog moreDialog = new ListViewDialog(activity)
						.setListAdapter(adapter);
				moreDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (position) {
						case 0:
							// Playback is paused first; the copy then runs on FileCopyThread,
							// whose result message (codes 1 to 4) dismisses the loading dialog.
							onPlayStopped();
							// Created once and reused by both actions. Its tip text is set again
							// before each show, for the action at hand.
							if (loadingDialog == null) {
								loadingDialog = new LoadingDialog(activity);
								loadingDialog.setTipText(activity.getResources()
										.getString(R.string.car_drv_copy_file));
							}
							// The isShowing check keeps a second selection from starting another
							// copy while one is still running.
							if (loadingDialog != null) {
								if (!loadingDialog.isShowing()) {
									loadingDialog.setTipText(activity.getResources()
											.getString(R.string.car_drv_copy_file));
									loadingDialog.show();
									new FileCopyThread(uiHandler).start();
								}
							}
							break;
						case 1:
							TextView content = new TextView(activity);
							content.setText(R.string.car_drv_play_remove_video);
							content.setTextColor(0xFF3F484B);
							content.setTextSize(18);
							// Removal proceeds only from the confirm button; the second button
							// just closes the dialog.
							new NaviDialog(activity)
									.setTitleText(R.string.alert_notification)
									.setContent(content)
									.setFirstBtnText(R.string.alert_confirm)
									.setOnFirstBtnClickListener(
											new NaviDialog.OnDialogButtonClickListener() {
												@Override
												public void onClick() {
													onPlayPaused();
													if (loadingDialog == null) {
														loadingDialog = new LoadingDialog(
																activity);
														loadingDialog.setTipText(activity
																.getResources()
																.getString(
																		R.string.car_drv_delete_file));
													}
													if (loadingDialog != null) {
														if (!loadingDialog.isShowing()) {
															loadingDialog.setTipText(activity
																	.getResources()
																	.getString(
																			R.string.car_drv_delete_file));
															loadingDialog.show();
															// Calls the controller's replayCurrent and reset off
															// the main thread, then posts message 5 so the
															// handler navigates back and dismisses the dialog.
															new Thread() {
																public void run() {
																	PlaybackController
																			.getInstance()
																			.replayCurrent();
																	PlaybackController
																			.getInstance()
																			.reset();
																	Message msg1 = Message
																			.obtain(uiHandler,
																					5,
																					0,
																					0,
																					null);
																	msg1.sendToTarget();
																}
															}.start();
														}
													}
												}
											})
									.setSecondBtnText(R.string.alert_cancel)
									.show();
							break;
						default:
							break;
						}
						// The menu closes after any row, including positions with no action.
						moreDialog.dismiss();
					}
				});
				moreDialog.show();
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar sbar) {
				scheduleAutoHide();
				
				// The seek is sent only when the drag ends, so intermediate progress changes are
				// not forwarded to the controller.
				PlaybackController.getInstance()
						.seekTo(sbar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar sbar) {
			}

			@Override
			public void onProgressChanged(SeekBar sbar, int progress, boolean fromUser) {
			}
		});

		// Routes controller callbacks into this panel's labels and flags.
		PlaybackController.getInstance().setPlaybackListener(
				new PlaybackListener() {

					@Override
					public void onSubtitleProgress(PlaybackInfo info,
							long positionTime, long currPosition,
							long totalDuration) {
						// Updates are skipped until these views exist. positionTime is shown as a
						// calendar date and time in the default locale, currPosition as a
						// formatted duration, and totalDuration with a leading minus in the
						// remaining-time label.
						if (speedTextView == null || timeTextView == null || timeLengthTextView == null) {
							return;
						}
						// A null info shows 0 km/h.
						if (info != null) {
							speedTextView.setText(info.speed + "km/h");
						} else {
							speedTextView.setText("0" + "km/h");
						}
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy/MM/dd HH:mm", Locale.getDefault());
						String orgin = df.format(new Date(positionTime));
						timeTextView.setText(orgin);
						String time = FileUtils.formatDuration(currPosition);
						timeLengthTextView.setText(time);
						String remainTime = FileUtils
								.formatDuration(totalDuration);
						remainTimeTextView.setText("-" + remainTime);
					}

					@Override
					public void onVideoProgress(VideoFile file,
							long positionTime, long currPosition,
							long totalDuration) {
						// Stops playback and marks the current index as completed, so the next
						// play tap restarts the entry with playAt instead of resuming it.
						isPlaying = false;
						onPlayPaused();
						completedIndex = currentIndex;
						playCompleted = true;
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy/MM/dd HH:mm", Locale.getDefault());
						String orgin = df.format(new Date(positionTime));
						timeTextView.setText(orgin);
						String time = FileUtils.formatDuration(currPosition);
						timeLengthTextView.setText(time);
						String remainTime = FileUtils
								.formatDuration(totalDuration);
						remainTimeTextView.setText("-" + remainTime);
						playButton.setImageResource(ResourceUtils.getResourceId(
								activity, "bnav_car_drv_start"));
					}

					@Override
					public void onVideoFinished(VideoFile file,
							long positionTime, long currPosition,
							long totalDuration) {
						// The time labels are updated only when a file is given and the views
						// exist.
						if (file != null && timeTextView != null && seekBar != null
								&& speedTextView != null && timeLengthTextView != null
								&& speedTextView != null) {
							SimpleDateFormat df = new SimpleDateFormat(
									"yyyy/MM/dd HH:mm", Locale.getDefault());
							String orgin = df.format(new Date(positionTime));
							timeTextView.setText(orgin);
							String time = FileUtils.formatDuration(currPosition);
							timeLengthTextView.setText(time);
							String remainTime = FileUtils
									.formatDuration(totalDuration);
							remainTimeTextView.setText("-" + remainTime);
						}
						// When the completion marker belongs to the current entry, playback is
						// resumed; a successful resume clears playCompleted again.
						if (completedIndex == currentIndex && playCompleted == true) {
							showPauseIcon();
						}
					}
				});
	}

	/**
	 * Hides the four control areas; scheduleAutoHide posts it on uiHandler with a 5000 ms delay.
	 */
	final Runnable hideControlsTask = new Runnable() {
		@Override
		public void run() {
			if (topLayout == null || playPanel == null || moreButton == null || backButton == null) {
				return;
			}
			topLayout.setVisibility(View.INVISIBLE);
			playPanel.setVisibility(View.INVISIBLE);
			moreButton.setVisibility(View.INVISIBLE);
			backButton.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Message codes: 1 no destination folder, 2 copy failed, 3 copy succeeded, 4 not enough free
	 * space, 5 return after removal. Codes 1 to 4 show a toast; every code dismisses the loading
	 * dialog, and 5 also navigates back.
	 */
	private Handler createHandler(Activity activity) {
		return new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Toast.makeText(CarDrvPlayPanel.this.activity,
							R.string.car_drv_copy_file_no_folder,
							Toast.LENGTH_SHORT).show();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					break;
				case 2:
					Toast.makeText(CarDrvPlayPanel.this.activity,
							R.string.car_drv_copy_file_failed,
							Toast.LENGTH_SHORT).show();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					break;
				case 3:
					Toast.makeText(CarDrvPlayPanel.this.activity,
							R.string.car_drv_copy_file_success,
							Toast.LENGTH_SHORT).show();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					break;
				case 4:
					Toast.makeText(CarDrvPlayPanel.this.activity,
							R.string.car_drv_copy_file_memory_not_enough,
							Toast.LENGTH_SHORT).show();
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					break;
				case 5:
					((NaviActivity) CarDrvPlayPanel.this.activity).getNaviFragmentManager().back((Bundle) null);
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Copies the current video into cameraDir and posts exactly one result message, whichever
	 * branch it takes.
	 */
	public class FileCopyThread extends Thread {
		private Handler handler = null;

		public FileCopyThread(Handler handler) {
			this.handler = uiHandler;
		}

		@Override
		public void run() {
			// findCameraDirectory fills cameraDir on another thread and may not have finished or
			// found anything, so a fixed default path is used.
			if (cameraDir == null) {
				cameraDir = "/mnt/sdcard/DCIM/camera/";
			}
			File file = new File(cameraDir);
			// A missing destination, or one that is not a directory, reports code 1 before any
			// size check.
			if (!file.isDirectory()) {
				Message msg1 = Message.obtain(handler, 1, 0, 0, null);
				msg1.sendToTarget();
			} else {
				String filePath = PlaybackController.getInstance()
						.getCurrentVideoPath();
				long sdcardFreeSize = FileUtils.getSdcardFreeSize();
				// A null path counts as length 0, so the space check passes and the next branch
				// reports code 2. A file length of 5000 against a free size of 3000 reports code
				// 4.
				long fileSzie = filePath == null ? 0 : new File(filePath).length();
				if (fileSzie > sdcardFreeSize) {
					Message msg1 = Message.obtain(handler, 4, 0, 0, null);
					msg1.sendToTarget();
				} else if (filePath == null) {
					Message msg1 = Message.obtain(handler, 2, 0, 0, null);
					msg1.sendToTarget();
				} else {
					String fileName = new File(filePath).getName();
					// The copy keeps the source file name. copyFile returning 0 is reported as
					// success (code 3), and any other value as failure (code 2).
					int path = FileUtils.copyFile(filePath, cameraDir + fileName);
					if (path == 0) {
						Message msg1 = Message.obtain(handler, 3, 0, 0, null);
						msg1.sendToTarget();
					} else {
						Message msg1 = Message.obtain(handler, 2, 0, 0, null);
						msg1.sendToTarget();
					}
				}
			}
		}

	}

	/**
	 * Scans the top level of SysOSAPI.sdcardPath on a background thread for an entry named DCIM in
	 * any letter case, and sets cameraDir to its camera subfolder. If several entries match, the
	 * last one listed wins.
	 */
	private void findCameraDirectory() {
		new Thread() {
			@Override
			public void run() {
				String appPath = SysOSAPI.sdcardPath;
				File pathFile = new File(appPath);
				File[] flist = pathFile.listFiles();
				// listFiles returns null when the path is not a readable directory; cameraDir then
				// stays unchanged.
				if (flist == null) {
					return;
				}
				for (int i = 0; i < flist.length; i++) {
					File f = flist[i];
					if (f.getName().equalsIgnoreCase("DCIM")) {
						cameraDir = f.getAbsolutePath() + "/camera/";
					}
				}
			}
		}.start();
	}
}
