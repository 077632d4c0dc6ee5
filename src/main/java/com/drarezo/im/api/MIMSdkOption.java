/*
 * Serializable holder for a user's login credentials, created through its Builder. Equality and
 * hashing use only username and accessToken, so two options that differ only in empId are equal.
 * deepClone copies the object by a Java serialization round trip. toString returns the Gson JSON
 * of the instance fields.
 */
package com.drarezo.im.api;

import com.google.gson.Gson;
import com.drarezo.im.api.utils.ImTextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MIMSdkOption implements Serializable {
    private static final long serialVersionUID = 556485877676621258L;
    public String username;
    public String accessToken;
    public String empId;

    public static Builder builder() {
        return new Builder();
    }

    private MIMSdkOption(Builder builder) {
        username = builder.username;
        accessToken = builder.accessToken;
        empId = builder.empId;
    }

    /**
     * Leaves empId in place; only username and accessToken are nulled.
     */
    public void clear() {
        this.username = null;
        this.accessToken = null;
    }

    /**
     * Writes this object to an in-memory byte stream and reads it back, giving a separate copy.
     * Serialization failures are thrown to the caller.
     */
    public MIMSdkOption deepClone() throws Exception {
        // 将对象写到流里
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(this);

        // 从流里读出来
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);
        return (MIMSdkOption) oi.readObject();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Accepts an obj whose class is this class or a subclass of it; any other type is unequal.
        if (!this.getClass().isAssignableFrom(obj.getClass())) {
            return false;
        }
        final MIMSdkOption other = (MIMSdkOption) obj;
        if (!ImTextUtils.equals(this.username, other.username)) {
            return false;
        }
        if (!ImTextUtils.equals(this.accessToken, other.accessToken)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, with a multiplier of 31; both fields null
        // gives 0.
        int result = username != null ? username.hashCode() : 0;
        result = 31 * result + (accessToken != null ? accessToken.hashCode() : 0);
        return result;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }

    public static final class Builder {
        private String username;
        private String accessToken;
        private String empId;

        private Builder() {
        }

        public Builder username(String val) {
            username = val;
            return this;
        }

        public Builder accessToken(String val) {
            accessToken = val;
            return this;
        }


        public Builder empId(String val) {
            empId = val;
            return this;
        }

        public MIMSdkOption build() {
            return new MIMSdkOption(this);
        }
    }
}
