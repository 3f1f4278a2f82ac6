package com.baidu.speechsynthesizer.common;

public class SdkConstants {
	public static String version = "A1.1.0-11790+";
	/**
	 * Worked out as 16000 samples/s × 2 bytes × 0.2 s. The player also derives its notification
	 * period from this value.
	 */
	public static int frameBytes = 6400; // 200ms for 16bit 16KHz mono-channel, in bytes

}
