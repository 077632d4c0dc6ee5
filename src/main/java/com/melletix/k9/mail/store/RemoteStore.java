/*
 * Caches stores per URI and turns ServerSettings into store URIs and back. getInstance and
 * removeInstance share the static map under the class lock, so a store built once is reused until
 * it is removed. createStoreUri and decodeStoreUri send Exchange settings to ExchangeStore's own
 * format and all other types to createUri and decodeUri, and decodeUri parses the layout that
 * createUri writes.
 */
package com.melletix.k9.mail.store;

import android.content.Context;

import com.melletix.k9.mail.AuthType;
import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.Store;
import com.melletix.k9.mail.helper.UrlEncodingHelper;
import com.melletix.k9.mail.store.exchange.ExchangeHttpClient;
import com.melletix.k9.mail.store.exchange.ExchangeStore;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * A store on a mail server. One instance is kept per store URI. Exchange is the server kind this
 * app reaches; the URIs of the other kinds are still written and read, for the account settings.
 */
public abstract class RemoteStore extends Store {
    /**
     * Keyed by the whole store URI, so the same server with other credentials or security gets a
     * store of its own.
     */
    private static final Map<String, Store> sStores = new HashMap<>();

    protected final StoreConfig mStoreConfig;
    protected final SSLSocketFactory mSocketFactory;

    public RemoteStore(StoreConfig storeConfig, SSLSocketFactory socketFactory) {
        mStoreConfig = storeConfig;
        mSocketFactory = socketFactory;
    }

    /**
     * A URI seen before returns its cached store without any further check; for a new URI, only
     * one starting with "exchange" builds a store, and any other, null included, throws before
     * anything is cached.
     */
    public static synchronized Store getInstance(Context context, StoreConfig storeConfig) throws MessagingException {
        String uri = storeConfig.getStoreUri();
        Store store = sStores.get(uri);
        if (store == null) {
            if (uri != null && uri.startsWith("exchange")) {
                store = new ExchangeStore(storeConfig, new ExchangeHttpClient.ExchangeHttpClientFactory());
            } else {
                throw new MessagingException("Unable to locate an applicable Store for " + uri);
            }
            sStores.put(uri, store);
        }
        return store;
    }

    /**
     * The next getInstance for this URI builds a fresh store.
     */
    public static synchronized void removeInstance(StoreConfig storeConfig) {
        sStores.remove(storeConfig.getStoreUri());
    }

    public static String createStoreUri(ServerSettings server) {
        if (server.type == ServerSettings.Type.MideaExchange) {
            return ExchangeStore.createUri(server);
        }
        return createUri(server);
    }

    public static ServerSettings decodeStoreUri(String uri) {
        // Only the "exchange" prefix is looked at; every other URI is read in the generic layout.
        if (uri.startsWith("exchange")) {
            return ExchangeStore.decodeUri(uri);
        }
        return decodeUri(uri);
    }

    /**
     * Writes "type[+ssl+|+tls+]://user:password@host:port/path" with the type in lower case.
     */
    public static String createUri(ServerSettings server) {
        // The scheme is the enum name in lower case plus "+ssl+" or "+tls+"; any other security,
        // NONE included, adds no suffix.
        String scheme = server.type.name().toLowerCase(Locale.US);
        if (server.connectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED) {
            scheme += "+ssl+";
        } else if (server.connectionSecurity == ConnectionSecurity.STARTTLS_REQUIRED) {
            scheme += "+tls+";
        }
        // A null username or password becomes empty, so the user-info always holds its colon, e.g.
        // user "u1" with no password gives "u1:".
        String userInfo = UrlEncodingHelper.encodeUtf8(server.username == null ? "" : server.username) + ":"
                + UrlEncodingHelper.encodeUtf8(server.password == null ? "" : server.password);
        // A null or empty path is left out; otherwise a leading slash is added when missing, e.g.
        // "inbox" becomes "/inbox", since URI rejects a relative path alongside a host.
        String path = server.path == null || server.path.isEmpty() ? null
                : (server.path.startsWith("/") ? server.path : "/" + server.path);
        try {
            return new URI(scheme, userInfo, server.host, server.port, path, null, null).toString();
        } catch (URISyntaxException e) {
            // The checked exception is rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException("Can't create " + scheme + " URI", e);
        }
    }

    public static ServerSettings decodeUri(String uri) {
        URI parsed;
        try {
            parsed = new URI(uri);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid store URI", e);
        }
        String scheme = parsed.getScheme();
        ConnectionSecurity security = ConnectionSecurity.NONE;
        // The suffix alone sets the security; a scheme with neither suffix gets NONE.
        if (scheme.endsWith("+ssl+")) {
            security = ConnectionSecurity.SSL_TLS_REQUIRED;
        } else if (scheme.endsWith("+tls+")) {
            security = ConnectionSecurity.STARTTLS_REQUIRED;
        }
        // The part before the first "+" is the type name, compared to the enum names ignoring
        // case, e.g. "x+tls+" gives "x".
        String typeName = scheme.split("\\+")[0];
        ServerSettings.Type type = null;
        for (ServerSettings.Type t : ServerSettings.Type.values()) {
            if (t.name().equalsIgnoreCase(typeName)) {
                type = t;
            }
        }
        // A type name matching no enum constant throws IllegalArgumentException.
        if (type == null) {
            throw new IllegalArgumentException("Unsupported protocol (" + scheme + ")");
        }
        String username = null;
        String password = null;
        String userInfo = parsed.getUserInfo();
        if (userInfo != null) {
            // Splitting at the first colon keeps any later colons in the password; user-info
            // without a colon leaves the password null.
            String[] parts = userInfo.split(":", 2);
            username = UrlEncodingHelper.decodeUtf8(parts[0]);
            if (parts.length > 1) {
                password = UrlEncodingHelper.decodeUtf8(parts[1]);
            }
        }
        // The URI carries no authentication type or client certificate, so these are always PLAIN
        // and null.
        return new ServerSettings(type, parsed.getHost(), parsed.getPath(), parsed.getPort(), security,
                AuthType.PLAIN, username, password, null);
    }
}
