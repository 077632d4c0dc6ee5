/*
 * Exposes native actions to Cordova web pages. execute matches the action string and does one of
 * two things: it answers at once through the callback (AES/RSA crypto, building the key-service
 * URL, storing in SharedPreferences, version info), or it starts work whose answer arrives later.
 * Camera actions first ask for the permission, then launch a detection or card-recognition
 * activity under a request code; onActivityResult matches that code and replies through the
 * callback stored by the most recent execute call. Update checks run on an IO thread and reply on
 * the main thread, while userLogin hands its callback to a WToken that waits for an EventBus token
 * event.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import com.goertek.im.R;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.branoro.IApplication;
import com.branoro.commonui.event.FinanceEvent;
import com.branoro.commonui.event.WTokenEvent;
import com.branoro.commonui.event.WTokenStartEvent;
import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.type.From;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.model.VersionInfo;
import com.branoro.map.sdk.rest.result.CheckUpdate;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.web.WebAidlManger;
import com.branoro.web.finace.utils.AESCoderUtil;
import com.branoro.web.finace.utils.RSACoderUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaFinancePlugin extends PermissionPlugin {

    /**
     * Callback of the most recent execute call; onActivityResult replies through it, so a second
     * action started before the first activity returns sends the first result to the newer caller.
     */
    private CallbackContext mCallbackContext;
    /**
     * Request code shared by both liveness-detection actions, so onActivityResult handles their
     * results the same way.
     */
    private static final int START_LIVEDETECT = 100;
    /**
     * Request code for the page started by openPayPage; 101 and 102 are used inline for the ID
     * card and bank card screens.
     */
    private static final int OPENPAYPAGE = 110;

    /**
     * Picks one of two encoded public keys by flavor as reported by isDebugMode; the same key
     * serves RSAEncrypt, RSADecrypt and the signature in getSecurityKeyUrl.
     */
    private String getRSAPublicKey() {
        String key;
        if (isDebugMode()) {
            key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCc3gv4N+wMpVNZDsFeAsIrFGrPL6p5HVN+8fHiB+Oq6sVT5czvwPLPTgA2VR7dFBg3ngSmlZrfoz5X9jPnblqJ2pDQEkNjqDpXLP6hpBV4zJg7dgBe4LFE92akbeKOvXaEcE2su+1tddDMxSi97oyjJapZB1st8EYorbjjnNhTWwIDAQAB";
        } else {
            key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCoQVGC10RGfxeIUiadDzT6+2ueqOGbbSt4pM4VJzfTxuPTFlSI+8EbB5suqIDan73pJ4fDa3gyYCx4VM5VYYKhyGlNbFEeUhPbJVeUHUAN48XF0LaC318GmiEfgIgLeuk/N3fRXCE5o3sxkXEOuhLYH1+ljV/wfvN8JR4rAZHLqwIDAQAB";
        }
        return key;
    }

    /**生成signature前的随机数*/
    private static String getRandomSource() {
        // The result is the current time in milliseconds followed by three characters drawn from
        // this 36-character alphabet, e.g. millis 1234567890123 with picks k, 3, z gives
        // "1234567890123k3z".
        String str = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        sb.append(System.currentTimeMillis());
        for(int index = 0; index < 3; index++){
            sb.append(str.charAt(random.nextInt(str.length())));
        }
        return sb.toString();
    }

    /**
     * Debug mode is inferred only from the package name: a package containing ".test" selects the
     * test key, key group and key version.
     */
    private boolean isDebugMode() {
        Context context = cordova.getActivity();
        String pkg = context.getPackageName();
        return pkg.contains(".test");
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext mCallbackContext) throws JSONException {
        // Stored before dispatch so that activity results started by this call reach its callback.
        this.mCallbackContext = mCallbackContext;
        if (TextUtils.equals(action, "AESEncrypt")) {
            //AES加密
            try {
                // optJSONObject gives null when the first argument is missing or not an object;
                // the resulting exception is caught below and reported through error.
                JSONObject argsOne = args.optJSONObject(0);
                String key = argsOne.optString("key");
                String iv = argsOne.optString("iv");
                String data = argsOne.optString("data");
                mCallbackContext.success(AESCoderUtil.encrypt(key, iv, data));
            } catch (Exception e) {
                mCallbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "AESDecrypt")) {
            //AES解密
            try {
                JSONObject argsOne = args.optJSONObject(0);
                String key = argsOne.optString("key");
                String iv = argsOne.optString("iv");
                String data = argsOne.optString("data");
                mCallbackContext.success(AESCoderUtil.decrypt(key, iv, data));
            } catch (Exception e) {
                mCallbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "RSAEncrypt")) {
            //RSA加密
            try {
                JSONObject argsOne = args.optJSONObject(0);
                String data = argsOne.optString("data");
                // Encrypts with the flavor-specific public key from getRSAPublicKey.
                mCallbackContext.success(RSACoderUtil.encryptByPublicKey(getRSAPublicKey(), data));
            } catch (Exception e) {
                mCallbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "RSADecrypt")) {
            //RSA解密
            try {
                JSONObject argsOne = args.optJSONObject(0);
                String data = argsOne.optString("data");
                mCallbackContext.success(RSACoderUtil.decryptByPublicKey(getRSAPublicKey(), data));
            } catch (Exception e) {
                mCallbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "getSecurityKeyUrl")) {
            /**获取动态加密服务的地址*/
            try {
                String baseUrl, keygroup, keyversion;
                JSONObject argsOne = args.optJSONObject(0);
                baseUrl = argsOne.optString("baseUrl");
                keygroup = argsOne.optString("keygroup");
                keyversion = argsOne.optString("keyversion");
                String asymmkeygroup, asymmkeyversion;
                // Group and version are chosen with the same isDebugMode test as the public key,
                // so all three always come from the same flavor.
                if (isDebugMode()) {
                    asymmkeygroup = "10001";
                    asymmkeyversion = "1467264864886";
                } else {
                    asymmkeygroup = "100000";
                    asymmkeyversion = "1470624475451";
                }
                String pubKey = getRSAPublicKey();
                String source = getRandomSource();
                // The random source is sent twice: in clear as source, and RSA-encrypted as the
                // signature.
                String original = RSACoderUtil.encryptByPublicKey(pubKey, source);
                String _asymmkeygroup = "?asymmkeygroup="+ asymmkeygroup;
                String _asymmkeyversion = "&asymmkeyversion="+ asymmkeyversion;
                String _source = "&source="+ source;
                // The ciphertext is URL-encoded so reserved characters survive in the query;
                // keygroup and keyversion are appended exactly as given.
                String _signature = "&signature="+ URLEncoder.encode(original,"UTF-8");
                String _keygroup = "&keygroup="+ keygroup;
                String _keyversion = "&keyversion="+ keyversion;
                // The first parameter is joined with '?', so baseUrl is expected to carry no
                // query; e.g. base, group g, version v gives
                // base?asymmkeygroup=…&asymmkeyversion=…&source=…&signature=…&keygroup=g&keyversion=v.
                String completeUrl = baseUrl + _asymmkeygroup + _asymmkeyversion + _source + _signature + _keygroup + _keyversion;
                mCallbackContext.success(completeUrl);
            } catch (Exception e) {
                mCallbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "saveJson")) {
            try {
                String key = args.optString(0);
                String value = args.optString(1);
                Context context = cordova.getActivity().getBaseContext();
                // Values go into a private preferences file named after the package, the same file
                // getJson reads.
                SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // apply() writes in the background, so success is reported before the value
                // reaches disk.
                sp.edit().putString(key, value).apply();
                mCallbackContext.success();
            } catch (Exception e) {
                mCallbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "getJson")) {
            try {
                String key = args.optString(0);
                Context context = cordova.getActivity().getBaseContext();
                SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                // A key that was never saved yields an empty string rather than an error.
                mCallbackContext.success(sp.getString(key, ""));
            } catch (Exception e) {
                mCallbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "getVersionInfo")) {
            try {
                // Version data comes over the AIDL interface; any exception from these remote
                // calls is reported through error.
                IApplication application = WebAidlManger.getInterface().getIApplication();
                VersionInfo versionInfo = application.getVersionInfo();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("curBuild", application.getAppBuild());
                jsonObject.put("curVersion", application.getAppVersion());
                // newVersion and newBuild are added only when a newer version is known, so their
                // absence means no update is reported.
                if (versionInfo != null && versionInfo.hasNewVersion()) {
                    jsonObject.put("newVersion", versionInfo.getVersion());
                    jsonObject.put("newBuild", versionInfo.getBuildNo());
                }
                mCallbackContext.success(jsonObject);
            } catch (Exception e) {
                mCallbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "getLatestAppVersion")) {
            // Captured in a local final so the asynchronous reply goes to this call's callback
            // even if a later execute replaces the field.
            final CallbackContext updateCallback = mCallbackContext;
            MapSDK.provideMapRestClient(cordova.getActivity())
                    .checkUpdate()
                    .subscribeOn(Schedulers.io())
                    .filter(result -> result != null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MapObserver<Result<CheckUpdate>>() {
                        @Override
                        public void onFailed(Throwable e) {
                            MLog.e(e);
                            updateCallback.error(e.getMessage());
                        }

                        @Override
                        public void onSuccess(Result<CheckUpdate> result) throws Exception {
                            try {
                                // A response that is unsuccessful or carries no data is reported
                                // as a failure.
                                if (!result.isSuccess() || result.getData() == null) {
                                    updateCallback.error("获取失败");
                                    return;
                                }
                                IApplication application = WebAidlManger.getInterface().getIApplication();
                                VersionInfo latestVersion = result.getData().getLatestVersion();
                                JSONObject resultJson = new JSONObject();
                                // When no newer version is reported, the installed version and
                                // build are returned as the latest, so the page receives both
                                // fields either way.
                                if (latestVersion != null && latestVersion.hasNewVersion()) {
                                    resultJson.put("latestVersion", latestVersion.getVersion());
                                    resultJson.put("latestBuildNo", latestVersion.getBuildNo());
                                } else {
                                    resultJson.put("latestVersion", application.getAppVersion());
                                    resultJson.put("latestBuildNo", application.getAppBuild());
                                }
                                updateCallback.success(resultJson);
                            } catch (Exception e) {
                                updateCallback.error(e.getMessage());
                            }
                        }
                    });

            return true;
        } else if (TextUtils.equals(action, "getUpdateAppTask") || TextUtils.equals(action, "updateApp")) {
            try {
                // Both action names post the same update event to the host app; success only
                // confirms that the event was posted.
                WebAidlManger.getInterface().getIApplication().postUpdateAppEvent();
                mCallbackContext.success();
            } catch (Exception e) {
                mCallbackContext.error(e.getMessage());
            }
            return true;
        } else if (TextUtils.equals(action, "uploadUserActionData")) {
            try {
                // The first argument is forwarded as is; only RemoteException is caught here, so
                // other exceptions leave execute.
                WebAidlManger.getInterface().getIMop().h5ExtraAction(args.optString(0));
                mCallbackContext.success();
            } catch (RemoteException e) {
                e.printStackTrace();
                mCallbackContext.error("report h5action error");
            }
            return true;
        } else if (TextUtils.equals(action, "bioassay")) {
            // The permission result arrives asynchronously; on grant the liveness activity starts
            // under START_LIVEDETECT, otherwise the camera-permission message is sent as the
            // error.
            requestPermissions(Manifest.permission.CAMERA).subscribe(it -> {
                if (it) {
                    // 活体检测
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    // Sound is off and one action is selected; the detection activity reads these
                    // settings from the bundle under comprehensive_set.
                    mBundle.putBoolean("openSound", false);
                    mBundle.putString("selectActionsNum", "1");
                    intent.putExtra("comprehensive_set", mBundle);
                    intent.setComponent(new ComponentName(cordova.getActivity(), "com.livedetect.LiveDetectActivity"));
                    cordova.startActivityForResult(this, intent, START_LIVEDETECT);
                } else {
                    mCallbackContext.error(cordova.getActivity().getString(R.string.permission_camera_failed));
                }
            });
            return true;
        } else if (TextUtils.equals(action, "bioassayLoginPay")) {
            requestPermissions(Manifest.permission.CAMERA).subscribe(it -> {
                if (it) {
                    // 活体检测
                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    // Unlike bioassay, this variant also sets random ordering, the action list
                    // "09" and a single-action time of "5" in the same bundle.
                    mBundle.putBoolean("isRandomable", true);
                    // 指定检测的活体动作
                    mBundle.putString("actions", "09");
                    mBundle.putString("selectActionsNum", "1");
                    mBundle.putString("singleActionDectTime", "5");
                    mBundle.putBoolean("openSound", false);
                    intent.putExtra("comprehensive_set", mBundle);
                    intent.setComponent(new ComponentName(cordova.getActivity(), "com.livedetect.LiveDetectActivity"));
                    cordova.startActivityForResult(this, intent, START_LIVEDETECT);
                } else {
                    mCallbackContext.error(cordova.getActivity().getString(R.string.permission_camera_failed));
                }
            });
            return true;
        } else if (TextUtils.equals("openPayPage", action)) {

            // With no arguments the call returns without any reply to the callback.
            if (args == null || args.length() <= 0) {
                return true;
            }
            JSONObject jsonObject = args.optJSONObject(0);
            H5WalletInfo h5WalletInfo = new H5WalletInfo();
            h5WalletInfo.setUrl(jsonObject.optString("url"));
            h5WalletInfo.setMethod(jsonObject.optString("method"));

            try {
                String params = jsonObject.optString("params");
                // Parameters are rebuilt only when a method and a non-empty params string are
                // given; otherwise the url is used unchanged.
                if (h5WalletInfo.getMethod() != null && !TextUtils.isEmpty(params)) {
                    //自己拼接返回Params
                    StringBuilder stringBuilder = new StringBuilder();
                    JSONObject paramsJS = new JSONObject(params);
                    Iterator<String> iterator = paramsJS.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Pairs with an empty key or value are skipped, and each value is
                        // URL-encoded and followed by '&', which the substring below removes; e.g.
                        // {"a":"1 2","b":""} gives "a=1+2".
                        String value = paramsJS.optString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            stringBuilder.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
                        }
                    }
                    // If no pair was appended, the end index is -1 and substring throws; the catch
                    // logs it and the page still opens with the original url.
                    String paramsResult = stringBuilder.substring(0, stringBuilder.length() - 1);

                    // For "post" the query goes into params; for "get" it is appended to url after
                    // '?'; any other method leaves both unchanged. The comparison ignores case.
                    if (TextUtils.equals(h5WalletInfo.getMethod().toLowerCase(), "post")) {
                        h5WalletInfo.setParams(paramsResult);
                    } else if (TextUtils.equals(h5WalletInfo.getMethod().toLowerCase(), "get")) {
                        h5WalletInfo.setUrl(h5WalletInfo.getUrl() + "?" + paramsResult);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            } finally {
                Intent intent = new Intent();
                intent.putExtra("from", From.WEB_WALLET);
                intent.putExtra("h5WalletInfo", h5WalletInfo);
                intent.putExtra("url", h5WalletInfo.getUrl());
                intent.setComponent(new ComponentName(cordova.getActivity(), "com.branoro.activity.ModuleWebActivity"));
                // The returned URL is delivered in onActivityResult under OPENPAYPAGE.
                cordova.startActivityForResult(this, intent, OPENPAYPAGE);
            }
            return true;
        } else if (TextUtils.equals("discernIDcard", action)) {
            requestPermissions(Manifest.permission.CAMERA).subscribe(it -> {
                if (it) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(cordova.getActivity(), "com.branoro.web.finace.identification.IdCardActivity"));
                    // Request code 101 makes onActivityResult read the ID-card result file from
                    // the external cache directory on an IO thread.
                    cordova.startActivityForResult(this, intent, 101);
                } else {
                    mCallbackContext.error(cordova.getActivity().getString(R.string.permission_camera_failed));
                }
            });
            return true;
        } else if (TextUtils.equals("discernBank", action)) {
            requestPermissions(Manifest.permission.CAMERA).subscribe(it -> {
                if (it) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(cordova.getActivity(), "com.branoro.web.finace.identification.BankMainActivity"));
                    // Request code 102 makes onActivityResult read the bank-card result file on
                    // the calling thread.
                    cordova.startActivityForResult(this, intent, 102);
                } else {
                    mCallbackContext.error(cordova.getActivity().getString(R.string.permission_camera_failed));
                }
            });
            return true;
        } else if (TextUtils.equals("userLogin", action)) {
             // The WToken keeps itself alive through its EventBus registration until a token
             // arrives.
             new WToken(mCallbackContext);
             return true;
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every branch needs a stored callback; a result for another request code, or one that
        // arrives with no callback, is ignored.
        if (requestCode == START_LIVEDETECT && mCallbackContext != null) {
            if (resultCode == Activity.RESULT_OK) {
                // FinanceEvent.handleResult turns the returned intent into the reply payload.
                mCallbackContext.success(FinanceEvent.handleResult(intent));
            } else {
                // Any result other than OK, including a cancel, yields the JSON {isSuccess:false,
                // message, errCode:1} as an error string.
                JSONObject errorJson = new JSONObject();
                try {
                    errorJson.put("isSuccess", false);
                    errorJson.put("message", "检测失败");
                    errorJson.put("errCode", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mCallbackContext.error(errorJson.toString());
            }
        } else if (requestCode == OPENPAYPAGE && mCallbackContext != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    // Success needs RESULT_OK, a non-null intent and a non-empty extra under this
                    // exact key; every other case reports the same failure message.
                    String returnUrl = intent.getStringExtra("retrun_url");
                    if (TextUtils.isEmpty(returnUrl)) {
                        mCallbackContext.error("获取失败");
                    } else {
                        mCallbackContext.success(returnUrl);
                    }
                } else {
                    mCallbackContext.error("获取失败");
                }
            } else {
                mCallbackContext.error("获取失败");
            }
        } else if (requestCode == 101 && mCallbackContext != null) {
            try {
                // The recognition screen leaves its result in a file of this name in the external
                // cache directory.
                File file = new File(cordova.getActivity().getExternalCacheDir() + File.separator + "EXIDCardResult");
                Observable.just(file)
                        .subscribeOn(Schedulers.io())
                        .map(this::readFile)
                        .doOnError(throwable -> {
                            mCallbackContext.error("识别错误");
                            file.delete();
                        })
                        .subscribe(jsonRs -> {
                            mCallbackContext.success(jsonRs);
                            // The file is deleted after a successful reply, so a later scan cannot
                            // pick up this result.
                            file.delete();
                        }, throwable -> MLog.e(throwable));
            } catch (Exception e) {
                mCallbackContext.error(e.getMessage());
            }
        } else if (requestCode == 102 && mCallbackContext != null) {
            try {
                File file = new File(cordova.getActivity().getExternalCacheDir() + File.separator + "EXBankCardInfo");
                // If readFile throws, the error is reported and delete is skipped.
                mCallbackContext.success(readFile(file));
                file.delete();
            } catch (Exception e) {
                mCallbackContext.error(e.getMessage());
            }
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public String readFile(final File file) {
        StringBuffer sb = new StringBuffer();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            MLog.e(e);
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

    /**
     * Connects the userLogin action to the host's token flow over the default EventBus, holding
     * the page callback until a token arrives.
     */
    public static class WToken {

        private CallbackContext callbackContext;

        public WToken(CallbackContext callback) {
            // Registration is in place before the start event is posted, so a token event sent in
            // response can reach this instance.
            EventBus.getDefault().register(this);
            callbackContext = callback;
            EventBus.getDefault().post(new WTokenStartEvent());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(WTokenEvent tokenEvent) {
            // Runs on the main thread; the first WTokenEvent answers the callback, then the
            // instance clears it and unregisters, so later events do not reach it.
            callbackContext.success(tokenEvent.getToken());
            callbackContext = null;
            EventBus.getDefault().unregister(this);
        }
    }

}
