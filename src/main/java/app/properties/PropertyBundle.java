package app.properties;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Messages keyed by name, read from a UTF-8 .properties file of the app's assets.
 */
public class PropertyBundle {

    private final Properties properties;

    public PropertyBundle(Properties properties) {
        this.properties = properties;
    }

    /** The bundle in the asset; empty when the asset can't be read. */
    public static PropertyBundle load(Context context, String assetName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(assetName)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // No such asset: every lookup gives its default.
        }
        return new PropertyBundle(properties);
    }

    public String getString(String key, String defaultValue) {
        return key == null ? defaultValue : properties.getProperty(key, defaultValue);
    }

    public String getString(String key) {
        return getString(key, null);
    }
}
