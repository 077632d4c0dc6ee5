package com.branoro.commonui.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The wallet page that a web page opens: its url, the HTTP method and, for a POST, the
 * parameters sent as the body.
 */
public class H5WalletInfo implements Serializable {
    private String url;
    private String method;
    private String params;

    public H5WalletInfo() {
    }

    public H5WalletInfo(JSONObject json) {
        url = json.optString("url");
        method = json.optString("method");
        params = json.optString("params");
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public boolean isGetRequest() {
        return method == null || !"post".equalsIgnoreCase(method);
    }
}
