/*
 * Turns a street-view URL query string into a Bundle. The string is split on '&', each piece is
 * checked for several key substrings, and the text after its first '=' is stored under a fixed
 * bundle key. Numbers are parsed leniently, falling back to 0 or 0.0.
 */
package com.baidu.navi.misc;

import android.os.Bundle;

public class StreetscapeParams {
    private static boolean enabled = false;
    
    /**
     * 获取全景地图 url 的参数。
     */
    public static Bundle parseStreetscapeUrl(final String url) {
        Bundle bundle = null;
        // An empty url splits into one empty piece and yields an empty Bundle, while a url made
        // only of '&' characters splits into no pieces and returns null.
        String[] strParam = url.split("&");
        if (strParam.length > 0) {
            bundle = new Bundle();
            for (final String param : strParam) {
                // Keys are matched anywhere in the piece, so "posx=3" also sets LOCX, and the
                // value is everything after the first '=', so "sid=a=b" stores "a=b".
                if (param.indexOf("x=") != -1) {
                    String mcx = param.substring(param.indexOf("=") + 1);
                    // Example: "x=120&y=45&pitch=bad" stores LOCX 120, LOCY 45 and pitch 0.0, and
                    // a non-integer such as "12.5" here becomes 0.
                    bundle.putInt("com.baidu.navi.fragment.Streetscape.LOCX", parseInt(mcx, 0));
                }
                
                if (param.indexOf("y=") != -1) {
                    String mcy = param.substring(param.indexOf("=") + 1);
                    bundle.putInt("com.baidu.navi.fragment.Streetscape.LOCY", parseInt(mcy, 0));
                }
                
                if (param.indexOf("sid=") != -1) {
                    String sid = param.substring(param.indexOf("=") + 1);
                    bundle.putString("com.baidu.navi.fragment.Streetscape.SID", sid);
                }
                
                if (param.indexOf("mode=") != -1) {
                    String mode = param.substring(param.indexOf("=") + 1);
                    bundle.putString("com.baidu.navi.fragment.Streetscape.MODE", mode);
                }
                
                if (param.indexOf("movedir=") != -1) {
                    String movedir = param.substring(param.indexOf("=") + 1);
                    bundle.putDouble("com.baidu.navi.fragment.Streetscape.MOVEDIR", parseDouble(movedir, 0.0));
                }
                
                if (param.indexOf("pitch=") != -1) {
                    String pitch = param.substring(param.indexOf("=") + 1);
                    // Unlike the other values, pitch goes under the plain key "pitch".
                    bundle.putDouble("pitch", parseDouble(pitch, 0.0));
                }
            }
        }
        
        return bundle;
    }
    
    /**
     * Any failure, including null input or a value outside int range, yields defaultValue.
     */
    private static int parseInt(final String string, final int defaultValue) {
        int ret = defaultValue;
        try {
            ret = Integer.valueOf(string);
        } catch (Exception ex) {
            ret = defaultValue;
        }
        
        return ret;
    }
    
    /**
     * Double.valueOf also accepts forms such as "1e2" and "NaN", and anything it rejects yields
     * defaultValue.
     */
    private static double parseDouble(final String string, final double defaultValue) {
        double ret = defaultValue;
        try {
            ret = Double.valueOf(string);
        } catch (Exception ex) {
            ret = defaultValue;
        }
        
        return ret;
    }
}
