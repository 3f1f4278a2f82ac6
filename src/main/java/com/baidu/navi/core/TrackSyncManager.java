/*
 * Coordinates track work with the native TrajectoryControl: naming a track's start and end by
 * reverse lookup, adding finished distance to the mileage, syncing tracks for the logged-in
 * account, and deleting or renaming on background tasks. Start and end points are kept in two maps
 * keyed by GeoPoint.toString(). Each record attaches the shared observer and asks BNPoiSearcher
 * for a lookup; a matching result writes the name and removes the key. A sync begins in
 * startSync2, which resets the counters and checks network and login. Native progress then arrives
 * as 4203 through the handler added by registerMsgHandler and is translated into 4097, 4099, 4100
 * and 4098 messages on the caller's handler. getSyncMessage and getErrorMessage turn the resulting
 * codes into text.
 */
package com.baidu.navi.core;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.navi.controller.MileageManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.poisearch.IAntiGeoListener;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.vi.VMsgDispatcher;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TrackSyncManager {

	/**
	 * The holder defers construction until the first getInstance call, and the JVM initialises it
	 * once.
	 */
	private static class InstanceHolder {
		private static TrackSyncManager instance = new TrackSyncManager();
	}
	
	private TrackSyncManager(){}
	
	public static TrackSyncManager getInstance(){
		return InstanceHolder.instance;
	}
	
	private Handler mSyncHandler;
	private TrackSyncMsgHandler mMsgHandler;
	
	/**
	 * Maps a point string to a track id for pending start-name lookups. Recording the same point
	 * again replaces the earlier id, so only the latest track gets that name.
	 */
	protected HashMap<String, String> startTrackIds = new HashMap<String, String>();
	protected HashMap<String, String> endTrackIds = new HashMap<String, String>();
	
	/**
	 * One observer is shared by every pending lookup. Event 259 detaches it only when no lookup is
	 * pending.
	 */
	private BNPoiSearcherObserver antiGeoObserver = new BNPoiSearcherObserver() {
		@Override
		public void update(BNSubject o, int Type, int event, Object arg) {
			if( 5 == Type ){
				switch( event ){
				case 258:{
					// A null payload is ignored and leaves both maps unchanged.
					if( null != arg ){
						BNPoiSearcherObserver.AntiGeoArg antigeo = (BNPoiSearcherObserver.AntiGeoArg)arg;
						onAntiGeoResult(antigeo);
					}
				}
					break;
				case 259:
					if( endTrackIds.isEmpty() && startTrackIds.isEmpty() ){
						unregisterPoiObserver();
					}
					break;
				default:
					break;
				}
			}
		}
	};	

	/**
	 * Progress counters for the current sync, reset by resetSyncState; trackCount comes from
	 * native progress with arg1 2.
	 */
	private int syncedCount = 0;
	private int trackCount = 0;
	private boolean syncing = false;
	/**
	 * Set by cancelSync2; while it is true, TrackSyncMsgHandler drops native progress.
	 */
	private boolean cancelled = false;	
    
    private void onAntiGeoResult( BNPoiSearcherObserver.AntiGeoArg antigeo ){
    	
    	SearchPoi antiGeoPoi = antigeo.mAntiGeoPoi;
		// A point recorded as both start and end is resolved by one result and names both. The
		// empty-name fallback is written into the result itself, so the end branch finds it
		// already filled.
		if( startTrackIds.containsKey(antigeo.mPoint.toString()) ){
			String trackId = startTrackIds.get(antigeo.mPoint.toString());
			if( TextUtils.isEmpty(antiGeoPoi.mName) ){
				antiGeoPoi.mName = "未知路";
			}
			TrajectoryControl.getInstance().updateStartName(trackId, antiGeoPoi.mName);
			startTrackIds.remove(antigeo.mPoint.toString());
		}
		if( endTrackIds.containsKey(antigeo.mPoint.toString()) ){
			String trackId = endTrackIds.get(antigeo.mPoint.toString());
			if( TextUtils.isEmpty(antiGeoPoi.mName) ){
				antiGeoPoi.mName = "未知路";
			}
			TrajectoryControl.getInstance().updateEndName(trackId, antiGeoPoi.mName);
			endTrackIds.remove(antigeo.mPoint.toString());
		}
		
		// Runs for every result, including results for points never recorded here.
		if( endTrackIds.isEmpty() && startTrackIds.isEmpty() ){
			unregisterPoiObserver();
		}
    }
    
	private void registerPoiObserver(){
		BNPoiSearcher.getInstance().addObserver(antiGeoObserver);
	}
	
	private void unregisterPoiObserver(){
		BNPoiSearcher.getInstance().deleteObserver(antiGeoObserver);
	}
	
	public void recordStartPoint( GeoPoint geoPoint, String trackId ){
		startTrackIds.put(geoPoint.toString(), trackId);
		requestAntiGeo(geoPoint);
	}
	
	public void recordEndPoint( GeoPoint geoPoint, String trackId ){
		endTrackIds.put(geoPoint.toString(), trackId);
		requestAntiGeo(geoPoint);
		// The end of a track also adds its distance to the mileage right away, without waiting for
		// the name lookup.
		fetchTrajectory(trackId);
	}
	
	private void fetchTrajectory( String trackId ){
		NaviTrajectory outTrajectory = new NaviTrajectory();
		TrajectoryControl.getInstance().getTrajectoryById(trackId, outTrajectory);
		// the finished track's distance counts to the local mileage
		MileageManager.getInstance().setContext(BNaviModuleManager.getContext());
		MileageManager.getInstance().addMileage(outTrajectory.mDistance);
	}
	
	private void requestAntiGeo( GeoPoint geoPoint ){
		// The observer is attached before the request is made; with a null listener, the answer
		// comes only through that observer.
		registerPoiObserver();
		BNPoiSearcher.getInstance().asynGetPoiByPoint(geoPoint, (IAntiGeoListener) null);
	}
	
	public void handleSyncMessage( Message msg ){
		
		// arg1 selects the kind of native progress. Example: with trackCount 5, the third success
		// (arg1 0) sends 4099 with 3 and 5.
		switch( msg.arg1 ) {
		case 0:
			syncedCount++;
			sendSyncMessage(4099, syncedCount, trackCount);
			break;
		case 1:
			// arg2 0 or 1 maps to error 6, arg2 2 to 5 maps to 7, and anything else stays 0. The
			// error goes out as 4100 with the tracks synced so far, and it does not end the sync.
			int errorCode = 0;
			switch(msg.arg2){
			case 0:
			case 1:
				errorCode = 6;
				break;
			case 2:
			case 3:
			case 4:
			case 5:
				errorCode = 7;
				break;
			}
			sendSyncMessage(4100, errorCode, syncedCount);
			break;
		case 2:
			trackCount = msg.arg2;
			syncedCount = 0;
			// A total of zero sends no progress; the finish step later reports state 8.
			if( 0 != trackCount ){
				sendSyncMessage(4099, syncedCount, trackCount);
			}
			break;
		case 3:
			// At finish, native code 12 reports state 3. Otherwise no tracks gives 8 and none
			// synced gives 4; in any other case the sync time is saved and state 0 carries the
			// synced count.
			if( 12 == msg.arg2 ){
				notifySync(3, 0);
			} else if( 0 == trackCount ){
				notifySync(8, 0);
			} else if( 0 == syncedCount ){
				notifySync(4, 0);
			} else {				
				saveSyncTime();
				notifySync(0, syncedCount);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the first cancel during a sync has effect, unless the native cancel fails. The
	 * no-argument Handler binds to the calling
	 * thread, which therefore needs a Looper. State 5 is reported only when the native cancel
	 * returns 0.
	 */
	public void cancelSync2(){
		if( syncing ){
			if( !cancelled ){
				cancelled = true;
				// cancelled is set before posting, so 4203 progress is dropped while the native
				// cancel waits on this thread's queue.
				new Handler().post(new Runnable() {					
					@Override
					public void run() {
						if( 0 == TrajectoryControl.getInstance().cancelSync() ){
							notifySync(5, 0);  
						} else {
							// Clearing the flag lets progress resume and lets a later cancelSync2
							// try again.
							cancelled = false;
						}
					}
					
				});
			}
		}
	}
	
	/**
	 * The handler is replaced even if the later checks fail, so their failure notice goes to the
	 * new handler.
	 */
	private void resetSyncState( Handler handler ){
		cancelled = false;
		syncedCount = 0;
		trackCount = 0;
		mSyncHandler = handler;
	}
	
	public void startSync2( Handler handler ){
		// A call during a running sync is ignored and keeps the earlier handler.
		if( syncing ){ 
			return;
		}
		
		resetSyncState( handler );
		
		if( !checkSyncPreconditions() ){
			return;
		}
		
		String bduss =  AccountHelper.getInstance().getBduss();
		String userId = AccountHelper.getInstance().getUserId();
		// Missing credentials return without sending any message.
		if( TextUtils.isEmpty(bduss) || TextUtils.isEmpty(userId) ){
			return;
		}
		
		sendSyncMessage(4097, 0, 0);
		
		syncing = true;
		if( !cancelled ){
			// A native start result of -1 ends the sync at once with state 4.
			if( -1 == TrajectoryControl.getInstance().startSync(bduss, userId) ){
				notifySync(4, 0);
			}
		}
	}
	
	/**
	 * Network is checked before login, so a device that is both offline and logged out reports
	 * state 2 only.
	 */
	private boolean checkSyncPreconditions(){
		boolean result = false;
		if(!NetworkUtils.isNetworkAvailable(BNaviModuleManager.getContext())){
			notifySync(2, 0);
		} else if( !AccountHelper.getInstance().isLogin() ){
			notifySync(3, 0);
		} else {
		    result = true;
		}
		
		return result;
	}
	
	/**
	 * Must run before a sync for native progress (4203) to reach handleSyncMessage.
	 */
	public void registerMsgHandler(){
		mMsgHandler = new TrackSyncMsgHandler();
		VMsgDispatcher.registerMsgHandler(mMsgHandler);
	}

	public void unregisterMsgHandler(){
		VMsgDispatcher.unregisterMsgHandler(mMsgHandler);
		mMsgHandler = null;
	}
	
	@SuppressLint("SimpleDateFormat")
	private void saveSyncTime(){
		Date date = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		String dateString = formatter.format(date);
		PreferenceHelper.getInstance(BNaviModuleManager.getContext()).putString("TRACK_SYN_TIME",dateString);
	}
	

	/**
	 * Sends 4098 with the final state and count. It clears syncing even when no handler is set,
	 * which lets startSync2 run again.
	 */
	private void notifySync( int state, int count ){	
		if( null != mSyncHandler ){
			Message syncMsg = mSyncHandler.obtainMessage(4098, state, count);
			syncMsg.sendToTarget();	
		}
		syncing = false;
	}
	
	private void sendSyncMessage( int what, int arg1, int arg2 ){
		if( null != mSyncHandler ){
			Message syncMsg = mSyncHandler.obtainMessage(what, arg1, arg2);
			syncMsg.sendToTarget();
		}
	}
	
	public int deleteTrack( final String uuid ){
		return TrajectoryControl.getInstance().delete(uuid);
	}
	
	public void deleteTracks( Set<String> uuids, Handler handler ){
		new TrackDeleteTask(handler).execute(uuids);
	}
	
	public void renameTrack( RenameRequest body, Handler handler ){
		new TrackRenameTask(handler).execute(body.trackId, body.name);
	}
	
	public static class RenameRequest {
		public String trackId;
		public String name;
	}
	
	/**
	 * State 0 formats the count into its text; states not listed return null.
	 */
	public String getSyncMessage( int state, int count ){
		String str = null;
		switch (state) {
		case 0:
    		str = String.format(
    				ThemeResources.getString(R.string.track_syn_success), count);
			break;
		case 1:
    		str = ThemeResources.getString(R.string.track_sync_net_error);
			break;
		case 2:
    		str = ThemeResources.getString(R.string.network_unconnected);
			break;
		case 8:
    		str = ThemeResources.getString(R.string.track_sync_no_track);
			break;
		case 4:
    		str = ThemeResources.getString(R.string.track_sync_unknown_error);
			break;
		case 3:
    		str = ThemeResources.getString(R.string.sync_login_fail);
			break;
		case 5:
    		str = ThemeResources.getString(R.string.track_sync_cancel);
    		break;
		}
		return str;
	}

	/**
	 * Takes the error codes built in handleSyncMessage: 7 formats id into the text, and 0 or any
	 * other code returns null.
	 */
	public String getErrorMessage( int errno, int id ){
		String str = null;
		switch (errno){
		case 6:
			str = ThemeResources.getString( R.string.track_sync_net_error); // 网络错误
			break;
		case 7:
			str = String.format(
    				ThemeResources.getString(R.string.track_sync_unknown_error), id); // 未知错误
			break;
		}
		return str;
	}	
	
	/**
	 * Sends 12289 before the rename and 12290 afterwards, with the native result in arg1 and
	 * delivered on the main thread.
	 */
	private class TrackRenameTask extends AsyncTask<String, String, Integer> {
		
		private Handler handler;
		TrackRenameTask( Handler handler ){
			this.handler = handler;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if( null != handler ){
				handler.sendEmptyMessage(12289);
			}
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			String key = params[0];
			String name = params[1];
			int flag = TrajectoryControl.getInstance().rename(key, name);
			return flag;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			onRenameResult(result);
		}

		protected void onRenameResult( Integer result ){
			if( null != handler ){
				Message msg = handler.obtainMessage(12290, result.intValue(), 0);	
				msg.sendToTarget();
			}
		}
	}
	
	/**
	 * Sends 12291 before deleting and 12292 from the background thread once every id is handled;
	 * the result of each single delete is not collected.
	 */
	private class TrackDeleteTask extends AsyncTask<Set<String>, String, Void> {

		private Handler handler;
		
		public TrackDeleteTask( Handler handler ){
			this.handler = handler;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if( null != handler ){
				handler.sendEmptyMessage(12291);
			}
		}
		
		@Override
		protected Void doInBackground(Set<String>... params) {
			return deleteInBackground(params);
		}
		
		protected Void deleteInBackground( Set<String>... params ){
			// Iterates over a copy, so changes to the caller's set during the deletes do not
			// affect the loop.
			Set<String> uuids = new HashSet<String>(params[0]);
			Iterator<String> iterator = uuids.iterator();
			while(iterator.hasNext()){
				String uuid = iterator.next();
				TrajectoryControl.getInstance().delete(uuid);
			}
			
			if( null != handler ){
				handler.sendEmptyMessage(12292);
			}
			
			return null;
		}
	}
	
	private class TrackSyncMsgHandler extends MsgHandler {

		@Override
		public void careAbout() {
			// Only message 4203, native sync progress, is delivered to this handler.
			observe(4203);
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 4203:
				// Once a sync is cancelled, native progress is dropped until resetSyncState or a
				// failed native cancel.
				if( !cancelled ){
					handleSyncMessage(msg);
				}
				break;
			}
		}
	}
}
