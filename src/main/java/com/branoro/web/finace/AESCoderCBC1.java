package com.branoro.web.finace;

/**
 * AES in CBC mode for the finance plugin with one key, which also serves as the IV (its first 16
 * characters).
 */
public class AESCoderCBC1 {
    private final String key;

    public AESCoderCBC1(String key) {
        this.key = key;
    }

    public String encrypt(String value) throws Exception {
        return AESCoderCBC2.encrypt(key, key.substring(0, 16), value);
    }

    public String decrypt(String value) throws Exception {
        return AESCoderCBC2.decrypt(key, key.substring(0, 16), value);
    }
}
