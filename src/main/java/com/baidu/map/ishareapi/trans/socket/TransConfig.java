/*
 * Holds static settings shared by the sender and receiver: buffer size, port, save folder and bind
 * address.
 */
package com.baidu.map.ishareapi.trans.socket;

import java.net.InetSocketAddress;

/**
 * 启动发送，接收消息的过程中，需要用到的相关配置信息类
 * 
 */
public final class TransConfig {
	/** 容量单位：Byte */
	private static int unitSize = 1024; 
	/** 默认缓冲大小 */
	public static int bufferSize = 64 * unitSize; 
	/** 默认端口号 */
	public static int port = 3456; 
	/** 默认文件保存路径 */
	public static String savePath = ""; 
	/** 本机收发所绑定的地址，空表示所有地址 */
	public static String localAddress = "";
	/** 在线探测消息发往的地址 */
	public static String broadcastAddress = "255.255.255.255";

	/** 在 localAddress（为空时所有地址）上绑定 port 的地址 */
	public static InetSocketAddress bindAddress(int port) {
		// With localAddress empty and port 3456, this binds all local addresses; otherwise it
		// binds only the given host.
		return localAddress.length() == 0 ? new InetSocketAddress(port) : new InetSocketAddress(localAddress, port);
	}
}
