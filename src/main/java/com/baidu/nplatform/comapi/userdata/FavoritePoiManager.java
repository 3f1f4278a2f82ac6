/*
 * Keeps the user's favorite points in a native key-value store: each entry is a JSON bundle with a
 * "Fav_Sync" object of fields and a "Fav_Content" detail string, and its key is a millisecond
 * timestamp string. A singleton, created lazily, opens the store. Public methods add, rename,
 * update, remove and look up entries, and syncWithServer merges a server reply by applying
 * downloaded actions and rekeying uploaded items. The action type stored on an entry drives sync:
 * add and rename write 0 or 1, removal of a synced entry writes 2 as a deletion mark, and synced
 * entries get 3. Two key caches filled from the store are invalidated through resetCacheFlags
 * around writes, and mutating paths end with isSyncing, which asks the store to save.
 */
package com.baidu.nplatform.comapi.userdata;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.SysOSAPI;
import com.baidu.nplatform.comapi.basestruct.Point;
import com.baidu.nplatform.comjni.map.favorite.FavoriteNativeApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritePoiManager {

    /**
     * Top-level keys of every stored bundle: the field object and the free-form detail string.
     */
    private static final String FAV_CONTENT = "Fav_Content";
    private static final String FAV_SYNC = "Fav_Sync";
    /**
     * Key of a reserved store entry that holds the data version; key listings skip it, and it is
     * never treated as a favorite.
     */
    private static final String DATA_VERSION = "data_version";
    /**
     * Keys read from the server reply in syncWithServer: an upload and a download object, each
     * with size, version and an item array whose items carry action, id and a JSON data string.
     */
    private static final String UPLOAD = "upload";
    private static final String DOWNLOAD = "download";
    private static final String SIZE = "size";
    private static final String VERSION = "version";
    private static final String ARRDATA = "arrdata";
    private static final String ACTION = "action";
    private static final String DATA = "data";
    /**
     * Field names inside a downloaded item's data string; they differ from the names used in the
     * local Fav_Sync object below.
     */
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String GEOPTX = "geoptx";
    private static final String GEOPTY = "geopty";
    private static final String CONTENT = "content";
    private static final String POISTYLE = "poistyle";
    private static final String UID = "uid";
    private static final String CITYID = "cityid";
    private static final String POITYPE = "poitype";
    /**
     * Field names of the local Fav_Sync object; getPoi reads the same names as string literals, so
     * a rename must change both places.
     */
    private static final String N_ID = "nid";
    private static final String US_POI_NAME = "uspoiname";
    private static final String PT = "pt";
    private static final String US_CONTENT = "uscontent";
    private static final String N_POI_STYLE = "npoistyle";
    private static final String N_CITY_ID = "ncityid";
    private static final String N_POI_TYPE = "npoitype";
    private static final String US_UID = "uspoiuid";
    private static final String N_VERSION = "nversion";
    private static final String B_IS_SYNC = "bissync";
    private static final String N_ACTION_TYPE = "nactiontype";
    private static final String ADD_TIME_SEC = "addtimesec";
    private static final String B_DETAIL = "bdetail";

    /**
     * Volatile so that the double-checked read in getInstance sees a fully initialized object once
     * the reference is non-null.
     */
    private static volatile FavoritePoiManager instance = null;
    /**
     * Stays null when the native create() call returns 0; hasPoi, getPoi and the key listings then
     * report nothing.
     */
    private FavoriteNativeApi nativeFavorite = null;

    private FavoritePoiManager() {
    	
    }

    /**
     * Double-checked locking; initialize runs on the local object before it is published, so no
     * thread can obtain an instance whose store is still being opened.
     */
    public static FavoritePoiManager getInstance() {
        if (instance == null) {
            synchronized(FavoritePoiManager.class) {
                if (instance == null) {
                    FavoritePoiManager created = new FavoritePoiManager();
                    created.initialize();
                    instance = created;
                }
            }
        }
        return instance;
    }
    /**
     * Returns false only when the native create() call returns 0, in which case the field is
     * cleared again; an already open store returns true without doing anything.
     */
    private  boolean initialize() {
    	boolean has =true;
        if (nativeFavorite == null) {
            nativeFavorite = new FavoriteNativeApi();
            if (nativeFavorite.create() != 0) {
            	 // Clears the cache flags before the store is opened, so the first key listing
            	 // always reads from the store.
            	 resetCacheFlags();
                 openStore();	
			}
            else {
            	nativeFavorite =null;
            	has =false;
			}
           
        }
		return has;
    }

    /**
     * Opens the store under the module file directory with the service name "fav_poi", a fifo
     * invalidation strategy and 10 cache keys; the file key limit is one more than the 500-entry
     * limit that addPoi and syncWithServer enforce, and -1 is passed for the file length.
     */
    private  boolean openStore() {
        String strRoot = SysOSAPI.getInstance().GetModuleFileName() + "/";
        int nMaxFilesLength = -1;
        String strInvalidStrategy = "fifo";
        int nMaxCacheKeyNum = 10;
        String strServerName = "fav_poi";
        int nMaxFilesKeyNum = 500 + 1;
        nativeFavorite.setMode((1));
        return nativeFavorite.init(strRoot, strServerName, strInvalidStrategy, nMaxCacheKeyNum, nMaxFilesKeyNum, nMaxFilesLength);
    }

    /**
     * Returns -1 for an empty name or a name already used by any entry not marked deleted, 0 for
     * an empty or unknown key or a failed write, and 1 on success. The duplicate scan includes the
     * entry itself, so renaming to the current name also gives -1.
     */
    public synchronized int updatePoiName(String strKey, String newName) {
        int ret =0;
        if (TextUtils.isEmpty(newName)) {
            /*title can not be null*/
            ret = -1;
        }
        else if (TextUtils.isEmpty(strKey)) {
            ret = 0;
        }
        else if (!hasPoi(strKey)) {
            /* fav ID is not exist*/
            ret = 0;
        }
        else {

            // 判断修改的名字是否已经存在
            ArrayList<String> data = this.getPoiKeys();
            if (data != null) {
                int size = data.size();
                for (int i = 0; i < size; i++) {
                    PoiInfo test = this.getPoi(data.get(i));
                    if (test != null) {
                        if (newName.equals(test.name)) {
                            return -1;
                        }
                    }
                }
            }
    		// Caches are cleared before the store is read and written, because the duplicate scan
    		// above may have refilled them.
    		this.resetCacheFlags();
            String rst = nativeFavorite.getValue(strKey);
            JSONObject syncdata;
            JSONObject sync;
            // When the local store holds a copy of this entry, the same edits are applied to that
            // copy, and it is written back only after the native update succeeds.
            FavoriteLocalStore mController = new FavoriteLocalStore();
            boolean isCached = mController.containsPoi(strKey);
            PoiInfo poiInfo = null;
            if (isCached) {
            	poiInfo = mController.getPoi(strKey);
            }
            try 
    		{
    			syncdata = new JSONObject(rst);
    			sync = syncdata.optJSONObject(FAV_SYNC);			
    			sync.remove(US_POI_NAME);
    			sync.put(US_POI_NAME, newName);
    			if (poiInfo != null) {
    				 poiInfo.name = newName;
    			}
                // A synced entry becomes action 1 so the rename is uploaded as a change; an entry
                // that was never synced keeps action 0, so it is still uploaded as a new item.
                sync.remove(N_ACTION_TYPE);
                PoiInfo syncPoi = this.getPoi(strKey);
                
                if(syncPoi.synced)
                {
                	sync.put(N_ACTION_TYPE, 1);
                	if (poiInfo != null) {
                		poiInfo.actionType = 1;
    				}
                }
                else
                {
                	sync.put(N_ACTION_TYPE, 0);
                	if (poiInfo != null) {
                		poiInfo.actionType = 0;
    				}
                }
    			syncdata.remove(FAV_SYNC);
    			syncdata.put(FAV_SYNC, sync);
    			if(nativeFavorite.updateValue(strKey, syncdata.toString())) {
    				ret = 1;
    				if (isCached) {
    					mController.putPoi(strKey, poiInfo);
    				}
    			}else {
    				ret = 0;
    			}
    		} catch (JSONException e) {
    			ret = 0;
            } finally {
                // Runs on success, failure and parse error alike, so the store is saved on every
                // path that reaches this branch.
                isSyncing();
            }
        }
        return ret;
    }
	
	/**
     * @param strName
     * @param poiInfo
     * @return 1:success, 0:fail, -1 wrong params, -2 favorite amount has beyond limit
     */
    public synchronized int addPoi(String strName, PoiInfo poiInfo) {
        // Returns 1 on success, 0 on a parse error or a failed write, -1 for an empty name or null
        // poiInfo, and -2 when the limit of 500 would be exceeded.
        int ret = 0;
		if ((strName == null || strName.equals("")) ||  poiInfo == null) {
			/*name or poiInfo can not be null*/
			ret = -1;

		} else {
            // Entries marked deleted still occupy keys, so the count is the number of all keys
            // minus those with action type 2. For example, 502 keys with 3 marked deleted gives
            // 499, and 499 + 1 = 500 is not over the limit, so the add goes ahead.
            resetCacheFlags();
            // 统计未做删除标记的收藏点数量
            ArrayList<String> data = this.getAllPoiKeys();
            int localSize = 0;
            if (data != null)
            {
                localSize = data.size();
            }
            String tmpKey = "";
            PoiInfo test = null;

            if (data != null && data.size() > 0) {

                int size = data.size();
                for (int i = 0; i < size; i++) {
                    tmpKey = data.get(i);
                    test = this.getPoi(tmpKey);
                    if (test != null)
                    {
                        if (test.actionType == 2) {
                            --localSize;
                        }
                    }
                }
            }

            //check is beyond limit
            boolean incfg = true;
            if (localSize + 1 > 500) {
            	ret = -2;
            	incfg = false;
            }
            if (incfg) {
            	try {
            		JSONObject favSync = new JSONObject();
            		JSONObject favbundle = null;
            		String key = null;
            		// A synced item keeps its key, action type and detail flag. Any other item is
            		// treated as new: its id is reset to 0, its name is replaced by strName, its
            		// key becomes the current time in milliseconds, and it gets action 0 with the
            		// detail flag set. These changes are made on the caller's poiInfo object
            		// itself.
            		if(poiInfo.synced)
            		{
            			// synced item keeps its key, action type and detail flag
            			key = poiInfo.key;
            			favSync.put(N_ACTION_TYPE, poiInfo.actionType);
            			favSync.put(B_DETAIL, poiInfo.hasDetail);
            		} else {
            			poiInfo.id = 0;
            			poiInfo.name = strName;

            			key = String.valueOf(System.currentTimeMillis());

            			favSync.put(N_ACTION_TYPE, 0);
            			favSync.put(B_DETAIL, true);
            		}
            		favSync.put(N_ID, poiInfo.id);
            		favSync.put(US_POI_NAME, poiInfo.name);

            		JSONObject pt = new JSONObject();
            		pt.put("x", poiInfo.point.x);
            		pt.put("y", poiInfo.point.y);
            		favSync.put(PT, pt);

            		favSync.put(US_CONTENT, poiInfo.content);
            		favSync.put(N_POI_STYLE, poiInfo.style);
            		favSync.put(N_CITY_ID, poiInfo.cityId);
            		favSync.put(N_POI_TYPE, poiInfo.poiType);
            		favSync.put(US_UID, poiInfo.uid);
            		favSync.put(N_VERSION, poiInfo.version);
            		favSync.put(B_IS_SYNC, poiInfo.synced);
            		// The key is also stored as addtimesec, which is how getPoi rebuilds
            		// poiInfo.key from the stored value.
            		poiInfo.key = key;
            		favSync.put(ADD_TIME_SEC, poiInfo.key);

            		favbundle = new JSONObject();
            		favbundle.put(FAV_SYNC, favSync);
            		favbundle.put(FAV_CONTENT, poiInfo.detailContent);
            		if(nativeFavorite.addValue(key, favbundle.toString()) == true) {
            			ret = 1;
            			// 添加成功后才使缓存失效
            			this.resetCacheFlags();
            		}		

            	} catch (JSONException e) {

            	} finally {
            		isSyncing();
            	}

            }
        }
        return ret;
    }
    /**
     * Writes poiInfo under its own key exactly as given, with no limit check, no cache reset and
     * no save; syncWithServer, its only caller, does those steps itself. Returns 1 on success, 0
     * on failure and -1 for bad arguments.
     */
    private synchronized int insertPoi(String strName, PoiInfo poiInfo) {
        int ret = 0;
		if ((strName == null || strName.equals("")) ||  poiInfo == null) {
			/*name or poiInfo can not be null*/
			ret = -1;

		} else {
            try {
        		JSONObject favSync = new JSONObject();
        		JSONObject favbundle = null;
        		String key = null;
			
        		key = poiInfo.key;
        		favSync.put(N_ACTION_TYPE, poiInfo.actionType);
        		favSync.put(B_DETAIL, poiInfo.hasDetail);
			
        		favSync.put(N_ID, poiInfo.id);
        		favSync.put(US_POI_NAME, poiInfo.name);

        		JSONObject pt = new JSONObject();
        		pt.put("x", poiInfo.point.x);
        		pt.put("y", poiInfo.point.y);
        		favSync.put(PT, pt);

        		favSync.put(US_CONTENT, poiInfo.content);
        		favSync.put(N_POI_STYLE, poiInfo.style);
        		favSync.put(N_CITY_ID, poiInfo.cityId);
        		favSync.put(N_POI_TYPE, poiInfo.poiType);
        		favSync.put(US_UID, poiInfo.uid);
        		favSync.put(N_VERSION, poiInfo.version);
        		favSync.put(B_IS_SYNC, poiInfo.synced);
        		poiInfo.key = key;
        		favSync.put(ADD_TIME_SEC, poiInfo.key);

        		favbundle = new JSONObject();
        		favbundle.put(FAV_SYNC, favSync);
        		favbundle.put(FAV_CONTENT, poiInfo.detailContent);
        		if(nativeFavorite.addValue(key, favbundle.toString()) == true) {
        			ret = 1;
        		}		

        	} catch (JSONException e) {

        	}

        }
        return ret;
    }
    /**
     * A synced entry is kept and marked with action 2, so that the deletion can be sent to the
     * server. An unsynced entry is removed from the store outright. Returns false for an empty or
     * unknown key, on a parse error, or when the write fails.
     */
    public synchronized boolean removePoi(String strKey) {
        boolean ret = false;
    	if ((strKey != null && !strKey.equals("")) && hasPoi(strKey)) {
    		resetCacheFlags();
            String rst = nativeFavorite.getValue(strKey);
            JSONObject syncdata;
            try {
    		    syncdata = new JSONObject(rst);
    		    JSONObject sync = syncdata.optJSONObject(FAV_SYNC);
    		    if(sync.optBoolean(B_IS_SYNC))
    		    {
    			    sync.remove(N_ACTION_TYPE);
    			    sync.put(N_ACTION_TYPE, 2);
    			    syncdata.remove(FAV_SYNC);
    			    syncdata.put(FAV_SYNC, sync);
    			    ret = nativeFavorite.updateValue(strKey, syncdata.toString());
    		    }else{
    			    ret = nativeFavorite.removeKey(strKey);
    		    }
		    } catch (JSONException e) {
		    } finally {
		    	isSyncing();
		    }
        }
        return ret;

    }

    /**
     * The flags mark a cache as valid; they are set only when a listing finds at least one key, so
     * an empty store is read again on every call.
     */
    private boolean allKeysCached = false;
    private boolean poiKeysCached = false;

    /**
     * Both caches are kept newest first. The first holds every key, including deletion marks; the
     * second holds only keys whose action type is not 2.
     */
    private Vector<String> allKeysCache = null;
    private Vector<String> syncKeysCache = null;

    private void resetCacheFlags() {
    	this.allKeysCached = false;
    	this.poiKeysCached = false;
    }

    // 获取未做删除标记的全部收藏点key值
    public synchronized ArrayList<String> getPoiKeys() {

        // Returns a fresh copy, or null when the store is missing, holds no keys, holds only
        // deletion marks, or the read throws.
        ArrayList<String> rst = null;
        if (nativeFavorite != null) {
        	
            if (poiKeysCached
                    && syncKeysCache != null) {
                rst = new ArrayList<String>(syncKeysCache);
            } 
            else {
                try {
                	
                    Bundle bundle = new Bundle();
                    nativeFavorite.getAllKeys(bundle);
                    // The native call fills the bundle with a string array under "rstString"; a
                    // null array means the store has no keys, and the cache is dropped.
                    String[] jsonData = bundle.getStringArray("rstString");

                    String strTmp = null;

                    if (jsonData == null) {
                        if (syncKeysCache != null) {
                            syncKeysCache.clear();
                            syncKeysCache = null;
                        }
                    }
                    else {
                        if (syncKeysCache == null) {
                        	syncKeysCache = new Vector<String>();
                        }
                        else {
                        	syncKeysCache.clear();
                        }

                        for (int i = 0; i < jsonData.length; i++) {
                            // Skips the version entry, which has no Fav_Sync object.
                            if (jsonData[i].equals("data_version")) {
                                continue;
                            }
                            strTmp = nativeFavorite.getValue(jsonData[i]);
                            if (strTmp != null && !strTmp.equals("")) {
                                JSONObject jsondata = null;
                                JSONObject sync = null;
                                try {
                                    jsondata = new JSONObject(strTmp);
                                    sync = jsondata.optJSONObject(FAV_SYNC);
                                    // A missing action field reads as 0 through optInt, so such an
                                    // entry counts as live.
                                    int action = sync.optInt(N_ACTION_TYPE);
                                    if(action != 2) {
                                        syncKeysCache.add(jsonData[i]);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }

                        if (syncKeysCache.size() > 0) {
							Collections.sort(syncKeysCache, new TimeKeyComparator());
							poiKeysCached = true;
						}
                    }
                    // Returns a copy so callers cannot change the cache; an empty cache gives null
                    // instead of an empty list.
                    rst = syncKeysCache != null && !syncKeysCache.isEmpty() ? new ArrayList<String>(syncKeysCache) : null;
                }
                catch (Exception e) {
                   
                }
            }

            
        }
        return rst;

    }

    // 获取全部收藏点key值（包括做删除标记的）
    public synchronized ArrayList<String> getAllPoiKeys() {

        // Same flow as getPoiKeys without the action filter: every stored key except the version
        // entry, newest first. Null when there are no keys or the read throws.
        ArrayList<String> rst = null;
        if (nativeFavorite != null) {

            if (allKeysCached
                    && allKeysCache != null) {
                LogUtil.e("UserDataModel", "getFavPoiGenInfo cache is true");
                rst = new ArrayList<String>(allKeysCache);
            } 
            else {
				try {
					Bundle bundle = new Bundle();
					nativeFavorite.getAllKeys(bundle);
					String[] jsonData = bundle.getStringArray("rstString");
					LogUtil.e("UserDataModel", "getFavPoiGenInfo after get jsonData");
					if (jsonData == null) {
						if (allKeysCache != null) {
							allKeysCache.clear();
							allKeysCache = null;
						}
					} else {
						LogUtil.e("UserDataModel", "getFavPoiGenInfo after get jsonData is not null");
						if (allKeysCache == null) {
							allKeysCache = new Vector<String>();
						} else {
							allKeysCache.clear();
						}

						for (String string : jsonData) {
							if (string.equals("data_version")) {
								continue;
							}
							allKeysCache.add(string);
						}

						 if (allKeysCache.size() > 0) {
							 Collections.sort(allKeysCache, new TimeKeyComparator());
							 allKeysCached = true;
						 }
					}
				} catch (Exception e) {
					return rst;
				}

                if (allKeysCache == null) {
                	return rst;
                } else if (allKeysCache.size() == 0) {
					return rst;
				} 
                rst = new ArrayList<String>(allKeysCache);
            }
        }
        return rst;

    }

    /**
     * Sorts keys newest first by their numeric value: for "5003" and "5001" it returns
     * Long.compare(5001, 5003), which is negative, so "5003" comes first. A key that does not
     * parse as a long makes the pair compare as equal.
     */
    private class TimeKeyComparator implements Comparator{
	
		/**
		 * 按时间戳从新到旧排序
		 * @return 后者时间戳较大时返回正值，较小时返回负值
		 */
		@Override
		public int compare(Object x, Object y) {
			return compareTimestamps((String)x, (String)y);
		}
		
		
		public int compareTimestamps(String o1, String o2) {
			int timeInterval = 0;
			try {
				final long temp1 = Long.valueOf(o1);
				final long temp2 = Long.valueOf(o2);
				timeInterval = Long.compare(temp2, temp1);
			} catch (Exception e) {

			}
			return timeInterval;
		}
    }

    /**
     * Returns "0" when there is no store or no version entry, or the value cannot be parsed; if
     * the entry exists but lacks the field, optString yields an empty string.
     */
    public String getDataVersion() {
    	String version ="0";
        if (nativeFavorite != null && nativeFavorite.containsKey("data_version")) {
        	try
            {
                 String jsonData =  nativeFavorite.getValue(DATA_VERSION);
                 JSONObject jsondata = new JSONObject(jsonData);
           		version = jsondata.optString(DATA_VERSION);
           		} catch (JSONException e) {
               
           }
        }
          return version;
     }

  
   /**
    * Rebuilds a PoiInfo from the stored bundle, with the key taken from addtimesec and the point
    * from the integer x and y in pt. Returns null for an empty or unknown key, an empty stored
    * value or a parse error. It reads the store directly, does not use the caches, and also
    * returns entries marked deleted.
    */
   public PoiInfo getPoi(String strKey) {
       PoiInfo poi = null;
       if (nativeFavorite != null && !TextUtils.isEmpty(strKey)) {
    	   
           try {
        		   if (!hasPoi(strKey)) {
        			   return null;
        		   }
        		   poi = new PoiInfo();
        		   String jsonData =  nativeFavorite.getValue(strKey);
        		   if (TextUtils.isEmpty(jsonData)) {
					return null;
				}
        		   JSONObject favRst = new JSONObject(jsonData);
        		   JSONObject syncRst = favRst.optJSONObject("Fav_Sync");
        		   String favPoi = favRst.optString("Fav_Content");
        		   poi.id = syncRst.optInt("nid");
        		   poi.name = syncRst.optString("uspoiname");
        		   JSONObject ptstring = syncRst.optJSONObject("pt");
							    int ptx = ptstring.optInt("x");
							    int pty = ptstring.optInt("y");
							    poi.point = new Point(ptx,pty);
						        poi.content = syncRst.optString("uscontent");
						        poi.style = syncRst.optInt("npoistyle");
						        poi.cityId = syncRst.optInt("ncityid");
						        poi.uid = syncRst.optString("uspoiuid");
						        poi.poiType = syncRst.optInt("npoitype");
						        poi.version = syncRst.optInt("nversion");	
						        poi.synced = syncRst.optBoolean("bissync");
						        poi.actionType = syncRst.optInt("nactiontype");
						        poi.key = syncRst.optString("addtimesec");
						        poi.hasDetail = syncRst.optBoolean("bdetail");
                                poi.detailContent = favPoi;
                               }catch (JSONException e) {
                                   poi = null;
                                  }

		   }
           return poi;
       }

      /**
       * Also true for the version key, which resetSyncState relies on.
       */
      public boolean hasPoi(String strKey) {
          return (nativeFavorite != null && !TextUtils.isEmpty(strKey) && nativeFavorite.containsKey(strKey)); 
      }
	   

        /**
         * Scans all keys newest first, skips deletion marks, and returns the key of the first
         * stored entry that matches, or null. If both sides have a non-empty uid, only equal uids
         * match. Otherwise a stored point matches when both axes differ by at most 5; for example,
         * (100, 200) against (104, 195) differs by 4 and 5 and matches. Names are compared only
         * when the stored entry has no point.
         */
        public String findSamePoi(PoiInfo poiInfo)
       {
           String existKey = null;
           ArrayList<String> poiRst = this.getAllPoiKeys();
           if(poiRst != null && poiRst.size() > 0)
           {
               LogUtil.e("UserDataModel", "poiInfo:" + poiInfo.toString());
               String tmpKey = "";
               PoiInfo test = null;
               for (int i = 0; i < poiRst.size(); i++)
               {
                   tmpKey = poiRst.get(i);
                   test = this.getPoi(tmpKey);

                   if(test != null)
                   {
                       LogUtil.e("UserDataModel", "test:" + test.toString());
                   }

                   if(test != null && test.actionType != 2)
                   {
                       if(poiInfo.uid != null && poiInfo.uid.length() > 0
                               && test.uid != null && test.uid.length() > 0)
                       {
                           if(test.uid.equals(poiInfo.uid))
                           {
                               //poiId相等
                               LogUtil.e("UserDataModel", "poiId相等");
                               return test.key;
                           }
                       }
                       else if(test.point != null)
                       {
                           if(poiInfo.point != null && Math.abs(test.point.x - poiInfo.point.x) <= 5 && Math.abs(test.point.y - poiInfo.point.y) <= 5)
                           {
                               //坐标相等
                               LogUtil.e("UserDataModel", "坐标相等");
                               return test.key;
                           }
                       }
                       else if(test.name != null && test.name.length() > 0)
                       {
                           if(test.name.equals(poiInfo.name))
                           {
                               //名字相等
                               LogUtil.e("UserDataModel", "名字相等");
                               return test.key;
                           }
                       }
                   }
               }
           }
           return existKey;
           }
    
	/**
	 * Replaces the whole entry at an existing strKey with the fields of poiInfo, including its
	 * action type and key. The detail flag is true only for non-empty detail content. Returns
	 * false when the store is missing, the key is empty or unknown, poiInfo is null, or the write
	 * fails.
	 */
	public synchronized boolean updatePoi(String strKey, PoiInfo poiInfo) {
    	boolean ret = false;
    	if (nativeFavorite != null && strKey != null && !strKey.equals("") && poiInfo != null && hasPoi(strKey)) {
    		 
                  try {
        				JSONObject favSync = new JSONObject();
        				JSONObject favbundle = null;
        		
        						favSync.put(N_ID, poiInfo.id);
        						favSync.put(US_POI_NAME, poiInfo.name);

        						JSONObject pt = new JSONObject();
        						pt.put("x", poiInfo.point.x);
        						pt.put("y", poiInfo.point.y);
        						favSync.put(PT, pt);

        						favSync.put(US_CONTENT, poiInfo.content);
        						favSync.put(N_POI_STYLE, poiInfo.style);
        						favSync.put(N_CITY_ID, poiInfo.cityId);
        						favSync.put(N_POI_TYPE, poiInfo.poiType);
        						favSync.put(US_UID, poiInfo.uid);
        						favSync.put(N_VERSION, poiInfo.version);
        						favSync.put(B_IS_SYNC, poiInfo.synced);
                				favSync.put(N_ACTION_TYPE, poiInfo.actionType);
                				favSync.put(ADD_TIME_SEC, poiInfo.key);

        						if(poiInfo.detailContent != null)
        						{
        							if(poiInfo.detailContent.equals(""))
        							{
        								favSync.put(B_DETAIL, false);
        							}
        							else
        							{

        								favSync.put(B_DETAIL, true);
        							}
        						}
        						else
        						{
        							favSync.put(B_DETAIL, false);
        						}

        						favbundle = new JSONObject();
        						favbundle.put(FAV_SYNC, favSync);
        						favbundle.put(FAV_CONTENT, poiInfo.detailContent);

                                   // 修改收藏点后需要置缓存无效
        								this.resetCacheFlags();
							        if (nativeFavorite != null && nativeFavorite.updateValue(strKey, favbundle.toString()) == true) {
										ret = true;
									} 
        		}catch (JSONException e) {

                  }
    	}
        return ret;
	}
	
	/**
	 * Moves the entry found at poiInfo.key to strKey and stores strKey as addtimesec. Removing the
	 * old key before adding means that passing the current key, as the change case in
	 * syncWithServer does, rewrites the entry under the same key. Returns the result of the add,
	 * or false when the old key is not stored.
	 */
	private synchronized boolean rekeyPoi(String strKey, PoiInfo poiInfo) {
    	boolean ret = false;
    	if (nativeFavorite != null && strKey != null && !strKey.equals("") && poiInfo != null) {
    		String oldkey = poiInfo.key;
    		if (hasPoi(oldkey)) {
    			  try {
    					JSONObject favSync = new JSONObject();
    					JSONObject favbundle = null;
    			
    							favSync.put(N_ID, poiInfo.id);
    							favSync.put(US_POI_NAME, poiInfo.name);

    							JSONObject pt = new JSONObject();
    							pt.put("x", poiInfo.point.x);
    							pt.put("y", poiInfo.point.y);
    							favSync.put(PT, pt);

    							favSync.put(US_CONTENT, poiInfo.content);
    							favSync.put(N_POI_STYLE, poiInfo.style);
    							favSync.put(N_CITY_ID, poiInfo.cityId);
    							favSync.put(N_POI_TYPE, poiInfo.poiType);
    							favSync.put(US_UID, poiInfo.uid);
    							favSync.put(N_VERSION, poiInfo.version);
    							favSync.put(B_IS_SYNC, poiInfo.synced);
        					    favSync.put(N_ACTION_TYPE, poiInfo.actionType);
        					    favSync.put(ADD_TIME_SEC, strKey);	    
        					
        					    if(poiInfo.detailContent.equals(""))
        					    {
        						    favSync.put(B_DETAIL, false);
        					    }
        					    else
        					    {

        						    favSync.put(B_DETAIL, true);
        					    }

        					favbundle = new JSONObject();
        					favbundle.put(FAV_SYNC, favSync);
        					favbundle.put(FAV_CONTENT, poiInfo.detailContent);
        					nativeFavorite.removeKey(oldkey);
        					ret = nativeFavorite.addValue(favSync.optString(ADD_TIME_SEC), favbundle.toString());
        			      }catch (JSONException e) {

                      }
    		}
    	}
        return ret;
	}
	
	/**
	 * Returns -1 when there is no store or the reply cannot be parsed, -2 when the 500-entry limit
	 * stopped the download, and 0 otherwise. Downloaded actions are applied first, then the upload
	 * results are paired with syncPois, then the data version is stored, and finally caches and
	 * the local store are cleared.
	 */
	public synchronized  int syncWithServer(String resultJson, ArrayList<PoiInfo> syncPois) {
		int ret = 0;
		if (nativeFavorite == null) {
			ret = -1;
		}

		else {
			try {
				int flag = 0;
				JSONObject syncRst = new JSONObject(resultJson);
				JSONObject upload = syncRst.optJSONObject(UPLOAD);
				JSONObject download = syncRst.optJSONObject(DOWNLOAD);
				int size1 = download.optInt(SIZE);
				JSONArray downarrdata = download.optJSONArray(ARRDATA);
				// Downloaded item i gets the key key + i, which keeps the keys distinct and
				// ordered. For example, with key 5000, three items get 5000, 5001 and 5002, so the
				// newest-first sort lists the last downloaded item first.
				long key = System.currentTimeMillis();
				JSONObject detailData;
				this.resetCacheFlags();
				int localSize = 0;
				// This key list is taken before any download is applied; the duplicate check for
				// added items compares against it.
				ArrayList<String> data = this.getAllPoiKeys();
				if (data != null) {
					localSize = data.size(); // 包括删除标记的数据量
				}
				if (data != null && data.size() > 0) {

					String tmpKey = "";
					int size = data.size();
					for (int i = 0; i < size; i++) {

						tmpKey = data.get(i);
						String rst = nativeFavorite.getValue(tmpKey);
						if (rst != null && !rst.equals("")) {
							JSONObject jsonR = new JSONObject(rst);
							JSONObject jsonSyncd = new JSONObject(jsonR
									.optString(FAV_SYNC));
							int action = jsonSyncd.optInt(N_ACTION_TYPE);
							if (action == 2) {
								--localSize;

							}
						}

					}
				}
        
				boolean bFine1 = false;
				String jsonRst = null;
				String subdata1 = null;
				PoiInfo syncPoi;
				for (int i = 0; i < size1; i++) {
					subdata1 = downarrdata.optJSONObject(i).optString(DATA);
					syncPoi = new PoiInfo();
					// action 为 2 时删除本地 nid 相同的收藏点
					if (downarrdata.optJSONObject(i).optInt(ACTION) == 2) {
						syncPoi.id = downarrdata.optJSONObject(i).optInt(ID);
						ArrayList<String> allkeysd = this.getAllPoiKeys();
						if (allkeysd != null) {
							for (String string : allkeysd) {
								jsonRst = nativeFavorite.getValue(string);
								if (jsonRst != null && !jsonRst.equals("")) {
									JSONObject jsonR = new JSONObject(jsonRst);
									JSONObject jsonSyncd = new JSONObject(
											jsonR.optString(FAV_SYNC));
									if (jsonSyncd.optInt(N_ID) == syncPoi.id) {
										nativeFavorite.removeKey(string);
										--localSize;
										break;

									}

								}

							}
						}

					}

					else {
						if (subdata1 == null || subdata1.equals("")) {
							continue;
						}
						detailData = new JSONObject(subdata1);
						// 按下载项活动进行相应的处理
						switch (downarrdata.optJSONObject(i).optInt(ACTION)) {
						case 0:
							syncPoi.name = detailData.optString(NAME);
							syncPoi.point = new Point(detailData.optInt(GEOPTX), detailData.optInt(GEOPTY));
							syncPoi.content = detailData.optString(CONTENT);
							syncPoi.style = detailData.optInt(POISTYLE);
							syncPoi.uid = detailData.optString(UID);
							syncPoi.cityId = detailData.optInt(CITYID);
							syncPoi.poiType = detailData.optInt(POITYPE);
							syncPoi.version = detailData.optInt(VERSION);
							// Items from the server are stored as synced with action 3 and no
							// detail content.
							syncPoi.actionType = 3;
							syncPoi.id = downarrdata.optJSONObject(i).optInt(ID);
							syncPoi.synced = true;
							syncPoi.key = String.valueOf(i + key);
							syncPoi.hasDetail = false;
							bFine1 = false;
							if (data != null) {
								String tmpKey = "";
								int size = data.size();
								for (int j = 0; j < size; j++) {
									tmpKey = data.get(j);
									jsonRst = nativeFavorite.getValue(tmpKey);
									if (jsonRst != null && !jsonRst.equals("")) {
										JSONObject jsonR = new JSONObject(jsonRst);
										JSONObject jsonSyncd = new JSONObject(jsonR.optString(FAV_SYNC));
										if (jsonSyncd.optInt(N_ID) == syncPoi.id) {

											bFine1 = true;
											break;
										}

									}

								}
							}
							// An add is stored only when no listed entry has the same nid; flag
							// records the insert result, or -2 when the limit is reached.
							if (!bFine1) {
								if (localSize + 1 <= 500) {
									flag = insertPoi(syncPoi.name, syncPoi);
									++localSize;
								} else {
									flag = -2;
								}
							}
							break;

						case 1:
							syncPoi.name = detailData.optString(NAME);
							syncPoi.point = new Point(detailData.optInt(GEOPTX), detailData.optInt(GEOPTY));
							syncPoi.content = detailData.optString(CONTENT);
							syncPoi.style = detailData.optInt(POISTYLE);
							syncPoi.uid = detailData.optString(UID);
							syncPoi.cityId = detailData.optInt(CITYID);
							syncPoi.poiType = detailData.optInt(POITYPE);
							syncPoi.version = detailData.optInt(VERSION);
							syncPoi.actionType = 3;
							syncPoi.id = downarrdata.optJSONObject(i).optInt(ID);
							syncPoi.synced = true;
							syncPoi.key = String.valueOf(i + key);
							syncPoi.hasDetail = false;
							ArrayList<String> allkeys = this.getAllPoiKeys();
							bFine1 = false;
							if (allkeys != null) {
								for (String string : allkeys) {
									jsonRst = nativeFavorite.getValue(string);
									if (jsonRst != null && !jsonRst.equals("")) {
										JSONObject jsonR = new JSONObject(jsonRst);
										JSONObject jsonSyncd = new JSONObject(jsonR.optString(FAV_SYNC));
										if (jsonSyncd.optInt(N_ID) == syncPoi.id) {
											bFine1 = true;
											// A change replaces the matching entry with a new one
											// under a fresh download key; the count stays the same
											// because one entry replaces another.
											nativeFavorite.removeKey(string);
											insertPoi(syncPoi.name, syncPoi);
											break;
										}

									}

								}
							}
							if (!bFine1) {
								if (localSize + 1 <= 500) {
									flag = insertPoi(syncPoi.name, syncPoi);
									++localSize;
								} else {
									flag = -2;
								}
							}
							break;

						default:
							break;

						}
						// Stops the whole download loop at the first limit failure, so later items
						// are not applied.
						if (flag == -2) {
							break;
						}
					}
				}
                
                // Upload keys count down from now (or from past the last download key, if later)
                // plus the upload count. For example, now 5000
                // with 3 items gives 5003, 5002 and 5001, so under the newest-first sort they keep
                // the syncPois order.
                long lTimestamp = Math.max(System.currentTimeMillis(), key + size1);
                // 上传项的新 key 由当前时间戳加上传数量后依次递减得到
                if (syncPois != null)
                {
                    lTimestamp += syncPois.size();
                }

				// Upload results are paired by index with syncPois; the loop ends at whichever
				// list is shorter.
				int size = upload.optInt(SIZE);
				JSONArray uparrdata = upload.optJSONArray(ARRDATA);
				JSONObject subdata;
				PoiInfo syncpoi;
				for (int i = 0; i < size; i++) {
					if (syncPois == null || i >= syncPois.size()) {
						break;
					}
					subdata = uparrdata.optJSONObject(i);
					syncpoi = syncPois.get(i);
					long time = lTimestamp - i;
					switch (syncpoi.actionType) {
					case 0:
						// Only a new item takes the server's id and a new key; a changed item is
						// rewritten under its own key, and a deleted item is removed from the
						// store.
						syncpoi.id = subdata.optInt(ID);
						syncpoi.actionType = 3;
						syncpoi.synced = true;
						rekeyPoi(String.valueOf(time), syncpoi);
						break;

					case 1:
						syncpoi.actionType = 3;
						syncpoi.synced = true;
						rekeyPoi(syncpoi.key, syncpoi);
						break;
					case 2:
						syncpoi.actionType = 3;
						syncpoi.synced = true;
						nativeFavorite.removeKey(syncpoi.key);
						break;

					default:
						break;
					}
				}
				int versionData =0;
				// The stored version becomes the larger of the download and upload versions.
				if (download.optInt(VERSION) > upload.optInt(VERSION)) {
					versionData = download.optInt(VERSION);
				}else{
					versionData = upload.optInt(VERSION);
				}
				
				if (nativeFavorite.containsKey(DATA_VERSION)) {
					JSONObject jsonversion = new JSONObject();
					jsonversion.put(DATA_VERSION,String.valueOf(versionData));
					nativeFavorite.updateValue(DATA_VERSION, jsonversion.toString());
        		}else{
        		    JSONObject jsonversion = new JSONObject();
        		    jsonversion.put(DATA_VERSION,String.valueOf(versionData));
        		    nativeFavorite.addValue(DATA_VERSION, jsonversion.toString());
        		}
                
                // The download and upload steps wrote through insertPoi, rekeyPoi and removeKey
                // without invalidating the caches, so both caches and the local store copy are
                // cleared here.
                resetCacheFlags();
                FavoriteLocalStore.clearAll();

                if (flag == -2) {
                    ret = -2;
                }
                
			} 
			catch (JSONException e) {
				ret = -1;
			} 
			finally {
                isSyncing();
            }
		}

		return ret;

	}

    /**
     * Removes every entry flagged as synced, keeps unsynced ones, and sets the stored version back
     * to "0" if that entry exists, then saves. The result is that of the last remove or version
     * write, or true when nothing was written.
     */
    public synchronized boolean resetSyncState() {
    	boolean ret = false;
    	if (nativeFavorite != null) {
			// Every key is read before any removal, and each entry is checked through getPoi.
			ArrayList<String> allKeys = this.getAllPoiKeys();
            ret = true;
            if (allKeys != null) {
            	for (String subkey : allKeys) {
            		PoiInfo mid = this.getPoi(subkey);
            		if (mid != null) {
            			if (mid.synced) {
    						ret = nativeFavorite.removeKey(subkey);
    					}
					}
				}
			}
            this.resetCacheFlags();
			if (this.hasPoi(DATA_VERSION)) {
				try {
					JSONObject jsonversion = new JSONObject();
					jsonversion.put(DATA_VERSION,String.valueOf(0));
					ret = nativeFavorite.updateValue(DATA_VERSION, jsonversion.toString());
				} catch (JSONException e) {

				}
			}      
                
            isSyncing();
        }
        return ret;

    }

	/**
	 * Asks the singleton's native store to save and returns that result; false when there is no
	 * instance or no store.
	 */
	public static boolean isSyncing() {
		
		return (instance != null && instance.nativeFavorite != null && instance.nativeFavorite.save());
	}
	}
