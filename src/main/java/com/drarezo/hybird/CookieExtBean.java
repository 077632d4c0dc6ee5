/*
 * Keeps a static map of extra cookie pairs, wipes the WebView data directories, and writes session
 * cookies into the WebView CookieManager. setCookiesForAcceptedDomain picks its target domains
 * from the "acceptedDomains" system config, or falls back to a domain derived from one fixed host.
 * For each domain it writes the token, extra token, user id and app key, then every pair from the
 * application's own cookie map. Finally it flushes the cookies to storage. Any exception in that
 * path is logged and swallowed, so callers never see a failure.
 */
package com.drarezo.hybird;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.drarezo.log.MLog;
import com.drarezo.util.FileUtils;
import com.branoro.IApplication;
import com.branoro.web.WebAidlManger;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

public class CookieExtBean {

    /**
     * One process-wide map shared by every caller; a key that is set again replaces its earlier
     * value.
     */
    private static final Map<String, String> extCookies = new HashMap<>();

    public static void setCookie(String key, String value) {
        extCookies.put(key, value);
    }

    public static void clear() {
        extCookies.clear();
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller write straight into
     * the shared state.
     */
    public static Map<String, String> getCookies() {
        return extCookies;
    }

    // 清除 app_webview* 目录下的全部内容
    public static void forceClearWebViewCache(@NonNull Context context) {
        // getDir creates the "app_webview" directory if it is missing; its parent is the app's
        // private data directory, which is the directory actually scanned.
        File webview = context.getDir("webview", Context.MODE_PRIVATE);
        if (webview.exists()) {
            File datadir = webview.getParentFile();
            if (datadir != null && datadir.exists()) {
                File[] files = datadir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        // The prefix match also catches suffixed WebView directories next to the
                        // default one, not just "app_webview" itself.
                        return file.getName().startsWith("app_webview");
                    }
                });
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        FileUtils.deleteAllInDir(f);
                    }
                }
            }
        }
    }


    @NonNull
    private static String getDomain(@NonNull String host) {
        // find() accepts an IP anywhere in the string, so a host containing an IP-like run is
        // returned as is.
        if (!Patterns.IP_ADDRESS.matcher(host).find()) {
            String[] split = host.split("\\.");
            // Keeps only the last two labels with a leading dot, e.g. "a.b.example.com" becomes
            // ".example.com", while "example.com" also becomes ".example.com".
            if (split.length > 2) {
                host = "." + split[split.length - 2] + "." + split[split.length - 1];
            } else {
                host = "." + host;
            }
        }
        return host;
    }

    public static void setCookiesForAcceptedDomain(@NonNull Context context) {
        try {
            IApplication iApplication = WebAidlManger.getInterface().getIApplication();
            if(iApplication == null) {
                return;
            }

            String acceptedDomains = iApplication.getSysConfigValue("acceptedDomains", "domains");
            String[] domains;
            if (!TextUtils.isEmpty(acceptedDomains)) {
                // Entries are not trimmed, so a space after a comma stays part of that domain
                // string.
                domains = acceptedDomains.split(",");
            } else {
                // getHost drops the scheme and the port, leaving only the host name for getDomain.
                Uri uri = Uri.parse("https://" + "portal.example" + ":" + "18443");//解析端口号
                String host = uri.getHost();
                String domain = getDomain(host);
                domains = new String[]{domain};
            }

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (String domain : domains) {
                // Values are joined by plain string concatenation, so a null getter result is
                // written as the text "null".
                cookieManager.setCookie(domain, "token=" + iApplication.getAccessToken());
                cookieManager.setCookie(domain, "extraToken=" + iApplication.getExtraToken());
                cookieManager.setCookie(domain, "username=" + iApplication.getLastUid());
                cookieManager.setCookie(domain, "appkey=" + iApplication.getAppkey());
                // The map is fetched again for each domain. Any exception here jumps to the catch,
                // which skips the remaining domains and the flush.
                Map<String, String> cookies = iApplication.getCookies();
                for (String s : cookies.keySet()) {
                    cookieManager.setCookie(domain, s + "=" + cookies.get(s));
                }
            }

            // Persists the in-memory cookies to storage so they survive a process restart.
            CookieManager.getInstance().flush();
        } catch (Exception e) {
            MLog.e(e);
        }
    }

}
