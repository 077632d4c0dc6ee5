/*
 * Supplies an access token, which may be null.
 */
package com.drarezo.im.api

interface ImContext {
    fun accessToken(): String?

}
