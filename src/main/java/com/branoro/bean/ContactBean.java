/*
 * Keeps one shared instance that owns the contact-to-user map DAO and lazily builds a Retrofit
 * client for the contact service. It also has static helpers that fill system Contacts insert
 * intents. The service address flows from init, which stores it in shared preferences, to
 * getRxRestClient, which reads it on its first call and caches the client. A later init therefore
 * has no effect on a client that is already built. isFriend, removeContact and delete all go
 * through the DAO, so they must not be called after destroy has cleared it.
 */
package com.branoro.bean;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drarezo.base.BaseApplication;
import com.drarezo.http.core.RetrofitRegistry;
import com.drarezo.log.MLog;
import com.drarezo.util.ConvertUtils;
import com.drarezo.util.URLParser;
import com.branoro.commonui.CommonApplication;
import com.branoro.database.dao.ContactUserMapDao;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.ServerAddress;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.McUidInterceptor;
import com.branoro.rest.RxImRestClient;

import io.reactivex.Observable;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 用于联系人
 */
public class ContactBean {
    /**
     * Preferences file and key written by init and read by getRxRestClient; both sides must use
     * the same pair.
     */
    public final static String PREF_NAME = "contact_pref";
    public final static String KEY_CONTACT_URL = "contact_url";

    /**
     * Built from the application context, so the static reference never holds an activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static ContactBean instance;
    public RxImRestClient restClient;
    public final RxImRestClient fallbackRestClient;
    @SuppressLint("StaticFieldLeak")
    public ContactUserMapDao contactUserMapDao;

    /**
     * Only the DAO is created here; restClient stays null until getRxRestClient builds it on first
     * use.
     */
    public ContactBean(Context ctx) {
        restClient = null;
        this.fallbackRestClient = null;
        contactUserMapDao = OrgDaoFactory.getContactUserMapDao(ctx);
    }

    /**
     * Uses double-checked creation, so only the first caller's context is used, reduced to its
     * application context. Later contexts are ignored.
     */
    public static ContactBean getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ContactBean.class) {
                if (instance == null) {
                    instance = new ContactBean(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Saves the address through URLParser without re-encoding it. apply() writes asynchronously,
     * and the saved value is read only when the client is next built.
     */
    public static void init(String connectUrl) {
        SharedPreferences sharedPreferences = BaseApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String contactUrl = new URLParser(connectUrl).toStringWithOutEncode();
        sharedPreferences.edit().putString(KEY_CONTACT_URL, contactUrl).apply();
    }

    public void destroy() {
        contactUserMapDao = null;
    }

    /**
     * 获取通讯录接口客户端
     */
    public RxImRestClient getRxRestClient() {
        // The client is built once and reused. Timeouts are 30 s for read and connect, and both
        // interceptors run at the network level.
        if (null == restClient) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new MapRestInterceptor())
                    .addNetworkInterceptor(new McUidInterceptor())
                    ;
            Gson gson = new GsonBuilder()
                    .create();

            String defaultAddress = ServerAddress.getDefaultUrl();
            // Falls back to ServerAddress' default when init has never stored an address.
            String accessHost = CommonApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_CONTACT_URL, defaultAddress);
            String baseUrl;
            // Retrofit needs a base URL that ends in a slash, and File.separator is "/" on
            // Android. For example, "host/api" becomes "host/api/", while "host/api/" is kept as
            // it is.
            if (!accessHost.endsWith(File.separator)) {
                baseUrl = accessHost + File.separator;
            } else {
                baseUrl = accessHost;
            }
            restClient = new RetrofitRegistry.ServiceBuilder().
                    setClient(builder)
                    .setGson(gson)
                    .setBaseUrl(baseUrl)
                    .create(RxImRestClient.class);
        }
        return restClient;
    }

    /**
     * 判断是否是好友
     */
    public boolean isFriend(String uid, String appkey) {
        // Asks the local map table, not the server, whether a row exists for this uid and appkey
        // pair.
        return contactUserMapDao.isExist(uid, appkey);
    }


    /**
     * 移除通讯录
     */
    public void removeContact(String uid, String appkey) {
        // A SQL failure is only printed, so the caller cannot tell whether the row was removed.
        try {
            contactUserMapDao.delete(uid, appkey);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加名片
     */
    public static Observable<Intent> addContacts(final Context context, final OrganizationUser contactBean, String number) {
        // Opens the system "new contact" screen on the contacts directory. Each extra is added
        // only when its source field is non-empty.
        final Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setDataAndType(Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"), "vnd.android.cursor.dir/person");
        if (!TextUtils.isEmpty(contactBean.getCn())) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, contactBean.getCn());
        }
        if (!TextUtils.isEmpty(contactBean.getMail())) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contactBean.getMail());
        }
        // The mobile field decides whether a phone extra is added, but the value stored is the
        // number argument. The caller supplies the number to show.
        if (!TextUtils.isEmpty(contactBean.getMobile())) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        }
        if (!TextUtils.isEmpty(contactBean.getDepartmentname())) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, contactBean.getDepartmentname());
        }
        // The photo is added inside doOnNext, so the Glide download runs on whatever scheduler the
        // subscriber uses. Glide's blocking get() needs a background thread, so subscribe off the
        // main thread.
        return Observable.just(intent).doOnNext(i -> attachPhoto(contactBean, context, i));

    }

    /**
     * Downloads the photo scaled to fit 500×500 and waits up to 5 s. Any failure, including a
     * timeout, is logged, and the intent goes on without a photo, so this never actually throws.
     */
    public static void attachPhoto(OrganizationUser contactBean, Context context, Intent intent) throws Exception {
        if (!TextUtils.isEmpty(contactBean.getPhoto())) {
            try {
                Bitmap bitmap = Glide.with(context).asBitmap().load(contactBean.getPhoto())
                        .submit(500, 500)
                        .get(5, TimeUnit.SECONDS);
                ArrayList<ContentValues> data = new ArrayList<>();
                ContentValues photoValues = new ContentValues();
                // The bitmap is compressed to JPEG and placed in a Photo data row, which the
                // contacts editor reads from the Insert.DATA list.
                byte[] bytes = ConvertUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
                photoValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                photoValues.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
                data.add(photoValues);
                intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    /**
     * Opens the new-contact screen with the given text as a work phone number. A failure such as
     * no matching activity is logged, not thrown.
     */
    public static void save(Context context, String content) {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setDataAndType(Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"), "vnd.android.cursor.dir/person");
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, content);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e("contact save error:" + e.getMessage());
        }
    }

    /**
     * INSERT_OR_EDIT lets the user pick an existing contact or create one. Each setType replaces
     * the previous type, so the intent carries the raw_contact item type.
     */
    public static void saveExist(Context context, String content) {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            intent.setType("vnd.android.cursor.item/person");
            intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            intent.setType("vnd.android.cursor.item/raw_contact");
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, content);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e("contact save exist error:" + e.getMessage());
        }
    }

    /**
     * 清空联系人映射表数据
     */
    public void delete() {
        // Clears the whole map table; SQL errors are logged and swallowed.
        try {
            contactUserMapDao.delete();
        } catch (SQLException e) {
            MLog.e(e);
        }
    }
}
