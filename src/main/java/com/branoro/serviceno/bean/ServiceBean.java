package com.branoro.serviceno.bean;

import android.content.Context;
import android.widget.TextView;

import com.drarezo.base.BaseApplication;
import com.drarezo.http.core.OkHttpClientFactory;
import com.drarezo.http.core.RetrofitRegistry;
import com.drarezo.http.result.Result;
import com.drarezo.log.MLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.branoro.serviceno.R;
import com.branoro.serviceno.SnConfig;
import com.branoro.serviceno.adapter.helper.ToDoViewHolder;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.dao.ServiceMessageDao;
import com.branoro.serviceno.dao.ServicePushDao;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.serviceno.event.SubscribeRefreshFailEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.branoro.serviceno.rest.ServiceSearchResult;
import com.branoro.mika.rest.MikaClient;
import com.branoro.serviceno.rest.SnRestClient;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import database.ServiceDbHelper;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.aspectj.lang.JoinPoint;
import org.greenrobot.eventbus.EventBus;

/**
 * The service accounts of the current user: the back end's client, the subscriptions and the
 * pushes kept in the service database, and the events that tell the screens of a change.
 */
public class ServiceBean {
    private static ServiceBean instance;
    private SnRestClient snRestClient;
    private MikaClient mikaClient;

    public interface GetServiceInfoCallBack {
        /** serviceInfo is null when the account can't be had; result is the server's answer, or null. */
        void callBack(ServiceInfo serviceInfo, Result<Object> result);
    }

    public static synchronized ServiceBean getInstance() {
        if (instance == null) {
            instance = new ServiceBean();
        }
        return instance;
    }

    private static Context context() {
        return BaseApplication.getInstance();
    }

    /**
     * Each request carries the user's access token and the app key; dates come as
     * "yyyy-MM-dd HH:mm:ss".
     */
    public synchronized SnRestClient getSnRestClient() {
        if (snRestClient == null) {
            snRestClient = buildClient(SnRestClient.class);
        }
        return snRestClient;
    }

    /** The assistant's scenes, on the same server and with the same headers as the service accounts. */
    public synchronized MikaClient getMikaClient() {
        if (mikaClient == null) {
            mikaClient = buildClient(MikaClient.class);
        }
        return mikaClient;
    }

    private static <T> T buildClient(Class<T> service) {
        OkHttpClient.Builder builder = OkHttpClientFactory.createBuilder();
        builder.addInterceptor(chain -> {
            Request request = chain.request().newBuilder()
                    .header("accessToken", SnConfig.getAccessToken2())
                    .header("appKey", SnConfig.getBaseAppKey2())
                    .build();
            return chain.proceed(request);
        });
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        return new RetrofitRegistry.ServiceBuilder()
                .buildRetrofit(builder, gson, SnConfig.getSnHost2(), service, false);
    }

    public Observable<Result<ServiceSearchResult>> getServiceForName(String keywords, int pageNo, int pageSize) {
        return getSnRestClient().searchService(keywords, pageNo, pageSize);
    }

    public void addSubscribe(ServiceInfo info) {
        addSubscribe(info, null);
    }

    /**
     * Subscribes on the server, keeps the account as subscribed and posts ADD; then runs onDone
     * on the main thread.
     */
    public void addSubscribe(ServiceInfo info, Runnable onDone) {
        getSnRestClient().subscribe(info.getSid())
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    if (result.isSuccess()) {
                        info.setHasSubed(true);
                        new ServiceDao(context()).createOrUpdate(info);
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        ServiceSubscribeChangeEvent event = new ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent.Action.ADD);
                        event.setServiceId(info.getSid());
                        EventBus.getDefault().post(event);
                        if (onDone != null) {
                            onDone.run();
                        }
                    } else {
                        ServiceToast.getInstance(context()).showToast(result.getMsg());
                    }
                }, MLog::e);
    }

    /**
     * Unsubscribes on the server, forgets the account and its pushes and posts DELETE.
     */
    public void delSubscribe(ServiceInfo info) {
        getSnRestClient().unsubscribe(info.getSid())
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    if (result.isSuccess()) {
                        new ServiceDao(context()).deleteBySid(info.getSid());
                        deletePushes(info.getSid());
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        info.setHasSubed(false);
                        ServiceSubscribeChangeEvent event = new ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent.Action.DELETE);
                        event.setServiceId(info.getSid());
                        EventBus.getDefault().post(event);
                    } else {
                        ServiceToast.getInstance(context()).showToast(result.getMsg());
                    }
                }, MLog::e);
    }

    /**
     * Loads the subscribed accounts from the server into the database and posts REFRESH; a
     * failure posts SubscribeRefreshFailEvent.
     */
    public void loadService() {
        getSnRestClient().getSubscribed()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    if (!result.isSuccess() || result.getData() == null) {
                        EventBus.getDefault().post(new SubscribeRefreshFailEvent());
                        return;
                    }
                    ServiceDao dao = new ServiceDao(context());
                    List<String> kept = new ArrayList<>();
                    for (ServiceInfo info : result.getData()) {
                        info.setHasSubed(true);
                        dao.createOrUpdate(info);
                        kept.add(info.getSid());
                    }
                    for (ServiceInfo old : dao.queryAllSubscribed()) {
                        if (!kept.contains(old.getSid())) {
                            old.setHasSubed(false);
                            dao.createOrUpdate(old);
                        }
                    }
                    EventBus.getDefault().post(new ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent.Action.REFRESH));
                }, e -> {
                    MLog.e(e);
                    EventBus.getDefault().post(new SubscribeRefreshFailEvent());
                });
    }

    /**
     * The account of the id from the server; with fromStore a stored account answers at once.
     * A failed request answers with the stored one.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void fetchSubscribe(String serviceNoId, GetServiceInfoCallBack callBack, boolean fromStore) {
        ServiceInfo stored = getServiceInfo(serviceNoId);
        if (fromStore && stored != null) {
            callBack.callBack(stored, null);
            return;
        }
        getSnRestClient().getServiceById(serviceNoId)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    ServiceInfo info = result.isSuccess() ? result.getData() : stored;
                    callBack.callBack(info, (Result) result);
                }, e -> {
                    MLog.e(e);
                    callBack.callBack(stored, null);
                });
    }

    /**
     * The stored account of the sid, or null.
     */
    public ServiceInfo getServiceInfo(String sid) {
        try {
            return new ServiceDao(context()).queryBySid(sid);
        } catch (SQLException e) {
            MLog.e(e);
            return null;
        }
    }

    public ServiceInfo getServiceNo(String sid) {
        return getServiceInfo(sid);
    }

    public List<ServiceInfo> getAllServiceNoIds() {
        try {
            return new ServiceDao(context()).queryAllSubscribed();
        } catch (SQLException e) {
            MLog.e(e);
            return Collections.emptyList();
        }
    }

    /**
     * Clears the account's chat: its pushes and their messages.
     */
    public void clearMessage(ServiceInfo info) {
        try {
            deletePushes(info.getSid());
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    private void deletePushes(String sid) throws SQLException {
        ServicePushDao pushDao = new ServicePushDao(context());
        ServiceMessageDao messageDao = new ServiceMessageDao(context());
        for (ServicePushInfo push : pushDao.queryPage(sid, 0, Integer.MAX_VALUE)) {
            if (push.getPushId() != null) {
                messageDao.deleteByPushId(push.getPushId());
            }
        }
        pushDao.deleteBySid(sid);
    }

    public void deleteByPushId(String pushId) {
        try {
            new ServiceMessageDao(context()).deleteByPushId(pushId);
            new ServicePushDao(context()).deleteByPushId(pushId);
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    /**
     * Stores a push that came in a session message with its messages in each language.
     */
    public void savePushFromSession(ServicePushInfo push, String sid) {
        try {
            push.setSid(sid);
            new ServicePushDao(context()).getDao().create(push);
            saveMessages(push, push.getMsgList(), ServiceMessageInfo.LANGUAGE_TYPE_ZH);
            saveMessages(push, push.getEnMsgList(), ServiceMessageInfo.LANGUAGE_TYPE_EN);
            saveMessages(push, push.getJpMsgList(), ServiceMessageInfo.LANGUAGE_TYPE_JA);
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    private void saveMessages(ServicePushInfo push, List<ServiceMessageInfo> list, int languageType) throws SQLException {
        if (list == null) {
            return;
        }
        ServiceMessageDao dao = new ServiceMessageDao(context());
        for (ServiceMessageInfo message : list) {
            message.setServicePush(push);
            message.setPushId(push.getPushId());
            message.setSid(push.getSid());
            message.setLanguageType(languageType);
            dao.getDao().create(message);
        }
    }

    /**
     * Stores a text of the chat as a read push of the account: one that the user sends, or one
     * that the account answers (isSend false).
     */
    public ServicePushInfo saveText(String sid, boolean isSend, String text) {
        ServicePushInfo push = new ServicePushInfo();
        push.setSid(sid);
        push.setPushType("text");
        push.setContent(text);
        push.setSend(isSend);
        push.setRead(true);
        push.setPushTime(new Date());
        try {
            new ServicePushDao(context()).getDao().create(push);
        } catch (SQLException e) {
            MLog.e(e);
        }
        return push;
    }

    /**
     * Sets the push's read state and stores it when it is a stored push.
     */
    public static ServicePushInfo updateReadState(ServicePushInfo push, boolean read) {
        push.setRead(read);
        if (push.getId() != null) {
            try {
                new ServicePushDao(context()).getDao().update(push);
            } catch (SQLException e) {
                MLog.e(e);
            }
        }
        return push;
    }

    public static void setTodoDetailBtnText(ToDoViewHolder holder, ServiceMessageInfo message, ServicePushInfo push) {
        bindToDoBody(holder, message, push, null);
    }

    /**
     * The detail button of a to-do row: "PC only" for messages that open on a PC, else "read all".
     */
    public static void bindToDoBody(ToDoViewHolder holder, ServiceMessageInfo message, ServicePushInfo push, JoinPoint joinPoint) {
        TextView btnDetail = holder.itemView.findViewById(R.id.btn_detail);
        if (btnDetail == null || message == null) {
            return;
        }
        btnDetail.setText(message.getOpenType() == 1 ? R.string.sn_only_pc : R.string.service_read_all);
    }

    /**
     * Forgets the user's accounts and client at logout.
     */
    public static synchronized void doLogout() {
        instance = null;
        ServiceDbHelper.reset(context());
    }

    public void clearData() {
        ServiceDbHelper.reset(context());
    }
}
