// Stand-in for the Weex SDK (com.taobao.weex, served by no registry): the bridge through which a
// page calls a registered module's @JSMethod by name, on the UI thread or the bridge's own thread
// as the method asks. Arguments come as the page sends them (JSON values; a function as its id or
// as a JSCallback).
package com.taobao.weex.bridge;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WXBridgeManager {
    private static final WXBridgeManager INSTANCE = new WXBridgeManager();
    private final ExecutorService jsThread = Executors.newSingleThreadExecutor();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    public static void updateGlobalConfig(String config) {
    }

    public Object callModuleMethod(String instanceId, String moduleName, String methodName, JSONArray arguments) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        WXModule module = instance == null ? null : instance.getModule(moduleName);
        if (module == null) {
            return null;
        }
        for (Method method : module.getClass().getMethods()) {
            JSMethod annotation = method.getAnnotation(JSMethod.class);
            if (annotation == null || !method.getName().equals(methodName)) {
                continue;
            }
            Object[] args = convert(instanceId, method.getGenericParameterTypes(), arguments);
            Runnable call = () -> {
                try {
                    method.invoke(module, args);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            };
            if (annotation.uiThread()) {
                uiHandler.post(call);
            } else {
                jsThread.execute(call);
            }
            return null;
        }
        return null;
    }

    private static Object[] convert(String instanceId, Type[] types, JSONArray arguments) {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object value = arguments != null && i < arguments.size() ? arguments.get(i) : null;
            if (types[i] == JSCallback.class) {
                args[i] = value instanceof JSCallback ? value
                        : value == null ? null : new SimpleJSCallback(instanceId, value.toString());
            } else {
                args[i] = TypeUtils.cast(value, types[i], null);
            }
        }
        return args;
    }
}
