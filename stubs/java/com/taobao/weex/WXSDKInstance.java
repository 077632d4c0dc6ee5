// Stand-in for the Weex SDK (com.taobao.weex, served by no registry), whose JavaScript engine and
// renderer aren't rebuilt: an instance loads its bundle (a file or asset, or through the http
// adapter), hands the page's root view to the render listener, keeps the modules that
// WXBridgeManager created for it and passes activity results and lifecycle on to them. No script
// runs, so global events have no page to reach.
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.ui.component.NestedContainer;
import com.taobao.weex.utils.WXFileUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An instance adds itself to WXSDKManager when it is constructed and leaves it in destroy. render
 * never parses the template, so any non-empty template produces an empty RenderContainer. Every
 * listener callback is posted to the main looper, and once the instance is destroyed, or while it
 * has no listener, nothing is reported.
 */
public class WXSDKInstance {
    public static final String ACTION_DEBUG_INSTANCE_REFRESH = "action_debug_instance_refresh";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    public interface NestedInstanceInterceptor {
        void onCreateNestInstance(WXSDKInstance instance, NestedContainer container);
    }

    /** True once the page has been rendered. */
    public boolean mEnd;
    private View rootView;

    private final Context context;
    private final String instanceId = String.valueOf(NEXT_ID.getAndIncrement());
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    final Map<String, WXModule> modules = new ConcurrentHashMap<>();
    private IWXRenderListener renderListener;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
        WXSDKManager.getInstance().add(this);
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /** The instance's module of the given registered name, created on its first call. */
    public WXModule getModule(String name) {
        Class<? extends WXModule> moduleClass = WXSDKEngine.MODULES.get(name);
        if (moduleClass == null || destroyed) {
            return null;
        }
        return modules.computeIfAbsent(name, key -> {
            try {
                WXModule module = moduleClass.newInstance();
                module.mWXSDKInstance = this;
                return module;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The page's root view, or null before the page is shown. */
    public View getRootView() {
        return rootView;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy strategy) {
        if (TextUtils.isEmpty(template)) {
            uiHandler.post(() -> fail("wx_render_error", "template is empty"));
            return;
        }
        uiHandler.post(this::showPage);
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy strategy) {
        if (url == null || !url.startsWith("http")) {
            render(pageName, WXFileUtils.loadFileOrAsset(url, context), options, jsonInitData, strategy);
            return;
        }
        InitConfig config = WXSDKEngine.getConfig();
        if (config == null || config.httpAdapter == null) {
            uiHandler.post(() -> fail("wx_network_error", "no http adapter"));
            return;
        }
        WXRequest request = new WXRequest();
        request.url = url;
        request.method = "GET";
        config.httpAdapter.sendRequest(request, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public void onHttpStart() {
            }

            @Override
            public void onHeadersReceived(int statusCode, Map<String, List<String>> headers) {
            }

            @Override
            public void onHttpUploadProgress(int uploadProgress) {
            }

            @Override
            public void onHttpResponseProgress(int loadedLength) {
            }

            @Override
            public void onHttpFinish(WXResponse response) {
                if ("200".equals(response.statusCode) && response.originalData != null) {
                    String template = new String(response.originalData);
                    uiHandler.post(() -> render(pageName, template, options, jsonInitData, strategy));
                } else {
                    uiHandler.post(() -> fail("wx_network_error", response.errorMsg));
                }
            }
        });
    }

    private void showPage() {
        if (destroyed || renderListener == null) {
            return;
        }
        View root = new RenderContainer(context, this);
        rootView = root;
        renderListener.onViewCreated(this, root);
        mEnd = true;
        // The container has just been created and not yet laid out, so both sizes passed here are
        // 0 rather than a measured page size.
        renderListener.onRenderSuccess(this, root.getWidth(), root.getHeight());
    }

    private void fail(String code, String msg) {
        if (!destroyed && renderListener != null) {
            renderListener.onException(this, code, msg);
        }
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WXModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void destroy() {
        destroyed = true;
        modules.clear();
        WXSDKManager.getInstance().remove(this);
    }
}
