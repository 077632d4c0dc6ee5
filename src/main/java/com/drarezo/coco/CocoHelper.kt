/*
 * Builds JSON payloads that describe a chat session or its messages, stores them in PluginBean,
 * and then opens a web plugin with WebHelper. The plugin is identified by a package name chosen
 * per TaskType. openTaskDetail reuses the "data" object from a message body, and openSessionPush
 * assembles session details plus the current user's role. startTask goes through processMessage to
 * buildMessagesJson, which serializes messages with Gson and invokes its callback once every image
 * has a resolved file URI. That can happen immediately, or later when download events arrive.
 * startDownload issues the download transfer, keyed by fileKey or else taskId.
 */
package com.drarezo.coco

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.goertek.im.R
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.drarezo.base.BaseActivity
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.SessionManager
import com.drarezo.im.api.manager.SidManager
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.Member
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.type.SidType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.model.IMElementFile
import com.drarezo.imfile.api.IMFileEvent
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.FileProvider7
import com.branoro.commonui.type.From
import com.branoro.commonui.type.UserAgentType
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.bean.PluginBean
import com.branoro.transfer.Transfer
import com.branoro.transfer.start
import com.branoro.transfer.TransferMethod
import com.branoro.transfer.TransferRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import rxbus.RxEventBus
import java.io.File
import java.util.Locale

/**
 * Description: Coco帮助类
 */

@SuppressLint("CheckResult")
fun openTaskDetail(activity: Activity, imMessage: IMMessage) {
    // The payload has the shape {name:"detail", store:<the body's "data" object>}.
    val rootMap = JSONObject()
    rootMap.put("name", "detail")
    // JSONObject throws JSONException when the body is not a JSON object, and nothing here catches
    // it.
    val values = JSONObject(imMessage.body)
    val store = values.optJSONObject("data")
    rootMap.put("store", store)
    val gsonObject = imMessage.getBodyElement<JsonElement>()
    // Returns early when the body has no "data" object. A missing taskType gives "" from
    // optString, which matches no TaskType, so the return at the next check is taken.
    val taskType = values.optJSONObject("data")?.optString("taskType") ?: return
    // Matching against enum names ignores case, so both "MISSION" and "mission" select
    // TaskType.Mission.
    val type = TaskType.values().find { it.name.lowercase(Locale.getDefault()) == taskType.lowercase(Locale.getDefault()) }
    if (type == null) return
    // The extras are keyed by the same package name that is later passed to identifier().
    PluginBean.getInstance(activity).setExtras(getPackageName(type), rootMap)
    val packageName = getPackageName(type)
    WebHelper.intent(activity).from(From.MAIN).identifier(packageName).start()
}

/**
 * Opens the Space plugin for a session, with store holding sessionId, sessionType, sessionName,
 * taskType and roleData for the current user.
 */
fun openSessionPush(activity: Activity, sessionId: String, member: Member?, name: String) {
    val rootMap = JSONObject()
    rootMap.put("name", name)
    val store = JSONObject()
    store.put("sessionId", sessionId)
    store.put("sessionType", getSessionType(sessionId))
    store.put("sessionName", getSessionName(sessionId))
    // The type is always Space, so the plugin is com.drarezo.mx.coco and store.taskType becomes
    // "space".
    val type: TaskType = TaskType.Space
    store.put("taskType", type.toString())
    rootMap.put("store", store)
    val roleData = JSONObject()
    roleData.put("empId", MucSdk.empId())
    roleData.put("uid", MucSdk.uid())
    val userInfo = MucSdk.curUserInfo()
    userInfo?.let { user ->
        roleData.put("name", user.name)
        // Only the first department's deptNamePath is sent. With a null or empty list, deptName is
        // left out.
        if (user.userDeptInfoList != null && user.userDeptInfoList.size >= 1) {
            roleData.put("deptName", user.userDeptInfoList[0].deptNamePath)
        }
        roleData.put("photo", user.headPhoto)
    }
    // 设置角色
    val role = when (member?.role) {
        "1" -> "owner"
        "2" -> "manager"
        "3" -> "member"
        else -> ""
    }
    // Role codes "1", "2" and "3" map to owner, manager and member. A null member or any other
    // code gives "".
    roleData.put("role", role)
    store.put("roleData", roleData)
    // Unlike the other entry points, this uses setExtra with no package-name key.
    PluginBean.getInstance(activity).setExtra(rootMap)
    val packageName = getPackageName(type)
    WebHelper.intent(activity).from(From.MAIN).identifier(packageName)
        .userAgent(UserAgentType.IMPush).start()
}

/**
 * The when is exhaustive over the enum, so a new TaskType constant needs a branch here. Mission
 * and Space share one package.
 */
fun getPackageName(type: TaskType): String {
    return when (type) {
        TaskType.Schedule -> "com.drarezo.staff.schedule"
        TaskType.Mission -> "com.drarezo.mx.coco"
        TaskType.Space -> "com.drarezo.mx.coco"
        TaskType.Meeting -> "com.drarezo.resourcesMeeting"
    }
}

/**
 * Returns "" both when no session is found and when its name is null, so the result is never null
 * despite the String? type.
 */
fun getSessionName(sessionId: String): String? {
    val session = MIMClient.getManager(SessionManager::class.java).query(sessionId)
    if (session != null) {
        return session.name ?: ""
    }
    return ""
}

/**
 * Only CONTACT and GROUPCHAT are renamed. Any other SidType returns its own toString, and a null
 * type yields the string "null".
 */
fun getSessionType(sessionId: String): String {
    val type = MIMClient.getManager(SidManager::class.java).getType(sessionId)
    if (type != null) {
        when (type) {
            SidType.CONTACT -> return "personchat"
            SidType.GROUPCHAT -> return "groupchat"
            else -> Unit
        }
    }
    return type.toString()
}

/**
 * 是否启用协同
 */
fun isCocoEnabled() = BuildConfigHelper.fCoco()

@SuppressLint("CheckResult")
fun startTask(activity: BaseActivity<*>, sessionId: String,message:IMMessage?, taskType: TaskType){
    // The callback below may run later, after image download events, so the loading state spans
    // the whole JSON build.
    activity.showLoading(false)
    processMessage(activity, sessionId,message,taskType){
        activity.hideTipsDialog()
        // The plugin receives the serialized JSON string produced by buildMessagesJson.
        PluginBean.getInstance(activity).setExtrasStr(getPackageName(taskType), it)
        val packageName = getPackageName(taskType)
        WebHelper.intent(activity)
                .from(From.MAIN).identifier(packageName).start()
    }
}



/**
 * Wraps the single, possibly null, message in a list. A null message matches no subtype branch, so
 * the messages array ends up empty.
 */
fun processMessage(activity: BaseActivity<*>, sessionId: String, message: IMMessage?, taskType: TaskType, callback: (jsonData: String) -> Unit) {
    val messages = ArrayList<IMMessage?>()
    messages.add(message)
    buildMessagesJson(activity, sessionId, messages, taskType, callback)
}


@SuppressLint("CheckResult")
fun buildMessagesJson(activity: BaseActivity<*>, sessionId: String, messages: List<IMMessage?>?, taskType: TaskType, callback: (jsonData: String) -> Unit) {
    // This string stands in as the text content for every image.
    val errorTips = activity.getString(R.string.message_session_type_image)
    // The final shape is {name:"edit", extra:"", store:{taskType, sessionId, sessionName,
    // sessionType, messages:[...], content}}. store is inserted before it is filled, and because
    // it is the same map, later puts still reach the JSON.
    var result = hashMapOf<String, Any>(
            "name" to "edit",
            "extra" to ""
    )
    var imageMaps = arrayListOf<HashMap<String, Any?>>()
    var store = hashMapOf<String, Any?>()
    result["store"] = store
    store["taskType"] = taskType.toString()
    store["sessionId"] = sessionId
    store["sessionName"] = getSessionName(sessionId)
    store["sessionType"] = getSessionType(sessionId)
    var contentList = arrayListOf<Any>()

    store["messages"] = contentList
    if (messages != null && messages.isNotEmpty()) {
            for (message in messages) {
                // Only rich-text, common-text and image subtypes are serialized; any other message
                // is skipped.
                if (message?.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                    val elements = message.getBodyElement<List<ElementRichText>?>()
                    val list = arrayListOf<Any>()
                    var content = ""
                    elements?.let {
                        for (element in it) {
                            val map = hashMapOf<String, Any?>()
                            if (TextUtils.equals(element.type, "image")) {
                                map["type"] = "image"
                                map["taskId"] = element.taskId
                                map["bucketId"] = element.bucketId
                                map["fileKey"] = element.fileKey
                                // filePath starts as the download id, which is fileKey, or taskId
                                // when fileKey is empty. Image handling later replaces it with a
                                // content URI.
                                map["filePath"] = if (TextUtils.isEmpty(element.fileKey)) element.taskId else element.fileKey
                                // Images add the placeholder line and texts add their text, each
                                // followed by CRLF. For example, [text "hi", image] gives
                                // "hi\r\n<tips>\r\n".
                                content="$content$errorTips\r\n"
                                imageMaps.add(map)
                            } else if (TextUtils.equals(element.type, "text")) {
                                map["type"] = "text"
                                map["content"] = element.text
                                content =  "$content${element.text}\r\n"
                            }
                            // An element that is neither image nor text still adds an empty map to
                            // the list.
                            list.add(map)
                        }
                    }
                    // store.content is overwritten for each message, so with several messages it
                    // holds the last one's content.
                    store["content"] = content
                    val map = hashMapOf<String, Any?>()
                    map["type"] = "richText"
                    map["data"] = list
                    map["timestamp"] = message.timestamp
                    map["fromName"] = message.fName
                    contentList.add(map)
                } else if (message?.messageSubType == MessageType.SubType.MESSAGE_CHAT_COMMON) {
                    store["content"]  = message.body
                    val map = hashMapOf<String, Any?>()
                    map["type"] = "text"
                    map["content"] = message.body
                    map["timestamp"] = message.timestamp
                    map["fromName"] = message.fName
                    contentList.add(map)
                } else if (message?.messageSubType == MessageType.SubType.MESSAGE_CHAT_IMAGE) {
                    store["content"] = errorTips
                    // The nullable accesses below cover Gson returning null for a null or empty
                    // body.
                    val file = Gson().fromJson(message.body, IMElementFile::class.java)
                    val map = hashMapOf<String, Any?>()
                    map["type"] = "image"
                    map["fileKey"] = file?.fileKey
                    map["taskId"] = file?.taskId
                    map["bucketId"] = file?.bucketId
                    map["filePath"] = if (TextUtils.isEmpty(file?.fileKey)) file?.taskId else file?.fileKey
                    map["timestamp"] = message.timestamp
                    map["fromName"] = message.fName
                    contentList.add(map)
                    // The same map object sits in both contentList and imageMaps, so rewriting
                    // filePath through imageMaps changes the serialized message.
                    imageMaps.add(map)
                }
            }
            // Counts images whose path is resolved, from the cache or a finished download; the
            // callback fires once count equals imageMaps.size.
            var count = 0
            var isWaiting = false
            if (imageMaps.size > 0) {
                // The subscription is registered before any download starts, so DONE or ERROR
                // events from those downloads are received. It is tied to the activity lifecycle
                // and handled on the main thread.
                RxEventBus.getInstance().toObservable(IMFileEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                        .compose(activity.bindToLifecycle<IMFileEvent>()).subscribe { event: IMFileEvent ->
                            val request = event.getRequest()
                            // The request tag is compared with each image's taskId and fileKey,
                            // which is how the download id from startDownload is matched back.
                            val taskId = request.tag.toString()
                            when (event.getState()) {
                                IMFileEvent.STATE.DONE -> {
                                    for (map in imageMaps) {
                                        if (TextUtils.equals(map["taskId"]?.toString(), taskId) || TextUtils.equals(map["fileKey"]?.toString(), taskId)) {
                                            // On DONE, filePath becomes a FileProvider URI for the
                                            // local file derived from the id.
                                            val uri: Uri = FileProvider7.getUriForFile(activity, File(ImMessageFileHelper.filePath(taskId)));
                                            map["filePath"] = uri.toString()
                                            // For example, with two images where one was counted
                                            // in the loop below, the DONE event for the other
                                            // raises count to 2, equal to the size, and the
                                            // callback fires.
                                            if (++count == imageMaps.size) {
                                                val json = Gson().toJson(result)
                                                callback.invoke(json)
                                            }
                                        }
                                    }
                                }
                                // ERROR is handled like DONE: the path is still set to the local
                                // file URI and counted, so the callback is not held back by a
                                // failed download.
                                IMFileEvent.STATE.ERROR -> {
                                    for (map in imageMaps) {
                                        if (TextUtils.equals(map["taskId"]?.toString(), taskId) || TextUtils.equals(map["fileKey"]?.toString(), taskId)) {
                                            map["filePath"] = FileProvider7.getUriForFile(activity, File(ImMessageFileHelper.filePath(taskId))).toString()
                                            if (++count == imageMaps.size) {
                                                val json = Gson().toJson(result)
                                                callback.invoke(json)
                                            }
                                        }
                                    }
                                }
                                else -> {}
                            }
                        }
                // Each image takes one of three routes. If isOk accepts its current filePath, it
                // is converted and counted now. If a download starts, it waits for an event. If
                // starting fails, it is converted and counted now.
                for (map in imageMaps) {
                    if (ImMessageFileHelper.isOk(map["filePath"].toString())) {
                        map["filePath"] = FileProvider7.getUriForFile(activity, File(ImMessageFileHelper.filePath(map["filePath"].toString()))).toString()
                        // 已存在的文件也计入完成数
                        count++
                    } else if (startDownload(map)) {
                        isWaiting = true
                    } else {
                        // A download that cannot start counts like a failed one.
                        map["filePath"] = FileProvider7.getUriForFile(activity, File(ImMessageFileHelper.filePath(map["filePath"].toString()))).toString()
                        count++
                    }
                }
                // With no download started, every image has already been counted, so the callback
                // fires here. Otherwise only the event handler fires it, once the last event
                // brings count up to imageMaps.size.
                if (!isWaiting) {
                    val json = Gson().toJson(result)
                    callback.invoke(json)
                }
            } else {
                // With no image entries, nothing needs resolving, so the JSON is delivered
                // synchronously.
                val json = Gson().toJson(result)
                callback.invoke(json)
            }

    } else {
        // A null or empty message list yields the store with an empty messages array.
        val json = Gson().toJson(result)
        callback.invoke(json)
    }

}


/**
 * Public entry point that ignores whether the transfer started.
 */
fun downloadFile(map: HashMap<String, Any?>) {
    startDownload(map)
}

private fun startDownload(map: HashMap<String, Any?>): Boolean {
    val taskId = map["taskId"]
    val fileKey = map["fileKey"]
    val bucketId = map["bucketId"]
    val protocol = map["protocol"]
    // The id prefers fileKey and falls back to taskId when fileKey is empty, the same rule used to
    // seed filePath.
    val id = if (TextUtils.isEmpty(fileKey?.toString())) taskId?.toString() else fileKey?.toString()
    val p = Transfer.resolveProtocol(protocol?.toString(), taskId?.toString(), fileKey?.toString())
    try {
        TransferRequest.TransferRequestBuilder()
                .setId(id)
                .setProtocol(p)
                .setMethod(TransferMethod.DOWNLOAD)
                .start()
        // True only means start() returned without throwing, not that the download finished.
        // Completion is reported through IMFileEvent.
        return true
    }catch (e:Exception){
        e.printStackTrace()
        return false
    }
}
