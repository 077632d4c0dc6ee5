/*
 * Wraps a Retrofit REST client for the chat service and exposes group, share-file, access and
 * roaming-history calls, either as RxJava Observables or as blocking calls that throw
 * HttpException on a transport failure and ImHttpException when the body reports a non-success
 * code. Roaming sync runs in three steps: a page is fetched by end id or by a saved cursor,
 * recoverMsgStatus normalizes each message, and insertRoamingMsg inserts or patches rows in the
 * message DAO and stores a per-session cursor under "roaming" plus the sid. insertRoamingMsg ends
 * a sync by throwing RemoteMsgSyncDoneException when a page is empty or holds fewer than 100
 * messages.
 */
package com.drarezo.im.rest;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImHttpException;
import com.drarezo.im.api.exception.RemoteMsgSyncDoneException;
import com.drarezo.im.api.manager.MiXinManagerKt;
import com.drarezo.im.api.model.GroupTypeDetail;
import com.drarezo.im.api.model.GroupTypeInfo;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMSetting;
import com.drarezo.im.api.model.ImBizMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.model.TeamShareFile;
import com.drarezo.im.api.model.UserCfgNetwork;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImTextUtils;
import com.drarezo.im.core.request.AddTeamShareFileReq;
import com.drarezo.im.core.request.RemoveTeamShareFileReq;
import com.drarezo.im.core.MessageDispatcher;
import com.drarezo.im.model.DepartmentGroup;
import com.drarezo.log.MLog;
import com.drarezo.util.LocaleHelper;

import app.im.core.AndroidManagerProvider;
import app.im.core.Logger;
import app.im.core.MessageDao;
import app.im.core.ConfigStore;
import app.im.core.SidTypeResolver;

import app.db.ImDbManager;

import io.reactivex.Observable;

import app.im.filter.MessageFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;

import jsonutil.JsonUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ImRestHelper {
    private static ImRestHelper instance;
    /**
     * Built on the first getRestClient call and reused after that, so every REST method reaches it
     * through that getter.
     */
    private  ImRestClient client;

    private ImRestHelper() {}

    /**
     * Executes synchronously on the calling thread. A non-2xx reply or an empty body throws
     * HttpException, and a body whose code is not success throws ImHttpException; otherwise the
     * returned data, which may be null, has been normalized and sorted oldest first.
     */
    private List<ImBizMessage> callQueryRoamingMessage(Call<ImResult<List<ImBizMessage>>> call) throws Exception {
        Response<ImResult<List<ImBizMessage>>> response = call.execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new HttpException(response);
        }
        if (response.body().isSuccess()) {
            if(response.body().getData() != null){
                for (ImBizMessage imBizMessage : response.body().getData()) {
                    recoverMsgStatus(imBizMessage);
                }
                // recoverMsgStatus has already converted timestamps to milliseconds, so the sort
                // compares millisecond values and uses timestamp_u only to order messages that
                // share the same millisecond.
                Collections.sort(response.body().getData(), (o1, o2) -> o1.getTimestamp() == o2.getTimestamp() ? Long.compare(o1.getTimestamp_u(), o2.getTimestamp_u()) : Long.compare(o1.getTimestamp(), o2.getTimestamp()));
            }
            return response.body().getData();
        } else {
            throw new ImHttpException(response.body().getCode(), response.body().getMsg());
        }
    }

    /**
     * Removes, in place, every message whose subtype equals any of the given values and returns
     * the same list, so the list must support removal through its iterator; a null or empty
     * subType array leaves it unchanged.
     */
    private <T extends IMMessage> List<T> filterSubType(List<T> list, int... subType){
        if(subType != null && subType.length>0){
            for (Iterator<T> iterator = list.iterator(); iterator.hasNext(); ) {
                IMMessage m = iterator.next();
                for (int filterSubType : subType) {
                    if(filterSubType == m.getSubType()){
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Creates the single instance lazily on the first call and returns that same object
     * afterwards.
     */
    public static ImRestHelper getInstance() {
        if (instance == null) {
            instance = new ImRestHelper();
        }
        return instance;
    }

    /**
     * Builds a comma-separated list of the sub type values belonging to the main type, minus the
     * excluded ones; for example, sub types 1, 2 and 3 with filter 2 give "1,3", and no filter
     * gives all three.
     */
    private String getRequestSubType(int type, int... filterSubType) {
        StringBuilder subType = new StringBuilder();
        MessageType.SubType[] subTypes = MessageType.SubType.getSubType(type).toArray(new MessageType.SubType[0]);
        for (MessageType.SubType s : subTypes) {
            if (!ArraysKt.contains(filterSubType, s.getValue())) {
                if (subType.length() > 0) {
                    subType.append(",");
                }
                subType.append(s.getValue());
            }
        }
        return subType.toString();
    }

    /**
     * Writes one roaming page to the local database and advances the session cursor; the caller's
     * list is both re-sorted and shrunk in place.
     */
    private void insertRoamingMsg(List<ImBizMessage> list, int... filterSubType) throws Exception {
        // A missing or empty page means the server has nothing more, so the sync is ended here
        // before any cursor is touched.
        if (list == null || list.isEmpty()) {
            throw new RemoteMsgSyncDoneException("No more roaming msg");
        }
        // Sorting first guarantees that the last element is the newest, which is where the cursor
        // below is taken from.
        Collections.sort(list, (o1, o2) -> o1.getTimestamp() == o2.getTimestamp() ? Long.compare(o1.getTimestamp_u(), o2.getTimestamp_u()) : Long.compare(o1.getTimestamp(), o2.getTimestamp()));
        int size = list.size();
        ImBizMessage last = list.get(size - 1);
        String lastSid = SidTypeResolver.getInstance().createUniqueSid(last.getSId(), last.getfApp(), last.getApp_key());
        String lastTimestamp = String.valueOf(last.getMillisTimestamp());
        // The list size used for the end-of-sync test below is taken before this removal, so
        // filtered messages still count toward a full page.
        list = filterSubType(list, filterSubType);
        Dao<IMMessage, Integer> dao = ImDbManager.getImDb().getMessageDao();
        try {
            for (int i = 0, s = list.size(); i < s; i++) {
                ImBizMessage imMessage = (ImBizMessage) list.get(i);
                // only disposable messages other than strong audio notifications are handled
                if(!imMessage.getMessageSubType().isDisposable() || imMessage.getMessageSubType().equals(MessageType.SubType.MESSAGE_SYSTEM_NOTIFICATION_AUDIO_STRONG)){
                    continue;
                }
                // A message accepted by any filter registered with MessageDispatcher is skipped
                // and never stored.
                boolean filter = false;
                for (MessageFilter messageFilter : MessageDispatcher.getInstance().getFilters()) {
                    if(messageFilter.accept(imMessage)){
                        filter = true;
                        break;
                    }
                }
                if(filter){
                    continue;
                }
                // Normalizes sid, flags, read state and timestamp before the row is written or
                // compared.
                recoverMsgStatus(imMessage);
                // The mid decides the path: no stored row leads to an insert, and an existing row
                // leads to a partial column update.
                IMMessage m = (IMMessage) dao.queryBuilder().where().eq("mid", imMessage.getMid()).queryForFirst();
                if (m == null) {
                    if(imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_AV_CHAT){
                        MLog.d("receive av chat message");
                        try {
                            // The operation field of the JSON body drives visibility, read state
                            // and whether the call message is stored; a body that fails to parse
                            // drops the message without an error.
                            JSONObject jsonObject = new JSONObject(imMessage.getBody());
                            String op = jsonObject.optString("operation");
                            MLog.d("operation="+op);
                            boolean canReceive = TextUtils.equals(op, "START");
                            // START, ACCEPT, TRANSFORM, HAS_REFUSE and HAS_ACCEPT set visible to
                            // 0.
                            if (canReceive ||
                                    TextUtils.equals(op, "ACCEPT") ||
                                    TextUtils.equals(op, "TRANSFORM") ||
                                    TextUtils.equals(op, "HAS_REFUSE") ||
                                    TextUtils.equals(op, "HAS_ACCEPT")) {
                                imMessage.setVisible(0);
                            }
                            // Only an incoming CANCEL or NOTACCEPT stays locally unread; every
                            // message the user sent, and every other operation, is marked read.
                            if (imMessage.isSender() || (!TextUtils.equals(op, "CANCEL") &&
                                    !TextUtils.equals(op, "NOTACCEPT"))) {
                                imMessage.setIsLocalRead(1);
                            } else {
                                imMessage.setIsLocalRead(0);
                            }

                            // HAS_REFUSE and HAS_ACCEPT are never inserted, so their visibility
                            // and read settings above do not reach the database.
                            if (!TextUtils.equals(op, "HAS_REFUSE") && !TextUtils.equals(op, "HAS_ACCEPT")) {
                                dao.create(imMessage);
                            }
                        } catch (Exception ignore) {

                        }

                    }else {
                        dao.create(imMessage);
                    }
                } else {
                    // Column names and values are collected in parallel lists with matching order,
                    // and are written in one updateMessage call only when at least one column was
                    // chosen.
                    List<String> updateField = new ArrayList<>();
                    List<Object> updateValue = new ArrayList<>();
                    // A stored row with flag bit 0x10 set and visible 0 is made visible again.
                    if((m.getFlags() & 0x10) == 16
                            && m.getVisible() == 0){
                        imMessage.setVisible(1);
                        updateField.add("visible");
                        updateValue.add(imMessage.getVisible());
                    }
                    // Read receipts or a recall replace all six read and delivery columns
                    // together, using the values recoverMsgStatus just set.
                    if (!ImTextUtils.isEmpty(imMessage.getReadIds()) || imMessage.isCancel()) {
                        updateField.addAll(Arrays.asList("readIds", "readAppkeys", "isLocalRead",
                               "msgIsRemoteRead", "msgState", "msgDeliveryState"));
                        updateValue.addAll(Arrays.asList(imMessage.getReadIds(), imMessage.getReadAppkeys(), imMessage.getIsLocalRead(),
                                imMessage.getMsgIsRemoteRead(), imMessage.getMsgState(), imMessage.getMsgDeliveryState()));
                    }

                    if(imMessage.getEmotionReply()){
                        // OR-ing with the stored flags keeps bits the row already had; for
                        // example, stored 0x10 and incoming 0x300 give 0x310.
                        int flags = imMessage.getFlags();
                        flags |= m.getFlags(); //保留之前的tag
                        imMessage.setFlags(flags);
                        updateField.add("flags");
                        updateValue.add(imMessage.getFlags());
                    }

                    if(!updateField.isEmpty()){
                        MessageDao.getInstance().updateMessage(imMessage.getMid(), updateField.toArray(new String[0]), updateValue.toArray());
                    }
                }
            }
            // The cursor is taken from the last message of the ascending page before any
            // filtering, with value = its millisecond timestamp and extra = its mid, so it moves
            // even when that message is skipped above.
            ConfigStore.getInstance().saveLocal("roaming" + lastSid, lastTimestamp, last.getMid());
        } catch (Exception e) {
            throw e;
        }
        // The cursor is saved before this check, so a short page still records its position and
        // the next sync resumes from it.
        if (size < 100) {
            throw new RemoteMsgSyncDoneException("No more roaming msg");
        }
    }

    /**
     * Normalizes a server message in place: makes the sid unique from sid, fApp and app_key, adds
     * flag bits 768 to emotion replies, flags @-mentions of the current user, and records recalls.
     * The timestamp is then rewritten in milliseconds, and every message ends up read locally and
     * remotely with msgState "3".
     */
    private void recoverMsgStatus(@NonNull ImBizMessage imMessage) {
        imMessage.setSId(SidTypeResolver.getInstance().createUniqueSid(
                imMessage.getSId(), imMessage.getfApp(), imMessage.getApp_key()));
        if(imMessage.getEmotionReply()){
            imMessage.addFlags(768);
        }
        // For example, if atIds holds the current username, atAppkeys holds the current app key
        // and readIds is null, the message gets isAtMe 1; if readIds already holds the username,
        // it does not.
        if (imMessage.getAtIds() != null && imMessage.getAtIds().contains(MIMClient.getUsername())
                && imMessage.getAtAppkeys() != null && imMessage.getAtAppkeys().contains(MIMClient.getAppKey())
                && (imMessage.getReadIds() == null || imMessage.getReadAppkeys()== null ||
                (!imMessage.getReadIds().contains(MIMClient.getUsername()) && !imMessage.getReadAppkeys().contains(MIMClient.getAppKey())))) { //"我"没有已读,则有@消息
            imMessage.setIsAtMe(1);
        }
        if (imMessage.isCancel()) {
            imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_RECALL.getState());
            try {
                // A failure to record the recall is logged and swallowed, so it never stops the
                // rest of the normalization.
                ImDbManager.getImDb().getRecallMsgHelper().save(imMessage.getMid(), imMessage.getMillisTimestamp());
            } catch (Throwable e) {
                Logger.getInstance().e(e);
            }
        }
        // 漫游接收的timestamp都是秒的时间戳，需要转换成毫秒
        imMessage.setTimestamp(imMessage.getMillisTimestamp());
        imMessage.setIsLocalRead(1);
        imMessage.setMsgIsRemoteRead(1);
        imMessage.setMsgState("3");
    }

    /**
     * 创建指定范围组织群
     */
    public Observable<TeamInfo> createByDepart(String type, String name, Integer businessType, String... depIds) {
        // The department ids are passed before the name, so this method's argument order differs
        // from the client's. Each result goes through ImFunction before its data is unwrapped.
        return this.getRestClient().createByDepart(type, depIds, name, businessType).concatMap(new ImFunction<>()).map(ImResult::getData);
    }

    /**
     * 创建部门群
     */
    public Observable<TeamInfo> createDeptGroup(String dept) {
        return this.getRestClient().createDeptGroup(dept).concatMap(new ImFunction<>()).map(ImResult::getData);
    }

    /**
     * 删除组共享文件
     */
    public boolean deleteGroupShareFile(RemoveTeamShareFileReq req) throws Exception {
        // Blocking call. A transport failure or an empty body throws, but a body with a
        // non-success code returns false instead of throwing.
        Response<ImResult> result = this.getRestClient().deleteGroupShareFile(req).execute();
        if (!result.isSuccessful() || result.body() == null) {
            throw new HttpException(result);
        }
        return result.body().isSuccess();
    }

    public Observable<JsonElement> getAppAccess() {
        // Unlike most methods here, there is no ImFunction step; the data is unwrapped whatever
        // code the body carries.
        return this.getRestClient().getAppAccess().map(ImResult::getData);
    }

    public Observable<ImResult<UserCfgNetwork>> getCfgNetwork() {
        // Returns the raw envelope, so checking the code is left to the caller.
        return this.getRestClient().checkCfgNetwork();
    }

    public Observable<List<DepartmentGroup>> getDeptGroupList() {
        return this.getRestClient().getDeptGroupList().concatMap(new ImFunction<>()).map(ImResult::getData);
    }

    /**
     * 获取群共享文件
     */
    public TeamShareFile[] getGroupShareFile(String gid, String m, int curr, int size) throws Exception {
        // Blocking call that reads the "sharefilelist" entry of the data object as a string and
        // parses it with Gson into an array of share files.
        Response<ImResult<JsonObject>> result = this.getRestClient().getGroupShareFile(gid, m, curr, size).execute();
        if (!result.isSuccessful() || result.body() == null) {
            throw new HttpException(result);
        }
        if (result.body().isSuccess()) {
            Gson gson = new Gson();
            return gson.fromJson(JsonUtils.getString((JsonObject) result.body().getData(), "sharefilelist"), new TypeToken<TeamShareFile[]>(){}.getType());
        } else {
            throw new ImHttpException(result.body().getCode(), result.body().getMsg());
        }
    }

    /**
     * 用于和immReserved地址通信的REST client
     */
    public ImRestClient getImmReservedClient() {
        // Builds a new OkHttp builder and REST client on every call, pointed at immReservedHost,
        // with nothing cached.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addNetworkInterceptor(new ImInterceptor());
        return new ImHttpClientFactory.Builder()
                .okHttpClientBuilder(okHttpBuilder)
                .url(MIMClient.getBuilder().immReservedHost)
                .build(ImRestClient.class);
    }

    /**
     * 用聊天服务的REST接口
     */
    public ImRestClient getRestClient() {
        if(client == null) {
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
            okHttpBuilder.addNetworkInterceptor(new ImInterceptor());
            client = new ImHttpClientFactory.Builder()
                    .okHttpClientBuilder(okHttpBuilder)
                    .url(MIMClient.getBuilder().immHost)
                    .build(ImRestClient.class);
        }
        return client;
    }

    /**
     * 获取指定时间的roaming message
     */
    public List<ImBizMessage> getRoamingMessage(@NonNull String sid, long timestamp, int num, int...filterSubType) throws Exception {
        // The main type switches from chat to MiXin chat when the original sid belongs to MiXin,
        // and the sub type list sent to the server is that type's sub types minus filterSubType.
        int mainType = MessageType.MESSAGE_CHAT.getTypeValue();
        if (MiXinManagerKt.isMiXinWithSid(SidTypeResolver.getInstance().getOriginalSid(sid))) {
            mainType = MessageType.MESSAGE_MIXIN_CHAT.getTypeValue();
        }
        return callQueryRoamingMessage(getRestClient().getRoamingChatMessages(
                SidTypeResolver.getInstance().getOriginalSid(sid),
                mainType,
                timestamp,
                num,
                getRequestSubType(mainType, filterSubType),
                SidTypeResolver.getInstance().getRoamSessionAppkey(sid)));
    }

    /**
     * 获取指定时间的roaming message
     *
     * @param messageId 不会返回改消息
     */
    public List<ImBizMessage> getRoamingMessageByBeginId(@NonNull String sid, String messageId, int num, int... filterSubType) throws Exception {
        int mainType = MessageType.MESSAGE_CHAT.getTypeValue();
        if (MiXinManagerKt.isMiXinWithSid(SidTypeResolver.getInstance().getOriginalSid(sid))) {
            mainType = MessageType.MESSAGE_MIXIN_CHAT.getTypeValue();
        }
        // One extra message is requested to make up for the begin message being dropped; for
        // example, num 20 asks for 21 and returns at most 20.
        List<ImBizMessage> imBizMessages = callQueryRoamingMessage(getRestClient().getRoamingChatMessagesByBeginId(
                SidTypeResolver.getInstance().getOriginalSid(sid),
                mainType,
                messageId,
                num + 1,
                getRequestSubType(mainType, filterSubType),
                SidTypeResolver.getInstance().getRoamSessionAppkey(sid)));

        //因为服务器返回的消息中包括了BeginId那条消息，所以筛选下不取BeginId的消息
        return imBizMessages != null && !imBizMessages.isEmpty() ? imBizMessages.subList(1, imBizMessages.size()) : new ArrayList<>();
    }

    /**
     * 获取指定时间的roaming message
     */
    public List<ImBizMessage> getRoamingMessageByEndId(@NonNull String sid, String messageId, int num, int... filterSubType) throws Exception {
        int mainType = MessageType.MESSAGE_CHAT.getTypeValue();
        if (MiXinManagerKt.isMiXinWithSid(SidTypeResolver.getInstance().getOriginalSid(sid))) {
            mainType = MessageType.MESSAGE_MIXIN_CHAT.getTypeValue();
        }
        // num is passed unchanged, and nothing is removed from the page the server returns.
        return callQueryRoamingMessage(getRestClient().getRoamingChatMessagesByEndId(
                SidTypeResolver.getInstance().getOriginalSid(sid),
                mainType,
                messageId,
                num,
                getRequestSubType(mainType, filterSubType),
                SidTypeResolver.getInstance().getRoamSessionAppkey(sid)));
    }

    /**
     * 获得用户对应应用的可见性范围
     *
     * @param app_key Appkey
     * @param open_id OpenId（Username）
     * @return 用户对应应用的可见性范围
     */
    public Observable<JsonElement> getUserAppAccessByUid(String app_key, String open_id) {
        // Goes through the reserved-host client, which is rebuilt for each call.
        return this.getImmReservedClient().getUserAppAccessByUid(app_key, open_id).map(ImResult::getData);
    }

    public Observable<List<GroupTypeDetail>> groupTypeDetails(Context context, int type, String dept) {
        // The request carries a single entity pairing the type with the department, and the
        // language comes from LocaleHelper for the given context.
        List<GroupTypeDetail.RequestEntity> list = new ArrayList<>(1);
        list.add(new GroupTypeDetail.RequestEntity(type, dept));
        GroupTypeDetail.Request request = new GroupTypeDetail.Request(list);
        return this.getRestClient().getTypeInfoForApp(LocaleHelper.getLanguage(context), request).concatMap(new ImFunction<>()).map(ImResult::getData);
    }

    public Observable<Boolean> groupTypeExist(String dept) {
        return this.getRestClient().groupTypeExist(dept).concatMap(new ImFunction<>()).map(ImResult::getData);
    }

    public Observable<List<GroupTypeInfo>> groupTypeInfos(Context context) {
        return this.getRestClient().getTypeInfo(true, LocaleHelper.getLanguage(context)).concatMap(new ImFunction<>()).map(ImResult::getData);
    }

    /**
     * 组共享文件
     */
    public TeamShareFile saveGroupShareFile(AddTeamShareFileReq bean) throws Exception {
        Response<ImResult<TeamShareFile>> result = this.getRestClient().saveGroupShareFile(bean).execute();
        if (!result.isSuccessful() || result.body() == null) {
            throw new HttpException(result);
        }
        if (result.body().isSuccess()) {
            return result.body().getData();
        } else {
            throw new ImHttpException(result.body().getCode(), result.body().getMsg());
        }
    }

    /**
     * 同步endMid之前的漫游消息并写入本地数据库
     *
     * @param sId  会话id
     * @param endMid 上次同步的最后一条消息
     * @param num  同步消息的条数
     */
    public Observable<List<ImBizMessage>> syncRoamingMessage(@NonNull String sId, @Nullable String endMid, int num, int... filterSubType) {
        // The page is fetched only on subscription and written by insertRoamingMsg before it is
        // emitted. An empty page, or one under 100 messages, makes the stream fail with
        // RemoteMsgSyncDoneException instead of emitting, so a num below 100 always ends after a
        // single page. The emitted list may have had filterSubType entries removed.
        return Observable.fromCallable(() ->
                getRoamingMessageByEndId(sId, endMid, num, filterSubType))
                .doOnNext(imMessages -> insertRoamingMsg(imMessages, filterSubType));
    }

    public Observable<String> uploadGroupHead(String uid, String path) {
        // Sends the file as the multipart part "file", with the team id as a second part. The
        // response data must be a JSON string whose "data" object has a "url", and the request
        // runs on the io scheduler.
        File file = new File(path);
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part imageBodyPart = MultipartBody.Part.createFormData("file", file.getName(), imageBody);
        RequestBody teamId = RequestBody.create(MediaType.parse("multipart/form-data"), uid);
        return this.getRestClient().uploadGroupHead(teamId, imageBodyPart)
                .map(imResult -> {
                    JsonObject jsonObject = new JsonParser().parse((String) imResult.getData()).getAsJsonObject();
                    jsonObject = jsonObject.getAsJsonObject("data");
                    return JsonUtils.getString(jsonObject, "url");
                })
                .subscribeOn(AndroidManagerProvider.getInstance().io());
    }

    /**
     * Syncs roaming history page by page from the saved cursor. repeatWhen resubscribes after each
     * completed page, so the cursor is read again every time, and the loop ends only when
     * insertRoamingMsg throws RemoteMsgSyncDoneException or another error occurs.
     */
    public Observable<ImResult<List<ImBizMessage>>> syncRoamingMessage(@NonNull String sId, int... filterSubType) {
        return Observable.just(sId).map(s -> {
            Calendar calendar = Calendar.getInstance(); // this would default to now
            calendar.add(Calendar.DAY_OF_YEAR, -30);// 往前推30天
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            // start is midnight, in the device's default time zone, thirty days before now, in
            // epoch milliseconds.
            long start = calendar.getTimeInMillis();
            IMSetting setting = ConfigStore.getInstance().getLocalSetting("roaming" + s);
            if (setting == null) { // 空表示首次登录，强制同步30天
                setting = new IMSetting();
                setting.setKey("roaming" + s);
                setting.setValue(String.valueOf(start));
            } else {
                // A reset cursor is changed only in memory here; it is persisted once
                // insertRoamingMsg saves a page.
                if (Long.parseLong(setting.getValue()) < start) { // 本地记录大于1个月，则也强制同步30天
                    setting.setValue(String.valueOf(start));
                    setting.setExtra(null);
                }
            }
            return setting;
        }).concatMap(imSetting -> {
            int mainType = MessageType.MESSAGE_CHAT.getTypeValue();
            if (MiXinManagerKt.isMiXinWithSid(SidTypeResolver.getInstance()
                    .getOriginalSid(imSetting.getKey().substring(7)))) {
                mainType = MessageType.MESSAGE_MIXIN_CHAT.getTypeValue();
            }
            if (ImTextUtils.isEmpty(imSetting.getExtra())) {// 本地数据库为空，接口取默认条数100条
                // With no saved mid, the page is asked for by time in seconds; for example, a
                // value of 1700000000000 milliseconds is sent as 1700000000, with 100 messages.
                return getRestClient().queryRoamingChatMessages(
                        SidTypeResolver.getInstance().getOriginalSid(imSetting.getKey().substring(7)),
                        mainType,
                        Long.parseLong(imSetting.getValue()) / 1000,
                        100,
                        null,
                        SidTypeResolver.getInstance().getRoamSessionAppkey(sId))
                        .concatMap(new ImFunction<>());
            }
            // With a saved mid, 101 messages are requested because the first one returned is the
            // cursor message itself, which is dropped below.
            return getRestClient().queryRoamingChatMessages(
                    SidTypeResolver.getInstance().getOriginalSid(imSetting.getKey().substring(7)),
                    mainType,
                    imSetting.getExtra(),
                    101,
                    null,
                    SidTypeResolver.getInstance().getRoamSessionAppkey(sId))
                    .concatMap(new ImFunction<>())
                    .map(imResult -> {
                        List<ImBizMessage> list = imResult.getData();
                        if (!list.isEmpty()) {
                            imResult.setData(list.subList(1, list.size()));
                        }
                        return imResult;
                    });
        }).doOnNext(imResult -> insertRoamingMsg(imResult.getData(), filterSubType))
                .repeatWhen(completed -> completed);
    }
}
