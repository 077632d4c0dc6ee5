/*
 * A Cordova plugin that connects web page actions to the host app's login and user services,
 * reached through WebAidlManger, and to the system contacts picker. execute dispatches on the
 * action string. getUser builds a JSON profile on an io thread and keeps the full profile in a
 * static pair for 60 seconds. getContact asks for READ_CONTACTS, launches a pick intent and
 * answers from onActivityResult. The login actions store their callback, and the EventBus handlers
 * registered in initialize answer it on login success or failure; logout and a successful login
 * clear the cached profile.
 */
package com.branoro.web.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.goertek.im.R;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.model.LoginInfo;
import com.drarezo.muc.api.model.UserDeptInfo;
import com.drarezo.muc.api.model.UserInfo;
import com.drarezo.util.AlgorithmUtils;
import com.drarezo.util.ToastUtils;
import com.branoro.IApplication;
import com.branoro.events.AidlLoginFailedEvent;
import com.branoro.commonui.fragment.McDialogFragment;
import com.branoro.map.sdk.event.LoginEvent;
import com.branoro.map.sdk.plugin.MideaCommonListener;
import com.branoro.model.BaseOrganizationUser;
import com.branoro.web.WebAidlManger;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.Callable;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mCallbackContext holds only the latest getContact, login or mideaFinanceLogin callback, so a
 * second such call before the first is answered sends the later reply to the newer page call.
 */
public class MideaUserPlugin extends PermissionPlugin {
    /**
     * Set in initialize only when the hosting activity implements MideaCommonListener; otherwise
     * it stays null and logout skips it.
     */
    public MideaCommonListener listener;
    /**
     * Request code passed to startActivityForResult for the contact pick and matched again in
     * onActivityResult.
     */
    private static final int FLAG_CONTACT = 1;
    private CallbackContext mCallbackContext;

    /**
     * Removes every "+86" and every non-digit character, so "+86 138-0013-8000" becomes
     * "13800138000"; a "+1" prefix keeps its 1 because only +86 is matched as a whole.
     */
    private String formatPhoneNum(String phone) {
        Pattern p = Pattern.compile("(\\+86)|[^0-9]");
        Matcher m = p.matcher(phone);
        return m.replaceAll("");
    }

    /**
     * Reads the row the caller's cursor is already positioned on, so that cursor must have been
     * moved to a row first. Returns the contact's non-empty numbers, formatted, in query order
     * with duplicates kept. On any exception it logs and returns whatever was collected so far,
     * possibly an empty list.
     */
    private List<String> getContactPhone(Context context, Cursor cursor) {
        List<String> phoneList = new ArrayList<>();
        Cursor phone = null;

        try {
            // 取得电话号码
            int phoneCount = 0;
            phoneCount = cursor.getInt(cursor.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
            if (phoneCount > 0) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                phone = context.getContentResolver().query(Phone.CONTENT_URI,
                        null,
                        Phone.CONTACT_ID + " = " + id,
                        null, null);
                // If the query returns null, this call throws; the catch below then ends with an
                // empty list.
                if (phone.moveToFirst()) {
                    do {
                        String strPhoneNumber = phone.getString(phone.getColumnIndex(Phone.NUMBER)); // 获取号码
                        if (!TextUtils.isEmpty(strPhoneNumber)) {
                            phoneList.add(formatPhoneNum(strPhoneNumber));
                        }
                    } while (phone.moveToNext());
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            // Only the phone cursor opened here is closed; the incoming cursor stays with the
            // caller.
            if (phone != null && !phone.isClosed()) {
                phone.close();
            }
        }
        return phoneList;
    }

    // 获取用户信息
    private static Pair<Long, JSONObject> userInfoPair;
    /**
     * Refetches when there is no cache, the cached JSON is null, a non-empty field selector is
     * passed, or the cache is older than 60,000 ms. For example, a call 59 s after caching is
     * served from the cache and one at 61 s is refetched. synchronized covers only this check and
     * the dispatch: the fetch runs after the method returns, so two close calls can both refetch.
     */
    private synchronized void getUserInfo(@Nullable JSONArray args , final @NonNull CallbackContext callbackContext) {
        if (userInfoPair == null || userInfoPair.second == null || (args != null && !TextUtils.isEmpty(args.optString(0))) || (System.currentTimeMillis() - userInfoPair.first) > 60 * 1000) {
            runOnBackground(() -> {
                        MLog.w("MideaUserPlugin getUserInfo fetch now.");
                        // RemoteException from these calls and JSONException from put escape the
                        // callable and reach the error consumer below, which calls
                        // callbackContext.error.
                        final IApplication application = WebAidlManger.getInterface().getIApplication();
                        LoginInfo loginInfo = application.getCurrentUser5();
                        UserInfo loginUser = loginInfo == null ? null : loginInfo.getUserInfo();
                        // When the app is not logged in or has no user info, the reply is an error
                        // with the message "用户未登录".
                        if (application.isMapLogin() && loginUser != null) {
                            JSONObject userJson = new JSONObject();
                            String empId = loginUser.getEmpId();
                            userJson.put("empId", empId);
                            userJson.put("uid", loginUser.getUid());
                            userJson.put("mail", loginUser.getEmail());
                            userJson.put("cn", loginUser.getName());
                            userJson.put("enName", loginUser.getNameEn());
                            userJson.put("gender", loginUser.getGender());
                            userJson.put("mobile", loginUser.getMobile());
                            userJson.put("address", loginUser.getAddress());
                            userJson.put("employeenumber", loginUser.getEmployeeNumber());
                            userJson.put("ssoToken", loginInfo.getAccessToken());
                            List<UserDeptInfo> userDeptInfoList = loginUser.getUserDeptInfoList();
                            // The first entry with isMainPosition wins, otherwise the first in the
                            // list; an empty or null list leaves all department keys out.
                            if (userDeptInfoList != null && !userDeptInfoList.isEmpty()) {
                                //部门
                                UserDeptInfo deptInfo = null;
                                for (UserDeptInfo info : userDeptInfoList) {
                                    if (info.isMainPosition()) {
                                        deptInfo = info;
                                        break;
                                    }
                                }
                                if (deptInfo == null) {
                                    deptInfo = userDeptInfoList.get(0);
                                }
                                userJson.put("fullDeptName", deptInfo.getDeptNamePath());
                                userJson.put("departmentName", deptInfo.getDeptName());
                                userJson.put("dept", deptInfo.getDeptName());
                                userJson.put("deptId", deptInfo.getDeptId());
                                userJson.put("positionName", deptInfo.getPositionName());
                                userJson.put("deptNumber", deptInfo.getDeptNumber());
                            }

                            // optString returns "" for a missing first argument, so an absent
                            // selector and an empty one both take the full-profile branch.
                            String filedsStr = null;
                            if (args != null) {
                                filedsStr = args.optString(0);
                            }
                            // The full profile adds vendorId and the raw extra string, the avatar,
                            // the customUser hook's changes and a non-empty extraToken, in that
                            // order.
                            if (TextUtils.isEmpty(filedsStr)) {
                                BaseOrganizationUser user = WebAidlManger.getInterface().getOrganization().getUserByEmpId(empId);
                                if (user != null) {
                                    String extra = user.getExtras();
                                    if (!TextUtils.isEmpty(extra)) {
                                        MLog.d("extra " + extra);
                                        try {
                                            // If extra is not valid JSON, vendorId is skipped but
                                            // the raw extra string is still added below.
                                            JSONObject jsonObject = new JSONObject(extra);
                                            userJson.put("vendorId", jsonObject.optString("vendorId"));
                                        } catch (Exception e) {
                                            MLog.e(e);
                                        }
                                        userJson.put("extra", extra);
                                    }

                                    String avatar = user.getPhoto();
                                    userJson.put("avatar", avatar);
                                }
                                // Called with the JSON after the organization fields and before
                                // extraToken, so a later extraToken value overwrites that key.
                                customUser(userJson);
                                String extraToken = application.getExtraToken();
                                if (!TextUtils.isEmpty(extraToken)) {
                                    userJson.put("extraToken", extraToken);
                                }
                            } else { //特定字段
                                // "base" returns only the login-user and department fields. Any
                                // other selector is matched by substring, so "vendorId,avatar"
                                // adds both and never adds extraToken.
                                if ("base".equals(filedsStr)) {
                                    //empty
                                } else {
                                    BaseOrganizationUser user = WebAidlManger.getInterface().getOrganization().getUserByEmpId(empId);
                                    if (user != null && filedsStr.contains("vendorId")) {
                                        String extra = user.getExtras();
                                        if (!TextUtils.isEmpty(extra)) {
                                            MLog.d("extra " + extra);
                                            try {
                                                JSONObject jsonObject = new JSONObject(extra);
                                                userJson.put("vendorId", jsonObject.optString("vendorId"));
                                            } catch (Exception e) {
                                                MLog.e(e);
                                            }
                                            userJson.put("extra", extra);
                                        }
                                    }

                                    if (user != null && filedsStr.contains("avatar")) {
                                        String avatar = user.getPhoto();
                                        userJson.put("avatar", avatar);
                                    }

                                    if (filedsStr.contains("extraToken")) {
                                        String extraToken = application.getExtraToken();
                                        if (!TextUtils.isEmpty(extraToken)) {
                                            userJson.put("extraToken", extraToken);
                                        }
                                    }
                                }
                            }
                            // Only full profiles are cached; selector results are sent but never
                            // stored, and the check at the top makes every selector call refetch.
                            if (callbackContext != null) {
                                MLog.i("getUserInfo end");
                                if (TextUtils.isEmpty(filedsStr)) {
                                    userInfoPair = new Pair(System.currentTimeMillis(), userJson);
                                }
                                callbackContext.success(userJson);
                            }

                        } else {
                            callbackContext.error("用户未登录");
                        }
                        return Boolean.TRUE;
                    },
                    throwable -> {
                        // Also receives the exceptions from the callable, so any failure in the
                        // fetch is reported to the page as an error carrying the throwable's
                        // message.
                        callbackContext.error(throwable.getMessage());
                        MLog.e(throwable);
                    });
        } else {
            MLog.i("MideaUserPlugin getUserInfo fetch from cache.");
            // A cache hit is answered right away on the calling thread with the same JSONObject
            // instance that was cached.
            callbackContext.success(userInfoPair.second);
        }
    }

    @McAspect
    public void customUser(JSONObject userJson) {

    }

    /**
     * Returns true for getUser, getContact, mideaFinanceLogin, isLogin, login, logout and
     * verifyPassword, and false for any other action.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        MLog.i("CordovaPlugin exec action:" + action);
        // These three actions answer later, from onActivityResult or the EventBus handlers, so
        // their callback must be kept here before dispatch.
        if (action.equals("getContact") || action.equals("login") || action.equals("mideaFinanceLogin")) {
            this.mCallbackContext = callbackContext;
        }
        if (action.equals("getUser")) {
            getUserInfo(args, callbackContext);
            return true;
        } else if (action.equals("getContact")) {
            //通讯录权限
            requestPermissions(Manifest.permission.READ_CONTACTS).subscribe(b -> {
                // b is the permission result; on denial only a toast is shown and the page
                // callback is never answered.
                if (b) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // Registers this plugin as the receiver so the pick result arrives in
                    // onActivityResult.
                    cordova.setActivityResultCallback(this);
                    cordova.startActivityForResult(this, intent, FLAG_CONTACT);
                } else {
                    ToastUtils.showShort(cordova.getActivity(), "请开启通讯录权限");
                }
            });
            return true;
        }
        else if (action.equals("mideaFinanceLogin")) {
            // Reads "userName" and "password" from the first argument object; the result comes
            // later through the login events. A JSONException from the argument parsing leaves
            // execute through its throws clause.
            try {
                JSONObject jsonObject = args.getJSONObject(0);
                String userName = jsonObject.getString("userName");
                String password = jsonObject.getString("password");
                WebAidlManger.getInterface().getIModule().pwdLogin(userName, password);
            } catch (RemoteException e) {
                MLog.e(e);
            }
            return true;
        }
        else if (action.equals("isLogin")) {
            // Replies {"isLogin": true|false}; on RemoteException only a stack trace is printed
            // and no reply is sent.
            try {
                JSONObject userJson = new JSONObject();
                boolean isMapLogin = false;
                isMapLogin = WebAidlManger.getInterface().getIApplication().isMapLogin();
                userJson.put("isLogin", isMapLogin);
                callbackContext.success(userJson);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return true;
        } else if ("login".equals(action)) {
            try {
                IApplication app = WebAidlManger.getInterface().getIApplication();
                // An existing login is answered immediately; otherwise the outcome arrives through
                // the LoginEvent and AidlLoginFailedEvent handlers. This action reads "username",
                // not "userName".
                if (app.isMapLogin()) {
                    callbackContext.success("用户已登录!");
                } else {
                    JSONObject jsonObject = args.getJSONObject(0);
                    String userName = jsonObject.getString("username");
                    String password = jsonObject.getString("password");
                    WebAidlManger.getInterface().getIModule().login(userName, password);
                }
            } catch (RemoteException e) {
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if (action.equals("logout")) {
            // The static cache is cleared first so a later getUser cannot return the previous
            // user's profile.
            userInfoPair = null;
            if (listener != null) {
                listener.logout();
            }
            callbackContext.success("");
            return true;
        } else if (TextUtils.equals(action, "verifyPassword")){
            // optString with "" as default gives an empty string for a missing argument, which
            // skips the check and answers "0".
            String userInputPassword = args.optString(0,"");
            boolean success = false;
            // 为空,不需要校验
            if (!TextUtils.isEmpty(userInputPassword)){
                // The input is passed through AlgorithmUtils.MdCipher.encryptString and compared
                // with the stored value from getUserPassword. The reply is "1" on a match and "0"
                // otherwise, including after a RemoteException.
                userInputPassword = AlgorithmUtils.MdCipher.encryptString(userInputPassword);
                IApplication app = WebAidlManger.getInterface().getIApplication();
                try {
                    success = TextUtils.equals(userInputPassword,app.getUserPassword());
                } catch (RemoteException e) {
                    MLog.e(e);
                }
            }
            callbackContext.success(success ? "1" : "0");
            return true;
        }
        return false;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Paired with the unregister in onDestroy; both @Subscribe handlers receive events only
        // while registered.
        EventBus.getDefault().register(this);
        Activity activity = cordova.getActivity();
        if (activity instanceof MideaCommonListener) {
            listener = (MideaCommonListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick or another request code is ignored, leaving the getContact callback
        // unanswered.
        if (resultCode == Activity.RESULT_OK && requestCode == FLAG_CONTACT) {
            try {
                Uri uri = intent.getData();
                // managedQuery hands the cursor's lifecycle to the activity, so it is not closed
                // here.
                Cursor cursor = cordova.getActivity().managedQuery(uri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    final String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                    List<String> phones = getContactPhone(cordova.getActivity(), cursor);
                    // One or more numbers open a chooser dialog titled with the name; no numbers
                    // replies at once with an empty phone.
                    if (!phones.isEmpty()) {
                        final String[] phonearray = phones.toArray(new String[]{});
                        McDialogFragment fragment = McDialogFragment.newInstance(new AlertDialog.Builder(cordova.getActivity())
                                .setTitle(name)
                                .setItems(phonearray, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //回调helper
                                        try {
                                            if (mCallbackContext != null) {
                                                JSONObject jsonObject = new JSONObject();
                                                // which is the index of the tapped item, matching
                                                // phonearray because the dialog items are that same
                                                // array.
                                                String phone = phonearray[which];
                                                jsonObject.put("name", name);
                                                jsonObject.put("phone", phone);
                                                MLog.d(jsonObject.toString());
                                                mCallbackContext.success(jsonObject);
                                            }
                                        } catch (Exception e) {
                                            MLog.e(e);
                                        }
                                    }
                                }).create());
                        fragment.setCancelable(true);
                        // Assumes the activity is a FragmentActivity; a ClassCastException would
                        // be logged by the outer catch.
                        fragment.show((((FragmentActivity) (cordova.getActivity())).getSupportFragmentManager()));
                    } else if (mCallbackContext != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", name);
                        jsonObject.put("phone", "");
                        mCallbackContext.success(jsonObject);
                    }
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Only Success is handled and other statuses are ignored. It clears the cache, replies
        // "true", then starts a fresh full fetch that answers on the same stored callback.
        switch (event.getStatus()) {
            case Success:
                userInfoPair = null;
                if (mCallbackContext != null) {
                    mCallbackContext.success("true");
                    getUserInfo(null,  mCallbackContext);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AidlLoginFailedEvent authEvent) {
        MLog.i("authEvent: AidlLoginFailedEvent");
        ToastUtils.showShort(cordova.getActivity(), R.string.tips_login_fail);
        if(mCallbackContext != null) {
            mCallbackContext.success("false");
        }
    }

    /** Runs the call on an io thread; a failure goes to onError. */
    private <T> void runOnBackground(Callable<T> call, Consumer<Throwable> onError) {
        // The callable's return value is discarded because the callers reply from inside it, and
        // the subscription is not kept, so the work cannot be cancelled.
        Observable.fromCallable(call).subscribeOn(Schedulers.io()).subscribe(result -> {
        }, onError);
    }
}
