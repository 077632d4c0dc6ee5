/*
 * Opens a web file-center page: it builds a JSON of session, user, language, role and feature
 * flags, stores it as plugin extras under pluginGroupFiles, then launches the page at the base
 * host plus a string-resource path. An async entry first looks up the caller's group role on an IO
 * thread and then opens the page on the main thread. Uploads push a local file through Transfer
 * and, once the transfer succeeds, register the resulting file id with the group as a share file.
 * Bucket-backed ids are wrapped in a small JSON with fileKey, bucketId and protocol. Two extension
 * functions rebuild chat messages from a TeamShareFile by parsing that stored task_id text.
 */
package com.drarezo.im.biz

import android.content.Context
import android.text.TextUtils
import app.bundle.BundleHandler
import app.download.DownloadRequest2
import com.goertek.im.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.drarezo.base.BaseActivity
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.exception.ImResponseException
import com.drarezo.im.api.manager.GroupManager
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.Member
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.im.api.model.TeamShareFile
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.biz.model.ElementOnlineWps
import com.drarezo.im.model.IMElementFile
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.LocaleHelper
import com.drarezo.util.MMKVExtension
import com.branoro.ConnectApplication
import com.branoro.bean.UserAppAccess
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.transfer.NoOpTransferListener
import com.branoro.transfer.Transfer
import com.branoro.transfer.TransferRequest
import com.branoro.transfer.TransferStateInfo
import com.branoro.transfer.TransferTask
import com.branoro.transfer.toTransferTask
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.sql.SQLException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import transfer.BucketTask

/**
 * Stateless singleton; the only state shared between calls is what PluginBean and GroupManager
 * hold.
 */
object TeamFileHelper {
    /**
     * Extras key under which both file-center openers store their parameter JSON.
     */
    const val pluginGroupFiles = "im.group.files"
    const val groupFileType = "group-file"
    const val singleFileType = "single-file"

    const val sendFileType = "send-file"

    //群聊在线文件
    const val onlineFileType = "online-file"

    /**
     * Looks up the current IM user's membership in sid with DataFetchType.LOCAL_REMOTE, then
     * forwards its role to openFileCenter. A loading dialog shows on subscribe and is hidden in
     * doFinally, and the chain is bound to the activity lifecycle. The error consumer is empty, so
     * any failure ends without opening the page.
     */
    @JvmStatic
    fun openFileCenterAsync(
        context: BaseActivity<*>,
        sid: String,
        uid: String,
        toName: String,
        toAppKey: String,
        action: String
    ) {
        val whiteBoardObservable = Observable.fromCallable {
            // runCatching turns a throwing lookup into null, so a failed fetch still yields a role
            // instead of an error.
            val member = runCatching {
                GroupManager.get().getMember(
                    sid,
                    MIMClient.getUsername(),
                    MIMClient.getAppKey(),
                    DataFetchType.LOCAL_REMOTE
                )
            }.getOrNull()
            // The fallback role "3" matches openFileCenter's default.
            member?.role ?: "3"
        }
        // The lookup runs on the IO scheduler. openFileCenter starts the web page, so it is
        // observed on the main thread.
        whiteBoardObservable.subscribeOn(Schedulers.io())
            .doOnSubscribe { context.showLoading() }
            .compose(context.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { context.hideTipsDialog() }
            .subscribe({ role: String ->
                openFileCenter(
                    context,
                    sid,
                    uid,
                    toName,
                    toAppKey,
                    action,
                    role
                )
            }, { })
    }

    /**
     * Synchronous version. It may call GroupManager on the calling thread and lets its declared
     * exceptions propagate to the caller.
     */
    @JvmStatic
    @Throws(ImResponseException::class, SQLException::class, JSONException::class)
    fun openFileCenter(
        context: Context,
        sid: String, uid: String,
        toName: String,
        toAppKey: String,
        action: String,
        role: String = "3"
    ) {
        var member: Member? = null
        var team: TeamInfo? = null
        // Member and team are fetched only when uid equals sid; otherwise groupName and groupOwner
        // are sent empty and role falls back to the passed role.
        if (uid == sid) {
            // This looks the member up by ConnectApplication's uid and baseAppKey, whereas the
            // async path uses MIMClient's username and app key.
            member = GroupManager.get().getMember(
                sid,
                ConnectApplication.getInstance().uid,
                ConnectApplication.getInstance().baseAppKey,
                DataFetchType.LOCAL_REMOTE
            )
            team = GroupManager.get().getTeam(sid)
        }
        // Only locally cached teams are listed, so groupIds covers what is already stored on the
        // device.
        val list = GroupManager.get().getTeams(DataFetchType.LOCAL)
        val groupIds = StringBuilder()
        for (teamInfo in list) {
            groupIds.append(teamInfo.team_id).append(",")
        }
        val lang = LocaleHelper.getLocale(context).toString()
        val params = JSONObject()
        params.put("sid", sid)
        params.put("uid", uid)
        // toId carries the same value as uid.
        params.put("toId", uid)
        params.put("toName", toName)
        params.put("toAppKey", toAppKey)
        params.put(
            "userAccount",
            ConnectApplication.getInstance().uid
        )
        params.put("to", action)
        // This drops the trailing comma left by the loop. For example, teams "a" and "b" build
        // "a,b," and send "a,b". An empty team list sends "".
        params.put(
            "groupIds",
            if (TextUtils.isEmpty(groupIds.toString())) "" else groupIds.toString()
                .substring(
                    0,
                    groupIds.toString().length - 1
                )
        )
        params.put("groupName", team?.name ?: "")
        params.put("groupOwner", team?.owner ?: "")
        params.put("lang", lang)
        // A fetched member's role wins over the passed role. The passed role is used only when no
        // member was fetched or it has no role.
        params.put("role", member?.role ?: role)
        params.put("MX_IM_ONLINE_EDIT", UserAppAccess.hasMxImOnlineEdit())
        params.put("MX_IM_GROUP_SHAREFILE", UserAppAccess.hasMxImShareFile())
        // The comma-separated MMKV value becomes a JSON array. With the default, that is six
        // entries from doc to xlsx.
        params.put(
            "eomSupportFileType",
            JSONArray(
                MMKVExtension.defaultMMKV()
                    .getString("support_file_type", "doc,docx,ppt,pptx,xls,xlsx")?.split(",")
            )
        )
        // Extras are stored before the page starts, and a later call overwrites them under the
        // same key.
        PluginBean.getInstance(context).setExtras(pluginGroupFiles, params)
        WebHelper.intent(context).url(BuildConfigHelper.baseHost() + context.getString(R.string.file_center_path)).from(From.WEB_NO_TITLE).forceHideTitle(true).start()
    }

    /**
     * Opens the file center for one message without any group lookups. The role is fixed at "3",
     * and the whole message is serialized with Gson into msgData.
     */
    @JvmStatic
    fun openFileCenterForMessage(
        context: BaseActivity<*>,
        message: IMMessage,
        isEditWps: Boolean,
        action: String
    ) {
        val lang = LocaleHelper.getLocale(context).toString()
        val params = JSONObject()
        params.put("sid", message.sId)
        params.put("uid", message.fId)
        params.put(
            "userAccount",
            ConnectApplication.getInstance().uid
        )
        params.put("to", action)
        params.put("lang", lang)
        params.put("role", "3")
        params.put("isEditWps", isEditWps)
        params.put("msgData", JSONObject(Gson().toJson(message)))
        params.put(
            "eomSupportFileType",
            JSONArray(
                MMKVExtension.defaultMMKV()
                    .getString("support_file_type", "doc,docx,ppt,pptx,xls,xlsx")?.split(",")
            )
        )
        PluginBean.getInstance(context).setExtras(pluginGroupFiles, params)
        WebHelper.intent(context).url(BuildConfigHelper.baseHost() + context.getString(R.string.file_center_path)).from(From.WEB_NO_TITLE).forceHideTitle(true).start()
    }

    /**
     * The getter returns true on every call.
     */
    @JvmStatic
    val isFileCenterEnabled: Boolean
        get() = true

    /**
     * Each subscription starts a new transfer of file and emits one TeamShareFile once the server
     * registers it. The TransferTask is captured so that disposing the stream cancels the upload.
     * Fail and cancel callbacks become stream errors, so nothing reaches concatMap in those cases.
     */
    fun uploadTeamFile(teamId: String, file: File, tag: Any): Observable<TeamShareFile> {
        var task: TransferTask? = null
        return Observable.create(ObservableOnSubscribe { e: ObservableEmitter<TransferRequest> ->
            task = file.path.let { path ->
                Transfer.newFileRequestBuilder(path, tag)
                    .start(object : NoOpTransferListener() {

                        override fun onSuccess(request: TransferRequest, results: TransferStateInfo?) {
                            // onComplete follows the single onNext, so concatMap handles exactly
                            // one request per successful upload.
                            e.onNext(request)
                            e.onComplete()
                        }

                        override fun onFail(request: TransferRequest, error: Throwable?) {
                            // A null error is replaced so the stream still terminates with an
                            // exception.
                            e.onError(error ?: IllegalStateException("unknown upload failed"))
                        }

                        override fun onCancel(request: TransferRequest) {
                            e.onError(IllegalStateException("upload cancel"))
                        }
                    }).toTransferTask()
            }
        }).doOnDispose {
            // task is still null if disposal happens before start returns, and then nothing is
            // cancelled.
            task?.cancel()
        }
            .concatMap(object : io.reactivex.functions.Function<TransferRequest, ObservableSource<out TeamShareFile>> {
                override fun apply(t: TransferRequest): ObservableSource<out TeamShareFile> {
                    when (t) {
                        is BucketTask -> {
                            // The id becomes the fileKey, and the numeric bucket id is passed on
                            // with the "file5" protocol.
                            t.id?.let { id ->
                                return createShareFileFromBucket(
                                    teamId,
                                    id,
                                    t.bucket.id.toInt(),
                                    file.name,
                                    file.length()
                                )
                            }
                        }
                        is DownloadRequest2 -> {
                            // Here secretKey is stored as bucketId and the protocol is "oss", in
                            // the same JSON shape the bucket path uses.
                            t.id?.let {
                                val bucketInfo = JsonObject()
                                bucketInfo.addProperty("fileKey", it)
                                bucketInfo.addProperty("bucketId", t.secretKey)
                                bucketInfo.addProperty("protocol", "oss")
                                return createShareFileObservable(
                                    teamId,
                                    bucketInfo.toString(),
                                    file.name,
                                    file.length()
                                )
                            }
                        }
                        else -> {
                            // Other requests register their raw id string as the bucket info, with
                            // no JSON wrapper.
                            t.id?.let {
                                return createShareFileObservable(
                                    teamId,
                                    it,
                                    file.name,
                                    file.length()
                                )
                            }
                        }
                    }
                    // Reached only when the chosen branch found a null id, which turns into a
                    // stream error.
                    throw IllegalArgumentException("file id can not be null")
                }
            })
    }

    /**
     * Wraps a bucket file as JSON text. For example, key "k" in bucket 5 gives
     * {"fileKey":"k","bucketId":"5","protocol":"file5"}, with bucketId stored as a string.
     */
    fun createShareFileFromBucket(
        teamId: String,
        fileKey: String,
        bucketId: Int,
        fileName: String,
        fileSize: Long
    ): Observable<TeamShareFile> {
        val bucketInfo = JsonObject()
        bucketInfo.addProperty("fileKey", fileKey)
        bucketInfo.addProperty("bucketId", bucketId.toString())
        bucketInfo.addProperty("protocol", "file5")
        return createShareFileObservable(teamId, bucketInfo.toString(), fileName, fileSize)
    }

    private fun createShareFileObservable(
        teamId: String,
        bucketInfo: String,
        fileName: String,
        fileSize: Long
    ): Observable<TeamShareFile> {
        // This runs when the Observable is built, not when it is subscribed. It therefore fires
        // even if the result is never subscribed or the request later fails.
        BundleHandler.handleBundle(
            "message_click_messageOptions_shareFile",
            null
        )
        // fromCallable defers the server call until subscription, and an exception from
        // addTeamShareFile becomes onError.
        return Observable.fromCallable {
            // The current user's lastName is sent along with the file details.
            GroupManager.get().addTeamShareFile(
                teamId,
                ConnectApplication.getInstance().lastName,
                bucketInfo,
                fileName,
                fileSize
            )
        }
    }

    /**
     * Rebuilds a file message from a share record. If task_id parses to a JSON object, bucketId,
     * fileKey and protocol are each read with asString, so all three keys must be present. Any
     * other non-null value is used as a plain taskId, and JSON null sets neither.
     */
    fun TeamShareFile.convertToMsg(): IMMessage {
        val message = IMMessage()
        val body = IMElementFile(false)
        val jsonElement = JsonParser().parse(task_id)
        if (jsonElement.isJsonObject) {
            body.bucketId = jsonElement.asJsonObject["bucketId"].asString
            body.fileKey = jsonElement.asJsonObject["fileKey"].asString
            body.protocol = jsonElement.asJsonObject["protocol"].asString
        } else if (!jsonElement.isJsonNull) {
            body.taskId = jsonElement.asString
        }
        body.fSize = file_size
        body.fName = file_name
        // Int.MAX_VALUE is widened to Long for expiredDay.
        body.expiredDay = Int.MAX_VALUE.toLong()
        body.shareFileId = sharefile_id
        message.body = body.toString()
        message.fId = account
        message.setfApp(accountApp)
        message.fName = accountName
        message.timestamp = created_at
        // sId and toId both hold team_id, so the message is addressed to the group itself.
        message.sId = team_id
        message.toId = team_id
        message.type = 1
        message.subType = 7
        message.generateLocalMid()
        return message
    }

    /**
     * task_id must parse to a JSON object holding fileWpsId and fileKey; otherwise the
     * asJsonObject or asString calls throw.
     */
    fun TeamShareFile.convertToOnLineWpsMsg(): IMMessage {
        val message = IMMessage()
        val body = ElementOnlineWps()
        val jsonElement = JsonParser().parse(task_id)
        body.fileWpsId = jsonElement.asJsonObject["fileWpsId"].asString
        body.fileKey = jsonElement.asJsonObject["fileKey"].asString
        body.fileSize = file_size
        body.fileName = file_name
        // createTime gets Int.MAX_VALUE, while created_at goes to message.timestamp below.
        body.createTime = Int.MAX_VALUE.toLong()
        body.fid = account
        // The body is serialized with Gson, whereas convertToMsg uses the element's own toString.
        message.body = Gson().toJson(body)
        message.fId = account
        message.setfApp(accountApp)
        message.fName = accountName
        message.timestamp = created_at
        message.sId = team_id
        message.toId = team_id
        message.type = MessageType.MESSAGE_CHAT.typeValue
        message.subType =
            MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.value
        message.generateLocalMid()
        return message
    }
}
