/*
 * Holds one mail server configuration whose fields are mapped by Gson, as the SerializedName
 * annotation shows. It carries separate host, port and connection-security strings for the
 * outgoing (transport) and incoming (store) servers, plus id, name, type, auth type and URL. Apart
 * from plain accessors, getEmailType normalizes its value and toString returns the display name.
 */
package com.drarezo.mail;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MailConfig implements Serializable {
    private String id;
    private String name;
    private String emailType;
    /**
     * The JSON key "default" is a Java keyword, so it is mapped onto the defaultX field.
     */
    @SerializedName("default")
    private boolean defaultX;
    private String authType;
    private String url;
    private String transportServer;
    /**
     * Ports are kept as strings exactly as received and are never parsed into numbers here.
     */
    private String transportPort;
    private String transportConnectionSecurity;
    private String storeServer;
    private String storePort;
    private String storeConnectionSecurity;

    public String getAuthType() {
        return authType;
    }

    public String getEmailType() {
        // Both null and empty values are replaced with "" and written back to the field, so after
        // the first call the field is never null until setEmailType is called again.
        if(TextUtils.isEmpty(emailType)){
            emailType = "";
        }
        return emailType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStoreConnectionSecurity() {
        return storeConnectionSecurity;
    }

    public String getStorePort() {
        return storePort;
    }

    public String getStoreServer() {
        return storeServer;
    }

    public String getTransportConnectionSecurity() {
        return transportConnectionSecurity;
    }

    public String getTransportPort() {
        return transportPort;
    }

    public String getTransportServer() {
        return transportServer;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDefaultX() {
        return defaultX;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setDefaultX(boolean defaultX) {
        this.defaultX = defaultX;
    }

    public void setEmailType(String emailType) {
        this.emailType = emailType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStoreConnectionSecurity(String storeConnectionSecurity) {
        this.storeConnectionSecurity = storeConnectionSecurity;
    }

    public void setStorePort(String storePort) {
        this.storePort = storePort;
    }

    public void setStoreServer(String storeServer) {
        this.storeServer = storeServer;
    }

    public void setTransportConnectionSecurity(String transportConnectionSecurity) {
        this.transportConnectionSecurity = transportConnectionSecurity;
    }

    public void setTransportPort(String transportPort) {
        this.transportPort = transportPort;
    }

    public void setTransportServer(String transportServer) {
        this.transportServer = transportServer;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Returns the name as stored, which may be null if the source data had none.
        return name;
    }
}
