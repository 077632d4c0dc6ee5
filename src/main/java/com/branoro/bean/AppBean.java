/*
 * Holds the app sort mode in a process-wide instance that is created eagerly. The mode starts as
 * CATEGORY_YES and stays as it is until setMode replaces it.
 */
package com.branoro.bean;

import com.branoro.type.AppSortMode;

public class AppBean {

    public AppSortMode mode;

    public static AppBean getInstance() {
        return instance;
    }

    public static AppBean instance = new AppBean();


    public AppBean() {
        mode = defaultMode();
    }

    public final AppSortMode defaultMode() {
        return AppSortMode.CATEGORY_YES;
    }

    public AppSortMode getMode() {
        return mode;
    }

    public void setMode(AppSortMode mode) {
        this.mode = mode;
    }


}
