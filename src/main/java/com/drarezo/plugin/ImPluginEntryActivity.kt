/*
 * A screenless entry activity that other code starts with an "Action" string extra and that
 * finishes itself once the requested work is done. The companion launchers put the action, an
 * IMMessage or a file list into the intent. onCreate picks one branch per action: some branches
 * finish at once, others start an Rx request whose callbacks set a result and then call
 * hideTipsDialog. hideTipsDialog is overridden to also finish, so every setResult has to come
 * before it. The only state shared between calls is the favourite timer held in disposable.
 */
package com.drarezo.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.goertek.im.R
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.drarezo.base.StatusBarUtil
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.favorites.Favorites
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.TeamShareFile
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.biz.LocalNotifyHelper
import com.drarezo.im.biz.TeamFileHelper
import com.drarezo.im.biz.model.ElementOnlineWps
import com.drarezo.onlinewps.OnLineWpsHelper
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.utils.ChatHelper
import com.drarezo.start.bean.ChooseWpsSendBean
import com.drarezo.start.fragment.ChooseWpsSendFragment
import com.drarezo.util.FileUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.activity.McBaseActivity
import com.branoro.bean.ChatBean
import com.branoro.utils.NetDiskUtil

import app.im.core.SidTypeResolver
import app.bundle.BundleHandler

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * im 模块对外提供入口类
 */
class ImPluginEntryActivity : McBaseActivity() {
    /**
     * Holds the one-second timer started after a favourite is added; it is disposed inside its own
     * callback and again in onDestroy, so finish is not called from the timer after the activity
     * is destroyed.
     */
    var disposable: Disposable? = null

    override fun getTipsDialogDelegate(): TipsDialogDelegate {
        return McTipsDialogDelegate(this)
    }

    /**
     * Transfers an online-document message on the io scheduler and handles the outcome on the main
     * thread. Success returns the response JSON as a string under "data" with RESULT_OK; failure
     * posts a local notification naming the file and returns RESULT_CANCELED.
     */
    private fun tranGroupWpsFile(message: IMMessage) {
        showLoading()
        // The element is read before the request so that the failure branch can name the file;
        // `!!` throws if the message carries no such element.
        val wps = message.getBodyElement<ElementOnlineWps>()!!
        OnLineWpsHelper
            .tranGroupWpsFile(getContext(), message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<JsonElement>(getContext()) {
                    override fun onSuccess(data: JsonElement) {
                        val intent = Intent()
                        intent.putExtra("data", data.toString())
                        ToastUtils.showShort(context, getString(R.string.mc_online_requested))
                        // The result is set before hideTipsDialog because that override finishes
                        // the activity.
                        setResult(RESULT_OK, intent)
                        hideTipsDialog()
                    }

                    override fun onFailed(throwable: Throwable) {
                        val ja = JsonArray()
                        ja.add(wps.fileName)
                        LocalNotifyHelper.sendLocalNotify(ja, R.string.mc_input_file_fail, message)
                        setResult(RESULT_CANCELED)
                        ToastUtils.showLong(context, getString(R.string.mc_file_center_request_failed))
                        hideTipsDialog()
                    }

                    // Left empty, so this observer adds no step beyond onFailed for an error.
                    override fun report(context: Context, throwable: Throwable) {

                    }

                })
    }

    /**
     * Creates a team share file from the file already stored in a bucket and returns it under
     * "data". A message without a fileKey is cancelled at once and makes no request.
     */
    private fun tranGroupFile(message: IMMessage) {
        showLoading()
        val element = ImMessageFileHelper.elementFile(message)
        // The check reads fileKey for every subtype, including video messages, for which
        // videoFileKey is the key that gets sent.
        if (element.fileKey == null) {
            setResult(RESULT_CANCELED)
            hideTipsDialog()
        } else {
            TeamFileHelper.createShareFileFromBucket(
                message.sId,
                if (message.subType == MessageType.SubType.MESSAGE_CHAT_VIDEO.value) {
                    element.videoFileKey
                } else {
                    element.fileKey
                },
                element.bucketId.toInt(),
                element.fName, element.fSize)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<TeamShareFile>(context) {

                    override fun onSuccess(data: TeamShareFile) {
                        val intent = Intent()
                        intent.putExtra("data", data)
                        ToastUtils.showShort(context, getString(R.string.mc_online_requested))
                        setResult(RESULT_OK, intent)
                        hideTipsDialog()
                    }

                    override fun onFailed(e: Throwable?) {
                        val ja = JsonArray()
                        ja.add(element.fName)
                        LocalNotifyHelper.sendLocalNotify(ja, R.string.mc_input_file_fail, message)
                        setResult(RESULT_CANCELED)
                        ToastUtils.showLong(context, getString(R.string.mc_file_center_request_failed))
                        hideTipsDialog()
                    }

                    override fun report(context: Context?, e: Throwable?) {}
                })
        }
    }

    /**
     * The when has no else branch: a missing or unknown Action runs no work and never calls
     * finish.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when (intent.getStringExtra("Action")) {
            "tran_group_file" -> {
                // The cast throws if the "im_message" extra is missing or is not an IMMessage; the
                // same holds for every branch below that uses it.
                val message = intent.getSerializableExtra("im_message") as IMMessage
                if (message.messageSubType === MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT) {
                    // 在线文档
                    tranGroupWpsFile(message)
                } else {
                    tranGroupFile(message)
                }
            }
            "go_to_chat_local" -> {
                val message = intent.getSerializableExtra("im_message") as IMMessage
                // The peer is toId and the sender's app_key when the current user sent the
                // message; otherwise it is fId and the message's app key.
                V5ChatActivity.intent(context)
                    .sid(message.sId)
                    .name(intent.getStringExtra("groupName"))
                    .uid(if (message.isSender) message.toId else message.fId)
                    .appkey(if (message.isSender) message.app_key else message.getfApp())
                    .msg(message)
                    .rollback(1)
                    .start()
                finish()
            }
            "add_favour" -> {
                // The completion action does not finish at once: it waits one second through a
                // timer and then finishes.
                Favorites.getInstance(context).addFavorite(activity as McBaseActivity, intent.getStringExtra("groupName"), Action {
                    disposable = Observable.timer(1, TimeUnit.SECONDS).subscribe {
                        finish()
                        disposable?.dispose()
                    }
                }, intent.getSerializableExtra("im_message") as IMMessage)
            }
            "send_file" -> {
                // Only non-empty paths whose extension OnLineWpsHelper supports are collected into
                // dataList and pathList. For ["a.docx", "", "b.png"] with only docx supported,
                // both lists hold one entry and the chooser is shown. A null list does nothing and
                // leaves the activity open.
                val list: ArrayList<String>? = intent.getStringArrayListExtra("fileList")
                // Both extras are required; `!!` throws if either one is missing. actionSendFile
                // never sets sToName, so it falls back to "".
                val sid = intent.getStringExtra("sid")!!
                val uid = intent.getStringExtra("uid")!!
                val sToName = intent.getStringExtra("sToName") ?: ""
                val dataList = ArrayList<ChooseWpsSendBean>()
                val pathList = ArrayList<String>()
                if (list != null) {
                    list.forEach {
                        if (TextUtils.isEmpty(it)) return@forEach
                        val fileExt = FileUtils.getFileExtension(it)
                        if (OnLineWpsHelper.isSupportOnLineWps(fileExt)) {
                            val bean = ChooseWpsSendBean(FileUtils.getFileNameNoExtension(it),
                                    FileUtils.getFileSize(it),
                                    FileUtils.getFileExtension(it))
                            dataList.add(bean)
                            pathList.add(it)
                        }
                    }
                    // With no file that can go online, all paths are sent as plain files and the
                    // chooser is skipped.
                    if(dataList.size==0){
                        onSendFilesToChat(list, sid, uid)
                        return
                    }
                    // "Send" sends the whole list as plain files, including the supported ones;
                    // "send online" uploads only pathList.
                    ChooseWpsSendFragment.get()
                            .setOnData(dataList)
                            .setOnClickListener(SendChoiceListener(list, this,list, dataList, pathList, sid, uid, sToName))
                            .show(activity?.supportFragmentManager)
                }
            }
            "open_im_file" -> {
                // The preview is started and the activity finishes right away.
                val extra = intent.getBundleExtra("im_extra")
                ChatHelper.previewFile(intent.getSerializableExtra("im_message") as IMMessage, this, extra)
                finish()
            }
            "open_online_message" -> {
                // This branch and the next two never call finish here.
                ChatHelper.clickOnlineDoc(this, intent.getSerializableExtra("im_message") as IMMessage)
            }
            "open_netdisk_message" -> {
                NetDiskUtil.clickAdapterRight(this,intent.getSerializableExtra("im_message") as IMMessage,intent.getStringExtra("sharelink"),intent.getStringExtra("uType"))
            }
            "open_im_file_by_third_part"->{
                // Fixed labels for the "button_click" event, which is handed to BundleHandler
                // before the file is opened.
                val bundle = Bundle().apply {
                    putString("module","消息")
                    putString("sub_module","会话")
                    putString("page_name","在线编辑文档")
                    putString("page_path","消息-会话-在线编辑文档")
                    putString("element_content","第三方应用打开")
                }
                BundleHandler.handleBundle("button_click", bundle)

                val message = intent.getSerializableExtra("im_message") as IMMessage
                ChatHelper.openFileByThirdPart(message, this)
            }
        }
    }

    /**
     * Calls sendFile once for each non-empty path, using the cross-domain app key resolved from
     * sid. It then returns RESULT_OK and finishes; nothing here waits for what sendFile produces.
     */
    private fun onSendFilesToChat(list: ArrayList<String>, sid: String, uid: String) {
        showLoading()
        list.forEach {
            if (!TextUtils.isEmpty(it)) {
                ChatBean.getInstance().sendFile(context, sid, uid, it, SidTypeResolver.getInstance().getCrossDomainAppkey(sid))
            }
        }
        setResult(RESULT_OK)
        hideTipsDialog()
    }

    /**
     * 上传本地文件到在线文档
     */
    private fun uploadOnLineWps(dataList: ArrayList<String>, sid: String, uid: String, sToName: String) {
        showLoading(getString(R.string.uploading), true)
        // Each path gets its own upload subscription. A successful upload hands its result string
        // to sendOnLineDoc. Any failure, or the first send that completes, reaches hideTipsDialog
        // and finishes the activity.
        dataList.forEach {
            OnLineWpsHelper
                    .uploadOnLineWps(context, it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : McObserver<String>(context) {
                        override fun onFailed(e: Throwable?) {
                            ToastUtils.showShort(context, "上传文件失败~${e?.message}")
                            // Even a failed upload reports RESULT_OK to the caller; the error
                            // appears only in the toast.
                            setResult(RESULT_OK)
                            hideTipsDialog()
                        }

                        override fun onSuccess(result: String) {
                            sendOnLineDoc(result, it, sid, uid, sToName)
                        }

                        override fun report(context: Context?, e: Throwable?) {}
                    })
        }
    }

    /**
     * 向群发送在线文档
     */
    private fun sendOnLineDoc(result: String, it: String, sid: String, uid: String, sToName: String) {
        // Second step after an upload: sends the uploaded document, identified by the upload
        // result and its local path, to the session given by sid, uid and sToName.
        OnLineWpsHelper
                .sendOnLineWps(context, result, it, sid, uid, sToName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<String>(context) {
                    override fun onFailed(e: Throwable?) {
                        ToastUtils.showShort(context, "上传文件失败~${e?.message}")
                        setResult(RESULT_OK)
                        hideTipsDialog()
                    }

                    override fun onSuccess(data: String?) {
                        setResult(RESULT_OK)
                        hideTipsDialog()
                    }

                    override fun report(context: Context?, e: Throwable?) {}

                })
    }

    /**
     * Passes the chooser fragment's three buttons back to the activity, carrying over the lists
     * and session ids collected in onCreate.
     */
    class SendChoiceListener(val list: ArrayList<String>,
                             private val activity: ImPluginEntryActivity,
                             private val paths: ArrayList<String>,
                             private val dataList: ArrayList<ChooseWpsSendBean>,
                             private val pathList: ArrayList<String>,
                             val sid: String,
                             val uid: String,
                             val sToName: String) : ChooseWpsSendFragment.OnClickListener {
        override fun cancel() {
            // Cancelling returns RESULT_OK with the launching intent and then finishes.
            activity.setResult(Activity.RESULT_OK, activity.intent)
            activity.hideTipsDialog()
        }

        override fun onSend() {
            activity.onSendFilesToChat(list, sid, uid)

        }

        override fun onSendOnLine() {
            activity.uploadOnLineWps(pathList, sid, uid, sToName)
        }

    }

    override fun disableConvertActivityFromTranslucent(): Boolean {
        return true
    }

    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    /**
     * Every flow that hides its dialog also ends the activity, which is why callers set their
     * result first.
     */
    override fun hideTipsDialog() {
        super.hideTipsDialog()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending favourite timer so that it cannot call finish after destruction.
        disposable?.dispose()
    }
    /**
     * Ignores the requested colour and always makes the status bar transparent.
     */
    override fun setStatusBarColor(color: Int) {
        //设置透明状态栏
        StatusBarUtil.setTransparent(this)
    }

    companion object {
        @JvmStatic
        fun actionAddFavourOrGoChatLocal(context: Context, action: String, groupName: String, message: IMMessage) {
            val intent = Intent(context, ImPluginEntryActivity::class.java)
            intent.putExtra("Action", action)
            intent.putExtra("groupName", groupName)
            intent.putExtra("im_message", message as Serializable)
            context.startActivity(intent)
        }

        @JvmStatic
        fun actionSendFile(fragment: Fragment, action: String, dataList: ArrayList<String>, uid: String, sid: String) {
            val intent = Intent(fragment.context, ImPluginEntryActivity::class.java)
            intent.putExtra("Action", action)
            intent.putStringArrayListExtra("fileList", dataList)
            intent.putExtra("uid", uid)
            intent.putExtra("sid", sid)
            fragment.startActivityForResult(intent, 0x36)
        }

        @JvmStatic
        fun actionTranGroupFile(context: Activity, action: String, message: IMMessage) {
            val intent = Intent(context, ImPluginEntryActivity::class.java)
            intent.putExtra("Action", action)
            intent.putExtra("im_message", message as Serializable)
            context.startActivityForResult(intent, 22)
        }

        @JvmStatic
        fun actionTranGroupFile(fragment: Fragment, action: String, message: IMMessage) {
            val intent = Intent(fragment.context, ImPluginEntryActivity::class.java)
            intent.putExtra("Action", action)
            intent.putExtra("im_message", message as Serializable)
            fragment.startActivityForResult(intent, 22)
        }
    }
}
