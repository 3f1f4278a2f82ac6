package com.baidu.navi.pinyin;

import com.baidu.navisdk.ui.download.util.ZhCharUtils;

import java.nio.charset.Charset;

/**
 * Pinyin helpers for the district search box, on the GB2312 order of Chinese characters.
 */
public class PinyinUtils {

    /** The pinyin initials of the text, lowercased: "北京" and "BJ" both give "bj". */
    public static String toPinyinPrefix(String text) {
        return ZhCharUtils.getFirstLetters(text);
    }

    /**
     * GB2312 code of the first character: 1-127 for ASCII, negative (two-byte code - 65536) for a
     * Chinese character, 0 for an empty string.
     */
    public static int getAscii(String text) {
        byte[] bytes = text.getBytes(Charset.forName("GB2312"));
        if (bytes.length == 0) {
            return 0;
        }
        if (bytes[0] >= 0) {
            return bytes[0];
        }
        return (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF)) - 65536;
    }
}
