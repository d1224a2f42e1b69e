package cn.brarafen.ishow.util;

import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES for passwords sent to the server: DES/CBC/PKCS5Padding, the key is the first 8 UTF-8 bytes
 * of key (zero-padded when shorter) and the same 8 bytes are the IV; the cipher text is standard
 * Base64 without line breaks. Callers pass the first 16 characters of the device password.
 */
public class DesTool {

	public static String encrypt2(String message, String key) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(message.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(out);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes));
		return cipher;
	}
}
