/*
 * Holds the fields for a new mail account, which addMailData in MailRestClient sends as its
 * request body; it is a plain bean with getters and setters and no checks, so null strings and
 * zero ints pass through as set.
 */
package com.branoro.map.sdk.rest.result;

public class AddMailAccountBean {
    private String emailAddr;/**电邮地址(邮箱)*/
    private String emailPass;/**电邮密码*/
    private String emailServer;/**电邮服务器*/
    /**
     * These two flags are kept as ints rather than booleans, so any value the caller sets is sent
     * unchanged; this class imposes no 0/1 range on them.
     */
    private int isLogin;/**是否需要二次登录*/
    private int mainMail;/**是否设为主邮箱*/
    private String protocol;/**协议类型*/
    private String protocolId;/** 协议id*/

    public String getEmailAddr() {
        return emailAddr;
    }

    public String getEmailPass() {
        return emailPass;
    }

    public String getEmailServer() {
        return emailServer;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public int getMainMail() {
        return mainMail;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setEmailAddr(String emailAddr) {
        this.emailAddr = emailAddr;
    }

    public void setEmailPass(String emailPass) {
        this.emailPass = emailPass;
    }

    public void setEmailServer(String emailServer) {
        this.emailServer = emailServer;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public void setMainMail(int mainMail) {
        this.mainMail = mainMail;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }
}
