package com.drarezo.widget.link;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Patterns of the Android SDK that the app matches text against.
 */
public final class SDKPatterns {

    /** A web address as the SDK finds it in text. */
    public static final Pattern AUTOLINK_WEB_URL = Patterns.WEB_URL;

    private SDKPatterns() {
    }
}
