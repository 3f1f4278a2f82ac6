/*
 * Supplies a user-center view with counts and badges: the offline-data update flag, favorite and
 * trajectory counts, new messages, and the weekly mileage rank. registerListener stores a single
 * listener and starts NewsManager requests. When the user is logged in and online, it also starts
 * a mileage request, and every reply goes to mHandler. mHandler updates mRankWeek and calls
 * onUpdate with 0, 1 or 2. unregisterListener drops the listener and cancels news requests by tag.
 * registerOfflineObserver forwards one offline-data event to a caller's handler.
 */
package com.baidu.navi.core;

import android.os.Handler;
import android.os.Message;

import com.baidu.navi.controller.MileageManager;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.model.FavoriteModel;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;

public class UserCenterManager {
	
	/**
	 * Empty until a mileage reply arrives; registerListener clears it when the rank cannot be
	 * requested.
	 */
	private String mRankWeek = "";
	private int mNewMessageCount = 0;
	private int mHomeMessageCount = 0;
	private boolean mLoading = false;
	
	private static class InstanceHolder {
		public static UserCenterManager instance = new UserCenterManager();		
	}
	
	private UserCenterManager(){}
	
	/**
	 * Only one listener is kept; registering again replaces it.
	 */
	private UserCenterListener mListener;
	
	public static UserCenterManager getInstance(){
		return InstanceHolder.instance;		
	}

	public boolean hasNewOfflineData(){
		return BNOfflineDataManager.getInstance().isNewUpdateData();
	}
	
	public int getFavoriteCount(){
		FavoriteModel userDataModel = (FavoriteModel) NaviDataEngine.getInstance().getModel("UserDataModel");
		// Counts the favorites held by the model registered as UserDataModel.
		return userDataModel.getFavDataList().size();		
	}
	
	public int getTrajectoryCount(){
		
		String uid = "";
		String bduss = "";
		
		// When logged out, empty credentials go to the native query and whatever it returns is
		// counted.
		if(AccountHelper.getInstance().isLogin()){
			uid = AccountHelper.getInstance().getUserId();	
			bduss = AccountHelper.getInstance().getBduss();
		}
		
		ArrayList<NaviTrajectory> outList = new ArrayList<NaviTrajectory>();
		TrajectoryControl.getInstance().getAllDisplayTrajectory(bduss, uid, outList);
		
		return outList.size();
	}
	
	public int getNewMessageCount(){
		return NewsManager.getInstance().getNewMessageCount();
	}
		
	public String getRankWeek(){
		return mRankWeek;
	}
	
	public void clearRankWeek(){
		mRankWeek = "";
	}
	
	public void registerListener(UserCenterListener lsn){
		mListener = lsn;
		
		NewsManager.getInstance().requestHomeMessages(mHandler);
		NewsManager.getInstance().requestNewMessages(mHandler);
		
		// The rank is requested only when logged in and online; otherwise it is cleared so an old
		// rank is not shown.
		if(AccountHelper.getInstance().isLogin()
				&& NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())){
        	// The server distance is stored through the manager's context (car mode never set it).
        	MileageManager.getInstance().setContext(BNaviModuleManager.getContext());
        	MileageManager.getInstance().requestPersonDistance(mHandler);
        } else {
            mRankWeek = "";
        }
	}
	
	public void unregisterListener(String tag){
		mListener = null;
		// Requests are cancelled by tag, but the listener is dropped whatever the tag.
		NewsManager.getInstance().cancelRequests(tag);
	}
	
	public String getHomeMessage(){
		return NewsManager.getInstance().getMileageText();
	}
	
	public String getUid(){
		// Returns the user name, not the id, and null when logged out.
		return AccountHelper.getInstance().isLogin() ? AccountHelper.getInstance().getUserName()  : null;
	}
		

    public static interface UserCenterListener {
        /**
         * 数据更新回调
         * @param msgtype 0-首页消息，1-新消息，2-里程排名
         */
        void onUpdate(int msgtype);
    }
    
    /**
     * The no-argument Handler binds to the thread that first creates the singleton, which needs a
     * Looper; replies are handled on that thread.
     */
    private Handler mHandler  = new Handler(){	
    	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -5:
				Map<String, Object> perMileageData = MileageManager.getInstance().getServerData();				
				// Reads rank_week from the mileage server data, then reports type 2 to the
				// listener.
				mRankWeek = (String)perMileageData.get("rank_week");		
				LogUtil.e("UserCenter", "dev usercenter get person mileage " + mRankWeek);
				if(mListener != null){
					mListener.onUpdate(2);
				}
				break;
			case 1000001:
				//获取数据成功
				LogUtil.e("UserCenter", "dev usercenter new message " + getNewMessageCount());
				// With no listener the update is only logged.
				if(mListener != null){
					mListener.onUpdate(1);
				}
				break;
				
			case 1000004:
				//获取数据成功
				LogUtil.e("UserCenter", "dev usercenter get home message " + getHomeMessage());
				if(mListener != null){
					mListener.onUpdate(0);
				}
				break;	
			default:
				break;
			}
			
			LogUtil.e("UserCenter", "mListener = " + mListener);
		}		
    	
    };
    
	/**
	 * Each call adds a further observer. Type 2, event 267 reaches the given handler as 1000006,
	 * once per observer added. The observer is returned, so the caller can delete it when done.
	 */
	public BNOfflineDataObserver registerOfflineObserver( final Handler handler ){
    	
    	// Also asks for new messages, with replies going to the same handler.
    	NewsManager.getInstance().requestNewMessages(handler);
    	
    	BNOfflineDataObserver observer = new BNOfflineDataObserver(){
			
			@Override
			public void update(BNSubject o, int Type, int event, Object arg) {
				if(Type == 2){
					switch(event) {
						case 267:
							handler.sendEmptyMessage(1000006);
							break;
					}
				}
			}
		};
    	BNOfflineDataManager.getInstance().addObserver(observer);
    	return observer;
    }
    
    /**
     * True when any message is unread or offline data has an update; it needs no instance.
     */
    public static boolean hasUnreadUpdates(){
		int count = NewsManager.getInstance().getNewMessageCount();
		boolean newUpdate = BNOfflineDataManager.getInstance().isNewUpdateData();
		return (count != 0) || newUpdate;
	}
	

}
