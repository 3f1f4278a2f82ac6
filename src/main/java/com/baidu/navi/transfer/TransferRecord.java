package com.baidu.navi.transfer;

/**
 * Define transfer records
 */

public class TransferRecord {
	
	/**
	 * When records are converted, a type that is not recognised maps to FILE and a direction that
	 * is not recognised maps to SEND.
	 */
	public enum RecordType {
		FOLDER,
		FILE,
	}
	
	public enum TransferDirection {
		RECEIVE,
		SEND,
	}
	
	/**
	 * Peer device name
	 */
	public String peerName;
	
	/**
	 * File Name
	 */
	public String fileName;
	
	/**
	 * Peer device address
	 */
	public String peerAddress;
	
	/**
	 * Peer device ID
	 */
	public String peerId;
	
	/**
	 * Transfer Type
	 */
	public RecordType type;
	
	/**
	 * Whether it is to send or receive
	 */
	public TransferDirection direction;
	
	/*
	 * File Size
	 */
	public long size;
	
	/**
	 * File or Folder Store Path
	 */
	public String path;
	
}
