/*
 * A plain bean: Account.getIdentity makes the first one from the account's name, address and
 * description, and Account.isAnIdentity compares getEmail with an address ignoring case. Signature
 * and signatureUse are read through getters and start as null and false.
 */
package com.drarezo.mail;

import java.io.Serializable;

/**
 * A name and address an account sends as, with its signature.
 */
public class Identity implements Serializable {
    private String description;
    private String name;
    private String email;
    private String signature;
    private boolean signatureUse;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSignature() {
        return signature;
    }

    public boolean getSignatureUse() {
        return signatureUse;
    }
}
