/*
 * Exposes barcode features to a Cordova web page: opening a native scan screen, handing over
 * stored scan extras, drawing QR code images, checking or reading QR codes in base64 images, and
 * passing raw scan text to a handler. execute picks the branch by action name. The scan action
 * stores its callback and sets flag before launching the capture activity, and onActivityResult
 * later answers that stored callback. QR generation writes a png file, then replies through
 * parseUri with the file's content URI and its base64 bytes.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.goertek.im.R;
import com.google.zxing.Result;
import com.drarezo.log.MLog;
import com.drarezo.scan.MideaScanCallback;
import com.drarezo.util.AppUtils;
import com.drarezo.util.ConvertUtils;
import com.drarezo.util.FileProvider7;
import com.drarezo.util.ToastUtils;
import com.branoro.brcode.activity.ScanFragment;
import com.branoro.brcode.result.AnalyzeCallback;
import com.branoro.utils.AppUtil;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.QRCodeUtil;
import com.branoro.web.IPlugin;
import com.branoro.web.WebAidlManger;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import com.drarezo.ScanHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaBarcodePlugin extends PermissionPlugin {
    /**
     * While set, a scan screen is open and further "scan" calls are rejected with an error; it is
     * cleared in onActivityResult whatever the outcome.
     */
    public AtomicBoolean flag=new AtomicBoolean();
    /**
     * Used both as the request code for startActivityForResult and as the "from" extra.
     * onActivityResult treats a result as a scan only when it has this code and RESULT_OK.
     */
    private static final int FLAG_SCAN = 1;
    /**
     * Set by each accepted "scan" call, so the scan result goes to the callback of the call that
     * opened the scan screen.
     */
    public CallbackContext mCallbackContext;

    private static String file2Base64(Context context, String uri) throws IOException {
        File file = new File(uri);
        if (!file.exists()) {
            Uri ourl = Uri.parse(uri);
            try (InputStream is = context.getContentResolver().openInputStream(ourl)) {
                return ConvertUtils.inputStream2Base64(is);
            }
        } else {
            return ConvertUtils.file2Base64(file);
        }
    }

    /**
     * Builds a new png path under DCIM/qrcode, creating the folder if needed.
     */
    private String getQrCodePath() {
        String path = null;
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (file.exists()) {
            path = file.getPath() + File.separator + "qrcode";
        } else {
            // fall back to the /sdcard-ext location
            path = file.getPath().replace("/sdcard/", "/sdcard-ext/") + File.separator + "qrcode";
        }

        File fileP = new File(path);
        fileP.mkdirs();
        // The millisecond timestamp gives each call its own file name unless two calls fall in the
        // same millisecond.
        return path + File.separator + "mc" + System.currentTimeMillis() + ".png";
    }

    /**
     * Returns an object with "uri" and either "base64" or "error". A failure while reading is
     * stored in the object instead of thrown, so callers report success with it even when encoding
     * failed.
     */
    private JSONObject parseUri(String uri) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uri", uri);
            Context context = cordova.getActivity();
            String base64 = file2Base64(context, uri);
            jsonObject.put("base64", base64);
        } catch (Exception e1) {
            try {
                jsonObject.put("error", e1.getMessage());
            } catch (JSONException ignore) {
            }
        }
        return jsonObject;
    }

    @Override
    public boolean execute(String action, JSONArray data, final CallbackContext callbackContext) throws JSONException {
        final Context context = cordova.getActivity().getBaseContext();
        if (action.equals("scan")) {
            // compareAndSet checks and sets in one atomic step, so two quick calls cannot both
            // open the scan screen. The losing call falls through to the error below.
            if (flag.compareAndSet(false, true)) {
                mCallbackContext = callbackContext;
                // doOnTerminate runs once the permission stream ends, whether permission was
                // granted or not. So the capture screen opens in both cases, and a denied
                // permission only adds a toast.
                requestPermissions(Manifest.permission.CAMERA)
                        .doOnTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                if (!AppUtil.hasCameraPermission(context)) {
                                    ToastUtils.showShort(context, R.string.permission_camera_failed);
                                }
                                // The implicit intent action is built from the app's package name.
                                // It only resolves if an activity declares an intent filter for
                                // that action.
                                Intent intent = new Intent(context.getPackageName() + ".CaptureActivity");
                                intent.putExtra("from", FLAG_SCAN);
                                intent.putExtra("show_manual_input", true);
                                // Passing this plugin makes Cordova send the result back to this
                                // class's onActivityResult.
                                cordova.startActivityForResult((CordovaPlugin) MideaBarcodePlugin.this, intent, FLAG_SCAN);
                            }
                        }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (!granted) {
                            ToastUtils.showShort(context, R.string.permission_camera_failed);
                        }
                    }
                });
                // No result is sent yet. The stored callback is answered when the capture screen
                // returns.
                return true;
            }
            callbackContext.error(cordova.getActivity().getString(R.string.tips_plugin_barcode_fail));
            return true;
        } else if (action.equals("getScanExtra")) {
            try {
                // A missing interface shows up as a NullPointerException, which is caught together
                // with the remote call failure.
                IPlugin IPlugin = WebAidlManger.getInterface().getIPlugin();
                callbackContext.success(IPlugin.getScanExtras());
                // The extras are cleared after they are sent, so each stored value reaches the
                // page only once.
                IPlugin.setScanExtras(null);
            } catch (NullPointerException | RemoteException e) {
                MLog.e(e);
                // String.valueOf turns a null message into the text "null" instead of passing
                // null.
                callbackContext.error(String.valueOf(e.getMessage()));
            }
            return true;
        } else if ("buildQRcodeImage".equals(action)) {
            try {

                // These defaults apply only if argument 0 is missing or not an object. If the
                // object exists, optString gives "" for a missing logo, which counts as no logo,
                // and optBoolean gives false for a missing applogo.
                String content = "";
                String logo = null;
                boolean applogo = true;
                try {
                    JSONObject jsonObject = data.getJSONObject(0);
                    content = jsonObject.optString("content");
                    logo = jsonObject.optString("logo");
                    applogo = jsonObject.optBoolean("applogo");
                } catch (Exception ex) {
                    MLog.e(ex);
                }
                // The path and its folder are created before generation, so they exist even if
                // drawing fails.
                String qrCodePath = getQrCodePath();
                if (!TextUtils.isEmpty(logo)) {
                    // Logo choice: a value starting with "http" is loaded through Glide, any other
                    // non-empty value is decoded as base64, and an empty value uses the app icon
                    // when applogo is true or no logo at all.
                    if (logo.startsWith("http")) {
                        //利用Glide缓存来获取文件。
                        File file = Glide.with(cordova.getActivity()).asFile().load(logo).submit(100, 100).get();
                        Bitmap bitmap = BitmapUtil.loadBitmap(new FileInputStream(file));
                        // Every branch draws a 480 by 480 image to qrCodePath and only reports
                        // success when createQRImage returns true.
                        if (QRCodeUtil.createQRImage(content, 480, 480, bitmap, qrCodePath)) {
                            // The content URI string is not an existing file path, so file2Base64
                            // reads it through the content resolver.
                            Uri uri = FileProvider7.getUriForFile(cordova.getActivity(), new File(qrCodePath));
                            callbackContext.success(parseUri(uri.toString()));
                        } else {
                            callbackContext.error("生成失败");
                        }
                    } else {
                        Bitmap logoBitmap = ConvertUtils.base64ToBitmap(logo);
                        if (QRCodeUtil.createQRImage(content, 480, 480, logoBitmap, qrCodePath)) {
                            Uri uri = FileProvider7.getUriForFile(cordova.getActivity(), new File(qrCodePath));
                            callbackContext.success(parseUri(uri.toString()));
                        } else {
                            callbackContext.error("生成失败");
                        }
                    }
                } else {
                    if (applogo) {
                        if (QRCodeUtil.createQRImage(content, 480, 480,
                                BitmapFactory.decodeResource(
                                        cordova.getActivity().getResources(),
                                        AppUtils.getAppIconRes(cordova.getActivity())),
                                qrCodePath)) {
                            Uri uri = FileProvider7.getUriForFile(cordova.getActivity(), new File(qrCodePath));
                            callbackContext.success(parseUri(uri.toString()));
                        } else {
                            callbackContext.error("生成失败");
                        }
                    } else {
                        //logo为空
                        if (QRCodeUtil.createQRImage(content, 480, 480, null,
                                qrCodePath)) {
                            Uri uri = FileProvider7.getUriForFile(cordova.getActivity(), new File(qrCodePath));
                            callbackContext.success(parseUri(uri.toString()));
                        } else {
                            callbackContext.error("生成失败");
                        }
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
                callbackContext.error("生成失败");
            }
            return true;
        } else if (TextUtils.equals(action, "containsQRCodeInImage")) {
            String base64 = data.optString(0);
            // A missing argument gives "" from optString.
            byte[] decode = Base64.decode(base64, Base64.DEFAULT);

            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            // The answer comes asynchronously and is always a success: 1 when a code is found, 0
            // when none is. Returning false from onActivityResult means this callback does not
            // handle activity results.
            ScanHelper.INSTANCE.decodeAsync(context, bitmap, new AnalyzeCallback() {
                @Override
                public boolean onActivityResult(@NonNull ScanFragment scanFragment, int requestCode, int resultCode, @Nullable Intent data) {
                    return false;
                }

                @Override
                public void onAnalyzeSuccess(@Nullable Bitmap bitmap, @NonNull Result result) {
                    callbackContext.success(1);
                }

                @Override
                public void onAnalyzeFailed(@Nullable Bitmap bitmap) {
                    callbackContext.success(0);
                }
            });

            return true;
        } else if (TextUtils.equals(action, "recognizeQRCodeImage")) {
            String base64 = data.optString(0);
            byte[] decode = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            // Same decoding as containsQRCodeInImage. It replies with the decoded text, or with an
            // empty string when no code is found.
            ScanHelper.INSTANCE.decodeAsync(context, bitmap, new AnalyzeCallback() {
                @Override
                public boolean onActivityResult(@NonNull ScanFragment scanFragment, int requestCode, int resultCode, @Nullable Intent data) {
                    return false;
                }

                @Override
                public void onAnalyzeSuccess(@Nullable Bitmap bitmap, @NonNull Result result) {
                    callbackContext.success(result.getText());
                }

                @Override
                public void onAnalyzeFailed(@Nullable Bitmap bitmap) {
                    callbackContext.success("");
                }
            });
            return true;
        } else if (TextUtils.equals(action, "handleQrScanResult")) {
            String string = data.optString(0);
            // The raw text goes to the handler with the current activity. This action never
            // answers callbackContext.
            MideaScanCallback mideaScanCallback = new MideaScanCallback(cordova.getActivity());
            mideaScanCallback.handleRawText(string);
            return true;
        }
        // Returning false tells Cordova that the action name is unknown.
        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled scans, other request codes and failed results all go to the error branch
        // below.
        if (requestCode == FLAG_SCAN && resultCode == Activity.RESULT_OK) {
            String resultString = data.getStringExtra("SCAN_RESULT");
            String resultType = data.getStringExtra("SCAN_RESULT_TYPE");
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("text", resultString);
                jsonObject.put("format", resultType);
                // Guards against a result arriving when no scan callback was stored.
                if (mCallbackContext != null) {
                    mCallbackContext.success(jsonObject);
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        } else {
            if (mCallbackContext != null) {
                mCallbackContext.error(cordova.getActivity().getString(R.string.tips_plugin_barcode_fail));
            }
        }
        flag.set(false);
    }
}
