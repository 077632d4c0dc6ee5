/*
 * Turns failures into user-facing text. It looks up the error code as a key in the localized
 * message bundle and falls back to the message carried by the error.
 */
package com.branoro.bean;

import android.content.Context;
import android.text.TextUtils;

import app.messages.LocalizedMessages;

import app.properties.PropertyBundle;

import com.drarezo.http.error.McHttpException;
import com.drarezo.im.api.type.StatusCode;

public class ErrorTipBean {
    /**
     * A null throwable gives the fixed unknown-error text, and an McHttpException is looked up by
     * its numeric code as a string. Any other throwable gets the unknown-error prefix followed by
     * its own message, with no lookup.
     */
    public static String getErrorMsg(final Context context, Throwable t) {
        if (t == null) {
            return "未知错误";
        }
        if (t instanceof McHttpException) {
            return getErrorMsg(context, ((McHttpException) t).getErrorCode() + "", t.getMessage());
        } else {
            return "未知错误:" + t.getMessage();
        }

    }

    public static String getErrMsg(Context context, StatusCode statusCode) {
        PropertyBundle messages = LocalizedMessages.getInstance(context).getMessages();
        // For code 12001, the real code is taken from the parentheses in msg and written back into
        // statusCode. For example, msg "failed (2003)" sets code to "2003". Both brackets must be
        // present.
        if (TextUtils.equals(statusCode.code, "12001")) {//特殊处理部分错码
            int start = statusCode.msg.indexOf('(');
            int end = statusCode.msg.indexOf(')');
            if (start > -1 && end > -1) {
                statusCode.code = statusCode.msg.substring(start + 1, end);
            }
        }
        String s = messages.getString(statusCode.code, statusCode.msg);
        return s;

    }

    public static String getErrorMsg(final Context context, String code, String message) {
        PropertyBundle messages = LocalizedMessages.getInstance(context).getMessages();
        // An empty message is replaced before the lookup, so an unknown code never yields empty
        // text.
        message = TextUtils.isEmpty(message) ? "Unknown error" : message;
        String codeMsg = messages.getString(code, message);
        return codeMsg;
    }


}
