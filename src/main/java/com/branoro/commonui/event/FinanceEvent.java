package com.branoro.commonui.event;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the result of the face liveness check (its "result" bundle, else the intent's extras)
 * into the JSON that the web pages and the lock screen read: isSuccess, errCode, imgUrl (the
 * photo, Base64) and whatever else the check returned.
 */
public class FinanceEvent {

    public static String handleResult(Intent data) {
        JSONObject json = new JSONObject();
        Bundle result = data.getBundleExtra("result");
        if (result == null) {
            result = data.getExtras();
        }
        if (result != null) {
            for (String key : result.keySet()) {
                Object value = result.get(key);
                try {
                    json.put(key, value instanceof byte[] ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP) : value);
                } catch (JSONException ignored) {
                }
            }
        }
        return json.toString();
    }
}
