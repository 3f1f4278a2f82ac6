/*
 * Drives playback of a playlist of recordings through one shared instance, with subtitles kept one
 * per second. attach must run before playAt, because it creates the VideoPlayer, the SubtitleStore
 * and the main-thread Handler. playAt prepares a file, either resuming the last index from its
 * saved position or starting at zero, and resume then starts it. A timer started in the
 * constructor ticks each second while playing, advancing the counters and posting the second to
 * the Handler, which hands the matching subtitle to the PlaybackListener. Player callbacks record
 * progress and report preparation and completion.
 */
package com.baidu.navi.drvrecord;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.SeekBar;

import com.baidu.navi.playback.model.PlaybackInfo;
import com.baidu.navi.playback.model.VideoFile;
import com.baidu.navisdk.util.SysOSAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 控制器，负责控制视频播放
 *
 */
public class PlaybackController {
	private VideoPlayer player;
	private SubtitleStore subtitleParser;

	// singleton
	private static volatile PlaybackController instance;
	private Context context;
	private PlaybackListener listener;
	private ArrayList<VideoFile> playlist;
	private boolean playing = false;
	private PlaybackInfo progressInfo = new PlaybackInfo();
	private ArrayList<PlaybackInfo> subtitles = new ArrayList<PlaybackInfo>();
	private VideoFile currentItem;
	private String cacheDir;
	private Timer timer;
	private Handler handler;
	/**
	 * Position state is static and outlives calls to attach. Only reset clears all of it.
	 */
	private static int currentSecond = 0;
	private static long baseTime = 0;
	private static long remainingSeconds = 0;
	private static int currentIndex = -1;
	private static int playPosition = 0;
	private static int progressPercent = 0;

    /**
     * Double-checked locking on the volatile field builds one instance even if the first calls
     * come from several threads at once.
     */
    public static PlaybackController getInstance() {
        if (instance == null) {
            synchronized (PlaybackController.class) {
            	if (instance == null) {
                    instance = new PlaybackController();
                }
            }
        }
        return instance;
    }

    private PlaybackController(){
    	// Recordings directory on the SD card. It is created if missing and is also handed to
    	// SubtitleStore in attach.
    	this.cacheDir =  SysOSAPI.GetSDCardPath() + "/cardrv/";
    	File fout = new File(cacheDir);
    	if(fout.exists() == false){
    		fout.mkdirs();
    	}

    	startTimer();
    }

    public void attach(SurfaceView surfaceView, SeekBar seekBar, Context context){
    	player = new VideoPlayer(surfaceView, seekBar, context);
    	subtitleParser = new SubtitleStore(cacheDir);

    	// context must be set before initHandler, because the Handler is built on this.context's
    	// main looper.
    	this.context = context;

    	// callback from player
    	player.setListener(playerCallback);
    	initHandler(context);
    }

    public void setPlaybackListener(PlaybackListener l){
    	this.listener = l;
    }

    public void setPlaylist(ArrayList<VideoFile> list){
    	if(playlist == null){
    		playlist = new ArrayList<VideoFile>();
    	}
    	playlist.clear();
    	playlist.addAll(list);
    }

    public int getPlaylistSize(){
    	return playlist == null? 0 : playlist.size();
    }

    private void initHandler(Context context){
		if(context != null){
			// Timer ticks arrive on a background thread. Routing them through this Handler makes
			// listener callbacks run on the main looper.
			handler = new Handler(this.context.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
	                switch (msg.what) {
	                case 1: {
	                	if(listener != null && subtitles != null && currentItem != null){
	                		int sec = msg.arg1;
		                	// Subtitles hold one entry per second, so the tick count indexes them
		                	// directly. Past the end, the listener receives null.
		                	PlaybackInfo item = sec < subtitles.size()? subtitles.get(sec) : null;
		                	listener.onSubtitleProgress(item, baseTime + sec, sec, remainingSeconds);
	                	}
		                break;
	                }
	                default:
	                    break;
	                }
	            }
			};
		}
	}

    public boolean playAt(int index){
    	String path = null;
    	boolean result = false;
    	String scriptpath = null;

    	// An out-of-range index or an empty playlist leaves path null, and playAt returns false.
    	if(playlist != null && playlist.size()>0 && index>=0 && index< playlist.size()){
    		currentItem = playlist.get(index);
    		path = currentItem.path;
    		scriptpath = currentItem.name;
    		baseTime = currentItem.createTime.getTime();
    		// status is the item's length in seconds, so the remaining time starts at the full
    		// length.
    		remainingSeconds = currentItem.status;
    		currentSecond = 0;
    	}

    	if(scriptpath != null){
    		subtitles.clear();
    		subtitles.addAll(subtitleParser.loadSubtitles(scriptpath));
    	}

    	if(path != null && player != null){
    		// resume the unfinished item from its last position
    		if(index == currentIndex && progressPercent<100){
    			if(player.preparePlayer(path, playPosition)){
    				syncProgress();
    				currentIndex = index;
    				result = true;
    			}
    		}else{
    			if(player.preparePlayer(path, 0)){
    				currentIndex = index;
    				progressPercent = 0;
    				playPosition = 0;

    				syncProgress();
    				result = true;
    			}
    		}
    	}

    	// Preparing does not start the tick counting; resume must be called next.
    	playing = false;

    	return result;
    }

    public boolean resume(){
    	boolean result = false;

    	if(player != null){
    		long stamp = System.currentTimeMillis();
    		Date date = new Date(stamp);
    		if (player.start()){
    			// progressInfo.duration holds the wall-clock start time in milliseconds.
    			progressInfo.duration = stamp;
    			playing = true;

    			result = true;
    		}
    	}
    	return result;
    }

    public boolean pause(){
    	boolean result = false;
    	if (player != null && player.pause()){
    		playing = false;
    		result = true;
    	}
    	return result;
    }

    /**
     * Clears the progress info and the second counter but keeps currentIndex and the saved
     * position; reset clears those.
     */
    public boolean stop(){
    	boolean result = false;
    	if(player != null){
    		player.stop();

			progressInfo.duration = 0;
			progressInfo.time = 0;
			progressInfo.speed = 0;
			progressInfo.filePath = "";

			playing = false;
			currentSecond = 0;

			result = true;
		}
    	return result;
    }

    public void reset(){
    	playing = false;
    	baseTime = 0;
    	remainingSeconds = 0;
    	currentIndex = -1;
    	playPosition = 0;
    	progressPercent = 0;
    }

    /**
     * The percent is turned into a second before seeking. With status 120 and percent 25,
     * syncProgress sets currentSecond to 30 and the player seeks to 30000 ms.
     */
    public void seekTo(int percent){
    	if(player != null){
    		progressPercent = percent;
    		syncProgress();
    		player.seekTo(currentSecond*1000);
    	}
    }

    /**
     * Calls deleteAt on currentIndex, which removes that item's files and its playlist entry. With
     * currentIndex -1 nothing happens.
     */
    public void replayCurrent(){
    	deleteAt(currentIndex);
    }


    public void deleteAt(int index){
    	VideoFile item = null;
    	if(playlist != null && playlist.size()>0 && index>=0 && index< playlist.size()){
    		item = playlist.get(index);
    		if(item != null){
    			try{
    				File file = new File(item.path);
    	    		if(file.exists()){
    	    			file.delete();
    	    		}
    	    		// item.name is also the subtitle path read in playAt, so both files are
    	    		// removed.
    	    		file = new File(item.name);
    	    		if(file.exists()){
    	    			file.delete();
    	    		}

    	    		// Any exception thrown above is swallowed and skips this removal.
    	    		playlist.remove(index);
    			}catch(Exception ex){}
    		}
    	}
    }

    public String getCurrentVideoPath(){
    	return currentItem != null? currentItem.path : null;
    }

    private void startTimer(){
		timer = new Timer();
		timer.schedule(new ProgressTask(), 100, 1000);
	}

	public class ProgressTask extends TimerTask {
        @Override
        public void run() {
            if (playing) {
            	currentSecond ++;
            	remainingSeconds --;

                if(currentSecond >= 0){
                	Message message = Message.obtain(handler, 1, currentSecond, 0, null);
                	message.sendToTarget();
                }
            }
        }
    }

    private VideoPlayer.PlayerListener playerCallback = new VideoPlayer.PlayerListener() {

		@Override
		public void onProgress(int percent, int seconds) {
			// Saves the player's progress, which the next playAt on the same index uses to resume.
			progressPercent = percent;
			playPosition = seconds;
		}

		@Override
		public void onCompletion() {
			if (listener != null && currentItem != null) {
				// At completion the stamp uses the full length, and the remaining time is reported
				// as 0.
				long stamp = baseTime + currentItem.status;
				listener.onVideoProgress(currentItem, stamp, currentItem.status, 0);

				// These values are set after stop so that the next playAt starts the item from
				// zero.
				stop();
				playPosition = 0;
				progressPercent = 100;
				currentIndex = -1;
        	}
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			if (listener != null && currentItem != null) {
				// Without subtitles, the length comes from the player in whole seconds; for
				// example, 90500 ms gives 90.
				if(subtitles.size() == 0 && mp != null){
					currentItem.status = mp.getDuration()/1000;
					remainingSeconds = currentItem.status - currentSecond;
				}

				long stamp = baseTime + currentSecond;
				listener.onVideoFinished(currentItem, stamp, currentSecond, remainingSeconds);
        	}
		}
	};

	private void syncProgress(){
		if(currentItem != null){
			// Integer math truncates: status 125 at 50 percent gives 6250/100 = 62 seconds.
			currentSecond = (int)(currentItem.status * progressPercent)/100;
			remainingSeconds = currentItem.status - currentSecond;

			// Reports only when a subtitle exists for the new second.
			if(listener != null && subtitles != null && currentSecond < subtitles.size()){
				long stamp = baseTime + currentSecond;
				listener.onSubtitleProgress(subtitles.get(currentSecond), stamp, currentSecond, remainingSeconds);
			}
		}
	}
}
