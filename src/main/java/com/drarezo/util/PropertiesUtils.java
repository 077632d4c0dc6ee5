package com.drarezo.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read from a raw resource in the .properties format.
 */
public final class PropertiesUtils {

    private final Properties properties;

    private PropertiesUtils(Properties properties) {
        this.properties = properties;
    }

    /** The resource's settings; none when it can't be read. */
    public static PropertiesUtils readProperties(Context context, int rawResId) {
        Properties properties = new Properties();
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            properties.load(in);
        } catch (IOException | RuntimeException ignored) {
            // An unreadable resource gives no settings.
        }
        return new PropertiesUtils(properties);
    }

    /** The setting as a number, or the default when it is missing or not a number. */
    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(properties.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
