/*
 * Hashes UTF-8 text with MD5 and returns 32 lower-case hex characters.
 */
package com.baidu.navisdk.util.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text.
 */
public class MD5 {
	public static String toMD5s(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes negative bytes print as two hex digits, so byte -1 gives
				// "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Missing MD5 or UTF-8 support becomes an unchecked exception, so callers need no try
			// block.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
