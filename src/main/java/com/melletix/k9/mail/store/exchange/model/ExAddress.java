/*
 * A display name and a mail address in one bean, each with a getter and a setter; being
 * Serializable, it can travel inside a Bundle or Intent.
 */
package com.melletix.k9.mail.store.exchange.model;

import java.io.Serializable;

/**
 * An address as the Exchange server sends it.
 */
public class ExAddress implements Serializable {
    private String displayName;
    private String mail;

    public String getDisplayName() {
        return displayName;
    }

    public String getMail() {
        return mail;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
