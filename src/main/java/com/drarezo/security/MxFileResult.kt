/*
 * Carries the outcome of one file operation: a status code plus the input path and whichever
 * output path applies.
 */
package com.drarezo.security

import kotlin.jvm.JvmStatic

data class MxFileResult(var code: Code, var path: String, var encryptedPath: String, var decryptedPath: String) {
    enum class Code(var code: Int) {
        SUCCESS(0),
        NOT_DECRYPTED_FILE(-1),
        CAN_NOT_OPEN_FILE(-2),
        AES_SET_ENCRYPT_KEY_FAILED(-3),
        IS_ENCRYPTED_FILE(-4),
        FILE_BUILDER_PARAM_ERROR(-5),
        UNSUPPORTED_ANDROID_SDK(-6),
        UNKNOWN(-10),
    }


    companion object {
        @JvmStatic
        fun isSuccess(code: Int?) = Code.SUCCESS.code == code

        @JvmStatic
        fun getCode(code: Int?): Code {
            for (value in Code.values()) {
                if (code == value.code) {
                    return value
                }
            }
            return Code.UNKNOWN
        }
    }
}
