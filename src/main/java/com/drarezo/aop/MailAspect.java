/*
 * Routes the host app's mail utility calls into the mail SDK through AspectJ advice, and gives
 * that SDK the host's services in return. After-advice adds work once login succeeds, once the
 * file cache is cleared and once the mail utility is cleared. Around-advice replaces the bodies of
 * the utility's init, open, sync, detail, list, unread-count and class-name methods, because none
 * of them calls proceed. The init advice hands the SDK a Config whose callbacks reach back into
 * the host for credentials, server config, file handling, chat sharing and account upload. The
 * fetched single-account config is cached in a static field until clear runs.
 */
package com.drarezo.aop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.store.RemoteStore;
import com.goertek.im.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarezo.FileOpener;
import com.drarezo.MsmHelper;
import com.drarezo.app.card.event.MailWeexCardEvent;
import com.drarezo.base.AppManager;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseApplication;
import com.drarezo.base.LifecycleProvider;
import com.drarezo.dev.DeveloperBean;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.drarezo.mail.Account;
import com.drarezo.mail.AccountManager;
import com.drarezo.mail.Config;
import com.drarezo.mail.MailAuthException;
import com.drarezo.mail.MailSDK;
import com.drarezo.mail.activity.MessageViewActivity;
import com.drarezo.mail.activity.MessageReference;
import com.drarezo.mail.activity.compose.ComposeLauncher;
import com.drarezo.mail.controller.MessagingListener;
import com.drarezo.mail.controller.MessagingController;
import com.drarezo.mail.mailstore.DatabasePreviewType;
import com.drarezo.mail.provider.EmailProvider;
import com.drarezo.mail.search.SearchQueryBuilder;
import com.drarezo.mail.utils.DrareZoMailHelper;
import com.drarezo.mam.MamSdk;
import com.drarezo.me.activity.SettingActivity;
import com.drarezo.meeting.MailTool;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.notification.V5NotificationHelper;
import com.drarezo.security.MxFileManager;
import com.drarezo.session.utils.ChatHelper;
import com.drarezo.util.BuildConfigHelper;
import com.drarezo.util.McPreferences;
import com.drarezo.util.ToastUtils;
import com.branoro.ConnectApplication;
import com.branoro.bean.ChatBean;
import com.branoro.map.sdk.rest.result.AddMailAccountBean;
import com.branoro.map.sdk.rest.result.DeleteMailBean;
import com.branoro.map.sdk.rest.result.MailConfig;
import com.branoro.utils.AppUtil;
import com.branoro.utils.MailUtil;

import app.im.core.SidTypeResolver;

import transformer.ResultTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import columns.MessageColumns;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.greenrobot.eventbus.EventBus;

import crypto.PasswordCipher;

import chat.util.DisplayNames;

import mail.MailContent;

/**
 * The one instance is built in the static initializer at the bottom and handed out by aspectOf; if
 * building it throws, aspectInstance stays null and the cause is kept for the exception that
 * aspectOf raises.
 */
@Aspect
public class MailAspect {

    public static MailAspect aspectInstance = null;

    /**
     * True only once the static initializer has stored an instance, so callers can test for it
     * before calling aspectOf, which would throw instead.
     */
    public static boolean hasAspect(){
        return aspectInstance!=null;
    }

    /**
     * Cache for the single-account server config: config() fills it on the first successful fetch
     * and returns it on later calls, and clear() sets it back to null so the next call fetches
     * again.
     */
    private static MailConfig mailConfig;
    /**
     * Holds the last successful multi-account config list; multiConfig() overwrites it on every
     * success and this class never reads it.
     */
    private static List<MailConfig> mailConfigList;

    private static final String MAIL_CLASS_NAME = ".AccountValidateActivity";
    private static final String MAIL_CLASS_NAME_MULTI = ".AddMailActivity";

    /**
     * Uploads every local mail account to the server once per employee, after each login. A
     * preference flag records success so that later logins skip the upload.
     */
    @After("execution(* com.branoro.ConnectApplication.mucSuccessAspect(..))")
    public void weaveToLoginSuccessAspect(JoinPoint joinPoint) {
        final String KEY = "uploadMailConfig";

        // The flag is scoped to the employee, so with empId "1001" the key is
        // "1001_uploadMailConfig" and a different user on the same device uploads again.
        String key = MucSdk.empId() + "_" + KEY;

        McPreferences mcPreferences = McPreferences.Companion.getDefault();
        boolean result = mcPreferences.getBoolean(key, false);
        MLog.i("是否同步过邮箱账户信息到服务器:" + result);

        // This catch only sees exceptions thrown while reading accounts or building the chain;
        // failures inside the asynchronous uploads go to the error consumer below.
        try {
            if (!result) {
                List<Account> list = AccountManager.getInstance(ConnectApplication.getInstance()).getAccounts();
                // With no accounts there is nothing to upload, so the flag is set straight away
                // and later logins never query the accounts again.
                if (list == null || list.isEmpty()) {
                    mcPreferences.putBoolean(key, true);
                } else {
                    Observable<Account> observable = Observable.fromIterable(list);
                    // Each account becomes one upload request on the io scheduler, and toList
                    // waits for all of them to finish before the consumer sees the combined
                    // results.
                    observable.subscribeOn(Schedulers.io())
                            .flatMap(new Function<Account, ObservableSource<Result<String>>>() {
                                @Override
                                public ObservableSource<Result<String>> apply(Account account) throws Exception {
                                    return MailSDK.getConfig().uploadEmailAccountInfo(account);
                                }
                            })
                            .toList()
                            .subscribe(new Consumer<List<Result<String>>>() {
                                @Override
                                public void accept(List<Result<String>> data) throws Exception {
                                    // One null or failed result returns before the flag is
                                    // written, so all accounts are uploaded again on the next
                                    // login; the flag is set only when every result succeeded.
                                    for (Result<String> item : data) {
                                        if (item == null || !item.isSuccess()) {
                                            return;
                                        }
                                    }
                                    McPreferences.Companion.getDefault().putBoolean(key, true);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // An error from any upload ends the list without setting the
                                    // flag, so the next login retries.
                                    MLog.e(throwable);
                                }
                            });
                }
            }

        } catch (Exception e) {
            MLog.e(e);
        }
    }


    @After("execution(*  com.branoro.utils.MailUtil.openMailFromSN(..))")
    public void weaveToOpenMailFromSN(JoinPoint joinPoint) {
        // The woven call passes the context at index 0 and the MailContent at index 1; the cast
        // fails if the utility's signature changes.
        Context context = (Context) joinPoint.getArgs()[0];
        MailContent content = (MailContent) joinPoint.getArgs()[1];
        DrareZoMailHelper.Companion.getInstance().loginByEmail(context, content.getEmail(), content.getMessageId(), true);
    }

    /**
     * Replaces the utility's init entirely: the SDK is started with the callbacks below, then the
     * meeting mail tool is set up. Most callbacks capture the context passed to init.
     */
    @Around("execution(* com.branoro.utils.MailUtil.init(..))")
    public void init(ProceedingJoinPoint joinPoint) {
        final Context context = (Context) joinPoint.getArgs()[0];

        MailSDK.init(context, new Config() {

            @Override
            public void sendToChat(final File file) {
                final String appName = "发送到文件传输助手？";
                final Activity activity = AppManager.getCurrentActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The file transfer session id is looked up when the dialog is built,
                            // and the confirm button sends the file to that session as the current
                            // user.
                            final String uuid = SidTypeResolver.getInstance().getFileTransferSid();
                            new AlertDialog.Builder(activity)
                                    .setTitle(appName)
                                    .setMessage(file.getPath())
                                    .setPositiveButton(us.zoom.core.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ChatBean.getInstance().chatFile(activity, uuid, MucSdk.uid(), file.getPath(), "");
                                            ToastUtils.showShort(activity, "发送成功");
                                        }
                                    })
                                    .setNegativeButton(us.zoom.core.R.string.cancel, null)
                                    .create()
                                    .show();
                        }
                    });
                }

            }

            @Override
            public Observable<File> encryptFile(File destFile) {
                final File file = destFile;
                return Observable.fromCallable(new Callable<File>() {
                    @Override
                    public File call() throws Exception {
                        String path = MsmHelper.resolveLocalFile(file.getPath());
                        return new File(path);
                    }
                });
            }

            @Override
            public boolean isSupportMultiAccount() {
                return BuildConfigHelper.fMailCount();
            }

            @Override
            public void onMessageDetailViewFinish() {
                EventBus.getDefault().post(new MailWeexCardEvent());
            }

            @Override
            public boolean enableCopySecureFiles() {
                return DeveloperBean.ENABLE_COPY_SECURE_FILES;
            }

            @Override
            public String accessToken() {
                return MucSdk.accessToken();
            }

            @Override
            public void copyFileToExternalFilesDir(final BaseActivity<BaseApplication> activity, final String fileName, String path) {
                final String filePath = path;
                Observable<File> observable = Observable.fromCallable(new Callable<File>() {
                    @Override
                    public File call() throws Exception {
                        // The file is written to an encrypted copy only when local encryption is
                        // on and the file is not already encrypted. The copy goes into the
                        // MxFileManager directory under the prefixed name, and the original path
                        // is used otherwise.
                        if (MsmHelper.isLocalEncryptEnabled() && !MxFileManager.isEncryptedFile(activity, filePath)) {
                            File dest = new File(MxFileManager.getDir(activity), "mx_security_encrypted_prefix_" + fileName);
                            MsmHelper.encryptFile(new File(filePath), dest);
                            return dest;
                        }
                        return new File(filePath);
                    }
                });
                // Encryption runs on the io scheduler and the copy into external storage runs on
                // the main thread, with whichever file the callable returned.
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) throws Exception {
                                ChatHelper.copyFileToExternalFilesDir(fileName, file.getPath(), activity);
                            }
                        });
            }

            @Override
            public String getEmail() {
                return MucSdk.curUserInfo().getEmail();
            }

            @Override
            public String getPassword() {
                return MucSdk.getInstance().lastPassword();
            }

            @Override
            public String getUsername() {
                return MucSdk.curUserInfo().getEmail();
            }

            @Override
            public String getWaterMarkStr() {
                return DisplayNames.formatMemberName(ConnectApplication.getInstance(),
                        MucSdk.uid(), MucSdk.curUserInfo().getName());
            }

            @Override
            public String getUserKey() {
                // Any exception from MucSdk.empId() becomes an empty key rather than reaching the
                // SDK.
                try {
                    return MucSdk.empId();
                } catch (Exception e) {
                    return "";
                }
            }

            @Override
            public String getNotificationChannelId() {
                String channelId = V5NotificationHelper.Companion.getOtherChannelId(context);
                // Notification channels exist only from API 26, so the channel is created there,
                // and the id alone is returned on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String name = V5NotificationHelper.Companion.getOtherChannelName(context);
                    V5NotificationHelper.Companion.getInstance(context).createNotificationChannel(channelId, name);
                }

                return channelId;
            }

            @Override
            public Observable<String> config() {
                // The first call fetches the config from the server on the app pool and caches it.
                // After that, the cached value is returned as an already completed Observable with
                // no network call.
                if (mailConfig == null) {
                    Observable<Result<MailConfig>> observable = MamSdk.sysClient().getEmailConfig().subscribeOn(AppUtil.appPool());
                    return observable.compose(new ResultTransformer<>())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(new Function<Result<MailConfig>, String>() {
                        @Override
                        public String apply(Result<MailConfig> observable) throws Exception {
                            // A null or failed result shows a toast and throws. The throw turns
                            // the stream into an error, so subscribers get onError and the cache
                            // stays empty for the next attempt.
                            if (observable == null || !observable.isSuccess()) {
                                String message = context.getString(R.string.mc_get_mail_config_failed);
                                ToastUtils.showShort(context, message);
                                throw new IllegalArgumentException(message);
                            } else {
                                mailConfig = observable.getData();
                                return mailConfig.toString();
                            }
                        }
                    });
                } else {
                    return Observable.just(mailConfig.toString());
                }
            }

            @Override
            public Observable<String> multiConfig() {
                return MamSdk.sysClient().getMultiEmailConfig()
                        .subscribeOn(AppUtil.appPool())
                        .compose(new ResultTransformer<>())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(new Predicate<Result<List<MailConfig>>>() {
                            @Override
                            public boolean test(Result<List<MailConfig>> listResult) throws Exception {
                                // A failed result shows a toast and is filtered out, so the stream
                                // completes without emitting anything instead of raising an error.
                                if (listResult == null || !listResult.isSuccess()) {
                                    ToastUtils.showShort(context, R.string.mc_get_mail_config_failed);
                                    return false;
                                } else {
                                    return true;
                                }
                            }
                        }).map(new Function<Result<List<MailConfig>>, String>() {
                            @Override
                            public String apply(Result<List<MailConfig>> listResult) throws Exception {
                                // The list is stored in the static field and returned as a Gson
                                // JSON array string.
                                mailConfigList = listResult.getData();
                                Gson gson = new Gson();
                                return gson.toJson(mailConfigList);
                            }
                        });
            }


            @Override
            public void syncEmailAccountInfo() {

            }

            @Override
            public Observable<Result<String>> uploadEmailAccountInfo(Account account) {
                // The account's password is taken from its decoded store URI and encrypted with
                // PasswordCipher before it is put into the request.
                String emailPass = PasswordCipher.encrypt(RemoteStore.decodeStoreUri(account.getStoreUri()).password);

                Type type = new TypeToken<MailConfig>() {
                }.getType();

                // The account's extra JSON supplies the protocol id, the email type and the server
                // URL. If extra is missing or has other fields, the getters below fail or yield
                // nulls.
                com.drarezo.mail.MailConfig mailConfig = new Gson().fromJson(account.getExtra(), type);
                AddMailAccountBean accountBean = new AddMailAccountBean();
                accountBean.setProtocolId(mailConfig.getId());
                accountBean.setProtocol(mailConfig.getEmailType());
                accountBean.setEmailPass(emailPass);
                accountBean.setEmailServer(mailConfig.getUrl());
                accountBean.setEmailAddr(account.getEmail());
                // Every uploaded account is sent with isLogin set to 1 and mainMail set to 0,
                // whatever its state on the device.
                accountBean.setIsLogin(1);
                accountBean.setMainMail(0);
                return MamSdk.mailClient()
                        .addMailData(accountBean)
                        .subscribeOn(AppUtil.appPool())
                        .compose(new ResultTransformer<>())
                        .observeOn(AndroidSchedulers.mainThread());
            }

            @Override
            public Observable<Result<String>> deleteEmailAccountInfo(String email) {
                MLog.i("邮箱账户信息删除:" + email);
                DeleteMailBean deleteMailBean = new DeleteMailBean();
                deleteMailBean.emailAddr = email;
                // The server request runs on the app pool and results are delivered on the main
                // thread, matching the upload call.
                return MamSdk.mailClient()
                        .delMailData(deleteMailBean)
                        .subscribeOn(AppUtil.appPool())
                        .compose(new ResultTransformer<>())
                        .observeOn(AndroidSchedulers.mainThread());
            }

            @Override
            public void openEditExchangeAttachment(String fileName, Uri uri) {
                FileOpener.openFileFromUri(fileName, uri);
            }

            @Override
            public void openExchangeAttachment(String fileName, String filePath, long inPutStreamLength) {
                FileOpener.openMailAttachment(fileName, filePath, inPutStreamLength);
            }

            @Override
            public void reportException(Throwable e) {
                // The argument is ignored; every reported exception shows the same config-failure
                // toast.
                ToastUtils.showShort(context, R.string.mc_get_mail_config_failed);
            }

            @Override
            public void bindMailTitle(FragmentActivity activity, View unreadButton) {
            }
        });
        // Runs after MailSDK.init, once the config is in place.
        MailTool.initTool();
    }


    @After("execution(* com.drarezo.me.activity.SettingActivity.clearFileCache(..))")
    public void afterHandleClearMessageP(JoinPoint joinPoint) {
        // The advised method belongs to SettingActivity, so the target object is that activity and
        // serves as the context for clearing.
        SettingActivity settingActivity = (SettingActivity) joinPoint.getTarget();
        MailSDK.clearCache(settingActivity);
        MailSDK.reset();
    }

    @After("execution(* com.branoro.utils.MailUtil.clear(..))")
    public void clear(JoinPoint joinPoint) {
        // Dropping the cached config makes the next config() call fetch from the server again,
        // after the SDK cache is cleared and reset.
        mailConfig = null;
        MailSDK.clearCache(ConnectApplication.getInstance());
        MailSDK.reset();
    }

    @Around("execution(* com.branoro.utils.MailUtil.openMail(..))")
    public void openMail(ProceedingJoinPoint joinPoint) {
        // The context is the first argument of the woven call; the SDK decides which screen to
        // open.
        MailSDK.openMail((Context) joinPoint.getArgs()[0]);
    }

    @Around("execution(* com.branoro.utils.MailUtil.showMailUnreadCount(..))")
    public void showMailUnreadCount(ProceedingJoinPoint joinPoint) {
        final LifecycleProvider provider = (LifecycleProvider) joinPoint.getArgs()[0];
        Consumer consumer = (Consumer) joinPoint.getArgs()[1];
        // The unread count is read on the io scheduler. The stream is bound to the provider's
        // lifecycle and delivered on the main thread to the consumer passed as the second
        // argument, and no account check is made here.
        Observable.just(Boolean.TRUE).subscribeOn(Schedulers.io()).map(new Function<Boolean, Integer>() {
            @Override
            public Integer apply(Boolean ignored) throws Exception {
                return MailSDK.getUnreadCount(provider.getContext());
            }
        }).compose(provider.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
    }

    @Around("execution(* com.branoro.utils.MailUtil.sync(..))")
    public void syncMail(ProceedingJoinPoint joinPoint) {
        // Without a default account the advice throws before any listener is made, so the caller's
        // listener is never called back.
        final Account mAccount = AccountManager.getInstance(ConnectApplication.getInstance()).getDefaultAccount();
        if (mAccount == null) {
            throw new RuntimeException("mail has not login!");
        }
        final MailUtil.MailSyncListener listener = (MailUtil.MailSyncListener) joinPoint.getArgs()[0];

        MessagingListener messagingListener = new MessagingListener() {

            @Override
            public void synchronizeMailboxFailed(Account account, String folder, String message) {
                if (listener != null) {
                    // The controller may report on other folders, and only results for the default
                    // account's inbox reach the caller's listener; a null listener is allowed.
                    if (TextUtils.equals(mAccount.getInboxFolderName(), folder)) {
                        listener.onFail();
                    }
                }
                super.synchronizeMailboxFailed(account, folder, message);
            }

            @Override
            public void synchronizeMailboxFinished(Account account, String folder, int totalMessagesInMailbox, int numNewMessages) {
                if (listener != null) {
                    if (TextUtils.equals(mAccount.getInboxFolderName(), folder)) {
                        listener.onSuccess();
                    }
                }
                super.synchronizeMailboxFinished(account, folder, totalMessagesInMailbox, numNewMessages);
            }
        };
        MessagingController controller = MessagingController.getInstance(ConnectApplication.getInstance());
        // Only the inbox of the default account is synchronized, and results arrive through the
        // listener rather than as a return value.
        controller.synchronizeMailbox(mAccount, mAccount.getInboxFolderName(), messagingListener, null);
    }

    @Around("execution(* com.branoro.utils.MailUtil.detail(..))")
    public void weaveToMailDetail(ProceedingJoinPoint joinPoint) {
        Account account = AccountManager.getInstance(ConnectApplication.getInstance()).getDefaultAccount();
        if (account == null) {
            throw new MailAuthException("mail has not login!");
        }

        String accountUuid = account.getUuid();
        // The arguments are read by position: the context at 0, the message uid at 1 and the
        // folder name at 3.
        Context context = (Context) joinPoint.getArgs()[0];
        String messageUid = (String) joinPoint.getArgs()[1];
        String folder = (String) joinPoint.getArgs()[3];

        MessageReference reference = new MessageReference(accountUuid, folder, messageUid, null);
        // A message in the drafts folder opens in the compose editor so it can be edited; any
        // other folder opens the read-only message view.
        if (TextUtils.equals(folder, account.getDraftsFolderName()) ||
                TextUtils.equals(reference.getFolderName(), account.getDraftsFolderName())) {
            ComposeLauncher.editDraft(context, reference);
        } else {
            MessageViewActivity.start(context, reference, 0);
        }
    }

    @Around("execution(* com.branoro.utils.MailUtil.getMailList(..))")
    public JSONArray weaveToGetMailList(ProceedingJoinPoint joinPoint) {
        // The limit is the first argument and goes straight into the LIMIT clause of the sort
        // order.
        Integer limit = (Integer) joinPoint.getArgs()[0];
        Account account = AccountManager.getInstance(ConnectApplication.getInstance()).getDefaultAccount();
        if (account == null) {
            throw new MailAuthException("mail has not login!");
        }
        final String accountUuid = account.getUuid();
        // With account uuid "abc" the query URI becomes the provider's CONTENT_URI with
        // "account/abc/messages" appended.
        String path = "account/" + accountUuid + "/messages";
        Uri uri = Uri.withAppendedPath(EmailProvider.CONTENT_URI, path);

        String[] projection = PROJECTION;

        StringBuilder selectionMethod = new StringBuilder();

        // only messages of the inbox folder
        String inboxWhere = "folder_id = ?";
        // The inbox folder name is turned into its database id, which fills the single "?" in the
        // selection.
        long folderId = SearchQueryBuilder.getFolderId(account, account.getInboxFolderName());
        String selection = selectionMethod.append(inboxWhere).toString();

        List<String> arrayList = new ArrayList<>();
        arrayList.add(Long.toString(folderId));
        String[] selectionArgs = arrayList.toArray(new String[arrayList.size()]);

        // 邮件排序
        String sortOrder = buildSortOrder() + " LIMIT " + limit;
        MLog.i("selection:" + selection + " selectionArgs:" + selectionArgs);
        // ContentResolver.query here takes no separate limit, so the limit travels inside the sort
        // order; for the default date sort and a limit of 20 that is "date DESC, id DESC LIMIT
        // 20".
        Cursor cursor = ConnectApplication.getInstance()
                .getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

        // A null cursor gives an empty array, the same result as an inbox with no messages.
        if (cursor == null) {
            return new JSONArray();
        }
        JSONArray array = new JSONArray();
        // An exception thrown on any row is printed and ends the loop, so the rows added before it
        // are still returned, and finally closes the cursor either way.
        try {

            while (cursor.moveToNext()) {
                // Columns are read by index into PROJECTION: 8 and 9 are compared with 1 as the
                // read and flagged flags, 5 and 6 hold the packed sender and recipient lists, 3 is
                // the subject, 4 the date and 1 the uid.
                boolean isRead = (cursor.getInt(8) == 1);
                boolean isFlagged = (cursor.getInt(9) == 1);
                String sendString = cursor.getString(5);
                String toString = cursor.getString(6);
                Address[] sendAddress = Address.unpack(sendString);
                Address[] toAddress = Address.unpack(toString);
                CharSequence fromText;
                String email;

                // If no sender was parsed, or the first sender has no personal name and its
                // address is empty or the literal text "null", both the name and the email become
                // the "no sender" string. Otherwise the personal name is preferred, with the
                // address used as a fallback name.
                if (sendAddress.length == 0 ||
                        (TextUtils.isEmpty(sendAddress[0].getPersonal()) &&
                                (TextUtils.isEmpty(sendAddress[0].getAddress()) || TextUtils.equals(sendAddress[0].getAddress(), "null")))) {
                    fromText = ConnectApplication.getInstance().getResources().getString(R.string.general_no_sender);
                    email = ConnectApplication.getInstance().getResources().getString(R.string.general_no_sender);
                } else if (!TextUtils.isEmpty(sendAddress[0].getPersonal())) {
                    fromText = sendAddress[0].getPersonal();
                    email = sendAddress[0].getAddress();
                } else {
                    fromText = sendAddress[0].getAddress();
                    email = sendAddress[0].getAddress();
                }

                // The date is the raw long from the cursor and is put into the JSON unchanged.
                Long date = cursor.getLong(4);

                String subject = cursor.getString(3);
                if (TextUtils.isEmpty(subject)) {
                    subject = ConnectApplication.getInstance().getString(R.string.general_no_subject);
                }

                cursor.getInt(12);

                String uid = cursor.getString(1);
                String nameSpannedText;
                String preViewe;

                nameSpannedText = fromText.toString();
                // The subject and the preview are cut to at most 30 characters, so a 45-character
                // subject keeps its first 30 and a 10-character one is unchanged.
                subject = subject.substring(0, Math.min(30, subject.length()));
                preViewe = getPreview(cursor);
                preViewe = preViewe.substring(0, Math.min(30, preViewe.length()));

                JSONObject object = new JSONObject();
                object.put("id", uid);

                // The account uuid and folder name come from cursor indices 17 and 18, so a caller
                // can build a detail request from the JSON alone.
                String accountKey = cursor.getString(17);
                String folderName = cursor.getString(18);
                object.put("accountUuid", accountKey);
                object.put("folderName", folderName);
                object.put("sender", nameSpannedText);
                object.put("senderEmail", email);
                object.put("title", subject);
                object.put("body", preViewe);
                object.put("read", isRead);
                object.put("date", date);
                array.add(object);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // A failure while closing is swallowed so that the array built so far is still
                // returned.
                cursor.close();
            } catch (Exception e1) {
            }

        }
        return array;
    }

    @Around("execution(* com.branoro.utils.MailUtil.getUnreadCount(..))")
    public Integer weaveToGetMailUnreadCount(ProceedingJoinPoint joinPoint) {
        Account account = AccountManager.getInstance(ConnectApplication.getInstance()).getDefaultAccount();
        if (account == null) {
            throw new MailAuthException("mail has not login!");
        }
        return MailSDK.getUnreadCount(ConnectApplication.getInstance());
    }

    /**
     * The first 25 message columns; the indices read in the list loop and in getPreview all point
     * into this array.
     */
    private static final String[] PROJECTION = Arrays.copyOf(MessageColumns.COLUMNS, 25);
    /**
     * This class never reassigns it, so list queries always use the date ordering.
     */
    private Account.SortType mSortType = Account.SortType.SORT_DATE;


    /**
     * Builds the ORDER BY text from mSortType. Date and arrival sorts add only id as a tiebreaker,
     * and every other sort adds date and then id.
     */
    private String buildSortOrder() {
        String sortColumn = "date";
        switch (mSortType) {
            case SORT_ATTACHMENT: {
                sortColumn = "(attachment_count < 1)";
                break;
            }
            case SORT_FLAGGED: {
                sortColumn = "(flagged != 1)";
                break;
            }
            case SORT_SUBJECT: {
                sortColumn = "subject COLLATE NOCASE";
                break;
            }
            case SORT_ARRIVAL: {
                sortColumn = "internal_date";
                break;
            }
            case SORT_SENDER: {
                sortColumn = "sender_list";
                break;
            }
            case SORT_UNREAD: {
                sortColumn = "read";
                break;
            }
        }

        String sortDirection = (mSortType == Account.SortType.SORT_DATE || mSortType == Account.SortType.SORT_ARRIVAL) ?
                " DESC" : " DESC";

        String secondarySort;
        if (mSortType == Account.SortType.SORT_DATE || mSortType == Account.SortType.SORT_ARRIVAL) {
            secondarySort = "";
        } else {
            secondarySort = "date" + " DESC, ";
        }

        // For SORT_DATE this yields "date DESC, id DESC". For SORT_SUBJECT it yields "subject
        // COLLATE NOCASE DESC, date DESC, id DESC".
        return sortColumn + sortDirection + ", " + secondarySort + "id" + " DESC";
    }

    /**
     * Get the preview data of a message from the cursor.
     *
     * @param cursor A cursor referencing a thread or message.
     * @return A string containing the preview text.
     */
    private String getPreview(Cursor cursor) {
        // The preview type is stored as text in cursor index 14, and the text preview itself is in
        // index 15.
        DatabasePreviewType previewType = DatabasePreviewType.fromDatabaseValue(cursor.getString(14));
        switch (previewType) {
            case NONE:
                return "";
            case ENCRYPTED:
                return ConnectApplication.getInstance().getString(R.string.preview_encrypted);
            case TEXT:
                return cursor.getString(15);
            default: {
                // AssertionError is an Error, not an Exception, so the catch in the list method
                // does not stop it; it leaves that method after finally closes the cursor.
                throw new AssertionError("Unknown preview type: " + previewType);
            }
        }
    }

    @Around("execution(* com.branoro.utils.MailUtil.getMailClassName(..))")
    public String weaveToGetMailClassName(ProceedingJoinPoint joinPoint) {
        // Reads the multi-account flag through the Config set up in init, so MailSDK.getConfig()
        // needs init to have run first.
        return MailSDK.getConfig().isSupportMultiAccount() ? MAIL_CLASS_NAME_MULTI : MAIL_CLASS_NAME;
    }

    /**
     * Set only when building the instance in the static initializer failed, and passed as the
     * cause when aspectOf throws.
     */
    private static Throwable initFailureCause;
    private static void postClinit() {
        aspectInstance = new MailAspect();
    }

    /**
     * The AspectJ lookup for the single instance; it throws NoAspectBoundException with the stored
     * cause if the static initializer did not create one.
     */
    public static MailAspect aspectOf() {
        if (aspectInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com.drarezo.aop.MailAspect", initFailureCause);
        }
        return aspectInstance;
    }

    static {
        // Any Throwable from building the instance is caught so that class loading still succeeds;
        // the failure shows up later through aspectOf.
        try {
            postClinit();
        } catch(Throwable throwable) {
            initFailureCause = throwable;
        }
    }
}
