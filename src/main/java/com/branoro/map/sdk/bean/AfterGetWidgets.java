package com.branoro.map.sdk.bean;

/**
 * Called once the module list has been fetched, whether or not that succeeded.
 */
public interface AfterGetWidgets {
    void doAfter();
}
