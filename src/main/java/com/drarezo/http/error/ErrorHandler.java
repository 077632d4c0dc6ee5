package com.drarezo.http.error;

import com.drarezo.http.result.Result;

/**
 * Maps a reply that is not a success to its exception.
 */
public final class ErrorHandler {

    /** The codes by which the servers say the access token has expired. */
    public static final int CODE_TOKEN_EXPIRED = 60004;
    public static final int CODE_TOKEN_30004_EXPIRED = 30004;
    public static final int CODE_TOKEN_15010_EXPIRED = 15010;

    private ErrorHandler() {
    }

    public static boolean isTokenExpired(int code) {
        return code == CODE_TOKEN_EXPIRED || code == CODE_TOKEN_30004_EXPIRED || code == CODE_TOKEN_15010_EXPIRED;
    }

    /** An AccessTokenExpiredException when the result says the token has expired, else null. */
    public static AccessTokenExpiredException parseResult(Result<?> result) {
        if (result != null && !result.isSuccess() && isTokenExpired(result.getCode())) {
            return new AccessTokenExpiredException(result.getCode(), result.getMsg());
        }
        return null;
    }

    /** The exception for a result that is not a success; null for a success. */
    public static McHttpException toException(Result<?> result) {
        if (result == null) return new McHttpException(Integer.MIN_VALUE, "No reply");
        if (result.isSuccess()) return null;
        AccessTokenExpiredException expired = parseResult(result);
        return expired != null ? expired : new McHttpException(result.getCode(), result.getMsg(), result.getData());
    }
}
