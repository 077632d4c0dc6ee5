/*
 * Declares the IM calls that web apps make: creating groups, sending messages and net-disk files
 * to chats, deleting remote messages, listing online files and group ids, and reading team info
 * and app access. Calls that take a callback deliver their result through it, while those
 * returning a String or UserAppAccess answer directly. The Stub base attaches itself under
 * DESCRIPTOR, so asInterface returns it as the local object.
 */
package com.branoro.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.branoro.bean.UserAppAccess;
import com.branoro.web.cb.IGetTeamIdCallback;
import com.branoro.web.cb.INetDiskSendCallback;
import com.branoro.web.cb.IOnlineFileCallBack;
import com.branoro.web.cb.ITeamCreateCallback;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.plugin.IDeleteRemoteFileCallback;
import com.drarezo.plugin.IpcImListener;

/**
 * IM services for web apps: groups, messages, net disk and online files.
 * The binder lives in the app's own process, so asInterface hands back the local object.
 */
public interface IIM extends IInterface {
    void createGroup(String[] contacts, String teamId, String taskmng_id, ITeamCreateCallback callback) throws RemoteException;

    void createNetDiskMessageToChat(String sid, String uid, String path, INetDiskSendCallback callback) throws RemoteException;

    void deleteRemoteMsg(IMMessage[] msgArr, IDeleteRemoteFileCallback callback) throws RemoteException;

    UserAppAccess getImAppAccess() throws RemoteException;

    void getListGroupId(IGetTeamIdCallback callback) throws RemoteException;

    String getOnLineEditUrl() throws RemoteException;

    void getOnlineFileList(int sceneType, int numPage, String[] sceneId, String[] memberId, IOnlineFileCallBack callBack) throws RemoteException;

    String getTeamInfoRemote(String teamId) throws RemoteException;

    String getTeamInfoStr(String teamId) throws RemoteException;

    void register(IpcImListener listener) throws RemoteException;

    /**
     * The message comes in as one String and the answer goes back as a String, with no callback;
     * sendMessageToChat returns nothing.
     */
    String sendMessage(String data) throws RemoteException;

    void sendMessageToChat(String chatMessageList) throws RemoteException;

    void unregister(IpcImListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IIM {
        private static final String DESCRIPTOR = "com.branoro.web.IIM";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIM asInterface(IBinder binder) {
            // A null binder gives null; otherwise the result is whatever queryLocalInterface finds
            // under DESCRIPTOR, cast to IIM.
            return binder == null ? null : (IIM) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
