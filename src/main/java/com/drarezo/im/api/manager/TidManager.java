/*
 * Declares two write paths for TidInfo: add stores at once, while addTemp holds the entry until
 * changeTemp or receipt writes it or clear discards it.
 */
package com.drarezo.im.api.manager;

import protocol.TidInfo;

public interface TidManager {
    /**
     * 更新Tid,数据库会原子操作
     */
    void add(TidInfo request);

    /**
     * 添加reTid,缓存起来，但不会立即写入数据库，会等待receipt指令之后，才会写入数据库
     */
    void addTemp(TidInfo request);

    /**
     * 将缓存的reTid和tid写入数据库
     */
    void changeTemp();

    /**
     * 丢弃缓存的reTid和tid
     */
    void clear();

    /**
     * 将缓存的reTid和tid写入服务器
     */
    void receipt();
}
