/*
 * Encrypts and decrypts strings with DES in ECB mode, turning ciphertext into Base64 without
 * padding or line wraps and back. The key string's bytes build a DESKeySpec, which uses the first
 * 8 bytes and throws if there are fewer. Plaintext goes through String.getBytes and new String, so
 * both sides must use the same default charset. Encryption failures escape as undeclared checked
 * exceptions through sneakyThrow. decrypt catches every failure and returns an empty string.
 */
package com.alnerio.ispace.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCrypto {

	public static String encrypt(String strKey, String strIn) {
		return encryptBytes(strKey, strIn.getBytes());
	}

	@SuppressLint("NewApi")
	private static String encryptBytes(String strKey, byte[] plainText) {
		try {
			
			DESKeySpec desKeySpec = new DESKeySpec(strKey.getBytes());
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
			Cipher instance = javax.crypto.Cipher.getInstance("DES/ECB/PKCS7Padding");
			instance.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] byteData = instance.doFinal(plainText);
			
			
			// Example: a 5-byte input pads to one 8-byte block, which encodes to 11 Base64
			// characters, not 12, because the trailing = is dropped.
			return Base64.encodeToString(byteData, Base64.NO_PADDING | Base64.NO_WRAP);
		} catch (Exception ex) {
			// sneakyThrow never returns; the throw keyword only lets this method compile without a
			// return value.
			throw DesCrypto.<RuntimeException>sneakyThrow(new Exception(ex));
		}

	}

	public static String decrypt(String strKey, String strIn) {
		String result = "";
		try {
			byte[] bytes;
			if (System.getProperty("os.name") == null
					|| (!System.getProperty("os.name").equalsIgnoreCase("sunos") && !System.getProperty("os.name").equalsIgnoreCase("linux"))) {
				bytes = decryptBytes(strKey, Base64.decode(strIn, Base64.NO_PADDING | Base64.NO_WRAP));
			} else {
				bytes = decryptBytes(strKey, Base64.decode(strIn, Base64.NO_PADDING | Base64.NO_WRAP));
			}
			// Any Base64, key or padding error leaves result as the empty string, the same value
			// an empty plaintext gives.
			result = new String(bytes);
		} catch (Exception ex) {
		}
		return result;
	}

	@SuppressLint("NewApi")
	private static byte[] decryptBytes(String strKey, byte[] encryptedText) {
		try {
			DESKeySpec desKeySpec = new DESKeySpec(strKey.getBytes());
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
			Cipher instance = javax.crypto.Cipher.getInstance("DES/ECB/PKCS7Padding");
			instance.init(Cipher.DECRYPT_MODE, secretKey);
			byte[] byteData = instance.doFinal(encryptedText);
			return byteData;
		} catch (Exception ex) {
			throw DesCrypto.<RuntimeException>sneakyThrow(new Exception(ex));
		}

	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
