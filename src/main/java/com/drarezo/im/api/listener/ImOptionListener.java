package com.drarezo.im.api.listener;

/**
 * Options the app hands to the IM core: who is logged in, whether sessions may be prepared, and
 * where errors are reported.
 */
public interface ImOptionListener extends ImListener {

    default String currentUsername() {
        return null;
    }

    default String nickName() {
        return null;
    }

    default boolean prepareSession() {
        return false;
    }

    default void report(Exception e) {
    }
}
