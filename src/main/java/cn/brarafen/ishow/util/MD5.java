package cn.brarafen.ishow.util;

import java.security.MessageDigest;

/**
 * MD5 of raw bytes as 32 lowercase hex digits (MyPayUtils' nonce and WeChat sign).
 */
public class MD5 {

	public static String getMessageDigest(byte[] buffer) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
