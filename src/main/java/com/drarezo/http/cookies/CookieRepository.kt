package com.drarezo.http.cookies

import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * The cookies that CookiesManager keeps for this process: a cookie replaces an earlier one with the
 * same name, domain and path, and expired ones are dropped when read.
 */
class CookieRepository {

    private val cookies = mutableListOf<Cookie>()

    @Synchronized
    fun saveCookie(url: HttpUrl, cookie: Cookie) {
        cookies.removeAll { it.name == cookie.name && it.domain == cookie.domain && it.path == cookie.path }
        cookies.add(cookie)
    }

    @Synchronized
    fun loadCookies(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        cookies.removeAll { it.expiresAt < now }
        return cookies.filter { it.matches(url) }
    }
}
