package com.baidu.navi.transfer.impl;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.baidu.navi.transfer.DeviceInfo;
import com.baidu.navi.transfer.DiscoveryListener;
import com.baidu.navi.transfer.FileStorage;
import com.baidu.navi.transfer.ProgressListener;
import com.baidu.navi.transfer.RecordListener;
import com.baidu.navi.transfer.StatusListener;
import com.baidu.navi.transfer.TransferRecord;
import com.baidu.navi.transfer.TransferService;
import com.baidu.navi.transfer.UserInfo;
import com.baidu.navi.dataupdate.FileUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.lenovo.download.b;
import com.lenovo.download.d;
import com.lenovo.download.e;
import com.lenovo.download.f;
import com.lenovo.download.h;
import com.lenovo.download.i;
import com.lenovo.media.permit.j;
import com.lenovo.discovery.c;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * TransferService, provides the file transfer function
 *
 */
public class TransferManagerImpl implements TransferService, b, f, c{
	private static String TAG = "TransportOnQieZi";

	/**
	 * Created lazily by getInstance. Most methods dereference transferManager, which stays null
	 * until init runs.
	 */
	private static TransferManagerImpl instance;
	private com.lenovo.d.b transferManager;

	private FileStorage fileStorage;
	private Context context;
	private File externalDir = null;
	private File tempDir = null;
	private File thumbnailDir = null;
	private File baseDir = null;

	/**
	 * The listener field is read on each callback, so removing the listener silences these
	 * callbacks at once.
	 */
	private e progressCallback = new e() {

		@Override
		public void a(h task, long sendedLen) {
			if (progressListener != null) {
				progressListener.onRecordUpdated(toTransferRecord(task), sendedLen);
			}
		}

		@Override
		public void a(Collection<h> records) {
			List<TransferRecord> transRecords = new ArrayList<TransferRecord>();
			for (h record: records) {
				transRecords.add(toTransferRecord(record));
			}
			
			if (progressListener != null) {
				progressListener.onRecordsReported(transRecords);
			}
		}

		@Override
		public void a(h task, boolean success, com.lenovo.a.a.a_2 error) {
			// The error is not forwarded, so the reason is always null, and the record holds only
			// peer ID, type and path.
			if (progressListener != null) {
				progressListener.onRecordCompleted(toTransferRecordBrief(task), success, null);
			}
		}

		@Override
		public void a(h task, long written, long total) {
			if (progressListener != null) {
				progressListener.onRecordProgress(toTransferRecord(task), written, total);
			}
		}

	};
	
	private d recordCallback = new d() {

		@Override
		public void a(h record, boolean bAllFinished, com.lenovo.a.a.a_2 errorCode,
				boolean bCancelTask) {
			// Cancelled tasks never report completion, and bAllFinished is passed as the success
			// flag.
			if (recordListener != null && !bCancelTask) {
				recordListener.onCompleted(toTransferRecordBrief(record), bAllFinished, null);
			}
		}
		

		@Override
		public void a(Collection<h> records) {
			List<TransferRecord> transRecords = new ArrayList<TransferRecord>();
			for (h record: records) {
				transRecords.add(toTransferRecord(record));
			}
			
			if (recordListener != null) {
				recordListener.onRecordsChanged(transRecords);
			}
			
		}

	
		@Override
		public void a(h record, long written, long total) {
			if (recordListener != null) {
				recordListener.onProgress(toTransferRecord(record), written, total);
			}
			
		}
		
	};
	
	/**
	 * Transport Module Relevant initialization
	 */
	@Override
	public void init(Context context, String serviceName) {
		this.context = context;
		com.lenovo.d.b.a(context); 
		com.lenovo.d.b.a(context, serviceName, 3, true);
		transferManager = com.lenovo.d.b.b();
		
		// The directories must exist and tempDir/thumbnailDir must be set before this object is
		// handed to the transfer manager, because getTempDir and getThumbnailDir dereference them.
		initDirectories();
		transferManager.a((b) this);
	}
	
	/*
	 * Release resources of module 
	 */
	@Override
	public void release() {
		com.lenovo.d.b.a();
	}
	
	/**
	 * Suspend TransportModule
	 */
	@Override
	public void pause() {
		// pause and resume tolerate being called before init, unlike the other methods.
		if (transferManager != null) {
			transferManager.a(false); 
		}
	}
	
	/**
	 * Restore TransportModule
	 */
	@Override
	public void resume() {
		if (transferManager != null) {
			transferManager.d();
		}
	}
	
	/**
	 * Start discovering devices
	 */
	@Override
	public void startDiscovery() {
		// Needs init first, since transferManager is used without a null check.
		transferManager.g(); 
		transferManager.i(); 
	}
	
	/**
	 * Stop discovering devices
	 */
	@Override
	public void stopDiscovery() {
		transferManager.f(); 
		transferManager.h(); 
	}
	
	/**
	 * Whether to support hotspots
	 */
	@Override
	public boolean isHotspotSupported() {
		boolean bIsSupportAP = transferManager.c(); 
		return bIsSupportAP;
	}
	
	/**
	 * Set file store manager
	 */
	@Override
	public void setFileStorage(FileStorage fileStorage) {
		this.fileStorage = fileStorage;
	}
	
	/**
	 * Accepts or rejects a transfer from the given user
	 */
	@Override
	public void acceptTransfer (String userId, boolean accept) {
		transferManager.a(userId, accept);
	}
	
	private DiscoveryListener discoveryListener;
	private RecordListener recordListener;
	private ProgressListener progressListener;
	private StatusListener statusListener;

	@Override
	public void addDiscoveryListener(DiscoveryListener discoveryListener) {
		// Only the last listener is kept, but this object is registered with the manager on every
		// add.
		this.discoveryListener = discoveryListener;
		transferManager.a((c) this);
	}
	
	@Override
	public void removeDiscoveryListener(DiscoveryListener discoveryListener) {
		// The argument is ignored, and whichever listener is set is cleared.
		this.discoveryListener = null;
		transferManager.b((c) this);
	}

	@Override
	public void addRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
		transferManager.a(recordCallback);
	}
	
	@Override
	public void removeRecordListener(RecordListener recordListener) {
		this.recordListener = null;
		transferManager.b(recordCallback);
	}

	@Override
	public void addProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
		transferManager.a(progressCallback);
	}
	
	@Override
	public void removeProgressListener(ProgressListener progressListener) {
		this.progressListener = null;
		transferManager.b(progressCallback);
	}

	@Override
	public void addStatusListener(StatusListener statusListener) {
		this.statusListener = statusListener;
		transferManager.a((f) this);
	}
	
	@Override
	public void removeStatusListener(StatusListener statusListener) {
		this.statusListener = null;
		transferManager.b((f) this);
	}
	
	/**
	 * Returns the same instance on every call, and callers must still call init on it.
	 */
	public static TransferService getInstance() {
		if (instance == null) {
			instance = new TransferManagerImpl();
		}
		return instance;
	}

	@Override
	public void sendFile(String uri, String deviceId) {
		// If building the records throws, null is passed on as the record list. Only the user with
		// the given id is addressed.
		transferManager.a(queryRecords(context, uri), Collections.singletonList(deviceId)); 
	}
	
	/**
	 * Wraps the single uri as one FILE item.
	 */
	private List<h.b> queryRecords(Context context, String uri) {
		List<h.b> records = null;
		try {
			List<Pair<j, String>> items = new ArrayList<Pair<j, String>>();
			items.add(new Pair<j, String>(j.FILE, uri));
			records = transferManager.a(items);
		} catch(Exception e) {
			Log.d(TAG, e.getMessage());
		}	
		return records;
	}
	
	/**
	 * Returns a file in the temp directory, with a random name when none is given
	 */
	@Override
	public File a(String fileName) {
		// An empty or null name gets a random name such as "<uuid>.tmp".
		String tempFileName = fileName;
		if (TextUtils.isEmpty(tempFileName)) {
			tempFileName = UUID.randomUUID().toString() + ".tmp";
		}
		File dir = getTempDir();
		File tempFile = new File(dir, tempFileName);
		// A name that resolves outside the temp directory, such as "../x", is replaced with a
		// random name.
		if (!isInsideDir(dir, tempFile)) {
			tempFile = new File(dir, UUID.randomUUID().toString() + ".tmp");
		}
		return tempFile;
	}
	
	/**
	 * Compares canonical paths, so "..", "." and symlinks are resolved first, and a null dir means
	 * the current directory.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = (dir == null ? new File("") : dir).getCanonicalPath();
			// The trailing separator keeps a sibling like "/a/.tmp2" from matching base "/a/.tmp".
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// If the path cannot be resolved, it counts as outside, and the caller falls back to a
			// random name.
			return false;
		}
	}
	
	
	
	/**
	 * Returns the external storage directory when it is mounted
	 */
	@Override
	public File i() {
		// externalDir keeps its last value, so when storage has never been mounted it stays null.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if(sdCardExist) {//Judge if there are external storage media first   
			externalDir = Environment.getExternalStorageDirectory();
		}
		return externalDir;
	}
	
	public File getTempDir() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// Only creates the folder while storage is mounted, and requires initDirectories to
			// have set tempDir.
			if (!tempDir.exists()) {
				tempDir.mkdir();
			}
		} 
		return tempDir;
	}

	/**
	 * Returns the cache folder given by the file storage, creating it if needed
	 * @param contentType content type
	 * @param fileUri file uri
	 */
	@Override
	public File a(j contentType, String fileUri) {
		File folder = null;
		// Requires setFileStorage to have been called, and getFolder must not return null, since
		// folder is dereferenced below.
		if (fileStorage != null) {
			folder = fileStorage.getFolder(fileUri);
		}
		if (!folder.exists()) {
			folder.mkdirs();
		}

		return folder;
	}

	/**
	 * Returns the temp folder for the given file name
	 * @param contentType content type
	 * @param fileName file name
	 */
	@Override
	public File b(j contentType, String fileName) {
		// Delegates with no user ID.
		return getUserTempFolder(contentType, null, fileName);
	}
	
	/**
	 * Returns the temp folder given by the file storage, creating it if needed
	 * @param contentType content type
	 * @param userId user id
	 * @param fileName File name
	 */
	
	public File getUserTempFolder(j contentType, String userId, String fileName) {
		File folder = null;
		if (fileStorage != null) {
			// The result of getTempFile is treated as a folder and created with mkdirs.
			folder = fileStorage.getTempFile(fileName);
		}

		if (!folder.exists()) {
			folder.mkdirs();
		}

		return folder;
	}

	/**
	 * Returns the thumbnail file for the given information
	 * @param thisId termination ID
	 * @param contentType content type
	 * @param name name of the file
	 */
	@Override
	public File a(String thisId, j contentType, String name) {
		String fileName;
		try {
			// For example, thisId "p1", name "a b.jpg" and type FILE give "p1_a+b.jpg_FILE".
			// Encoding turns "/" into "%2F", so the name cannot leave the thumbnail directory.
			fileName = thisId + "_" + URLEncoder.encode(name, "UTF-8") + "_" + contentType.name();
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.toString());
			return null;
		}
		return new File(getThumbnailDir(), fileName);
	}
	
	public File getThumbnailDir() {
		
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// Same rule as getTempDir: created only when mounted, and thumbnailDir must already be
			// set.
			if (!thumbnailDir.exists()) {
				thumbnailDir.mkdir();
			}
		} 
		return thumbnailDir;
	}
	
	private void configureTempDir() {
		// Runs at every init, so temp files do not survive a restart.
		FileUtils.deleteRecursively(getTempDir());
	}
	
	private void initDirectories() {
		// With no mounted storage, i() returns null and this becomes the relative path
		// "BaiduNaviHD2".
		baseDir = new File(i(), "BaiduNaviHD2/");//Shared files are stored in the BaiduNaviHD2 folder
		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		tempDir = new File(baseDir, ".tmp/");
		if (!tempDir.exists()) {
			tempDir.mkdirs();
		}
		try {
			// A .nomedia file makes the Android media scanner skip the folder. Failure to create
			// it is ignored.
			File noMedia = new File(tempDir, ".nomedia");
			if (!noMedia.exists()) {
				noMedia.createNewFile();
			}
		} catch (IOException e) {
			
		}
		
		thumbnailDir = new File(baseDir, ".thumbnails/");
		if (!thumbnailDir.exists()) {
			thumbnailDir.mkdirs();
		}
		try {
			File noMedia = new File(thumbnailDir, ".nomedia");
			if (!noMedia.exists()) {
				noMedia.createNewFile();
			}
		} catch (IOException e) {
			
		}
		configureTempDir();
	}
	
	private StatusListener.PresenceState toPresenceState(f.a_2 type) {
		// States not matched below are reported as OFFLINE.
		StatusListener.PresenceState transType = StatusListener.PresenceState.OFFLINE;
		if (type == f.a_2.CHANGED) {
			transType = StatusListener.PresenceState.CHANGED;
		} else if (type == f.a_2.OFFLINE) {
			transType = StatusListener.PresenceState.OFFLINE;
		} else if (type == f.a_2.ONLINE) {
			transType = StatusListener.PresenceState.ONLINE;
		}
		return transType;
	}
	
	private UserInfo toUserInfo(i user) {
		UserInfo transUserInfo = new UserInfo();
		transUserInfo.userId = user.a;
		transUserInfo.nickname = user.g;
		transUserInfo.address = user.b;
		transUserInfo.isEnabled = user.i;
		transUserInfo.isSelected = user.f;
		transUserInfo.isTrusted = user.j;
		transUserInfo.status = user.h;
		return transUserInfo;
	}
	
	/**
	 * Forwards a user state change to the status listener
	 */
	@Override
	public void a(f.a_2 onlineState, i userInfo) {
		if (statusListener != null) {
			statusListener.onUserStateChanged(toPresenceState(onlineState), toUserInfo(userInfo));
		}
	}

	/**
	 * Forwards a reported user state to the status listener
	 */
	@Override
	public void b(f.a_2 onlineState, i userInfo) {
		if (statusListener != null) {
			statusListener.onUserStateReported(toPresenceState(onlineState), toUserInfo(userInfo));
		}
		
	}
	
	/**
	 * Converts the record type
	 * @param type record type
	 * @return converted record type
	 */
	private TransferRecord.RecordType toRecordType (h.c type) {
		// Types not matched below are reported as FILE.
		TransferRecord.RecordType transRecordType = TransferRecord.RecordType.FILE;
		if (type == h.c.COLLECTION) {
			transRecordType = TransferRecord.RecordType.FOLDER;
		} else if (type == h.c.ITEM) {
			transRecordType = TransferRecord.RecordType.FILE;
		}
		return transRecordType;
	}
	
	/**
	 * Convert transport direction
	 * @param type transport direction
	 * @return Converted direction
	 */
	private TransferRecord.TransferDirection toTransferDirection (h.d type) {
		// Directions not matched below are reported as SEND.
		TransferRecord.TransferDirection transType = TransferRecord.TransferDirection.SEND;
		if (type == h.d.RECEIVE) {
			transType = TransferRecord.TransferDirection.RECEIVE;
		} else if (type == h.d.SEND) {
			transType = TransferRecord.TransferDirection.SEND;
		}
		return transType;
	}
	
	/**
	 * Convert to transfer record
	 * @param record the record
	 * @return transfer record
	 */
	private synchronized TransferRecord toTransferRecord(h record) {
		TransferRecord transRecord = new TransferRecord();
		synchronized (transRecord) {
			transRecord.peerName = record.d(); 
			transRecord.fileName = record.e(); 
			transRecord.peerAddress = record.f(); 
			transRecord.peerId = record.a(); 
			transRecord.type = toRecordType(record.l()); 
			transRecord.direction = toTransferDirection(record.b()); 
			transRecord.size = record.k(); 
			// The type is always FILE or FOLDER here, so path is always taken from either the item
			// or the collection.
			if (transRecord.type == TransferRecord.RecordType.FILE) {
				transRecord.path = record.i().l(); 
			} else if (transRecord.type == TransferRecord.RecordType.FOLDER) {
				transRecord.path = record.j().c(); 
			}
		}
		LogUtil.e(TAG, "getTransRecord");
		return transRecord;
	}
	
	/**
	 * Convert to transfer record holding only peer ID, type and path
	 * @param record the record
	 * @return transfer record
	 */
	private synchronized TransferRecord toTransferRecordBrief(h record) {
		TransferRecord transRecord = new TransferRecord();
		synchronized (transRecord) {
			transRecord.peerId = record.a(); 
			transRecord.type = toRecordType(record.l()); 
			if (transRecord.type == TransferRecord.RecordType.FILE) {
				transRecord.path = record.i().l(); 
			} else if (transRecord.type == TransferRecord.RecordType.FOLDER) {
				transRecord.path = record.j().c(); 
			}
		}
		return transRecord;
	}
	
	/**
	 * Forwards a server state change to the discovery listener
	 */
	@Override
	public void a(boolean enabled) {
		if (discoveryListener != null) {
			discoveryListener.onServerStateChanged(enabled);
		}
	}

	/**
	 * Forwards a reset to the discovery listener
	 */
	@Override
	public void l() {
		if (discoveryListener != null) {
			discoveryListener.onReset();
		}
	}
	
	private DeviceInfo toDeviceInfo(com.lenovo.discovery.a_2 device) {
		DeviceInfo transDevice= new DeviceInfo();
		transDevice.name = device.g();
		transDevice.id = device.c();
		transDevice.model = device.f();
		return transDevice;
	}
	
	/**
	 * Forwards the found devices to the discovery listener
	 */
	@Override
	public void a(List<com.lenovo.discovery.a_2> devices) {
		// The list is built even when no listener is set.
		List<DeviceInfo> transDevices = new ArrayList<DeviceInfo>();
		for (com.lenovo.discovery.a_2 device: devices) {
			transDevices.add(toDeviceInfo(device));
		}
		
		if (discoveryListener != null) {
			discoveryListener.onDevicesFound(transDevices);
		}
	}

	/**
	 * Forwards an AP state change to the discovery listener
	 */
	@Override
	public void b(boolean enabled) {
		if (discoveryListener != null) {
			discoveryListener.onApStateChanged(enabled);
		}
	}

	@Override
	public String getDeviceName() {
		return transferManager.e();
	}	

}
