package com.branoro.web.plugin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drarezo.base.StatusBarUtil;
import com.drarezo.main.activity.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class StatusBarPlugin extends CordovaPlugin {

    private static final String TAG = "StatusBar";

    /**
     * 修改状态栏背景色
     * @param colorPref 颜色字符串
     */
    private void setStatusBarBackgroundColor(String colorPref) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && colorPref != null && !colorPref.isEmpty()) {
            try {
                setStatusBarBackgroundColor(Color.parseColor(colorPref));
            } catch (IllegalArgumentException ignore) {
                LOG.e(TAG, "Invalid hexString argument, use f.i. '#777777'");
            }
        }
    }

    /**
     * Executes the request.
     *
     * @param action          The action to execute.
     * @param args            CordovaArgs of arguments for the plugin.
     * @param callbackContext The callback context used when calling back into JavaScript.
     * @return True if the action was valid, or false if not.
     */
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        LOG.v(TAG, "Executing action: " + action);

        Activity activity = cordova.getActivity();                          // 获取当前Activity
        final Window window = activity.getWindow();                         // 获取窗口

        if (activity instanceof MainActivity) {
            return true;
        }
        if ("_ready".equals(action)) {                                      // 检查状态栏是否显示
            boolean visible = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;     // 状态栏，0为显示，1024为隐藏。
            PluginResult result = new PluginResult(PluginResult.Status.OK, visible);    // 统一数据交互的格式，将数据封装为PluginResult对象，由其他接口将数据传回给JavaScript环境。
            callbackContext.sendPluginResult(result);
            return true;
        }
        if ("show".equals(action)) {                                        // 显示状态栏
            cordova.getActivity().runOnUiThread(() -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  // 根据API版本判断实现方式
                    int uiOptions = window.getDecorView().getSystemUiVisibility();
                    uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;    // 清除布局全屏flag
                    uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;           // 清除全屏flag
                    window.getDecorView().setSystemUiVisibility(uiOptions); // 设置选项
                }

                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            });
            return true;
        }
        if ("hide".equals(action)) {                                        // 隐藏状态栏
            cordova.getActivity().runOnUiThread(() -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int uiOptions = window.getDecorView().getSystemUiVisibility();
                    uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    window.getDecorView().setSystemUiVisibility(uiOptions);
                }

                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            });
            return true;
        }
        if ("backgroundColorByHexString".equals(action)) {                  // 更改状态栏背景色
            cordova.getActivity().runOnUiThread(() -> {
                try {
                    setStatusBarBackgroundColor(args.getString(0));
                } catch (JSONException ignore) {
                    LOG.e(TAG, "Invalid hexString argument, use f.i. '#777777'");
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Sets the context of the Command. This can then be used to do things like
     * get file paths associated with the Activity.
     *
     * @param cordova The context of the main Activity.
     * @param webView The CordovaWebView Cordova is running in.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        LOG.v(TAG, "StatusBar: initialization");
        super.initialize(cordova, webView);
    }

    private void setStatusBarBackgroundColor(final int color) {
        StatusBarUtil.setColor(cordova.getActivity(), color);
    }

}
