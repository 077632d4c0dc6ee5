/*
 * Base activity that hosts one Weex rendering instance, forwards each lifecycle callback to it,
 * and puts the view it renders into a container set by the subclass. Rendering flows loadUrl,
 * setUrl, renderPage, which runs preRenderPage, renderByUrl and postRenderPage in that order.
 * onCreate registers a local broadcast receiver, and debug-refresh and framework-reload broadcasts
 * go to refresh and reload listeners whose defaults rebuild the instance and render the stored url
 * again. onDestroy tears down the instance and unregisters the receiver and both listeners.
 */
package com.drarezo.dev.uikit.activity.weex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drarezo.log.MLog;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.McBaseActivity;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsWeexActivity extends McBaseActivity implements IWXRenderListener {
    /**
     * Returned by getPageName as the default page name handed to renderByUrl.
     */
    private static final String TAG = "AbsWeexActivity";
    /**
     * weex sdk 实例
     */
    public WXSDKInstance mInstance;

    /**
     * UI容器
     */
    public ViewGroup mContainer;

    /**
     * 将要显示的界面的uri
     */
    public Uri mUri;

    /**
     * 将要显示的界面的url地址
     */
    private String mUrl;

    /**
     * 刷新监听接口
     */
    private WxRefreshListener mRefreshListener;

    /**
     * 重新加载监听接口
     */
    private WxReloadListener mReloadListener;

    /**
     * 广播
     */
    public BroadcastReceiver mBroadcastReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.createWeexInstance();

        // createWeexInstance has just set mInstance, so this call needs no null check.
        this.mInstance.onActivityCreate();
        // The field is still null on first creation, so registerBroadcastReceiver installs
        // DefaultBroadcastReceiver and the default refresh and reload listeners.
        this.registerBroadcastReceiver(mBroadcastReceiver, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // mInstance is null after destoryWeexInstance, so each forwarded lifecycle call checks it
        // first.
        if (mInstance != null) {
            this.mInstance.onActivityStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInstance != null) {
            this.mInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mInstance != null) {
            this.mInstance.onActivityPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mInstance != null) {
            this.mInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mInstance != null) {
            this.mInstance.onActivityDestroy();
        }
        // This removes the receiver from LocalBroadcastManager and drops both listeners set up in
        // onCreate.
        this.unregisterBroadcastReceiver();
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {

        // Without a container set by the subclass, the rendered view is shown nowhere;
        // removeAllViews first makes a re-render replace the old view instead of stacking under
        // it.
        if (this.mContainer != null) {
            this.mContainer.removeAllViews();
            this.mContainer.addView(view);
        }

        // Logs true when the instance has no root view yet.
        MLog.i("weex onViewCreated:" + (wxsdkInstance.getRootView() == null));
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
        MLog.i("weex onRenderSuccess:" + (wxsdkInstance.getRootView() == null));
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxsdkInstance, int width, int height) {
        MLog.i("weex onRefreshSuccess:" + (wxsdkInstance.getRootView() == null));
    }

    /**
     * Render errors are dropped here unless a subclass overrides this method.
     */
    @Override
    public void onException(WXSDKInstance wxsdkInstance, String errCode, String msg) {
    }

    /**
     * 创建weex实例
     */
    public void createWeexInstance() {
        // Any previous instance is torn down first so a rebuild does not leave the old one
        // rendering alongside the new one.
        destoryWeexInstance();
        this.mInstance = new WXSDKInstance(this);
        this.mInstance.registerRenderListener(this);
    }

    /**
     * 渲染界面
     */
   public void renderPage() {
        // preRenderPage and postRenderPage are empty here; subclasses override them to run code
        // just before and after the render call.
        this.preRenderPage();
        // This uses whatever url setUrl last stored, null included.
        this.renderPageByURL(this.mUrl);
        this.postRenderPage();
    }

    public void renderPageByURL(String url) {
        renderPageByURL(url, null);
    }

    public void renderPageByURL(String url, String initData) {
        Map<String, Object> map = new HashMap<>();
        // The same url is also given to Weex inside the options map under the bundleUrl key.
        map.put("bundleUrl", url);
        // APPEND_ASYNC renders asynchronously, so the view arrives later through onViewCreated,
        // not here; mInstance must exist or this throws NullPointerException.
        this.mInstance.renderByUrl(this.getPageName(), url, map, initData, WXRenderStrategy.APPEND_ASYNC);
    }

    public void postRenderPage() {
    }

    /**
     * 是否本地界面
     *
     * @return 如果是本地界面，则返回 {@code true}
     */
    public boolean isLocalPage() {
        // Pages count as local by default: only a hierarchical uri whose scheme is exactly http or
        // https is remote, so a file uri, a uri without a scheme, an uppercase HTTP scheme or a
        // null mUri all count as local.
        boolean isLocalPage = true;
        if (mUri != null) {
            String scheme = mUri.getScheme();
            if (mUri.isHierarchical() && (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https"))) {
                isLocalPage = false;
            }
        }
        return isLocalPage;
    }

    /**
     * 运行代码，如果权限已有则直接运行，否则从系统重新获取该权限
     *
     * @param requestCode           请求代码
     * @param needsPermission       需要的权限
     * @param executeIfPermissioned 已具备权限的执行代码
     */
    public void runWithPermissionsCheck(int requestCode, String needsPermission, Runnable executeIfPermissioned) {
        // There are three outcomes: if the permission is held, the task runs at once; if a
        // rationale should be shown, only a toast appears and nothing is requested; otherwise the
        // system request starts and the task does not run, so the caller must react in
        // onRequestPermissionsResult using requestCode.
        int permissionCheck = ContextCompat.checkSelfPermission(this, needsPermission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, needsPermission)) {
                ToastUtils.showShort(this,"please give me the permission");
            } else {
                ActivityCompat.requestPermissions(this, new String[]{needsPermission}, requestCode);
            }
        } else if (executeIfPermissioned != null) {
            // When the permission is held and no task is given, nothing happens.
            executeIfPermissioned.run();
        }
    }

    /**
     * 加载 url
     *
     * @param url 界面 url
     */
    public void loadUrl(String url) {
        // The url is stored before rendering so later refresh or reload broadcasts render the same
        // page again.
        this.setUrl(url);
        this.renderPage();
    }

    /**
     * 注册广播接收器
     *
     * @param broadcastReceiver 广播接收器
     * @param filter            过滤器
     */
    public void registerBroadcastReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter) {
        // A null receiver falls back to DefaultBroadcastReceiver, which dispatches the two actions
        // to the listeners set below.
        this.mBroadcastReceiver = (broadcastReceiver == null)
                ? new DefaultBroadcastReceiver()
                : broadcastReceiver;

        // Both actions are added to whatever filter is passed in, so a caller's own filter is
        // changed and also matches refresh and reload broadcasts.
        filter = ((filter == null)
                ? new IntentFilter()
                : filter);

        filter.addAction(WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH);
        filter.addAction("js_framework_reload");

        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(this.getApplicationContext())
                .registerReceiver(this.mBroadcastReceiver, filter);

        // Listeners the caller already set are kept; only missing ones get the default that
        // recreates the instance and renders mUrl again.
        if (this.mReloadListener == null) {
            this.setReloadListener(new WxReloadListener() {
                @Override
                public void onReload() {
                    // 重新创建weex实例并重新加载
                    createWeexInstance();
                    renderPage();
                }
            });
        }

        if (this.mRefreshListener == null) {
            this.setRefreshListener(new WxRefreshListener() {
                @Override
                public void onRefresh() {
                    // 重新创建weex实例并重新加载
                    createWeexInstance();
                    renderPage();
                }
            });
        }
    }

    public void unregisterBroadcastReceiver() {
        // The field is cleared after unregistering, so a second call skips unregistering.
        if (this.mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this.getApplicationContext())
                    .unregisterReceiver(this.mBroadcastReceiver);
            this.mBroadcastReceiver = null;
        }

        this.setReloadListener(null);
        this.setRefreshListener(null);
    }

    /**
     * 销毀weex实例
     */
 public  void destoryWeexInstance() {
        if (this.mInstance != null) {
            // The render listener is detached before destroy so the dying instance sends no more
            // callbacks to this activity.
            this.mInstance.registerRenderListener(null);
            this.mInstance.destroy();
            this.mInstance = null;
        }
    }

    /**
     * 设置显示界面的url
     *
     * @param url 界面url
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * 获取显示界面的url
     *
     * @return 返回界面 url
     */
    public String getUrl() {
        return this.mUrl;
    }

    /**
     * 获取 ui 容器
     *
     * @return 界面主容器对象
     */
    public final ViewGroup getContainer() {
        return this.mContainer;
    }

    /**
     * 设置 ui 容器
     *
     * @param container 界面主容器对象
     */
    public final void setContainer(ViewGroup container) {
        this.mContainer = container;
    }

    /**
     * 设置刷新界面的监听对象
     *
     * @param listener 刷新监听对象
     */
    public void setRefreshListener(WxRefreshListener listener) {
        this.mRefreshListener = listener;
    }

    /**
     * 设置重新加载界面的监听对象
     *
     * @param listener 重新加载监听对象
     */
    public void setReloadListener(WxReloadListener listener) {
        this.mReloadListener = listener;
    }

    /**
     * 刷新界面的监听对象
     */
    public interface WxRefreshListener {

        /**
         * 刷新
         */
        void onRefresh();
    }

    /**
     * 重新加载
     */
    public interface WxReloadListener {

        /**
         * 重新加载
         */
        void onReload();
    }

    /**
     * 默认的广播接收器
     */
    public class DefaultBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added in registerBroadcastReceiver are handled; any other
            // action that a caller-supplied filter lets through is ignored.
            if (WXSDKInstance.ACTION_DEBUG_INSTANCE_REFRESH.equals(intent.getAction())) {
                if (AbsWeexActivity.this.mRefreshListener != null) {
                    AbsWeexActivity.this.mRefreshListener.onRefresh();
                }
            } else if ("js_framework_reload".equals(intent.getAction())) {
                if (AbsWeexActivity.this.mReloadListener != null) {
                    AbsWeexActivity.this.mReloadListener.onReload();
                }
            }


        }
    }

    public void preRenderPage() {

    }

    /**
     * The default page name is the TAG constant; subclasses can override it to name their own
     * pages in renderByUrl.
     */
    public String getPageName(){
        return TAG;
    }

}
