/*
 * Lets another process drive chat features over Binder: creating groups, sending cloud-disk,
 * JSON-described and serialized messages, recalling file messages, reading team data and relaying
 * IM events back to remote listeners. Most calls move their work onto an RxJava background
 * scheduler and answer through the AIDL callback they were given. Group creation, cloud-disk
 * sending and the group-id list deliver their callbacks on the main thread, while team lookups
 * return Gson JSON synchronously. The only shared state is the listener map, which register and
 * unregister touch under the object lock, so each remote listener id is wrapped and registered
 * with the IM client at most once while it stays in the map.
 */
package com.branoro.web.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.exception.ImExceptionConsumer;
import com.drarezo.im.api.manager.IMTime;
import com.drarezo.im.api.manager.SidManager;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.model.UserIdentifierInfo;
import com.drarezo.im.api.type.DataFetchType;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.api.utils.ImMessageFileHelper;
import com.drarezo.im.biz.OnlineDocHelper;
import com.drarezo.im.biz.model.ElementOnlineWps;
import com.drarezo.im.core.ListenerRegistry;
import com.drarezo.ipc.ProcessImListener;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.plugin.IDeleteRemoteFileCallback;
import com.drarezo.plugin.IpcImListener;
import com.drarezo.plugin.OnlineDocList;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.util.BuildConfigHelper;
import com.branoro.ConnectApplication;
import com.branoro.IWrapContext;
import com.branoro.WrapContextProvider;
import com.branoro.bean.ChatBean;
import com.branoro.bean.MessageBuilder;
import com.branoro.bean.UserAppAccess;
import com.branoro.utils.AppUtil;
import com.branoro.utils.GroupUtil;
import com.branoro.web.IIM;
import com.branoro.web.cb.IGetTeamIdCallback;
import com.branoro.web.cb.INetDiskSendCallback;
import com.branoro.web.cb.IOnlineFileCallBack;
import com.branoro.web.cb.ITeamCreateCallback;

import app.im.core.MessageSender;
import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import jsonutil.JsonUtils;

import org.json.JSONObject;

/**
 * <p/>
 * 包含单聊、群聊相关操作
 */
public class IIMImpl extends IIM.Stub {

    /**
     * Maps each remote listener's id to the local wrapper registered with the IM client, so that
     * unregister can remove that same wrapper instance; it is read and written only inside the
     * synchronized register and unregister.
     */
    private final Map<Long, ProcessImListener> mProcessImListeners = new HashMap<Long, ProcessImListener>();

    @SuppressLint("CheckResult")
    @Override
    public void createGroup(String[] contacts, String teamId, final String taskmng_id, final ITeamCreateCallback callback) {

        List<UserIdentifierInfo> uidList = new ArrayList<>();
        for (int i = 0; i < contacts.length; i++) {
            uidList.add(UserIdentifierInfo.ConstantPool.obtain(contacts[i], MIMClient.getAppKey()));
        }

        // The team is created inside fromCallable on the app pool with the contacts, a random head
        // picture, the current uid and the requested teamId, and the result is observed on the
        // main thread.
        Observable.fromCallable(() -> TeamManager.getInstance().create(
                contacts, null, null, GroupUtil.randomHeadPic(),
                MucSdk.uid(),
                teamId, 0, null))
                .subscribeOn(AppUtil.appPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(teamInfo -> {
                    // taskmng_id is set before the callback receives the JSON, so the JSON sent
                    // back contains it.
                    if (!TextUtils.isEmpty(taskmng_id)) {
                        teamInfo.setTaskmng_id(taskmng_id);
                    }
                    // A null callback drops the JSON result silently.
                    if (callback != null) {
                        callback.call(new Gson().toJson(teamInfo));
                    }
                }, e -> {
                    // Any failure, including an exception thrown by create, reaches the caller as
                    // a null JSON string rather than an error, so callers must read null as
                    // failure.
                    if (callback != null) {
                        callback.call(null);
                    }
                });
    }

    @Override
    public void createNetDiskMessageToChat(String sid, String uid, String path, final INetDiskSendCallback callback) throws RemoteException {

        // The network-disk path becomes the body of a cloud-disk message, and the preview text for
        // the push is derived from that message.
        IMMessage chatMessage = MessageBuilder.builder().sid(sid).uid(uid).subType(MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK).body(path).build();

        String message = ChatMessageHelper.getCommonText(ConnectApplication.getInstance(), chatMessage);

        // A sid equal to the uid is treated as a group chat, so the push title becomes the team
        // name, or "" if the lookup throws. Otherwise the title stays null, so for sid "a_b" with
        // uid "b" the last setPush flag is false.
        String title = null;
        if (sid.equals(uid)) {
            title = "";
            try {
                title = TeamManager.getInstance().getTeam(sid, DataFetchType.LOCAL_REMOTE).getName();
            } catch (Exception ignored) {
            }
        }

        chatMessage.setPush(title,
                message, ConnectApplication.getInstance().getLastName(),
                !TextUtils.isEmpty(title));


        // The callback is called at every stage without a null check, so it must be non-null.
        // Loading fires on subscription, then Success or Failed, and Finally from onFinal.
        ChatBean.getInstance()
                .getSendChatMessageObservable(ConnectApplication.getInstance(), chatMessage)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        callback.Loading();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new McObserver<Boolean>(ConnectApplication.getInstance()) {

                    @Override
                    public void onFailed(Throwable e) {
                        try {
                            callback.Failed();
                        } catch (RemoteException e1) {
                            e1.printStackTrace();
                        }
                        MLog.e(e);
                    }

                    // The report step is overridden with an empty body, so a failure reaches the
                    // caller only through onFailed and the log.
                    @Override
                    public void report(Context context, Throwable e) {

                    }

                    @Override
                    public void onFinal() {
                        try {
                            callback.Finally();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) throws Exception {
                        callback.Success();
                    }
                });
    }

    @Override
    public void deleteRemoteMsg(final IMMessage[] msgArr, final IDeleteRemoteFileCallback callback) throws RemoteException {

        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A null or empty array skips the recall entirely and still reports success.
                if (msgArr != null && msgArr.length > 0) {
                    // Sid, scene and target id come from the first message only, so the whole
                    // array must belong to one conversation.
                    String sid = msgArr[0].getSId();
                    String scene = msgArr[0].getScene();
                    String toId = msgArr[0].getToId();
                    ArrayList<String> mid = new ArrayList<>(msgArr.length);
                    ArrayList<String> fileName = new ArrayList<>(msgArr.length);
                    // Only file, online-document, cloud-disk and online-WPS messages are recalled.
                    // Other types skip both lists, so mid and fileName stay index-aligned: [text,
                    // file "a.pdf", disk "b"] yields mid [m2, m3] and fileName ["a.pdf", "b"].
                    for (IMMessage imMessage : msgArr) {
                        if (imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_FILE ||
                                imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT) {
                            fileName.add(ImMessageFileHelper.elementFile(imMessage).fName);
                        } else if (imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK) {
                            // A cloud-disk body is a JsonObject whose "title" field serves as the
                            // file name.
                            String title = JsonUtils.getString((JsonObject) imMessage.getBodyElement(), "title");
                            fileName.add(title);
                        } else if (imMessage.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT) {
                            ElementOnlineWps bodyElement = (ElementOnlineWps) imMessage.getBodyElement();
                            // A missing WPS body still adds an empty name, so the two lists stay
                            // the same length.
                            String fileName1 = bodyElement != null ? bodyElement.getFileName() : "";
                            fileName.add(fileName1);
                        } else {
                            continue;
                        }
                        mid.add(imMessage.getMid());
                    }
                    String lastName = ((IWrapContext) WrapContextProvider.getInstance()).getLastName();
                    String baseAppKey = ((IWrapContext) WrapContextProvider.getInstance()).getBaseAppKey();
                    // Recall is called even when no message matched, in which case both lists are
                    // empty.
                    MessageSender.getInstance().recall(
                            sid,
                            scene, // 文件所在场景
                            mid,
                            fileName,
                            lastName,
                            baseAppKey,
                            toId,
                            MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2);
                }
                return Boolean.TRUE;
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The callback is not null-checked here, so callers must pass one.
                        callback.onSuccess();
                    }
                }, new ImExceptionConsumer() {
                    // The exception consumer turns the failure into a code and a message string
                    // before they are forwarded to the remote callback.
                    @Override
                    public void onError(String code, String e) {
                        try {
                            callback.onError(code, e);
                        } catch (RemoteException e1) {
                            MLog.e(e1);
                        }
                    }
                });

    }

    @NonNull
    @Override
    public UserAppAccess getImAppAccess() throws RemoteException {
        return UserAppAccess.getAccess();
    }

    /**
     * 获取群ID列表
     *
     * @param callback
     * @throws RemoteException
     */
    @Override
    public void getListGroupId(final IGetTeamIdCallback callback) throws RemoteException {

        // Only the locally cached teams are read, with no remote fetch. The ids keep the order of
        // the team list.
        Observable.fromCallable(() -> TeamManager.getInstance().getTeams(DataFetchType.LOCAL))
                .subscribeOn(Schedulers.io())
                .map((Function<List<TeamInfo>, List<String>>) list -> {

                    List<String> temp = new ArrayList<>();

                    for (TeamInfo teamInfo : list) {
                        temp.add(teamInfo.getTeam_id());
                    }

                    return temp;
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(strings -> callback.call(strings), e -> {
                    MLog.e(e);
                    callback.call(null);
                });
    }

    @Override
    public String getOnLineEditUrl() throws RemoteException {

        return BuildConfigHelper.onOnlineFileEditUrl();
    }

    /**
     * 获取在线文档列表
     *
     * @param sceneType
     * @param numPage
     * @param sceneId
     * @param memberId
     * @param callBack
     */
    @Override
    public void getOnlineFileList(int sceneType, int numPage, String[] sceneId, String[] memberId, IOnlineFileCallBack callBack) throws RemoteException {
        // The paging and filter arguments are packed into one request object, and the callback is
        // handed on unchanged, so results arrive through it and not from this method.
        OnlineDocList docEntity = new OnlineDocList(sceneType, numPage, sceneId, memberId);
        OnlineDocHelper.INSTANCE.fetchOnlineDocList(docEntity, callBack);
    }

    @Override
    public String getTeamInfoRemote(String teamId) throws RemoteException {

        // This lookup may consult the remote side. Null is returned both when the lookup throws
        // and when no team comes back.
        TeamInfo teamInfo = null;
        try {
            teamInfo = TeamManager.getInstance().getTeam(teamId, DataFetchType.LOCAL_REMOTE);
        } catch (Exception e) {
            MLog.e(e);
        }

        String info = null;
        if (teamInfo != null) {
            info = new Gson().toJson(teamInfo);
        }

        return info;
    }

    @Override
    public String getTeamInfoStr(String teamId) {
        TeamInfo teamInfo = null;
        try {
            // Unlike getTeamInfoRemote, this version reads only local data and returns "" instead
            // of null when the team is absent or the lookup fails.
            teamInfo = TeamManager.getInstance().getTeam(teamId, DataFetchType.LOCAL);
        } catch (Exception e) {
            MLog.e(e);
        }

        String info = "";
        if (teamInfo != null) {
            info = new Gson().toJson(teamInfo);
        }
        return info;
    }

    @Override
    public synchronized void register(IpcImListener listener) throws RemoteException {

        // A listener id that is already present is ignored, so repeated register calls do not add
        // a second IM client registration.
        if (!mProcessImListeners.containsKey(listener.id())) {
            ProcessImListener imListener = new ProcessImListener(listener);
            mProcessImListeners.put(listener.id(), imListener);
            MIMClient.listener(imListener).register();
        }
    }

    /**
     * Expects JSON such as
     * {"to":{"type":"uid","id":"bob","appKey":"k"},"content":{"type":"text","body":"hi"}}. It
     * returns null once the send has been dispatched, or the exception message if parsing or setup
     * throws. The send itself runs asynchronously on the chat pool, and its outcome is not
     * returned.
     */
    @Override
    public String sendMessage(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONObject to = json.optJSONObject("to");
            String to_type = to.optString("type");
            String to_id = to.optString("id");

            JSONObject content = json.optJSONObject("content");
            String content_type = content.optString("type");
            // A missing or empty content type defaults to "text".
            if (TextUtils.isEmpty(content_type)) {
                content_type = "text";
            }

            if (to_type == null) {
                throw new RuntimeException("to.type can't be null");
            }

            String to_appKey = to.optString("appKey");
            // A missing target app key defaults to the current client's own app key.
            if (TextUtils.isEmpty(to_appKey)) {
                to_appKey = MIMClient.getAppKey();
            }
            String sid = null;


            SidManager sidManager = MIMClient.getManager(SidManager.class);
            // uid 单聊,team 群聊
            switch (to_type) {
                case "uid":
                    sid = sidManager.createUniqueSid(sidManager.getChatSid(MIMClient.getUsername(), to_id),
                            MIMClient.getAppKey(), to_appKey);
                    break;
                case "team":
                    sid = to_id;
                    break;
            }

            // Only text content is sent. Other content types return null without sending anything.
            if ("text".equals(content_type)) {
                MessageBuilder.builder()
                        .sid(sid)
                        .uid(to_id)
                        .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                        .body(content.optString("body"))
                        .atIds(null)
                        .atAppkeys(null)
                        .toAppkey(to_appKey)
                        .buildObservable()
                        .subscribeOn(AppUtil.chatPool())
                        .subscribe();

            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
        return null;
    }

    @Override
    public void sendMessageToChat(String chatMessageList) {
        Type type = new TypeToken<ArrayList<IMMessage>>() {
        }.getType();

        // Gson rebuilds the JSON array into IMMessage objects using the generic list type captured
        // by the TypeToken.
        ArrayList<IMMessage> imMessageArrayList = new Gson().fromJson(chatMessageList, type);
        String title = "";
        // The push title comes from the team of the first message's sid. It stays "" when that sid
        // is not a team or the list is empty, because get(0) throws inside the try.
        try {
            title = TeamManager.getInstance().getTeam(imMessageArrayList.get(0).getSId(), DataFetchType.LOCAL_REMOTE).getName();
        } catch (Exception ignored) {
        }

        for (IMMessage imMessage : imMessageArrayList) {
            imMessage.setMsgDeliveryState(IMMessage.DeliveryState.MSG_SENDING.getState());

            // Group-file-removed notifications get no push text or title.
            if (imMessage.getMessageSubType() != MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_FILE_REMOVED) {
                imMessage.setPush(title,
                        ChatMessageHelper.getCommonText(ConnectApplication.getInstance(), imMessage), ConnectApplication.getInstance().getLastName(),
                        !TextUtils.isEmpty(title));
            }


            // The scene is derived from the sid type: contact becomes "p2p", group chat becomes
            // "team_g", and file transfer becomes "p2p_pc" with the target set to the user's own
            // username. Other types keep the scene they arrived with.
            switch (MIMClient.getManager(SidManager.class).getType(imMessage.getSId())) {
                case CONTACT:
                    imMessage.setScene("p2p");
                    break;
                case GROUPCHAT:
                    imMessage.setScene("team_g");
                    break;
                case FILE_TRANSFER:
                    imMessage.setScene("p2p_pc");
                    imMessage.setToId(MIMClient.getUsername());
                    break;
                default:
                    break;
            }

            imMessage.setIsLocalRead(1);

            // The timestamp is reset to the IM clock, replacing whatever value the JSON carried.
            imMessage.setTimestamp(IMTime.currentTimeMillis());

            ChatBean.getInstance().sendChatMessage(ConnectApplication.getInstance(), imMessage);
        }
    }

    @Override
    public synchronized void unregister(IpcImListener listener) throws RemoteException {

        // An unknown id finds nothing to remove and is ignored.
        ProcessImListener remove = mProcessImListeners.remove(listener.id());
        if (remove != null) {
            ListenerRegistry.getInstance().unregister(remove);
        }
    }
}
