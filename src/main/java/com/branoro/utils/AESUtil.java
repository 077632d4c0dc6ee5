package com.branoro.utils;

import com.branoro.web.finace.utils.AESCoderUtil;
import com.drarezo.util.BuildConfigHelper;

/**
 * AES of text handed to an associated app, with the key that the two apps share: the setting
 * "associate_app_aes_key" (16, 24 or 32 characters; its first 16 are the IV). Base64 out; null
 * when no usable key is set.
 */
public class AESUtil {

    public static String encryptString(String text) {
        return AESCoderUtil.encrypt(BuildConfigHelper.string("associate_app_aes_key"), text);
    }
}
