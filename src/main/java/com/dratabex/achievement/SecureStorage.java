/*
 * Saves a string to a local file and loads it back. Normally it is encrypted with a symmetric
 * cipher and stored as hex; when encryption is off or the app runs on iOS, it is stored as
 * hex-encoded UTF-8 or plain text. The cipher, key text, key spec and IV are built on the first
 * encrypt or decrypt and then reused. useDes, hexEncoded and keyPrefix must therefore be set
 * before first use and match what wrote the file, or loading returns undecoded text or null.
 */
package com.dratabex.achievement;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecureStorage {

	/**
	 * Shared by encrypt and decrypt, and re-initialised in the needed mode on every call.
	 */
	static Cipher cipher;
	static String secretKey;
	static String secretKeyHex;
	static SecretKeySpec keySpec;
	static AlgorithmParameterSpec ivSpec;

	/**
	 * Changing it before the key is first built changes the key, so files written under the old
	 * key no longer decrypt.
	 */
	static String keyPrefix = "GA";

	static boolean encryptionEnabled = true;
	static boolean hexEncoded = true;
	
	/**
	 * Chooses DES/CBC with the IV or Blowfish; must be set before the first save or load, since
	 * cipher and keySpec are cached then.
	 */
	static boolean useDes = false;

	/**
	 * Used only in DES mode; CBC needs an IV of the 8-byte DES block size.
	 */
	private static byte[] ivBytes = new byte[]{(byte)0xa1, (byte)0xb2, (byte)0x03, (byte)0xb4, (byte)0xd1, (byte)0xc2, (byte)0x13, (byte)0xc4};

	/**
	 * Uppercase table for toHex; fromHex accepts either case.
	 */
	protected final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	
	public static void saveSecure(String file, String data) {

		// iOS always takes the unencrypted branch, whatever encryptionEnabled says.
		if (!encryptionEnabled || Gdx.app.getType() == Application.ApplicationType.iOS) {
			if (hexEncoded) {
				FileHandle handle = Gdx.files.local(file);
				
				try {
					// Passing false to writeString overwrites the file, so each save replaces the
					// previous contents.
					handle.writeString(toHex(data.getBytes("UTF-8")), false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// UTF-8 is a charset every Java platform must support, so this fallback is not
					// expected to run.
					handle.writeString(data, false);
				}
			} else {
				Gdx.files.local(file).writeString(data, false);
			}
		} else {
			// saveSecure ignores the boolean result, so a failed encryption only appears in the
			// log and leaves the file as it was.
			encryptAndWrite(file, data);
		}

	}

	public static String loadSecure(String file) {

		String result = null;
		
		if (!encryptionEnabled || Gdx.app.getType() == Application.ApplicationType.iOS) {

			FileHandle handle = Gdx.files.local(file);
			
			// A missing file yields null in both branches.
			if (handle != null && handle.exists()) {
				result = handle.readString();
				
				if (hexEncoded) {
					try {
						result = new String(fromHex(result), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			result = readAndDecrypt(file);
		}

		return result;
	}

	private static boolean encryptAndWrite(String file, String data) {

		final int KEY_PART_LENGTH = 7;

		byte[] encrypted;

		try {
			// lazy initialization
			if (cipher == null) {
				if (useDes) {
					cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				} else {
					cipher = Cipher.getInstance("Blowfish");
				}
			}
	
			// prepare encryption key
			if (secretKey == null) {
				secretKey = buildKeyString(KEY_PART_LENGTH);
			}
	
			if (secretKeyHex == null) {
				secretKeyHex = toHex(secretKey.getBytes("UTF-8"));
			}
	
			// lazy initialization
			if (keySpec == null) {
				if (useDes) {
					keySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "DES");
				} else {
					// Blowfish is keyed with the hex text of the key's UTF-8 bytes, while DES uses
					// the raw bytes, so the two modes never share keys.
					keySpec = new SecretKeySpec(secretKeyHex.getBytes("UTF-8"), "Blowfish");
				}
			}
	
			if (useDes) {
				if (ivSpec == null) {
					ivSpec = new IvParameterSpec(ivBytes);
				}
	
				// Initialising on every call resets the shared cipher, so state from a previous
				// encrypt or decrypt doesn't carry over.
				cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			} else {
				cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			}
	
			encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		} catch (InvalidKeyException e) {
			Gdx.app.log("exception", ""+e);
			return false;
		} catch (NoSuchPaddingException e) {
			Gdx.app.log("exception", ""+e);
			return false;
		} catch (NoSuchAlgorithmException e) {
			Gdx.app.log("exception", ""+e);
			return false;
		} catch (BadPaddingException e) {
			Gdx.app.log("exception", ""+e);
			return false;
		} catch (IllegalBlockSizeException e) {
			Gdx.app.log("exception", ""+e);
			return false;
		} catch (UnsupportedEncodingException e) {
			Gdx.app.log("exception", ""+e);
			return false;
		} catch (InvalidAlgorithmParameterException e) {
			Gdx.app.log("exception", ""+e);
			return false;
		}

		// The ciphertext is stored as hex with two characters per byte, so the file is twice the
		// ciphertext's length.
		Gdx.files.local(file).writeString(toHex(encrypted), false);
		
		return true;
	}

	private static String readAndDecrypt(String file) {

		final int KEY_PART_LENGTH = 7;
		
		String stored = null;
		String decrypted = null;

		FileHandle handle = Gdx.files.local(file);

		if (handle == null || !handle.exists()) {
			return null;
		} else {
			stored = handle.readString();
		}

		// Every failure returns null, including a wrong key, corrupt hex and bad padding, since
		// all exceptions are caught below.
		try {
			// lazy initialization
			if (cipher == null) {
				if (useDes) {
					cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				} else {
					cipher = Cipher.getInstance("Blowfish");
				}
			}
	
			// prepare encryption key if needed
			if (secretKey == null) {
				secretKey = buildKeyString(KEY_PART_LENGTH);
			}
	
			if (secretKeyHex == null) {
				secretKeyHex = toHex(secretKey.getBytes("UTF-8"));
			}
	
			// lazy initialization
			if (keySpec == null) {
				if (useDes) {
					keySpec = new SecretKeySpec(secretKey.getBytes("UTF-8"), "DES");
				} else {
					keySpec = new SecretKeySpec(secretKeyHex.getBytes("UTF-8"), "Blowfish");
				}
			}
	
			if (useDes) {
				if (ivSpec == null) {
					ivSpec = new IvParameterSpec(ivBytes);
				}
	
				cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			} else {
				cipher.init(Cipher.DECRYPT_MODE, keySpec);
			}
	
			decrypted = new String(cipher.doFinal(fromHex(stored)), "UTF-8");
		} catch (Exception e) {
			Gdx.app.log("exception", ""+e);
			return null;
		}

		return decrypted;
	}
	
	/**
	 * The result depends only on keyPrefix, so the same prefix always gives the same key text.
	 */
	private static String buildKeyString(int keyHiddenPartLength) {
		String result = "";

		result += keyPrefix;

		result += 7;

		result += "tRo";

		result += 0;
		
		result += "p";

		return result;
	}

	private static String toHex(final byte[] data) {
		final int length = data.length;
        final char[] out = new char[length << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < length; i++) {
            // Masking before the unsigned shift stops negative bytes from sign-extending;
            // (byte)0xA1 becomes "A" then "1".
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & data[i]];
        }
		return new String(out);
	}

	/**
	 * Expects an even-length string of hex digits, as toHex produces. For example, "A1" gives (10
	 * << 4) + 1 = 161, stored as byte -95.
	 */
	private static byte[] fromHex(String hex) {
		int len = hex.length();
		byte[] data = new byte[len / 2];

		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte)((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i+1), 16));
		}

		return data;
	}
}
