/*
 * A process-wide singleton that builds the lists the download screens show from
 * BNOfflineDataManager. updateAllDownloadData merges the downloaded and undownloaded lists into
 * one list sorted by province id. It then splits that list by task status into a downloading list
 * and a needs-update list, counts waiting tasks and records the active item. initDataManager
 * registers an observer whose type-1 notifications rebuild the lists and call the
 * OnDataUpdatedListener. unInitDataManager removes the observer at once; onViewDestroyed removes
 * it only when nothing is active or waiting, and otherwise a later rebuild removes it once no
 * active item remains.
 */
package com.baidu.navisdk.ui.download.model;

import android.app.Activity;
import android.content.Context;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.model.datastruct.OfflineDataInfo;
import com.baidu.navisdk.ui.download.util.DownloadUtils;
import com.baidu.navisdk.ui.download.util.ZhCharUtils;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BNDownloadUIDataManager {
    
    private static BNDownloadUIDataManager sInstance;
    
    /**
     * The first caller's Activity decides the application context that is kept; the argument is
     * ignored on later calls.
     */
    public static synchronized BNDownloadUIDataManager getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new BNDownloadUIDataManager(activity);
        }
        return sInstance;
    }
    
    public static synchronized boolean isInstanceCreated() {
    	return sInstance != null;
    }
    
    private static final String TAG = "!#DownloadViewCtrl";
    
    /**
     * mDownloadedItems and mUnDownloadItems are replaced by the lists from BNOfflineDataManager on
     * each rebuild. The other three lists are cleared and refilled in place, so references
     * returned by their getters stay valid.
     */
    private ArrayList<OfflineDataInfo> mDownloadedItems;
    private ArrayList<OfflineDataInfo> mUnDownloadItems;
    private ArrayList<OfflineDataInfo> mDownloadingItems;
    private ArrayList<OfflineDataInfo> mNeedUpdateItems;
    private ArrayList<OfflineDataInfo> mDownloadItems;
    /**
     * Caches each name's result from ZhCharUtils.getFirstLetters so each distinct name is
     * converted once. unInitDataManager leaves this cache intact.
     */
    private Map<String, String> mNameToFirstLettersMap;
    private OfflineDataInfo mCurrentProvinceItem;
    private Context mContext;
    private Activity mActivity;
    /**
     * Both the waiting count and the active item are recomputed by every rebuild. mIsViewDestroyed
     * is set by onViewDestroyed and reset by initDataManager.
     */
    private int mWaitingTaskCount = 0;
    private OfflineDataInfo mCurrentDownloadingItem;
    private boolean mIsViewDestroyed = false;
    
    private BNDownloadUIDataManager(Activity activity) {
    	LogUtil.e(TAG, "BNDownloadUIDataManager constructor..." );
        mContext = activity.getApplicationContext();
        
        mDownloadedItems = new ArrayList<OfflineDataInfo>();
        mUnDownloadItems = new ArrayList<OfflineDataInfo>();
        mDownloadingItems = new ArrayList<OfflineDataInfo>();
        mNeedUpdateItems = new ArrayList<OfflineDataInfo>();
        mDownloadItems = new ArrayList<OfflineDataInfo>();
        mNameToFirstLettersMap = new HashMap<String, String>();
    }
    
    public static interface OnDataUpdatedListener {
    	void onDataUpdated();
    }
    
    private OnDataUpdatedListener mOnDataUpdatedListener;
    
    /**
     * The listener is stored before the rebuild. The first-letter cache is filled afterwards
     * because it reads the freshly fetched downloaded list.
     */
    public void initDataManager(OnDataUpdatedListener onDataUpdateListener) {
    	LogUtil.e(TAG, "initDataManager..." );
    	mOnDataUpdatedListener = onDataUpdateListener;
    	mIsViewDestroyed = false;
    	BNOfflineDataManager.getInstance().addObserver(mDataObserver);
    	updateAllDownloadData();
    	initNameToFirstLettersMap();
    }
    
    /**
     * Pre-fills the cache for downloaded items only. searchByLetters fills in any other name on
     * demand.
     */
    private void initNameToFirstLettersMap() {
    	if (mDownloadItems != null) {
            for (OfflineDataInfo item : mDownloadedItems) {
                if (item != null) {
                	putNameToFirstLettersMap(item.mName);
                }
            }
        }
    }
    
    /**
     * Returns the cached letters, or computes and caches them on first sight. A null name returns
     * null and caches nothing.
     */
    private String putNameToFirstLettersMap(String cityName) {
    	String firstLetters = null;
        if (cityName != null) {
        	if (!mNameToFirstLettersMap.containsKey(cityName)) {
        		firstLetters = ZhCharUtils.getFirstLetters(cityName);
        		mNameToFirstLettersMap.put(cityName, firstLetters);
        	} else {
        		firstLetters = mNameToFirstLettersMap.get(cityName);
        	}
        }
        return firstLetters;
    }
    
    private BNOfflineDataObserver mDataObserver = new BNOfflineDataObserver() {

        // Types 2 and 3 only log. Type 1 rebuilds the lists and notifies the view.
        @Override
        public void update(BNSubject o, int Type, int event, Object msg) {
            switch (Type) {
            // 下载进度，通过DownloadArg获取
            case 2:
                String logInfo = "Observer recved: TYPE_DOWNLOAD_INFOR, event " + event;
                if (msg != null) {
                    DownloadArg data = (BNOfflineDataObserver.DownloadArg) msg;
                    logInfo += (", " + data.mName + ":" + data.mProgress);
                }
                LogUtil.e(TAG, logInfo);
                break;
            // 状态更新，通过event获取下载状态值
            case 3:
                switch (event) {
                case 270:
                	LogUtil.e(TAG, "observer recved: EVENT_ERROR_SD_ERROR!!");
                    break;
                case 271:
                	LogUtil.e(TAG, "observer recved: EVENT_ERROR_SD_FULL!!");
                    break;
                default:
                    break;
                }
                break;
            // 下载数据状态更新，可通过OfflineDataInfo获取当前下载状态，mTaskStatus状态，mProgress进度
            case 1:
                updateDataAndRefreshViews();
                break;
            }
        }
    };
    
    /**
     * Each call fetches fresh lists, so a rebuild reflects the data manager's state at that
     * moment.
     */
    public void updateAllDownloadData() {
    	mUnDownloadItems = BNOfflineDataManager.getInstance().getUndowloadList();
    	mDownloadedItems = BNOfflineDataManager.getInstance().getDownloadedList();
    	mDownloadItems.clear();
    	mDownloadItems.addAll(mDownloadedItems);
    	mDownloadItems.addAll(mUnDownloadItems);
    	// Sorts the combined list in ascending province id order.
    	Collections.sort(mDownloadItems, new Comparator<OfflineDataInfo>() {
			@Override
			public int compare(OfflineDataInfo lhs, OfflineDataInfo rhs) {
				return lhs.mProvinceId - rhs.mProvinceId > 0 ? 1 : -1;
			}
		});
    	
    	// sort items into the downloading and need-update lists
    	mDownloadingItems.clear();
    	mNeedUpdateItems.clear();
    	int waitingTaskCount = 0;
        OfflineDataInfo downloadingItem = null;
        StringBuilder statusStats = new StringBuilder();
        for (OfflineDataInfo item : mDownloadItems) {
        	if (item != null) {
        		if (item.mTaskStatus != 1) {
        			statusStats.append(item.mName)
        			.append(":")
        			.append(DownloadUtils.uiStatusToStr(item.mTaskStatus)).append(",")
        			.append(DownloadUtils.statusToStr(item.mStatus)).append(",")
        			.append(item.mProgress).append(";");
        		}
        		// Re-points the current province to the freshly fetched object with the same id,
        		// so getCurrentProvinceItem does not return an object from an earlier fetch.
        		if (mCurrentProvinceItem != null && mCurrentProvinceItem.mProvinceId == item.mProvinceId) {
                    mCurrentProvinceItem = item;
                }
        		// Statuses 4, 13, 6, 8 and 9 only join the downloading list. Statuses 2 and 12
        		// also become the active item, and when several match, the last one in id order
        		// wins. Statuses 3 and 11 also add to the waiting count. Status 10 goes to the
        		// needs-update list, and every other status goes to neither list.
        		switch (item.mTaskStatus) {
        		case 13:
				case 4:
					mDownloadingItems.add(item);
					break;
				case 6:
				case 8:
				case 9:
					mDownloadingItems.add(item);
					break;
				case 2:
				case 12:
					downloadingItem = item;
					mDownloadingItems.add(item);
					break;
				case 3:
				case 11:
					waitingTaskCount++;
					mDownloadingItems.add(item);
					break;
				case 10:
					mNeedUpdateItems.add(item);
					break;
				case 1:
				default:
					break;
        		}
        	}
        }
        mWaitingTaskCount = waitingTaskCount;
    	mCurrentDownloadingItem = downloadingItem;
    	
    	// Once the view is destroyed, every rebuild checks whether an item is still active. When
    	// none is, the observer is removed and no further rebuilds come from notifications. The
    	// waiting count is not checked here.
    	if (mIsViewDestroyed) {
    		if (mCurrentDownloadingItem == null) {
    			BNOfflineDataManager.getInstance().deleteObserver(mDataObserver);
    		}
    	}
    	
        LogUtil.e(TAG, "updateData: downloaded " + mDownloadedItems.size() 
        		+ ", undownload " + mUnDownloadItems.size() 
        		+ ", total " + mDownloadItems.size() 
        		+ ", downloading " + mDownloadingItems.size() 
        		+ ", toupdate " + mNeedUpdateItems.size());
        LogUtil.e(TAG, statusStats.toString());
    }
    
    /**
     * An empty or null key returns the live combined list itself rather than a copy. Otherwise
     * names are matched as case-sensitive substrings.
     */
    public ArrayList<OfflineDataInfo> searchByName(String key) {
        ArrayList<OfflineDataInfo> searchResults;
        if (key == null || key.length() <= 0) {
            searchResults = mDownloadItems;
        } else {
            searchResults = new ArrayList<OfflineDataInfo>();
            for (OfflineDataInfo item : mDownloadItems) {
                if (item != null && item.mName != null && item.mName.contains(key)) {
                    searchResults.add(item);
                }
            }
        }
        return searchResults;
    }
    
    /**
     * Lowercases the key with Locale.ENGLISH, so "BJ" becomes "bj", and keeps the items whose
     * cached first letters contain it. An empty or null key returns the live combined list.
     */
    public ArrayList<OfflineDataInfo> searchByLetters(String keyLetters) {
    	ArrayList<OfflineDataInfo> searchResults;
        if (keyLetters == null || keyLetters.length() <= 0) {
            searchResults = mDownloadItems;
        } else {
            searchResults = new ArrayList<OfflineDataInfo>();
            for (OfflineDataInfo item : mDownloadItems) {
                if (item != null) {
                	String firstLetters = mNameToFirstLettersMap.get(item.mName);
                	if (firstLetters == null) {
                		LogUtil.e(TAG, "found no letters for " + item.mName);
                		firstLetters = putNameToFirstLettersMap(item.mName);
                	}
                	keyLetters = keyLetters.toLowerCase(Locale.ENGLISH);
                    if (firstLetters != null && firstLetters.contains(keyLetters)) {
                        searchResults.add(item);
                    }
                }
            }
        }
        return searchResults;
    }
    
    /**
     * Returns the first item in the combined list whose int province id equals the long argument,
     * or null when none matches.
     */
    public OfflineDataInfo getDownloadItemById(long cityId) {
        if (mDownloadItems != null) {
	        for (OfflineDataInfo item : mDownloadItems) {
	            if (item.mProvinceId == cityId) {
	                return item;
	            }
	        }
	    }
        return null;
    }
    
    /**
     * Rebuilds first so that the listener reads the new lists.
     */
    public void updateDataAndRefreshViews() {
		updateAllDownloadData();
		if (mOnDataUpdatedListener != null) {
			mOnDataUpdatedListener.onDataUpdated();
		}
    }
    
    public ArrayList<OfflineDataInfo> getDownloadItems() {
		return mDownloadItems;
	}

	public ArrayList<OfflineDataInfo> getDownloadedItems() {
		return mDownloadedItems;
	}
	
	public ArrayList<OfflineDataInfo> getDownloadingItems() {
		return mDownloadingItems;
	}
	
	public ArrayList<OfflineDataInfo> getNeedUpdateItems() {
		return mNeedUpdateItems;
	}
	
	public ArrayList<OfflineDataInfo> getUnDownloadItems() {
		return mUnDownloadItems;
	}
	
	/**
	 * An unknown id leaves the previous current province in place.
	 */
	public void setCurrentProvince(int provinceId) {
    	OfflineDataInfo item = getDownloadItemById(provinceId);
    	if (item != null) {
    		mCurrentProvinceItem = item;
    	}
    }
    
    public OfflineDataInfo getCurrentProvinceItem() {
    	return mCurrentProvinceItem;
    }
    
    /**
     * Clears the lists in place, so adapters holding them see them empty. The counters, the active
     * item and the name cache are kept.
     */
    public void unInitDataManager() {
    	LogUtil.e(TAG, "!# unInitDataManager..." );
    	BNOfflineDataManager.getInstance().deleteObserver(mDataObserver);
    	mDownloadedItems.clear();
    	mUnDownloadItems.clear();
    	mDownloadItems.clear();
    	mDownloadingItems.clear();
    	mNeedUpdateItems.clear();
    }
    
    /**
     * If a task is active or waiting, removal of the observer is left to the rebuilds so that
     * their progress is still tracked.
     */
    public void onViewDestroyed() {
    	LogUtil.e(TAG, "!# onViewDestroyed..." );
    	mIsViewDestroyed = true;
    	if ((mCurrentDownloadingItem == null) && (mWaitingTaskCount == 0)) {
    		BNOfflineDataManager.getInstance().deleteObserver(mDataObserver);
    	}
    }

	public OfflineDataInfo getCurrentDownloadingItem() {
		return mCurrentDownloadingItem;
	}

	public int getWaitingTaskCount() {
		return mWaitingTaskCount;
	}

	/**
	 * Counts the waiting tasks plus one if an item is active. For example, 2 waiting tasks and 1
	 * active item give 3.
	 */
	public int getCanBePausedTaskCount() {
		int countNum = getWaitingTaskCount();
		if (getCurrentDownloadingItem() != null) {
			countNum++;
		}
		return countNum;
	}
	
	/**
	 * The remaining downloading items are the ones that can be started. For example, 5 downloading
	 * items with 3 pausable ones give 2.
	 */
	public int getCanBeStartedTaskCount() {
		return getDownloadingItems().size() - getCanBePausedTaskCount();
	}
}
