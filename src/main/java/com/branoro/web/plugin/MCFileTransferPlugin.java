/*
 * Lets a web page upload, cancel and query file transfers through an IFileTransfer fetched in
 * pluginInitialize, which must run before any action uses it. An upload either sends the given
 * paths at once or, when local choosing is asked for, requests storage read permission, opens a
 * file picker and uploads the picked paths in onActivityResult. The upload URL and callback stay
 * in fields between execute and that result. Upload replies keep the callback open so one
 * JavaScript callback can receive several results.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;

import com.drarezo.log.MLog;
import com.drarezo.plugin.IPluginCallback;
import com.drarezo.util.ToastUtils;
import com.branoro.filepicker.activity.FilePickerActivity;
import com.branoro.web.IFileTransfer;
import com.branoro.web.WebAidlManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCFileTransferPlugin extends PermissionPlugin {
    /**
     * Set on each upload call and read again when the picker returns, so picked files go to that
     * call's URL.
     */
    private String upLoadUrl;
    private IFileTransfer mIFileTransfer;
    /**
     * Reset on every upload; decides only whether to upload at once or to open the picker first.
     */
    private boolean isChoiceLocalFile = false;
    /**
     * Every upload reply goes to this field as it stands at that moment, so a new upload call also
     * redirects later replies from earlier transfers to the new callback.
     */
    private CallbackContext uploadCallback;
    /**
     * Request code that matches the picker launch to its result in onActivityResult.
     */
    private final static int REQUEST_CODE_CHOICELOCALFILE = 1;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        switch (action) {
            case "upload":
                try {
                    uploadCallback = callbackContext;
                    // getJSONObject throws when no object is given, and the catch below turns that
                    // into an error reply.
                    JSONObject json = args.getJSONObject(0);
                    // Both fields are reset so values from an earlier upload never carry over;
                    // without a "url" key the upload goes out with a null URL.
                    isChoiceLocalFile = false;
                    upLoadUrl = null;
                    if (json.has("isChoiceLocalFile")) {
                        isChoiceLocalFile = json.getBoolean("isChoiceLocalFile");
                    }
                    if (json.has("url")) {
                        upLoadUrl = json.optString("url");
                    }
                    Map<String, String> maps = new HashMap<>();
                    // Paths become map keys with the value "file", so repeated paths collapse:
                    // ["a","a","b"] yields two entries.
                    if (json.has("files")) {
                        JSONArray files = json.optJSONArray("files");
                        for (int i = 0; i < files.length(); i++) {
                            maps.put(files.optString(i), "file");
                        }
                    }
                    if (!isChoiceLocalFile) {
                        // Uploads right away, even with an empty map when "files" was absent.
                        uploadMultipart(upLoadUrl, maps);
                    } else {
                        // Only the picker path needs storage read permission; the grant result
                        // arrives asynchronously through subscribe, and a denial or a request
                        // failure ends the callback with an error.
                        requestPermissions("android.permission.READ_EXTERNAL_STORAGE")
                                .subscribe(aBoolean -> {
                                    if (aBoolean) {
                                        cordova.startActivityForResult(this, new Intent(cordova.getActivity(), FilePickerActivity.class), REQUEST_CODE_CHOICELOCALFILE);
                                    } else {
                                        ToastUtils.showShort(cordova.getActivity(), "Access to media permission denied");
                                        callbackContext.error("Access to media permission denied");
                                    }
                                }, ex -> {
                                    MLog.e("request external storage error:" + ex.getMessage());
                                    callbackContext.error(ex.getMessage());
                                });
                    }
                } catch (Exception e) {
                    callbackContext.error(e.getMessage());
                }
                return true;
            case "cancel":
                try {
                    JSONObject json;
                    ArrayList<String> cancels = new ArrayList<>();
                    // Without arguments, or without a "files" array, an empty array is sent to
                    // cancel.
                    if (args.length() > 0) {
                        json = args.getJSONObject(0);
                        JSONArray files = json.optJSONArray("files");
                        if (files != null) {
                            for (int i = 0; i < files.length(); i++) {
                                cancels.add(files.optString(i));
                            }
                        }
                    }
                    mIFileTransfer.cancel(cancels.toArray(new String[0]), new IPluginCallback.Stub() {
                        @Override
                        public void onSuccess(String msg) throws RemoteException {
                            callbackContext.success();
                        }

                        @Override
                        public void onError(String err) throws RemoteException {
                            callbackContext.error(err);
                        }
                    });
                } catch (Exception e) {
                    callbackContext.error(e.getMessage());
                }
                return true;
            case "query":
                try {
                    mIFileTransfer.query(new IPluginCallback.Stub() {
                        @Override
                        public void onSuccess(String msg) throws RemoteException {
                            try {
                                // The service reply must parse as a JSON object; text that does
                                // not parse goes to onError and is sent as the error.
                                callbackContext.success(new JSONObject(msg));
                            } catch (JSONException e) {
                                onError(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(String err) throws RemoteException {
                            callbackContext.error(err);
                        }
                    });
                } catch (Exception e) {
                    callbackContext.error(e.getMessage());
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The base class handles the result first, before the picker result is checked.
        super.onActivityResult(requestCode, resultCode, intent);
        // Picked paths go to the URL saved by the upload call; an OK result without a "data" list
        // sends no reply.
        if (requestCode == REQUEST_CODE_CHOICELOCALFILE && resultCode == Activity.RESULT_OK && null != intent) {
            ArrayList<String> paths = intent.getStringArrayListExtra("data");
            if (null != paths) {
                Map<String, String> maps = new HashMap<>();
                for (String path : paths) {
                    maps.put(path, "file");
                }
                uploadMultipart(upLoadUrl, maps);
            }
        } else if (requestCode == REQUEST_CODE_CHOICELOCALFILE && null != uploadCallback) {
            uploadCallback.error("No file selected");
        }
    }

    @Override
    public void pluginInitialize() {
        super.pluginInitialize();
        mIFileTransfer = WebAidlManger.getInterface().getFileTransfer();
    }

    /**
     * Starts the transfer and forwards each service reply to uploadCallback, keeping the callback
     * open so the page can receive several success or error results for one upload.
     */
    public void uploadMultipart(String urls, Map<String, String> maps) {
        try {
            mIFileTransfer.upload(urls, maps, new IPluginCallback.Stub() {
                @Override
                public void onSuccess(String msg) throws RemoteException {
                    if (null != uploadCallback) {
                        try {
                            // Each success message is parsed as a JSON object; a message that
                            // fails to parse is rerouted to onError.
                            PluginResult result = new PluginResult(PluginResult.Status.OK, new JSONObject(msg));
                            result.setKeepCallback(true);
                            uploadCallback.sendPluginResult(result);
                        } catch (JSONException e) {
                            onError(e.getMessage());
                        }
                    }
                }

                @Override
                public void onError(String err) throws RemoteException {
                    // Errors are sent as a JSON object when the text parses and as raw text
                    // otherwise: "{\"code\":1}" becomes an object, while "timeout" stays a string.
                    JSONObject json = null;
                    try {
                        json = new JSONObject(err);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PluginResult result;
                    if (json == null)
                        result = new PluginResult(PluginResult.Status.ERROR, err);
                    else
                        result = new PluginResult(PluginResult.Status.ERROR, json);
                    result.setKeepCallback(true);
                    uploadCallback.sendPluginResult(result);
                }
            });
        } catch (Exception e) {
            // A failure while starting the transfer ends the callback with a plain error, unlike
            // the service errors above, which keep it open.
            if (uploadCallback != null) {
                uploadCallback.error(e.getMessage());
            }
        }
    }
}
