/*
 * Moves files between chat and the network disk. It forwards a disk file into a chat session,
 * saves a chat file into a personal, enterprise or team disk, opens a disk preview in a web page
 * and loads a disk script from assets. Each server request is subscribed on an IO thread and
 * observed on the main thread. There the current activity shows a loading dialog, hides it when
 * the stream ends, and shows a toast with the result. toImFile stores the chosen session id in a
 * shared field before the request, so that its success handler can follow the forward with a file
 * message and an optional text message.
 */
package com.drarezo.lenovo.utils

import android.annotation.SuppressLint
import android.content.Context
import com.goertek.im.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.drarezo.base.AppManager
import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseApplication
import com.drarezo.contacts.choose.item.GroupSelectedItem
import com.drarezo.contacts.choose.item.SelectedItem
import com.drarezo.contacts.choose.item.SessionSelectedItem
import com.drarezo.contacts.choose.item.UserSelectedItem
import com.drarezo.http.result.Result
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.biz.model.ElementOnlineWps
import com.drarezo.lenovo.database.LenovoDatabaseHelper
import com.drarezo.lenovo.http.AddShareFileExtVo
import com.drarezo.lenovo.http.ForwardOnlineVo
import com.drarezo.lenovo.http.LenovoClient.Companion.client
import com.drarezo.lenovo.http.UploadFile2PersonalVo
import com.drarezo.lenovo.model.PluginTransArgsInfo
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.util.FileUtils
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import com.branoro.bean.ChatBean
import com.branoro.bean.ErrorTipBean
import com.branoro.bean.MessageBuilder
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import sysconfig.ServerScopeConfig
import app.im.core.SidTypeResolver
import app.im.core.TeamManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.InputStreamReader

@SuppressLint("StaticFieldLeak")
object LenovoHelper {

    /**
     * Session id picked by the latest toImFile call. It is written while the request is built and
     * read back in that call's success handler, so a later toImFile call replaces the value before
     * an earlier one finishes.
     */
    var toImFileTempSid: String? = null


    @JvmStatic
    fun hasNetDisk(): Boolean {
        // Net disk availability depends only on the server scope flag for the disk tab.
        return ServerScopeConfig.isNetdiskTabShown()
    }

    /**
     * Sends a chat file message to sid using the server-returned JSON as its body. If the body has
     * no fName, the given file name is written into it and used in the push text. For example, a
     * body without fName plus fileName "a.pdf" gives the file-type label followed by "a.pdf".
     */
    private fun sendFileMessage(sid: String, fileName: String?, body: JsonObject) {
        var fileType = body["fName"]?.asString
        if (fileType.isNullOrEmpty() && fileName.isNullOrEmpty().not()) {
            body.addProperty("fName", fileName)
            fileType = fileName
        }
        val imMessage = MessageBuilder.builder().apply {
            body(Gson().toJson(body))
            atIds(null)
            atAppkeys(null)
            subType(MessageType.SubType.MESSAGE_CHAT_FILE)
            sid(sid)
            // The recipient id is resolved from sid with "|" as the separator.
            uid(SidTypeResolver.instance().getToId(sid, "|"))
            toAppkey(MucSdk.appKey())
        }.build()
        imMessage.type = MessageType.MESSAGE_CHAT.typeValue
        val instance = ConnectApplication.getInstance()
        val message = ChatMessageHelper.getCommonText(instance, imMessage)
        val sessionEntity = SidTypeResolver.instance().isGroupChat(sid)
        // The push uses the sender's lastName as both title and sender name, and the group flag
        // comes from the sid.
        imMessage.setPush(instance.lastName, message, instance.lastName, sessionEntity)
        // fileType is fName from the body or, after the fallback above, fileName.
        MessageBuilder.formatPush(imMessage, sid, instance.getString(R.string.message_session_type_file) + (fileType
            ?: fileName))
        ChatBean.getInstance().sendChatMessage(instance, imMessage)
    }

    /**
     * Builds a message the same way as sendFileMessage, but with the common chat subtype and the
     * raw text as its body. No formatPush step follows.
     */
    private fun sendTextMessage(sid: String, text: String) {
        val imMessage = MessageBuilder.builder().apply {
            body(text)
            atIds(null)
            atAppkeys(null)
            subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
            sid(sid)
            uid(SidTypeResolver.instance().getToId(sid, "|"))
            toAppkey(MucSdk.appKey())
        }.build()
        imMessage.type = MessageType.MESSAGE_CHAT.typeValue
        val instance = ConnectApplication.getInstance()
        val message = ChatMessageHelper.getCommonText(instance, imMessage)
        val sessionEntity = SidTypeResolver.instance().isGroupChat(sid)
        imMessage.setPush(instance.lastName, message, instance.lastName, sessionEntity)
        ChatBean.getInstance().sendChatMessage(instance, imMessage)
    }

    /**
     * Forwards the disk file described by transArgsInfo to the selected chat target through the
     * server. On success it closes the current activity and shows a toast. For files that are not
     * online documents it then sends a file message built from the response, and it sends a
     * non-empty msg as a text message. Nothing happens when no activity is current.
     */
    @JvmStatic
    fun toImFile(transArgsInfo:PluginTransArgsInfo,item: SelectedItem, msg:String?) {
        val currentActivity = AppManager.currentActivity()
        if (currentActivity != null) {
            Observable.fromCallable {
                val vo = ForwardOnlineVo()
                vo.neid = transArgsInfo.neid
                vo.nsid = transArgsInfo.nsid.toString()
                vo.groupSign = transArgsInfo.groupSign

                val bean = ForwardOnlineVo.MsgSendBean()
                bean.fileName = transArgsInfo.fileName
                bean.fileType = FileUtils.getFileExtension(transArgsInfo.fileName)
                bean.type = MessageType.MESSAGE_CHAT.typeValue
                // Online documents use the WPS document subtype here and the online endpoint in
                // the flatMap below.
                if (transArgsInfo.isOnline()) {
                    bean.subType = MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.value
                } else {
                    bean.subType = MessageType.SubType.MESSAGE_CHAT_FILE.value
                }

                val push = IMMessage()
                // Starts as true so a GroupSelectedItem keeps the group scene. Session items
                // report their own flag, while user and other items force false.
                var isGroup = true
                val teamScene = "team_g"
                when (item) {
                    is SessionSelectedItem -> {
                        val session = item.session
                        bean.sid = session.sid
                        isGroup = item.isGroup
                        // Only group sessions get a push here, titled with the session name. The
                        // one-to-one push is set further down.
                        if (isGroup) push.setPush(session.name, transArgsInfo.fileName, MucSdk.curUserInfo()?.name ?: "", true)
                    }
                    is UserSelectedItem -> {
                        // For a single user, the chat sid is derived from the own uid and the peer
                        // uid.
                        bean.sid = SidTypeResolver.instance().getChatSid(MucSdk.uid(), item.user.uid)
                        isGroup = false
                    }
                    is GroupSelectedItem -> {
                        bean.sid = item.teamInfo.team_id
                        // Overwritten below with the same "team_g" value, since isGroup stays true
                        // for this branch.
                        bean.scene = teamScene
                        bean.teamId = item.teamInfo.team_id
                        bean.teamName = item.teamInfo.name
                        push.setPush(item.teamInfo.name, transArgsInfo.fileName, MucSdk.curUserInfo()?.name ?: "", true)
                    }
                    else -> {
                        bean.sid = item.uniqueKey()
                        isGroup = false
                    }
                }

                // Saved before the request so the success handler knows which session to send the
                // follow-up messages to.
                toImFileTempSid = bean.sid
                bean.scene = if (isGroup) teamScene else "p2p"

                // Non-group targets get a push with an empty title and the group flag false.
                if (!isGroup) push.setPush("", transArgsInfo.fileName, MucSdk.curUserInfo()?.name ?: "", false)

                bean.tname = item.name()

                //已登录IM的UID，文件发送人ID
                bean.fid = MucSdk.uid()
                val curUserInfo = MucSdk.curUserInfo()
                bean.fname = curUserInfo?.name

                bean.fapp = MucSdk.appKey()
                // toId is the target's unique key. atIds holds it, or an empty string when it is
                // null.
                bean.toId = item.uniqueKey()
                bean.appKey = item.appkey()

                val atIds = ArrayList<String>()
                atIds.add(bean.toId ?: "")
                bean.atIds = atIds

                val atAppKeys = ArrayList<String>()
                // The at-appkey list holds the own app key, while bean.appKey holds the target's.
                atAppKeys.add(MucSdk.appKey())
                bean.atAppkeys = atAppKeys

                // Only the push payload of the helper message is sent; the message itself is
                // discarded.
                bean.push = push.push

                vo.msgSendBean = bean
                vo
            }.flatMap {
                if (transArgsInfo.isOnline()) {
                    client.onlineToImFile(it)
                } else {
                    client.toImFile(it)
                }
            }.doOnSubscribe {
                    //开启加载中...
                    (currentActivity as BaseActivity<*>).showLoading(false)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    //隐藏加载中...
                    (currentActivity as BaseActivity<*>).hideTipsDialog()
                }
                .subscribe({ result ->
                    if (result.isSuccess) {
                        // The activity is finished first but is still used as the toast context
                        // below.
                        currentActivity.finish()
                        MLog.i(Gson().toJson(result))
                        ToastUtils.showShort(currentActivity, R.string.sd_net_disk_to_chat)
                        //发送文件消息
                        if (!transArgsInfo.isOnline()) {
                            if (toImFileTempSid.isNullOrEmpty().not()) {
                                // The file message body is the "body" object of the response data,
                                // obtained by serialising the data with Gson and parsing it back.
                                sendFileMessage(toImFileTempSid!!, transArgsInfo.fileName, JsonParser().parse(Gson().toJson(result.data)).asJsonObject.getAsJsonObject("body"))
                            }
                        }
                        //发送文本消息
                        if (msg.isNullOrEmpty().not()) {
                            if (toImFileTempSid.isNullOrEmpty().not()) {
                                // The text goes to the same stored sid after the file message.
                                sendTextMessage(toImFileTempSid!!, msg!!)
                            }
                        }
                    } else {
                        // Server failures show a message looked up from the result code, with the
                        // server message passed along.
                        ToastUtils.showShort(currentActivity,
                                ErrorTipBean.getErrorMsg(currentActivity,
                                        "" + result.code, result.msg))
                    }
                }, { e ->
                    MLog.e(e)
                    // Errors in building the request or in the network call land here and show a
                    // generic network-failure toast.
                    ToastUtils.showShort(currentActivity,
                            currentActivity.getString(R.string.p_contacts_load_network_failed))
                })

        }

    }

    /**
     * Saves a chat file message into the disk selected by uType. "3" saves to the team share of
     * the message's session, "1" to the personal disk with path type self, and any other value,
     * null included, to path type ent. Online WPS documents send the WPS id, other files send the
     * bucket id. Both use the file key and a root path of "/" plus the file name.
     */
    @JvmStatic
    fun toNetDiskFile(message: IMMessage, uType: String?) {
        val currentActivity = AppManager.currentActivity()
        if (currentActivity != null) {
            val observable: Observable<Result<Any?>>
            val isOnlineWps = message.messageSubType == MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT
            if (isOnlineWps) {
                val file = message.getBodyElement<ElementOnlineWps?>()
                if (uType == "3") {
                    val vo = AddShareFileExtVo()
                    val shareFile = AddShareFileExtVo.ShareFileExtVo()
                    shareFile.wpsId = file?.fileWpsId
                    shareFile.fileName = file?.fileName
                    shareFile.fileType = FileUtils.getFileExtension(file?.fileName)
                    shareFile.fileKey = file?.fileKey
                    // The file is placed at the disk root under its own name, for example
                    // "/report.docx".
                    shareFile.toPath = "/" + shareFile.fileName
                    shareFile.teamId = message.sId
                    // The team name comes from the local cache only, so it stays null for a team
                    // that is not cached.
                    val imTeam = TeamManager.instance().getTeam(message.sId, DataFetchType.LOCAL)
                    shareFile.teamName = imTeam?.name
                    vo.teamShareFile = shareFile
                    observable = client.onlineToGroupDisk(vo)
                } else {
                    val vo = UploadFile2PersonalVo()
                    vo.wpsId = file?.fileWpsId
                    vo.fileName = file?.fileName
                    vo.fileType = FileUtils.getFileExtension(file?.fileName)
                    vo.fileKey = file?.fileKey
                    vo.path = "/" + file?.fileName
                    if (uType == "1") {
                        vo.pathType = "self"
                    } else {
                        vo.pathType = "ent"
                    }
                    observable = client.onlineToPersonDisk(vo)
                }
            } else {
                // Regular files take their fields from the message's file element instead of the
                // WPS element.
                val file = ImMessageFileHelper.elementFile(message)
                if (uType == "3") {
                    val vo = AddShareFileExtVo()
                    val shareFile = AddShareFileExtVo.ShareFileExtVo()
                    shareFile.bucketId = file?.bucketId
                    shareFile.fileName = file?.fName
                    shareFile.fileType = FileUtils.getFileExtension(shareFile.fileName)
                    shareFile.fileKey = file?.fileKey
                    shareFile.toPath = "/" + shareFile.fileName
                    shareFile.teamId = message.sId
                    // As in the online branch, the team name is looked up locally.
                    val imTeam = TeamManager.instance().getTeam(message.sId, DataFetchType.LOCAL)
                    shareFile.teamName = imTeam?.name
                    vo.teamShareFile = shareFile
                    observable = client.uploadFileTeam(vo)
                } else {
                    val vo = UploadFile2PersonalVo()
                    vo.bucketId = file?.bucketId
                    vo.fileName = file?.fName
                    vo.fileType = FileUtils.getFileExtension(vo.fileName)
                    vo.fileKey = file?.fileKey
                    vo.path = "/" + vo.fileName
                    if (uType == "1") {
                        vo.pathType = "self"
                    } else {
                        vo.pathType = "ent"
                    }
                    observable = client.uploadImFile(vo)
                }
            }
            (currentActivity as BaseActivity<*>).showLoading(false)
            // The loading dialog is already shown on the calling thread before this subscription
            // starts.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally {
                        currentActivity.hideTipsDialog()
                    }
                    .subscribe({ result ->
                        if (result.isSuccess) {
                            MLog.i(Gson().toJson(result))
                            // A success toast appears only for "1", "2" and "3". For "2" the toast
                            // says a request was submitted rather than saved.
                            when (uType) {
                                "1" -> ToastUtils.showShort(currentActivity, R.string.sd_to_person_disk_file)
                                "2" -> ToastUtils.showShort(currentActivity, R.string.sd_has_submit_request)
                                "3" -> ToastUtils.showShort(currentActivity, R.string.sd_to_group_share_file)
                            }
                        } else {
                            // Errors are reported the same way as in toImFile.
                            ToastUtils.showShort(currentActivity,
                                    ErrorTipBean.getErrorMsg(currentActivity,
                                            "" + result.code, result.msg))
                        }
                    }, { e ->
                        MLog.e(e)
                        ToastUtils.showShort(currentActivity,
                                currentActivity.getString(R.string.p_contacts_load_network_failed))
                    })
        }

    }

    /**
     * Signs in to the disk service, then opens a web page at the URL returned in the result data,
     * with title and previewUrl attached. Sharing is switched off, because shareFlag receives
     * true.not(), which is false.
     */
    @JvmStatic
    fun previewFile(context: Context?, title: String?, previewUrl: String?, flag: Boolean) {
        client.signIn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { result ->
                    val builder = WebHelper.intent(context).from(From.WEB)
                    builder.url(result.data).title(title).netDiskUrl(previewUrl)
                            .shareFlag(true.not())
                            .start()
                }
                .subscribe({ }, { e ->
                    MLog.e(e)
                    // Sign-in errors and any exception thrown while opening the page both end
                    // here.
                    ToastUtils.showShort(context, R.string.p_contacts_load_network_failed)
                })
    }

    /**
     * Reads the netdisk.js asset and joins its lines with no separator, so line breaks are
     * dropped. For example, "a();\nb();" becomes "a();b();". A missing asset yields an empty
     * string.
     */
    fun getNetDiskJs(context: Context): String {
        val stringBuilder = StringBuilder()
        try {
            val open = context.assets.open("netdisk.js")
            val reader = BufferedReader(InputStreamReader(open))
            while (true) {
                val line = reader.readLine() ?: break
                stringBuilder.append(line)
            }
        } catch (e: Throwable) {
            // read errors are ignored; whatever was read so far is returned
        }
        return stringBuilder.toString()
    }

    fun isNumber(str: String?): Boolean {
        // Accepts an optional minus sign, digits and an optional fraction. "-12.5" matches, while
        // "1.", "+3" and ".5" do not.
        val pattern = "-?[0-9]+(\\.[0-9]+)?".toRegex()
        // A null input returns false.
        return str?.matches(pattern) ?: false
    }

    /**
     * Closes the disk database helper obtained from the application context.
     */
    fun release() {
        val context = BaseApplication.getInstance()
        LenovoDatabaseHelper.getHelper(context).close()
    }

}
