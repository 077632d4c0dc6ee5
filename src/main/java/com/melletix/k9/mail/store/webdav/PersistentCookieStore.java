/*
 * Mirrors cookies between an in-memory map of host to cookie name to cookie and a preferences file
 * keyed "host|name", each value being the cookie's string form. The constructor rebuilds the map
 * from the file, add changes both at once, and get answers from memory alone.
 */
package com.melletix.k9.mail.store.webdav;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies kept in shared preferences per host, so a session survives a restart. Expired cookies
 * are dropped when read.
 */
public class PersistentCookieStore {
    private static final String PREFS = "mail_cookies";
    private final SharedPreferences prefs;
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Splits at the first "|" only; key[0] is the host, and the saved string is parsed
            // against a plain http URL for it, so a value that fails to parse is skipped.
            String[] key = entry.getKey().split("\\|", 2);
            HttpUrl url = HttpUrl.parse("http://" + key[0] + "/");
            Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(entry.getValue()));
            if (cookie != null) {
                hostCookies(key[0]).put(cookie.name(), cookie);
            }
        }
    }

    private Map<String, Cookie> hostCookies(String host) {
        Map<String, Cookie> map = cookies.get(host);
        if (map == null) {
            map = new HashMap<>();
            cookies.put(host, map);
        }
        return map;
    }

    public synchronized void add(HttpUrl url, Cookie cookie) {
        // Keyed by host and name only, so a new cookie replaces any earlier one of the same name
        // on that host, whatever its path.
        String key = url.host() + "|" + cookie.name();
        // A cookie that has already expired on arrival is how a server deletes one, so it is
        // removed from memory and the file instead of being stored.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            hostCookies(url.host()).remove(cookie.name());
            prefs.edit().remove(key).apply();
        } else {
            hostCookies(url.host()).put(cookie.name(), cookie);
            prefs.edit().putString(key, cookie.toString()).apply();
        }
    }

    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : hostCookies(url.host()).values()) {
            // Expired cookies stay in memory but are filtered out here; matches checks the
            // cookie's domain, path and secure flag against the request URL.
            if (cookie.expiresAt() >= now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
