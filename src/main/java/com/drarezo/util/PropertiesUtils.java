package com.drarezo.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a raw resource in the .properties format.
 */
public final class PropertiesUtils {

    private PropertiesUtils() {
    }

    /** The resource's properties; empty when it can't be read. */
    public static Properties readProperties(Context context, int rawResId) {
        Properties properties = new Properties();
        try (InputStream in = context.getResources().openRawResource(rawResId)) {
            properties.load(in);
        } catch (IOException | RuntimeException ignored) {
            // An unreadable resource gives no properties.
        }
        return properties;
    }
}
