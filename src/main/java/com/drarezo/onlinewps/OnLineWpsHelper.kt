/*
 * Wraps the online document editing REST endpoints in static helpers that build request bodies,
 * call a cached Retrofit client and return the answers as Rx streams. Each send-style call
 * serializes a MsgSendBean, or a map of them, to JSON and posts it through the shared client. The
 * response then passes through McFunction before the data field, or the whole response, is mapped
 * out. Uploading checks the file against the user's size limit, sends it as multipart and yields
 * the fileKey that sendOnLineWps later uses as the key of its request map. Whether a file may be
 * edited online depends on a user permission and a stored list of extensions.
 */
package com.drarezo.onlinewps

import android.content.Context
import com.goertek.im.R
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.drarezo.http.core.RetrofitRegistry
import okhttp3.OkHttpClient
import com.drarezo.http.rx.McFunction
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.SidManager
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.type.SidType
import com.drarezo.im.biz.model.ElementOnlineWps
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.FileUtils
import com.drarezo.util.MMKVExtension
import com.drarezo.util.ToastUtils
import com.branoro.bean.UserAppAccess
import io.reactivex.Observable
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class OnLineWpsHelper {
    companion object {
        //支持在线编辑的格式
        const val SUPPORT_FILE_TYPE = "support_file_type"
        const val DEFAULT_TYPE = "doc,docx,ppt,pptx,xls,xlsx"
        const val ONLINE_EDIT_PREVIEW_ENABLED = "online_edit_preview_enabled"
        /**
         * Shared by every call in this helper; getOnLineWpsClient builds it on first use and
         * returns the same instance afterwards.
         */
        private var clientWps: OnLineWpsRestClient? = null
        private fun getOnLineWpsClient(): OnLineWpsRestClient {
            if (clientWps == null) {
                // Read timeout is 30 seconds and MucRestInterceptor is added to every request; the
                // lenient Gson lets the converter accept loosely formatted JSON.
                val client = OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS)
                        .addInterceptor(MucRestInterceptor())
                clientWps = RetrofitRegistry.ServiceBuilder()
                        .setGson(GsonBuilder().setLenient().create())
                        .setClient(client)
                        .setBaseUrl(BuildConfigHelper.api())
                        .create(OnLineWpsRestClient::class.java)
            }
            return clientWps as OnLineWpsRestClient
        }

        /**
         * Emits the uploaded file's fileKey; if the size check drops the file, nothing is emitted
         * and the subscriber only sees completion.
         */
        fun uploadOnLineWps(context: Context, filePath: String): Observable<String> {
            return Observable.just(File(filePath))
                .filter {
                    if (!it.exists()) {
                        ToastUtils.showShort(context, R.string.file_err_not_found)
                        return@filter true
                    }
                    return@filter true
                }
                // 大小限制
                .filter {
                    // The limit is in megabytes, and zero or a negative value turns the check off.
                    // Example: max 20 gives 20 * 1024 * 1024 = 20971520 bytes, so a 21 MB file
                    // shows the limit toast with its name and 20, and is dropped.
                    val max = UserAppAccess.getFileLimit()
                    if (max > 0 && it.length() > max * 1024 * 1024) {
                        var message = context.getString(R.string.send_file_limit_msg)
                        message = String.format(message, it.name, max)
                        ToastUtils.showShort(context, message)
                        return@filter false
                    }
                    return@filter true
                }.concatMap {
                    // Passes the original path again rather than the emitted File, so the upload
                    // opens the same path that was checked above.
                    return@concatMap uploadWps(context, filePath)
                }
        }

        /**
         * 方法描述：在线编辑文件转群共享
         */
        fun tranGroupWpsFile(context: Context, message: IMMessage): Observable<JsonElement> {
            // Throws if the message body is not an ElementOnlineWps, so only online document
            // messages may be passed in.
            val element = message.getBodyElement<ElementOnlineWps>()!!
            val atList = ArrayList<String>()
            val toIds = ArrayList<String>()
            // Shares an existing document into the message's group: the scene is fixed to team_g,
            // the @ and recipient lists stay empty, and the document's fileWpsId is sent in place
            // of a fileKey.
            val msgSendBean = MsgSendBean(
                atList,
                toIds,
                MIMClient.getAppKey(),
                MucSdk.curUserInfo().uid,//发件人
                "",
                element.fileName,//文件name
                element.fileSize,//文件size
                FileUtils.getFileExtension(element.fileName),//文件类型
                MucSdk.curUserInfo().name,//发件人的名字
                "[" + context.getString(R.string.online_document) + "]",//消息的summary字段
                "team_g",//会话类型
                message.sId, //sid
                MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.value,//subtype
                "",//toName
                message.toId,//接收方ids
                MessageType.MESSAGE_CHAT.typeValue,//消息类型
                element.fileWpsId,//WPS文件keys
                ""
            )
            MLog.d("在线编辑文件转群共享=======tran参数" + Gson().toJson(msgSendBean))
            val client = getOnLineWpsClient()
            val requestBody =
                RequestBody.create("application/json;charset=UTF-8".toMediaTypeOrNull(), Gson().toJson(msgSendBean))
            // The response goes through McFunction and is then passed on unchanged as a
            // JsonElement.
            return client.tranGroupWpsFile(requestBody).concatMap(McFunction(context))
                .map { it }
        }

        fun sendOnLineWps(
            context: Context,
            fileKey: String,
            filePath: String,
            sid: String,
            toId: String,
            toName: String
        ): Observable<String> {
            val atList = ArrayList<String>()
            val toIds = ArrayList<String>()
            // The scene follows the kind of sid. CONTACT gives p2p and also puts the app key in
            // atList and the single recipient in toIds. GROUPCHAT gives team_g, FILE_TRANSFER
            // gives p2p_pc, and any other kind sends an empty scene.
            val sceneType = when (MIMClient.getManager(SidManager::class.java).getType(sid)) {
                SidType.CONTACT -> {
                    atList?.add(MIMClient.getAppKey())
                    toIds?.add(toId)
                    "p2p"
                }
                SidType.GROUPCHAT -> {
                    "team_g"
                }
                SidType.FILE_TRANSFER -> {
                    "p2p_pc"
                }
                else -> ""
            }
            val msgSendBean = MsgSendBean(
                atList,
                toIds,
                MIMClient.getAppKey(),
                MucSdk.uid(),//发件人
                fileKey,
                File(filePath).name, //文件name
                FileUtils.getFileLength(filePath),//文件size
                FileUtils.getFileExtension(filePath),//文件类型
                MucSdk.curUserInfo().name,//发件人的名字
                "[" + context.getString(R.string.online_document) + "]",//消息的summary字段
                sceneType,//会话类型
                sid, //sid
                MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.value,//subtype
                toName,//toName
                toId,//接收方ids
                MessageType.MESSAGE_CHAT.typeValue,//消息类型
                "",//WPS文件keys
                ""
            )
            // The body maps the uploaded fileKey to a one-item list, e.g. {"k1":[{...}]}; this is
            // the same shape that transferOnLineWps takes.
            val map =HashMap<String,List<MsgSendBean>>()
            map[fileKey]= listOf(msgSendBean)
            MLog.d("在线编辑=======send参数" + Gson().toJson(map))
            val client = getOnLineWpsClient()
            val requestBody =
                RequestBody.create("application/json;charset=UTF-8".toMediaTypeOrNull(), Gson().toJson(map))
            return client.sendOnLineWps(requestBody).concatMap(McFunction(context))
                .map { it.toString() }
        }

        /**
         * The caller builds the fileKey-to-beans map itself, so one request can carry several
         * recipients for each file.
         */
        fun transferOnLineWps(
            context: Context,
            hashMap: Map<String, List<MsgSendBean>>
        ): Observable<String> {
            MLog.d("在线编辑=======transfer参数" + Gson().toJson(hashMap))
            val client = getOnLineWpsClient()
            val requestBody =
                RequestBody.create("application/json;charset=UTF-8".toMediaTypeOrNull(), Gson().toJson(hashMap))
            return client.transferOnLineWps(requestBody).concatMap(McFunction(context))
                .map { it.toString() }
        }

        fun editOnLineWps(context: Context, fileWpsId: String): Observable<String> {
            // Unwraps only the data string of the response for the document with this id;
            // previewOnLineWps below works the same way against the preview endpoint.
            return getOnLineWpsClient().editOnLineWps(fileWpsId).concatMap(McFunction(context)).map { it.data }
        }

        fun previewOnLineWps(context: Context, fileWpsId: String): Observable<String> {
            return getOnLineWpsClient().previewOnLineWps(fileWpsId).concatMap(McFunction(context)).map { it.data }
        }

        /**
         * 上传 返回value：是 fileKey 值
         */
        private fun uploadWps(context: Context, filePath: String): Observable<String> {
            // Sends the file as the multipart part named "file" and its name as a second form
            // field; the result is the fileKey from the response data.
            val file = File(filePath)
            val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
            val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
            val fileName = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file.name)
            return getOnLineWpsClient().uploadWpsToOnLine(body, fileName)
                .concatMap(McFunction(context)).map { it.data.fileKey }
        }

        /**
         * Asks the server for a new empty document. Size is sent as 0 with no fileKey or
         * fileWpsId, and the response data comes back as a CreateWpsBean.
         */
        fun createOnLineWps(
            context: Context,
            fileName: String,
            fileType: String,
            sid: String,
            toId: String,
            toName: String,
            scene: String
        ): Observable<CreateWpsBean> {
            val atList = ArrayList<String>()
            val toIds = ArrayList<String>()
            if (SidType.CONTACT.equals(scene)) {
                atList.add(MIMClient.getAppKey())
                toIds?.add(toId)
            }
            val msgSendBean = MsgSendBean(
                atList,
                toIds,
                MIMClient.getAppKey(),
                MucSdk.uid(),
                "",
                fileName,
                0,//文件size
                fileType,
                MucSdk.curUserInfo().name,
                "[" + context.getString(R.string.online_document) + "]",
                scene,//会话类型
                sid, //sid
                MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.value,//subtype
                toName,//toName
                toId,//接收方ids
                MessageType.MESSAGE_CHAT.typeValue,//消息类型
                "",//WPS文件keys
                ""
            )
            val client = getOnLineWpsClient()
            val requestBody =
                RequestBody.create("application/json;charset=UTF-8".toMediaTypeOrNull(), Gson().toJson(msgSendBean))
            return client.createOnLineWps(requestBody).concatMap(McFunction(context)).map { it.data }
        }


        fun getOnlineEditFileInfo(context: Context, fileWpsId: String): Observable<JsonElement> {
            // Passes the response through McFunction and hands it on as raw JSON, leaving the
            // caller to read the fields it needs.
            return getOnLineWpsClient().getOnlineEditFileInfo(fileWpsId).concatMap(McFunction(context))
                .map { it }
        }

        /**
         * Only the user's online-edit permission decides this; no file type is looked at here.
         */
        fun suit(): Boolean {
            return if (UserAppAccess.hasMxImOnlineEdit()) {
                //是否可以在线编辑用户权限
                true
            } else {
                false
            }
        }

        //文件支持的类型
        fun isSupportOnLineWps(ext: String): Boolean {
            // Needs the permission and a non-blank extension. The extension is lowercased and
            // looked for as a substring of the stored list, e.g. DOCX becomes docx, which the
            // default list contains, so the result is true.
            if (suit() && !ext.isNullOrBlank() && MMKVExtension.defaultMMKV().getString(
                    SUPPORT_FILE_TYPE,
                    DEFAULT_TYPE
                )!!.contains(ext.lowercase(Locale.getDefault()))
            ) {
                return true
            }
            return false
        }
    }
}
