/*
 * Builds a fresh AES cipher for each call from a text key and IV. It encrypts UTF-8 text to
 * single-line Base64 and decrypts that back to text.
 */
package com.branoro.web.finace;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding, for the finance plugin: the key and the IV as text, the
 * cipher text in Base64.
 */
public class AESCoderCBC2 {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static Cipher cipher(int mode, String secretKey, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key's UTF-8 bytes must be 16, 24 or 32 long and the IV's exactly 16, or init throws.
        // For example, a 16-character ASCII key gives AES-128.
        cipher.init(mode, new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public static String encrypt(String secretKey, String iv, String value) throws Exception {
        // PKCS5 pads to a multiple of 16 bytes: 5 bytes of text become one 16-byte block, which
        // Base64 turns into 24 characters.
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, secretKey, iv).doFinal(value.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String secretKey, String iv, String value) throws Exception {
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE, secretKey, iv).doFinal(Base64.decode(value, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
