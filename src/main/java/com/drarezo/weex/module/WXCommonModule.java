/*
 * A Weex module that lets page scripts open native Android screens and read local data: contact
 * and share choosers, a barcode scanner, keyboard control, Base64 file reading and opening files
 * by MIME type. Calls that launch another screen first store the caller's callback in one shared
 * field, then start the activity with a request code. onActivityResult switches on that code and
 * answers through the stored callback, so only the most recent launch can receive a result. Other
 * calls run at once or pass their arguments to MideaCommon.
 */
package com.drarezo.weex.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.goertek.im.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.drarezo.contacts.choose.SelectedViewModel;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.log.MLog;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.weex.impl.MideaCommon;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.ShareInfo;
import com.branoro.utils.AppUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class WXCommonModule extends WXModule {
    /**
     * Request codes that onActivityResult switches on to decide how to read the returned intent.
     */
    private static final int FLAG_GET_USER_LIST = 0;
    private static final int FLAG_GET_DEPT_LIST = 1;
    private static final int FLAG_DEPART_CHOOSE = 2;
    private static final int FLAG_SHARE = 3;
    private static final String EXTRA_ACTION_TYPE = "actionType";
    private static final String EXTRA_RESULT = "result";
    private static final String EXTRA_ARRAY = "array";
    /**
     * Used both as the scanner's request code and as its "from" extra; onActivityResult routes
     * code 1 to the scan branch.
     */
    private static final int FLAG_SCAN = 1;
    /**
     * Callback of the latest scan, chooser or share launch; each launch overwrites it, so an
     * earlier pending call never hears back.
     */
    private JSCallback jsCallback;

    /**
     * Builds an implicit intent whose action is the app's package name plus ".ChooseActivity", in
     * action type 4, with cancelling disabled and the current user selectable.
     */
    private Intent buildContactChooser(boolean isSingle, String from) {
        Intent intent = new Intent(mWXSDKInstance.getContext().getPackageName() + ".ChooseActivity");
        intent.putExtra("isSingle", isSingle);
        intent.putExtra(EXTRA_ACTION_TYPE, 4);
        intent.putExtra("cancelAble", false);
        intent.putExtra("canChooseOwn", true);

        // The "from" extra is left out entirely when null, rather than stored as a null value.
        if (from != null) {
            intent.putExtra("from", from);
        }

        return intent;
    }

    /**
     * Same chooser action as buildContactChooser, but single-select in action type 5; mcShare
     * attaches the ShareInfo before launching.
     */
    private Intent buildShareChooser() {
        Intent intent = new Intent(mWXSDKInstance.getContext().getPackageName() + ".ChooseActivity");
        intent.putExtra("isSingle", true);
        intent.putExtra(EXTRA_ACTION_TYPE, 5);

        return intent;
    }

    /**
     * Looks the type up from the file name's extension with the JDK's FileNameMap; returns null
     * for names it does not recognise.
     */
    public static String getMimeType(String url) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = fileNameMap.getContentTypeFor(url);
        return type;
    }

    /**
     * A null path returns silently without starting anything.
     */
    private void openMimeType(String path) throws UnsupportedEncodingException {
        if (null == path) {
            return;
        }
        path = path.trim();
        // The decoded path is used only for the type lookup, so "a%20b.pdf" is matched as "a
        // b.pdf", while the intent keeps the trimmed, still-encoded string.
        String decode = URLDecoder.decode(path, "utf-8");
        String type = getMimeType(decode);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK allows starting the viewer from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse(path), type);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * getInteger returns a boxed Integer, so a missing actionType or shareRange throws
     * NullPointerException on unboxing; mcShare catches it. sharePageTitle is not a constructor
     * argument and is set afterwards.
     */
    public static ShareInfo parse(JSONObject jsonObject) {
        String title = jsonObject.getString("title");
        String subTitle = jsonObject.getString("subTitle");
        String action = jsonObject.getString("action");
        String widgetId = jsonObject.getString("widgetId");
        String widgetExtra = jsonObject.getString("widgetExtra");
        String url = jsonObject.getString("url");
        String imageUrl = jsonObject.getString("imageUrl");
        int actionType = jsonObject.getInteger("actionType");
        String sendJid = jsonObject.getString("sendJid");
        int shareRange = jsonObject.getInteger("shareRange");
        String sharePageTitle = jsonObject.getString("sharePageTitle");
        String sid = jsonObject.getString("sid");
        ShareInfo shareInfo = new ShareInfo(title, subTitle, action, widgetId,widgetExtra, url, imageUrl, actionType, sendJid, shareRange, sid);
        shareInfo.setSharePageTitle(sharePageTitle);
        return shareInfo;
    }

    @JSMethod
    public void hideSoftKeyBoard(JSCallback callback) {
        // Requires the instance context to be an Activity; the callback is never invoked.
        KeyboardUtils.hideSoftInput((Activity) mWXSDKInstance.getContext());
    }

    @JSMethod
    public void showSoftKeyBoard(JSCallback callback) {
        // The callback is never invoked here either.
        KeyboardUtils.toggleSoftInput(mWXSDKInstance.getContext());
    }

    /**
     * 扫描二维码/条形码
     */
    @JSMethod
    public void scan(final JSCallback jsCallback) {
        this.jsCallback = jsCallback;

        // The cast requires a FragmentActivity context. doOnTerminate fires when the permission
        // stream ends and opens the capture screen even when the camera was denied, after showing
        // a toast. The subscriber toasts again on denial, so a refusal can show the message twice.
        new RxPermissions((FragmentActivity) mWXSDKInstance.getContext())
                .request(Manifest.permission.CAMERA)
                .doOnTerminate(() -> {
                    if (!AppUtil.hasCameraPermission(mWXSDKInstance.getContext())) {
                        ToastUtils.showShort(mWXSDKInstance.getContext(), R.string.permission_camera_failed);
                    }

                    Intent intent = new Intent(mWXSDKInstance.getContext().getPackageName() + ".CaptureActivity");
                    intent.putExtra("from", FLAG_SCAN);
                    intent.putExtra("show_manual_input", true);

                    ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, FLAG_SCAN);
                })
                .subscribe(aBoolean -> {
                    if (!aBoolean) {
                        ToastUtils.showShort(mWXSDKInstance.getContext(), R.string.permission_camera_failed);
                    }
                });
    }

    /**
     * 批量选择人
     */
    @JSMethod
    public void orgMultiSelect(JSONObject params, JSCallback jsCallback) {
        // The callback is stored before validation, so it is also the one used if the chooser
        // later returns.
        this.jsCallback = jsCallback;

        ArrayList<UserSelectedItem> list = new ArrayList<>();
        try {
            // Comma-separated names such as "a,b" become two preselected items. Any exception
            // here, including one from null params, sends an error string back and launches
            // nothing.
            if (!TextUtils.isEmpty(params.getString("names"))) {
                String[] nameArr = params.getString("names").split(",");
                for (int i = 0; i < nameArr.length; i++) {
                    list.add(UserSelectedItem.compact(nameArr[i]));
                }
            }
        } catch (Exception e) {
            MLog.e(e);
            jsCallback.invoke("入参不正确");
            return;
        }

        // Preselection goes through an activity-scoped ViewModel, not the intent, so it must be
        // set before the chooser starts.
        SelectedViewModel selectedViewModel = SelectedViewModel.attachViewModelProvider((FragmentActivity) mWXSDKInstance.getContext());
        selectedViewModel.setSelectedItems(list, true);

        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(buildContactChooser(false, "contactPluginNotDel"), FLAG_GET_USER_LIST);
    }

    /**
     * 单选人
     */
    @JSMethod()
    public void orgSingleSelect(final JSCallback jsCallback) {
        // Single-select variant; its result comes back through the FLAG_GET_USER_LIST branch like
        // multi-select.
        this.jsCallback = jsCallback;
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(buildContactChooser(true, "contactPlugin"), FLAG_GET_USER_LIST);
    }

    /**
     * 分享
     */
    @JSMethod()
    public void mcShare(final JSONObject shareInfo, final JSCallback jsCallback) {
        this.jsCallback = jsCallback;

        // With a null argument nothing is launched and the callback is never invoked.
        if (shareInfo != null) {
            try {
                ShareInfo parse = parse(shareInfo);
                Intent intent = buildShareChooser();
                intent.putExtra("share", parse);
                ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, FLAG_SHARE);
            } catch (Exception e) {
                // Parse or launch failures, such as a missing integer field, report a fixed
                // failure string.
                jsCallback.invoke("分享失败");
            }
        }
    }

    /**
     * 跳转weex页面
     */
    @JSMethod(uiThread = true)
    public void openWeexPage(JSONObject jsonObject, final JSCallback callback) {
        // Runs on the UI thread; all handling, including the callback, is left to MideaCommon.
        MideaCommon.openWeexPage(jsonObject, mWXSDKInstance.getContext(), callback);
    }

    /**
     * 获取用户信息
     */
    @JSMethod(uiThread = true)
    public void getUser(final JSCallback callback) {
        // Also runs on the UI thread and hands the callback to MideaCommon.
        MideaCommon.getUserInfo(mWXSDKInstance.getContext(), callback);
    }

    /**
     * 读取文件并返回其base64内容
     * {base64: 文件路径}
     */
    @JSMethod()
    public void getBase64(JSONObject jsonObject, final JSCallback callback) {
        // The key "base64" holds the input path. On success the callback gets a JSON string with
        // the encoded content under the same key.
        String path =jsonObject.getString("base64");
        JsonObject result = new JsonObject();
        try {
            String value = readFile(mWXSDKInstance.getContext(), path);
            result.addProperty("base64", value);
            callback.invoke(result.toString());
        } catch (IOException e) {
            // An I/O failure sends only the exception message, a plain string the script must tell
            // apart from the JSON result.
            callback.invoke(e.getMessage());
        }
    }

    /**
     * 显示pdf
     */
    @JSMethod()
    public void showPDF(JSONObject jsonObject, final JSCallback callback) {
        MideaCommon.showPDF(mWXSDKInstance.getContext(), jsonObject, callback);
    }

    /**
     * wifi列表，仅记录日志
     */
    @JSMethod(uiThread = true)
    public void wifiList(JSONArray jsonArray, final JSCallback callback) {

        // Only logs; the list and callback are ignored, so the script never gets a reply.
        MLog.i("Weex WXCommonModule common wifi list");
    }

    @JSMethod
    public void showWidget(com.alibaba.fastjson.JSONArray jsonObject, final JSCallback jsCallback) {
        // Takes a fastjson array, not the org.json one used by wifiList.
        MideaCommon.showWidget(mWXSDKInstance.getContext(), jsonObject, jsCallback);
    }

    /**
     * 读取本地文件或content://资源，返回base64
     */
    @Nullable
    private static String readFile(Context context, String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            Uri uri = Uri.parse(path);

            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                // A null stream from the resolver falls through to the null return.
                if (inputStream != null) {
                    return Base64.encodeToString(IOUtils.toByteArray(inputStream), Base64.NO_WRAP);
                }
            }

        } else {
            try (InputStream inputStream = new FileInputStream(file)) {
                // The buffer is sized from file.length() and filled by one read call. An empty
                // file reads 0, not -1, so it yields an empty string rather than null.
                byte[] data = new byte[((int) file.length())];
                if (inputStream.read(data) > -1) {
                    return Base64.encodeToString(data, Base64.NO_WRAP);
                }
            }
        }

        return null;
    }

    /**
     * 选人、选部门、扫码、分享结果回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only on RESULT_OK, except shares, which are always handled so
        // cancellations reach the script.
        if (resultCode == Activity.RESULT_OK || requestCode == FLAG_SHARE) {
            switch (requestCode) {
                case FLAG_GET_USER_LIST:
                    try {
                        org.json.JSONObject object = new org.json.JSONObject();
                        Bundle extras = data.getExtras();
                        // The chooser's own success flag is copied through to the script
                        // unchanged.
                        boolean result = data.getBooleanExtra("EXTRA_CHOOSE_RESULT", false);
                        // EXTRA_CHOOSE_USER carries a JSON array string that is parsed into a real
                        // array. Without it the array field is an empty string, not an empty
                        // array.
                        if (extras != null && extras.containsKey("EXTRA_CHOOSE_USER")) {
                            String chooseUser = data.getStringExtra("EXTRA_CHOOSE_USER");
                            object.put(EXTRA_RESULT, result);
                            object.put(EXTRA_ARRAY, new JSONArray(chooseUser));
                        } else {
                            object.put(EXTRA_RESULT, result);
                            object.put(EXTRA_ARRAY, "");
                        }
                        if (null != jsCallback) {
                            jsCallback.invoke(object.toString());
                        }
                    } catch (JSONException e) {
                        MLog.e(e.getLocalizedMessage());
                        // This path skips the null check used just above.
                        jsCallback.invoke("错误");
                    }

                    break;

                // Gson parses "choose_depart" into OrganizationDepart objects, read through their
                // OrganizationNode type, and each becomes an {orgId, orgName} entry.
                case FLAG_DEPART_CHOOSE:
                    try {
                        Gson gson = new Gson();
                        String jsDepList = data.getStringExtra("choose_depart");
                        OrganizationDepart[] deps = gson.fromJson(jsDepList, OrganizationDepart[].class);
                        if (null != deps && deps.length > 0) {

                            JSONArray jsonArray = new JSONArray();
                            for (OrganizationNode dep : deps) {
                                org.json.JSONObject jsonObject = new org.json.JSONObject();
                                jsonObject.put("orgId", dep.getId());
                                jsonObject.put("orgName", dep.getName());
                                jsonArray.put(jsonObject);
                            }
                            org.json.JSONObject resultObject = new org.json.JSONObject();
                            resultObject.put(EXTRA_ARRAY, jsonArray);
                            resultObject.put(EXTRA_RESULT, true);
                            jsCallback.invoke(resultObject.toString());
                            MLog.i("chooseDepart : " + resultObject.toString());

                        } else {
                            // A null or empty list reports result false; any exception sends
                            // "error occurred:" plus its message.
                            org.json.JSONObject resultObject = new org.json.JSONObject();
                            resultObject.put(EXTRA_ARRAY, new String[]{});
                            resultObject.put(EXTRA_RESULT, false);
                            jsCallback.invoke(resultObject.toString());
                            MLog.i("chooseDepart : empty");
                        }
                    } catch (Exception e) {
                        jsCallback.invoke("error occurred:" + e.getMessage());
                        MLog.e(e);
                    }

                    break;

                // The scanner returns its text and format as extras.
                case FLAG_SCAN:
                    String scanResult = data.getStringExtra("SCAN_RESULT");
                    String type = data.getStringExtra("SCAN_RESULT_TYPE");
                    try {
                        org.json.JSONObject object = new org.json.JSONObject();
                        object.put("text", scanResult);
                        object.put("format", type);
                        if (jsCallback != null) {
                            // This branch passes the JSONObject itself, while the others pass
                            // strings.
                            jsCallback.invoke(object);
                        }
                    } catch (Exception e) {
                        MLog.e(e);
                        jsCallback.invoke(e.getMessage());
                    }
                    break;

                // RESULT_OK sends the "mips" strings as an array. Cancel and other codes send
                // localized strings.
                case FLAG_SHARE:
                    if (resultCode == Activity.RESULT_OK) {
                        try {
                            String[] mips = data.getStringArrayExtra("mips");
                            JSONArray array = new JSONArray();
                            for (int i = 0; i < mips.length; i++) {
                                array.put(mips[i]);
                            }

                            jsCallback.invoke(array);
                        }catch(Exception e) {
                            MLog.e(e);
                        }
                    } else if (resultCode==Activity.RESULT_CANCELED) {
                        jsCallback.invoke(mWXSDKInstance.getContext().getString(R.string.share_has_canceled));
                    } else {
                        jsCallback.invoke(mWXSDKInstance.getContext().getString(R.string.error_to_share));
                    }
                    break;
            }
        }
    }

    /**
     * 按MIME类型打开文件
     * {url}
     */
    @JSMethod()
    public void openByMimeType(JSONObject jsonObject, JSCallback callback) {
        // Success sends nothing back; a decoding failure, or no app able to view the file, sends
        // the exception message.
        String url = jsonObject.getString("url");
        try {
            openMimeType(url);
        } catch (Exception e) {
            callback.invoke(e.getMessage());
        }
    }
}
