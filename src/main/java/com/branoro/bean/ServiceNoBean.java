/*
 * Handles service-account push messages that arrive over IM. transform() parses a message body
 * into a ServicePushInfo, using top-level fields plus a "data" section. savePushByIM stores that
 * result and broadcasts it, and openServicePush either opens the service chat screen or posts an
 * event to show content. recallPushByIM deletes a recalled push and its IM messages, then rebuilds
 * the owning session's timestamp, subtitle and unread count. Results reach other components
 * through EventBus events.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.drarezo.base.BaseApplication;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.SessionServicePushInfo;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.log.MLog;
import com.drarezo.notification.V5NotificationHelper;
import com.drarezo.util.LocaleHelper;
import com.branoro.serviceno.ServiceChatActivity;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.event.ServiceOpenContentEvent;
import com.branoro.serviceno.event.ServiceRecPushEvent;
import com.branoro.serviceno.event.ServiceRecallPushEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;

import app.im.core.MessageDao;
import app.im.core.SessionManager2;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceNoBean {
    /**
     * Created on the first getGson call with the same date pattern used for pushTime. transform
     * builds its own Gson instances instead.
     */
    public static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            gson = builder.setVersion(1.0)
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
        }
        return gson;
    }

    public static void openServicePush(@NonNull IMMessage message) throws JSONException {
        final ServicePushInfo servicePushInfo = transform(message);
        // A missing or empty message list opens the chat screen for the service sid. NEW_TASK is
        // needed because the activity is started from the application context rather than an
        // Activity.
        if (servicePushInfo.getMsgList() == null || servicePushInfo.getMsgList().isEmpty()) {
            Intent intent = new Intent(BaseApplication.getInstance(), ServiceChatActivity.class);
            intent.putExtra("sid", servicePushInfo.getSubscribe().getSid());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
        } else {
            // Otherwise only the first list entry is sent, together with the subscription info.
            EventBus.getDefault().post(new ServiceOpenContentEvent(servicePushInfo.getMsgList().get(0), servicePushInfo.getSubscribe()));
        }
    }

    //撤回服务号推送消息
    public static void recallPushByIM(Context context, IMMessage message) {
        try {
            String subtitle = "";
            message.serial();
            JSONObject messageBodyObject = new JSONObject(message.getBody());
            JSONObject extra = messageBodyObject.optJSONObject("data");
            // "data" may be an object or a string that holds an object. For
            // {"data":"{\"oldPushId\":\"p1\"}"} the second branch parses the string and gives
            // oldPushId "p1".
            if (extra == null && !TextUtils.isEmpty(messageBodyObject.optString("data"))) {
                extra = new JSONObject(messageBodyObject.optString("data"));
            }
            // With no data, oldPushId stays empty. Stored messages whose data lacks pushId also
            // give "" from optString, so they match in the loop below.
            String oldPushId = "";
            if (extra != null) {
                oldPushId = extra.optString("oldPushId");
            }
            MLog.i("oldPushId:" + oldPushId);
            ServiceBean.getInstance().deleteByPushId(oldPushId);
            // Each service-number message in this session is checked against the recalled push id,
            // ignoring case.
            List<IMMessage> messageList = MessageDao.getInstance().query(message.getSId(), MessageType.MESSAGE_OTHER, MessageType.SubType.MESSAGE_SERVICE_NO);
            MLog.d("add im message list:" + messageList.size());
            for (IMMessage item : messageList) {
                messageBodyObject = new JSONObject(item.getBody());
                extra = messageBodyObject.optJSONObject("data");
                if (extra == null && !TextUtils.isEmpty(messageBodyObject.optString("data"))) {
                    extra = new JSONObject(messageBodyObject.optString("data"));
                }
                if (extra != null) {
                    String pushId = extra.optString("pushId");
                    if (oldPushId.equalsIgnoreCase(pushId)) {
                        MLog.d("delete message:" + item.toString());
                        MessageDao.getInstance().remove(item);
                    }
                }
            }
            // The first message this query returns supplies the session's new timestamp and
            // subtitle. With none, the timestamp is left unchanged and the subtitle is cleared to
            // "".
            List<IMMessage> last = MessageDao.getInstance().query(message.getSId(), 1L, 0L);
            Long ts = null;
            if (last.size() > 0) {
                IMMessage messageLast = last.get(0);
                MLog.i("find last service message");
                // The body element is assumed to be a SessionServicePushInfo. Any other type
                // throws and lands in the catch below.
                SessionServicePushInfo info = (SessionServicePushInfo) messageLast.getBodyElement();
                ts = messageLast.getTimestamp();
                if (info != null) {
                    // The subtitle is chosen by the context's locale string and converted from
                    // HTML to plain text.
                    subtitle = Html.fromHtml(info.getSubTitle(LocaleHelper.getLocale(context).toString())).toString();
                }
            }
            MLog.i("after recall subTitle=" + subtitle);
            IMSession session = SessionManager2.getInstance().query(message.getSId());
            if (session != null) {
                MLog.i("find target session:" + session.getName());
                if (ts != null) {
                    session.setLast(ts);
                }
                session.setSubTitle(subtitle);
                // The unread count is recomputed because the deletions above may have removed
                // unread messages.
                session.setUnread(MessageDao.getInstance().queryUnread(message.getSId()));
                SessionManager2.getInstance().createOrUpdate(session);
                // The session is saved first, then listeners are notified, and the system
                // notification keyed by the session id is cancelled.
                SessionManager2.getInstance().notifyChanged();
                SessionManager2.getInstance().doneUpdate();
                V5NotificationHelper.getInstance(context).cancel(session.getId());
            }
            // Posted even when no session was found.
            EventBus.getDefault().post(new ServiceRecallPushEvent(oldPushId));
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    //收到服务号推送消息的处理
    public static void savePushByIM(IMMessage message) {
        try {
            // Results are stored under the subscription's sid, which comes from the top-level
            // body, before the event is posted. Any failure is logged and no event is posted.
            ServicePushInfo servicePushInfo = transform(message);
            String serviceID = servicePushInfo.getSubscribe().getSid();
            ServiceBean.getInstance().savePushFromSession(servicePushInfo, serviceID);
            EventBus.getDefault().post(new ServiceRecPushEvent(serviceID, servicePushInfo));
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    public static ServicePushInfo transform(IMMessage message) throws JSONException {
        message.serial();
        // info must not be null, because its title is read at the end. A null or differently typed
        // body element throws out of this method.
        SessionServicePushInfo info = (SessionServicePushInfo) message.getBodyElement();
        JSONObject messageBodyObject = new JSONObject(message.getBody());
        ServicePushInfo servicePushInfo = new ServicePushInfo();
        servicePushInfo.setPushType(messageBodyObject.optString("msgType"));
        servicePushInfo.setPushId(messageBodyObject.optString("pushId"));
        JSONObject extra = messageBodyObject.optJSONObject("data");
        if (extra == null && !TextUtils.isEmpty(messageBodyObject.optString("data"))) {
            extra = new JSONObject(messageBodyObject.optString("data"));
        }
        if (extra != null) {
            servicePushInfo.setSourceType(extra.optString("sourceType"));
            try {
                // A missing or malformed pushTime is logged, and pushTime is left unset while
                // parsing continues.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                servicePushInfo.setPushTime(dateFormat.parse(extra.optString("pushTime")));
            } catch (Exception e) {
                MLog.e(e);
            }
            servicePushInfo.setContent(extra.optString("content"));
            servicePushInfo.setContentEn(extra.optString("contentEn"));
            servicePushInfo.setContentJp(extra.optString("contentJp"));
            // Each list is stored in data as a JSON string. A missing key gives "", which Gson
            // turns into null, so openServicePush treats that push as having no list.
            Type listType = new TypeToken<ArrayList<ServiceMessageInfo>>() {
            }.getType();
            servicePushInfo.setMsgList((ArrayList<ServiceMessageInfo>) new Gson().fromJson(extra.optString("msgList"), listType));
            servicePushInfo.setEnMsgList((ArrayList<ServiceMessageInfo>) new Gson().fromJson(extra.optString("enMsgList"), listType));
            servicePushInfo.setJpMsgList((ArrayList<ServiceMessageInfo>) new Gson().fromJson(extra.optString("jpMsgList"), listType));
        }
        ServiceInfo subscribe = new ServiceInfo();
        // The sid is read from the top level of the body, not from data.
        subscribe.setSid(messageBodyObject.optString("sid"));
        subscribe.setTitle(info.getTitle());
        servicePushInfo.setSubscribe(subscribe);
        return servicePushInfo;
    }

}
