/*
 * Turns a system share intent into chat messages for one selected contact, group or session. After
 * a target is picked, it asks for storage read permission and resolves the shared URIs into local
 * files on an IO thread, skipping any URI that points into this app's own data directory or its
 * own content providers. It then shows a confirmation dialog with a preview and a note field. On
 * OK the dialog runs the send paths that were set up for images, files, plain text or a link card.
 * Every send path sends the optional note as a separate chat message after the content, shows a
 * tip and finishes the activity 500 ms later. getSidAndUid turns the selected item into the
 * session id and user id pair that all senders address.
 */
package com.drarezo.contacts.choose.handler

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.core.SidTypeResolver
import app.im.core.TeamManager
import com.bumptech.glide.Glide
import com.goertek.im.R
import com.drarezo.contacts.adapter.SelectedAdapter
import com.drarezo.contacts.choose.ChooseEnv
import com.drarezo.contacts.choose.item.GroupSelectedItem
import com.drarezo.contacts.choose.item.SelectedItem
import com.drarezo.contacts.choose.item.SessionSelectedItem
import com.drarezo.contacts.choose.item.UserSelectedItem
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.im.api.type.MessageType
import com.drarezo.log.MLog
import com.drarezo.main.activity.MainActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.sticker.emojicon.Emojix
import com.drarezo.util.ResUtils
import com.drarezo.util.SizeUtils
import com.drarezo.util.StringUtils
import com.drarezo.util.ToastUtils
import com.branoro.bean.ChatBean
import com.branoro.bean.MessageBuilder
import com.branoro.bean.UserAppAccess
import com.branoro.fragment.PermissionSettingDialog
import com.branoro.glide.GlideApp
import com.branoro.glide.GlideUtil
import com.branoro.model.ShareInfo
import com.branoro.type.MainFromType
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class SysShareHandler(env: ChooseEnv) : SelectHandler(env) {

    override fun requestCode(): Int {
        return 15
    }

    override fun showRecentGroup(): Boolean {
        return true
    }

    /**
     * Returns silently when the intent or its MIME type is missing, because createDialog later
     * relies on a non-empty type. Otherwise the chain requests the permission on the main thread,
     * resolves files on the IO scheduler and builds the dialog back on the main thread.
     */
    override fun handleSingleSelect(item: SelectedItem?, intent: Intent?) {
        if (intent == null) {
            return
        }
        val mimeType = intent.type
        if (mimeType.isNullOrEmpty()) {
            return
        }
        RxPermissions(context())
                .requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter {
                    // A denial always drops the event, so no dialog appears. The settings dialog
                    // is offered only when the system will no longer show a rationale, which is
                    // the case after a permanent denial.
                    if (!it.granted) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(context(),
                                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            val dialog = PermissionSettingDialog()
                            dialog.showDialog(context().supportFragmentManager,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                        }
                        return@filter false
                    } else {
                        return@filter true
                    }

                }
                .observeOn(Schedulers.io())
                .map { getFilePathList(intent) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    createDialog(item!!, intent, it)
                }, {
                    MLog.e("SysShareHandler handleSingleSelect error:" + it.message)
                })
    }

    /**
     * Collects candidate URIs from EXTRA_STREAM (one Uri for ACTION_SEND, a list for any other
     * action). It falls back to intent.data only when EXTRA_STREAM is absent. Each non-private URI
     * is resolved by Glide into a local File in URI order. Private URIs are skipped without
     * notice, so the result can be empty even when URIs were shared.
     */
    @WorkerThread
    private fun getFilePathList(intent: Intent): List<File> {
        val files = ArrayList<File>()
        val uris = ArrayList<Uri>()

        if (intent.hasExtra(Intent.EXTRA_STREAM)) {
            if (TextUtils.equals(intent.action, Intent.ACTION_SEND)) {
                // The non-null assertion means an ACTION_SEND intent whose EXTRA_STREAM does not
                // hold a single Uri throws, and the error is logged by the caller.
                val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
                uris.add(uri)
            } else {
                val uriList = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
                uris.addAll(uriList)
            }
        } else if (intent.data != null) {
            val src = intent.data
            if (!isPrivateUri(src)) {
                // submit().get() waits on the calling thread until Glide has produced the file,
                // and it rethrows a load failure as an exception.
                val target = Glide.with(env().context()).asFile().load(src).submit().get()
                files.add(target)
            }
        }

        for (uri in uris) {
            if (isPrivateUri(uri)) {
                continue
            }
            val target = Glide.with(env().context()).asFile().load(uri).submit().get()
            files.add(target)
        }

        return files
    }

    /**
     * Reports whether a URI targets this app's own storage. A file URI counts as private when its
     * canonical path equals the data directory or lies under it. A content URI counts as private
     * when its authority resolves to a provider of this package. A null URI, a content URI without
     * an authority and any other scheme count as not private. A file URI without a path counts as
     * private.
     */
    private fun isPrivateUri(uri: Uri?): Boolean {
        if (uri == null) {
            return false
        }
        val ctx = env().context()
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> {
                val path = uri.path ?: return true
                val dataDir = File(ctx.applicationInfo.dataDir).canonicalPath
                val canonical = File(path).canonicalPath
                canonical == dataDir || canonical.startsWith(dataDir + File.separator)
            }
            ContentResolver.SCHEME_CONTENT -> {
                val authority = uri.authority ?: return false
                // resolveContentProvider returns null when no provider is registered for the
                // authority, and that case counts as not private.
                val info = ctx.packageManager.resolveContentProvider(authority, 0)
                info != null && info.packageName == ctx.packageName
            }
            else -> false
        }
    }

    /**
     * This handler does nothing with results. Its send paths set RESULT_OK and finish the activity
     * themselves.
     */
    override fun handleResult(bundle: Bundle?) {

    }

    /**
     * Returns [sid, uid]. For users the uid is the avatar key, and the sid is derived from that
     * uid and the current account's uid. For groups the uid is the unique key and the sid is the
     * team id. For sessions the sid is the session's sid, and the uid is that same sid for group
     * sessions or the avatar key otherwise. Any other item type uses its unique key with a derived
     * chat sid.
     */
    private fun getSidAndUid(item: SelectedItem): Array<String> {
        lateinit var sid: String
        val uid: String
        // isGroup only affects the session branch. A group session therefore gets uid == sid.
        val isGroup = item is GroupSelectedItem || (item is SessionSelectedItem && item.isGroup)
        if (item is UserSelectedItem) {
            uid = item.avatarKey().toString()
            sid = SidTypeResolver.get().getChatSid(uid, MucSdk.uid())
        } else if (item is GroupSelectedItem) {
            uid = item.uniqueKey()
            sid = item.teamInfo.team_id
        } else if (item is SessionSelectedItem) {
            if (isGroup) {
                uid = item.session.sid
            } else {
                uid = item.avatarKey().toString()
            }
            sid = item.session.sid
        } else {
            uid = item.uniqueKey()
            sid = SidTypeResolver.get().getChatSid(uid, MucSdk.uid())
        }

        return arrayOf(sid, uid)
    }

    /**
     * Sends the note as a plain chat message to the same target. A null or empty note sends
     * nothing, and because callers pass trimmed input, a whitespace-only note is also skipped.
     */
    private fun leaveMessage(item: SelectedItem, sidUid: Array<String>, leaveMsg: String?) {
        if (leaveMsg?.isNotEmpty() == true) {
            MessageBuilder.builder()
                    .sid(sidUid[0])
                    .uid(sidUid[1])
                    .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                    .body(leaveMsg)
                    .atIds(null)
                    .atAppkeys(null)
                    .toAppkey(item.appkey())
                    .buildAndSend()
        }
    }

    /**
     * The first filter drops a non-user target whose team is missing from the local cache. The
     * second drops empty text, and also text over 3000 characters with a toast showing that limit.
     * A dropped item completes the chain without onNext, so no message is sent, no success tip
     * appears and the screen stays open.
     */
    private fun sendText(item: SelectedItem,
                         text: String,
                         leaveMsg: String) {

        Observable.just(item)
                .filter {
                    if (!it.isUser() && TeamManager.get().getTeam(it.uniqueKey(), DataFetchType.LOCAL) == null) {
                        ToastUtils.showShort(context(), R.string.error_get_team_info)
                        false
                    } else {
                        true
                    }
                }
                .filter {
                    if (TextUtils.isEmpty(text)) {
                        return@filter false
                    } else if (text.length > 3000) {
                        ToastUtils.showShort(context(), String.format(
                                context().getString(R.string.mc_tip_max_lenght),
                                3000))
                        return@filter false
                    } else {
                        return@filter true
                    }

                }
                .doOnSubscribe { context().showLoading() }
                .doOnNext {
                    // The shared text is sent before the note, so the note arrives second in the
                    // chat.
                    val sidUid = getSidAndUid(it)
                    MessageBuilder.builder()
                            .sid(sidUid[0])
                            .uid(sidUid[1])
                            .subType(MessageType.SubType.MESSAGE_CHAT_COMMON)
                            .body(text)
                            .atIds(null)
                            .atAppkeys(null)
                            .toAppkey(it.appkey())
                            .buildAndSend()
                    leaveMessage(it, sidUid, leaveMsg)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // The success handling runs on the main thread. The 500 ms delay lets the tip
                    // show before RESULT_OK is set and the activity finishes.
                    context().showTips(2, context().getString(R.string.p_contacts_share_success))
                    Handler().postDelayed({
                        context().setResult(Activity.RESULT_OK)
                        //finish掉本界面，返回上一个界面
                        context().finish()
                    }, 500)
                }
                .doOnError {
                    context().showTips(3, context().getString(R.string.p_contacts_share_failed))
                    MLog.e(it)
                }
                .compose(context().bindToLifecycle())
                .subscribe()
    }

    /**
     * Builds the confirmation dialog and decides which send callbacks to arm. An image MIME type
     * arms only the image callback. Otherwise the file callback is armed when files were resolved,
     * and a text or link callback is armed independently when a link or text exists. The OK button
     * runs every callback that is set.
     */
    private fun createDialog(item: SelectedItem, intent: Intent, fileList: List<File>) {
        val mimeType = intent.type
        var callback: TextCallback? = null//分享文字或链接
        var fileCallback: FileCallback? = null//分享文件
        var imageCallback: ImageCallback? = null//分享图片
        val builder = AlertDialog.Builder(context())
        val dialogView = LayoutInflater.from(context())
                .inflate(R.layout.p_contacts_dialog_share_message_content, null)
        builder.setView(dialogView)
        val title = dialogView.findViewById<TextView>(com.drarezo.contacts.R.id.title)
        title.text = context().getString(R.string.p_contacts_send_msg_to)
        // The set holds only the one chosen item, so the count is 1 and the list is vertical. The
        // horizontal branch applies only when more than one item is shown.
        val selectedSet = HashSet<SelectedItem>()
        selectedSet.add(item)
        val selectedItemCount = selectedSet.size
        val layoutManager = LinearLayoutManager(context())
        layoutManager.orientation =
                if (selectedItemCount > 1) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL
        val selectedList = dialogView.findViewById<RecyclerView>(R.id.selected_list)
        selectedList.layoutManager = layoutManager
        val selectedAdapter = SelectedAdapter(selectedSet, 5)
        selectedAdapter.showFileTransfer(env().supportFileTransfer())
        selectedList.adapter = selectedAdapter
        val container = dialogView.findViewById<FrameLayout>(com.drarezo.contacts.R.id.content)
        // The type is non-null here because handleSingleSelect returns earlier on a null or empty
        // type. The preview loads only the first file, and first() throws NoSuchElementException
        // when no file was resolved.
        if (mimeType!!.startsWith("image/")) {
            val width = SizeUtils.dp2px(context(), 68f)
            val params = FrameLayout.LayoutParams(width, width)
            params.gravity = Gravity.CENTER
            val imageView = ImageView(context())
            GlideApp.with(imageView.context)
                    .load(fileList.first())
                    .placeholder(GlideUtil.getImagePlaceholderDrawable(context()))
                    .error(GlideUtil.getImageErrorDrawable(context()))
                    .centerCrop()
                    .into(imageView)
            imageView.layoutParams = params
            container.addView(imageView)

            // The callback sends the captured fileList rather than its files parameter, which is
            // the same list, since it is only invoked with fileList.
            imageCallback = object : ImageCallback {
                override fun execute(files: List<File>, leaveMsg: String) {
                    sendImage(item, fileList, leaveMsg)
                }
            }
        } else {
            val text = intent.getStringExtra(Intent.EXTRA_TEXT)
            var url = intent.getStringExtra("url")

            val textView = TextView(context())
            Emojix.wrapView(textView)
            textView.setTextColor(ResUtils.getAttrColor(context(), com.drarezo.contacts.R.attr.subtitleColor))
            // The preview shows the first resolved file's name when there are files, and the
            // shared text otherwise.
            val isFile = fileList.isNotEmpty()
            textView.text = if (isFile) fileList.first().name else text
            textView.maxLines = 5
            textView.ellipsize = TextUtils.TruncateAt.END
            StringUtils.setTextViewSpannableEllipsizeEnd(textView)
            container.addView(textView)

            if (isFile) {
                fileCallback = object : FileCallback {
                    override fun execute(file: File, leaveMsg: String) {
                        sendFile(item, file, leaveMsg)
                    }
                }
            }

            if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(text)) {
                var scheme = "http"
                val array = text?.split("http")
                val length = array?.size ?: 0
                if (length == 2 && text != null) {
                    // 按链接协议拆分出链接前的描述和链接本身
                    val parts: List<String>
                    if (text.indexOf("https") >= 0) {
                        parts = text.split("https")
                        scheme = "https"
                    } else {
                        parts = text.split("http")
                    }

                    val subject = intent.getStringExtra(Intent.EXTRA_SUBJECT)
                    if (TextUtils.isEmpty(subject)) {
                        // A link at the very start leaves parts[0] empty, so a default description
                        // string becomes the subject instead.
                        if (TextUtils.isEmpty(parts[0])) {
                            intent.putExtra(Intent.EXTRA_SUBJECT, context().getString(R.string.p_share_url_empty_des))
                        } else {
                            intent.putExtra(Intent.EXTRA_SUBJECT, parts[0])
                        }
                    }
                    // The intent itself is modified, and sendShare later reads these SUBJECT and
                    // url extras back from it.
                    intent.putExtra("url", scheme + parts[1])
                }
            }
            // The url is re-read after the possible insertion. A non-empty url arms the link card.
            // Otherwise non-null text arms plain text, and with neither present no text callback
            // is set.
            url = intent.getStringExtra("url")
            if (TextUtils.isEmpty(url)) {
                if (text != null) {
                    callback = object : TextCallback {
                        override fun execute(leaveMsg: String) {
                            sendText(item, text, leaveMsg)
                        }
                    }
                }
            } else {
                callback = object : TextCallback {
                    override fun execute(leaveMsg: String) {
                        sendShare(item, intent, leaveMsg)
                    }
                }
            }
        }

        // 构建输入框弹窗
        val input = dialogView.findViewById<EditText>(R.id.input)
        // The note is trimmed before use. Callbacks run in the order text or link, then file, then
        // image, and unset ones are skipped.
        val alertDialog = builder.setPositiveButton(android.R.string.ok) { dialog, which ->
            val leaveMsg = input.text.toString().trim()
            callback?.execute(leaveMsg)
            // Only the first resolved file is sent as a file, even when several were shared.
            fileCallback?.execute(fileList.first(), leaveMsg)
            imageCallback?.execute(fileList, leaveMsg)
        }.setNegativeButton(android.R.string.cancel, null).create()

        selectedAdapter.setOnItemClickListener(object : SelectedAdapter.OnItemClickListener {
            // Tapping the shown target dismisses the dialog and hands control back to the
            // selection screen through env().showSelected().
            override fun onItemClick(holder: SelectedAdapter.ViewHolder, item: SelectedItem) {
                alertDialog.dismiss()
                env().showSelected()
            }
        })

        alertDialog.show()

    }

    /**
     * Sends the file through ChatBean. The note follows once the file observable emits. After
     * a successful send, the main screen is opened.
     */
    private fun sendFile(item: SelectedItem, file: File, leaveMsg: String) {
        val sidUid = getSidAndUid(item)
        // The note is sent once for each emission of the file observable, on the thread where that
        // observable emits. This happens before the switch to the main thread for the tip.
        ChatBean.getInstance().chatFileObservable(context(),
                sidUid[0], sidUid[1], file.path, item.appkey())
                .doOnNext { leaveMessage(item, sidUid, leaveMsg) }
                .doOnSubscribe { context().showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    context().showTips(2, context().getString(R.string.p_contacts_share_success))
                    Handler().postDelayed({
                        context().setResult(Activity.RESULT_OK)
                        //finish掉本界面，返回上一个界面
                        context().finish()

                        //进入主界面
                        MainActivity.intent(context())
                                .from(MainFromType.MAIN)
                                .start()
                    }, 500)
                }
                .doOnError {
                    context().showTips(3, context().getString(R.string.p_contacts_share_failed))
                    MLog.e(it)
                }
                .compose(context().bindToLifecycle())
                .subscribe()
    }

    /**
     * A missing image permission shows a toast and returns before anything is sent. Without
     * subscribeOn, the sends run synchronously on the subscribing thread, which is the dialog
     * click thread. Each file goes out as its own image message, followed by one note.
     */
    private fun sendImage(item: SelectedItem, list: List<File>, leaveMsg: String) {
        if (!UserAppAccess.hasImageAccess()) {
            ToastUtils.showShort(context(), R.string.no_privilege_image_access)
            return
        }
        Observable.just(item)
                .doOnNext {
                    val sidUid = getSidAndUid(it)
                    for (file in list) {
                        ChatBean.getInstance().chatImage(context(), sidUid[0], sidUid[1], file.path, it.appkey(), false, false)
                    }

                    leaveMessage(it, sidUid, leaveMsg)
                }
                .doOnSubscribe { context().showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    context().showTips(2, context().getString(R.string.p_contacts_share_success))
                    Handler().postDelayed({
                        context().setResult(Activity.RESULT_OK)
                        //finish掉本界面，返回上一个界面
                        context().finish()

                        //进入主界面
                        MainActivity.intent(context())
                                .from(MainFromType.MAIN)
                                .start()
                    }, 500)
                }
                .doOnError {
                    context().showTips(3, context().getString(R.string.p_contacts_share_failed))
                    MLog.e(it)
                }
                .compose(context().bindToLifecycle())
                .subscribe()
    }

    /**
     * Uses the same cached-team filter as sendText, so an unknown team toasts and sends nothing.
     * The card's title falls back from EXTRA_SUBJECT to EXTRA_TEXT, and its content falls back
     * from the "content" extra to the url. The card is serialized with IMMessage's Gson as the
     * body of a share-subtype message. Without subscribeOn, the sending runs on the subscribing
     * thread.
     */
    private fun sendShare(item: SelectedItem, intent: Intent, leaveMsg: String) {
        Observable.just(item)
                .filter {
                    if (!it.isUser() && TeamManager.get().getTeam(it.uniqueKey(), DataFetchType.LOCAL) == null) {
                        ToastUtils.showShort(context(), R.string.error_get_team_info)
                        false
                    } else {
                        true
                    }
                }
                .doOnSubscribe { context().showLoading() }
                .doOnNext {
                    var title = intent.getStringExtra(Intent.EXTRA_SUBJECT)
                    if (TextUtils.isEmpty(title)) {
                        title = intent.getStringExtra(Intent.EXTRA_TEXT)
                    }
                    var content = intent.getStringExtra("content")
                    if (TextUtils.isEmpty(content)) {
                        content = intent.getStringExtra("url")
                    }

                    val share = ShareInfo(
                            title,
                            content,
                            "openUrl",
                            null,
                            null,
                            intent.getStringExtra("url"),
                            intent.getStringExtra("file"),
                            1,
                            "")
                    val sidUid = getSidAndUid(it)
                    MessageBuilder.builder()
                            .sid(sidUid[0])
                            .uid(sidUid[1])
                            .subType(MessageType.SubType.MESSAGE_CHAT_SHARE)
                            .body(IMMessage.getGson().toJson(share))
                            .atIds(null)
                            .atAppkeys(null)
                            .toAppkey(it.appkey())
                            .buildAndSend()
                    leaveMessage(it, sidUid, leaveMsg)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    context().showTips(2, context().getString(R.string.p_contacts_share_success))
                    Handler().postDelayed({
                        context().setResult(Activity.RESULT_OK)
                        //finish掉本界面，返回上一个界面
                        context().finish()
                    }, 500)
                }
                .doOnError {
                    context().showTips(3, context().getString(R.string.p_contacts_share_failed))
                    MLog.e(it)
                }
                .compose(context().bindToLifecycle())
                .subscribe()
    }

    /**
     * These single-method interfaces let createDialog defer the chosen send action until OK is
     * pressed, with the note passed in at that moment.
     */
    interface TextCallback {
        fun execute(leaveMsg: String)
    }

    interface FileCallback {
        fun execute(file: File, leaveMsg: String)
    }

    interface ImageCallback {
        fun execute(files: List<File>, leaveMsg: String)
    }
}
