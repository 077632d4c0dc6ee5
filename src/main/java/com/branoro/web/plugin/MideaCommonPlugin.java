/*
 * Bridges Cordova JavaScript calls to native Android features. execute matches the action name
 * through a long if-else chain and either answers the CallbackContext at once or stores it in a
 * field to answer later. Later answers come back through onActivityResult (video recording,
 * service chat, opened URLs, sharing, widget choice and the lock pattern), through RxJava
 * permission streams, through remote stubs obtained from WebAidlManger, and through EventBus
 * subscribers for module refresh and main-process progress. The first execute call runs init to
 * bind the hosting activity as listener. onDestroy stops shake detection and unregisters from
 * EventBus.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.goertek.im.R;
import com.google.gson.Gson;
import com.drarezo.app.event.MainProgressWebViewEvent;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.StatusBarUtil;
import com.drarezo.log.MLog;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.meeting.GoerMeetingTool;
import com.drarezo.meeting.ui.BaseMeetingActivity;
import com.drarezo.plugin.CommonPluginImpl;
import com.drarezo.plugin.ImPluginImpl;
import com.drarezo.plugin.ImagePluginImpl;
import com.drarezo.plugin.WifiPluginFragment;
import com.drarezo.plugin.PluginCallbackSender;
import com.drarezo.share.McShareActivity;
import com.drarezo.share.ShareResultListener;
import com.drarezo.util.AppUtils;
import com.drarezo.util.FileProvider7;
import com.drarezo.util.FileUtils;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.util.MainThreadUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.ConnectApplication;
import com.branoro.IApplication;
import com.branoro.activity.McBaseActivity;
import com.drarezo.web.McCordovaActivity;
import com.branoro.common.sdk.util.URL;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.ProcessType;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.widget.WaterMarkDrawable;
import com.branoro.events.TitleBarEvent;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.bean.PluginBean;
import com.branoro.map.sdk.event.RefreshModuleFailEvent;
import com.branoro.map.sdk.event.RefreshModuleProgressEvent;
import com.branoro.map.sdk.model.ModuleInfo;
import com.branoro.map.sdk.plugin.MideaCommonListener;
import com.branoro.map.sdk.util.PreferencesUtil;
import com.branoro.model.MenuInfo;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.utils.AppUtil;
import com.branoro.utils.GalleryUtil;
import com.branoro.web.IModule;
import com.branoro.web.IPlugin;
import com.branoro.web.ISetting;
import com.branoro.web.WebAidlManger;
import com.branoro.web.cb.IAfterGetWidgets;
import com.branoro.web.cb.IShakeCallBack;
import com.branoro.web.inter.ICommon;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.io.IOUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PermissionPlugin supplies requestPermissions, which returns an Observable of Boolean grant
 * results; the permission-gated actions below chain their work on it.
 */
public class MideaCommonPlugin extends PermissionPlugin {

    /**
     * Request code for a widget choice; onActivityResult handles it as case 1 when the result is
     * RESULT_OK, reading a ModuleInfo from the "widgetInfo" extra.
     */
    private static final int FLAG_WIDGET = 1;
    /**
     * Request code for the video recorder started by videoRecord; its result is answered through
     * mVideoRecordCallbackContext, not the shared mCallbackContext.
     */
    private static final int REQUEST_RECORD = 18232;
    /**
     * Request code for the service chat screen opened by openServiceNo.
     */
    private static final int REQUEST_SERVICE_NO = 18233;
    /**
     * Request code for the lock-pattern screen that authPassword may start; its result intent
     * carries EXTRA_UNLOCK.
     */
    private static final int FLAG_PATTERN = 101;
    /**
     * Boolean extra returned by the lock screen; true makes the pending authPassword call succeed
     * with "1", and anything else fails it with "0".
     */
    public static final String EXTRA_UNLOCK = "unlock";

    /**
     * Shared pending callback. init, sendSms, authPassword, openServiceNo and showShare all
     * overwrite it, so only the latest of these calls receives a later result from
     * onActivityResult or chooseError.
     */
    public CallbackContext mCallbackContext;
    /**
     * Action name of the first execute call, recorded by init; onDestroy checks it for "shake".
     */
    public String action;
    /**
     * Set by init on the first execute call; after that the init block is skipped, even when no
     * listener was found.
     */
    public boolean isInit = false;
    /**
     * The hosting activity when it implements MideaCommonListener, otherwise null; the menu, title
     * bar, float, exit, back and logout actions forward to it.
     */
    public MideaCommonListener listener;
    /**
     * Kept open by showWidget in the main process and completed once by the
     * MainProgressWebViewEvent subscriber, which then sets it back to null.
     */
    private CallbackContext mainProgressCallbackContext;
    /**
     * Callback id of the pending openUrl call. onActivityResult rebuilds a CallbackContext from it
     * for request 1001, and onDestroy clears it.
     */
    private String mOpenUrlCallbackId;
    /**
     * Module looked up by getPackageRoot, or set later by AfterGetWidget; the refresh event
     * subscribers compare event identifiers against it.
     */
    private ModuleInfo mModuleInfo;
    private CallbackContext mCallPhoneCallbackContext;
    private CallbackContext mVideoRecordCallbackContext;
    private CallbackContext mPackageRootCallbackContext;
    /**
     * Set when shake detection starts, so onDestroy knows it must stop it.
     */
    private boolean mShakeStarted = false;



    @Nullable
    @Override
    public List<CordovaPlugin> attachSubPluginList() {
        // Builds a new one-element list holding a fresh SocialSharePlugin on each call.
        return Collections.<CordovaPlugin>singletonList(new SocialSharePlugin());
    }


    /**
     * Casts the host activity to ICommon before checking the text, so a host that doesn't
     * implement it throws ClassCastException even for empty text. With non-empty text the activity
     * shows a WaterMarkDrawable built from the text, colour and size.
     */
    private void addWaterMark(String waterMark, String textColor, float textSize) {
        ICommon activity = (ICommon) cordova.getActivity();
        if (!TextUtils.isEmpty(waterMark)) {
            activity.showWaterMark(new WaterMarkDrawable(waterMark, textColor, textSize, cordova.getActivity()));
        }
    }


    /**
     * Dispatches on the action name. A branch returning true tells Cordova the action was handled.
     * Most branches answer callbackContext synchronously; others store it for onActivityResult, an
     * RxJava subscriber, a remote callback or an EventBus event.
     */
    @SuppressLint("MissingPermission")
    @Override
    public boolean execute(final String action, final org.json.JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // A null callback or an empty action on the first call is rejected without initialising.
        // If the host isn't a MideaCommonListener, only this first call returns false, because
        // isInit stays true afterwards.
        if (!isInit) {
            if (callbackContext == null || TextUtils.isEmpty(action)) {
                return false;
            }
            init(callbackContext, action);
            if (listener == null) {
                return false;
            }
        }
        // Shows the first argument as a toast and echoes a fixed confirmation string;
        // args.getString throws JSONException when the argument is missing.
        if (action.equals("remoteTestToast")) { //测试接口
            String msg = args.getString(0);
            ToastUtils.showShort(cordova.getActivity(), msg);
            callbackContext.success("接收成功!");
        } else if (action.equals("copy")) { //复制到粘贴板
            // Copies the first argument as plain text using the legacy ClipboardManager.setText.
            if (args != null) {
                String copyTextInfo = args.getString(0);
                ClipboardManager clipboardManager = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(copyTextInfo);
                callbackContext.success();
            }
            return true;
        } else if (action.equals("paste")) { //粘贴

            ClipboardManager cm = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // An empty clipboard yields null here, which is answered as an empty string.
            CharSequence text = cm.getText();
            callbackContext.success(text == null ? "" : text.toString());

            return true;
        } else if (action.equals("showWidget")) {
            if (args != null) {
                try {
                    // Takes a module identifier and, optionally, an options object as the second
                    // argument; an empty identifier fails at once with a localised message.
                    String identifier = args.optString(0);
                    if (TextUtils.isEmpty(identifier)) {
                        callbackContext.error(cordova.getActivity().getString(R.string.tips_module_id_null));
                        return true;
                    }
                    int color = 0;
                    int backgroundColor = 0;
                    // Options are read only when exactly two arguments are passed. For example,
                    // ["abc", {"backgroundColor":"#FF0000"}] sets backgroundColor to opaque red
                    // and leaves color at 0.
                    if (args.length() == 2) {
                        Object showWidgetKey = args.opt(1);
                        if (showWidgetKey instanceof JSONObject) {
                            try {
                                // Each colour key is removed before the object is stored, so the
                                // module receives only the remaining options. An absent or
                                // unparsable colour leaves its value at 0, because
                                // Color.parseColor throws on an empty or malformed string and the
                                // exception is swallowed.
                                String bgColorString = ((JSONObject) showWidgetKey).optString("backgroundColor");
                                ((JSONObject) showWidgetKey).remove("backgroundColor");
                                backgroundColor = Color.parseColor(bgColorString);
                            } catch (Exception ignored) {
                            }
                            try {
                                String colorString = ((JSONObject) showWidgetKey).optString("textColor");
                                ((JSONObject) showWidgetKey).remove("textColor");
                                color = Color.parseColor(colorString);
                            } catch (Exception ignored) {
                            }
                        }
                        // The remaining options object, or a non-object second argument as it is,
                        // is wrapped under "showWidgetKey". It is stored against the identifier
                        // through the remote IPlugin, and getExtra can read it back.
                        JSONObject params = new JSONObject();
                        params.put("showWidgetKey", showWidgetKey);
                        FragmentActivity activity = cordova.getActivity();
                        // Hands a H5CallBackFunction name to the current McCordovaActivity before
                        // the module opens; other hosts ignore the key.
                        if (activity instanceof McCordovaActivity && showWidgetKey instanceof JSONObject) {
                            String callbackFunction = ((JSONObject) showWidgetKey).optString("H5CallBackFunction");
                            if (!TextUtils.isEmpty(callbackFunction)) {
                                ((McCordovaActivity) activity).setH5CallbackFunction(callbackFunction);
                            }
                        }
                        WebAidlManger.getInterface().getIPlugin().setExtraByIdentifier(identifier, params.toString());
                    }
                    // Colours go on the intent only when non-zero, so a parsed fully transparent
                    // black (#00000000) is treated the same as no colour.
                    Intent intent = new Intent();
                    if (backgroundColor != 0) {
                        intent.putExtra("backgroundColor", backgroundColor);
                    }
                    if (color != 0) {
                        intent.putExtra("textColor", color);
                    }
                    // Opens the module by identifier from the main entry point, with the update
                    // check on.
                    new WebHelper.Builder(cordova.getActivity(), intent)
                            .identifier(identifier)
                            .updateCheck(true)
                            .from(From.MAIN)
                            .start();

                    // In the main process the call stays open: the plugin registers for EventBus
                    // once and sends an OK result with keep-callback. The final success comes from
                    // the MainProgressWebViewEvent subscriber. In other processes the call
                    // succeeds at once.
                    if (ConnectApplication.getInstance().getProcess() == ProcessType.MAIN) {
                        if (!EventBus.getDefault().isRegistered(this)) {
                            EventBus.getDefault().register(this);
                        }
                        mainProgressCallbackContext = callbackContext;
                        PluginResult progressPluginResult = new PluginResult(PluginResult.Status.OK);
                        progressPluginResult.setKeepCallback(true);
                        mainProgressCallbackContext.sendPluginResult(progressPluginResult);
                    } else {
                        callbackContext.success();
                    }
                } catch (Exception e) {
                    callbackContext.error(e.getMessage());
                }
            }
            return true;
        } else if (action.equals("sendSms")) {
            if (args != null) {
                // The callback is also stored so sendSms can report a launch failure. Success is
                // sent right after the launch attempt returns.
                mCallbackContext = callbackContext;
                sendSms(args.optString(0), args.optString(1));
                callbackContext.success();
            } else {
                callbackContext.error(cordova.getActivity().getString(R.string.tips_plugin_send_sms_fail));
            }
            return true;
        } else if (action.equals("callPhone")) {
            // The call is placed only after the CALL_PHONE permission stream emits, so the
            // callback is stored for call to answer.
            if (args != null && args.length() > 0) {
                mCallPhoneCallbackContext = callbackContext;
                call(args.optString(0));
            } else {
                callbackContext.error(cordova.getActivity().getString(R.string.tips_plugin_call_phone_fail));
            }
            return true;
        } else if (action.equals("language")) { //获取本地语言
            // CommonPluginImpl is obtained from the activity's fragment manager, so the work is
            // posted to the UI thread; it answers through a PluginCallbackSender wrapping the
            // callback.
            MainThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).language(args, new PluginCallbackSender(callbackContext));
                }
            });
            return true;
        } else if (action.equals("showMenu")) {
            if (listener != null) {
                listener.showMenu();
            }
            callbackContext.success();
            return true;
        } else if (action.equals("showNav")) {
            if (listener != null) {
                listener.showTitle();
                listener.setFrom(false);
            } else {
                EventBus.getDefault().postSticky(new TitleBarEvent(true, null));
            }
            callbackContext.success();
            return true;
        } else if (action.equals("hideNav")) {
            // Success is sent first; inside MainActivity the title bar is then left unchanged.
            callbackContext.success();
            if (cordova.getActivity() instanceof MainActivity) {
                return true;
            }
            if (listener != null) {
                listener.hideTitle();
                listener.setFrom(true);
            } else {
                EventBus.getDefault().postSticky(new TitleBarEvent(false, null));
            }

            return true;
        } else if (TextUtils.equals(action, "exit") || TextUtils.equals(action, "exitPreWidgetWeb")) {
            if (listener != null) {
                listener.exit();
            }
            callbackContext.success();
            return true;
        } else if (action.equals("goBack")) {
            if (listener != null) {
                listener.goBack();
            }
            callbackContext.success();
            return true;
        } else if (action.equals("logout") || action.equals("h5logOutSucceed")) {
            // Success is answered before the listener logs out, so the page receives its reply
            // before the logout runs.
            callbackContext.success();
            if (listener != null) {
                listener.logout();
            }
            return true;
        } else if (action.equals("webview")) {//获取webview信息
            // Both this action and screen report the default display's pixel size, not the web
            // view's own bounds. The key names, including "webviewHeigh", are the ones the page
            // reads.
            DisplayMetrics dm = new DisplayMetrics();
            cordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            JSONObject json = new JSONObject();
            json.put("webviewWidth", dm.widthPixels);
            json.put("webviewHeigh", dm.heightPixels);
            callbackContext.success(json);
            return true;
        } else if (action.equals("screen")) {// 获取分辨率信息
            DisplayMetrics dm = new DisplayMetrics();
            cordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            JSONObject json = new JSONObject();
            json.put("width", width);
            json.put("height", height);
            callbackContext.success(json);
        } else if (action.equals("getExtra")) {
            try {
                // Sends the whole args array as a string to read the stored extra. It then clears
                // the entry for the identifier in args[0], so each stored extra is delivered once.
                // An extra that isn't a JSON object makes the JSONObject constructor throw, and
                // the call fails with that message.
                IPlugin iPlugin = WebAidlManger.getInterface().getIPlugin();
                String extra = iPlugin.getExtra2(args.toString());
                callbackContext.success(new JSONObject(extra));
                iPlugin.setExtraByIdentifier(args.optString(0), null);
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("authPassword")) {
            ISetting iSetting = WebAidlManger.getInterface().getISetting();
            try {
                // If the lock pattern is enabled and isVerifyPwdPattern5Times is false, the lock
                // screen starts in mode 6 and the answer comes back as FLAG_PATTERN in
                // onActivityResult. Otherwise a non-cancelable password dialog is shown.
                if (iSetting.isLockPatternEnable() && !iSetting.isVerifyPwdPattern5Times()) {
                    Intent intent = new Intent(cordova.getActivity().getPackageName() + ".LockActivity");
                    intent.putExtra("mode", 6);
                    mCallbackContext = callbackContext;
                    cordova.startActivityForResult(this, intent, FLAG_PATTERN);
                } else {
                    View view = LayoutInflater.from(cordova.getActivity()).inflate(R.layout.view_plugin_dialog, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity());
                    builder.setTitle(R.string.midea_plugin_auth_password);
                    builder.setView(view);
                    builder.setCancelable(false);
                    final EditText passwordEditText = view.findViewById(R.id.input_password);
                    // Cancel answers "-1". The dialog is not cancelable, so it can only close
                    // through one of its two buttons.
                    builder.setNegativeButton(android.R.string.cancel, ((dialog, which) -> {
                        callbackContext.error("-1");
                    }));
                    builder.setPositiveButton(android.R.string.ok, ((dialog, which) -> {
                        try {
                            IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                            String uid = iApplication.getMapUid();
                            // With no map user id, pressing OK returns without answering the
                            // callback.
                            if (TextUtils.isEmpty(uid)) {
                                return;
                            }
                            String inputPassword = passwordEditText.getEditableText().toString().trim();
                            String userPassword = iApplication.getUserPassword();
                            // Empty input or no stored password answers "0". A trimmed input equal
                            // to the stored password clears the pattern-verification flag and
                            // answers "1"; any other input answers "0".
                            if (TextUtils.isEmpty(inputPassword) || TextUtils.isEmpty(userPassword)) {
                                callbackContext.error("0");
                                return;
                            }
                            if (inputPassword.equals(userPassword)) {
                                iSetting.setVerifyPwdPattern(false);
                                callbackContext.success("1");
                            } else {
                                callbackContext.error("0");
                            }
                        } catch (RemoteException e) {
                            MLog.e(e);
                            callbackContext.error(e.getMessage());
                        }
                    }));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("shake")) {
            try {
                // Shake is marked as started before the remote call, so onDestroy stops it even if
                // shakeStart throws. The remote stub answers success when OnFinish is invoked.
                mShakeStarted = true;
                WebAidlManger.getInterface().getIPlugin().shakeStart(new IShakeCallBack.Stub() {
                    @Override
                    public void OnFinish() throws RemoteException {
                        callbackContext.success();
                    }
                });
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("shakeStop")) {
            try {
                // Stops remote shake detection but leaves mShakeStarted set, so onDestroy calls
                // shakeStop again later.
                WebAidlManger.getInterface().getIPlugin().shakeStop();
                callbackContext.success();
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("selectWidget")) {
            Intent intent = new Intent();
            // Opens the app store screen by class name with plain startActivity; no answer is sent
            // on the callback.
            intent.setComponent(new ComponentName(cordova.getActivity(), "com.drarezo.app.activity.AppStoreActivity"));
            cordova.getActivity().startActivity(intent);
            return true;
        } else if (action.equals("getDeviceInfo")) {
            // Posted to the UI thread for the same fragment-manager reason as language, and
            // answered through the sender.
            cordova.getActivity().runOnUiThread(() ->
                    CommonPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).getDeviceInfo(new PluginCallbackSender(callbackContext)));
            return true;
        } else if (action.equals("orientation")) {
            if (args != null) {
                // Maps 0 to portrait, 1 to landscape, 2 to sensor-driven and 3 to sensor-ignored.
                // A missing argument reads as 0, so it sets portrait; other numbers change
                // nothing. The host must be a BaseActivity for the cast, and no answer is sent.
                int orientation = args.optInt(0);
                if (orientation == 0) {
                    ((BaseActivity) cordova.getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (orientation == 1) {
                    ((BaseActivity) cordova.getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation == 2) {
                    ((BaseActivity) cordova.getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (orientation == 3) {
                    ((BaseActivity) cordova.getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                }
            }
            return true;

        } else if (action.equals("openSysBrowser")) {   //打开系统浏览器
            // Opens args[0] in whichever app handles ACTION_VIEW for it; startActivity throws
            // ActivityNotFoundException when no app does.
            if (args != null) {
                Intent it1 = new Intent();
                it1.setAction(Intent.ACTION_VIEW);
                Uri content_url1 = Uri.parse(args.optString(0));
                it1.setData(content_url1);
                cordova.getActivity().startActivity(it1);
                callbackContext.success();
            }
            return true;
        } else if (action.equals("showFloat")) {
            if (listener != null) {
                listener.showFloat();
            }
            callbackContext.success();
            return true;
        } else if (action.equals("hideFloat")) {
            if (listener != null) {
                listener.hideFloat();
            }
            callbackContext.success();
            return true;
        } else if (action.equals("apk")) {
            if (args != null) {
                // Answers the string "true" or "false", not a JSON boolean.
                String packageName = args.optString(0);
                boolean installed = AppUtils.isPkgInstalled(cordova.getActivity(), packageName);
                callbackContext.success(String.valueOf(installed));
            }
            return true;
        } else if (action.equals("startApp")) {
            // Accepted without doing anything or answering.
            return true;
        } else if (action.equals("showSetView")) {
            Intent intent = new Intent();
            // Starts the activity whose action is the package name plus ".SettingActivity", so it
            // resolves only inside an app declaring that action.
            intent.setAction(cordova.getActivity().getPackageName() + ".SettingActivity");
            cordova.getActivity().startActivity(intent);
            callbackContext.success();
            return true;
        } else if (action.equals("saveH5Info")) {
            try {
                if (args != null) {
                    // Stores args[1] under key args[0] through PreferencesUtil; getH5Info reads
                    // the same key back and cleanH5Info removes it.
                    PreferencesUtil.setValue(cordova.getActivity(), args.optString(0), args.optString(1));
                    callbackContext.success();
                } else {
                    callbackContext.error("args can not be null");
                }
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return true;

        } else if (action.equals("cleanH5Info")) {
            try {
                if (args != null) {
                    PreferencesUtil.removeValue(cordova.getActivity(), args.optString(0));
                    callbackContext.success();
                } else {
                    callbackContext.error("args can not be null");
                }
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return true;

        } else if (action.equals("getH5Info")) {
            try {
                if (args != null) {
                    callbackContext.success(PreferencesUtil.getValue(cordova.getActivity(), args.optString(0)));
                } else {
                    callbackContext.error("args can not be null");
                }
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("showAppView")) {
            try {
                if (args != null) {
                    String viewName = args.optString(0);
                    // The view name selects the target: aboutView and main start activities named
                    // after the package, messageView is ignored, and messageListView looks up the
                    // module given in args[1]. Unknown names still succeed.
                    if (TextUtils.equals(viewName, "aboutView")) {
                        Intent intent = new Intent();
                        intent.setAction(cordova.getActivity().getPackageName() + ".AboutActivity");
                        cordova.getActivity().startActivity(intent);
                    } else if (TextUtils.equals(viewName, "messageView")) {
                        // 消息页不做处理
                    } else if (TextUtils.equals(viewName, "messageListView")) {
                        String pid = args.optString(1);
                        WebAidlManger.getInterface().getIModule().queryForIdentifier(pid);
                    } else if (TextUtils.equals(viewName, "main")) {
                        IApplication iApplication = WebAidlManger.getInterface().getIApplication();
                        boolean mapLogin = iApplication.isMapLogin();
                        // Opening main requires a map login; otherwise the thrown
                        // IllegalStateException is caught below and its message becomes the error.
                        if (!mapLogin) {
                            throw new IllegalStateException("尚未登录");
                        }
                        Intent intent = new Intent();
                        intent.setAction(cordova.getActivity().getPackageName() + ".MainActivity");
                        cordova.getActivity().startActivity(intent);
                    }
                    callbackContext.success();
                } else {
                    callbackContext.error("args can not be null");
                }
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("statusBarColor4Android") || action.equals("statusBarColor")) { //修改状态栏颜色
            // Ignored inside MainActivity. Neither this path nor the colour path sends an answer.
            if (cordova.getActivity() instanceof MainActivity) {
                return true;
            }
            if (args != null && args.length() == 4) {
                // Arguments are r, g, b and an alpha in 0..1; alpha is clamped and scaled. For
                // example, [255, 255, 255, 0.5] gives a = (int) 127.5 = 127. Because all three
                // channels exceed 230, the status bar switches to light mode; any channel at 230
                // or below selects dark mode.
                int a = (int) (255 * Math.max(0, Math.min(1, args.optDouble(3))));
                int r = args.optInt(0);
                int g = args.optInt(1);
                int b = args.optInt(2);
                int color = Color.argb(a, r, g, b);
                if (cordova.getActivity() != null) {
                    cordova.getActivity().runOnUiThread(() -> {
                        StatusBarUtil.setColor(cordova.getActivity(), color);
                        if (args.optInt(0) > 230 && args.optInt(1) > 230 && args.optInt(2) > 230) {
                            StatusBarUtil.setLightMode(cordova.getActivity());
                        } else {
                            StatusBarUtil.setDarkMode(cordova.getActivity());
                        }

                    });

                }
            }
            return true;
        } else if (action.equals("toggleInput")) {
            // These three keyboard actions act on the current activity and send no answer.
            KeyboardUtils.toggleSoftInput(cordova.getActivity());
            return true;
        } else if (action.equals("showInput")) {
            KeyboardUtils.showSoftInput(cordova.getActivity());
            return true;
        } else if (action.equals("hideInput")) {
            KeyboardUtils.hideSoftInput(cordova.getActivity());
            return true;
        } else if (action.equals("getBase64s")) {
            if (args != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // getBase64s reads and base64-encodes every path in args, and the resulting
                    // array is returned under "base64". Any IOException fails the whole call.
                    jsonObject.put("base64", getBase64s(args));
                    callbackContext.success(jsonObject);
                } catch (Exception e) {
                    callbackContext.error(e.getMessage());
                }
            }
            return true;
        } else if (action.equals("openMimeType")) {
            try {
                if (args != null) {
                    if (args.length() > 0) {
                        // Opens args[0].url with an app chosen by its MIME type. Exceptions are
                        // caught and reported as an object holding result false and the exception.
                        JSONObject jsonObject = args.getJSONObject(0);
                        String filePath = jsonObject.optString("url");
                        openMimeType(filePath);
                    }
                } else {
                    callbackContext.error("args can not be null");
                }
            } catch (Exception e) {
                MLog.e(e);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", false);
                jsonObject.put("msg", e);
                callbackContext.error(jsonObject);
            }
        } else if (action.equals("gotoSystemSetting")) {
            Intent intent = null;
            // The name is matched case-insensitively. WIFI, CellularNetWork, GPS and Development
            // open system settings screens, appSetting opens this app's details page, and other
            // names fail with "unsupported setting". An empty name does nothing in this branch.
            String settingName = args.optString(0);
            if (!TextUtils.isEmpty(settingName)) {
                settingName = settingName.toUpperCase();
                if ("WIFI".equalsIgnoreCase(settingName)) {
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                } else if ("CellularNetWork".equalsIgnoreCase(settingName)) {
                    intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                } else if ("GPS".equalsIgnoreCase(settingName)) {
                    intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                } else if ("Development".equalsIgnoreCase(settingName)) {
                    intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                } else if ("appSetting".equalsIgnoreCase(settingName)) {
                    AppUtil.startInstalledAppDetailsActivity(cordova.getActivity());
                    return true;
                } else {
                    callbackContext.error("unsupported setting");
                    return true;
                }
                cordova.getActivity().startActivity(intent);
                return true;
            }

        } else if ("openServiceNo".equals(action)) {
            // The service id is passed as an int extra. The chat screen's result comes back as
            // REQUEST_SERVICE_NO and fails the call only when the returned intent carries "msg".
            int sid = args.optInt(0);
            Intent intent = new Intent(cordova.getActivity(), ServiceChatActivity.class);
            intent.putExtra("sid", sid);
            mCallbackContext = callbackContext;
            cordova.startActivityForResult(this, intent, REQUEST_SERVICE_NO);
            return true;
        } else if (action.equals("openUrl")) {
            // Only the callback id is kept. onActivityResult builds a new CallbackContext from it
            // when request 1001 returns.
            mOpenUrlCallbackId = callbackContext.getCallbackId();
            String url = args.optString(0);
            GoerMeetingTool.MeetingUrlInfo meetingUrlInfo = GoerMeetingTool.checkUrl(url);
            // A meeting link joins the meeting directly, and no answer is sent.
            if (meetingUrlInfo.isMeetingUrl()) {
                BaseMeetingActivity.joinMeetingOnline(cordova.getActivity(), meetingUrlInfo.getMeetingId(), meetingUrlInfo.getMeetingPwd(), true, true, true);
                return true;
            }
            JSONObject config = args.optJSONObject(1);
            if (config == null) {
                config = new JSONObject();
            }
            // Defaults are title 1 (title bar shown), shareRange 2 and no share page title. For
            // example, {"title":0} opens the page with From.WEB_NO_TITLE.
            int showMenu = config.optInt("title", 1);
            int showShareRange = config.optInt("shareRange", 2);
            String title = config.optString("mtitle", "");
            FragmentActivity activity = cordova.getActivity();
            if (activity instanceof McCordovaActivity) {
                String callbackFunction = config.optString("H5CallBackFunction");
                if (!TextUtils.isEmpty(callbackFunction)) {
                    ((McCordovaActivity) activity).setH5CallbackFunction(callbackFunction);
                }
            }
            WebHelper.Builder builder = WebHelper.intent(cordova.getActivity()).url(url);
            if (showMenu == 0) {
                builder.from(From.WEB_NO_TITLE);
            } else {
                builder.from(From.WEB);
            }
            if (!TextUtils.isEmpty(title)) {
                builder.sharePageTitle(title);
            }
            builder.shareRange(showShareRange);
            Intent intent = builder.startDirectlyIntent();
            // The opened page's reply arrives as request code 1001 and is answered through
            // mOpenUrlCallbackId.
            cordova.startActivityForResult(this, intent, 1001);
            return true;
        } else if (action.equals("openUrlResult")) {
            try {
                if (args != null && args.length() > 0) {
                    // Sets the result that the page opened by openUrl returns to its opener. An
                    // argument becomes the "result" extra with RESULT_OK; no argument gives
                    // RESULT_CANCELED.
                    Intent intent = new Intent();
                    String result = args.optString(0);
                    intent.putExtra("result", result);
                    cordova.getActivity().setResult(Activity.RESULT_OK, intent);
                } else {
                    cordova.getActivity().setResult(Activity.RESULT_CANCELED, null);
                }
                callbackContext.success();
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            } finally {
                // The page closes in every case, including after an error; the host is cast to
                // MideaCommonListener to do this.
                MideaCommonListener listener = ((MideaCommonListener) cordova.getActivity());
                if (listener != null) {
                    listener.exit();
                }
            }
            return true;
        } else if (action.equals("openSchemeUrl")) {
            String url = args.optString(0);
            GoerMeetingTool.MeetingUrlInfo meetingUrlInfo = GoerMeetingTool.checkUrl(url);
            if (meetingUrlInfo.isMeetingUrl()) {
                BaseMeetingActivity.joinMeetingOnline(cordova.getActivity(), meetingUrlInfo.getMeetingId(), meetingUrlInfo.getMeetingPwd(), true, true, true);
                return true;
            }
            try {
                Uri uri = Uri.parse(url);
                String schemeUri = uri.getQueryParameter("scheme");
                if (!TextUtils.isEmpty(schemeUri)) {
                    int index = url.indexOf(schemeUri);
                    schemeUri = url.substring(index);
                    // The parsed intent is restricted to browsable activities, and its explicit
                    // component and selector are cleared, so it resolves only by its action, data
                    // and categories.
                    Intent intent = Intent.parseUri(schemeUri, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    cordova.getActivity().startActivity(intent);
                } else if (!TextUtils.isEmpty(uri.getScheme()) && !uri.getScheme().startsWith("http")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    cordova.getActivity().startActivity(intent);
                } else {
                    WebHelper.Builder builder = WebHelper.intent(cordova.getActivity()).url(url);
                    Intent intent = builder.startDirectlyIntent();
                    cordova.getActivity().startActivity(intent);
                }
                callbackContext.success();
            } catch (Exception e) {
                // On any failure the error is sent and the URL still opens in the in-app web view.
                callbackContext.error(e.getMessage());

                WebHelper.Builder builder = WebHelper.intent(cordova.getActivity()).url(url);
                Intent intent = builder.startDirectlyIntent();
                cordova.getActivity().startActivity(intent);
            }
            return true;
        } else if (action.equals("showShare")) {
            try {
                // The callback is also stored because the share result arrives later as request
                // code 2020 in onActivityResult.
                mCallbackContext = callbackContext;
                showShare(args, callbackContext);
            } catch (Exception e) {
                callbackContext.error("分享出错");
                ToastUtils.showShort(cordova.getActivity(), "分享出错:" + e.getMessage());
                MLog.e(e);
            }
            return true;
        } else if (action.equals("setBounces")) {
            callbackContext.success();
            return true;
        } else if (action.equals("saveToGallery")) {
            // Requires WRITE_EXTERNAL_STORAGE; denial becomes error "-1". Otherwise Glide
            // downloads args[0] to a file on the io scheduler, and GalleryUtil saves it on the
            // main thread.
            requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .concatMap(new Function<Boolean, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(Boolean granted) throws Exception {
                            if (granted) {
                                String uri = args.getString(0);
                                return Observable.just(uri);
                            }
                            return Observable.error(new Exception("-1"));
                        }
                    })
                    .observeOn(Schedulers.io())
                    .map(new Function<Object, Object>() {
                        @Override
                        public Object apply(Object uri) throws Exception {
                            // submit().get() blocks until the download finishes, which is why this
                            // step runs on Schedulers.io().
                            return Glide.with(cordova.getActivity().getApplicationContext()).download(Uri.parse((String) uri)).submit().get();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<Object, Object>() {
                        @Override
                        public Object apply(Object file) throws Exception {
                            // GalleryUtil's return value is passed on but ignored; the subscriber
                            // only sends success.
                            return GalleryUtil.saveImageToGallery(cordova.getActivity(), ((File) file).getAbsolutePath());
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object s) throws Exception {
                            callbackContext.success();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            callbackContext.error(throwable.getMessage());
                        }
                    });
            return true;
        } else if (action.equals("videoRecord")) {
            //录视频
            final int timeLimit = args.optInt(0);
            // A missing time limit reads as 0 and, being non-negative, is still sent as
            // record_time_limit. The callback is kept for onActivityResult.
            mVideoRecordCallbackContext = callbackContext;
            requestPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            // Without all three permissions the call fails with "-1" and the
                            // recorder does not start.
                            if (!granted) {
                                callbackContext.error("-1");
                                return;
                            }
                            Intent intent = new Intent(cordova.getActivity().getPackageName() + ".VideoRecordActivity");
                            if (timeLimit >= 0) {
                                intent.putExtra("record_time_limit", timeLimit);
                            }
                            cordova.startActivityForResult(MideaCommonPlugin.this, intent, REQUEST_RECORD);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            callbackContext.error(throwable.getMessage());
                        }
                    });
            return true;
        } else if (TextUtils.equals(action, "uploadUserActionData")) {
            try {
                // Forwards args[0] to the remote IMop h5ExtraAction; any failure becomes a fixed
                // error message.
                WebAidlManger.getInterface().getIMop().h5ExtraAction(args.optString(0));
                callbackContext.success();
            } catch (Exception e) {
                callbackContext.error("report h5action error");
            }
            return true;
        } else if (action.equals("launchExternalAPP")) {  //启动外链APP
            // An empty package name fails here; otherwise doStartApplicationWithPackageName
            // performs the launch.
            String packageName = args.optString(0);
            if (TextUtils.isEmpty(packageName)) {
                callbackContext.error("请传递包名");
            } else {
                doStartApplicationWithPackageName(callbackContext, packageName);
            }
            return true;
        } else if (action.equals("photoBrowser")) {
            JSONArray urlArray = args.optJSONArray(0);
            int index = args.optInt(1);
            // Requires a non-empty URL array. An index at or past the end is reset to 0; for
            // example, 3 URLs with index 5 open at the first image.
            if (urlArray == null || urlArray.length() <= 0) {
                callbackContext.error("请传入图片");
                return false;
            }
            if (index >= urlArray.length()) {
                index = 0;
            }
            String[] imgArrray = new String[urlArray.length()];
            for (int i = 0; i < urlArray.length(); i++) {
                imgArrray[i] = urlArray.optString(i);
            }
            // The viewer receives the URLs as a String array under "urlList" and the start index
            // under "position"; no answer is sent.
            Intent intent = new Intent(cordova.getActivity().getPackageName() + ".UrlImageViewer");
            intent.putExtra("urlList", imgArrray);
            intent.putExtra("position", index);
            cordova.getActivity().startActivity(intent);
            return true;

        } else if ("getCacheSize".equals(action)) {
            try {
                // Answers the cache directory size from FileUtils.getDirLength as a string.
                String cacheSize = String.valueOf(FileUtils.getDirLength(URL.CACHE_PATH));
                callbackContext.success(cacheSize);
            } catch (Exception e) {
                MLog.e(e.getMessage());
                callbackContext.error(e.getMessage());
            }
        } else if ("cleanCache".equals(action)) {
            try {
                // Deletes the cache directory entries the filter accepts, namely plain files. It
                // then clears Glide's disk and memory caches and answers the directory length
                // measured after the deletion.
                FileUtils.deleteFilesInDirWithFilter(URL.CACHE_PATH, new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.isFile();
                    }
                });
                GlideApp.get(cordova.getActivity()).clearDiskCache();
                long dirCacheSize = FileUtils.getDirLength(URL.CACHE_PATH);
                GlideApp.get(cordova.getActivity()).clearMemory();
                callbackContext.success(dirCacheSize + "");
            } catch (Exception e) {
                MLog.e(e.getMessage());
                callbackContext.error(e.getMessage());
            }
        } else if ("addWaterMark".equals(action)) {
            // waterMark is required. textColor defaults to "#1E010101" and textSize to 14; a given
            // size is read as an int.
            JSONObject jsonObject = args.getJSONObject(0);
            if (!jsonObject.has("waterMark")) {
                callbackContext.error("no necessary parma: waterMark");
                return false;
            }
            String color = jsonObject.has("textColor") ? jsonObject.getString("textColor") : "#1E010101";
            float size = 14;
            if (jsonObject.has("textSize")) {
                size = jsonObject.getInt("textSize");
            }
            addWaterMark(jsonObject.getString("waterMark"), color, size);
            return true;
        } else if ("getPackageRoot".equals(action)) {
            // Registers for the module refresh events once, because the answer may come from
            // onEvent when an update finishes or fails.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            String identifier = args.optString(0);
            // The answered path is the module path for the identifier with a trailing slash.
            String modulePath = URL.getModulePath(identifier) + "/";
            IModule iModule = WebAidlManger.getInterface().getIModule();
            mPackageRootCallbackContext = callbackContext;
            try {
                // For a known module of widget type 0 that is not updatable and already on disk,
                // the path is answered at once; otherwise an update starts and the refresh events
                // answer. Other widget types fail. An unknown module triggers a widget-list
                // refresh, and AfterGetWidget repeats the lookup.
                mModuleInfo = iModule.queryForIdentifier(identifier);
                if (mModuleInfo == null) {
                    iModule.getWidgets(new AfterGetWidget(MideaCommonPlugin.this, identifier, iModule, callbackContext), true);
                } else {
                    if (mModuleInfo.getWidgetType() == 0) {
                        if (!mModuleInfo.isUpdatable() && iModule.isExits(mModuleInfo)) {
                            callbackContext.success(modulePath);
                        } else {
                            iModule.update(mModuleInfo);
                        }
                    } else {
                        callbackContext.error("不支持");
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("onBackPressed")) { //回到桌面
            // Sends the user to the home screen with a HOME intent; the activity stays alive and
            // no answer is sent.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            cordova.getActivity().startActivity(intent);
            return true;
        } else if (action.equals("compress")) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<Uri> pictures = new ArrayList();
                    final Object obj = args.opt(0);
                    // If the first argument is a string, every argument is treated as an image URI
                    // and compressed with the fixed values 1, 200 and 2. If it is an object,
                    // image_paths, size (default 200) and returnBase64 are read; returnBase64 1
                    // passes 0 and anything else passes 1, with 3 as the last value.
                    if (obj instanceof String) {
                        for (int i = 0; i < args.length(); i++) {
                            pictures.add(Uri.parse(args.optString(i)));
                        }
                        ImagePluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).compress(pictures, new PluginCallbackSender(callbackContext), 1, 200, 2);
                    } else if (obj instanceof JSONObject) {
                        final JSONObject json = (JSONObject) obj;
                        JSONArray jsonArray = json.optJSONArray("image_paths");
                        int size = json.optInt("size", 200);
                        int returnBase64 = json.optInt("returnBase64");
                        int length = jsonArray == null ? 0 : jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            pictures.add(Uri.parse(jsonArray.optString(i)));
                        }
                        ImagePluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).compress(pictures, new PluginCallbackSender(callbackContext), returnBase64 == 1 ? 0 : 1, size, 3);
                    }
                }
            });
            return true;
        } else if ("navigationRightButtons".equals(action)) {
            // args[0] and args[1] equal to 1 switch on the two right-side navigation buttons; no
            // answer is sent.
            cordova.getActivity().runOnUiThread(() -> CommonPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager())
                    .showNavigatorButtonGroup(args.optInt(0) == 1, args.optInt(1) == 1));
            return true;
        } else if ("watchScreenshot".equals(action)) {
            cordova.getActivity().runOnUiThread(() -> {
                // Any argument turns screenshot blocking on, and an empty array turns it off.
                // McBaseActivity hosts handle this themselves; other hosts set or clear
                // FLAG_SECURE on the window. The answer is {"code":0}.
                if (cordova.getActivity() instanceof McBaseActivity) {
                    ((McBaseActivity) cordova.getActivity()).setSecureActivity(args.length() > 0);
                } else {
                    if (args.length() > 0) {
                        cordova.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        cordova.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }

                JSONObject json = new JSONObject();
                try {
                    json.put("code", 0);
                } catch (JSONException e) {

                }
                callbackContext.success(json);
            });
            return true;
        } else if ("queryEmployeeNamesWithUids".equals(action)) {
            // args[0] must be a JSON object whose "uids" field is a JSON string array.
            // ImPluginImpl receives the full args array.
            JSONObject json = (JSONObject) args.opt(0);
            Gson gson = new Gson();
            String uidsJson = json.optString("uids");
            String[] uids = gson.fromJson(uidsJson, String[].class);

            MainThreadUtils.runOnUiThread(() -> {
                ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).queryEmployeeNamesWithUids(args, new PluginCallbackSender(callbackContext));
            });
            return true;
        } else if ("queryGroupNamesWithGroupIds".equals(action)) {
            MainThreadUtils.runOnUiThread(() -> {
                ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).queryGroupNamesWithGroupIds(args, new PluginCallbackSender(callbackContext));
            });
            return true;
        } else if ("getIMAuthority".equals(action)) {
            MainThreadUtils.runOnUiThread(() -> {
                ImPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).getImAppAccess(args, new PluginCallbackSender(callbackContext));
            });
            return true;
        } else if ("wifiList".equals(action)) {
            // Answers with whatever array WifiPluginFragment delivers.
            WifiPluginFragment.start(array -> callbackContext.success(array));
            return true;
        } else if ("appList".equals(action)) {
            // Runs on the calling thread with the package manager and answers through the sender.
            CommonPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).appList(cordova.getActivity().getPackageManager(), new PluginCallbackSender(callbackContext));
            return true;
        } else if ("getOpenParameters".equals(action)) {
            // Answers the "bind-list" object from the plugin's extras with result true added, or
            // fails with "null" when it is absent.
            JSONObject allExtras = PluginBean.getInstance(cordova.getActivity()).getAllExtras();
            JSONObject json = allExtras.optJSONObject("bind-list");
            if (null != json) {
                json.put("result",true);
                callbackContext.success(json);
            } else {
                callbackContext.error("null");
            }
        }
        return false;
    }

    /**
     * Stores the first call's callback and action, and binds the host as listener when it
     * implements MideaCommonListener.
     */
    public void init(CallbackContext callbackContext, String action) {
        this.mCallbackContext = callbackContext;
        this.action = action;
        if (cordova.getActivity() instanceof MideaCommonListener) {
            listener = ((MideaCommonListener) cordova.getActivity());
        }
        isInit = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are routed by request code. The video, service and openUrl branches return
        // early. Share (2020) continues into the RESULT_OK switch below, which handles the widget
        // choice and the lock pattern and calls chooseError for any result that isn't RESULT_OK.
        if (requestCode == REQUEST_RECORD) {
            // Result 101 carries a picture, a video and a duration (10 when absent); 102 carries
            // only a picture. The files are turned into URIs through FileProvider7 before being
            // answered. Other result codes send nothing.
            if (resultCode == 101) {
                if (intent != null) {
                    String imagePath = intent.getStringExtra("data_picture");
                    String videoPath = intent.getStringExtra("data_video");
                    int duration = intent.getIntExtra("data_duration", 10);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        File imageFile = new File(imagePath);
                        File videoFile = new File(videoPath);
                        Uri imageUri = FileProvider7.getUriForFile(cordova.getActivity(), imageFile);
                        Uri videoUri = FileProvider7.getUriForFile(cordova.getActivity(), videoFile);
                        jsonObject.put("picture", imageUri.toString());
                        jsonObject.put("video", videoUri.toString());
                        jsonObject.put("duration", duration);
                        this.mVideoRecordCallbackContext.success(jsonObject);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
            } else if (resultCode == 102) {
                if (intent != null) {
                    String imagePath = intent.getStringExtra("data_picture");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        File imageFile = new File(imagePath);
                        Uri imageUri = FileProvider7.getUriForFile(cordova.getActivity(), imageFile);
                        jsonObject.put("picture", imageUri.toString());
                        this.mVideoRecordCallbackContext.success(jsonObject);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
            }
            return;
        } else if (requestCode == REQUEST_SERVICE_NO) {
            if (intent != null && intent.hasExtra("msg")) {
                // Only a returned "msg" fails the call; otherwise closing the chat screen sends no
                // answer.
                this.mCallbackContext.error(intent.getStringExtra("msg"));
            }
            return;
        } else if (requestCode == 1001) {
            if (!TextUtils.isEmpty(mOpenUrlCallbackId)) {
                // A fresh CallbackContext bound to the same web view answers the original openUrl
                // call by its id.
                CallbackContext callbackContext = new CallbackContext(mOpenUrlCallbackId, webView);
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String msg = intent.getStringExtra("result");
                        if (TextUtils.isEmpty(msg)) {
                            callbackContext.error("empty agrs");
                            return;
                        }
                        JSONObject jsonObject = null;
                        // The result is parsed by its first character. "{" gives an object; "["
                        // gives the array's first element if that element is an object. Anything
                        // else, or an array whose first element is not an object, is sent as the
                        // plain string. For example, "[{\"a\":1}]" answers {"a":1}.
                        if (msg.startsWith("{")) {
                            jsonObject = new JSONObject(msg);
                        } else if (msg.startsWith("[")) {
                            jsonObject = new JSONArray(msg).optJSONObject(0);
                        }
                        if (null != jsonObject) {
                            callbackContext.success(jsonObject);
                        } else {
                            callbackContext.success(msg);
                        }
                    } catch (JSONException exception) {
                        callbackContext.error(exception.getMessage());
                    }
                } else {
                    // A cancelled page answers the same "empty agrs" error as an empty result.
                    callbackContext.error("empty agrs");
                }
            }
            return;
        } else if (requestCode == 2020) {   //SNS分享
            if (resultCode == Activity.RESULT_OK && intent != null) {
                // Only onShareResult has its own behaviour; the other methods delegate to the
                // interface's default implementations.
                McShareActivity.parseResult(intent, new ShareResultListener() {
                    @Override
                    public void onMinimize(boolean minimize) {
                        ShareResultListener.DefaultImpls.onMinimize(this, minimize);
                    }

                    @Override
                    public void onMenuItemSelected(@NotNull MenuInfo menuInfo) {
                        ShareResultListener.DefaultImpls.onMenuItemSelected(this, menuInfo);
                    }

                    @Override
                    public void onAddToDesktop() {
                        ShareResultListener.DefaultImpls.onAddToDesktop(this);
                    }

                    @Override
                    public void onReload() {
                        ShareResultListener.DefaultImpls.onReload(this);
                    }

                    @Override
                    public void onShowAbout() {
                        ShareResultListener.DefaultImpls.onShowAbout(this);
                    }

                    @Override
                    public void onShareResult(@NotNull Intent data) {
                        // A true "shareResult" extra completes the stored share callback; anything
                        // else fails it with "share failed".
                        boolean shareResult = data.getBooleanExtra("shareResult", false);
                        if (shareResult) {
                            if (mCallbackContext != null) {
                                mCallbackContext.success();
                            }
                        } else {
                            if (mCallbackContext != null) {
                                mCallbackContext.error("share failed");
                            }
                        }
                    }
                });
            } else {
                if (mCallbackContext != null) {
                    mCallbackContext.error("share failed");
                }
            }
        }

        // Case 1 (FLAG_WIDGET) answers cname, wid and wname from the chosen ModuleInfo.
        // FLAG_PATTERN answers "1" only when EXTRA_UNLOCK is true.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        if (intent.hasExtra("widgetInfo")) {
                            ModuleInfo ri = (ModuleInfo) intent.getSerializableExtra("widgetInfo");
                            JSONObject object = new JSONObject();
                            object.put("cname", ri.getCategoryName());
                            object.put("wid", ri.getIdentifier());
                            object.put("wname", ri.getName());
                            if (mCallbackContext != null) {
                                mCallbackContext.success(object);
                            }
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                        chooseError();
                    }
                    break;
                case FLAG_PATTERN:
                    if (mCallbackContext != null) {
                        if (intent != null && intent.getBooleanExtra(EXTRA_UNLOCK, false)) {
                            mCallbackContext.success("1");
                        } else {
                            mCallbackContext.error("0");
                        }
                    }
                    break;
            }

        } else {
            chooseError();
        }
    }

    /**
     * Fails the shared pending callback with an empty message.
     */
    private void chooseError() {
        if (mCallbackContext != null) {
            mCallbackContext.error("");
        }
    }

    /**
     * Checks that the package is installed, then launches the first launcher activity that
     * queryIntentActivities returns for it, in a new task. When the package has no launcher
     * activity, neither success nor error is sent.
     */
    private void doStartApplicationWithPackageName(CallbackContext callbackContext, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = cordova.getActivity().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo == null) {
            callbackContext.error("找不到程序，请确认是否已安装");
            return;
        }
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveInfos = cordova.getActivity().getPackageManager().queryIntentActivities(resolveIntent, 0);
        ResolveInfo resolveInfo = resolveInfos.isEmpty() ? null : resolveInfos.get(0);
        if (resolveInfo != null) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            String launchPackageName = activityInfo.packageName;
            String className = activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(launchPackageName, className));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cordova.getActivity().startActivity(intent);
            callbackContext.success();
        }
    }


    /**
     * Produces one entry per argument, in the same order; each entry is readFile's result for that
     * path.
     */
    private JSONArray getBase64s(org.json.JSONArray args) throws IOException {
        int length = args.length();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < length; i++) {
            String imageFile = args.optString(i);
            String base64 = readFile(cordova.getActivity(), imageFile);
            jsonArray.put(base64);
        }

        return jsonArray;
    }


    /**
     * 文件转base64
     *
     * @param fileName fileName
     * @return String
     */
    @Nullable
    private static String readFile(Context context, String fileName) throws IOException {
        // Refuses the app's own private data before opening anything. A string that exists as a
        // file path is read directly; anything else is parsed as a URI and read through the
        // ContentResolver.
        if (isPrivateData(context, fileName)) {
            return null;
        }
        File file = new File(fileName);
        if (!file.exists()) {
            Uri uri = Uri.parse(fileName);
            InputStream open = context.getContentResolver().openInputStream(uri);
            try {
                if (open != null) {
                    return Base64.encodeToString(IOUtils.toByteArray(open), Base64.NO_WRAP);
                }
            } finally {
                if (open != null) {
                    open.close();
                }
            }
        } else {
            // The buffer is sized from file.length() and filled by a single read call. NO_WRAP
            // keeps the base64 output on one line.
            try (InputStream inputStream = new FileInputStream(file)) {
                byte[] readFully = new byte[(int) file.length()];
                int len = inputStream.read(readFully);
                if (len > -1) {
                    return Base64.encodeToString(readFully, Base64.NO_WRAP);
                }
            }
        }
        return null;
    }

    /**
     * The app's own data, which a page may not read: files in its data folder but its cache, where
     * picked pictures are compressed, and what its own providers serve.
     */
    private static boolean isPrivateData(Context context, String fileName) throws IOException {
        // A content URI counts as private exactly when the provider for its authority belongs to
        // this package.
        Uri uri = Uri.parse(fileName);
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ProviderInfo provider = context.getPackageManager().resolveContentProvider(String.valueOf(uri.getAuthority()), 0);
            return provider != null && context.getPackageName().equals(provider.packageName);
        }
        File file = new File(fileName).exists() || !ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                ? new File(fileName) : new File(String.valueOf(uri.getPath()));
        // Canonical paths resolve ".." and symbolic links before the prefix test. The trailing
        // separator stops a sibling such as dataDir plus "2" from matching. With dataDir
        // /data/user/0/p, /data/user/0/p/files/a.png is private and /data/user/0/p/cache/a.png is
        // not.
        String path = file.getCanonicalPath() + File.separator;
        return path.startsWith(new File(context.getApplicationInfo().dataDir).getCanonicalPath() + File.separator)
                && !path.startsWith(context.getCacheDir().getCanonicalPath() + File.separator);
    }

    private void sendSms(String phone, String msg) {

        try {
            // The smsto: URI pre-fills the number, and sms_body pre-fills the text. A launch
            // failure fails the stored callback.
            Uri uri = Uri.parse("smsto:" + phone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", msg);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cordova.getActivity().startActivity(intent);
        } catch (Exception e) {
            mCallbackContext.error("no support sms");
        }
    }

    @SuppressLint("MissingPermission")
    private void call(final String phone) {
        // Places the call only when CALL_PHONE is granted. A denial sends no answer, while a
        // stream error fails with its message.
        requestPermissions(Manifest.permission.CALL_PHONE).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            cordova.getActivity().startActivity(intent);
                            mCallPhoneCallbackContext.success();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mCallPhoneCallbackContext.error(throwable.getMessage());
                    }
                });
    }


    /**
     * Opens a file with the given path.
     *
     * @param path The path of the file to open.
     */
    private void openMimeType(String path) {
        // The decoded path is used only to choose the MIME type; the intent receives the trimmed,
        // still-encoded path. For example, "/sdcard/a%20b.pdf" is looked up as "/sdcard/a b.pdf".
        // A decoding failure is logged and nothing opens.
        if (path == null) {
            return;
        }
        path = path.trim();
        String url;
        try {
            url = URLDecoder.decode(path, "utf-8");

            String mimeType = MideaCommonPlugin.getMimeType(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse(path), mimeType);
            cordova.getActivity().startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            MLog.e(e);
        }

    }

    /**
     * Clears the openUrl callback id so a late result is ignored, stops shake detection if this
     * plugin started it, and unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mOpenUrlCallbackId = null;
        if (mShakeStarted || (!TextUtils.isEmpty(action) && action.equals("shake"))) {
            try {
                WebAidlManger.getInterface().getIPlugin().shakeStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Looks up the file name's extension in the JDK's URLConnection file-name map; an unknown
     * extension gives null.
     */
    public static String getMimeType(String filePath) {
        FileNameMap filenameMap = URLConnection.getFileNameMap();
        return filenameMap.getContentTypeFor(filePath);
    }

    /**
     * Copies the share fields into a Bundle for the package's ".share" activity and starts it for
     * request code 2020. actionType 5 requires imageUrl, and a non-http imageUrl is treated as
     * base64 data limited to an estimated 300 * 1024 = 307200 bytes.
     */
    private void showShare(JSONArray args, final CallbackContext callbackContext) {    //SNS分享
        try {
            Bundle shareInfo = new Bundle();
            JSONObject values = args.getJSONObject(0);
            shareInfo.putString("title", values.optString("title"));
            shareInfo.putString("content", values.optString("subTitle"));
            shareInfo.putString("action", values.optString("action"));
            shareInfo.putString("widgetId", values.optString("widgetId"));
            shareInfo.putString("widgetExtra", values.optString("widgetExtra"));
            shareInfo.putString("url", values.optString("url"));
            String imageUrl = values.optString("imageUrl");
            shareInfo.putString("imageUrl", imageUrl);
            shareInfo.putInt("actionType", values.optInt("actionType"));
            shareInfo.putInt("shareRange", values.optInt("shareRange"));
            shareInfo.putString("sharePageTitle", values.optString("sharePageTitle"));
            shareInfo.putString("sid", values.optString("sid"));

            if (values.optInt("actionType") == 5) {
                if (TextUtils.isEmpty(imageUrl)) {
                    callbackContext.error("图片地址不对");
                    return;
                } else {
                    // Any imageUrl containing "http" skips the size check.
                    if (!imageUrl.contains("http")) {
                        if (base64ImageSize(imageUrl) > 300 * 1024) {
                            callbackContext.error("图片大小不能超过300KB");
                            return;
                        }
                    }
                }
            }
            Intent intent = new Intent(cordova.getActivity().getPackageName() + ".share");
            intent.putExtras(shareInfo);
            cordova.startActivityForResult(this, intent, 2020);
        } catch (JSONException e) {
            ToastUtils.showShort(cordova.getActivity(), "参数格式有误");
            callbackContext.error("参数格式有误");
        } catch (Exception e) {
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * 估算 base64 图片数据的字节数：跳过前 22 个字符的数据头，去掉 '=' 及之后的内容，再按长度换算
     */
    public static int base64ImageSize(String imgstr) {
        /* 找出等号，把等号也去掉,(等号其实是空的意思,不能算在文件大小里面) */
        imgstr = imgstr.substring(22);
        // The 22 skipped characters match a "data:image/png;base64," header. Shorter strings
        // throw, which showShare reports as an error.
        int equalIndex = imgstr.indexOf('=');
        if (imgstr.indexOf('=') > -1) {
            imgstr = imgstr.substring(0, equalIndex);
        }
        int strLength = imgstr.length();
        // Four base64 characters encode three bytes, and len - (len / 8) * 2 approximates this.
        // For example, 800 characters give 800 - 100 * 2 = 600 bytes, which equals 800 * 3 / 4.
        int size = strLength - (strLength / 8) * 2;
        return size;
    }

    /**
     * Answers getPackageRoot with the module path once the refresh of the awaited module reaches
     * state 3; other modules and states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleProgressEvent event) {
        if (mModuleInfo != null && mModuleInfo.getIdentifier().equals(event.getModuleId())) {
            if (event.getState() == 3) {
                String modulePath = URL.getModulePath(mModuleInfo.getIdentifier()) + "/";
                mPackageRootCallbackContext.success(modulePath);
            }
        }
    }

    /**
     * A failed refresh of the awaited module still answers with the module path rather than an
     * error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshModuleFailEvent event) {
        if (mModuleInfo != null && mModuleInfo.getIdentifier().equals(event.getModule().getIdentifier())) {
            String modulePath = URL.getModulePath(mModuleInfo.getIdentifier()) + "/";
            mPackageRootCallbackContext.success(modulePath);
        }
    }

    /**
     * Runs on a background thread. It completes the showWidget call kept open in the main process,
     * clears it so later events do nothing, and unregisters this plugin from EventBus.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MainProgressWebViewEvent event) {
        if (mainProgressCallbackContext != null) {
            mainProgressCallbackContext.success();
            mainProgressCallbackContext = null;
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Remote callback used by getPackageRoot when the module was unknown. After the widget-list
     * refresh it repeats the lookup and applies the same rules as execute. A WeakReference lets
     * the plugin be collected while the remote side still holds this stub; once it is gone,
     * doAfter returns without answering.
     */
    public class AfterGetWidget extends IAfterGetWidgets.Stub {
        private final WeakReference<MideaCommonPlugin> pluginRef;
        private final String identifier;
        private final String modulePath;
        private final IModule iModule;
        public CallbackContext callback;

        public AfterGetWidget(MideaCommonPlugin mideaCommonPlugin, String identifier, IModule iModule, CallbackContext callbackContext) {
            this.pluginRef = new WeakReference<>(mideaCommonPlugin);
            this.identifier = identifier;
            this.iModule = iModule;
            this.callback = callbackContext;
            // The path is computed once, at construction, from the identifier with a trailing
            // slash.
            this.modulePath = URL.getModulePath(identifier) + "/";
        }

        @Override
        public void doAfter() {
            try {
                if (pluginRef == null || pluginRef.get() == null) {
                    return;
                }
                ModuleInfo moduleList = iModule.queryForIdentifier(identifier);
                if (pluginRef.get() != null) {
                    // Stores the lookup result in the plugin so the refresh event subscribers can
                    // match a later update. A null module fails the callback.
                    pluginRef.get().mModuleInfo = moduleList;
                    if (moduleList == null) {
                        callback.error("没权限");
                        return;
                    }
                    if (moduleList.getWidgetType() == 0) {
                        if (!moduleList.isUpdatable() && iModule.isExits(moduleList)) {
                            callback.success(modulePath);
                        } else {
                            iModule.update(moduleList);
                        }
                    } else {
                        callback.error("不支持");
                    }
                }
            } catch (Exception e) {
                // Exceptions, including RemoteException, are only logged and leave the callback
                // unanswered.
                MLog.e(e);
            }
        }
    }
}
