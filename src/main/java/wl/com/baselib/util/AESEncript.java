/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS7 padding, using the key string's
 * encoded bytes directly as the AES key. encrypt returns Base64 text, and decrypt expects that
 * same form. Both log any failure and return null.
 */
package wl.com.baselib.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * AES 是一种可逆加密算法，对用户的敏感信息加密处理
 * 
 * 对原始数据进行AES加密后，再进行Base64编码转化
 */
public class AESEncript {

	private static final String ALGORITHM = "AES/ECB/PKCS7Padding";

	private static final String ENCODING_FORMAT = "utf-8";

	public static String decrypt(String content, String key) {
		return decrypt(content, ENCODING_FORMAT, key);
	}

	/**
	 * Unlike the two-argument decrypt, this overload is an instance method, so callers need an
	 * AESEncript object to use it.
	 */
	public String encrypt(String content, String key) {
		return encrypt(content, ENCODING_FORMAT, key);
	}
	/**
	 * AES解密
	 * 
	 * @param content
	 *            Base64编码的密文
	 * @return 明文，出错时返回 null
	 */
	public static String decrypt(String content, String encodingFormat,
			String key) {
		try {

			byte[] keyByte = key.getBytes(encodingFormat);
			// The key's encoded length must be 16, 24 or 32 bytes, or init throws and the method
			// returns null. A 10-character ASCII key, for example, fails.
			SecretKeySpec skey = new SecretKeySpec(keyByte, "AES");
			Cipher cipher;
			cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, skey);
			byte[] data = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
			return new String(data, encodingFormat);
		} catch (Exception e) {
			android.util.Log.d("------------------数据包解密出错------------------",e.toString());
			return null;
		}
	}

	public static String encrypt(String content, String encodingFormat,
			String key) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			byte[] bytes = key.getBytes(encodingFormat);
			SecretKeySpec skeySpec = new SecretKeySpec(bytes, "AES");

			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

			byte[] result = cipher
					.doFinal(content.getBytes(encodingFormat));

			return Base64.encodeToString(result, Base64.DEFAULT);
		} catch (Exception e) {
			android.util.Log.d("------------------数据加密出错------------------",e.toString());
			return null;
		}
	}


}
