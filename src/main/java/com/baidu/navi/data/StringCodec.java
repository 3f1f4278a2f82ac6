package com.baidu.navi.data;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Undoes the URL encoding (UTF-8) the plugin server applies to links and detail text in its JSON.
 * A string that is not validly encoded is returned unchanged.
 */
public class StringCodec {

    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
