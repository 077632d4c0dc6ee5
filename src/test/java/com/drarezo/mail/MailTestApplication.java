package com.drarezo.mail;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.request.RequestListener;
import com.branoro.commonui.CommonApplication;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseApplication;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.AbsRequestReLoginFunction;

import io.reactivex.Observable;

import java.io.File;

/**
 * The Application that the mail tests run under while the app's own one is not in the build: a
 * CommonApplication, as the mail code reaches it, that starts the mail module as the app does,
 * with a host whose mail server is the one a test names (mailConfigJson) and that keeps files as
 * they are.
 */
public class MailTestApplication extends CommonApplication implements Config {
    public static String mailConfigJson;
    public static String email;
    public static String password;

    @Override
    public void onCreate() {
        super.onCreate();
        MailSDK.init(this, this);
    }

    @Override public boolean granted() { return true; }
    @Override public boolean isLogin() { return false; }
    @Override public String getLastUid() { return ""; }
    @Override public String getLastName() { return ""; }
    @Override public String getEmpId() { return ""; }
    @Override public String getBaseAppKey() { return ""; }
    @Override public String getHost() { return ""; }
    @Override public Bundle getBundle() { return null; }
    @Override public void createH5Extra(String groupId, Object extraObj) { }
    @Override public AbsRequestReLoginFunction getReLoginFunction() { return null; }
    @Override public IBinder matchBinder(String command) { return null; }
    @Override public void loadProfilePicture(ImageView imageView, String profile, boolean preview, RequestListener<Drawable> listener) { }
    @Override public void loadProfile(TextView name, String aliaName, String profile, String profileId) { }
    @Override public Observable<?> preLoadUsers(String... uids) { return Observable.empty(); }
    @Override public Observable<String> logout() { return Observable.empty(); }
    @Override public void reportException(Throwable e) { }

    @Override public Observable<String> config() { return Observable.just(mailConfigJson); }
    @Override public Observable<String> multiConfig() { return Observable.just("[" + mailConfigJson + "]"); }
    @Override public void syncEmailAccountInfo() { }
    @Override public Observable<Result<String>> uploadEmailAccountInfo(Account account) { return Observable.empty(); }
    @Override public String getUserKey() { return email; }
    @Override public String getEmail() { return email; }
    @Override public String getPassword() { return password; }
    @Override public String getUsername() { return email; }
    @Override public Observable<File> encryptFile(File file) { return Observable.just(file); }
    @Override public boolean isSupportMultiAccount() { return false; }
    @Override public Observable<Result<String>> deleteEmailAccountInfo(String email) { return Observable.empty(); }
    @Override public boolean enableCopySecureFiles() { return false; }
    @Override public void copyFileToExternalFilesDir(BaseActivity<BaseApplication> activity, String path, String fileName) { }
    @Override public void sendToChat(File file) { }
    @Override public void bindMailTitle(FragmentActivity activity, View view) { }
    @Override public String getNotificationChannelId() { return "mail"; }
    @Override public String accessToken() { return "im-session"; }
    @Override public void onMessageDetailViewFinish() { }
    @Override public String getWaterMarkStr() { return ""; }
    @Override public void openExchangeAttachment(String userId, String imei, long messageUid) { }
    @Override public void openEditExchangeAttachment(String imei, Uri uri) { }
}
