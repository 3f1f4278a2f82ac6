/*
 * Host-side hub for plugins. It keeps the plugin lists through PluginModel and downloads plugins
 * through DownloadManager. It loads and unloads plugin code and passes the host fragment's
 * lifecycle to the one foreground plugin. It also serves the calls plugins make for the title bar,
 * events and statistics. Download callbacks become messages on a main-looper Handler, which
 * updates the lists for pause and failure before it tells the registered observers. Construction
 * wires the centers, schedules autorun of saved plugins two seconds later and, in debug mode,
 * installs a bundled test plugin.
 */
package com.baidu.navi.pluginframework.logic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.NaviActivity;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.pluginframework.IPluginFramework;
import com.baidu.navi.pluginframework.base.Plugin;
import com.baidu.navi.pluginframework.base.PluginContext;
import com.baidu.navi.pluginframework.base.PluginDownloadedContext;
import com.baidu.navi.pluginframework.base.PluginDownloadingContext;
import com.baidu.navi.pluginframework.base.PluginRunningContext;
import com.baidu.navi.pluginframework.base.UpdateInfo;
import com.baidu.navi.pluginframework.fragment.PluginContentFragment;
import com.baidu.navi.pluginframework.logic.eventcollection.HUDEventCollection;
import com.baidu.navi.pluginframework.utils.download.DownloadCallback;
import com.baidu.navi.pluginframework.utils.download.DownloadInfo;
import com.baidu.navi.pluginframework.utils.NetworkManager;
import com.baidu.navi.pluginframework.utils.download.DownloadManager;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p> Title: PluginController </p>
 * <p> Description:定义宿主的基础功能接口,并对宿主进行管理
 * 				   管理推荐插件列表,升级插件列表,下载的插件列表,
 * 				   宿主运行的插件列表 </p>
 */
public class PluginController implements IPluginAccessible, IPluginFramework {
	/**
	 * Debug level from manifest meta-data. readDebugValue keeps it in 0..2, and any nonzero value
	 * makes the constructor install the bundled test plugin.
	 */
	public static int sDebug = 0;
	
	private NaviActivity mNaviActivity;
	private PluginContentFragment mPluginContentFragment;
	/**
	 * The foreground plugin that receives the lifecycle calls below. When it is null those calls
	 * return defaults: true for onDestroy, false for onBackPressed, null for getView.
	 */
	private PluginRunningContext mCurrent;
	/**
	 * Loaded Plugin objects keyed by plugin id. loadPlugin reuses an entry here instead of
	 * building a new Plugin, and unloadPlugin does not remove it.
	 */
	private HashMap<Integer, Plugin> mPluginCache = new HashMap<Integer, Plugin>();
	
	/**
	 * Set on the first getInstance call; getInstance does no locking.
	 */
	private static PluginController mInstance = null;
	private Context mApplicationContext;
	private PluginModel mPluginModel;
	private DexCenter mDexCenter;
	private EventCenter mEventCenter;
	private AutoRunCenter mAutoRunCenter;
	private ProtocolCenter mProtocolCenter;
	private DownloadManager mDownloadManager;

	/**
	 * Receives every OBSERVER_MSG on the main thread through notifyObserver, which drops null
	 * entries while it iterates.
	 */
	private List<PluginObserver> mObservers;
	
	/**
	 * For OBSERVER_MSG, sendObserverMsg puts the observer type in arg1, the event in arg2 and the
	 * payload in obj.
	 */
	private final static int OBSERVER_MSG = 0;
	private final static int PERFORM_AUTORUN_PLUGIN_MSG = 1;
	/**
	 * Bound to the main looper, so download callbacks from any thread reach the list updates and
	 * the observers on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == OBSERVER_MSG) {
				switch (msg.arg1) {
				case PluginObserver.Type.DOWNLOAD:
					switch (msg.arg2) {
					case PluginObserver.Event.START:
						break;
					case PluginObserver.Event.PAUSE:
						DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
						// The download job's tag carries the plugin id, so a pause marks the
						// matching downloading context as paused before observers see the event.
						Integer pluginId = (Integer) downloadInfo.tag;
						pauseDownload(pluginId);
						break;
					case PluginObserver.Event.PROGRESS:
						break;
					case PluginObserver.Event.SUCCESS:
						DownloadInfo successInfo = (DownloadInfo) msg.obj;
						break;
					case PluginObserver.Event.FAILURE:
						// A failed plugin is removed from the downloading list before
						// notifyObserver runs, so observers reading that list no longer find it.
						if (msg.obj != null && msg.obj instanceof DownloadInfo) {
							DownloadInfo downInfo = (DownloadInfo) msg.obj;
							failedToDownload((Integer) downInfo.tag);
						}
						break;
					case PluginObserver.Event.WAIT:
						break;
					case PluginObserver.Event.NET_FAILURE:
						break;
					default:
						break;
					}
				default:
					break;
				}
						
				// Runs for every OBSERVER_MSG, after any list change made above, whatever the type
				// or event.
				notifyObserver(msg);
			} else if (msg.what == PERFORM_AUTORUN_PLUGIN_MSG) {
				if (mAutoRunCenter != null) {
					// Handles the delayed message queued by the constructor; AutoRunCenter starts
					// its plugins with this controller.
					mAutoRunCenter.onInit(PluginController.this);
				}
			}
		}
	};

	/*----------------------------PluginController----------------------------*/
	/**
	 * 用于处理宿主初始化时的逻辑. 
	 * 1. 从下载列表中取出需要自启动的插件列表，交给AutoRunCenter，为自启动做准备
	 * 
	 * @param context
	 */
	private PluginController(Context context) {
		mObservers = new ArrayList<PluginObserver>(2);
		mApplicationContext = context;
		mPluginModel = PluginModel.getInstance(mApplicationContext);
		mDexCenter = DexCenter.getInstance(mApplicationContext);
		mEventCenter = EventCenter.getInstance(context);
		mDownloadManager = DownloadManager.getInstance();
		// lets the download manager stop its jobs when the network goes away
		NetworkManager.getInstance().init(context.getApplicationContext());

		mProtocolCenter = ProtocolCenter.getInstance(this);

		// AutoRunCenter is given the autorun plugins from the downloaded list as it stands now.
		// Those plugins start later, when the delayed message arrives.
		mAutoRunCenter = AutoRunCenter.getInstance(mPluginModel
				.getAutoRunPluginsFromDownloadedList());

		// 延迟启动自启动插件
		if (mHandler != null) {
			// The 2000 ms delay lets the constructor and getInstance return before any autorun
			// plugin is started.
			mHandler.sendEmptyMessageDelayed(PERFORM_AUTORUN_PLUGIN_MSG, 2000);
		}

		readDebugValue(context);
		if (sDebug != 0) {
			// Runs after AutoRunCenter has been seeded, so the debug plugin is not among the
			// plugins handed to it here.
			insertDebugPlugin(context);
		}
	}

	/**
	 * Missing meta-data leaves sDebug unchanged, a missing key gives 0, and any exception resets
	 * it to 0. A value out of range is reset to 0; for example, 3 becomes 0.
	 */
	private void readDebugValue(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				sDebug = ai.metaData.getInt("plugin_debug", 0);
				if (sDebug < 0 || sDebug > 2) {
					sDebug = 0;
				}
			}
		} catch (Exception e) {
			sDebug = 0;
		}
	}

	private void insertDebugPlugin(Context context) {
		// The test plugin's paths come from DexCenter for this fixed context, the same way a real
		// download's paths do.
		PluginContext src = new PluginContext(true, "PluginTest9999");
		String tmpPath = mDexCenter.getDownloadTmpPath(src);
		String sdPath = mDexCenter.getDownloadPath(src);

		PluginDownloadedContext debug = new PluginDownloadedContext(src,
				tmpPath, sdPath);

		// If the asset copy fails, nothing is added to the downloaded list.
		if (!copyJarToSD(context, debug)) {
			return;
		}

		// Reads the description only after the copy, so it sees the file just written.
		debug.readPluginDesc(context);
		
		// Deleting by id before adding keeps a single entry for the test plugin across restarts.
		mPluginModel.delInDownloadedListById(debug.mID);
		mPluginModel.addToDownloadedList(debug);
	}
	
	public void onExit() {
		// 数据管理，退出时保存数据
		mAutoRunCenter.onExit(this);
		mPluginModel.sync();
	}

	// copy a file from assets to sd card.
	private static boolean copyJarToSD(Context ctx, PluginDownloadedContext ctx2) {
		// Streams the asset jar to the context's SD card path in 1 KB chunks, replacing any
		// existing file. Returns true only if the copy and both closes succeed. Any exception is
		// printed and leaves false, possibly with a partly written file.
		boolean ret = false;
		String pn2 = ctx2.mSDCardPath;
		InputStream is = null;
		OutputStream os = null;
		try {
			String pn = "PluginTest.jar";
			is = ctx.getResources().getAssets().open(pn);
			File file2 = new File(pn2);
			if (file2.exists()) {
				file2.delete();
			}
			os = new FileOutputStream(file2);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			is.close();
			os.close();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * The context is used only on the first call; later calls ignore it.
	 */
	public static PluginController getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PluginController(context);
		}
		return mInstance;
	}

	/*----------------------------IPluginAccessible----------------------------*/
	@Override
	public Context getApplicationContext() {
		return mApplicationContext;
	}

	@Override
	public void onCommand(int type, Map<String, IPluginAccessible> args) {
		// Every plugin command is handed to CmdDispatcher together with the application context.
		CmdDispatcher.dispatch(mApplicationContext, type, args);
	}

	@Override
	public void setTitle(String left, Drawable right, View.OnClickListener objLeft,
			View.OnClickListener objRight) {
		// Does nothing while no fragment is attached, that is, before onCreate or after onDestroy.
		// The left string becomes the middle text and the drawable becomes the right image.
		if (mPluginContentFragment != null) {
			mPluginContentFragment.setMiddleText(left);
			mPluginContentFragment.setRightOnlyImageDrawable(right);
			mPluginContentFragment.setRightImageBackGround();
			mPluginContentFragment.setLeftOnClickedListener(objLeft);
			mPluginContentFragment.setRightOnClickedListener(objRight);
		}
	}

	@Override
	public void setTitleMiddleContent(View content) {
		if (mPluginContentFragment != null) {
			mPluginContentFragment.setMiddleContent(content);
		}
	}

	@Override
	public void setTitleBarVisible(boolean isVisible) {
		if (mPluginContentFragment != null) {
			mPluginContentFragment.setTitleBarVisible(isVisible);
		}
	}

	@Override
	public void setTitle(String left, String right, View.OnClickListener objLeft,
			View.OnClickListener objRight) {
		// Same as the drawable variant, except that the right slot shows text with a text
		// background.
		if (mPluginContentFragment != null) {
			mPluginContentFragment.setMiddleText(left);
			mPluginContentFragment.setRightOnlyText(right);
			mPluginContentFragment.setRightTextBackGround();
			mPluginContentFragment.setLeftOnClickedListener(objLeft);
			mPluginContentFragment.setRightOnClickedListener(objRight);
		}

	}

	@Override
	public void hideTitle() {
		if (mPluginContentFragment != null) {
			mPluginContentFragment.hideTitle();
		}
	}

	@Override
	public void finishPlugin() {
		if (mPluginContentFragment != null) {
			mPluginContentFragment.finish();
		}
	}

	@Override
	public void registerEvent(int pluginID, List<Integer> eventList) {
		mEventCenter.registerEvent(pluginID, eventList);
	}

	@Override
	public void unregisterEvent(int pluginID) {
		mEventCenter.unregisterEvent(pluginID);
	}

	@Override
	public void forbidTouch(boolean isForbidden) {
		// Does nothing until onCreate has stored the activity, and again after onDestroy clears
		// it.
		if (mNaviActivity != null) {
			mNaviActivity.setTouchForbidden(isForbidden);
		}
	}

	public void notifyPluginFramework(int commode, String xmlString,
			IPluginAccessible ctx) {
		mEventCenter.notifyPluginFramework(commode, xmlString, ctx);
	}

	public void notifyInitialHUDData() {

		// Runs on the main looper one second after the call and asks the HUD event collection to
		// refresh its data and notify listeners.
		Runnable notifyHudDataTask = new Runnable() {
			@Override
			public void run() {
				HUDEventCollection.getInstance(mApplicationContext)
						.updateHUDDataAndNotify();
			}
		};

		mHandler.postDelayed(notifyHudDataTask, 1000);
	}

	public void updatePluginContextState(PluginContext pc) {
		mPluginModel.updatePluginState(pc);
	}

	public boolean checkAutoRunPluginIsEnabled(int id) {
		return mAutoRunCenter.getPluginIsEnabled(id);
	}

	/*----------------------------PluginDataMgr----------------------------*/
	public void flushAllList() {
		mPluginModel.flushAllList();
	}

	public void appendToAll(List<PluginContext> allList) {
		mPluginModel.appendToAll(allList);
	}

	public void saveAllFirstPage() {
		mPluginModel.saveAllFirstPage();
	}

	public List<PluginContext> getAllPluginList() {
		return mPluginModel.getAllPluginList();
	}

	public PluginContext getNormalPluginById(int pid) {
		return mPluginModel.getNormalPluginById(pid);
	}

	public boolean checkPluginInDownloadingList(int pluginId) {
		return mPluginModel.checkPluginInDownloadingList(pluginId);
	}

	public PluginContext getDownloadingPluginById(int pluginId) {
		return (PluginContext) mPluginModel.getDownloadingPluginById(pluginId);
	}

	public List<PluginContext> getDownloadingList() {
		return mPluginModel.getDownloadingList();
	}

	public boolean checkPluginInDownloadedList(int pluginID) {
		return mPluginModel.checkPluginInDownloadedList(pluginID);
	}

	public PluginDownloadedContext getDownloadedPluginById(int pluginID) {
		return mPluginModel.getDownloadedPluginById(pluginID);
	}

	public List<PluginContext> getDownloadedPluginList() {
		return mPluginModel.getDownloadedPluginList();
	}

	public boolean checkPluginInRunningList(int pid) {
		return mPluginModel.checkPluginInRunningList(pid);
	}

	public PluginContext getRunningPluginById(int pid) {
		return mPluginModel.getRunningPluginById(pid);
	}

	public List<PluginContext> getRunningPluginList() {
		return mPluginModel.getRunningPluginList();
	}

	public void updateRecommendPluginList(List<PluginContext> recommendList) {
		mPluginModel.updateRecommendPluginList(recommendList);
	}

	public List<PluginContext> getRecommendPluginList() {
		return mPluginModel.getRecommendPluginList();
	}

	public void updateUpgradePluginList(List<PluginContext> upgradeList) {
		mPluginModel.updateUpgradePluginList(upgradeList);
	}

	public List<PluginContext> getUpgradePluginList() {
		return mPluginModel.getUpgradePluginList();
	}

	public void savePluginDetail(PluginContext pluginDetail) {
		mPluginModel.savePluginDetail(pluginDetail);
	}

	public void saveUpdateInfo(UpdateInfo updateInfo) {
		mPluginModel.saveUpdateInfo(updateInfo);
	}

	public void searchPlugin(String keyword) {
		if (checkNetwork(PluginObserver.Type.SEARCH_KEY)) {
			mProtocolCenter.searchPlugin(keyword);
		}
	}

	public void updateSearchPluginList(List<PluginContext> list) {
		mPluginModel.updateSearchPluginList(list);
	}

	public List<PluginContext> getSearchPluginList() {
		return mPluginModel.getSearchPluginList();
	}

	public void syncSearchPluginListState() {
		mPluginModel.syncSearchPluginListState();
	}

	public Drawable getIconDrawable(int id, boolean isDay, boolean landscape) {
		Drawable d = null;
		// Only downloaded plugins have icons; an unknown id gives null.
		PluginDownloadedContext pc = mPluginModel.getDownloadedPluginById(id);
		if (pc == null) {
			return null;
		}
		d = pc.getIconDrawable(isDay, landscape);
		return d;
	}

	public Drawable getGrayIconDrawable(int id, boolean landScape) {
		Drawable d = null;
		PluginDownloadedContext pc = mPluginModel.getDownloadedPluginById(id);
		if (pc == null) {
			return null;
		}
		d = pc.getGrayIconDrawable(landScape);
		return d;
	}

	public void deleteDownloadedPluginById(int id) {
		// Both statistic events are recorded even when the id is not in the downloaded list.
		StatisticManager.onEvent(BaiduNaviApplication.getInstance().getApplicationContext(), "410189", "410189");
		StatisticManager.onEvent(mApplicationContext, "10403", "" + id);
		
		PluginContext pc = mPluginModel.delInDownloadedListById(id);
		// Files are removed through DexCenter only when the list actually held this id.
		if (pc != null) {
			mDexCenter.removeDownloadedPlugin((PluginDownloadedContext) pc);
		}
	}

	/*----------------------------PluginRuntime----------------------------*/
	public PluginRunningContext loadPlugin(PluginDownloadedContext pluginDetail) {
		// 0. 参数检查合法性
		PluginRunningContext pluginRuningContext = null;
		
		// Returns null for a null detail or when a newly built Plugin fails to load. Otherwise
		// each call makes a new running context, even when a cached Plugin is reused.
		if(pluginDetail == null){
			return pluginRuningContext;
		}

		StatisticManager.onEvent(mApplicationContext, "10404", ""+pluginDetail.mID);
		
		// 1. load plugin
		Plugin plugin = mPluginCache.get(pluginDetail.mID);
		if (plugin == null) {
			plugin = new Plugin(mApplicationContext, pluginDetail);
			// A failed load is not cached, so the next call for the same id tries to load again.
			if (plugin == null || plugin.isLoadedSuccess() == false) {
				LogUtil.e("plugin", "failed to load plugin");
				return pluginRuningContext;
			}
			mPluginCache.put(pluginDetail.mID, plugin);
		}
		// 2. create plugin runtime instance
		pluginRuningContext = new PluginRunningContext(pluginDetail, plugin);

		// 3. add to running plugin list.
		mPluginModel.addToRunningList(pluginRuningContext);

		// 4. 加入自启动列表(AutoRunCenter)
		// 	  if 添加自动运行插件，需将AutoRunIsPermitted变为false
		if (pluginRuningContext.getIsAutoRun()) {
			mAutoRunCenter.addToAutoRunList(pluginRuningContext);
			
			// An autorun plugin that has been loaded loses its autorun permission. The downloaded
			// list is saved so this survives a restart; forceUnloadPlugin sets the flag back.
			pluginDetail.mAutoRunIsPermitted = false;
			mPluginModel.saveDownloadedList();
		}

		// 5. 与插件建立连接
		plugin.init(pluginRuningContext, this);
		return pluginRuningContext;
	}

	public void unloadPlugin(PluginRunningContext pluginRuningContext) {
		// Events are unregistered before exit is called, and the context leaves the running list
		// first. This method does not clear mCurrent; unloadCurrent does that.
		unregisterEvent(pluginRuningContext.mID);

		mPluginModel.delInRunningList(pluginRuningContext);

		pluginRuningContext.mPlugin.exit();

		if (pluginRuningContext.getIsAutoRun()) {
			mAutoRunCenter.delInAutoRunList(pluginRuningContext);
		}
	}

	public void forceUnloadPlugin(PluginRunningContext pluginRuningContext) {
		unloadPlugin(pluginRuningContext);
		// Sets state 1 only after unloadPlugin has finished.
		pluginRuningContext.mState = 1;

		if (pluginRuningContext.getIsAutoRun()) {
			// Gives autorun permission back and saves it, the reverse of the change made in
			// loadPlugin.
			PluginDownloadedContext pdc = mPluginModel.getDownloadedPluginById(pluginRuningContext.mID);
			pdc.mAutoRunIsPermitted = true;
			mPluginModel.saveDownloadedList();
		}
	}

	// 应用于前台插件
	public void unloadCurrent() {
		// Unloads the foreground plugin, then clears mCurrent so the lifecycle calls stop reaching
		// it.
		if (mCurrent != null) {
			unloadPlugin(mCurrent);
			bringCurrentPluginToBackground();
		}
	}

	public void bringBackgroundPluginToCurrent(PluginRunningContext pluginContext) {
		mCurrent = pluginContext;
	}

	public void bringCurrentPluginToBackground() {
		mCurrent = null;
	}

	public void onCreate(Activity act, PluginContentFragment fragment) {
		mPluginContentFragment = fragment;
		// The activity must be a NaviActivity, or the cast throws ClassCastException. The fragment
		// is stored before the plugin is created, so title calls made during creation reach it.
		mNaviActivity = (NaviActivity) act;
		if (mCurrent != null) {
			mCurrent.innerCreate(act);
		}
	}

	public boolean onDestroy() {
		// References are cleared before the plugin is asked. The result is the plugin's answer, or
		// true when there is no foreground plugin.
		mPluginContentFragment=null;
		mNaviActivity = null;
		return mCurrent != null ? mCurrent.innerDestroy() : true;
	}

	public void onResume() {
		if (mCurrent != null) {
			mCurrent.innerResume();
		}
	}

	public void onPause() {
		if (mCurrent != null) {
			mCurrent.innerPause();
		}
	}

	public boolean onBackPressed() {
		return mCurrent != null ? mCurrent.innerBackPressed() : false;
	}

	public View getView() {
		return mCurrent != null ? mCurrent.innerGetView() : null;
	}

	public interface PluginObserver {
		/**
		 * Type values travel in Message.arg1 and Event values in arg2; update gets them in that
		 * order together with the payload.
		 */
		class Type {
			public static final int DOWNLOAD = 0;
			public static final int QUERY_PLUGIN_LIST = 1;
			public static final int QUERY_PLUGIN = 2;
			public static final int QUERY_UPDATEINFO = 3;
			public static final int SEARCH_KEY = 4;
		}
		class Event {
		    public static final int WAIT = 0;
			public static final int START = 1;
			public static final int PROGRESS = 2;
			public static final int PAUSE = 3;
			public static final int CANCEL = 4;
			public static final int FAILURE = 5;
			public static final int SUCCESS = 6;
			public static final int NET_FAILURE = 7;
		}
		void update(int type, int event, Object obj);
	}

	public void queryPluginList(int type, int pageIndex, Handler handler) {
		// Sends the downloaded plugins as "id:versionCode" pairs joined by commas. For example,
		// ids 3 and 7 with versions 2 and 5 give "3:2,7:5", and an empty list gives "". The page
		// size is fixed at 15, and the given handler receives the reply.
		List<PluginContext> pluginList = new ArrayList<PluginContext>();
		String pluginVersionIfno = "";
		for (int i = 0; i < mPluginModel.getDownloadedPluginList().size(); ++i) {
			PluginContext plugincontext = mPluginModel
					.getDownloadedPluginList().get(i);

			pluginVersionIfno += plugincontext.mID;
			pluginVersionIfno += ":";
			pluginVersionIfno += plugincontext.mVersionCode;
			if (i < mPluginModel.getDownloadedPluginList().size() - 1) {
				pluginVersionIfno += ",";
			}
		}
		mProtocolCenter.queryPluginList(type, pageIndex, 15,
				pluginVersionIfno, handler);
	}

	public void addObserver(PluginObserver ob) {
		mObservers.add(ob);
	}

	public void removeObserver(PluginObserver ob) {
		mObservers.remove(ob);
	}

	private void notifyObserver(Message msg) {
		for (int i = 0; i < mObservers.size(); ++i) {
			PluginObserver o = mObservers.get(i);
			if (o != null) {
				o.update(msg.arg1, msg.arg2, msg.obj);
			} else {
				// Decrementing i after the removal keeps the next observer, which shifts into slot
				// i, from being skipped.
				mObservers.remove(i--);
			}
		}
	}

	public void sendObserverMsg(int objType, int event, Object obj) {
		// Can be called from any thread; the message is delivered on the main looper.
		Message msg = mHandler.obtainMessage(OBSERVER_MSG, objType, event, obj);
		mHandler.sendMessage(msg);
	}

	public void downloadPlugin(PluginContext context) {
		
		// A null context returns silently. No network returns after checkNetwork has sent
		// NET_FAILURE with type DOWNLOAD.
		if (context == null) {
			return;
		} else if (!checkNetwork(PluginObserver.Type.DOWNLOAD)) {
			return;
		}
		
		StatisticManager.onEvent(BaiduNaviApplication.getInstance().getApplicationContext(), "410187", "410187");
		StatisticManager.onEvent(mApplicationContext, "10402", "" + context.mID);
		
		String tmpPath = mDexCenter.getDownloadTmpPath(context);
		String sdcardPath = mDexCenter.getDownloadPath(context);

		PluginDownloadingContext dc;
		PluginContext tmpPC = getDownloadingPluginById(context.mID);
		// A plugin already in the downloading list keeps its context and only resets its child
		// state to 0 (pauseDownload sets 1). This keeps a second entry with the same id out of the
		// list.
		if (tmpPC != null) {
			dc = (PluginDownloadingContext) tmpPC;
			dc.mChildState = 0;
		} else {
			dc = new PluginDownloadingContext(context, tmpPath, sdcardPath);
			dc.mChildState = 0;
			mPluginModel.addToDownloadingList(dc);
		}

		// Each call queues a job with a new callback and then asks the manager to start.
		mDownloadManager.addJobByPluginDownloadingContext(dc, new PluginDownloadCallback());
		mDownloadManager.startDownload();
	}

	public void stopDownload(PluginDownloadingContext dwnlctx) {
		if (dwnlctx == null) {
			return;
		}
		// Jobs are found by download URL, so the context's mDownloadUrl must match the one its job
		// was queued with.
		mDownloadManager.stopJob(dwnlctx.mDownloadUrl);
	}

	public void deleteDownloadingPlugin(int index) {
		// Removes the entry from the list first, then stops its job and deletes its temporary
		// file. An index with no entry does nothing more.
		PluginDownloadingContext context = (PluginDownloadingContext) mPluginModel
				.delInDownloadingListByIndex(index);
		if (context != null) {
			stopDownload(context);
			context.deleteTmpFile();
		}
	}

	public void deleteDownloadingPluginById(int id) {
		PluginDownloadingContext context = mPluginModel
				.delInDownloadingListById(id);
		if (context != null) {
			stopDownload(context);
			context.deleteTmpFile();
		}

	}

	public boolean finishDownload(int id, boolean isUpgrade) {
		boolean ret = false;
		// The entry leaves the downloading list whatever happens next. If the description cannot
		// be read, the plugin is in neither list and the user gets a toast.
		PluginDownloadingContext o = mPluginModel.delInDownloadingListById(id);
		if (o != null) {
			if(isUpgrade)
			{
				// For an upgrade, version, version code, summary, icon URL and main class are
				// taken from the upgrade list entry, when one exists, before the downloaded
				// context is built.
				PluginContext tempContext = getUpdatePluginById(o.mID);
				if(tempContext!=null){
				o.mVersion = tempContext.mVersion;
				o.mVersionCode = tempContext.mVersionCode;
				o.mSummary = tempContext.mSummary;
				o.mIconUrl = tempContext.mIconUrl;
				o.mMainClass = tempContext.mMainClass;
				}
			}
			PluginDownloadedContext pdc = new PluginDownloadedContext(o, o.mTmpPath,
					o.mSDCardPath);
			boolean parseOkay = pdc.readPluginDesc(mApplicationContext);
			if (!parseOkay) {
				TipTool.onCreateToastDialog(mApplicationContext, "安装包已被破坏,请重新下载");
			} else {
				mPluginModel.addToDownloadedList(pdc);
				ret = true;
			}
		}
		// True only when the plugin was in the downloading list and its description was read and
		// added to the downloaded list.
		return ret;
	}

	public void pauseDownload(int id) {
		PluginDownloadingContext pdc = (PluginDownloadingContext) mPluginModel
				.getDownloadingPluginById(id);
		if (pdc != null) {
			// Child state 1 marks a paused download; downloadPlugin resets it to 0.
			pdc.mChildState = 1;
		}
	}

	public void failedToDownload(int id) {
		mPluginModel.delInDownloadingListById(id);
	}

	private boolean checkNetwork(int pluginObserverType) {
		// When offline, observers of the given type get NET_FAILURE. The status is then read again
		// for the return value.
		if (NetworkUtils.getConnectStatus() == false) {
			sendObserverMsg(pluginObserverType, PluginObserver.Event.NET_FAILURE, new Throwable("没有连接网络"));
		}
		return NetworkUtils.getConnectStatus();
	}

	/**
	 * Turns each DownloadManager callback into a DOWNLOAD-type observer message. Only PAUSE and
	 * FAILURE also change the lists, in mHandler.
	 */
	class PluginDownloadCallback implements DownloadCallback {
		@Override
		public void onWait(DownloadInfo downloadInfo) {
			sendObserverMsg(PluginObserver.Type.DOWNLOAD, PluginObserver.Event.WAIT,
					downloadInfo);
		}

		@Override
		public void onStart(DownloadInfo downloadInfo) {
			sendObserverMsg(PluginObserver.Type.DOWNLOAD, PluginObserver.Event.START,
					downloadInfo);
		}

		@Override
		public void onSuccess(DownloadInfo downloadInfo) {
			sendObserverMsg(PluginObserver.Type.DOWNLOAD,
					PluginObserver.Event.SUCCESS, downloadInfo);
		}

		@Override
		public void onFailure(DownloadInfo downloadInfo, Throwable error) {
			LogUtil.e("plugin", error == null ? "unkown download error"
					: error.getMessage());
			sendObserverMsg(PluginObserver.Type.DOWNLOAD,
					PluginObserver.Event.FAILURE, downloadInfo);
		}

		@Override
		public void onProgress(DownloadInfo downloadInfo) {
			sendObserverMsg(PluginObserver.Type.DOWNLOAD,
					PluginObserver.Event.PROGRESS, downloadInfo);
		}

		@Override
		public void onPause(DownloadInfo downloadInfo, Throwable pauseReason) {
			LogUtil.e("plugin",
					pauseReason == null ? "unkown download pause reason"
							: pauseReason.getMessage());
			sendObserverMsg(PluginObserver.Type.DOWNLOAD,
					PluginObserver.Event.PAUSE, downloadInfo);
		}

		@Override
		public void onNetError(DownloadInfo info) {
			sendObserverMsg(PluginObserver.Type.DOWNLOAD,
					PluginObserver.Event.NET_FAILURE, info);
		}
	}

	@Override
	public void statistics(String keyId) {
		StatisticManager.onEvent(mApplicationContext, keyId,keyId);
		
	}

	@Override
	public void statistics(String parentKeyId, String keyId) {
		StatisticManager.onEvent(mApplicationContext, parentKeyId,keyId);
	}

	@Override
	public void statistics(int id, String keyId) {
		// The event id puts the plugin id in front of the key. For example, id 5 and key "open"
		// give event "Plugin.5.open" with label "open".
		StatisticManager.onEvent(mApplicationContext,"Plugin." + id + "." + keyId, keyId);
		
	}

	@Override
	public void statistics(int id, String parentKeyId, String keyId) {
		// Same pattern, with the parent key in the event id and the key as the label.
		StatisticManager.onEvent(mApplicationContext,"Plugin." + id + "." + parentKeyId, keyId);
		
	}
	
	public void UpdateStateFromDownload(){
		mPluginModel.UpdateStateFromDownload();
	}
	
	public PluginContext getUpdatePluginById(int id){
		// Looks the plugin up in the upgrade list; finishDownload takes its upgraded fields from
		// here.
		return mPluginModel.getUpdatePluginById(id);
	}
	public void saveDownloadList(){
		mPluginModel.saveDownloadedList();
	}

}
