package com.gallara.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of short strings. The AES key and the IV are both derived from the key and salt
 * with PBKDF2, so the same key, salt and text always give the same Base64 output, and decrypt with
 * the same key and salt reads it back.
 */
public class SimpleCrypto {
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int ITERATIONS = 1000;

    public static String encrypt(String key, String cleartext, String salt) throws Exception {
        byte[] result = getCipher(Cipher.ENCRYPT_MODE, key, salt).doFinal(cleartext.getBytes("UTF-8"));
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encrypted, String salt) throws Exception {
        byte[] result = getCipher(Cipher.DECRYPT_MODE, key, salt).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
        return new String(result, "UTF-8");
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, 32 characters.
     */
    public static String toMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher getCipher(int mode, String key, String salt) throws Exception {
        // 256 bits: the first half is the AES-128 key, the second half the IV.
        PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt.getBytes("UTF-8"), ITERATIONS, 256);
        byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();

        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(derived, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(derived, 16, 32)));
        return cipher;
    }
}
