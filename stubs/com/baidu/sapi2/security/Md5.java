/* Stand-in for the sign-in SDK's MD5 helper (outside code). */
package com.baidu.sapi2.security;

import java.security.MessageDigest;

public class Md5 {
    /** Lower-case hex MD5 of the UTF-8 bytes of the text. */
    public static String md5s(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
