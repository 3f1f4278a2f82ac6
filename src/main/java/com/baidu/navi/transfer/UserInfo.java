package com.baidu.navi.transfer;

/**
 * Define the user's related attributes
 */

public class UserInfo {
	/**
	 * User Unique ID
	 */
	public String userId;
	
	/**
	 * User's nickname
	 */
	public String nickname;
	
	/**
	 * User's address
	 */
	public String address;
	
	public boolean isEnabled;
	
	public boolean isSelected;
	
	public boolean isTrusted;
	
	/**
	 * These values are copied as they stand from the transfer layer and are not interpreted here.
	 */
	public int status;
}
