/*
 * Holds the fixed description of one mail server: type, host, path, port, connection security,
 * auth type, credentials, client certificate alias and an optional map of extra settings. Every
 * field is final, and the extra map is copied and wrapped read-only, so a built instance cannot be
 * changed afterwards through any of its members.
 */
package com.melletix.k9.mail;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Where and how to reach an incoming or outgoing mail server.
 */
public class ServerSettings {
    /**
     * Each server kind carries its usual plain port and its port for TLS from the start. For
     * example, IMAP is 143 and 993, and SMTP is 587 and 465.
     */
    public enum Type {
        IMAP(143, 993),
        SMTP(587, 465),
        WebDAV(80, 443),
        POP3(110, 995),
        MideaExchange(80, 443);

        public final int defaultPort;
        public final int defaultTlsPort;

        Type(int defaultPort, int defaultTlsPort) {
            this.defaultPort = defaultPort;
            this.defaultTlsPort = defaultTlsPort;
        }
    }

    public final Type type;
    public final String host;
    public final String path;
    public final int port;
    public final ConnectionSecurity connectionSecurity;
    public final AuthType authenticationType;
    public final String username;
    public final String password;
    public final String clientCertificateAlias;
    private final Map<String, String> extra;

    public ServerSettings(Type type, String host, String path, int port, ConnectionSecurity connectionSecurity,
                          AuthType authenticationType, String username, String password,
                          String clientCertificateAlias) {
        // The shorter constructor passes null for extra, so getExtra returns null rather than an
        // empty map.
        this(type, host, path, port, connectionSecurity, authenticationType, username, password,
                clientCertificateAlias, null);
    }

    public ServerSettings(Type type, String host, String path, int port, ConnectionSecurity connectionSecurity,
                          AuthType authenticationType, String username, String password,
                          String clientCertificateAlias, Map<String, String> extra) {
        this.type = type;
        this.host = host;
        this.path = path;
        this.port = port;
        this.connectionSecurity = connectionSecurity;
        this.authenticationType = authenticationType;
        this.username = username;
        this.password = password;
        this.clientCertificateAlias = clientCertificateAlias;
        // Copying into a new HashMap before wrapping means later changes to the caller's map never
        // show here. A null map stays null instead of becoming empty.
        this.extra = extra == null ? null : Collections.unmodifiableMap(new HashMap<>(extra));
    }

    /**
     * This can return null when no extra map was given, so callers must check before reading it.
     */
    public Map<String, String> getExtra() {
        return extra;
    }
}
