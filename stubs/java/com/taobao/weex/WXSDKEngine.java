// Stand-in for the Weex SDK (com.taobao.weex, served by no registry), a JavaScript engine and
// renderer that isn't rebuilt: it keeps the adapters and the registered modules and components,
// which WXBridgeManager calls by name.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static volatile boolean initialized;
    private static Application application;
    private static InitConfig config;
    static final Map<String, Class<? extends WXModule>> MODULES = new HashMap<>();
    static final Map<String, Class<?>> COMPONENTS = new HashMap<>();

    public static void initialize(Application app, InitConfig initConfig) {
        application = app;
        config = initConfig;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    static InitConfig getConfig() {
        return config;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name or class is null");
        }
        MODULES.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<?> componentClass, boolean appendTree) throws WXException {
        if (type == null || componentClass == null) {
            throw new WXException("component type or class is null");
        }
        COMPONENTS.put(type, componentClass);
        return true;
    }
}
