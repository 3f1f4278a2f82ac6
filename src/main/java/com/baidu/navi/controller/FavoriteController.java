/*
 * Connects a favorites fragment, the shared favorites model and a list adapter whose class depends
 * on screen orientation. Selection lives in the adapter's key set, which carries over when the
 * adapter is rebuilt, while this controller keeps the edit-mode and select-all flags. Search
 * filtering fills a separate list, and position-based actions choose between it and the full model
 * list according to the fragment's loaded flag. Dialog results and async load callbacks come back
 * through FavoriteHandler on its thread. Call createAdapter before any method that touches the
 * adapter.
 */
package com.baidu.navi.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.navi.adapter.FavoriteBaseAdapter;
import com.baidu.navi.adapter.HorizontalFavoriteAdapter;
import com.baidu.navi.adapter.VerticalFavoriteAdapter;
import com.baidu.navi.fragment.FavoriteFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.manager.SearchManager;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.view.FavoriteActionDialog;
import com.baidu.navi.view.FavoriteDeleteDialog;
import com.baidu.navi.view.RenameFavoriteDialog;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.comapi.userdata.IBNFavUpdateListener;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.FavoriteListData;
import com.baidu.navisdk.model.datastruct.FavoriteSearchPoi;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class FavoriteController implements FavoriteActionDialog.FavoriteActionListener {
	
	public Context context = null;
	protected FavoriteFragment fragment = null;
	/**
	 * The model is looked up once, at construction, and every favorites read goes through
	 * getFavoriteList on it.
	 */
	FavoriteModel model = (FavoriteModel) NaviDataEngine.getInstance()
			.getModel("UserDataModel");
	private FavoriteBaseAdapter listAdapter;
	private FavoriteHandler mHandler;
	private boolean allSelected;
	private boolean editMode;
	/**
	 * Holds the results of the last filterFavorites call; positions passed to the dialog actions
	 * index into it while the fragment reports loaded.
	 */
	private ArrayList<FavoriteListData> mFilterFavorites = 
		new ArrayList<FavoriteListData>();
	
	public FavoriteController(Context mContext, FavoriteFragment mFavoriteFragment) {
		this.context = mContext;
		this.fragment = mFavoriteFragment;
		// The handler holds the fragment only weakly, so messages that arrive after the fragment
		// is collected are logged and dropped.
		mHandler = new FavoriteHandler(mFavoriteFragment);
  }
	
	
  /**
   * 
   * 获取收藏列表
   */
  public ArrayList<FavoriteListData> getFavoriteList() {
  	return model.getFavDataList();
  }
  
  /**
   * 
   * save favorite to model
   */
  public void saveSearchPoi(FavoriteSearchPoi favoPoi) {
  	model.setFavoriteSearchPoi(favoPoi);
  }
  
  /**
   * 创建列表Adapter
   * @param mRotation
   * @return
   */
  public FavoriteBaseAdapter createAdapter(int mRotation) {
		// Selected keys from the old adapter are handed to the new one. For example, with two
		// items checked in portrait, rotating to landscape builds a HorizontalFavoriteAdapter that
		// still shows both checked.
		HashSet<String> favDelList = new HashSet<String>();
		if (listAdapter != null) {
			favDelList = listAdapter.getSelectedKeys();
		}
  	if (mRotation == Configuration.ORIENTATION_LANDSCAPE) {
  		listAdapter = new HorizontalFavoriteAdapter(context);
  	} else {
  		listAdapter = new VerticalFavoriteAdapter(context);
  	}
  	// The new adapter starts in the current edit mode rather than its own default.
  	listAdapter.setEditState(editMode);
  	listAdapter.setSelectedKeys(favDelList);
  	return listAdapter;
  }
  
  /**
   * 根据是否已有选中项，分别通知fragment
   */
  public void handleSelectAllClick() {
  	// An empty selection is widened to all items, and a non-empty one is cleared.
  	if (listAdapter.isSelectionEmpty()) {
  		StatHelper.logEvent("10093");
  		fragment.selectAllItems();
  	} else {
  		fragment.deselectAllItems();
  	}

  }
  
  public String getSyncInfoText() {
  	String syncStr = null;
    int count = 0;
    // The count stays 0 until an adapter exists, even if the model already holds favorites.
    if (listAdapter != null) {
      count = getFavoriteList().size();
    }
    String timeStr = PreferenceHelper.getInstance(
    		context.getApplicationContext()).getString("FAVORITY_SYN_TIME", "NO_YET_SYN");
    // The preference falls back to the sentinel "NO_YET_SYN" when no sync time was ever saved, and
    // that case selects the string without a time.
    if ("NO_YET_SYN".equals(timeStr)) {
      syncStr =  String.format(context.getString(R.string.fav_info_no_syn,
          count));
    } else {
      syncStr =  String.format(context.getString(R.string.fav_info,
          count, timeStr));
    }
    return syncStr;
  }
  
  /**
   * 改变编辑模式
   */
  public void toggleEditMode() {
  	editMode = !editMode;
  	// Entering edit mode resets the select-all flag, so the first toggleSelectAll selects
  	// everything; leaving edit mode keeps the flag.
  	if (editMode) {
  		allSelected = false;
  	}
  	updateEditView();
  }
  
  /**
   * 更新界面状态。更新后刷新以及变更fragment
   */
  public void updateEditView() {
  	if (editMode) {
  		fragment.enterEditMode();
  	} else {
  		fragment.exitEditMode();
  	}
  	// Also needs the adapter to exist.
  	listAdapter.setEditState(editMode);
  	fragment.reloadData();
  }
  
  /**
   * 取消编辑状态，并删除选中的收藏
   */
  public void cancelEdit() {
  	// The selected items are deleted through the adapter before edit mode is cleared. The view is
  	// not updated here; message 6 makes the handler call fragment.selectAll().
  	listAdapter.deleteSelected();
  	editMode = false;
  	Message msg = Message.obtain();
  	msg.what = 6;
  	mHandler.sendMessage(msg);
  }
  
  public void selectAllItems() {
  	// Every key of the full list, not the filtered one, is added straight into the adapter's own
  	// selection set, and the list is then redrawn.
  	HashSet<String> favSelectSet = listAdapter.getSelectedKeys();
		ArrayList<FavoriteListData> allFavorites = getFavoriteList();
		for (Iterator<FavoriteListData> iterator = allFavorites.iterator(); iterator
				.hasNext();) {
			FavoriteListData favoriteListData = iterator.next();
			favSelectSet.add(favoriteListData.mFavKey);
		}
		listAdapter.notifyDataSetChanged();
  }
  /* (non-Javadoc)
   * @see com.baidu.navi.view.FavoriteActionDialog.FavoriteActionListener#onFirstOptionAt(int)
   */
  @Override
  public void onFirstOptionAt(int position) {
  	if (fragment.loaded) {
  		// When loaded, the position indexes the filtered list and the dialog receives that item.
  		// An out-of-range position shows no dialog. Otherwise the dialog receives the raw
  		// position.
  		if (position < mFilterFavorites.size()) {
  			new RenameFavoriteDialog((Activity)context, mFilterFavorites.get(position), mHandler).show();;
  		}
			
		} else {
			new RenameFavoriteDialog((Activity)context, position, mHandler).show();
		}
		
  	// The event is logged whether or not a dialog was shown.
  	StatHelper.logEvent("10092");
  }

  /* (non-Javadoc)
   * @see com.baidu.navi.view.FavoriteActionDialog.FavoriteActionListener#onFirstOption()
   */
  @Override
  public void onFirstOption() {
  }

  /* (non-Javadoc)
   * @see com.baidu.navi.view.FavoriteActionDialog.FavoriteActionListener#onSecondOptionAt(int)
   */
  @Override
  public void onSecondOptionAt(int position) {
  	if (fragment.loaded) {
  		// Same position rule as onFirstOptionAt, with the delete dialog instead.
  		if (position < mFilterFavorites.size()) {
  			new FavoriteDeleteDialog((Activity)context, mFilterFavorites.get(position), mHandler).show();;
  		}
		} else {
			new FavoriteDeleteDialog((Activity)context, position, mHandler).show();
		}
  	
  }
  

  /* (non-Javadoc)
   * @see com.baidu.navi.view.FavoriteActionDialog.FavoriteActionListener#onSecondOption()
   */
  @Override
  public void onSecondOption() {
  }
  
  /**
   * 清空选中项并刷新列表
   */
  public void deselectAllItems() {
  	listAdapter.clearSelected();
		listAdapter.notifyDataSetChanged();
  }
  
  public void toggleItemSelection(int position, boolean isLoaded) {
  	
  	ArrayList<FavoriteListData> list = null;
  	
  	// isLoaded selects the filtered list or the full list. A position past its end changes
  	// nothing.
  	if (isLoaded) {
  		list = mFilterFavorites;
		} else {
			list = getFavoriteList();
		}
  	
  	if (position < list.size()) {
			FavoriteListData item = list.get(position);
			HashSet<String> favSelectSet = listAdapter.getSelectedKeys();
			LogUtil.e("Favorite", "delFavDataList.size();before ++++++++++++++++"
					+ favSelectSet.size());
			// Tapping an item flips its key's membership, so a second tap undoes the first.
			if (favSelectSet.contains(item.mFavKey)) {
				favSelectSet.remove(item.mFavKey);
			} else {
				favSelectSet.add(item.mFavKey);
			}
			// The flag is first cleared and then set again only if the adapter reports every item
			// selected, so the button matches the state after the tap. For example, with 3 items
			// and 2 checked, checking the third leaves the flag false at this step and then sets
			// it true below.
			if (allSelected) {
				allSelected = false;
				fragment.updateSelectAllButton(allSelected);
			}
			if (listAdapter.isAllSelected()) {
				allSelected = true;
				fragment.updateSelectAllButton(allSelected);
			}
			// Delete is enabled whenever at least one key remains selected.
			fragment.setDeleteEnabled(!listAdapter.isSelectionEmpty());
			LogUtil.e("Favorite",
					"delFavDataList.size();after ++++++++++++++++"
							+ favSelectSet.size());
			listAdapter.notifyDataSetChanged();
		}
  }
  
  public void refreshListView() {
		// The model's favorites are copied into a fresh list, which the adapter then displays.
		ArrayList<FavoriteListData> list = new ArrayList<FavoriteListData>();
		list.addAll(getFavoriteList());
  	LogUtil.e("Favorite", "favListData size====================:" + list.size());
  	LogUtil.e("Favorite", "favListData getDelectDataList   refreshListView++++++++++++++++++++++++++++++++ :" + listAdapter.getSelectedKeys().size());
  	listAdapter.setFavorites(list);
  	listAdapter.notifyDataSetChanged();
  }
  
  public void toggleSelectAll() {
  	allSelected = !allSelected;
		if (allSelected) {
			selectAllItems();
		} else {
			deselectAllItems();
		}
		fragment.updateSelectAllButton(allSelected);
		// Delete is enabled exactly when everything was just selected and disabled after a full
		// deselect.
		fragment.setDeleteEnabled(allSelected);
	}
  
  /**
   * A static class holds no implicit reference to the controller. It dispatches on msg.what and
   * reads the operation result from arg1.
   */
  public static class FavoriteHandler extends Handler {
  	private final WeakReference<FavoriteFragment> fragmentRef;
  	
		private FavoriteHandler(FavoriteFragment favoriteFragment) {
			fragmentRef = new WeakReference<FavoriteFragment>(favoriteFragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			FavoriteFragment fragment = fragmentRef.get();
			if (fragment == null) {
				LogUtil.e("Favorite", "Fragment from WeakReference is null");
				return;
			}
			// For message 1, arg1 is passed to Toast as a string resource id. For messages 3 and
			// 4, arg1 is a result code.
			int result = msg.arg1;
			switch (msg.what) {
			case 1:
				Toast.makeText(fragment.getActivity(), result, Toast.LENGTH_SHORT).show();
				break;
			case 5:
				fragment.reloadData();
				break;
			// After a rename the list is refreshed, and arg1 picks the toast: 1 success, 0 error,
			// -1 duplicate. Any other value shows nothing.
			case 3:
				fragment.hideLoading();
				fragment.refreshData();
				switch (result) {
				case 0:
					if (fragment.getActivity() != null) {
						Toast.makeText(fragment.getActivity(), R.string.rename_poi_error, Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					if (fragment.getActivity() != null) {
						Toast.makeText(fragment.getActivity(), R.string.rename_poi_success, Toast.LENGTH_SHORT).show();
					}
					break;
				case -1:
					if (fragment.getActivity() != null) {
						Toast.makeText(fragment.getActivity(), R.string.fav_poi_duplicated, Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}
				break;
			case 6:
				fragment.selectAll();
				break;
			// After a removal the list is refreshed, and arg1 0 or -1 picks the success or failure
			// toast. Other values show no toast.
			case 4:
				fragment.hideLoading();
				fragment.refreshData();
				switch (result) {
				case 0:
					if (fragment.getActivity() != null) {
						Toast.makeText(fragment.getActivity(), R.string.remove_success, Toast.LENGTH_SHORT).show();
					}
					break;
				case -1:
					if (fragment.getActivity() != null) {
						Toast.makeText(fragment.getActivity(), R.string.remove_failed, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				break;
			case 7:
				fragment.showLoading();
				break;
			default:
				break;
			}
			
		}
  }
  
  /**
   * 从旧版本导入收藏数据，完成后重新加载
   */
  public void updateFromOldVersion() {
		// Does nothing when the favorites manager is unavailable.
		if (BNFavoriteManager.getInstance() == null) {
			LogUtil.e("Favorite", "asyncUpdateFromOldVersion mUserDataManager == null");
			return;
		}
		LogUtil.e("Favorite", " asyncUpdateFromOldVersion()+++++++++++++++++++++++ ");
		BNFavoriteManager.getInstance().asyncUpdateFromOldVersion(new IBNFavUpdateListener() {
			@Override
			public void onFavUpdateComplete() {
				// Completion is posted to the handler, so the follow-up load starts on the thread
				// that built the controller. The chain is import, then load, then reload and hide
				// the loading indicator.
				mHandler.post(new Runnable() {
					public void run() {
						loadFavoritesAsync();
					}
				});
			}
		});
	}

	/**
	 * 获取收藏夹数据
	 */
	public void loadFavoritesAsync() {
		if (BNFavoriteManager.getInstance() == null) {
			LogUtil.e("Favorite", "asyncLoadFavData mUserDataManager == null");
			return;
		}
		LogUtil.e("Favorite", " asyncLoadFavData()+++++++++++++++++++++++ ");

		BNFavoriteManager.getInstance().asyncLoadFavListData(new IBNFavUpdateListener() {
			@Override
			public void onFavUpdateComplete() {
				mHandler.post(new Runnable() {
					public void run() {
						// The data is reloaded before the loading indicator is hidden.
						fragment.reloadData();
						fragment.hideLoading();
					}
				});
			}
		});
	}
	
	/**
	 * 从收藏夹导航
	 */
	public void navigateToFavorite(int position) {
		// Positions always index the full list, even while a filter is shown.
		ArrayList<FavoriteListData> favoriteList = getFavoriteList();
		if (position < favoriteList.size()) {
			FavoriteListData lData = favoriteList.get(position);
			RoutePlanModel mRoutePlanModel = (RoutePlanModel) NaviDataEngine
					.getInstance().getModel("RoutePlanModel");
			RoutePlanNode routeNode = mRoutePlanModel.getRoutePlanNode();
			FavoriteSearchPoi poi = BNFavoriteManager.getInstance()
					.getFavoriteSearchPoi(lData.mFavKey);
			// The favorite's name, address and view point are written into the shared
			// RoutePlanNode from the route plan model before navigation starts. A key with no
			// stored POI does nothing.
			if (poi != null) {
				routeNode.mName = lData.mFavName;
				routeNode.mDescription = lData.mFavAddr;
				routeNode.mGeoPoint = poi.mViewPoint;
				SearchManager.startNavigation(routeNode, context, fragment.getShowBundle());
			}
		}
	}
	
	/**
	 * 选择收藏夹作为节点
	 * @param position
	 */
	public void selectFavoriteAsNode(int position) {
		ArrayList<FavoriteListData> list = getFavoriteList();
		if (position < list.size()) {
			FavoriteListData lData = list.get(position);
			RoutePlanModel mRoutePlanModel = (RoutePlanModel) NaviDataEngine
					.getInstance().getModel("RoutePlanModel");
			RoutePlanNode routeNode = mRoutePlanModel.getRoutePlanNode();
			FavoriteSearchPoi poi = BNFavoriteManager.getInstance()
					.getFavoriteSearchPoi(lData.mFavKey);
			if (poi != null) {
				// Same lookup as navigateToFavorite, but it marks the node's source, hands it to
				// setPointSelectNode and does not navigate.
				routeNode.mFrom = 6;
				routeNode.mName = lData.mFavName;
				routeNode.mDescription = lData.mFavAddr;
				routeNode.mGeoPoint = poi.mViewPoint;
				mRoutePlanModel.setPointSelectNode(routeNode);
			}
		}
		
	}

	public boolean exitEditMode() {
		// Returns true only when edit mode was actually left, so a caller can tell whether
		// anything changed.
		if (editMode) {
			editMode = false;
			fragment.exitEditMode();
			listAdapter.setEditState(editMode);
	  	fragment.reloadData();
	  	return true;
		}
		return false;
	}


	/**
	 * 过滤收藏列表
	 * @param title 
	 */
	public void filterFavorites(String title) {
		mFilterFavorites.clear();
  	ArrayList<FavoriteListData> allFavorites = getFavoriteList();
  	for (Iterator<FavoriteListData> iterator = allFavorites.iterator(); iterator.hasNext();) {
			FavoriteListData next = iterator.next();
			// Matching is a case-sensitive substring test on name or address. An empty title keeps
			// every item, since contains("") is true.
			if (next.mFavName.contains(title) || next.mFavAddr.contains(title)) {
				mFilterFavorites.add(next);
			}
		}
  	listAdapter.setFavorites(mFilterFavorites);
  	listAdapter.notifyDataSetChanged();
	}


	public void refreshFavoriteList(boolean isInQueryMode) {
		// Outside query mode the full list is copied into a new list for the adapter. In query
		// mode the filter is run again with the fragment's current title.
		if (!isInQueryMode) {
			ArrayList<FavoriteListData> list = new ArrayList<FavoriteListData>();
			list.addAll(getFavoriteList());
	  	LogUtil.e("Favorite", "favListData size====================:" + list.size());
	  	LogUtil.e("Favorite", "favListData getDelectDataList   refreshListView++++++++++++++++++++++++++++++++ :" + listAdapter.getSelectedKeys().size());
	  	listAdapter.setFavorites(list);
		} else {
			filterFavorites(fragment.getTitle());
			listAdapter.setFavorites(mFilterFavorites);
		}
		listAdapter.notifyDataSetChanged();
  }
	
	
}
