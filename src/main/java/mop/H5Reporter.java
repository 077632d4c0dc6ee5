package mop;

import com.drarezo.lifecycle.AppLifecycleHost;

import app.analytics.ActionReporter;

/**
 * The app's one reporter of app, login and H5 usage to the mop server. The application makes it
 * with init() before anything reports.
 */
public class H5Reporter extends ActionReporter {

    private static H5Reporter instance;

    private H5Reporter(AppLifecycleHost lifecycleHost, String baseUrl, String appKey) {
        super(lifecycleHost, baseUrl, appKey);
    }

    public static synchronized void init(AppLifecycleHost lifecycleHost, String baseUrl, String appKey) {
        if (instance == null) {
            instance = new H5Reporter(lifecycleHost, baseUrl, appKey);
        }
    }

    public static H5Reporter getInstance() {
        return instance;
    }
}
