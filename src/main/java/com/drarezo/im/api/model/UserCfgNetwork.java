/*
 * Plain mutable holder for five settings values (role, security, bucket, client and salt) with
 * getters and setters and no logic of its own. String fields start null and security starts at 0
 * until set.
 */
package com.drarezo.im.api.model;

public class UserCfgNetwork {

    private String role;
    private int security;
    private String bucket;
    private String client;
    private String salt;

    public String getBucket() {
        return bucket;
    }

    public String getClient() {
        return client;
    }

    public String getRole() {
        return role;
    }

    public String getSalt() {
        return salt;
    }

    public int getSecurity() {
        return security;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setSecurity(int security) {
        this.security = security;
    }
}
