/*
 * Holds the settings of one mail account, namely address, password, server, protocol, port and an
 * SSL flag, plus public main-mail and second-login flags; it is a plain class and is not
 * Parcelable.
 */
package com.branoro.map.sdk.rest.result;

public class MailAccountInfo {
    private String emailAddr;
    private String emailPass;
    private String emailServer;
    private String protocol;
    private int serverPort;
    /**
     * Stored as an int, so values other than 0 and 1 are kept as given.
     */
    private int useSSL;//是否使用SSL通道
    /**
     * These two are public fields with no accessors, and both constructors leave them at 0.
     */
    public int mainMail = 0;/** 是否为主邮箱*/
    public int isLogin = 0;/** 是否需要二次登录*/

    public MailAccountInfo() {
    }

    public String getEmailAddr() {
        return emailAddr;
    }

    public String getEmailPass() {
        return emailPass;
    }

    public String getEmailServer() {
        return emailServer;
    }

    public String getProtocol() {
        return protocol;
    }

    public int getServerPort() {
        return serverPort;
    }

    public int getUseSSL() {
        return useSSL;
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

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setUseSSL(int useSSL) {
        this.useSSL = useSSL;
    }

    /**
     * Sets only the address; the other fields keep their defaults, null for strings and zero for
     * ints.
     */
    public MailAccountInfo(String emailAddr) {
        this.emailAddr = emailAddr;
    }
}
