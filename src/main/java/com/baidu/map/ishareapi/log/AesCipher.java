/*
 * Encrypts and decrypts strings with AES under a 128-bit key derived from a text password, and
 * carries the ciphertext as uppercase hex. Both directions call deriveKey, which seeds a SHA1PRNG
 * with the password bytes and lets KeyGenerator draw the key from it, so one password gives one
 * key on each side.
 */
package com.baidu.map.ishareapi.log;

import android.os.Build;

import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * AES加密工具
 *
 */
public final class AesCipher {

	/**
	 * 加密
	 * 
	 * @param key
	 *            加密key
	 * @param cleartext
	 *            需要加密字符
	 * @return 返回加密16进制字符串
	 * @throws Exception
	 *             加密异常
	 */
	public static String encrypt(String key, String cleartext) throws Exception {
		// getBytes here and in decrypt uses the platform default charset, so both ends must share
		// it for the key and the text to match.
		byte[] rawKey = deriveKey(key.getBytes());
		byte[] result = cleartext.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(result);
		return toHex(encrypted);
	}

	/**
	 * 解密16进制字符串，output:String
	 * 
	 * @param key
	 *            解密key
	 * @param encrypted
	 *            解密16进制字符串
	 * @return 解密后的字符串
	 * @throws Exception
	 *             解密异常
	 */
	public static String decrypt(String key, String encrypted) throws Exception {
		byte[] rawKey = deriveKey(key.getBytes());
		// Parses two hex digits per byte, and integer division ignores an odd trailing digit; a
		// non-hex pair throws NumberFormatException. Example: "7F" gives 127, and "FF" gives 255,
		// which byteValue wraps to -1.
		byte[] enc = new byte[encrypted.length() / 2];
		for (int i = 0; i < enc.length; i++) {
			enc[i] = Integer.valueOf(
					encrypted.substring(i * 2, i * 2 + 2), 16).byteValue();
		}
		SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] result = cipher.doFinal(enc);
		return new String(result);
	}

	/**
	 * 由种子产生128位AES key
	 */
	private static byte[] deriveKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr;
		// Picks the first SHA1PRNG available in the order Crypto (only on SDK 17 and up), SUN,
		// then the default provider.
		if (Build.VERSION.SDK_INT >= 17 && Security.getProvider("Crypto") != null) {
			sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} else if (Security.getProvider("SUN") != null) {
			// The JVM's own SHA1PRNG is seeded only by setSeed, so both peers derive one key.
			sr = SecureRandom.getInstance("SHA1PRNG", "SUN");
		} else {
			sr = SecureRandom.getInstance("SHA1PRNG");
		}
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	/**
	 * 把二进制转化为大写的十六进制
	 */
	private static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// Takes the high nibble, then the low one. For byte -1 (0xFF), (b >> 4) & 0xF is 15 and b
		// & 0xF is 15, which gives "FF".
		sb.append("0123456789ABCDEF".charAt((b >> 4) & 0xF)).append(
				"0123456789ABCDEF".charAt(b & 0xF));
	}
}
