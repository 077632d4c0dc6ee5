package com.branoro;

import android.content.Context;

/**
 * Hands the app's context (which implements IWrapContext) to code that has none.
 */
public class WrapContextProvider {

    public static Context getContext() {
        return AppContextHolder.appContext;
    }

    public static Context get() {
        return getContext();
    }

    public static Context getInstance() {
        return getContext();
    }
}
