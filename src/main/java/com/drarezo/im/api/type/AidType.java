/*
 * Integer constants 0 to 3 that classify an id by kind, with 0 as unknown.
 */
package com.drarezo.im.api.type;

public class AidType {
    public static final int TYPE_NONE = 0;//未知
    public static final int TYPE_GROUP = 1;//群id
    public static final int TYPE_SN = 2;//服务号
    public static final int TYPE_MX = 3;//觅信
}
