package com.drarezo.imfile.api.model;

/**
 * A storage bucket of the file server: its id, the role the app uses it with, and the salt that
 * signs each request (see AccessKeyHelper). The IM bucket is filled in after login.
 */
public class Bucket {
    public String id;
    public String role;
    public String salt;

    public Bucket(String id, String role, String salt) {
        this.id = id;
        this.role = role;
        this.salt = salt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }
}
