package com.dalroto.core.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES obfuscation of stored values, keyed on a salt, the package name and the device id, so a
 * value copied to another app or device does not read back.
 */
public class AESObfuscator {

	private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;
	private static final String SEPARATOR = "|";

	private final SecretKey mKey;

	public AESObfuscator(byte[] salt, String packageName, String deviceId) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			// The same salt, package name and device id always give the same 256-bit key, through
			// 1024 PBKDF2 rounds.
			PBEKeySpec spec = new PBEKeySpec((packageName + deviceId).toCharArray(), salt, 1024, 256);
			mKey = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Invalid environment", e);
		}
	}

	/**
	 * Encrypts the value together with the name it is stored under; the random IV leads the
	 * Base64 result.
	 */
	public String obfuscate(String original, String key) {
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A new random IV on each call, so the same value stored twice gives different text.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
			// Example: "lastResponse|256" is 16 bytes, padded to 32; with the IV that is 48 bytes,
			// or 64 Base64 characters.
			byte[] encrypted = cipher.doFinal((key + SEPARATOR + original).getBytes(StandardCharsets.UTF_8));
			byte[] result = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, result, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException("Invalid environment", e);
		}
	}

	/**
	 * Reverses obfuscate; throws when the value was not made by this obfuscator for this key.
	 */
	public String unobfuscate(String obfuscated, String key) throws GeneralSecurityException {
		byte[] data;
		try {
			data = Base64.decode(obfuscated, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("Not Base64", e);
		}
		// Sixteen bytes or fewer hold only the IV and no ciphertext.
		if (data.length <= IV_LENGTH) {
			throw new GeneralSecurityException("Too short");
		}
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(data, 0, IV_LENGTH));
		String result = new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
		// A value decrypted under another name is refused, so stored values cannot be swapped
		// between names.
		if (!result.startsWith(key + SEPARATOR)) {
			throw new GeneralSecurityException("Stored under another key");
		}
		return result.substring(key.length() + SEPARATOR.length());
	}
}
