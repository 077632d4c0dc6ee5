/*
 * Host-side contract that the mail module calls for server configuration, account sync, upload and
 * delete, credentials and tokens, file encryption and sharing, notification channel, UI hooks and
 * exception reporting. Remote-style operations return RxJava Observables, some wrapping a Result,
 * while the rest are plain getters or callbacks.
 */
package com.drarezo.mail;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseApplication;
import com.drarezo.http.result.Result;

import io.reactivex.Observable;

import java.io.File;

public interface Config {

    /**
     * 获取邮箱配置信息
     */
    Observable<String> config();

    /**
     * 获取邮箱多账号配置信息
     */
    Observable<String> multiConfig();

    /**
     * 同步登录用户的邮箱账号信息
     */
    void syncEmailAccountInfo();

    /**
     * 上传邮箱账号信息
     *
     * @param account 邮箱账号信息
     */
    Observable<Result<String>> uploadEmailAccountInfo(Account account);

    String getUserKey();

    String getEmail();

    String getPassword();

    String getUsername();

    /**
     * The encrypted file is delivered through an Observable rather than returned directly, so
     * callers must subscribe to receive it.
     */
    Observable<File> encryptFile(File file);

    /**
     * 是否支持多账号
     */
    boolean isSupportMultiAccount();

    /**
     * Deletion is keyed by email address alone, whereas upload takes a whole account object.
     */
    Observable<Result<String>> deleteEmailAccountInfo(String email);

    boolean enableCopySecureFiles();

    void copyFileToExternalFilesDir(BaseActivity<BaseApplication> activity, String path, String fileName);

    void sendToChat(File file);

    void reportException(Throwable t);

    void bindMailTitle(FragmentActivity activity, View view);

    /**
     * 获取邮件通知渠道id
     *
     * @return 渠道id
     */
    String getNotificationChannelId();

    String accessToken();

    /**
     * 邮件详情界面结束时回调
     */
    void onMessageDetailViewFinish();

    String getWaterMarkStr();

    /**
     * An attachment is opened using a user id, an imei and a message UID, but editing identifies
     * it only by a Uri.
     */
    void openExchangeAttachment(String userId, String imei, long messageUid);

    void openEditExchangeAttachment(String imei, Uri uri);

}
