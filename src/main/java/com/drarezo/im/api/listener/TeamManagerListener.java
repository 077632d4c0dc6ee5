/*
 * Callback for team managers being added or removed, given the team, the operator, and the
 * accounts with their app keys and nicknames.
 */
package com.drarezo.im.api.listener;

/**
 * 群管理员变化回调
 */
public interface TeamManagerListener extends ImListener {

    default void add(String teamId, String operator, String[] accounts, String[] appKeys, String[] nickNames) {
    }

    default void remove(String teamId, String operator, String[] accounts, String[] appKeys, String[] nickNames) {
    }
}
