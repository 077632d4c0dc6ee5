/*
 * Computes a request signature: the MD5 of the key, followed by each pair whose key and value are
 * both non-empty, written as key then value, followed by the key again.
 */
package com.drarezo.http.core;

import android.text.TextUtils;

import com.drarezo.util.AlgorithmUtils;

import java.util.Map;

public class SignUtils {

    public static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    public static String computeSign(String signKey, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(signKey);
        // Pairs follow the map's iteration order, so only an ordered map gives a stable signature.
        // Example: key K with {a=1, b=""} hashes "Ka1K".
        for (Map.Entry<String, String> entity : params.entrySet()) {
            if (!TextUtils.isEmpty(entity.getKey()) && !TextUtils.isEmpty(entity.getValue())) {
                sb.append(entity.getKey());
                sb.append(entity.getValue());
            }
        }
        sb.append(signKey);
        return AlgorithmUtils.MD5.toMD5(sb.toString());
    }

    public static String computeDefaultSign(Map<String,String> params){
        return computeSign(SIGN_KEY,params);
    }
}
