/*
 * Manages a user's saved places for navigation. Renames and deletes favorites through
 * BNFavoriteManager on background AsyncTasks, which report to a caller's Handler. Keeps a
 * comma-separated set of "going to" favorite keys in preferences and turns the matching favorites
 * into route-plan nodes. Builds display items that put home and company address nodes ahead of the
 * favorite list. Runs cloud sync, whose state (handler, syncing, syncCancelled) is shared by
 * startSync, cancelSync, the SDK listener attached by registerSyncObserver and
 * ParseSyncResultTask; each outcome reaches the handler as what 8194, with an arg code that
 * getSyncResultStringRes turns into a string resource.
 */
package com.baidu.navi.core;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.navi.hd.R;
import com.baidu.navi.logic.selection.NodeLauncher;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.comapi.userdata.IBNSyncDataListener;
import com.baidu.navisdk.model.AddressSettingModel;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.model.datastruct.FavoriteSearchPoi;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class FavController {
	/**
	 * Used as the name of the item built by getFamilyItem; public and non-final, so any code can
	 * reassign it.
	 */
	public static String HOME_LABEL = "\u5bb6";
	public static String COMPANY_LABEL = "\u516c\u53f8";

	/**
	 * renameFav hands favKey and newName to RenameFavTask as arg0[0] and arg0[1], in that order.
	 */
	public static class RenameRequest {
		public String favKey;
		public String newName;
	}

	/**
	 * The holder class is loaded on the first getInstance call, so the private constructor, which
	 * loads the favorite list, runs only then.
	 */
	private static class SingletonHolder {
		private static FavController INSTANCE = new FavController();
	}

	public static FavController getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Reports to the handler from the background thread with what 513 before renaming and 514
	 * after it; the Handler delivers both on its own looper.
	 */
	private class RenameFavTask extends AsyncTask<String, Void, Void> {
		private Handler handler;

		RenameFavTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		protected Void doInBackground(String... arg0) {
			handler.sendEmptyMessage(513);

			String key = arg0[0], name = arg0[1];

			// renamePoi's return is mapped to arg1 of message 514: 1 becomes 0, -1 becomes 2, and
			// any other value becomes 1.
			int flag = BNFavoriteManager.getInstance().renamePoi(key, name);
			int arg;
			if (flag == 1) {
				arg = 0;
			} else if (flag == -1) {
				arg = 2;
			} else {
				arg = 1;
			}

			Message msg = handler.obtainMessage(514, arg, 0);
			msg.sendToTarget();

			return null;
		}
	}

	/**
	 * Each call builds a new task, because an AsyncTask instance can be executed only once.
	 */
	public void renameFav(RenameRequest body, Handler handler) {
		new RenameFavTask(handler).execute(new String[] { body.favKey,
				body.newName });
	}

	/**
	 * Unlike deleteFavs, this runs deletePoi on the calling thread and returns its result
	 * directly.
	 */
	public boolean deleteFav(String favKey) {
		return BNFavoriteManager.getInstance().deletePoi(favKey);
	}

	private class DeleteFavTask extends AsyncTask<Set<String>, Void, Void> {
		private Handler handler;

		DeleteFavTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		protected Void doInBackground(Set<String>... params) {
			handler.sendEmptyMessage(515);
			// Iterates over a copy, so the loop does not walk the caller's set itself.
			Set<String> delFavKeys = new HashSet<String>(params[0]);
			Iterator<String> iterator = delFavKeys.iterator();
			while (iterator.hasNext()) {
				String favkey = iterator.next();
				BNFavoriteManager.getInstance().deletePoi(favkey);
			}
			// Message 516 carries arg1 3 whatever each deletePoi call returned.
			Message msg = handler.obtainMessage(516, 3,
					0);
			msg.sendToTarget();
			return null;
		}
	}

	public void deleteFavs(Set<String> delFavKeys, Handler handler) {
		new DeleteFavTask(handler).execute(delFavKeys);
	}

	/**
	 * Splits the stored string on commas. With no stored value, "".split(",") yields one empty
	 * element, so the set then holds an empty string.
	 */
	private Set<String> loadGoingToKeys() {
		String setStr = PreferenceHelper.getInstance(
				BNaviModuleManager.getContext()).getString(
				"sp_i_goingto_set", new String());

		Set<String> goingToKeys = new HashSet<String>();
		String[] keys = setStr.split(",");
		for (String key : keys) {
			goingToKeys.add(key);
		}

		return goingToKeys;
	}

	// 添加一个去过的地方
	// goingToKeys中保存去过的地方的id，以逗号分隔
	private boolean addGoingToKey(String favkey) {
		// Rebuilds the whole stored string from the loaded set and appends the new key last, with
		// no trailing comma; for example "a,b" plus c is stored as the set's elements in HashSet
		// order followed by ",c". Returns true on every path.
		Set<String> goingToKeys = loadGoingToKeys();

		boolean flag = true;
		// A key already present leaves the preference untouched.
		if (!goingToKeys.contains(favkey)) {
			StringBuffer sb = new StringBuffer();
			Iterator<String> iterator = goingToKeys.iterator();
			while (iterator.hasNext()) {
				sb.append(iterator.next()).append(",");
			}

			sb.append(favkey);
			PreferenceHelper.getInstance(
					BNaviModuleManager.getContext()).putString(
					"sp_i_goingto_set", sb.toString());
		}

		return flag;
	}

	private boolean removeGoingToKey(String favkey) {
		// Only a key that is present causes a rewrite; for example "a,b,c" minus b is stored as a
		// and c in HashSet iteration order. Returns true on every path.
		Set<String> goingToKeys = loadGoingToKeys();
		boolean flag = true;
		if (goingToKeys.contains(favkey)) {
			goingToKeys.remove(favkey);

			StringBuffer sb = new StringBuffer();
			Iterator<String> iterator = goingToKeys.iterator();
			while (iterator.hasNext()) {
				sb.append(iterator.next()).append(",");
			}

			// drop the trailing separator; nothing is left when the set is empty
			String strKeys = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";

			PreferenceHelper.getInstance(
					BNaviModuleManager.getContext()).putString(
					"sp_i_goingto_set", strKeys);
		}

		return flag;
	}

	public void addGoingTo(FavoriteListData data) {
		addGoingToKey(data.mFavKey);
	}

	public void removeGoingTo(FavoriteListData data) {
		removeGoingToKey(data.mFavKey);
	}

	/**
	 * Counts every element produced by the split, including an empty one, so four stored keys give
	 * true and three give false.
	 */
	public boolean isGoingToFull() {
		Set<String> goingToKeys = loadGoingToKeys();
		return goingToKeys.size() > 3;
	}

	public boolean isGoingTo(FavoriteListData data) {
		Set<String> goingToKeys = loadGoingToKeys();
		return goingToKeys.contains(data.mFavKey);
	}

	/**
	 * Favorites are visited in the model's list order, so the result follows that order rather
	 * than the order the keys were stored in. A favorite whose FavoriteSearchPoi is null is
	 * skipped.
	 */
	public ArrayList<RoutePlanNode> getGoingToList() {
		Set<String> goingToKeys = loadGoingToKeys();
		FavoriteModel model = (FavoriteModel) NaviDataEngine.getInstance()
				.getModel("UserDataModel");
		ArrayList<FavoriteListData> list = model.getFavDataList();
		// 保证有数据
		if (list.isEmpty()) {
			// Loads the favorites synchronously when the model is empty, so the loop has data to
			// match keys against.
			BNFavoriteManager.getInstance().loadFavListData();
			list = model.getFavDataList();
		}

		ArrayList<RoutePlanNode> goingToList = new ArrayList<RoutePlanNode>();
		FavoriteSearchPoi fsPoi;
		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine
				.getInstance().getModel("RoutePlanModel");

		for (FavoriteListData data : list) {
			if (goingToKeys.contains(data.mFavKey)) {
				RoutePlanNode node = routePlanModel.getRoutePlanNode();
				fsPoi = BNFavoriteManager.getInstance()
						.getFavoriteSearchPoi(data.mFavKey);
				if (fsPoi != null) {
					node.mFrom = 6;
					node.mName = data.mFavName;
					node.mDescription = data.mFavAddr;
					node.mGeoPoint = fsPoi.mViewPoint;
					node.mUID = fsPoi.mOriginUID;
					goingToList.add(node);
				}
			}
		}

		return goingToList;
	}

	/**
	 * Returns null when no home address is set; getFamilyItem then leaves the item's address
	 * unset.
	 */
	public RoutePlanNode getHomeNode() {
		RoutePlanNode homeNode = null;
		if (AddressSettingModel.hasSetHomeAddr(BNaviModuleManager.getContext())) {
			homeNode = AddressSettingModel
					.getHomeAddrNode(BNaviModuleManager.getContext());
		}

		return homeNode;
	}

	public RoutePlanNode getCompanyNode() {
		RoutePlanNode compNode = null;
		if (AddressSettingModel
				.hasSetCompAddr(BNaviModuleManager.getContext())) {
			compNode = AddressSettingModel
					.getCompAddrNode(BNaviModuleManager.getContext());
		}

		return compNode;
	}

	/**
	 * Type 1 always adds company then home, even when unset, leaving data null. Type 2 adds home
	 * then company, and only those that are set. Any other type adds neither. Every favorite is
	 * then appended in model order; for example, type 2 with only home set and three favorites
	 * gives four items.
	 */
	public ArrayList<FavoriteItem> getFavItems(int type) {
		FavoriteModel model = (FavoriteModel) NaviDataEngine.getInstance()
				.getModel("UserDataModel");
		ArrayList<FavoriteListData> list = model.getFavDataList();

		ArrayList<FavoriteItem> items = new ArrayList<FavoriteItem>();
		switch (type) {
		case 1:
			items.add(getCompanyItem());
			items.add(getFamilyItem());
			break;
		case 2:
			FavoriteItem familyItem = getFamilyItem();
			if (familyItem.data != null) {
				items.add(familyItem);
			}

			FavoriteItem companyItem = getCompanyItem();
			if (companyItem.data != null) {
				items.add(companyItem);
			}

			break;
		default:
			break;
		}

		if (list.size() > 0) {
			for (FavoriteListData data : list) {
				items.add(toFavItem(data));
			}
		}

		return items;
	}

	/**
	 * Stores the FavoriteListData itself in data, so a TYPE_FAVORITE item can be mapped back to
	 * its mFavKey.
	 */
	public FavoriteItem toFavItem(FavoriteListData data) {
		FavoriteItem item = new FavoriteItem();
		item.type = FavoriteItem.TYPE_FAVORITE;
		item.name = data.mFavName;
		item.address = data.mFavAddr;
		item.cityName = data.mFavCityName;
		item.data = data;

		return item;
	}

	public FavoriteItem getFamilyItem() {
		RoutePlanNode familyNode = getHomeNode();
		FavoriteItem familyItem = new FavoriteItem();
		familyItem.type = FavoriteItem.TYPE_ADDRESS;
		familyItem.name = FavController.HOME_LABEL;
		if (familyNode != null) {
			familyItem.address = familyNode.mDescription;
		}

		familyItem.cityName = null;
		familyItem.data = familyNode;

		return familyItem;
	}

	public FavoriteItem getCompanyItem() {
		RoutePlanNode companyNode = getCompanyNode();
		FavoriteItem companyItem = new FavoriteItem();
		companyItem.type = FavoriteItem.TYPE_ADDRESS;
		companyItem.name = FavController.COMPANY_LABEL;
		if (companyNode != null) {
			companyItem.address = companyNode.mDescription;
		}
		companyItem.cityName = null;
		companyItem.data = companyNode;

		return companyItem;
	}

	/**
	 * Because the controller is a singleton, one selection is shared by every caller; the item is
	 * stored as passed.
	 */
	private FavoriteItem selectedFav = null;

	public void setSelectedFav(FavoriteItem data) {
		selectedFav = data;
	}

	public FavoriteItem getSelectedFav() {
		return selectedFav;
	}

	/**
	 * The handler from the most recent startSync. It is kept after a sync ends, so later callbacks
	 * still reach it.
	 */
	private Handler handler;
	/**
	 * Becomes true once startSync has begun a sync, and is cleared by sendSyncEnd.
	 */
	private boolean syncing = false;
	/**
	 * Set by cancelSync and cleared by attachHandler on the next startSync; the listener and parse
	 * task check it to drop late results.
	 */
	private boolean syncCancelled = false;
	private SyncDataListener syncListener = new SyncDataListener();

	private FavController() {
		BNFavoriteManager.getInstance().loadFavListData();
	}

	/**
	 * Must run before a sync for its results to reach syncListener; unregisterSyncObserver
	 * detaches in the reverse order.
	 */
	public void registerSyncObserver() {
		BNFavoriteManager.getInstance().addSyncObserver();
		BNFavoriteManager.getInstance().setUserDataListener(syncListener);
	}

	public void unregisterSyncObserver() {
		BNFavoriteManager.getInstance().setUserDataListener(null);
		BNFavoriteManager.getInstance().deleteSyncObserver();
	}

	/**
	 * A call is ignored while a sync runs. The handler is attached and the cancel flag cleared
	 * before the readiness check, so network or login failures reach the new handler. What 8193 is
	 * sent before syncing is set.
	 */
	public void startSync(Handler handler) {
		if (syncing) {
			return;
		}

		attachHandler(handler);

		if (!isSyncReady()) {
			return;
		}

		String bduss = AccountHelper.getInstance().getBduss();
		LogUtil.e("FavController", "start sync");

		BNFavoriteManager.getInstance().setUserBduss(bduss);
		sendMessage(8193, 0);
		syncing = true;

		if (!syncCancelled) {
			BNFavoriteManager.getInstance().syncDataPoi();
		}
	}

	/**
	 * Only the first cancel of a running sync has effect. End code 1 is sent only when the SDK
	 * confirms the cancel, but the flag is set either way, so later callbacks and parsing are
	 * suppressed.
	 */
	public void cancelSync() {
		if (!syncing || syncCancelled) {
			return;
		}

		boolean cancelled = BNFavoriteManager.getInstance().cancelDataSync();
		if (cancelled) {
			sendSyncEnd(1);
		}

		syncCancelled = true;
	}

	/**
	 * Network is checked before login; a failure sends end code 2 or 3 respectively, which also
	 * clears syncing.
	 */
	private boolean isSyncReady() {
		if (!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())) {
			sendSyncEnd(2);
		} else if (!AccountHelper.getInstance().isLogin()) {
			sendSyncEnd(3);
		} else {
			return true;
		}

		return false;
	}

	private void attachHandler(Handler handler) {
		this.handler = handler;
		syncCancelled = false;
	}

	/**
	 * syncing is cleared even when no handler is attached, so a later startSync is not blocked.
	 */
	private void sendSyncEnd(int arg) {
		if (handler != null) {
			Message msg = handler.obtainMessage(8194, arg, 0);
			msg.sendToTarget();
		}

		syncing = false;
	}

	private void sendMessage(int what, int arg) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, arg, 0);
			msg.sendToTarget();
		}
	}

	/**
	 * Formats the current time as yyyy.MM.dd HH:mm:ss in the default locale and time zone, stored
	 * under FAVORITY_SYN_TIME.
	 */
	@SuppressLint("SimpleDateFormat")
	private void saveSyncTime() {
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		String dateString = formatter.format(date);

		PreferenceHelper.getInstance(BNaviModuleManager.getContext())
				.putString("FAVORITY_SYN_TIME", dateString);
	}

	/**
	 * Maps SDK cloud callback types to end codes: 2 starts parsing, 3 sends 5, 4 sends 3, 5 sends
	 * 4, and 1 only logs. Only types 2 and 4 check cancellation.
	 */
	private class SyncDataListener implements IBNSyncDataListener {
		@Override
		public void onCloudSyncComplete(int type, String result) {
			switch (type) {
			case 1:
				LogUtil.e("FavController", "zyq sync bduss");
				break;
			case 2: // 云端同步成功
				if (!syncCancelled) {
					// The returned JSON is handed to handleSyncResult inside a background task
					// rather than in this callback.
					new ParseSyncResultTask()
							.execute(new String[] { result });
				}
				break;
			case 3:
				sendSyncEnd(5);
				break;
			case 4: // token过期
				if (!syncCancelled) {
					// sendSyncEnd clears syncing again right after this.
					syncing = false;
					LogUtil.e("FavController", "zyq sync relogin");
					sendSyncEnd(3);
				}
				break;
			case 5:
				LogUtil.e("FavController", "onCloudSyncComplete fail");
				sendSyncEnd(4);
				break;
			default:
				break;
			}
		}

		@Override
		public void onLocalSyncComplete(boolean flag) {
			LogUtil.e("FavController", "onLocalSyncCompelete = " + flag);
		}

		@Override
		public void onLocalCleanComplete() {
			LogUtil.e("FavController", "onLocalCleanComplete ");
		}
	}

	/**
	 * Checks cancellation both before parsing and after it, so a cancel during handleSyncResult
	 * still drops the outcome. An empty or null result ends the sync with code 4.
	 */
	private class ParseSyncResultTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			String jsonResult = params[0];
			if (syncCancelled) {
				return null;
			}

			if (!TextUtils.isEmpty(jsonResult)) {
				int ret = BNFavoriteManager.getInstance().handleSyncResult(
						jsonResult);
				handleParseResult(ret);
			} else {
				LogUtil.e("FavController", "ParseFavSyncResultTask json null");
				sendSyncEnd(4);
			}
			return null;
		}

		private void handleParseResult(int result) {
			if (syncCancelled) {
				return;
			}

			// -2 ends with code 5, -1 with 4, and 0 with 0. Any other value sends no end message
			// and leaves syncing as it is.
			switch (result) {
			case -2: // 收藏夹满
				sendSyncEnd(5);
				break;
			case -1: // 解析错误
				LogUtil.e("FavController", "handleSyncResult fail");
				sendSyncEnd(4);
				break;
			case 0: // 同步收藏夹数据成功
				sendSyncEnd(0);
				// The sync time is stored only on success, after the end message has been sent.
				saveSyncTime();
				break;
			}

		}
	}

	/**
	 * Turns the arg1 of an 8194 message into a string resource; an unknown code returns 0.
	 */
	public int getSyncResultStringRes(int arg) {
		int strRes = 0;
		switch (arg) {
		case 0:
			strRes = R.string.sync_success;
			break;
		case 1:
			strRes = R.string.fav_sync_cancel;
			break;
		case 2:
			strRes = R.string.network_unconnected;
			break;
		case 3:
			strRes = R.string.sync_login_fail;
			break;
		case 4:
			strRes = R.string.sync_failed;
			break;
		case 5:
			strRes = R.string.sync_full;
			break;
		default:
			break;
		}

		return strRes;
	}

	/**
	 * What data holds depends on type: a FavoriteListData for TYPE_FAVORITE, or a RoutePlanNode,
	 * possibly null, for TYPE_ADDRESS.
	 */
	public static class FavoriteItem {
		public static int TYPE_ADDRESS = 1;
		public static int TYPE_FAVORITE = 2;

		public int type;
		public String name;
		public String address;
		public String cityName;
		public Object data;
	}

	/**
	 * Hands the POI to NodeLauncher with select_point_action 4; setPoiAsCompany does the same with
	 * 5.
	 */
	public void setPoiAsHome(SearchPoi poi) {
		Bundle args = new Bundle();
		args.putInt("select_point_action", 4);
		NodeLauncher.launch(poi, BNaviModuleManager.getActivity(), args);
	}

	public void setPoiAsCompany(SearchPoi poi) {
		Bundle args = new Bundle();
		args.putInt("select_point_action", 5);
		NodeLauncher.launch(poi, BNaviModuleManager.getActivity(), args);
	}

	/**
	 * Reads only what the model holds without loading it, and returns 0 when the list is null.
	 */
	public int getFavCount() {
		FavoriteModel model = (FavoriteModel) NaviDataEngine.getInstance()
				.getModel("UserDataModel");
		ArrayList<FavoriteListData> data = model.getFavDataList();

		return data != null ? data.size() : 0;
	}

	/**
	 * Orders favorites by mFavName using a Collator for Locale.CHINA, so names sort by that
	 * locale's collation rules rather than by char values.
	 */
	public static class NameComparator implements Comparator<FavoriteListData> {
		RuleBasedCollator collator = (RuleBasedCollator) Collator
				.getInstance(Locale.CHINA);

		@Override
		public int compare(FavoriteListData o1, FavoriteListData o2) {
			return compareNames(o1, o2);
		}

		public int compareNames(FavoriteListData o1, FavoriteListData o2) {
			String name1 = o1.mFavName;
			String name2 = o2.mFavName;
			return collator.compare(name1, name2);
		}
	}
}
