/*
 * Each constant holds a User-Agent pattern with three %s slots, which are not filled here. The
 * constants differ only in the bracketed label, and ServiceNo's label is spelled ServiceNO.
 */
package com.branoro.commonui.type;

public enum UserAgentType {
    AppStore("MissonWebKit/%s/%s/%s (AppStore)"),
    IMPush("MissonWebKit/%s/%s/%s (IMPush)"),
    ServiceNo("MissonWebKit/%s/%s/%s (ServiceNO)"),
    FOUND("MissonWebKit/%s/%s/%s (FOUND)"),
    LINK("MissonWebKit/%s/%s/%s (LINK)"),
    Unknown("MissonWebKit/%s/%s/%s (Unknown)");

    // 占位符依次是 : cuid/sid/context param
    private String agent;
    UserAgentType(String agent){
        this.agent = agent;
    }

    public String getAgent() {
        return agent;
    }
}
