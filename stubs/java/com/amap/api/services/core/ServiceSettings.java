// Stand-in for the AMap search SDK's settings (com.amap.api:search): the language that the
// stand-in searches ask the platform Geocoder for.
package com.amap.api.services.core;

import android.content.Context;

public class ServiceSettings {
    private static final ServiceSettings INSTANCE = new ServiceSettings();
    private String language = "zh-CN";

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
}
