/*
 * Lets a web page read the device's NFC status and start or stop NFC tag reading through the
 * status, start and stop actions. Start first requests the NFC permission, then enables foreground
 * dispatch so tags discovered while the activity is in front arrive in onNewIntent. parseMessage
 * turns each tag into JSON and sends it on the stored start callback, which is kept open so it can
 * deliver many events. onResume enables dispatch again while isStart is set; stopNfc clears
 * isStart, disables dispatch and answers the stop callback. Both callbacks are static, so the
 * latest start or stop call on any instance receives the results.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.drarezo.log.MLog;
import com.branoro.bean.NfcBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NfcPlugin extends PermissionPlugin {
    /**
     * Type labels passed to NfcBean when a tag or NDEF message is turned into JSON.
     */
    private static final String TAG_DEFAULT = "tag";
    private static final String NDEF = "ndef";
    private static final String NDEF_MIME = "ndef-mime";
    private static final String NDEF_FORMATABLE = "ndef-formatable";


    private static final String ACTION_STATUS = "status";
    private static final String ACTION_START = "start";
    private static final String ACTION_STOP = "stop";

    private static CallbackContext startContext, stopContext;
    /**
     * Set after the first successful enable, so "nfc started!" is sent once per start; onResume
     * reads it to enable dispatch again after a pause.
     */
    private boolean isStart = false;


    /**
     * Targets the current activity class with CLEAR_TOP and SINGLE_TOP, so a tag is delivered to
     * the existing top instance through onNewIntent rather than to a new activity.
     */
    private PendingIntent createPendingIntent() {
        FragmentActivity activity = cordova.getActivity();
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(activity, 0, intent, 0);
    }

    /**
     * Keeping the callback open lets the same JavaScript callback receive every later tag; with no
     * start callback the event is dropped.
     */
    private void fireNdefEvent(String type, Ndef ndef, Parcelable[] messages) {
        JSONObject json = buildNdefJSON(ndef, messages);
        if (startContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, json.toString());
            result.setKeepCallback(true);
            startContext.sendPluginResult(result);
        }
    }

    private void fireNdefFormatableEvent(Tag tag) {
        String json = NfcBean.tagToJSON(NDEF_FORMATABLE, tag).toString();
        if (startContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, json);
            result.setKeepCallback(true);
            startContext.sendPluginResult(result);
        }
    }

    private void fireTagEvent(Tag tag) {
        String json = NfcBean.tagToJSON(TAG_DEFAULT, tag).toString();
        if (startContext != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, json);
            result.setKeepCallback(true);
            startContext.sendPluginResult(result);
        }
    }


    private void parseMessage(Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

        // An NDEF intent yields one "ndef-mime" event. For a tech intent, each listed technology
        // that matches yields its own event, so a tag listing both Ndef and NdefFormatable
        // produces two.
        if (action.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {

            // Ndef.get returns null for a tag without NDEF support; buildNdefJSON then falls back
            // to the intent's NDEF messages.
            Ndef ndef = Ndef.get(tag);
            fireNdefEvent(NDEF_MIME, ndef, messages);
        } else if (action.equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
            for (String tagTech : tag.getTechList()) {
                if (tagTech.equals(NdefFormatable.class.getName())) {
                    fireNdefFormatableEvent(tag);
                } else if (tagTech.equals(Ndef.class.getName())) {
                    Ndef ndef = Ndef.get(tag);
                    fireNdefEvent(NDEF, ndef, messages);
                }
            }
        }
        // This is a separate if rather than an else-if, but an intent has only one action, so at
        // most one of the three branches runs.
        if (action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            fireTagEvent(tag);
        }

    }


    private void startNfc() {
        requestPermissions(Manifest.permission.NFC).subscribe(success -> {
            if (success) {
                // getDefaultAdapter is evaluated when just() is called; subscribeOn moves only the
                // dispatch setup to the main thread, where enableForegroundDispatch must run.
                Observable.just(NfcAdapter.getDefaultAdapter(cordova.getActivity()))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<NfcAdapter>() {
                            @Override
                            public void accept(NfcAdapter adapter) throws Exception {
                                PendingIntent intent = createPendingIntent();
                                IntentFilter ndefFilter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
                                ndefFilter.addDataType("*/*");
                                IntentFilter[] filters = {ndefFilter,
                                        new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                                        new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)};
                                // Each inner array must match in full and the outer array matches
                                // any of them, so a tag with either Ndef or NdefFormatable
                                // qualifies.
                                String[][] techLists = {{Ndef.class.getName()}, {NdefFormatable.class.getName()}};
                                adapter.enableForegroundDispatch(cordova.getActivity(), intent, filters, techLists);
                            }
                        })
                        .subscribe(new Consumer<NfcAdapter>() {
                            @Override
                            public void accept(NfcAdapter adapter) throws Exception {
                                // Calls made from onResume while isStart is already true enable
                                // dispatch again but send nothing.
                                if (!isStart) {
                                    PluginResult result = new PluginResult(PluginResult.Status.OK, "nfc started!");
                                    result.setKeepCallback(true);
                                    startContext.sendPluginResult(result);
                                    isStart = true;
                                }
                            }
                        });
            } else {
                startContext.error("没开启NFC权限");
            }
        });

    }

    private void stopNfc() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(cordova.getActivity());
        // Dispatch can only be disabled while resumed; on pause the platform disables it itself.
        if (adapter != null && cordova.getActivity().getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.RESUMED)) {
            adapter.disableForegroundDispatch(cordova.getActivity());
        }
        // Answers the stored stop callback, which may belong to an earlier stop call when this
        // runs from onDestroy.
        if (stopContext != null) {
            stopContext.success("nfc stop");
        }
        // Cleared so onResume stops enabling dispatch.
        isStart = false;
    }

    /**
     * Starts from NfcBean's JSON for the Ndef object. Only when ndef is null are the intent's
     * messages used: the first one is added as "ndefMessage" with type "NDEF Push Protocol". Extra
     * messages are logged and ignored, and an empty array leaves the JSON unchanged.
     */
    public JSONObject buildNdefJSON(Ndef ndef, Parcelable[] messages) {

        JSONObject json = NfcBean.ndefToJSON(ndef);
        if (ndef == null && messages != null) {
            try {
                if (messages.length > 0) {
                    NdefMessage message = (NdefMessage) messages[0];
                    json.put("ndefMessage", NfcBean.messageToJSON(message));

                    json.put("type", "NDEF Push Protocol");
                }
                if (messages.length > 1) {
                    MLog.e("Expected one ndefMessage but found " + messages.length);
                }
            } catch (JSONException e) {
                MLog.e("Failed to convert ndefMessage into json");
            }
        }
        return json;
    }


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (TextUtils.equals(action, ACTION_STATUS)) {
            callbackContext.success(NfcBean.getStatus().value());
            return true;
        } else if (TextUtils.equals(action, ACTION_START)) {
            // Stored before the status check, so even an error here replaces the callback that
            // receives tag events.
            startContext = callbackContext;
            switch (NfcBean.getStatus()) {
                case NFC_OK:
                    startNfc();
                    break;
                case NO_NFC:
                    callbackContext.error(NfcBean.Status.NO_NFC.value());
                    break;
                case NFC_DISABLED:
                    callbackContext.error(NfcBean.Status.NFC_DISABLED.value());
                    break;
                default:
                    callbackContext.error("start error");
            }

            return true;
        } else if (TextUtils.equals(action, ACTION_STOP)) {
            stopContext = callbackContext;
            switch (NfcBean.getStatus()) {
                case NFC_OK:
                    stopNfc();
                    break;
                case NO_NFC:
                    callbackContext.error(NfcBean.Status.NO_NFC.value());
                    break;
                case NFC_DISABLED:
                    callbackContext.error(NfcBean.Status.NFC_DISABLED.value());
                    break;
                default:
                    callbackContext.error("stop error");
            }

            return true;
        }
        // Actions other than status, start and stop go to PermissionPlugin.
        return super.execute(action, args, callbackContext);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // startContext is static and never cleared, so after any start call this stops NFC on
        // every destroy.
        if (startContext != null) {
            stopNfc();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Tags found through the PendingIntent from createPendingIntent reach the plugin here.
        parseMessage(intent);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        if (isStart) {
            startNfc();
        }

    }
}
