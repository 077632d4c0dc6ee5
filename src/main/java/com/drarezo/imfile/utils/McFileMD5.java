/*
 * Produces uppercase hex MD5 strings for strings and for files, and returns null on any failure.
 * Files up to 30 MiB are hashed in full. Larger files are fingerprinted instead from their first 4
 * KB, a 4 KB block near the end and their decimal length, so two large files with the same head,
 * tail and size match even if their middles differ. Both public hashing methods are static
 * synchronized, so they share the class lock and never run at the same time.
 */
package com.drarezo.imfile.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class McFileMD5 {
    public static final boolean toUpperCase = true;

    /**
     * 把一个byte数组转换为16进制数
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF makes the byte non-negative before formatting. For example, byte
            // -1 becomes "ff", and 0x0A becomes "a", which gets the leading '0' below.
            String mid = Integer.toHexString(bytes[i] & 0xFF);
            if (mid.length() == 1) {
                sb.append('0');
            }
            sb.append(mid);
        }
        return sb.toString();
    }

    /**
     * 获取文件的MD5
     */
    public static String fileMd5(String filePath) {
        File file = new File(filePath);
        String md5 = fileMd5(file);
        return md5;
    }


    /**
     * 得到字符串的md5摘要 @pSource 待加密字符串
     * 返回值 生成对应的md5校验值
     */
    public static synchronized String getStrMd5(String pSource) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently on devices with different defaults. A null pSource throws inside the try
            // and ends with null returned.
            messageDigest.update(pSource.getBytes());
            return bytesToHex(messageDigest.digest()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 获取单个文件的MD5值.
     *
     * @return 文件不存在或读取失败时，返回null; 成功时，返回字符串MD5值
     */
    public static synchronized String fileMd5(File file) {
        // A path that is missing or names a directory returns null without opening anything.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024 * 4];
        int len;
        int MIN_LEN = 30 * 1024 * 1024; //文件大小大于30M取文件头4K、文件尾4K及长度转byte
        String origin = null;
        // The limit is inclusive, so a file of exactly 30 MiB is still hashed in full.
        if (file.length() <= MIN_LEN) {
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024 * 4)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (in != null) try { in.close(); } catch (Exception ignored) { }
                return null;
            }
        } else {
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                //读取文件头4k
                if ((len = in.read(buffer, 0, 1024 * 4)) != -1) {
                    digest.update(buffer, 0, len);
                }
                //读取文件尾4K
                long skip = file.length() - 1024 * 8;
                in.skip(skip);
                if ((len = in.read(buffer, 0, 1024 * 4)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
                // The length is mixed in as decimal ASCII text, such as "31457281", so large files
                // of different sizes get different fingerprints.
                origin = file.length() + "";
                buffer = origin.getBytes();
                digest.update(buffer, 0, buffer.length);
            } catch (Exception e) {
                e.printStackTrace();
                if (in != null) try { in.close(); } catch (Exception ignored) { }
                return null;
            }
        }
        // Signum 1 treats the digest as an unsigned number. toString(16) drops leading zero
        // digits, so the padding below restores 32 characters; for example, a digest starting 0x0F
        // yields 31 digits and gets one '0' in front.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        String md5 = bigInt.toString(16);
        if (md5.length() < 32) { //前补0
            md5 = repeat("0", 32 - md5.length()) + md5;
        }
        return md5.toUpperCase();
    }


    private static String repeat(String s, int rep) {
        StringBuilder sb = new StringBuilder(rep);
        for (int i = 0; i < rep; i++) {
            sb.append(s);
        }
        return sb.toString();
    }
}
