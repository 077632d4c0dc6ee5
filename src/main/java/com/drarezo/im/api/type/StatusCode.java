package com.drarezo.im.api.type;

import com.drarezo.im.api.utils.ImTextUtils;

/**
 * Constants are singletons, so code and msg set on one are seen by every holder of that constant
 * until set again.
 */
public enum StatusCode {
    LOGIN_SUCCESS,//登录成功
    LOGIN_FAILED,//登录失败
    CONNECTED,//连接成功
    CONNECTING,//连接中
    DISCONNECT,//连接断开
    CONNECT_FAILED,//连接失败
    TIMEOUT,//网络连接超时
    KICKED,//踢出
    NETWORK_ERROR,//网络错误
    DEVICE_UNBIND,//设备被解绑
    UNKNOWN,//其他问题
    ;

    public String msg;
    public String code;

    /**
     * Mutates and returns the shared constant.
     */
    public StatusCode code(String code) {
        this.code = code;
        return this;
    }

    public StatusCode msg(String msg) {
        this.msg = msg;
        return this;
    }

    /**
     * 不允许登录异常码
     * @code 60010  Token长度不正确
     * @code 61070  用户名与密码不匹配
     * @code 61071  用户名与密码不匹配
     * @code 60102  AppKey和群不匹配
     */
    public static boolean isBindError(String code) {
        // Same code list as the instance isBindError; keep both in step.
        return ImTextUtils.equals(code,"60010") ||
                ImTextUtils.equals(code,"61070") ||
                ImTextUtils.equals(code,"61071") ||
                ImTextUtils.equals(code,"60102");
    }
    /**
     * Returns the argument itself; nothing is copied.
     */
    public static StatusCode builder(StatusCode s){
        return  s;
    }

    /**
     * 不允许登录异常码
     * @code 60010  Token长度不正确
     * @code 61070  用户名与密码不匹配
     * @code 61071  用户名与密码不匹配
     * @code 60102  AppKey和群不匹配
     */
    public boolean isBindError() {
        return ImTextUtils.equals(this.code,"60010") ||
                ImTextUtils.equals(this.code,"61070") ||
                ImTextUtils.equals(this.code,"61071") ||
                ImTextUtils.equals(this.code,"60102");
    }

    /**
     * 无效的Token,可能是过期的，或者是被刷新了
     * @code 60004  无效的Token
     * @code 61004  Token已过期
     * 需要刷新Token，在进行登陆
     */
    public boolean isInvalidToken(){
        // Either code means the token must be refreshed before logging in again.
        return ImTextUtils.equals(this.code,"60004") || ImTextUtils.equals(this.code,"61004");
    }

}
