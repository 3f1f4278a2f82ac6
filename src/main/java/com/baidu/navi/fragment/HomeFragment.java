/*
 * Runs the app's home screen. It shows a paged, draggable card grid, a web view of tips with a
 * clock-and-refresh fallback, and a row that shows either the current address or a "continue
 * navigation" entry built from saved route history. onCreateContentView binds views and starts
 * user-data syncs, and onInitView wires the web view, timers and grid. Each onResume refreshes the
 * data badge, the history row, the location search and the page dots, and onPause detaches the
 * listeners again. Background callbacks reach the UI through the shared handler, either as posted
 * runnables or as MSG_ codes. The first-run guide is shown after the entrance animation, and
 * closing it leads on to the guide helper and the offline-data check.
 */
package com.baidu.navi.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.adapter.HomeCardPageProvider;
import com.baidu.navi.adapter.LargeCardGridAdapter;
import com.baidu.navi.adapter.SmallCardGridAdapter;
import com.baidu.navi.anim.AnimationHelper;
import com.baidu.navi.controller.GuideDialogHelper;
import com.baidu.navi.controller.MileageManager;
import com.baidu.navi.core.NaviIntentHandler;
import com.baidu.navi.controller.NewsManager;
import com.baidu.navi.controller.PoiDistrictManager;
import com.baidu.navi.controller.TipsLoader;
import com.baidu.navi.controller.WebViewJS;
import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.launcher.NaviLauncher;
import com.baidu.navi.misc.AccountManager;
import com.baidu.navi.misc.PeriodicTimer;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.misc.TaskProcessor;
import com.baidu.navi.pluginframework.fragment.PluginFragmentManager;
import com.baidu.navi.util.ResourceUtils;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.GuideDialog;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navi.view.dragdropgrid.GridItem;
import com.baidu.navi.view.dragdropgrid.PageChangedListener;
import com.baidu.navi.view.dragdropgrid.PagedDragDropGrid;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.comapi.userdata.IBNFavUpdateListener;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.MainMapModel;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.model.ContinueNaviHistoryHelper;
import com.baidu.navisdk.ui.widget.AlwaysMarqueeTextView;
import com.baidu.navisdk.util.common.DateTimeUtils;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.location.BNSysLocationManager;
import com.baidu.navisdk.util.logic.RoutePlanUtil;
import com.baidu.navisdk.vi.VDeviceAPI;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.test.tools.AppFramework;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as a location listener only while no valid fix exists: locateAndSearch registers it, and
 * onLocationChange removes it before trying again.
 */
public class HomeFragment extends ContentFragment implements ILocationChangeListener {
	
	/**
	 * Looked up again in setupGrid on each rebuild, so this reference always follows the current
	 * layout.
	 */
	private PagedDragDropGrid gridView;
	private LinearLayout pageIndicator;
	private ViewGroup rootView;
	private RelativeLayout timestampLayout;
	private TextView timestampText;
	private ImageView refreshButton;
	
	private WebView homeWebView = null;
	
	private BNGeoLocateManager locateManager;
	
	/**
	 * Kept in step by the grid's page-changed listener, and pulled back in onResume when the page
	 * count has shrunk.
	 */
	private int currentPage = 0;
	
	/**
	 * Reloads tips every five minutes once started, but only while the fragment is resumed.
	 */
	private PeriodicTimer refreshTimer;
	/**
	 * Drives the once-per-second update of the timestamp text, not location.
	 */
	private PeriodicTimer locationTimer;
	
	/**
	 * Last orientation read from the configuration; onUpdateStyle uses it to pick the adapter
	 * without reading it again.
	 */
	private int orientation;
	
	private ImageView logoView;
	private ImageView newIcon;
	private AlwaysMarqueeTextView addressText;
	
	private TextView continueNaviText;
	private TextView naviToText;
	private ImageView continueCloseIcon;
	/**
	 * Shared history buffer, cleared and refilled with up to 4 nodes by several methods; the click
	 * handler acts on whatever the last refill left here.
	 */
	private ArrayList<RoutePlanNode> savedNodes = new ArrayList<RoutePlanNode>();
	
	/**
	 * Set only after the entrance animation ends, so a grid rebuilt later (for example on
	 * rotation) can show the guide again.
	 */
	private boolean animationDone = false;
	
	/**
	 * Read by the refresh timer, which runs outside the resume cycle, to skip tip reloads while
	 * the fragment is paused.
	 */
	private boolean resumed = true;
	
	/**
	 * Set once the offline dialog has been shown; after that, showNewerGuideDialog stops starting
	 * the guide and the offline check on repeat visits.
	 */
	private boolean alertShown = false;
	/**
	 * Written from the background thread in checkOfflineData and read when the offline dialog is
	 * first built; the dialog is built only once, so later messages do not change its text.
	 */
	private String alertMessage = "";
	private HomeCardPageProvider pageProvider;
	/**
	 * Last seen home and office points; checkHomeCompanyAddress compares against them to decide
	 * whether tips must be reloaded.
	 */
	private GeoPoint homeNodePoint = new GeoPoint();
	private GeoPoint officeNodePoint = new GeoPoint();
	
	@Override
	protected View onCreateContentView(LayoutInflater inflater) {
		// Drops the window background drawable so only the fragment's own layout paints the
		// screen.
		getActivity().getWindow().setBackgroundDrawable(null);
		
		// Applies the orientation requested through the launching intent, when an intent handler
		// exists.
		NaviIntentHandler intentHelper = mActivity.getIntentHandler();
        if (null != intentHelper) {
            mActivity.setRequestedOrientation(intentHelper.getRequestedOrientation());
        }
		
		rootView = (ViewGroup)LayoutInflater.from(mActivity).inflate(R.layout.frag_home, null);
		gridView = (PagedDragDropGrid)rootView.findViewById(R.id.drag_grid_view);
		homeWebView = (WebView)rootView.findViewById(R.id.home_webview);
		pageIndicator = (LinearLayout)rootView.findViewById(R.id.page_no_layout);
		timestampLayout = (RelativeLayout)rootView.findViewById(R.id.timestamp_layout);
		timestampText = (TextView)rootView.findViewById(R.id.timestamp);
		refreshButton = (ImageView)rootView.findViewById(R.id.timestamp_refresh);
		logoView = (ImageView)rootView.findViewById(R.id.home_logo);
		newIcon = (ImageView)rootView.findViewById(R.id.home_new);
		addressText = (AlwaysMarqueeTextView) rootView.findViewById(R.id.home_addr);
		
		continueNaviText = (TextView)rootView.findViewById(R.id.continue_navi);
		naviToText = (TextView)rootView.findViewById(R.id.navi_to);
		continueCloseIcon = (ImageView)rootView.findViewById(R.id.continue_close);

		locateManager = BNGeoLocateManager.getInstance();
		
		// Initialize the map status for the first map view content
		LogUtil.e("Common", "Time test:home init 1");
		// Only the first map view content in the process initialises the map at the last valid
		// location; clearing the flag makes later home screens skip this.
		if (MainMapModel.getInstance().mbFirstMapviewContent) {
			GeoPoint myPostion = BNGeoLocateManager.getInstance().getLastValidLocation();
			BNMapController.getInstance().initMapStatus(myPostion);
			MainMapModel.getInstance().mbFirstMapviewContent = false;
		}
		// User data, news and mileage syncs are started again each time the content view is
		// created.
		AccountManager.getInstance().syncUserData();
		LogUtil.e("Common", "Time test:home init 3");
		NewsManager.getInstance().fetchNews(mContext);
		MileageManager.getInstance().setContext(mContext);
		MileageManager.getInstance().syncLoginMileage(mContext);
		LogUtil.e("Common", "Time test:home init 4");
		// Show the continue-navigation entry if a saved route exists
		loadContinueNavi();
		LogUtil.e("Common", "Time test:home init 5");
		// 导航亮屏再次初始化一遍
		VDeviceAPI.setScreenAlwaysOn(false);
		// The preference defaults to true, so the screen stays on unless the user has turned the
		// option off.
		boolean mNavWakeLock = PreferenceHelper.getInstance(mContext).getBoolean(
                "NAVI_ALWAYS_BRIGHT", true);
		VDeviceAPI.setScreenAlwaysOn(mNavWakeLock);

		mActivity.playPaintAnimation();
		
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Covers the case where a location request from locateAndSearch is still waiting when the
		// view goes away.
		if (locateManager != null) {
            locateManager.removeLocationChangeLister(this);
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both timers are created in onInitView and stopped only here, so they keep running while
		// the fragment is paused.
		if (refreshTimer != null) {
			refreshTimer.stop();
		}
		if (locationTimer != null) {
			locationTimer.stop();
		}
		dismissGuideDialog();
	}
	
	private AlertDialogBuilder gpsDialog;
	

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e("Common", "Time test:home init 6");
		LogUtil.e("Common", "onResume");
		resumed = true;
		
		// The badge is hidden when there is neither new data nor an update in progress; when both
		// are true, the updating icon wins.
		boolean newData = DistrictManager.getInstance().hasNewData();
		boolean isUpdating = DistrictManager.getInstance().isUpdating();
		if (newIcon != null) {
			if (!newData && !isUpdating) {
				newIcon.setVisibility(View.GONE);
			} else {
				newIcon.setVisibility(View.VISIBLE);
				if (isUpdating) {
					newIcon.setImageResource(R.drawable.bnav_home_ic_updating);
				} else {
					newIcon.setImageResource(R.drawable.bnav_home_ic_new);
				}
			}
		}
		
		// The address observer is added on every resume and removed in onPause, so address text
		// only changes while the screen is visible.
		registerSearchObserver();
		// hasValidHistory also refills savedNodes; the continue row appears only when every saved
		// node has a name.
		if (hasValidHistory()) {
			if (null != addressText) {
				addressText.setVisibility(View.GONE);
			}
			
			if (null != continueNaviText) {
				continueNaviText.setVisibility(View.VISIBLE);
			}
			
			if (null != naviToText) {
				naviToText.setVisibility(View.VISIBLE);
			}

			if (null != continueCloseIcon) {
				continueCloseIcon.setVisibility(View.VISIBLE);
			}
		} else {
			if (null != addressText) {
				addressText.setVisibility(View.VISIBLE);
			}
			
			if (null != continueNaviText) {
				continueNaviText.setVisibility(View.GONE);
			}
			
			if (null != naviToText) {
				naviToText.setVisibility(View.GONE);
			}
			
			if (null != continueCloseIcon) {
				continueCloseIcon.setVisibility(View.GONE);
			}
		}

		locateAndSearch();
		checkHomeCompanyAddress();
		LogUtil.e("Common", "Time test:home init 7");

        // Card pages can change while the fragment is away, so the provider is refreshed and the
        // dots rebuilt before the page is clamped. For example, if page index 2 was showing and
        // only 2 pages remain, currentPage becomes 1 and the grid scrolls there.
        if(pageProvider != null) {
            pageProvider.refresh();
        }
        buildPageIndicators();
		if (null != pageProvider && currentPage >= pageProvider.getPageCount()) {
			currentPage = pageProvider.getPageCount() - 1;
			gridView.scrollToPage(currentPage);
		}
		updatePageIndicator(currentPage);
	}
	
	/**
	 * Runs only on the first launch, while the preference is still true, and highlights the first
	 * grid card with a guide image after 500 ms. On later launches it goes straight to the guide
	 * helper and the offline check, unless the offline alert was already shown. Exceptions thrown
	 * before the delayed task runs are logged and swallowed.
	 */
	private void showNewerGuideDialog() {
        try {
            if (PreferenceHelper.getInstance(mActivity).getBoolean(
                    "SP_KEY_HOME_SHOW_NEWER_GUIDE_DIALOG", true)) {
                // The child list is captured now but read inside the delayed task.
                final ArrayList<View> viewList = gridView.getAllChildView();
                if (viewList != null) {
                    // Any guide still on screen is closed before a new one is scheduled, so two
                    // never stack.
                    dismissGuideDialog();
                    handler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            if (null != viewList.get(0)) {
                                orientation = getResources().getConfiguration().orientation;
                                // The orientation is read again at run time because the device may
                                // have rotated during the delay; each orientation uses its own
                                // image and layout flag.
                                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {                                
                                    guideDialog = new GuideDialog(mActivity).showHighlight(viewList.get(0), 
                                            R.drawable.bnav_home_ic_new_dialog_land, false, false);
                                    guideDialog.setCancelable(false);
                                    guideDialog.show();
                                } else {
                                    guideDialog = new GuideDialog(mActivity).showHighlight(viewList.get(0), 
                                            R.drawable.bnav_home_ic_new_dialog_port, true, false);
                                    guideDialog.setCancelable(false);
                                    guideDialog.show();
                                }
                                // Closing the guide saves the preference so it never shows again,
                                // then continues the same sequence as the repeat-visit branch.
                                guideDialog.setDismissListener(new GuideDialog.GuideDismissListener() {
                                    @Override
                                    public void onDismiss() {   
                                        PreferenceHelper.getInstance(mActivity).putBoolean(
                                                "SP_KEY_HOME_SHOW_NEWER_GUIDE_DIALOG", false);
                                        showGuide();
                                        checkOfflineData();
                                    }
                                });
                            }
                        }
                    }, 500);
                }
            }
            else if(!alertShown){
				showGuide();
				checkOfflineData();
            }
        } catch (Exception e) {
            LogUtil.e("Common", "showNewerGuideDialog error:" + e.getMessage());
        }
        
    }
    
	private GuideDialog guideDialog;
	
    /**
     * Clears the reference only after a successful dismiss; a dialog that is not showing is left
     * untouched.
     */
    private void dismissGuideDialog() {
        if (guideDialog != null && guideDialog.isShowing()) {
            try {
                guideDialog.dismiss();
                guideDialog = null;
            } catch (Exception e) {
            }
        }
    }

	/**
	 * Clearing resumed stops the periodic tip reload; the location listener and address observer
	 * are removed so no callbacks arrive in the background.
	 */
	@Override
	public void onPause() {
		super.onPause();
		LogUtil.e("Common", "onPause");
		resumed = false;
		locateManager.removeLocationChangeLister(this);
		unregisterSearchObserver();
	}

	/**
	 * Wires click listeners, starts the clock, sets up the transparent web view and its script
	 * bridge, requests tips, and starts the refresh timer before building the grid.
	 */
	@Override
	protected void onInitView() {
		LogUtil.e("Common", "Time test:home init 8");
		logoView.setOnClickListener(clickListener);
		newIcon.setOnClickListener(clickListener);
		updateTimestamp();
		startTimestampTimer();
		// With no network, the clock fallback is shown at once instead of waiting for the tips
		// request to fail.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			showFallbackView();
		}
		refreshButton.setOnClickListener(clickListener);
		
		// Use a software layer on Android 4.0.x, no layer otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                    || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                homeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                homeWebView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
        // A zero colour plus a fully transparent background lets the layout behind show through
        // the tips page.
        homeWebView.setBackgroundColor(0);
        homeWebView.getBackground().setAlpha(0);
		WebSettings webSettings = homeWebView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setTextSize(WebSettings.TextSize.LARGER);

		webSettings.setJavaScriptEnabled(true);
		// The bridge, named WebViewJS, is added only from API 17, where scripts can reach only
		// methods annotated with @JavascriptInterface.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			homeWebView.addJavascriptInterface(new WebViewJS(mActivity, 
					handler, mNaviFragmentManager), "WebViewJS");
		}
		
		homeWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.e("Common", "onPageFinished");
			}
		});
		// Returning true consumes long presses, so the web view's default long-press handling
		// never runs.
		homeWebView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}

		});
		loadTips(mDayStyle);
		startRefreshTimer();
		setupGrid();
		LogUtil.e("Common", "Time test:home init 9");
	}

	/**
	 * Formats the time as hour:minute followed by year/month/day, then appends the weekday text
	 * after two spaces.
	 */
	private void updateTimestamp() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm  yyyy/MM/dd");
		String date = DateTimeUtils.getDataTime(formatter);
		String week = DateTimeUtils.getWeek(new Date(System.currentTimeMillis()));
		timestampText.setText(date + "  " + week);
	}
	
	/**
	 * Fills savedNodes with up to 4 history nodes and, if any exist, switches the address line to
	 * the continue row. The last node's name is shown as the destination, and clicks are routed to
	 * clickListener. With an empty history the views keep their layout state.
	 */
	private void loadContinueNavi() {
		savedNodes.clear();
		ContinueNaviHistoryHelper.getInstance(mActivity).getHistories(savedNodes, 4);
		if (!savedNodes.isEmpty()) {
			addressText.setVisibility(View.GONE);
			
			continueNaviText.setVisibility(View.VISIBLE);
			continueNaviText.setOnClickListener(clickListener);
			
			naviToText.setVisibility(View.VISIBLE);
			naviToText.setText(savedNodes.get(savedNodes.size() - 1).mName);
			naviToText.setOnClickListener(clickListener);
			
			continueCloseIcon.setVisibility(View.VISIBLE);
			continueCloseIcon.setOnClickListener(clickListener);
			
			StatHelper.logEvent("10018");
		}
	}

	/**
	 * Returns false as soon as any node has an empty name, and true only for a non-empty list
	 * where all names are set. For example, three nodes with the second unnamed gives false.
	 */
	private boolean hasValidHistory() {
		boolean hasValid = false;
		savedNodes.clear();
		ContinueNaviHistoryHelper.getInstance(mActivity).getHistories(savedNodes, 4);
		if (!savedNodes.isEmpty()) {
			for (int i = 0; i < savedNodes.size(); i++) {
				RoutePlanNode node = savedNodes.get(i);
				if (TextUtils.isEmpty(node.mName)) {
					return hasValid;
				}
			}
			hasValid = true;
		}
		return hasValid;
	}
	
	/**
	 * Wipes the stored history and switches the row back to the address text.
	 */
	private void clearHistory() {
		ContinueNaviHistoryHelper.getInstance(mContext).clearAllHistories();
		
		addressText.setVisibility(View.VISIBLE);
		continueNaviText.setVisibility(View.GONE);
		naviToText.setVisibility(View.GONE);
		continueCloseIcon.setVisibility(View.GONE);
	}
	
	/**
	 * The first run comes 300000 ms after start and then every 300000 ms, which is five minutes.
	 */
	private void startRefreshTimer() {
		refreshTimer = new PeriodicTimer(300000, 300000, new TaskProcessor() {
			@Override
			public void process() {
				if (resumed) {
					loadTips(mDayStyle);
				}
			}
		});
		refreshTimer.start();
	}
	
	/**
	 * Starts at once and fires every 1000 ms. The work is posted to the handler so the text view
	 * is changed on the handler's thread, and only while the clock layout is visible.
	 */
	private void startTimestampTimer() {
		locationTimer = new PeriodicTimer(0, 1000, new TaskProcessor() {
			@Override
			public void process() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (timestampLayout != null
								&& timestampLayout.getVisibility() == View.VISIBLE) {
							updateTimestamp();
						}
					}
				});
			}
		});
		locationTimer.start();
	}
	
	/**
	 * Builds a new TipsLoader on each call. On success it shows the web view and loads the HTML
	 * with an empty base URL; on failure it shows the clock fallback. Both outcomes are posted to
	 * the handler. The returned request result is not used by any caller here.
	 */
	private boolean loadTips(final boolean dayStyle) {
		TipsLoader tipsLoader = new TipsLoader(mContext,
				new TipsLoader.TipsListener() {

					@Override
					public void onTipsLoaded(final String html) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								showWebView();
								if (homeWebView != null) {
									homeWebView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
								}
							}
						});
					}

					@Override
					public void onTipsFailed() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								showFallbackView();
							}
						});
					}
				});
		return tipsLoader.requestTips(dayStyle);
	}
	
	/**
	 * The web view and the clock layout are shown alternately; showFallbackView does the reverse.
	 */
	private void showWebView() {
		if (homeWebView != null) {
            homeWebView.setVisibility(View.VISIBLE);
        }
		if (timestampLayout != null) {
            timestampLayout.setVisibility(View.GONE);
        }
	}
	
	private void showFallbackView() {
		if (homeWebView != null) {
            homeWebView.setVisibility(View.GONE);
        }
		if (timestampLayout != null) {
            timestampLayout.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Chooses the small-card adapter in landscape and the large-card adapter in portrait, and
	 * moves the page dots to match. It then binds the adapter with itemClickListener, rebuilds the
	 * dots, tracks page changes, reloads the items and jumps to the first page.
	 */
	private void setupGrid() {
		gridView = (PagedDragDropGrid)rootView.findViewById(R.id.drag_grid_view);
		
		orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LogUtil.e("Common", "ORIENTATION_LANDSCAPE");
			pageProvider = new SmallCardGridAdapter(mContext, gridView);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)pageIndicator.getLayoutParams();
			// Assigned straight to the layout params, so this value and the portrait 18 are
			// pixels, not dp.
			params.bottomMargin = 10;
			pageIndicator.setLayoutParams(params);
			pageIndicator.invalidate();
		} else {
			LogUtil.e("Common", "ORIENTATION_PORTRAIT");
			pageProvider = new LargeCardGridAdapter(mContext, gridView);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)pageIndicator.getLayoutParams();
			params.bottomMargin = 18;
			pageIndicator.setLayoutParams(params);
			pageIndicator.invalidate();
		}

		gridView.setAdapter(pageProvider, itemClickListener);
		
		buildPageIndicators();
		// Updates the dots before storing the new page, so both stay in step with the grid's
		// swipes.
		gridView.setOnPageChangedListener(new PageChangedListener() {
			@Override
			public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) {
				updatePageIndicator(newPageNumber);
				currentPage = newPageNumber;				
			}
		});
		
		gridView.reloadItems();
		gridView.setCurrentPage(0);

		// Show the guide here if the entrance animation has already finished.
		if (animationDone) {
		    showNewerGuideDialog();
        }
	}
	
	@Override
	public boolean onBackPressed() {
		if(mActivity != null){
			mActivity.handleHomeBackPressed();
		}
		return true;
	}
	
	@Override
	protected void onUpdateOrientation(int orientation) {
		setupGrid();
	}
	
	@Override
	protected void onUpdateStyle(boolean dayStyle) {
		LogUtil.e("Common", "onUpdateStyle dayStyle:" + dayStyle);
		// home grid
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LogUtil.e("Common", "ORIENTATION_LANDSCAPE");
			pageProvider = new SmallCardGridAdapter(mContext, gridView);
		} else {
			LogUtil.e("Common", "ORIENTATION_PORTRAIT");
			pageProvider = new LargeCardGridAdapter(mContext, gridView);
		}

		if (refreshButton != null) {
            refreshButton.setImageResource(
                    ResourceUtils.getDrawableId(mContext, "bnav_home_ic_refresh"));
        }
        if (gridView != null) {
            gridView.setAdapter(pageProvider, itemClickListener);
            gridView.reloadItems();
        }
        updatePageIndicator(0);
        
        // home webview
        loadTips(dayStyle);
	}
	
	/**
	 * Built once and then reused. The first button opens the system location settings through the
	 * action string, falling back to a toast when that fails; the second button only shows a
	 * toast.
	 */
	private void showGpsDialog() {
		if (gpsDialog == null) {
			gpsDialog = new AlertDialogBuilder(mActivity)
					.setTitleText(R.string.alert_notification)
					.setContentMessage(R.string.cruise_gps_not_open_and_set)
					.setFirstButtonText(R.string.alert_setting)
					.enableFirstButtonHighlight()
					.setOnFirstButtonClickListener(new NaviDialog.OnDialogButtonClickListener() {
						
						@Override
						public void onClick() {
							// A fragment that is no longer added cannot start an activity, so the
							// click is ignored in that case.
							if (mActivity != null && HomeFragment.this.isAdded()) {
								try {
									Intent intent= new Intent ("android.settings.LOCATION_SOURCE_SETTINGS");
									startActivity (intent ); 
								} catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(mActivity.getApplicationContext(), getString(R.string.navi_status_no_gps), Toast.LENGTH_LONG).show();
								}
							}
						}
					})
					.setSecondButtonText(R.string.alert_cancel)
					.setOnSecondButtonClickListener(new NaviDialog.OnDialogButtonClickListener() {
						
						@Override
						public void onClick() {
							if (mActivity != null && !mActivity.isFinishing()) {
								Toast.makeText(mActivity.getApplicationContext(), getString(R.string.navi_status_open_gps), Toast.LENGTH_LONG).show();
							}
						}
					})
					;
		}
		gpsDialog.show();
	}
	
	@Override
	public void onLocationChange(LocData locData) {
		LogUtil.e("Common", "onLocationChange");
		locateManager.removeLocationChangeLister(this);
		locateAndSearch();
	}
	
	/**
	 * Without a valid fix it waits for a location change. With one, it reverse-geocodes the
	 * current node, passing mode 0 when checkPointDataReady reports data at the point and 1
	 * otherwise, then makes sure a district is known. Results arrive through whichever search
	 * observers are registered.
	 */
	public void locateAndSearch() {
		BNGeoLocateManager locManager = BNGeoLocateManager.getInstance();
		
		if (!locManager.isLocationValid()) {
			locateManager.addLocationChangeLister(this);
		} else {
			RoutePlanNode node = locManager.getCurLocationNode();
			LogUtil.e("Common", "getCurrentLocation mGeoPoint:" + node.mGeoPoint.toString());
			int netMode = 0;

			if(BNRoutePlaner.getInstance().checkPointDataReady(node.mGeoPoint, null)) {
				netMode = 0;
			} else {
				netMode = 1;
			}
			LogUtil.e("Common", "netMode:" + netMode);
			//send request，search poi
			BNPoiSearcher.getInstance().asynGetPoiByPoint(node.mGeoPoint, netMode);
			//update district
			updateDistrict();
		}
	}
	
	/**
	 * One-shot observer added by the continue click when more than one node is saved. It removes
	 * itself on any event of this type, and only event 258 plans a route. The route starts at the
	 * located POI and adds each saved node more than 100 away from the last node added.
	 */
	private BNPoiSearcherObserver continueObserver = new BNPoiSearcherObserver() {
		
		@Override
		public void update(BNSubject o, int Type, int event, Object arg) {
			if (5 == Type) {
				BNPoiSearcher.getInstance().deleteObserver(continueObserver);
				switch (event) {
				case 258: {
					AntiGeoArg antiGeo = (AntiGeoArg)arg;
					final SearchPoi poi = antiGeo.mAntiGeoPoi;
					LogUtil.e("Common", "mContinueObserver \u5b9a\u4f4dpoi:" + poi.toString());

					handler.post(new Runnable() {
						@Override
						public void run() {
						// History is read again because it may have changed since the click.
						savedNodes.clear();
						ContinueNaviHistoryHelper.getInstance(mActivity).getHistories(savedNodes, 4);
						
						RoutePlanNode startNavNode =  new RoutePlanNode(poi.mViewPoint, 1, poi.mName, poi.mAddress);
						ArrayList<RoutePlanNode> nodeList = new ArrayList<RoutePlanNode>();
						nodeList.add(startNavNode);
						
						int listsize = savedNodes.size();
						// With no saved nodes, no route is planned and the observer is already
						// gone.
						if (listsize >= 1) {
							RoutePlanNode firstNode = null;
							int i = 0;
							// Worked example: the start is S and the saved nodes are A then B,
							// with A 50 from S and B 300 from S. A is skipped and B is added,
							// giving the route [S, B].
							for (; i < listsize; i++) {
								// keep only nodes more than 100 m away from the last added node
								firstNode = nodeList.get(nodeList.size() - 1);
								RoutePlanNode secondNode = savedNodes.get(i);
								if (firstNode != null && secondNode != null &&
									RoutePlanUtil.geoSphereDistance(
											firstNode.getLongitudeE6(),
											firstNode.getLatitudeE6(), 
											secondNode.getLongitudeE6(), 
											secondNode.getLatitudeE6()) > 100.0) {
									nodeList.add(secondNode);
								}
							}
							if (nodeList.size() < 2) {
								// no node was added, add the last point
								nodeList.add(savedNodes.get(listsize - 1));
							}
							
							// Planning uses calc mode 1, and routeResultObserver receives the
							// outcome.
							BNRoutePlaner.getInstance().setRouteResultObserver(routeResultObserver);
							BNRoutePlaner.getInstance().setCalcMode(1);
							BNRoutePlaner.getInstance().setPointsToCalcRoute(nodeList);
						}
						}
					});
				}
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Keeps the address line current: event 257 shows a locating message, 258 shows the address
	 * (then the name, then a cannot-locate message, in that order of preference), and 259 shows
	 * the cannot-locate text. Every text change is posted to the handler.
	 */
	private BNPoiSearcherObserver searchObserver = new BNPoiSearcherObserver() {
		@Override
		public void update(BNSubject o, int Type, int event, Object arg) {
			if (5 == Type) {
				switch (event) {
				case 257:
	                //正在定位
					handler.post(new Runnable() {
						@Override
						public void run() {
							addressText.setText(R.string.home_locating);
						}
					});
					break;
				case 258: {
					AntiGeoArg antiGeo = (AntiGeoArg)arg;
					final SearchPoi poi = antiGeo.mAntiGeoPoi;
					LogUtil.e("Common", "mSearchObserver \u5b9a\u4f4dpoi:" + poi.toString());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (TextUtils.isEmpty(poi.mAddress)) {
								if (!TextUtils.isEmpty(poi.mName)) {
									addressText.setText(poi.mName);
								} else {
									addressText.setText(R.string.home_cannot_locate);
								}
							} else {
								addressText.setText(poi.mAddress);
							}
							// A hidden web view means tips failed earlier, so a fresh location
							// result triggers another attempt.
							if (homeWebView.getVisibility() != View.VISIBLE) {
								loadTips(mDayStyle);
							}
						}
					}, 500);
				}
					break;
				case 259:
	                //定位失败
					handler.post(new Runnable() {
						@Override
						public void run() {
							addressText.setText(R.string.home_cannot_locate);
						}
					});
					break;
                default:
                    break;
				}
			}
		}
		
	};
	
	/**
	 * The logo and badge open fragment 97 only while the badge is visible. Refresh reloads tips,
	 * and close clears the history. Continue and destination clicks are debounced; a single saved
	 * node is routed directly, while several nodes make continueObserver plan a multi-point route
	 * from a new reverse-geocode.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.home_logo
					|| id == R.id.home_new) {
				if (newIcon.getVisibility() == View.VISIBLE) {
					mNaviFragmentManager.showFragment(97, null);
				}
			} else if (id == R.id.timestamp_refresh) {
                loadTips(mDayStyle);
            } else if (id == R.id.continue_close) {
            	clearHistory();
                StatHelper.logEvent("10020");
            } else if (id == R.id.navi_to || id == R.id.continue_navi) {
            	if (!ForbidDaulClickUtils.isFastDoubleClick()) {
            		if(mActivity != null) {
            			LogUtil.e("Common", "mSavedNodeList size:" + savedNodes.size());
            			if (savedNodes.size() == 1) {
            				NaviLauncher.getInstance().calcRoute(savedNodes.get(0), routeResultObserver);
            			}else {
            				// The continue observer is added next to searchObserver, so both
            				// receive the same result: one updates the text and the other plans
            				// the route.
            				BNPoiSearcher.getInstance().setObserver(continueObserver);
            				locateAndSearch();
            			}							
            		}
            		StatHelper.logEvent("10019");
            	}				
            }
		}		
	};

	/**
	 * Handles grid card taps that carry a GridItem tag, debounced. A card is matched by comparing
	 * its title with localized string resources, so its title text decides which screen opens.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (v.getTag() != null
					&& !ForbidDaulClickUtils.isFastDoubleClick()) {
				GridItem item = (GridItem)v.getTag();
				// Negative ids are plugin entries.
				if (item.id < 0) {
					PluginFragmentManager.showPluginContent(mNaviFragmentManager, item.id * -1);
				}
				
				if (mContext.getResources().getString(R.string.i_want_go).equals(item.title)) {
					mNaviFragmentManager.showFragment(49, null);
					StatHelper.logEvent("10001");
				} else if (mContext.getResources().getString(R.string.view_map).equals(item.title)) {
					mNaviFragmentManager.showFragment(17, null);
					StatHelper.logEvent("10002");
				} else if (mContext.getResources().getString(R.string.search_nearby).equals(item.title)) {
					Bundle bundle = new Bundle();
					bundle.putInt("incoming_type", 2);
					mNaviFragmentManager.showFragment(37, bundle);
					StatHelper.logEvent("10004");
				} else if (mContext.getResources().getString(R.string.route_plan).equals(item.title)) {
					mNaviFragmentManager.showFragment(50, null);
					StatHelper.logEvent("10006");
				} else if (mContext.getResources().getString(R.string.user_center).equals(item.title)) {
					PreferenceHelper.getInstance(BaseFragment.mContext).putBoolean("new_news_unread_home", false);
					mNaviFragmentManager.showFragment(82, null);
					StatHelper.logEvent("10009");
				} else if (mContext.getResources().getString(R.string.navi_speach).equals(item.title)) {
                    mNaviFragmentManager.showFragment(65, null);
                    StatHelper.logEvent("10005");
                } else if (mContext.getResources().getString(R.string.electronic_dog).equals(item.title)) {
					// This entry needs GPS; without it the settings dialog is shown and no
					// fragment is opened.
					if(!BNSysLocationManager.getInstance().isGpsEnabled()){
						showGpsDialog();
					} else {
						mNaviFragmentManager.showFragment(114, null);
						StatHelper.logEvent("20001");
					}
				} else if (mContext.getResources().getString(R.string.more).equals(item.title)) {
					mNaviFragmentManager.showFragment(259, null);
					StatHelper.logEvent("10008");
				} else if (mContext.getResources().getString(R.string.home_card_managment).equals(item.title)) {
					mNaviFragmentManager.showFragment(274, null);
					StatHelper.logEvent("10420");
				} else if (mContext.getResources().getString(R.string.streetscape).equals(item.title)) {
				    // This entry is blocked with a toast when there is no network.
				    if (NetworkUtils.isNetworkAvailable(mContext)) {
				        mNaviFragmentManager.showFragment(19, null);
				    } else {
				        Toast.makeText(mContext, R.string.streetscape_network_connect_failture, Toast.LENGTH_SHORT).show();
				    }
				} else if(mContext.getResources().getString(R.string.test).equals(item.title)) {
					if (AppFramework.getInstance().isAppAvilable()) {
						AppFramework.getInstance().runTestApp(mActivity);
					}
				}
			}
		}		
	};

	/**
	 * Success opens fragment 52 and detaches this observer from the planner. Failure also detaches
	 * it, while cancel and yawing callbacks only log.
	 */
	private IRouteResultObserver routeResultObserver = new IRouteResultObserver() {
		@Override
		public void onRoutePlanYawingSuccess() {
			LogUtil.e("Common", "onRoutePlanYawingSuccess");
		}

		@Override
		public void onRoutePlanYawingFail() {
			LogUtil.e("Common", "onRoutePlanYawingSuccess");
		}

		@Override
		public void onRoutePlanSuccess() {
			LogUtil.e("Common", "onRoutePlanSuccess");
			
			if (mNaviFragmentManager != null) {
                mNaviFragmentManager.showFragment(52, null);
            }
			
			BNRoutePlaner.getInstance().deleteRouteResultObserver();
		}
		
		@Override
		public void onRoutePlanStart() {
			
		}
		
		@Override
		public void onRoutePlanFail() {
			LogUtil.e("Common", "onRoutePlanFail");
			BNRoutePlaner.getInstance().deleteRouteResultObserver();
		}

		@Override
		public void onRoutePlanCanceled() {
			LogUtil.e("Common", "onRoutePlanCanceled");
		}

	};
	
	private GuideDialogHelper guideHelper;
	
	public void registerSearchObserver() {
		BNPoiSearcher.getInstance().setObserver(searchObserver);
	}
	
	public void unregisterSearchObserver() {
		BNPoiSearcher.getInstance().deleteObserver(searchObserver);
	}
	
	/**
	 * The helper is created and started at most once per fragment; later calls do nothing.
	 */
	private void showGuide() {
		if (guideHelper == null) {
			guideHelper = new GuideDialogHelper(mActivity, mContext); 
			guideHelper.setCallback(guideCallback);
			guideHelper.start();
		}
	}
	
	/**
	 * Each check stage becomes a handler message, so the badge changes run on the handler's
	 * thread.
	 */
	private GuideDialogHelper.GuideDialogCallback guideCallback = new GuideDialogHelper.GuideDialogCallback() {
		
		@Override
		public void onChecking() {
			Message msg = Message.obtain(handler, MSG_NEW_CHECK, 0, 0, null);
			msg.sendToTarget();
		}
		
		@Override
		public void onCheckFinished() {
			Message msg = Message.obtain(handler, MSG_NEW_CHECK_END, 0, 0, null);
			msg.sendToTarget();
		}

		@Override
		public void onNewData() {
			Message msg = Message.obtain(handler, MSG_NEW_DATA, 0, 0, null);
			msg.sendToTarget();
		}
		
	};
	
	/**
	 * Starts a district lookup only when no current district is known yet.
	 */
	private void updateDistrict() {
		PoiDistrictManager mDistrictSwitchHelper = new PoiDistrictManager(mContext);
		if (!DistrictManager.getInstance().hasCurrentDistrict()) {
			mDistrictSwitchHelper.locateDistrict();
		}
	}
	
	public void registerRouteResultObserver() {
		BNRoutePlaner.getInstance().setRouteResultObserver(routeResultObserver);
	}
	
	/**
	 * The home point is checked first; any change is stored and triggers a tip reload. The office
	 * point is checked only when home is unchanged, so if both change, the office update is picked
	 * up on a later call.
	 */
	private void checkHomeCompanyAddress() {
		RoutePlanNode homeNode = AddressSettingModel.getHomeAddrNode(mContext);
		if (!homeNodePoint.equals(homeNode.mGeoPoint)) {
			homeNodePoint = homeNode.mGeoPoint;
			loadTips(mDayStyle);
		} else {
			RoutePlanNode officeNode = AddressSettingModel.getCompAddrNode(mContext);
			if (!officeNodePoint.equals(officeNode.mGeoPoint)) {
				officeNodePoint = officeNode.mGeoPoint;
				loadTips(mDayStyle);
			}
		}
	}
	
	/**
	 * Runs the data checks on a new thread. A bundle flag of false and missing common province
	 * data each set the alert; when both apply, the second message replaces the first. The dialog
	 * itself is requested through the handler.
	 */
	private void checkOfflineData() {
		new Thread() {
			@Override
			public void run() {
				boolean show = false;
				LogUtil.e("Common", "Time test:home init 5-00");
				if (mShowBundle != null &&
						mShowBundle.containsKey("KEY_HAVE_VALID_DATA")) {
					boolean valid = mShowBundle.getBoolean("KEY_HAVE_VALID_DATA", true);
					if (!valid) {
						show = true;
						alertMessage = mActivity.getString(R.string.alert_no_valid_data_info);
					}
				}
				LogUtil.e("Common", "Time test:home init 5-1");
				if (BNOfflineDataManager.getInstance().isProvinceDownloadCommonNotDownload()) {
					show = true;
					alertMessage = mActivity.getString(R.string.alert_common_data_not_download);
				}
				LogUtil.e("Common", "Time test:home init 5-2");
				if (show) {
					Message msg = Message.obtain(handler, MSG_OFFLINE_DIALOG, 0, 0, null);
					msg.sendToTarget();
				}
			}
		}.start();
	}
	
	private AlertDialogBuilder offlineDialog;
	
	/**
	 * Built once with the current alertMessage. The first button only closes it, and the second
	 * closes it and opens fragment 97. alertShown is set whenever a show was attempted, even if
	 * show threw.
	 */
	private void showOfflineDialog() {
		if (offlineDialog == null) {
			offlineDialog = new AlertDialogBuilder(mActivity)
				.setTitleText(R.string.alert_notification)
				.setContentMessage(alertMessage)
				.setOutsideCancelable(false)
	            .setFirstButtonText(R.string.alert_online_use)
	            .setOnFirstButtonClickListener(new NaviDialog.OnDialogButtonClickListener() {
	                @Override
	                public void onClick() {
	                	try {
                            offlineDialog.dismiss();
                        } catch (Exception e) {
                        }
	                }
	            })
	            .setSecondButtonText(R.string.alert_download)
	            .enableSecondButtonHighlight()
				.setOnSecondButtonClickListener(new NaviDialog.OnDialogButtonClickListener() {
					
					@Override
					public void onClick() {
						try {
                            offlineDialog.dismiss();
                            mNaviFragmentManager.showFragment(97, null);
						} catch (Exception e) {
						}
					}
				});
		}
		if (offlineDialog != null && !offlineDialog.isShowing()) {
			try {
                offlineDialog.show();
            } catch (Exception e) {
            }
			alertShown = true;				
		}
		LogUtil.e("Common", "Time test:home init 5-3");
	}

	/**
	 * Starts an asynchronous favourites update; its completion is not acted on.
	 */
	private void syncFavorites() {
		BNFavoriteManager.getInstance().asyncUpdateFromOldVersion(new IBNFavUpdateListener() {

			@Override
			public void onFavUpdateComplete() {
				//do nothing
			}
		});
	}
	
	/**
	 * Fragment type 257 gets a 300 ms timed animation on the content view; every other type uses
	 * the inherited animation.
	 */
	@Override
	protected Map<View, Animation> animationIn(long lastDuration, int fragmentType, boolean isBack) {
		Map<View, Animation> map;
		if (fragmentType == 257) {
			map = new HashMap<View, Animation>();
			Animation anim = AnimationHelper.createTimedAnimation(mContext, 257, -1, 300);
			map.put(mContentView, anim);
		} else  {
			map = super.animationIn(lastDuration, fragmentType, isBack);
		}
		return map;
	}
	
	@Override
	protected void afterAnimationIn(int fragmentType) {
		// The guide is attempted before animationDone is set; grid rebuilds after this point then
		// show it as well. The favourites sync starts last.
		super.afterAnimationIn(fragmentType);
	    showNewerGuideDialog();
		animationDone = true;
		syncFavorites();
	}
	
	/**
	 * Rebuilds the dots only when their count differs from the page count. Each dot is a square
	 * the size of indicator_radius with 10 dp on each side, and starts with the selected image
	 * until updatePageIndicator marks one.
	 */
	public void buildPageIndicators() {
		final int pageCount = pageProvider.getPageCount();
		int pointCount = pageIndicator.getChildCount();
		
		if (pointCount != pageCount) {
			pageIndicator.removeAllViews();
			
			for (int i = 0; i < pageCount; i++) {
				ImageView pointImageView = new ImageView(mContext);
				int w = (int)mContext.getResources().getDimension(R.dimen.indicator_radius);
				pointImageView.setImageResource(ResourceUtils.getDrawableId(mContext, "bnav_home_ic_page_selected"));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
				params.rightMargin = ScreenUtil.dip2px(mContext, 10);
				params.setMargins(ScreenUtil.dip2px(mContext, 10), 0, ScreenUtil.dip2px(mContext, 10), 0);
				pointImageView.setLayoutParams(params);
				pageIndicator.addView(pointImageView, params);
				pointCount++;
			}
		}
	}
	
	/**
	 * Only the dot at newPageNumber gets the selected image; for example, with 3 dots and page 1,
	 * dots 0 and 2 are unselected. A page number outside the range leaves every dot unselected.
	 */
	private void updatePageIndicator(int newPageNumber) {
		int pointCount = pageIndicator.getChildCount();
		
		for (int i = 0; i < pointCount; i++) {
			if (i == newPageNumber) {
				View view = pageIndicator.getChildAt(i);
				((ImageView)view).setImageResource(ResourceUtils.getDrawableId(mContext, "bnav_home_ic_page_selected"));
			} else {
				View view = pageIndicator.getChildAt(i);
				((ImageView)view).setImageResource(ResourceUtils.getDrawableId(mContext, "bnav_home_ic_page_unselected"));
			}
		}
	}
	
	/**
	 * Message codes the handler below uses for the offline dialog and the three badge states.
	 */
	private static final int MSG_OFFLINE_DIALOG = 1;
	private static final int MSG_NEW_DATA = 2;
	private static final int MSG_NEW_CHECK = 3;
	private static final int MSG_NEW_CHECK_END = 4;
	
	/**
	 * Created without a Looper argument, so it runs messages on the thread that built the
	 * fragment. That thread is where background results and guide-helper events change views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OFFLINE_DIALOG:
				showOfflineDialog();
				break;
			case MSG_NEW_DATA:
				newIcon.setVisibility(View.VISIBLE);
				newIcon.setImageResource(R.drawable.bnav_home_ic_new);
				break;
			case MSG_NEW_CHECK:
				newIcon.setVisibility(View.VISIBLE);
				newIcon.setImageResource(R.drawable.bnav_home_ic_updating);
				break;
			case MSG_NEW_CHECK_END:
				newIcon.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};
}
