package com.baidu.speechsynthesizer.params;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SDK配置参数管理类，用于设置SDK工作相关的一些可选参数，所有配置参数为二维的字符串。
 * 
 */
public class TtsParams {
	/**
	 * Holds only keys that passed isAllowedKey and values of one or two characters.
	 */
	private HashMap<String, String> values = new HashMap<String, String>();
	Set<String> allowedKeys = new HashSet<String>();

	
	/**
	 * @hide
	 */
	public TtsParams() {
		allowedKeys.add("lan"); //语言
		allowedKeys.add("spd"); //语速
		allowedKeys.add("pit"); //音调
		allowedKeys.add("vol"); //音量
		allowedKeys.add("aue"); //音频编码
		allowedKeys.add("rate");//采样
		allowedKeys.add("per"); //发音人
		allowedKeys.add("num"); //数字朗读
		allowedKeys.add("en");  //英文朗读
		allowedKeys.add("sty"); //播音风格
		allowedKeys.add("bcg"); //背景音
		allowedKeys.add("ter"); //故事音
		allowedKeys.add("puc"); //标点符号
		allowedKeys.add("tts_thread_priority");
		allowedKeys.add("tts_vocoder_optimization");
	}
	
	/**
	 * 设置配置参数
	 * 
	 * @param key 参数的key，必须是允许的参数名之一。
	 * @param value 参数的value，长度为1到2个字符。
	 * @return 0 成功，1 参数名不允许，2 参数值无效
	 */
	public int setParam(String key, String value) {
		if (!isAllowedKey(key)) {
			return 1; 
		}
		if (!isValidValue(value)) {
			return 2;
		}
		values.put(key, value);
		return 0;
	}

	/**
	 * 获取用户设置的配置参数。
	 * <p>
	 * 默认情况下此接口返回的集合为空，即用户没有设置任何参数。
	 * 
	 * @return 由配置参数名和配置参数值组成的集合。
	 */
	public Map<String, String> getParams() {
		return values;
	}

	private boolean isAllowedKey(String key) {
		return allowedKeys.contains(key);
	}

	/**
	 * Accepts values of one or two characters, e.g. "5" or "15"; "100" and "" give 2.
	 */
	private boolean isValidValue(String value) {
		return value.length() > 0 && value.length() <= 2 ;
	}
}
