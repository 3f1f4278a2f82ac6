package com.baidu.navisdk.ui.download.util;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Pinyin initials of Chinese text, for searching city names by letters ("北京" gives "bj").
 * Works on the common (level 1) characters of GB2312, whose codes are ordered by pinyin; other
 * letters and digits are kept lowercased, anything else is dropped. A character with several
 * readings gets the one GB2312 files it under ("重庆" gives "zq").
 */
public class ZhCharUtils {
	private static final int[] BOUNDS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

	public static String getFirstLetters(String text) {
		StringBuilder sb = new StringBuilder();
		Charset gb = Charset.forName("GB2312");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 0x80) {
				if (Character.isLetterOrDigit(c)) {
					sb.append(Character.toLowerCase(c));
				}
				continue;
			}
			byte[] b = String.valueOf(c).getBytes(gb);
			if (b.length < 2) {
				continue;
			}
			int code = ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
			for (int j = 0; j < LETTERS.length(); j++) {
				if (code >= BOUNDS[j] && code < BOUNDS[j + 1]) {
					sb.append(LETTERS.charAt(j));
					break;
				}
			}
		}
		return sb.toString().toLowerCase(Locale.ENGLISH);
	}
}
