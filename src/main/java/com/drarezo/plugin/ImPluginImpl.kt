/*
 * Serves the web page's IM calls from a headless fragment. Each public method reads its JSON args
 * and answers through the PluginCallbackSender with success, a result or an error message. Some
 * calls pass straight to helpers and answer at once. Some run over the web IPC interface inside
 * post. Some run an Observable through report, on the io scheduler with the answer on the main
 * thread. Calls that need a screen keep the callback in mPluginCallback, and the picker args in
 * mPickArgs, until onActivityResult answers. The IM listener registered by watchImEvent is kept so
 * that it can be replaced or unregistered on destroy.
 */
package com.drarezo.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.UiThread
import androidx.fragment.app.FragmentManager
import app.im.core.TeamManager
import com.google.gson.Gson
import com.drarezo.base.BaseActivity
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.TeamShareFile
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.biz.OnlineDocHelper
import com.drarezo.im.biz.TeamFileHelper
import com.drarezo.lenovo.utils.LenovoHelper
import com.drarezo.muc.api.MucSdk
import com.drarezo.onlinewps.OnLineWpsHelper
import com.drarezo.session.chat.ChatMessageHelper
import com.branoro.core.impl.Organization
import com.branoro.filepicker.activity.FilePickerActivity
import com.branoro.rest.OrgRequestHeaderBuilder
import com.branoro.utils.OrgUtils
import com.branoro.web.WebAidlManger
import com.branoro.web.cb.IOnlineFileCallBack
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.Serializable

/**
 * The IM side of the web apps' ImPlugin: a headless fragment in the web activity that runs each
 * call once the web service is bound, and opens ImPluginEntryActivity or a picker for the calls
 * that need a screen. The message of a call is the Gson JSON of an IMMessage under "msg".
 */
class ImPluginImpl : PluginFragment() {

    /**
     * The request codes let onActivityResult tell apart the screens it started.
     */
    companion object {
        private const val TAG = "ImPluginImpl"
        private const val REQUEST_TRAN_GROUP_FILE = 22
        private const val REQUEST_SEND_FILE = 0x36
        private const val REQUEST_PICK_SEND_CHAT = 0x37
        private const val REQUEST_PICK_UPLOAD = 0x38

        @UiThread
        @JvmStatic
        fun obtain(manager: FragmentManager): ImPluginImpl {
            // The TAG lookup makes repeated calls on one FragmentManager share a single fragment.
            // If a different fragment class holds the tag, the cast below throws
            // ClassCastException.
            var fragment = manager.findFragmentByTag(TAG)
            if (fragment == null) {
                fragment = ImPluginImpl()
                // Committed now: the calls use the fragment's context as soon as it is returned.
                manager.beginTransaction()
                    .add(fragment, TAG)
                    .commitNowAllowingStateLoss()
            }
            return fragment as ImPluginImpl
        }
    }

    /** The call waiting for a screen's result; a later call takes its place. */
    var mPluginCallback: PluginCallbackSender? = null
    /**
     * The args of the last picker call, read in onActivityResult for uid, sid, sToName or teamId.
     */
    private var mPickArgs: JSONObject? = null
    /**
     * The listener registered by the last watchImEvent, kept so it can be unregistered.
     */
    private var mImListener: IpcImListener? = null

    /**
     * optString gives "" for a missing key, and Gson returns null for empty or null input, so a
     * missing "msg" or null args yields null.
     */
    private fun message(args: JSONObject?): IMMessage? =
        IMMessage.getGson().fromJson(args?.optString("msg"), IMMessageType().type)

    /**
     * Failures send only the throwable's message to the page, and report is overridden to do
     * nothing. Success runs the given block on the main thread.
     */
    private fun <T> Observable<T>.report(pluginCallback: PluginCallbackSender, onSuccess: (T) -> Unit) {
        subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<T>(requireContext()) {
                override fun onSuccess(data: T) = onSuccess(data)

                override fun onFailed(throwable: Throwable) {
                    pluginCallback.sendErrorMessage(throwable.message)
                }

                override fun report(context: Context, throwable: Throwable) {}
            })
    }

    /** Group changes are sent on the call's kept-alive callback until the page goes. */
    fun watchImEvent(pluginCallback: PluginCallbackSender) {
        post {
            // Each event is sent as {type, teamId, from, uids}; null uids become an empty array.
            // For example, memberLeaved with a null uid sends uids [""].
            fun send(type: String, teamId: String?, from: String?, uids: Array<String>?) {
                pluginCallback.sendKeepAliveResult(JSONObject().put("type", type).put("teamId", teamId)
                    .put("from", from).put("uids", JSONArray(uids?.toList() ?: emptyList<String>())))
            }
            val listener = object : IpcImListener.Stub() {
                // The identity hash of this listener object, the same on every call for its whole
                // life.
                override fun id(): Long = System.identityHashCode(this).toLong()
                override fun add(teamId: String?, from: String?, uids: Array<String>?, appkeys: Array<String>?, nickNames: Array<String>?) =
                    send("add", teamId, from, uids)
                override fun dismissed(teamId: String?, from: String?, appkey: String?, nickName: String?) =
                    send("dismissed", teamId, from, null)
                override fun memberLeaved(teamId: String?, from: String?, uid: String?, appkey: String?, nickName: String?) =
                    send("memberLeaved", teamId, from, arrayOf(uid ?: ""))
                override fun remove(teamId: String?, from: String?, uids: Array<String>?, appkeys: Array<String>?, nickNames: Array<String>?) =
                    send("remove", teamId, from, uids)
            }
            // The previous listener is unregistered first, so repeated watch calls leave one
            // registration and only the latest callback gets events. Any IPC error is sent to that
            // call as an error.
            try {
                mImListener?.let { WebAidlManger.getInterface().iim?.unregister(it) }
                WebAidlManger.getInterface().iim?.register(listener)
                mImListener = listener
            } catch (e: Throwable) {
                pluginCallback.sendErrorMessage(e.message)
            }
        }
    }

    override fun onDestroy() {
        try {
            // Errors are ignored because the fragment is going away anyway.
            mImListener?.let { WebAidlManger.getInterface().iim?.unregister(it) }
        } catch (ignored: Throwable) {
        }
        super.onDestroy()
    }

    /** The message's file (or link) is saved to the user's net disk; uType is the message's kind. */
    fun transformToNetDisk(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        // The elvis return sends the error and ends the call, so no success is sent.
        val msg = message(args) ?: return pluginCallback.sendErrorMessage("msg is null")
        LenovoHelper.toNetDiskFile(msg, args?.optString("uType"))
        pluginCallback.sendSuccess()
    }

    /** The message's file goes to the team's share files (ImPluginEntryActivity "tran_group_file"). */
    fun transformGroupShareFile(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        val msg: IMMessage = IMMessage.getGson().fromJson(args?.optString("msg"), GroupShareMessageTypeToken().type)
            ?: return pluginCallback.sendErrorMessage("msg is null")
        // Kept so that onActivityResult can answer this call when the screen returns.
        mPluginCallback = pluginCallback
        ImPluginEntryActivity.actionTranGroupFile(this, "tran_group_file", msg)
    }

    fun forwardMsg(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        val msg: IMMessage = IMMessage.getGson().fromJson(args?.optString("msg"), ForwardMsgIMMessageType().type)
            ?: return pluginCallback.sendErrorMessage("msg is null")
        // The host activity must be a BaseActivity, or the cast throws. A missing forwardToId
        // arrives as "".
        ChatMessageHelper.forwardMessage(requireActivity() as BaseActivity<*>, msg, args?.optString("forwardToId"))
        pluginCallback.sendSuccess()
    }

    fun onlineEditForward(args: JSONArray?, pluginCallback: PluginCallbackSender) {
        // Here args is an array, and the message is read from its first object.
        val msg: IMMessage = IMMessage.getGson().fromJson(args?.optJSONObject(0)?.optString("msg"), OnlineEditForwardIMMessageType().type)
            ?: return pluginCallback.sendErrorMessage("msg is null")
        ChatMessageHelper.forwardOnLineWpsMsg(requireActivity() as BaseActivity<*>, msg, null)
        pluginCallback.sendSuccess()
    }

    fun openNetDisk(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        val msg = message(args) ?: return pluginCallback.sendErrorMessage("msg is null")
        startActivity(Intent(requireContext(), ImPluginEntryActivity::class.java)
            .putExtra("Action", "open_netdisk_message")
            .putExtra("im_message", msg as Serializable)
            .putExtra("sharelink", args?.optString("sharelink"))
            .putExtra("uType", args?.optString("uType")))
        // Success is sent when the screen is started, not when it finishes.
        pluginCallback.sendSuccess()
    }

    fun deleteMsgFile(args: JSONObject, pluginCallback: PluginCallbackSender) {
        post(DeleteMsgFileFunction(args, pluginCallback))
    }

    fun getGroupShareFileList(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        // pageNo defaults to 1, pageSize to 20 and keyword to "". The returned list is sent as the
        // Gson JSON array.
        Observable.fromCallable {
            TeamManager.getInstance().getTeamShareFileList(
                args?.optString("teamId"), args?.optInt("pageNo", 1) ?: 1, args?.optInt("pageSize", 20) ?: 20,
                args?.optString("keyword", "") ?: ""
            )
        }.report(pluginCallback) { pluginCallback.sendSuccessResult(JSONArray(Gson().toJson(it))) }
    }

    fun removeGroupShareFile(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        val file: TeamShareFile = Gson().fromJson(args?.optString("file"), TeamShareFileType().type)
            ?: return pluginCallback.sendErrorMessage("file is null")
        Observable.fromCallable {
            // Removes a single share file, by its sharefile_id, in the team given by the file
            // itself.
            TeamManager.getInstance().removeTeamShareFile(file.team_id, listOf(file.sharefile_id), file.file_name)
        }.report(pluginCallback) { pluginCallback.sendSuccess() }
    }

    fun queryMsg(args: JSONObject, pluginCallback: PluginCallbackSender) {
        post(QueryMessageAction(this, args, pluginCallback))
    }

    fun favouriteFile(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        val msg = message(args) ?: return pluginCallback.sendErrorMessage("msg is null")
        ImPluginEntryActivity.actionAddFavourOrGoChatLocal(requireContext(), "add_favour", args?.optString("groupName") ?: "", msg)
        pluginCallback.sendSuccess()
    }

    fun sendMessageToChat(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        post {
            try {
                // The messages array is passed on as one JSON string; if "msgs" is missing, null
                // is passed.
                WebAidlManger.getInterface().iim?.sendMessageToChat(args?.optJSONArray("msgs")?.toString())
                pluginCallback.sendSuccess()
            } catch (e: Throwable) {
                pluginCallback.sendErrorMessage(e.message)
            }
        }
    }

    fun showSystemOtherAppMenu(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        openEntry("open_im_file_by_third_part", args, pluginCallback)
    }

    fun openImFile(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        val msg = message(args) ?: return pluginCallback.sendErrorMessage("msg is null")
        // Online documents open with "open_online_message" and other files with "open_im_file".
        // openEntry then parses the message again.
        val action = if (msg.messageSubType === MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT) "open_online_message" else "open_im_file"
        openEntry(action, args, pluginCallback)
    }

    private fun openEntry(action: String, args: JSONObject?, pluginCallback: PluginCallbackSender) {
        val msg = message(args) ?: return pluginCallback.sendErrorMessage("msg is null")
        startActivity(Intent(requireContext(), ImPluginEntryActivity::class.java)
            .putExtra("Action", action)
            .putExtra("im_message", msg as Serializable)
            .putExtra("im_extra", Bundle()))
        // Success is sent as soon as the entry screen is started.
        pluginCallback.sendSuccess()
    }

    /** Picks local files and sends them to the chat of sid (ImPluginEntryActivity "send_file"). */
    fun openFilePickerSendChat(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        pickFiles(args, pluginCallback, REQUEST_PICK_SEND_CHAT)
    }

    /** Picks local files and uploads them to the share files of teamId. */
    fun openFilePickerUpLoad(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        pickFiles(args, pluginCallback, REQUEST_PICK_UPLOAD)
    }

    /**
     * Only one pick waits at a time: a second pick before the first returns replaces both the
     * callback and the args, so the first call gets no answer.
     */
    private fun pickFiles(args: JSONObject?, pluginCallback: PluginCallbackSender, requestCode: Int) {
        mPluginCallback = pluginCallback
        mPickArgs = args
        startActivityForResult(Intent(requireContext(), FilePickerActivity::class.java), requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without a stored callback no call is waiting, and the result is dropped.
        val pluginCallback = mPluginCallback ?: return
        // Any result other than OK, such as the back button, answers "cancel" whatever the request
        // code.
        if (resultCode != Activity.RESULT_OK) {
            pluginCallback.sendErrorMessage("cancel")
            return
        }
        when (requestCode) {
            // A string extra is used first, then a TeamShareFile parcelable turned into JSON. If
            // neither is present, Gson gives "null".
            REQUEST_TRAN_GROUP_FILE -> pluginCallback.sendSuccessResult(
                data?.getStringExtra("data") ?: Gson().toJson(data?.getParcelableExtra<TeamShareFile>("data"))
            )
            REQUEST_SEND_FILE -> pluginCallback.sendSuccess()
            // The picked paths start the send screen with REQUEST_SEND_FILE. mPluginCallback stays
            // set, and the call is answered when that second screen returns.
            REQUEST_PICK_SEND_CHAT -> {
                val paths = data?.getStringArrayListExtra("data") ?: return pluginCallback.sendErrorMessage("no file")
                val intent = Intent(requireContext(), ImPluginEntryActivity::class.java)
                    .putExtra("Action", "send_file")
                    .putStringArrayListExtra("fileList", paths)
                    .putExtra("uid", mPickArgs?.optString("uid") ?: "")
                    .putExtra("sid", mPickArgs?.optString("sid") ?: "")
                    .putExtra("sToName", mPickArgs?.optString("sToName") ?: "")
                startActivityForResult(intent, REQUEST_SEND_FILE)
            }
            REQUEST_PICK_UPLOAD -> {
                val paths = data?.getStringArrayListExtra("data") ?: return pluginCallback.sendErrorMessage("no file")
                val teamId = mPickArgs?.optString("teamId") ?: ""
                // concatMap uploads the files one at a time in pick order. For example, three
                // paths give a list of three results. The first failure ends the chain, and its
                // message is the answer.
                Observable.fromIterable(paths)
                    .concatMap { TeamFileHelper.uploadTeamFile(teamId, File(it), this) }
                    .toList().toObservable()
                    .report(pluginCallback) { pluginCallback.sendSuccessResult(JSONArray(Gson().toJson(it))) }
            }
        }
    }

    fun getListGroupId(pluginCallback: PluginCallbackSender) {
        post(GetListGroupIdFunction(pluginCallback))
    }

    /** args[0]: the uids; answers uid -> shown name. */
    fun queryEmployeeNamesWithUids(args: JSONArray?, pluginCallback: PluginCallbackSender) {
        val uids = args?.optJSONArray(0) ?: JSONArray()
        // Missing args give an empty uid array, which is still sent to getUsers.
        val ids = Array(uids.length()) { uids.optString(it) }
        Organization.getInstance(requireContext())
            .getUsers(OrgRequestHeaderBuilder.max(), ids)
            .report(pluginCallback) { users ->
                val result = JSONObject()
                // Each user is keyed by uid under its shown name; for example, {"u1": "name"}.
                users.forEach { result.put(it.uid, OrgUtils.getShowName(it)) }
                pluginCallback.sendSuccessResult(result)
            }
    }

    /** args[0]: the team ids; answers teamId -> name of the locally known teams. */
    fun queryGroupNamesWithGroupIds(args: JSONArray?, pluginCallback: PluginCallbackSender) {
        post {
            try {
                val ids = args?.optJSONArray(0) ?: JSONArray()
                val result = JSONObject()
                // One IPC lookup is made per id, and ids with no team info are left out. For
                // example, ["t1","t2"] with t2 unknown answers {"t1": name}.
                for (i in 0 until ids.length()) {
                    val info = WebAidlManger.getInterface().iim?.getTeamInfoStr(ids.optString(i))
                    if (!info.isNullOrEmpty()) result.put(ids.optString(i), JSONObject(info).optString("name"))
                }
                pluginCallback.sendSuccessResult(result)
            } catch (e: Throwable) {
                pluginCallback.sendErrorMessage(e.message)
            }
        }
    }

    fun go2ChatAndScrollToTargetMsg(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        val msg: IMMessage = IMMessage.getGson().fromJson(args?.optString("msg"), GoToChatIMMessageType().type)
            ?: return pluginCallback.sendErrorMessage("msg is null")
        ImPluginEntryActivity.actionAddFavourOrGoChatLocal(requireContext(), "go_to_chat_local", args?.optString("groupName") ?: "", msg)
        pluginCallback.sendSuccess()
    }

    fun getImAppAccess(args: JSONArray?, pluginCallback: PluginCallbackSender) {
        post(GetImAppAccessFunction(pluginCallback))
    }

    fun getOnlineEditUrl(pluginCallback: PluginCallbackSender) {
        post(GetOnlineEditUrlFunction(pluginCallback))
    }

    fun onlineEditCreate(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        // Each missing arg is passed as "".
        OnLineWpsHelper.createOnLineWps(
            requireContext(), args?.optString("fileName") ?: "", args?.optString("fileType") ?: "",
            args?.optString("sid") ?: "", args?.optString("toId") ?: "", args?.optString("toName") ?: "",
            args?.optString("scene") ?: ""
        ).report(pluginCallback) { pluginCallback.sendSuccessResult(JSONObject(Gson().toJson(it))) }
    }

    fun onlineEditTransfer(args: JSONArray, pluginCallback: PluginCallbackSender) {
        post(OnlineEditTransferFunction(this, pluginCallback, args))
    }

    fun getOnlineEditFileInfo(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        // The result's string form is parsed into the JSONObject that is sent.
        OnLineWpsHelper.getOnlineEditFileInfo(requireContext(), args?.optString("fileWpsId") ?: "")
            .report(pluginCallback) { pluginCallback.sendSuccessResult(JSONObject(it.toString())) }
    }

    fun getOnlineEditFetchUrl(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        // The URL is wrapped as {"url": ...}, as in the preview call below.
        OnLineWpsHelper.editOnLineWps(requireContext(), args?.optString("fileWpsId") ?: "")
            .report(pluginCallback) { pluginCallback.sendSuccessResult(JSONObject().put("url", it)) }
    }

    fun getOnlinePreviewFetchUrl(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        OnLineWpsHelper.previewOnLineWps(requireContext(), args?.optString("fileWpsId") ?: "")
            .report(pluginCallback) { pluginCallback.sendSuccessResult(JSONObject().put("url", it)) }
    }

    /** Shares an online document (args "doc") to the chat of sid as a message of the current user. */
    fun transformOnlineDoc(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        val doc: OnlineDocList.OnlineDocListItem = Gson().fromJson(args?.optString("doc"), OnlineDocListItemType().type)
            ?: return pluginCallback.sendErrorMessage("doc is null")
        val sid = args?.optString("sid") ?: ""
        val uid = args?.optString("uid") ?: ""
        // The message is built with the current user's uid, app key and name as the sender.
        val msg = doc.convertToMsg(sid, uid, MucSdk.uid(), MIMClient.getAppKey(), MucSdk.curUserInfo().name)
        OnlineDocHelper.shareOnlineDoc(requireContext(), sid, uid, doc.orgFileName, true, args?.optString("extra"), msg)
        pluginCallback.sendSuccess()
    }

    /** The online documents of the scenes (args sceneType, pageNum, sceneIds, memberIds). */
    fun fetchUserOnlineEditHistory(args: JSONObject?, pluginCallback: PluginCallbackSender) {
        // A missing or non-array key gives an empty String array.
        fun strings(key: String): Array<String> {
            val array = args?.optJSONArray(key) ?: JSONArray()
            return Array(array.length()) { array.optString(it) }
        }
        post {
            try {
                // sceneType defaults to 0 and pageNum to 1. Only an IPC error is answered here.
                WebAidlManger.getInterface().iim?.getOnlineFileList(
                    args?.optInt("sceneType") ?: 0, args?.optInt("pageNum", 1) ?: 1,
                    strings("sceneIds"), strings("memberIds"), object : IOnlineFileCallBack.Stub() {})
            } catch (e: Throwable) {
                pluginCallback.sendErrorMessage(e.message)
            }
        }
    }
}
