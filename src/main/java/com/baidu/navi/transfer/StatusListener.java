package com.baidu.navi.transfer;

public interface StatusListener {
	public enum PresenceState {
		/**
		 * The user is online
		 */
		ONLINE,
		
		/**
		 * The user is offline
		 */
		OFFLINE,
		
		/**
		 * The user's online information has changed
		 */
		CHANGED,
	}
	
	/**
	 * Each call gets a newly built UserInfo, and presence states not recognised by the converter
	 * arrive as OFFLINE.
	 */
	public void onUserStateChanged(PresenceState state, UserInfo userInfo);
	public void onUserStateReported(PresenceState state, UserInfo userInfo);
	
}
