package com.baidu.map.ishareapi.trans.socket;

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
}
