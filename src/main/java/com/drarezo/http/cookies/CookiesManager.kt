/*
 * Keeps one process-wide cookie handler that serves OkHttp as its CookieJar and java.net as the
 * default CookieManager, both backed by one CookieRepository. Cookies arriving by either path end
 * in saveFromResponse, which stores each in the repository and copies it into the WebView cookie
 * manager. Reads through loadForRequest or get come from the repository alone.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.drarezo.http.cookies

import java.net.CookieManager
import java.net.CookieStore
import java.net.URI
import java.util.Collections
import kotlin.LazyThreadSafetyMode
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookiesManager private constructor() : CookieManager(), CookieJar {

    private val cookieRepository: CookieRepository = CookieRepository()
    private var webkitCookieManager = android.webkit.CookieManager.getInstance()

    /**
     * Runs once, on first access to instance, replacing the JVM-wide default handler and letting
     * WebView accept cookies.
     */
    init {
        // 设置为默认cookie处理器
        CookieManager.setDefault(this)
        webkitCookieManager.setAcceptCookie(true)
    }

    companion object {
        val instance: CookiesManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CookiesManager()
        }
    }

    override fun getCookieStore(): CookieStore {
        throw UnsupportedOperationException()
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return cookieRepository.loadCookies(url)
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // 直接保存 okhttp Cookie 不做 java net Cookie 转换
        if (cookies.isNotEmpty()) {
            for (cookie in cookies) {
                cookieRepository.saveCookie(url, cookie)
                // 同步到 webview
                val stringUrl = url.toString()
                // Cookie.toString gives a Set-Cookie style string, the form setCookie takes.
                val cString = cookie.toString()
                webkitCookieManager.setCookie(stringUrl, cString)
            }
        }
    }


    /**
     * 获取cookie
     */
    override fun get(uri: URI?, requestHeaders: Map<String, List<String>>?): Map<String, List<String>> {
        // Null arguments and URIs that HttpUrl cannot parse, such as non-http schemes, both raise
        // IllegalArgumentException.
        require(!(uri == null || requestHeaders == null)) { "Argument is null" }
        val url = HttpUrl.parse(uri.toString()) ?: throw IllegalArgumentException("Argument is null")
        val cookieMap = mutableMapOf<String, List<String>>()
        val cookies = cookieRepository.loadCookies(url)
        if (cookies.isEmpty()) {
            return cookieMap
        }
        // Each cookie becomes one name=value entry under the single Cookie key, e.g. two cookies
        // give [a=1, b=2].
        val cookieList = cookies.map { "${it.name()}=${it.value()}" }
        cookieMap["Cookie"] = cookieList
        return Collections.unmodifiableMap(cookieMap)
    }

    /**
     * 添加 cookie
     */
    override fun put(uri: URI?, map: MutableMap<String, MutableList<String>>?) {
        uri?.let {
            val url = HttpUrl.parse(it.toString())
            val cookies = mutableListOf<Cookie>()
            if (url != null) {
                if (map != null) {
                    for (entry in map) {
                        // Substring match, so Set-Cookie2 headers pass too; the null-safe check
                        // skips a null key.
                        if (entry.key?.contains("Set-Cookie") == true) {
                            for (value in entry.value) {
                                // 目前只返回 okhttp Cookie 不做 java net Cookie 转换
                                val cookie = Cookie.parse(url, value)
                                // Drop bad format cookie
                                cookie?.let { c ->
                                    cookies.add(c)
                                }
                            }
                        }
                    }
                }
                // Runs even when nothing parsed; saveFromResponse ignores an empty list.
                saveFromResponse(url, cookies)
            }
        }
    }
}
