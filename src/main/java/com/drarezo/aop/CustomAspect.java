/*
 * Holds AspectJ around-advice that wraps or replaces methods in the contact, sticker, locale,
 * message, workplace, settings, home, chat-file and transfer classes, plus one static routine that
 * applies server configuration. Each advice reads the intercepted call's arguments and target
 * object through its join point. Some advice calls proceed() before or after its own work; others
 * never call it, so the original method body does not run. Remarks are read from and written to
 * the "memo" key of a user's private-extras JSON. The vCard header advice stores the user in the
 * remarks TextView's tag, and the activity-result advice later reads that user back from the tag.
 * refreshServerConfig writes file-server settings into the shared MIMClient builder and the
 * preferences, then initialises Transfer.
 */
package com.drarezo.aop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.goertek.im.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drarezo.LanguageHelper;
import com.drarezo.app.fragment.WorkplaceFragmentCustom;
import com.drarezo.base.AppManager;
import com.drarezo.base.BaseActivity;
import com.drarezo.biz.McRemarksEditActivity;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.http.result.Result;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.imfile.FileSDK;
import com.drarezo.log.MLog;
import com.drarezo.main.HomeFragment;
import com.drarezo.me.activity.SettingActivity;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.activity.ChatFileActivity;
import com.drarezo.sticker.model.StickerLocaleMap;
import com.drarezo.sysconfig.ServerInfoResult;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.MMKVExtension;
import com.drarezo.util.McPreferences;
import com.drarezo.util.PhoneUtils;
import com.drarezo.util.ToastUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.ConnectApplication;
import com.branoro.bean.ContactBean;
import com.branoro.bean.ModuleUIHelper;
import com.branoro.model.OrganizationUser;
import com.branoro.transfer.Transfer;
import com.branoro.transfer.TransferProtocol;

import sysconfig.ServerScopeConfig;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.json.JSONException;
import org.json.JSONObject;

@Aspect
public class CustomAspect {
    /**
     * Created once by the static initializer. It stays null if construction threw, and then
     * aspectOf fails.
     */
    public static CustomAspect ajc$perSingletonInstance = null;
    /**
     * Set by refreshServerConfig from the "url" field of the article_detail_mxp config entry.
     */
    private static String mArticleDetailMxpUrl;
    /**
     * Keeps whatever construction threw, so aspectOf can report it as the cause of its
     * NoAspectBoundException.
     */
    private static Throwable ajc$initFailureCause;

    static {
        try {
            // Catching Throwable stops a failed construction from breaking class initialisation;
            // the instance simply stays null.
            ajc$postClinit();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new CustomAspect();
    }

    /**
     * Returns the single instance, or throws NoAspectBoundException with the recorded init failure
     * as its cause when no instance exists.
     */
    public static CustomAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.drarezo.aop.CustomAspect", ajc$initFailureCause);
        } else {
            return ajc$perSingletonInstance;
        }
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    public static String getMainVersion() {
        return "1.0.1";
    }

    /**
     * Replaces showRemarks without proceeding. Argument 0 is the name TextView and argument 1 is
     * the user. If the extras or their memo are empty, the view is left untouched. Malformed
     * extras JSON throws a JSONException out of the advice.
     */
    @Around("execution(* com.drarezo.contacts.adapter.ContactsAdapter.showRemarks(..))")
    public void contactsAdapterShowRemarks(JoinPoint joinPoint) throws Throwable {
        Object[] objects = joinPoint.getArgs();
        TextView tvName = (TextView) objects[0];
        OrganizationUser organizationUser = (OrganizationUser) objects[1];
        String privateExtras = organizationUser.getPrivateExtras();
        if (!TextUtils.isEmpty(privateExtras)) {
            JSONObject json = new JSONObject(privateExtras);
            String remarks = json.optString("memo");
            if (!TextUtils.isEmpty(remarks)) {
                tvName.setText(remarks);
                // The tag is the uid joined to the app key, for example uid "u1" with app key "k9"
                // gives "u1k9".
                tvName.setTag(organizationUser.getUid() + organizationUser.getAppkey());
            }
        }
    }

    /**
     * Replaces the deserializer and builds the map from a JSON array of objects that each carry
     * "locale" and "value". For example,
     * [{"locale":{"name":"en"},"value":"Hi"},{"locale":"fr","value":"Salut"}] yields en→Hi and
     * fr→Salut. Input that is not an array gives an empty map, and array items that are not
     * objects or lack "locale" are skipped.
     */
    @Around("execution(* com.drarezo.sticker.model.StickerLocaleJsonDeserializer.deserialize(..))")
    public StickerLocaleMap deserializeStickerLocaleJson(ProceedingJoinPoint thisJoinPoint) {
        StickerLocaleMap stickerLocaleMap = new StickerLocaleMap();
        JsonElement el = (JsonElement) thisJoinPoint.getArgs()[0];
        if (el != null && el.isJsonArray()) {
            JsonArray data = el.getAsJsonArray();
            Iterator<JsonElement> it = data.iterator();
            while (it.hasNext()) {
                JsonElement element = it.next();
                if (element != null && element.isJsonObject()) {
                    JsonElement locale = element.getAsJsonObject().get("locale");
                    if (locale != null) {
                        // "locale" is either an object with a "name" or a plain string
                        if (locale.isJsonObject()) {
                            stickerLocaleMap.put(locale.getAsJsonObject().get("name").getAsString(), element.getAsJsonObject().get("value").getAsString());
                        } else {
                            stickerLocaleMap.put(locale.getAsString(), element.getAsJsonObject().get("value").getAsString());
                        }
                    }
                }
            }
        }
        return stickerLocaleMap;
    }

    /**
     * Runs the original method and lets LanguageHelper normalise its result. If proceed throws,
     * the exception is printed and null is passed to normalizeLanguage.
     */
    @Around("execution(* com.drarezo.util.LocaleHelper.getLanguage(..))")
    public String localeHelperGetLanguage(ProceedingJoinPoint joinPoint) throws Throwable {
        String language = null;
        try {
            language = joinPoint.proceed().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return LanguageHelper.normalizeLanguage(language);
    }

    /**
     * Messages whose from-id is "imconsole" get the localized group-admin string as the sender
     * name. All other messages use the original result, with null turned into "".
     */
    @Around("execution(* com.drarezo.im.api.model.IMMessage.getFName(..))")
    public String imMessageGetFName(ProceedingJoinPoint thisJoinPoint) throws Throwable {
        IMMessage message = (IMMessage) thisJoinPoint.getTarget();
        if (TextUtils.equals(message.getFId(), "imconsole")) {
            return AppManager.getContext().getString(R.string.p_contacts_group_admin);
        }

        Object obj = thisJoinPoint.proceed();
        return obj != null ? obj.toString() : "";
    }

    /**
     * Sets the tab bar's visibility from the module list and then runs the original initView. The
     * fragment's view must already exist, because getView() is dereferenced directly.
     */
    @Around("execution(* com.drarezo.app.fragment.WorkplaceFragmentCustom.initView(..))")
    public void workplaceFragmentCustomInitView(ProceedingJoinPoint thisJoinPoint) throws Throwable {
        Object[] args = thisJoinPoint.getArgs();
        List<?> moduleWrappers = (List<?>) args[0];
        WorkplaceFragmentCustom fragment = (WorkplaceFragmentCustom) thisJoinPoint.getTarget();
        RelativeLayout tabRelativeLayout = fragment.getView().findViewById(R.id.tab_relative);
        if (tabRelativeLayout != null) {
            // A null, empty or one-element list hides the tab bar; for example, two or three
            // modules make it visible.
            if (moduleWrappers == null || moduleWrappers.isEmpty() || moduleWrappers.size() == 1)
                tabRelativeLayout.setVisibility(View.GONE);
            else
                tabRelativeLayout.setVisibility(View.VISIBLE);
        }
        thisJoinPoint.proceed();
    }


    /**
     * Replaces the original without proceeding, so employee counts are never shown.
     */
    @Around("execution(* com.drarezo.contacts.adapter.OrganizationAdapter.needShowEmpCount(..))")
    public boolean organizationAdapterNeedShowEmpCount(ProceedingJoinPoint thisJoinPoint) throws Throwable {
        return false;
    }

    /**
     * Replaces customHeader without proceeding. Argument 0 is the header root view and argument 1
     * is the user whose remark row is filled in.
     */
    @Around("execution(* com.drarezo.contacts.activity.V5VCardActivity.customHeader(..))")
    public void v5VCardActivityCustomHeader(JoinPoint joinPoint) throws Throwable {
        V5VCardActivity activity = (V5VCardActivity) joinPoint.getTarget();
        Object[] objects = joinPoint.getArgs();
        View root = (View) objects[0];
        View container = root.findViewById(R.id.mc_vcard_remarks_container);
        TextView tvRemarks = root.findViewById(R.id.mc_text_vcard_remarks);
        ImageView imRemAct = root.findViewById(R.id.img_vcard_remarks);
        OrganizationUser user = (OrganizationUser) objects[1];
        final String remarks;
        if (tvRemarks != null && imRemAct != null && user != null) {
            // onRemarkResult reads this tag to find the user whose memo it updates.
            tvRemarks.setTag(user);
            if (user.getUid().equals(MucSdk.curUserInfo().getUid())) {//添加备注隐藏
                container.setVisibility(View.GONE);
            }
            // remarks is final because the click listeners capture it. When the extras are empty,
            // the TextView's text is not changed here.
            if (TextUtils.isEmpty(user.getPrivateExtras())) {
                remarks = "";
            } else {
                String memo;
                try {
                    memo = new JSONObject(user.getPrivateExtras()).optString("memo");
                } catch (JSONException e) {
                    // Malformed extras count as no remark.
                    memo = "";
                }
                remarks = memo;
                if (!TextUtils.isEmpty(remarks)) {
                    tvRemarks.setText(remarks);
                } else {
                    tvRemarks.setText("");
                }
            }
            // Only friends get an editable remark row with the friend hint; for anyone else the
            // row and icon are disabled and show the plain hint.
            if (ContactBean.getInstance(activity).isFriend(user.getUid(),
                    ConnectApplication.getInstance().getBaseAppKey())) {
                tvRemarks.setHint(R.string.mc_vcard_remarks_friend_hint);
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        McActionSheet.ListAdapter<String> adapter = new McActionSheet.ListAdapter<>(new String[]{v.getContext().getString(R.string.p_contacts_vcard_sheet_copy)});
                        adapter.setOnItemClickListener(new McActionSheet.OnItemClickListener<String>() {
                            @Override
                            public void onItemClick(McActionSheet actionSheet, McActionSheet.ItemHolder itemHolder, String s) {
                                actionSheet.dismiss();
                                PhoneUtils.copy(activity, remarks);
                                ToastUtils.showShort(activity, R.string.vcard_copy_success);
                            }
                        });
                        new McActionSheet.Builder().setAdapter(adapter).build().show(((FragmentActivity) v.getContext()).getSupportFragmentManager());
                    }
                });
                // Opens the remark editor with the current memo and user; onRemarkResult reacts to
                // results with request code 201.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        McRemarksEditActivity.start(activity, remarks, user);
                    }
                });
                container.setEnabled(true);
                imRemAct.setEnabled(true);
            } else {
                tvRemarks.setHint(R.string.mc_vcard_remarks_hint);
                container.setEnabled(false);
                imRemAct.setEnabled(false);
            }
        }

    }

    /**
     * Replaces onActivityResult without proceeding, so results with other request codes get no
     * handling here. Only request code 201 with RESULT_OK and non-null data is handled: the new
     * remark is shown and merged into the tagged user's extras.
     */
    @Around("execution(* com.drarezo.contacts.activity.V5VCardActivity.onActivityResult(..))")
    public void onRemarkResult(JoinPoint joinPoint) throws Throwable {
        Object[] objects = joinPoint.getArgs();
        int requestCode = (int) objects[0];
        int resultCode = (int) objects[1];
        Intent data = (Intent) objects[2];
        if (requestCode == 201 && resultCode
                == Activity.RESULT_OK && data != null) {
            Object object = joinPoint.getTarget();
            V5VCardActivity activity = (V5VCardActivity) object;
            TextView tvRemarks = activity.findViewById(R.id.mc_text_vcard_remarks);
            if (tvRemarks != null) {
                OrganizationUser user = (OrganizationUser) tvRemarks.getTag();
                String remarks = data.getStringExtra("result");
                tvRemarks.setText(remarks);
                // If the user had no extras, the new remark is displayed but not stored on the
                // user.
                if (user != null && !TextUtils.isEmpty(user.getPrivateExtras())) {
                    try {
                        JSONObject json = new JSONObject(user.getPrivateExtras());
                        // For example, extras {"memo":"old","x":1} with result "new" become
                        // {"memo":"new","x":1}; other keys are kept.
                        json.put("memo", remarks);
                        user.setPrivateExtras(json.toString());
                    } catch (JSONException e) {
                        // Malformed extras are left as they are.
                    }
                }
            }
            // Passes the same result code and data on as this activity's own result.
            activity.setResult(resultCode, data);
        }
    }

    /**
     * Replaces showToast without proceeding and shows the resource id from argument 0 through the
     * application context.
     */
    @Around("execution(* com.branoro.core.impl.OrganizationCoreImpl.showToast(..))")
    public void organizationCoreImplShowToast(ProceedingJoinPoint thisJoinPoint) {
        int resId = (int) thisJoinPoint.getArgs()[0];
        ToastUtils.showShort(AppManager.getContext(), resId);
    }

    /**
     * Hides the feedback entry before the original afterViews runs; nav_feedback must exist in the
     * layout, since the view is not null-checked.
     */
    @Around("execution(* com.drarezo.me.activity.SettingActivity.afterViews(..))")
    public void settingActivityAfterViews(ProceedingJoinPoint thisJoinPoint) throws Throwable {
        SettingActivity settingActivity = (SettingActivity) thisJoinPoint.getTarget();
        View vFeedback = settingActivity.findViewById(R.id.nav_feedback);
        vFeedback.setVisibility(View.GONE);
        thisJoinPoint.proceed();
    }

    /**
     * Runs the original first and prints anything it throws, then sets the toolbar's visibility.
     * Argument 0 indexes the bottom navigation menu, and the toolbar is hidden only when that item
     * is tab_me.
     */
    @Around("execution(* com.drarezo.main.HomeFragment.onPageSelected(..))")
    public void homeFragmentOnPageSelected(ProceedingJoinPoint joinPoint) {
        try {
            joinPoint.proceed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        int position = (int) joinPoint.getArgs()[0];
        HomeFragment fragment = (HomeFragment) joinPoint.getTarget();
        if (fragment.binding.bottomNavigationView.getMenu().getItem(position).getItemId() == R.id.tab_me) {
            fragment.binding.toolbar.setVisibility(View.GONE);
        } else {
            fragment.binding.toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces previewFile without proceeding and always opens ChatFileActivity. Arguments are the
     * message, the activity and an optional Bundle whose extras are copied first. The message must
     * be Serializable, or the cast fails.
     */
    @Around("execution(* com.drarezo.session.utils.ChatHelper.previewFile(..))")
    public void chatHelperPreviewFile(ProceedingJoinPoint joinPoint) {
        IMMessage message = (IMMessage) joinPoint.getArgs()[0];
        BaseActivity activity = (BaseActivity) joinPoint.getArgs()[1];
        Bundle bundle = (Bundle) joinPoint.getArgs()[2];
        Intent intent = new Intent(activity, ChatFileActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("message", (Serializable) message);
        // The "unknown" extra is always set to true for previews opened from here.
        intent.putExtra("unknown", true);
        activity.startActivity(intent);
    }

    /**
     * Replaces getFileServers without proceeding and fills in default file settings from the build
     * config. refreshServerConfig may later override these defaults.
     */
    @Around("execution(* com.branoro.ConnectApplication.getFileServers(..))")
    public void connectApplicationGetFileServers(ProceedingJoinPoint joinPoint) {
        FileSDK.useV5Sender(true); //先默认要开启，如果服务器未开启，再动态关闭
        MIMClient.getBuilder().filePort = BuildConfigHelper.imFilePort();
        MIMClient.getBuilder().fileServer = BuildConfigHelper.imFileHost();
    }

    /**
     * Wraps the system-service lookup only to log the service name and result; the result is
     * returned unchanged.
     */
    @Around(value = "execution(* android.app.ContextImpl.getSystemService(..))")
    public Object getSystemService(ProceedingJoinPoint joinPoint) throws Throwable {
        String name = (String) joinPoint.getArgs()[0];
        Object result = joinPoint.proceed();
        MLog.i("ContextImpl" + " name: " + name + " result: " + result);
        return result;
    }

    /**
     * For a call with exactly (Context, String) arguments, the original is skipped. The mail app
     * id returns false after monitoring, but only when openMail succeeds. Every other id returns
     * true. Calls of any other shape run the original.
     */
    @Around(value = "execution(* com.branoro.bean.ModuleUIHelper.filter(..))")
    public boolean moduleUIHelperFilter(ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] args = joinPoint.getArgs();
        if (args != null && args.length == 2 && args[0] instanceof Context && args[1] instanceof String) {
            Context context = (Context) args[0];
            String appId = args[1].toString();
            if (TextUtils.equals(appId, "com.branoro.mission.mail") && ModuleUIHelper.openMail(context)) {
                ModuleUIHelper.monitor(context.getApplicationContext(), appId);
                return false;
            }
            return true;
        }
        return (boolean) joinPoint.proceed();
    }

    /**
     * A plain static method, not advice. It posts the configs to the live data, resets two
     * preference entries, applies each entry by its code, and clears the file-send keys when no
     * file_send entry came. Transfer.initContext runs last, after all preference writes.
     */
    public static void refreshServerConfig(Result<List<ServerInfoResult>> response){
        List<ServerInfoResult> infoResultList = response.getData();
        ServerScopeConfig.getServerScopeLiveData().postConfigs(infoResultList);

        boolean isHasFileSend = false;
        McPreferences preferences = MMKVExtension.defaultMMKV();

        // Resetting these first means a switch missing from this response does not keep a value
        // stored by an earlier call.
        preferences.putString("roamingSearchSwitch","");
        preferences.remove("sys_show_netdisk_tab");

        for (ServerInfoResult infoResult : infoResultList) {
            JsonElement element = infoResult.getValue();
            // Only object values are applied; entries with array or other values are ignored.
            if (element.isJsonObject()) {
                final JsonObject obj = element.getAsJsonObject();
                if (TextUtils.equals("sourceid_to_app", infoResult.getCode())) {
                    continue;
                } else if (TextUtils.equals("file_server_4.0", infoResult.getCode())) {
                    // These overwrite the port and host set from build config in
                    // connectApplicationGetFileServers.
                    MIMClient.getBuilder().filePort = obj.get("port").getAsInt(); //文件服务器端口号
                    MIMClient.getBuilder().fileServer = obj.get("ip").getAsString(); //文件服务器
                } else if (TextUtils.equals("file_server_5.0", infoResult.getCode())) {
                    // enable50 can switch off the V5 sender that connectApplicationGetFileServers
                    // turns on by default.
                    FileSDK.useV5Sender(obj.get("enable50").getAsBoolean());
                    MIMClient.getBuilder().filePortV5 = obj.get("port").getAsInt();
                    MIMClient.getBuilder().fileServerV5 = obj.get("ip").getAsString();
                } else if (TextUtils.equals("file_oss", infoResult.getCode())) {
                    preferences.putString("oss_config", obj.toString()).apply();
                } else if (TextUtils.equals("file_send", infoResult.getCode())) {
                    isHasFileSend = true;
                    preferences.putString("file_send_protocol", obj.get("protocol").getAsString())
                            .putString("file_send_image_protocol", obj.get("image_protocol").getAsString())
                            .apply();
                } else if (TextUtils.equals("article_detail_mxp", infoResult.getCode())) {
                    mArticleDetailMxpUrl = obj.get("url").getAsString();
                } else if (TextUtils.equals("eom_support_file_type", infoResult.getCode())) {
                    preferences.putString("support_file_type", obj.get("fileType").getAsString()).apply();
                    if (obj.has("online_edit_preview_enabled")) {
                        // Only the string "1" gives true; any other value stores false.
                        preferences.putBoolean("online_edit_preview_enabled", "1".equals(obj.get("online_edit_preview_enabled").getAsString())).apply();
                    }
                } else if (TextUtils.equals("im_delete_session_sync", infoResult.getCode())) {
                    // Session-delete sync is on only when "sync" is "1".
                    MIMClient.getBuilder().isDelSessionSync = TextUtils.equals("1", obj.get("sync").getAsString());
                } else if (TextUtils.equals("mixin", infoResult.getCode())) {
                    preferences.putString("mixin_time_limit", obj.get("mixin_time_limit").getAsString()).apply();
                } else if (TextUtils.equals("lenovo_online_disk", infoResult.getCode())) {
                    // The net-disk tab flag is true only when "open" is "1".
                    preferences.putBoolean("sys_show_netdisk_tab", TextUtils.equals(obj.get("open").getAsString(),"1")).apply();
                } else if (TextUtils.equals("maxEmailCount", infoResult.getCode())) {
                    preferences.putString("max_email_count",obj.get("maxCount").getAsString()).apply();
                } else if (TextUtils.equals("RoamingSearchSwitch", infoResult.getCode())) {
                    preferences.putString("roamingSearchSwitch", obj.get("roamingSearchSwitch_onoroff").getAsString()).apply();
                }else if (TextUtils.equals("pc_feedback", infoResult.getCode())) {
                    preferences.putString("sys_show_pc_feedback", obj.get("url").getAsString()).apply();
                }

            } else if (element.isJsonArray()) {

            }
        }
        // For example, a response without a file_send entry removes both protocol keys, so stale
        // protocols from earlier calls are not kept.
        if (!isHasFileSend) {
            preferences.remove("file_send_protocol").remove("file_send_image_protocol");
        }
        MLog.i("文件发送配置更新->" + preferences.getString("file_send_protocol", null));
        Transfer.initContext(ConnectApplication.getInstance());
    }

    /**
     * Replaces getFileSendProtocol and always returns IMFileV5, whatever protocol is stored in
     * preferences.
     */
    @Around("execution(* com.branoro.transfer.Transfer.getFileSendProtocol(..))")
    public TransferProtocol transferGetFileSendProtocol(ProceedingJoinPoint thisJoinPoint) {
        return TransferProtocol.IMFileV5;
    }

}
