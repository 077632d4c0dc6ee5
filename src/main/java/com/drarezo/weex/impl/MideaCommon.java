/*
 * Static helpers behind Weex module calls. They read files into Base64, estimate the size of
 * Base64 images and fetch the current user's profile with a one-minute cache. They also launch
 * other screens for Weex pages, PDFs, sharing, widgets and files opened by MIME type. Results go
 * back to the page through JSCallback, either as plain message strings or as
 * WXSuccessResult/WXErrorResult objects. The only shared state is the cached user-info pair.
 */
package com.drarezo.weex.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.goertek.im.R;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.muc.api.model.UserDeptInfo;
import com.drarezo.util.ToastUtils;
import com.drarezo.weex.WXErrorResult;
import com.drarezo.weex.WXSuccessResult;
import com.branoro.IApplication;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.utils.AppUtil;
import com.branoro.web.WebAidlManger;
import com.branoro.web.impl.IModuleImpl;
import com.taobao.weex.bridge.JSCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import chat.util.MimeTypes;

public class MideaCommon {

    /**
     * Cache entry: first is the System.currentTimeMillis() value when it was stored, second is the
     * result object handed to callbacks. Only updateUserInfoPair writes it.
     */
    private static Pair<Long, Object> userInfoPair;

    /**
     * Estimates the decoded byte count from the Base64 text. It counts the characters after a
     * prefix of the PNG data-URI length, up to the first '=', and takes away roughly a quarter.
     * E.g. 800 characters gives 800 - (800 / 8) * 2 = 600. The prefix is cut by length without
     * checking its text, and a shorter input makes substring throw.
     */
    public static int base64ImageSize(String base64ImageUrl) {

        String subImage = base64ImageUrl.substring("data:image/png;base64,".length());

        int equalIndex = subImage.indexOf('=');
        if (subImage.indexOf('=') > -1) {
            subImage = subImage.substring(0, equalIndex);
        }
        int strLength = subImage.length();

        int size = strLength - (strLength / 8) * 2;

        return size;
    }

    /**
     * Reads each path in order into a Base64 string. Entries that readFile cannot read become
     * null, and an IOException from any entry aborts the whole call.
     */
    public static JSONArray getBase64s(Activity context, JSONArray jsonArray) throws IOException {
        int length = jsonArray.size();
        JSONArray ret = new JSONArray();
        for (int i = 0; i < length; i++) {
            String path = jsonArray.getString(i);
            ret.add(readFile(context, path));
        }
        return ret;
    }

    /**
     * Synchronized on the class, so cache checks and the start of each fetch are serialized. The
     * fetch itself finishes asynchronously, after the lock has been released.
     */
    public synchronized static void getUserInfo(Context context, JSCallback returnVal) {
        //如果在60000ms内，返回上一次。
        if (userInfoPair != null && userInfoPair.second != null
                && (System.currentTimeMillis() - userInfoPair.first) <= 1000 * 60) {
            MLog.i("MideaCommon getUserInfo fetch from cache.");
            if (returnVal != null) {
                returnVal.invoke(userInfoPair.second);
            }
        } else {
            try {
                MLog.w("MideaCommon getUserInfo fetch now.");
                // A failure to reach the application interface or to read the login info throws
                // here, synchronously, and the catch below answers it with the failure message.
                IApplication app = WebAidlManger.getInterface().getIApplication();
                LoginInfo loginInfo = app.getCurrentUser5();
                // The filter lets the value through only when the app reports a map login and both
                // the login info and its user info are present. Otherwise the stream is empty, and
                // switchIfEmpty turns it into the "user info not ready" error sent to the error
                // handler. The object is built on the app pool and delivered on the main thread.
                Observable.just(app.isMapLogin()).filter(aBoolean -> {
                    boolean notReady = loginInfo == null || loginInfo.getUserInfo() == null;
                    return aBoolean && !notReady;
                }).map((Function<Boolean, JSONObject>) aBoolean -> {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", loginInfo.getUserInfo().getUid());
                    // The extras string is looked up by employee id. When present, it is stored
                    // raw under "extra", and if it parses as JSON its vendorId is copied out; a
                    // parse failure is logged and the build continues.
                    String extra = app.getOrgUserExtras5(loginInfo.getUserInfo().getEmpId());
                    if (!TextUtils.isEmpty(extra)) {
                        MLog.d("extra " + extra);
                        try {
                            JSONObject jsonExtra = new JSONObject(extra);
                            jsonObject.put("vendorId", jsonExtra.optString("vendorId"));
                        } catch (Exception e) {
                            MLog.e(e);
                        }
                        jsonObject.put("extra", extra);
                    }
                    jsonObject.put("mail", loginInfo.getUserInfo().getEmail());
                    jsonObject.put("avatar", app.getAvatar(loginInfo.getUserInfo().getUid(), app.getAppkey()));
                    jsonObject.put("cn", loginInfo.getUserInfo().getName());
                    jsonObject.put("gender", loginInfo.getUserInfo().getGender());
                    jsonObject.put("mobile", loginInfo.getUserInfo().getMobile());
                    jsonObject.put("empId", loginInfo.getUserInfo().getEmpId());
                    // Only the first department entry is used. With no entries, all department
                    // keys are left out.
                    if (loginInfo.getUserInfo().getUserDeptInfoList() != null && loginInfo.getUserInfo().getUserDeptInfoList().size() > 0) {
                        UserDeptInfo deptInfo = loginInfo.getUserInfo().getUserDeptInfoList().get(0);
                        jsonObject.put("fullDeptName", deptInfo.getDeptNamePath());
                        jsonObject.put("departmentName", deptInfo.getDeptName());
                        jsonObject.put("dept", deptInfo.getDeptName());
                        jsonObject.put("deptId", deptInfo.getDeptId());
                        jsonObject.put("positionName", deptInfo.getPositionName());
                        jsonObject.put("deptNumber",deptInfo.getDeptNumber());
                    }
                    jsonObject.put("address", loginInfo.getUserInfo().getAddress());
                    jsonObject.put("employeenumber", loginInfo.getUserInfo().getEmployeeNumber());

                    // The access token is included only when a last uid is recorded.
                    if(!TextUtils.isEmpty(app.getLastUid())) {
                        String ssoToken = app.getAccessToken();
                        jsonObject.put("ssoToken", ssoToken);
                    }
                    String extraToken = app.getExtraToken();
                    if(!TextUtils.isEmpty(extraToken)){
                        jsonObject.put("extraToken", extraToken);
                    }
                    return jsonObject;
                }).switchIfEmpty(Observable.error(new IllegalStateException("user info not ready")))
                        .subscribeOn(AppUtil.appPool()).observeOn(AndroidSchedulers.mainThread()).subscribe(jsonObject -> {
                    // The cache is refreshed only on success and only when a callback was given.
                    // Errors are never cached, so the next call fetches again.
                    if (returnVal != null) {
                        updateUserInfoPair(new WXSuccessResult(jsonObject.toString()));
                        returnVal.invoke(userInfoPair.second);
                    }
                }, throwable -> {
                    MLog.e(throwable);
                    if (returnVal != null) {
                        returnVal.invoke(new WXErrorResult(context.getString(R.string.tips_plugin_userinfo_fail)));
                    }
                });
            } catch (Exception e) {
                if (returnVal != null) {
                    returnVal.invoke(new WXErrorResult(context.getString(R.string.tips_plugin_userinfo_fail)));
                }
            }
        }
    }

    /**
     * Opens the URL with an app that handles its MIME type, guessed from the URL-decoded text. The
     * intent itself carries the trimmed, undecoded URL. A null URL does nothing, and only the
     * decoding exception is caught, so a failure to start the activity reaches the caller.
     */
    public static void openMimeType(Activity context, String url) {
        if (url == null) {
            return;
        } else {
            url = url.trim();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String mimeType = MimeTypes.getMimeType(URLDecoder.decode(url, "utf-8"));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse(url), mimeType);
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            MLog.e(e);
        }
    }

    /**
     * Launches the Weex page activity, named by a class string, with the URL as intent data. The
     * optional "param" object is copied into a HashMap extra, and the title defaults to "weex
     * page". Only an empty URL is reported through the callback; success gets no callback.
     */
    public static void openWeexPage(com.alibaba.fastjson.JSONObject jsonObject, Context activity, JSCallback returnVal) {
        String url = jsonObject.getString("weexUrl");
        String title = jsonObject.getString("title");
        Map<String, Object> param = new HashMap<>();
        if (jsonObject.containsKey("param")) {
            com.alibaba.fastjson.JSONObject jsonObjectParam = jsonObject.getJSONObject("param");
            for (String key : jsonObjectParam.keySet()) {
                param.put(key, jsonObjectParam.get(key));
            }
        }
        if (TextUtils.isEmpty(url)) {
            returnVal.invoke("目标weex页面不能为空");
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        StringBuilder result = new StringBuilder();
        if (TextUtils.equals("http", scheme)
                || TextUtils.equals("https", scheme)
                || TextUtils.equals("file", scheme)) {
            result.append(url);
        } else {
            result.append("http:").append(url);
        }
        uri = Uri.parse(result.toString());
        String targetClz = "com.drarezo.weex.WXPageActivity";
        ComponentName componentName = new ComponentName(activity, targetClz);
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setData(uri);
        intent.putExtra("param", (Serializable) param);
        intent.putExtra("title", TextUtils.isEmpty(title) ? "weex page" : title);
        activity.startActivity(intent);
        MLog.d("targetClz: " + url);
    }

    /**
     * Returns the content as Base64 without line breaks, or null when nothing could be read.
     */
    @Nullable
    private static String readFile(Context context, String path) throws IOException {

        // When no file exists at the path, the content resolver's stream is encoded in full. A
        // null stream falls through to the null return.
        if (!new File(path).exists()) {
            //可能是uri
            Uri uri = Uri.parse(path);
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                if (inputStream != null) {
                    return android.util.Base64.encodeToString(IOUtils.toByteArray(inputStream), android.util.Base64.NO_WRAP);
                }
            }
        } else {
            try (InputStream inputStream = new FileInputStream(new File(path))) {
                byte[] buffer = new byte[(int) new File(path).length()];
                int status = inputStream.read(buffer);
                if (status > -1) {
                    return android.util.Base64.encodeToString(buffer, android.util.Base64.NO_WRAP);
                }
            }
        }

        return null;
    }

    /**
     * Both title and url are required; otherwise a message is returned through the callback. The
     * whole JSON object, not just those two fields, is passed to the PDF screen as a string. A
     * null object does nothing and gets no callback.
     */
    public static void showPDF(Context activity, com.alibaba.fastjson.JSONObject jsonObject, JSCallback returnVal) {
        if (jsonObject != null) {
            String paramStr = jsonObject.toString();
            String title = jsonObject.getString("title");
            String url = jsonObject.getString("url");
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                returnVal.invoke("参数不正确");
                return;
            }
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(activity, "com.branoro.activity.PdfDisplayActivity");
            intent.setComponent(componentName);
            intent.putExtra("pdfs_json", paramStr);
            activity.startActivity(intent);
        }
    }

    /**
     * Only the first array element is read. optString and optInt give an empty string and 0 for
     * missing keys, so only a missing first element or a non-object raises JSONException.
     */
    public static void showShare(org.json.JSONArray jsonArray, FragmentActivity activity) {
        try {
            Bundle bundle = new Bundle();
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            bundle.putString("title", jsonObject.optString("title"));
            bundle.putString("content", jsonObject.optString("subTitle"));
            bundle.putString("action", jsonObject.optString("action"));
            bundle.putString("widgetId", jsonObject.optString("widgetId"));
            bundle.putString("widgetExtra", jsonObject.optString("widgetExtra"));
            bundle.putString("url", jsonObject.optString("url"));
            String imageUri = jsonObject.optString("imageUrl");
            bundle.putString("imageUrl", imageUri);
            bundle.putInt("actionType", jsonObject.optInt("actionType"));
            bundle.putInt("shareRange", jsonObject.optInt("shareRange"));
            bundle.putString("sharePageTitle", jsonObject.optString("sharePageTitle"));
            bundle.putString("sid", jsonObject.optString("sid"));
            // Action type 5 requires an image. A value without "http" in it is treated as a Base64
            // data URI and must estimate at no more than 300 * 1024 = 307200 bytes. These
            // IllegalArgumentExceptions are not caught below and reach the caller.
            if (jsonObject.optInt("actionType") == 5) {
                if (TextUtils.isEmpty(imageUri)) {
                    throw new IllegalArgumentException("图片地址不对");
                }
                if (!imageUri.contains("http")) {
                    //base64
                    int size = base64ImageSize(imageUri);
                    if (size > 300 * 1024) {
                        throw new IllegalArgumentException("图片大小不能超过300KB");
                    }
                }
            }
            // The share screen is found through an implicit action built from this app's package
            // name, and request code 2020 identifies its result.
            Intent intent = new Intent(activity.getPackageName() + ".share");
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 2020);
        } catch (JSONException e) {
            MLog.e(e);
            ToastUtils.showShort(activity, "参数格式有误");
            throw new IllegalArgumentException("参数格式有误");
        }
    }

    /**
     * Expects [widgetId] or [widgetId, showWidgetKey]; the key is passed only when the array has
     * exactly two entries. The callback gets a success message after launch, a message for an
     * empty or unknown id, and a failure message for any exception. A null array does nothing.
     */
    public static void showWidget(Context activity, JSONArray jsonArray, JSCallback returnVal) {
        if (jsonArray != null) {
            try {
                String widgetId = jsonArray.getString(0);
                if (TextUtils.isEmpty(widgetId)) {
                    if (returnVal != null) {
                        returnVal.invoke("widgetId参数不能为空");
                    }
                    return;
                }
                IModuleImpl moduleManger = new IModuleImpl(activity);
                // An id the module manager cannot find gets the same message as an empty id.
                if (moduleManger.queryForIdentifier(widgetId) == null) {
                    if (returnVal != null) {
                        returnVal.invoke("widgetId参数不能为空");
                    }
                    return;
                }
                //参数
                JSONObject extras = null;
                if (jsonArray.size() == 2) {
                    String showWidgetKey = jsonArray.getString(1);
                    extras = new JSONObject();
                    extras.put("showWidgetKey", showWidgetKey);
                }
                WebHelper.intent(activity)
                        .identifier(widgetId, extras)
                        .from(From.MAIN)
                        .start();
                if (returnVal != null) {
                    returnVal.invoke("成功");
                }
            } catch (Exception e) {
                if (returnVal != null) {
                    returnVal.invoke("失败");
                }
            }
        }
    }

    private static void updateUserInfoPair(Object data) {
        userInfoPair = new Pair<>(System.currentTimeMillis(), data);
    }
}
