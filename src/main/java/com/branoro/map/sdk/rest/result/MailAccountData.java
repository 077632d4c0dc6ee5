package com.branoro.map.sdk.rest.result;

/**
 * One mail config as returned by getMailList. It has public fields and no accessors, and it is not
 * Parcelable.
 */
public class MailAccountData {
    public long id;/** 编号*/
    public String empUid;/** 员工uid*/
    public String appKey;/** appKey*/
    public long protocolId;/** 协议id*/
    public String email;/** 电邮地址或用户名*/
    public String password;/** 电邮密码*/
    public String emailServer;/** 电邮服务器地址*/
    public int serverPort;/** 服务器端口*/
    public long createTime;/** 首次创建时间*/
    public long updateTime;/** 最后修改时间*/
    public boolean deleted;/** 已删除*/
    public String empId;/** 员工Id*/
    public int mainMail;/** 是否为主邮箱。*/
    public int isLogin;/** 是否需要二次登录*/
}
