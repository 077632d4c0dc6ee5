/*
 * Serves as the scanner screen's analysis callback: it wires the album, mode and manual-input
 * buttons when the fragment's view is created, and it decodes images picked from storage on an io
 * thread. Each decoded text becomes a ParsedResult, and its type picks a ClientRegistry subclass.
 * dispatchResult then either hands the text back to the launching activity through setResult or
 * opens a matching screen. That choice depends on fromType and nativeHandle, which the constructor
 * reads from the launching intent. enterTime and albumStartTime are stamped when camera scanning
 * or album picking starts, and success events report the elapsed time since then.
 */
package com.drarezo.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.goertek.im.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.Result;
import com.drarezo.base.AppManager;
import com.drarezo.log.MLog;
import com.drarezo.matisse.Matisse;
import com.drarezo.matisse.MimeType;
import com.drarezo.mop.api.model.AbsActionMsg;
import com.drarezo.mop.api.model.CustomActionMsg;
import com.drarezo.util.SizeUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.activity.ScanLoginActivity;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.brcode.activity.ResultActivity;
import com.branoro.brcode.activity.ScanFragment;
import com.branoro.brcode.result.DefaultAnalyzeCallback;
import com.branoro.brcode.result.MideaAddressBookParsedResult;
import com.branoro.brcode.result.MideaParsedResult;
import com.branoro.brcode.result.ParsedResult;
import com.branoro.brcode.result.ParsedResultType;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.fragment.PermissionSettingDialog;
import com.branoro.utils.PluginUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import scanhandler.AddressBookHandler;
import scanhandler.ClientRegistry;
import scanhandler.MideaResultHandler;
import scanhandler.PbMessageHandler;
import scanhandler.ResponseDispatcher;

import util.UriUtils;

import mop.H5Reporter;

import app.bundle.BundleHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MideaScanCallback extends DefaultAnalyzeCallback {
    public static final String KEY_FROM = "from";
    public static final String KEY_FINISH_AFTER_SCAN = "finish_after_scan";
    /**
     * Request codes checked in onActivityResult. PICK_IMAGE comes back from the album picker
     * started in onAlbumPermissionResult. PICK_URI is handled by reading a Uri from the returned
     * intent's data.
     */
    public static final int REQUEST_CODE_PICK_URI = 0x70; // 112
    public static final int REQUEST_CODE_PICK_IMAGE = 0x71; // 113

    /**
     * Extra keys of every result intent passed to setResult here. The type extra holds the barcode
     * format name, or an empty string when there is none.
     */
    public static final String KEY_SCAN_RESULT = "SCAN_RESULT";
    public static final String KEY_SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";
    /**
     * These values are compared with fromType. In this class only FROM_RETURN_RESULT changes
     * behaviour; any other value takes the open-a-screen paths.
     */
    public static int FROM_DEFAULT = 0;                 // 默认来源
    public static int FROM_RETURN_RESULT = 0x01;        // 二维码返回结果
    public static int FROM_OTHER = 0x02;
    public Activity activity;
    public int fromType = FROM_DEFAULT;
    /**
     * Defaults to true, but readIntentExtras sets it to false whenever the intent has a "from"
     * extra and no "nativeHandle" extra. When fromType is FROM_RETURN_RESULT and this is false,
     * dispatchResult skips the type-specific handlers.
     */
    public boolean nativeHandle = true;                 // 是否由原生处理扫描结果
    /**
     * enterTime is set in onViewCreated and albumStartTime when album picking is granted.
     * onAnalyzeSuccess subtracts one of them from the current time to get the reported duration.
     */
    public long enterTime, albumStartTime;

    public MideaScanCallback(@NonNull Context context) {
        super(context);
        // The cast throws ClassCastException unless the context is an Activity. Extras are read
        // here so fromType and nativeHandle are set before any callback runs.
        this.activity = (Activity) context;
        readIntentExtras(activity);
    }

    /**
     * Called on an io thread by the PICK_IMAGE subscription. Any exception thrown here reaches the
     * MLog::e error consumer rather than the caller.
     */
    private void decodeAlbumImage(ScanFragment scanFragment, String it) throws Exception {
        scanFragment.decodeFile(activity, it);
    }

    private void decodeUriImage(ScanFragment scanFragment, String it) throws Exception {
        scanFragment.decodeFile(activity, it);
    }

    /**
     * Runs inside Observable.fromCallable on an io thread. If UriUtils returns null, RxJava 2
     * signals a NullPointerException to MLog::e and no decode happens.
     */
    private String getPathFromUri(Uri uri) throws Exception {
        return UriUtils.getPath(activity, uri);
    }

    /**
     * onAnalyzeFailed posts this through runOnUiThread so the toast is shown on the main thread.
     */
    private void showScanFailedToast() {
        ToastUtils.showShort(activity, R.string.scan_fail);
    }

    private void showFormatErrorToast() {
        ToastUtils.showShort(activity, R.string.mc_err_format);
    }

    /**
     * Returns the typed text with an empty type extra. It calls finish directly, so the dialog
     * path closes the activity even when the intent sets finish_after_scan to false. If getText()
     * returns null, the result extra is null.
     */
    private void onManualInputConfirmed(TextInputEditText input, DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra(KEY_SCAN_RESULT, input.getText() != null ? input.getText().toString() : null);
        intent.putExtra(KEY_SCAN_RESULT_TYPE, "");
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void onAlbumPermissionResult(Fragment fragment, View v, Boolean aBoolean) throws Exception {
        // aBoolean is the RxPermissions grant result for READ_EXTERNAL_STORAGE. When it is true,
        // the picker starts and albumStartTime is stamped for the later "scan_album_success"
        // duration.
        if (aBoolean) {
            albumStartTime = System.currentTimeMillis();
            reportScanEvent("enter_scan_album", 0);
            // Lets the user pick one non-GIF image in portrait orientation. The chosen path comes
            // back to the fragment under REQUEST_CODE_PICK_IMAGE.
            Matisse.from(fragment)
                    .choose(MimeType.ofImageWithoutGif(), false)
                    .countable(true)
                    .maxSelectable(1)
                    .thumbnailScale(0.85f)
                    .showSingleMediaType(true)
                    .actionText(v.getContext().getString(android.R.string.ok))
                    .countable(false)
                    .originalEnable(false)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .forResult(REQUEST_CODE_PICK_IMAGE);
        } else if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Reached only when the permission is denied and the system will not show a rationale.
            // A plain denial that still allows a rationale does nothing.
            new PermissionSettingDialog().showDialog(fragment.getFragmentManager(), Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void onAlbumButtonClicked(Fragment fragment, View v) {
        // onClick chooses its branch by view id, so passing the album button here selects the
        // permission-and-picker path.
        onClick(v, fragment);
    }

    /**
     * Casts the fragment to ScanFragment before changing its mode. A checked box shows the
     * normal-mode title and an unchecked box shows the barcode-mode title, matching the initial
     * label set in onViewCreated.
     */
    public static void onModeToggled(Fragment fragment, TextView label, CompoundButton buttonView, boolean isChecked) {
        ((ScanFragment) fragment).setScanMode(isChecked);
        if (isChecked) {
            label.setText(R.string.scan_normal_mode_title);
        } else {
            label.setText(R.string.scan_barcode_mode_title);
        }
    }

    private void onInputButtonClicked(View v, Fragment fragment, View it) {
        // The btn_input view is passed so that onClick's id check opens the manual-input dialog.
        onClick(v, fragment);
    }

    public static ParsedResult parseResult(Result rawResult) {
        // All parsing is delegated to PbMessageHandler. The returned type is the only input to the
        // handler choice in handleRawText and onAnalyzeSuccess.
        return PbMessageHandler.parseResult(rawResult);
    }

    public void handleRawText(String rawResult) {
        // Wraps text that did not come from the camera in a zxing Result with no bytes, points or
        // format. As a result, handlers that read getBarcodeFormat() report an empty type string
        // for it.
        Result result = new Result(rawResult, null, null, null);
        ParsedResult parsedResult = parseResult(result);
        ClientRegistry handler;
        // The handler class follows the parsed type. Any type without a case here,
        // MIDEA_KIT_QRCODE among them, gets a plain ClientRegistry; dispatchResult then branches
        // on that handler's getType().
        switch (parsedResult.getType()) {
            case MXP:
            case MIDEA:
            case MIDEA_JSON:
            case MIDEA_WALLET:
            case MIDEA_CLOUD:
                handler = new MideaResultHandler(activity, parsedResult);
                break;
            case URI:
                handler = new ClientRegistry(activity, parsedResult);
                break;
            case SIGE_URL:
            case SIGE_JSON:
                handler = new ResponseDispatcher(activity, parsedResult);
                break;
            case MIDEA_ADDRESS_BOOK:
                handler = new AddressBookHandler(activity, parsedResult);
                break;
            default:
                handler = new ClientRegistry(activity, parsedResult);
        }
        dispatchResult(handler, result);
    }

    @Override
    public void onAnalyzeFailed(@Nullable Bitmap bitmap) {
        activity.runOnUiThread(this::showScanFailedToast);
    }

    @Override
    public void onAnalyzeSuccess(@Nullable Bitmap bitmap, @NonNull Result rawResult) {
        // A null bitmap marks a camera decode and a non-null bitmap an album decode. For example,
        // if enterTime was 1000 and success comes at 4500, "scan_success" is reported with 3500
        // ms.
        String event = bitmap == null ? "scan_success" : "scan_album_success";
        long time = bitmap == null ? System.currentTimeMillis() - enterTime :
                System.currentTimeMillis() - albumStartTime;
        reportScanEvent(event, time);
        ParsedResult parsedResult = parseResult(rawResult);
        ClientRegistry handler;
        switch (parsedResult.getType()) {
            case MXP:
            case MIDEA:
            case MIDEA_JSON:
            case MIDEA_WALLET:
            case MIDEA_CLOUD:
                handler = new MideaResultHandler(activity, parsedResult);
                break;
            case URI:
                handler = new ClientRegistry(activity, parsedResult);
                break;
            case SIGE_URL:
            case SIGE_JSON:
                handler = new ResponseDispatcher(activity, parsedResult);
                break;
            case MIDEA_ADDRESS_BOOK:
                handler = new AddressBookHandler(activity, parsedResult);
                break;
            default:
                handler = new ClientRegistry(activity, parsedResult);
        }
        dispatchResult(handler, rawResult);
    }

    @Override
    public boolean onActivityResult(@NonNull ScanFragment scanFragment, int requestCode, int resultCode, @Nullable Intent data) {
        // super is called first and its return value is ignored. Both request codes below return
        // true whatever the resultCode, so no other code sees them.
        super.onActivityResult(scanFragment, requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first picked path is decoded, on an io thread. An empty path list
                    // makes firstElement complete without emitting, so nothing is decoded.
                    Observable.fromIterable(Matisse.obtainPathResult(data))
                            .firstElement()
                            .subscribeOn(Schedulers.io())
                            .subscribe(it -> decodeAlbumImage(scanFragment, it), MLog::e);
                }
                return true;
            case REQUEST_CODE_PICK_URI:
                // A null data intent, for example from a cancelled pick, skips decoding but the
                // request is still reported as handled.
                if (data != null) {
                    Uri uri = data.getData();
                    Observable.fromCallable(() -> getPathFromUri(uri))
                            .subscribeOn(Schedulers.io())
                            .subscribe(it -> decodeUriImage(scanFragment, it), MLog::e);
                }
                return true;
        }
        return false;
    }

    @Override
    public void onClick(@NonNull View v, @Nullable Fragment fragment) {
        if (v.getId() == R.id.btn_input) {
            // Builds the input dialog in code: a FrameLayout with 15dp padding on each side holds
            // a TextInputLayout that wraps the edit text.
            FrameLayout container = new FrameLayout(v.getContext());
            int margin = SizeUtils.dp2px(v.getContext(), 15f);
            container.setPadding(margin, margin, margin, margin);

            TextInputLayout inputLayout = new TextInputLayout(v.getContext());
            container.addView(inputLayout);

            TextInputEditText inputEditText = new TextInputEditText(v.getContext());
            inputLayout.addView(inputEditText);
            inputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            inputEditText.setHint(R.string.scan_manual_input_hint);

            if (activity != null) {
                // The positive button returns the text through onManualInputConfirmed. The
                // negative button only dismisses the dialog.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.scan_manual_input)
                        .setView(container)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> onManualInputConfirmed(inputEditText, dialog, which))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        } else if (v.getId() == R.id.btn_album) {
            // fragment must be non-null on this path, because getActivity() is called on it. The
            // subscription runs onAlbumPermissionResult with the grant result.
            new RxPermissions(fragment.getActivity()).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(aBoolean -> onAlbumPermissionResult(fragment, v, aBoolean));
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the "enter_scan" event sent from onViewCreated. It reports a zero duration.
        reportScanEvent("exit_scan", 0);
    }

    @Override
    public void onViewCreated(@NonNull Fragment fragment, @NonNull View view) {
        // Buttons are looked up from the root view, so views outside the fragment's own layout are
        // found as well. Each one is wired only if it exists.
        View rootView = view.getRootView();
        View btnAlbum = rootView.findViewById(R.id.btn_album);
        if (btnAlbum != null) {
            btnAlbum.setOnClickListener(v -> onAlbumButtonClicked(fragment, v));
        }

        CheckBox btnMode = rootView.findViewById(R.id.btn_mode);
        TextView modeLabel = rootView.findViewById(R.id.mode_label);
        if (btnMode != null) {
            // The show_barcode_button resource decides whether the whole parent container of the
            // mode checkbox is visible.
            boolean showBarcodeButton = view.getContext().getResources().getBoolean(R.bool.show_barcode_button);
            ((View) btnMode.getParent()).setVisibility(showBarcodeButton ? View.VISIBLE : View.GONE);
            // modeLabel is used without a null check whenever btn_mode exists. The starting text
            // matches the unchecked state handled by onModeToggled.
            modeLabel.setText(R.string.scan_barcode_mode_title);
            btnMode.setOnCheckedChangeListener((buttonView, isChecked) -> onModeToggled(fragment, modeLabel, buttonView, isChecked));
        }

        View btnInput = rootView.findViewById(R.id.btn_input);
        // The manual-input container is visible only when the fragment's arguments contain
        // show_manual_input set to true. Missing arguments hide it.
        if (btnInput != null) {
            ((View) btnInput.getParent()).setVisibility(fragment.getArguments() != null &&
                    fragment.getArguments().getBoolean("show_manual_input") ?
                    View.VISIBLE : View.GONE);
            btnInput.setOnClickListener((v) -> onInputButtonClicked(btnInput, fragment, v));
        }

        // Here getArguments() is dereferenced without a check. It adds alwaysShowTorch to the
        // fragment's arguments only in return-result mode.
        if (fromType == FROM_RETURN_RESULT) {
            fragment.getArguments().putBoolean("alwaysShowTorch", true);
        }
        // The timer is restarted each time the view is created, so the camera success duration
        // counts from the latest view creation.
        enterTime = System.currentTimeMillis();
        reportScanEvent("enter_scan", 0);
    }

    public final void reportScanEvent(String type, long time) {
        // Every event goes to BundleHandler. The CustomActionMsg report with the duration is sent
        // only when the host activity is a CaptureActivity.
        BundleHandler.handleBundle(type, null);
        if (activity instanceof CaptureActivity) {
            AbsActionMsg timeMsg = new CustomActionMsg.Builder()
                    .setActionType(type)
                    .setIdentifier("com.drarezo.scan")
                    .setWidgetName("scan")
                    .setDuration(time)
                    .build();
            H5Reporter.getInstance().onCustomReport(timeMsg.toString());
        }
    }

    public final void readIntentExtras(Activity activity) {
        Intent intent = activity.getIntent();
        // Both flags change only when the intent has a "from" extra. For example, an intent with
        // from=1 and no nativeHandle gives fromType 1 and nativeHandle false, so results go
        // straight back to the caller.
        if (intent.hasExtra(KEY_FROM)) {
            fromType = intent.getIntExtra(KEY_FROM, FROM_DEFAULT);
            nativeHandle = intent.getBooleanExtra("nativeHandle", false);
        }
    }

    /**
     * @param finish 是否结束activity
     */
    public final void finishIfNeeded(boolean finish) {
        // finish_after_scan defaults to true. So finishIfNeeded(false) still closes the activity
        // unless the caller passed false, while finishIfNeeded(true) always closes it.
        boolean finishAfterScan = activity.getIntent().getBooleanExtra(KEY_FINISH_AFTER_SCAN, true);
        if (finish || finishAfterScan) {
            activity.finish();
        }
    }

    public final void dispatchResult(ClientRegistry handler, Result result) {
        if (handler == null) {
            return;
        }
        // 返回结果(由开发者,自己处理结果)
        if (fromType == FROM_RETURN_RESULT && !nativeHandle) {
            // In this mode a URI result goes to handleUri, which sets the raw text as the result.
            // Every other type goes to handleDefault.
            if (handler.getType() == ParsedResultType.URI) {
                handleUri(handler, result);
            } else {
                handleDefault(handler, result);
            }
            return;
        }

        // An exception from any handler, such as a failed cast of getResult() or a null option, is
        // logged and reported to the user as a format error toast.
        try {
            // Types without a case here fall through to handleDefault.
            switch (handler.getType()) {
                case MIDEA:
                    handleMideaResult(handler, result);
                    break;
                case MIDEA_JSON:
                    handleMideaJson(handler, result);
                    break;
                case MIDEA_KIT_QRCODE:
                    handleKitQrCode(handler, result);
                    break;
                case MXP:
                    handleServiceNumber(handler, result);
                    break;
                case URI:
                    handleUri(handler, result);
                    break;
                case MIDEA_ADDRESS_BOOK:
                    handleAddressBook(handler, result);
                    break;
                default:
                    handleDefault(handler, result);
                    break;
            }

        } catch (Exception e) {
            activity.runOnUiThread(this::showFormatErrorToast);
            MLog.e(e);
        }
    }

    public final void handleAddressBook(@NonNull ClientRegistry handler, @NonNull Result result) {
        // The cast assumes the handler's result is an address-book result. A null result ends the
        // method without action.
        MideaAddressBookParsedResult addressBook = (MideaAddressBookParsedResult) handler.getResult();
        if (addressBook == null) {
            return;
        }
        String xidentify = addressBook.getXIdentify();
        // xidentify is read as up to four '#'-separated fields. For example, "k#chat#42#7" gives
        // chatType "chat", sId "42" and pId "7", and pId is sent under the "appkey" extra.
        String[] split = xidentify.split("#");
        String appKey = null, chatType = null, sId = null, pId = null;

        if (split.length > 0)
            appKey = split[0];
        if (split.length > 1)
            chatType = split[1];
        if (split.length > 2)
            sId = split[2];
        if (split.length > 3)
            pId = split[3];

        // With no second field there is no chat type, so the scan becomes an add-contact action.
        if (chatType == null) {
            addContact(handler);
            return;
        }
        switch (chatType) {
            case "chat":
                try {
                    // The implicit action is the package name plus ".vcard". If no activity
                    // resolves it, startActivity throws and the catch falls back to addContact.
                    Intent parsedResult = new Intent(activity.getPackageName() + ".vcard");
                    parsedResult.putExtra("uid", sId);
                    parsedResult.putExtra("appkey", pId);
                    activity.startActivity(parsedResult);
                    finishIfNeeded(false);
                } catch (Exception e) {
                    addContact(handler);
                }
                break;
            case "groupchat":
                try {
                    // Works the same way as the "chat" case, but with a ".group.join" action that
                    // carries only the sid.
                    Intent parsedResult = new Intent(activity.getPackageName() + ".group.join");
                    parsedResult.putExtra("sid", sId);
                    activity.startActivity(parsedResult);
                    finishIfNeeded(false);
                } catch (Exception e) {
                    addContact(handler);
                }
                break;
            default:
                addContact(handler);
        }
    }

    public final void handleUri(@NonNull ClientRegistry handler, @NonNull Result result) {
        String uri = result.getText();
        if (!uri.contains("http://") && !uri.contains("https://") && !uri.contains("ftp://")) {
            uri = "http://" + uri;
        }
        if (fromType == FROM_RETURN_RESULT) {
            Intent intent = new Intent();
            intent.putExtra(KEY_SCAN_RESULT, result.getText());
            intent.putExtra(KEY_SCAN_RESULT_TYPE, "");
            activity.setResult(Activity.RESULT_OK, intent);
        } else {
            WebHelper.intent(activity).url(uri).from(From.WEB).start();
        }
        finishIfNeeded(false);
    }

    public final void handleServiceNumber(@NonNull ClientRegistry handler, @NonNull Result result) {
        String text = result.getText();
        // The substring test runs before JSON parsing, so any text without "ServiceNumber" is
        // ignored silently.
        if (!text.contains("ServiceNumber")) {
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            String urlAction = json.optString("action");
            if (TextUtils.isEmpty(urlAction)) {
                return;
            }
            if (TextUtils.equals(urlAction, "open_detail")) {
                // param holds a JSON string, not an object. If it is missing, optString gives an
                // empty string and the JSONObject constructor throws, which the catch logs.
                String param = json.optString("param");
                JSONObject paramJson = new JSONObject(param);
                String serviceId = paramJson.optString("service_id");
                if (TextUtils.isEmpty(serviceId)) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("sid", serviceId);
                intent.putExtra("from_scan", true);
                intent.setClassName(activity, "com.branoro.serviceno.ServiceDetailActivity");
                activity.startActivity(intent);
                finishIfNeeded(false);
            }
        } catch (JSONException e) {
            MLog.e(e);
        }
    }

    public final void handleKitQrCode(@NonNull ClientRegistry handler, @NonNull Result result) {
        if (fromType == FROM_RETURN_RESULT) {
            // In return-result mode the handler's display contents are returned along with the
            // barcode format. Otherwise the text is opened the same way as a URI.
            CharSequence parsedResult = handler.getDisplayContents(); // 解析后的二维码内容
            Intent intent = new Intent();
            intent.putExtra(KEY_SCAN_RESULT, parsedResult);
            intent.putExtra(KEY_SCAN_RESULT_TYPE, result.getBarcodeFormat() != null ? result.getBarcodeFormat().toString() : "");
            activity.setResult(Activity.RESULT_OK, intent);
            finishIfNeeded(false);
        } else {
            handleUri(handler, result);
        }
    }

    public final void handleMideaResult(@NonNull ClientRegistry handler, @NonNull Result result) {
        MideaParsedResult midea = (MideaParsedResult) handler.getResult();
        if (midea == null) {
            return;
        }
        // Only the "ow" option is acted on; any other option does nothing. A null option throws
        // here, and dispatchResult catches it.
        if (midea.getOption().equals("ow")) {
            if (fromType == FROM_RETURN_RESULT) {
                Intent intent = new Intent();
                CharSequence parsedResult = midea.getText(); // 解析后的二维码内容
                intent.putExtra(KEY_SCAN_RESULT, parsedResult);
                intent.putExtra(KEY_SCAN_RESULT_TYPE, "");
                activity.setResult(Activity.RESULT_OK, intent);
                finishIfNeeded(false);
            } else {
                // The value map must contain a String under "w_id". Its extras are passed to
                // PluginUtil first, then a web container opens by identifier with empty url and
                // title. An empty w_id does nothing and leaves the activity open.
                String wId = (String) midea.getValue().get("w_id");
                if (!TextUtils.isEmpty(wId)) {
                    PluginUtil pluginUtil = PluginUtil.getInstance(activity);
                    if (pluginUtil != null) {
                        pluginUtil.createExtra(midea.getValue());
                    }
                    WebHelper.intent(activity)
                            .from(From.MAIN)
                            .identifier(wId)
                            .title("")
                            .url("")
                            .defTitle("")
                            .shareFlag(false)
                            .start();
                    finishIfNeeded(false);
                }
            }
        }
    }

    public final void handleMideaJson(@NonNull ClientRegistry handler, @NonNull Result result) {
        String parsedResult = result.getText();
        try {
            PluginUtil pluginUtil = PluginUtil.getInstance(activity);
            JSONObject json = new JSONObject(parsedResult);
            String target = json.optString("target");
            String action = json.optString("action");
            JSONObject param = json.optJSONObject("param");
            // A login code for the task target opens the login screen and always closes this
            // activity. A scan_login action for any other target opens the URL built by
            // getScanLoginUrl.
            if ((param != null && TextUtils.equals(action, "scan_login")
                    && TextUtils.equals(target, "com.branoro.msd.taskScanLogin"))) {
                String uuid = param.optString("uuid");
                Intent intent = new Intent();
                intent.putExtra("uuid", uuid);
                intent.setClassName(activity, "com.branoro.activity.ScanLoginActivity");
                activity.startActivity(intent);
                finishIfNeeded(true);
            } else if ((param != null && TextUtils.equals(action, "scan_login"))) {
                String url = param.optString("url");
                String concatUrl = pluginUtil.getScanLoginUrl(url);
                WebHelper.intent(activity)
                        .from(From.WEB).url(concatUrl).shareFlag(false).start();
            } else if (TextUtils.equals(action, "open_h5") || TextUtils.equals(action, "scan_open_h5")) {
                // In return-result mode only the scan-result extra is set, without a type extra.
                if (fromType == FROM_RETURN_RESULT) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_SCAN_RESULT, parsedResult);
                    activity.setResult(Activity.RESULT_OK, intent);
                    finishIfNeeded(false);
                } else {
                    pluginUtil.setScanExtras(parsedResult);
                    WebHelper.intent(activity)
                            .from(From.MAIN)
                            .identifier(target)
                            .skipInstallDialog(true)
                            .shareFlag(false).start();
                    finishIfNeeded(false);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            // Runs on every path, including unmatched actions and caught exceptions. So this
            // method closes the activity unless finish_after_scan is false.
            finishIfNeeded(false);
        }
    }

    public final void addContact(ClientRegistry handler) {
        MideaAddressBookParsedResult memberInfo = (MideaAddressBookParsedResult) handler.getResult();
        String[] addresses = memberInfo.getAddresses();
        // Only the first address and its type are passed on. A null or empty array gives null.
        String address = null != addresses && addresses.length >= 1 ? addresses[0] : null;

        String[] addressTypes = memberInfo.getAddressTypes();
        String addressType = null != addressTypes && addressTypes.length >= 1 ? addressTypes[0] : null;
        handler.addContact(memberInfo.getNames(), memberInfo.getNicknames(), memberInfo.getPronunciation(),
                memberInfo.getPhoneNumbers(), memberInfo.getPhoneTypes(),
                memberInfo.getEmails(), memberInfo.getEmailTypes(), memberInfo.getNote(),
                memberInfo.getInstantMessenger(), address, addressType, memberInfo.getOrg(),
                memberInfo.getTitle(), memberInfo.getURLs(), memberInfo.getBirthday(), memberInfo.getGeo());
    }

    /**
     * Returns false on any exception from Class.forName, not only when the class is missing.
     */
    public final boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    public final void handleDefault(@NonNull ClientRegistry handler, @NonNull Result result) {
        // Login detection relies on toString() of the parsed result containing all four markers.
        String scanText = handler.getResult().toString();

        // 扫码登录二维码交给 ScanLoginActivity 处理
        if (!TextUtils.isEmpty(scanText) && scanText.contains("mark") && scanText.contains("requestID") && scanText.contains("tips") && scanText.contains("scan-tip")) {
            // The login screen is started from the top activity tracked by AppManager, which may
            // differ from this callback's activity. That top activity is finished directly, not
            // through finishIfNeeded.
            Activity activity = AppManager.getTopActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ScanLoginActivity.class);
                intent.putExtra("MobileScanResult", scanText);
                intent.setFlags(0x10000000);
                activity.startActivity(intent);
                // Passing 0 and 0 removes the transition animation between the two screens.
                activity.overridePendingTransition(0, 0);
                activity.finish();
            }
            return;
        }

        try {
            // Any Throwable from delivery is logged here, so a failure does not reach
            // dispatchResult's format-error toast.
            deliverResult(handler, result);
        } catch (Throwable throwable) {
            MLog.e(throwable);
        }
    }

    private void deliverResult(@NonNull ClientRegistry handler, @NonNull Result result) {
        // In return-result mode the display contents and barcode format go back through setResult.
        // Otherwise the contents are shown in ResultActivity. Both paths then apply
        // finishIfNeeded(false).
        if (fromType == FROM_RETURN_RESULT) {
            Intent intent = new Intent();
            intent.putExtra(KEY_SCAN_RESULT, handler.getDisplayContents());
            intent.putExtra(KEY_SCAN_RESULT_TYPE, result.getBarcodeFormat() != null ? result.getBarcodeFormat().toString() : "");
            activity.setResult(Activity.RESULT_OK, intent);
            finishIfNeeded(false);
        } else {
            Intent intent = new Intent(activity, ResultActivity.class);
            intent.putExtra("result", handler.getDisplayContents());
            activity.startActivity(intent);
            finishIfNeeded(false);
        }
    }

}
