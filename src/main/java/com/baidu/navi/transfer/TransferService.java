package com.baidu.navi.transfer;

import android.content.Context;

/**
 * TransferService, provides the file transfer function
 *
 */
public interface TransferService {

	/**
	 * Transport Module Relevant initialization
	 */
	public void init(Context context, String serviceName);
	
	/*
	 * Release resources of module 
	 */
	public void release();
	
	/**
	 * Suspend TransportModule
	 */
	public void pause(); 
	
	/**
	 * Restore TransportModule
	 */
	public void resume();
	
	/**
	 * Start discovering devices
	 */
	public void startDiscovery(); 
	
	/**
	 * Stop discovering devices
	 */
	public void stopDiscovery(); 
	
	/**
	 * Whether to support hotspots
	 */
	public boolean isHotspotSupported();
	
	/**
	 * Set file store manager
	 */
	public void setFileStorage(FileStorage fileStorage);
	
	/**
	 * Accepts or rejects a transfer from the given user
	 */
	public void acceptTransfer(String userId, boolean accept);
	
	
	/**
	 * Only one listener of each kind is kept. Adding another replaces the previous one, and remove
	 * clears the slot whatever listener is passed.
	 */
	public void addDiscoveryListener(DiscoveryListener discoveryListener);
	public void removeDiscoveryListener(DiscoveryListener discoveryListener);
	public void addRecordListener(RecordListener recordListener);
	public void removeRecordListener(RecordListener recordListener);
	public void addProgressListener(ProgressListener progressListener);
	public void removeProgressListener(ProgressListener progressListener);
	public void addStatusListener(StatusListener statusListener);
	public void removeStatusListener(StatusListener StatusListener);
	
	/**
	 * Call init first, since the implementation uses its transfer manager here without a null
	 * check.
	 */
	public void sendFile(String path, String deviceId);
	
	public String getDeviceName();
}
