/*
 * Bridges JavaScript calls from a Cordova web view to wallet pages, payment screens and result
 * delivery, choosing the work by the action string in execute. The static openH5WalletContext
 * holds one waiting JavaScript callback: openH5Wallet, savePayEcardCallback and
 * payEcardWithOrderInfo store it, and h5WalletResult (or a payEcardWithOrderInfo call with no
 * arguments) answers it. The wechatPay, wxCard, alipayAuth and aliPay actions start activities
 * through implicit intents whose action names are built from the app's package name, then queue
 * the caller's callback ID in a broadcast receiver. That receiver is registered in
 * pluginInitialize and unregistered in onDestroy. h5WalletResult and payResult both end by calling
 * exit() on the hosting activity.
 */
package com.branoro.web.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.text.TextUtils;

import com.drarezo.log.MLog;
import com.drarezo.plugin.WalletPluginImpl;
import com.drarezo.plugin.PluginCallbackSender;
import com.branoro.commonui.event.WalletPayResultEvent;
import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.map.sdk.plugin.MideaCommonListener;
import com.branoro.web.IWallet;
import com.branoro.web.WebAidlManger;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MideaWalletPlugin extends CordovaPlugin {

    /**
     * Static, so it is shared by every instance of this plugin and holds at most one waiting
     * callback; storing a new one replaces the old one without answering it.
     */
    private static CallbackContext openH5WalletContext;
    /**
     * Created with the plugin, registered for the result broadcasts in pluginInitialize and
     * unregistered in onDestroy, so both lifecycle methods must keep acting on this one instance.
     */
    private final WxBroadcastReceiver mWxBroadcastReceiver = new WxBroadcastReceiver(this);


    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Expects args[0] as an object with url, method and params, where params is itself a JSON
        // string of key-value pairs.
        if (action.equals("openH5Wallet")) {
            if (args != null && args.length() > 0) {
                JSONObject h5WalletInfoJson = args.optJSONObject(0);
                H5WalletInfo model = new H5WalletInfo();
                model.setUrl(h5WalletInfoJson.optString("url"));
                model.setMethod(h5WalletInfoJson.optString("method"));
                try {
                    String params = h5WalletInfoJson.optString("params");
                    if (model.getMethod() != null && !TextUtils.isEmpty(params)) {
                        StringBuilder sb = new StringBuilder();
                        JSONObject paramsJson = new JSONObject(params);
                        Iterator<String> it = paramsJson.keys();
                        String key;
                        String value;
                        while (it.hasNext()) {
                            key = it.next();
                            value = paramsJson.optString(key);
                            // Pairs with an empty key or value are dropped and values are
                            // URL-encoded, so {"a":"1 2","b":""} builds "a=1+2&".
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
                            }
                        }
                        // Strips the trailing "&". If every pair was dropped the builder is empty,
                        // substring(0, -1) throws, the catch logs it, and the page opens with the
                        // original url and no params.
                        params = sb.substring(0, sb.length() - 1);
                        // Method is compared in lower case: "post" sends the query string as the
                        // body, "get" appends it to the url after "?", and any other method drops
                        // the params.
                        if (TextUtils.equals(model.getMethod().toLowerCase(), "post")) {
                            model.setParams(params);
                        } else if (TextUtils.equals(model.getMethod().toLowerCase(), "get")) {
                            model.setUrl(model.getUrl() + "?" + params);
                        }
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
                // Stored before the wallet page starts, so the page's later h5WalletResult call
                // can answer the caller that opened it.
                openH5WalletContext = callbackContext;
                WebHelper.intent(cordova.getActivity()).h5WalletInfo(model).from(From.WEB_WALLET).startDirectly(cordova.getActivity());
            }
            return true;
        } else if (action.equals("h5WalletResult")) {
            try {
                if (args != null && args.length() > 0) {
                    if (null != openH5WalletContext) {
                        openH5WalletContext.success(args.optJSONObject(0));
                    }
                    Intent intent = new Intent();
                    // This throws if the first argument is not a JSON object. The catch logs it,
                    // answers both callbacks with an error and clears openH5WalletContext.
                    intent.putExtra("result", args.optJSONObject(0).toString());
                    cordova.getActivity().setResult(Activity.RESULT_OK, intent);
                    callbackContext.success();
                } else {
                    // With no result both callbacks fail with an empty message.
                    if (null != openH5WalletContext) {
                        openH5WalletContext.error("");
                    }
                    callbackContext.error("");

                }
                // Cleared on every non-throwing path so each opener is answered at most once.
                openH5WalletContext = null;
            } catch (Exception e) {
                MLog.e(e);
                if (null != openH5WalletContext) {
                    openH5WalletContext.error("");
                }
                openH5WalletContext = null;
                callbackContext.error("");
            } finally {
                // Runs on success, error and exception alike, so the hosting activity is told to
                // exit after any result. The cast throws ClassCastException unless the activity
                // implements MideaCommonListener.
                MideaCommonListener listener = (MideaCommonListener) cordova.getActivity();
                if (listener != null) {
                    listener.exit();
                }
            }
            return true;
        } else if (action.equals("openAppLuckyMoney")) {
            Intent intent = new Intent();
            // The target activity is named by a class-name string, so renaming that class breaks
            // this action without a compile error.
            ComponentName cn = new ComponentName(cordova.getActivity(), "com.branoro.luckymoney.activity.LMRecordsActivity");
            intent.setComponent(cn);
            cordova.getActivity().startActivity(intent);
            callbackContext.success();
            return true;
        } else if (action.equals("openAppEcard")) {
            WebHelper.intent(cordova.getActivity()).identifier("com.branoro.wallet.ecard").from(From.MAIN).start();
            callbackContext.success();
            return true;
        } else if (action.equals("openAppReceipt")) {
            callbackContext.success();
            return false;
        } else if (action.equals("wechatPay")) {
            // These get calls throw JSONException for any missing field; the exception is raised
            // before the try block, so it leaves execute instead of reaching
            // callbackContext.error.
            JSONObject wxpayJson = args.getJSONObject(0).getJSONObject("pay_info");
            String sign = wxpayJson.getString("sign");
            String timestamp = wxpayJson.getString("timestamp");
            String noncestr = wxpayJson.getString("noncestr");
            String partnerid = wxpayJson.getString("partnerid");
            String prepayid = wxpayJson.getString("prepayid");
            String packageValue = wxpayJson.getString("package");
            String appId = wxpayJson.getString("appid");
            try {
                // The implicit action "<package>.WXRequestActivity" is resolved by whatever
                // activity declares it; the callback ID travels in the extras so a result can be
                // matched to this call.
                Intent intent = new Intent(cordova.getActivity().getPackageName() + ".WXRequestActivity");
                intent.putExtra("wxAction", "wxActionPay");
                intent.putExtra("callbackId", callbackContext.getCallbackId());
                intent.putExtra("appId", appId);
                intent.putExtra("prepayId", prepayid);
                intent.putExtra("partnerId", partnerid);
                intent.putExtra("packageValue", packageValue);
                intent.putExtra("nonceStr", noncestr);
                intent.putExtra("timeStamp", timestamp);
                intent.putExtra("sign", sign);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                cordova.getActivity().startActivity(intent);
                // Queued only after startActivity returns, so a failed launch answers with an
                // error and leaves nothing in the queue.
                mWxBroadcastReceiver.push(callbackContext.getCallbackId());

            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.endsWith("payEcard") || action.endsWith("payEcardUrl")) {
            WalletPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).payEcard(args.optLong(0), new PluginCallbackSender(callbackContext));
            return true;
        } else if (action.equals("savePayEcardCallback")) {
            // Stores the callback without answering it; it stays open until h5WalletResult or a
            // payEcardWithOrderInfo call with no arguments.
            openH5WalletContext = callbackContext;
            return true;
        } else if (action.endsWith("payEcardWithOrderInfo")) {
            // args[0] is the URL opened in a web page with its title hidden; the stored callback
            // is replaced so that page's result reaches this caller.
            if (args != null && args.length() > 0) {
                openH5WalletContext = callbackContext;
                String url = args.optString(0);
                WebHelper.intent(cordova.getActivity()).from(From.WEB).url(url).forceHideTitle(true).startDirectly(cordova.getActivity());
            } else {
                if (null != openH5WalletContext) {
                    openH5WalletContext.error("");
                }
                callbackContext.error("空参数");
            }
            return true;
        } else if (action.equals("payResult")) {
            // The pay channel comes from an IWallet reached through WebAidlManger, so its calls
            // can throw RemoteException.
            IWallet iWallet = WebAidlManger.getInterface().getIWallet();
            try {
                // Answered before routing, so the JavaScript caller gets success even when routing
                // later throws and is only logged. A null channel makes the switch throw
                // NullPointerException, which the catch logs.
                callbackContext.success();
                switch (iWallet.getPayChannel()) {
                    case Ecard:
                        WalletPluginImpl.obtain(cordova.getActivity().getSupportFragmentManager()).payResult(args.optString(0), true);
                        break;
                    case LM:
                        iWallet.postPayEvent(args.optString(0));
                        break;
                    case OTHER:
                        EventBus.getDefault().post(new WalletPayResultEvent().setResult(args.optString(0)));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                MLog.e(e.getMessage());
            } finally {
                try {
                    // Resetting the channel in finally keeps a later payResult from being routed
                    // to this payment's handler.
                    iWallet.setPayChannel(null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                MideaCommonListener listener = (MideaCommonListener) cordova.getActivity();
                if (listener != null) {
                    listener.exit();
                }
            }
            return true;
        } else if ("wxCard".equals(action)) {
            try {
                Intent intent = new Intent(cordova.getActivity().getPackageName() + ".WXRequestActivity");
                intent.putExtra("wxAction", "wxActionCard");
                intent.putExtra("callbackId", callbackContext.getCallbackId());
                // optJSONObject returns null when args[0] is not an object, and the resulting
                // NullPointerException is caught and sent as the error message.
                intent.putExtra("api_ticket", args.optJSONObject(0).optString("api_ticket"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                cordova.getActivity().startActivity(intent);
                mWxBroadcastReceiver.push(callbackContext.getCallbackId());
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        }else if("alipayAuth".equals(action)){
            try {
                Intent intent = new Intent(cordova.getActivity().getPackageName() + ".alipay.auth");
                intent.putExtra("query", args.optString(0));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                cordova.getActivity().startActivity(intent);
                // Uses the same callback-ID queue as the wechatPay and wxCard actions, so IDs from
                // all four actions line up in the order the calls were made.
                mWxBroadcastReceiver.push(callbackContext.getCallbackId());
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        }else if("aliPay".equals(action)){
            try {
                Intent intent = new Intent(cordova.getActivity().getPackageName() + ".alipay.pay");
                intent.putExtra("payInfo", args.optJSONObject(0).optString("pay_info"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                cordova.getActivity().startActivity(intent);
                mWxBroadcastReceiver.push(callbackContext.getCallbackId());
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        if (mWxBroadcastReceiver != null) {
            // Pairs with the registerReceiver call in pluginInitialize.
            cordova.getActivity().unregisterReceiver(mWxBroadcastReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void pluginInitialize() {
        super.pluginInitialize();
        IntentFilter intentFilter = new IntentFilter();
        // Both actions carry the app's package name as a prefix, so only broadcasts named for this
        // package match.
        intentFilter.addAction(cordova.getActivity().getPackageName() + ".wxResultAction");
        intentFilter.addAction(cordova.getActivity().getPackageName() + ".alipayResult");
        cordova.getActivity().registerReceiver(mWxBroadcastReceiver, intentFilter);
    }

    /**
     * JS方法返回可能不唯一，使用CallbackID
     */
    public static class WxBroadcastReceiver extends BroadcastReceiver {

        private final CordovaPlugin mPlugin;
        /**
         * FIFO of callback IDs in push order. LinkedList is not synchronized, so pushes and reads
         * must stay on one thread.
         */
        private final Queue<String> mCallbackIdQueue = new LinkedList<>();

        public WxBroadcastReceiver(CordovaPlugin plugin) {
            this.mPlugin = plugin;
        }

        public void push(String callbackId) {
            this.mCallbackIdQueue.add(callbackId);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Holds a payment result code and its info text. isSuccess is true only when the code is
     * exactly "0", and false for null.
     */
    public static class PayResult {
        private String result;
        private String retinfo;

        public String getResult() {
            return result;
        }

        public String getRetinfo() {
            return retinfo;
        }

        public boolean isSuccess() {
            return TextUtils.equals(result, "0");
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setRetinfo(String retinfo) {
            this.retinfo = retinfo;
        }
    }
}
