/*
 * Static helpers that encrypt or decrypt a string value: the key-only overloads build a new
 * AESCoderCBC1 from the key on each call, while the key-plus-IV overloads call AESCoderCBC2's
 * static methods. All four catch any exception, print its stack trace and return null, so callers
 * must check for null instead of handling exceptions.
 */
package com.branoro.web.finace.utils;

import com.branoro.web.finace.AESCoderCBC1;
import com.branoro.web.finace.AESCoderCBC2;

public class AESCoderUtil {

    public static String decrypt(String key,String val){
        String result = null;
        try {
            // A coder is built per call from the key, so nothing is cached or shared between
            // calls.
            AESCoderCBC1 coder = new AESCoderCBC1(key);
            result = coder.decrypt(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String encrypt(String key,String val){
        String result = null;
        try {
            AESCoderCBC1 coder = new AESCoderCBC1(key);
            result = coder.encrypt(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static String decrypt(String secretKey, String iv,String val){
        String result = null;
        try {
            result = AESCoderCBC2.decrypt(secretKey, iv,val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String encrypt(String secretKey, String iv,String val){
        String result = null;
        try {
            result = AESCoderCBC2.encrypt(secretKey, iv, val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
