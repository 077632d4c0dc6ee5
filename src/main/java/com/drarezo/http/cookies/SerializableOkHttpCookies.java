/*
 * Makes an OkHttp Cookie serializable by writing its fields one at a time, because both cookie
 * fields are transient and default serialization stores neither. writeObject emits name, value,
 * expiry, domain, path and four flags in a fixed order. readObject reads them back in that order
 * and rebuilds a Cookie into clientCookies. getCookies returns the rebuilt cookie after
 * deserialization, and otherwise the cookie given to the constructor.
 */
package com.drarezo.http.cookies;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {
    private static final String TAG = SerializableOkHttpCookies.class.getSimpleName();
    /**
     * Transient, so it is null on a deserialized instance; getCookies then relies on
     * clientCookies.
     */
    private transient final Cookie cookies;
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        String name = (String) ois.readObject();
        String value = (String) ois.readObject();
        long expiresAt = ois.readLong();
        String domain = (String) ois.readObject();
        // The second string written is the cookie path, so domain2 holds the path, not a domain.
        String domain2 = (String) ois.readObject();
        boolean secure = ois.readBoolean();
        boolean httpOnly = ois.readBoolean();
        boolean hostOnly = ois.readBoolean();
        boolean persistent = ois.readBoolean();

        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        // The stored expiry is applied only to persistent cookies; for others it is read and
        // discarded.
        if (persistent) {
            builder = builder.expiresAt(expiresAt);
        }
        builder = builder.path(domain2);
        // hostOnlyDomain keeps the host-only flag on the rebuilt cookie, whereas domain would let
        // it match subdomains.
        if (hostOnly) {
            builder = builder.hostOnlyDomain(domain);
        } else {
            builder = builder.domain(domain);
        }

        if (secure) {
            builder = builder.secure();
        }
        if (httpOnly) {
            builder = builder.httpOnly();
        }

        this.clientCookies = builder.build();
    }

    /**
     * The write order must match the read order in readObject exactly; changing one without the
     * other misreads every stored cookie.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.writeObject(this.cookies.name());
        oos.writeObject(this.cookies.value());
        oos.writeLong(this.cookies.expiresAt());
        oos.writeObject(this.cookies.domain());
        oos.writeObject(this.cookies.path());
        oos.writeBoolean(this.cookies.secure());
        oos.writeBoolean(this.cookies.httpOnly());
        oos.writeBoolean(this.cookies.hostOnly());
        oos.writeBoolean(this.cookies.persistent());

    }

    public Cookie getCookies() {
        Cookie bestCookies = this.cookies;
        if (this.clientCookies != null) {
            bestCookies = this.clientCookies;
        }

        return bestCookies;
    }
}
