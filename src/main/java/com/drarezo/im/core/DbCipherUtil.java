/*
 * Encrypts and decrypts byte arrays with AES in CBC mode without cipher padding, and derives the
 * local database file name and password for the current employee id. Encryption zero-fills its
 * input itself, and decryption returns the plaintext at full block length. The key comes either
 * from the caller or from AndroidManagerProvider. The password is a stored per-employee value if
 * one exists, otherwise an MD5 of the employee id plus a provider value, or an empty string for
 * package names ending in ".sit".
 */
package com.drarezo.im.core;

import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.api.utils.Md5Util;

import app.im.core.AndroidManagerProvider;
import app.im.core.ConfigStore;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DbCipherUtil {

    public static final byte[] zeroIv = {0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
            0x0, 0x0, 0x0, 0x0, 0x0, 0x0};

    /**
     * The UTF-8 bytes of emk are the raw AES key, so the key must encode to 16, 24 or 32 bytes or
     * cipher.init throws. With NoPadding the input length must be a multiple of 16, and the output
     * has the same length, including any zero bytes that aesEncrypt appended.
     */
    public static byte[] aesDecrypt(byte[] encrypted, String emk) throws Exception {
        SecretKeySpec k = new SecretKeySpec(emk.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(zeroIv));
        byte[] original = cipher.doFinal(encrypted);
        return original;
    }

    public static byte[] decryptWithDefaultKey(byte[] encrypted) throws Exception {
        return aesDecrypt(encrypted, AndroidManagerProvider.getInstance().emk());
    }

    public static byte[] aesEncrypt(byte[] source, String emk) throws Exception {
        SecretKeySpec k = new SecretKeySpec(emk.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(zeroIv));
        // zero-pad up to the next 16-byte block
        byte[] paddedInput = new byte[(source.length / 16 + 1) * 16];
        System.arraycopy(source, 0, paddedInput, 0, source.length);
        byte[] encrypted = cipher.doFinal(paddedInput);
        return encrypted;
    }

    public static byte[] encryptWithDefaultKey(byte[] source) throws Exception {
        return aesEncrypt(source, AndroidManagerProvider.getInstance().emk());
    }

    public static String getSafePackageName() {
        return sanitizePackageName(AndroidManagerProvider.getInstance().packageName());
    }

    public static String sanitizePackageName(String packageName) {
        return isSitPackage(packageName) ? "" : packageName;
    }

    /**
     * Appends the provider's r123() value to the name before hashing, so the same name gives a
     * different hash if that value changes.
     */
    public static String hashUsername(String username) {
        return Md5Util.getMd5(username + AndroidManagerProvider.getInstance().r123());
    }

    public static String getDbFileName() {
        return String.format("im_%s.db", MIMClient.getEmpId());
    }

    /**
     * The stored password is looked up under "common_user_db_pwd_" plus the employee id. Only when
     * that value is empty is a password derived from the id and package name.
     */
    public static String getDbPassword() {
        String password = ConfigStore.getInstance().getLocalCommon(String.format(Locale.getDefault(), "common_user_db_pwd_%s", MIMClient.getEmpId()));
        if (ImTextUtils.isEmpty(password)) {
            String empId = MIMClient.getEmpId();
            return buildDbPassword(empId, AndroidManagerProvider.getInstance().packageName());
        } else {
            return password;
        }
    }

    public static String buildDbPassword(String empId, String packageName) {
        return isSitPackage(packageName) ? "" : hashUsername(empId);
    }

    public static boolean isSitPackage(String packageName) {
        return packageName.endsWith(".sit");
    }
}
