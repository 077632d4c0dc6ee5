package com.drarezo.weex

/**
 * One shared error result instance, with code 99 and the message unknown.
 */
object UNKNOWN_WX_ERROR_RESULT : WXErrorResult(99, "unknown")
