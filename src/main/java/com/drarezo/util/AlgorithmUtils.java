package com.drarezo.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Digests and ciphers: MD5 of text and files, DES with a given key, and MdCipher, the app's own
 * reversible encoding of a stored password.
 */
public final class AlgorithmUtils {

    private AlgorithmUtils() {
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) builder.append(String.format("%02x", b & 0xff));
        return builder.toString();
    }

    public static final class MD5 {
        private MD5() {
        }

        /** The lower-case hex MD5 of the text's UTF-8 bytes. */
        public static String toMD5(String text) {
            try {
                return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                return "";
            }
        }

        /** The lower-case hex MD5 of the text's UTF-8 bytes, as toMD5. */
        public static String getMd5(String text) {
            return toMD5(text);
        }

        /** The lower-case hex MD5 of the file's bytes, or "" when it can't be read. */
        public static String getMd5(File file) {
            try (InputStream in = new FileInputStream(file)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) digest.update(buffer, 0, n);
                return hex(digest.digest());
            } catch (Exception e) {
                return "";
            }
        }
    }

    public static final class DES {
        private DES() {
        }

        /** DES/CBC of the text with the key's first 8 bytes as key and IV, in Base64. */
        public static String encryptString(String key, String text) {
            try {
                byte[] keyBytes = new byte[8];
                byte[] raw = key.getBytes(StandardCharsets.UTF_8);
                System.arraycopy(raw, 0, keyBytes, 0, Math.min(8, raw.length));
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE,
                        SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(keyBytes));
                return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /** Keeps a password out of plain sight where it is stored: Base64 of its reversed bytes. */
    public static final class MdCipher {
        private MdCipher() {
        }

        public static String encryptString(String text) {
            if (text == null) return null;
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            reverse(bytes);
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }

        public static String decryptString(String text) {
            if (text == null || text.isEmpty()) return text;
            try {
                byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
                reverse(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return "";
            }
        }

        private static void reverse(byte[] bytes) {
            for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
                byte t = bytes[i];
                bytes[i] = bytes[j];
                bytes[j] = t;
            }
        }
    }
}
