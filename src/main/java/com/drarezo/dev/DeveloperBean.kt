/*
 * Provides developer-mode tooling: a confirmation dialog that opens DevActivity, dialogs for
 * copying the signing signature and opening Weex test pages, a JSON tag that identifies the user
 * and package for log uploads, and getActions, which builds a list of DeveloperModeAction entries,
 * each pairing a label with a Runnable. The object also holds process-wide state: two @JvmField
 * switches that actions flip and other code can read, and a fixed list of developer usernames that
 * isV5Developer checks against the last logged-in uid. While building the list, getActions binds
 * the shared LocationManager to the given activity. The location actions all use one listener
 * created in that same call, so the stop action removes exactly the listener that the start action
 * registered.
 */
package com.drarezo.dev

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.CalendarContract
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import butterknife.Optional

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.goertek.im.R as AppR
import com.drarezo.MdmHelper
import com.drarezo.MsmHelper
import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseApplication
import com.drarezo.contacts.activity.V5VCardActivity
import com.drarezo.dev.uikit.activity.ScanActivity
import com.drarezo.dev.uikit.activity.weex.WeexDemoActivity
import com.drarezo.hybird.CookieExtBean
import com.drarezo.im.api.MIMClient
import com.drarezo.location.ILocation
import com.drarezo.location.IPoiItem
import com.drarezo.location.LocationListener
import com.drarezo.location.LocationManager
import com.drarezo.location.LocationRequest
import com.drarezo.location.PoiSearchListener
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.notification.V5NotificationHelper
import com.drarezo.session.activity.MapActivity
import com.drarezo.start.activity.GuidePageActivity
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.FileUtils
import com.drarezo.util.PushUtil
import com.drarezo.util.SDCardUtils
import com.drarezo.util.ThreadUtils
import com.drarezo.util.ToastUtils
import com.drarezo.util.ZipUtils
import com.drarezo.web.SystemWebViewActivity
import com.drarezo.weex.WeexActivity
import com.branoro.ConnectApplication
import com.branoro.bean.ConfigBean
import com.branoro.bean.ModuleUIHelper
import com.branoro.bean.UserAppAccess
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.common.sdk.util.URL
import com.branoro.core.impl.Organization
import com.branoro.database.factory.OrgDaoFactory
import com.branoro.model.DeveloperModeAction
import com.branoro.model.OrganizationUser
import com.branoro.rest.OrgRequestHeaderBuilder
import com.branoro.rest.result.OrgObserver
import com.branoro.transfer.Transfer
import com.branoro.web.bean.MideaCommonPluginImpl
import com.tbruyelle.rxpermissions2.RxPermissions

import app.db.ImDbHelper
import app.im.core.AndroidManagerProvider
import app.im.core.MessageDao

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.apache.commons.io.IOUtils

import us.zoom.core.R

/**
 * Holds its state in a Kotlin object, so the flags and the developer list are single instances for
 * the whole process and keep their values between calls to getActions.
 */
object DeveloperBean {

    @JvmField
    var CRAZY_IMG_MODE = false
    /**
     * This starts as false, and the "安全文件拷贝" action is the only code here that sets it; that
     * action sets it to true, and nothing in this object ever sets it back to false.
     */
    @JvmField
    var ENABLE_COPY_SECURE_FILES = false
    /**
     * These are the usernames that isV5Developer accepts. The list is filled once by the init
     * block below and is never changed afterwards in this object.
     */
    private val developers = mutableListOf<String>()
    private const val MIDEA_WALLET_HOST = "midea_wallet_host"
    /**
     * Runs once, when the object is first accessed, so the list is already filled before
     * isV5Developer can read it.
     */
    init {
        developers.add("devuser1")
        developers.add("devuser2")
        developers.add("devuser3")
        developers.add("devuser4")
    }

    /**
     * Builds a dialog but does not show it, so the caller must call show(). The dialog cannot be
     * cancelled, which means the user has to pick OK or Cancel.
     */
    @JvmStatic
    fun create(activity: BaseActivity<*>?): AlertDialog {
        // The !! assertion makes a null activity throw right here, before any dialog exists, so in
        // practice the parameter must be non-null even though its type allows null.
        return AlertDialog.Builder(activity!!)
                .setTitle("提示")
                .setMessage("是否进入app开发者模式？")
                .setPositiveButton(R.string.ok) { _, _ ->
                    if (!activity.isFinishing) {
                        // The activity may have started finishing while the dialog was open, so
                        // DevActivity is launched only if the activity is still alive when OK is
                        // pressed.
                        DevActivity.start(activity)
                    }
                }
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false).create()
        }

    /**
     * Shows the package name and the signature from AndroidManagerProvider in a dialog; its copy
     * button puts the signature alone, without the package name, on the clipboard.
     */
    fun createGetSignature(activity: Activity){
        // The signature is read once, before the dialog is built, so the text shown and the text
        // copied are the same value.
        val si = AndroidManagerProvider.get().signature
        AlertDialog.Builder(activity)
                .setMessage(activity.packageName+" : "+si)
                .setPositiveButton("复制") { _, _ ->
                    val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Setting the primary clip replaces whatever the clipboard held before.
                    cmb.setPrimaryClip(ClipData.newPlainText("Signature", si))

                    ToastUtils.showShort(activity,si+" 拷贝成功")
                }
                .create().show()
    }

    /**
     * Offers a fixed list of Weex bundle names. Picking one opens WeexActivity with a bundle
     * loaded from the dev host.
     */
    fun createWeexDialog(activity: Activity){
        val builder= AlertDialog.Builder(activity)
        // The array index passed as "which" in the click callback points into this same array, so
        // the displayed label and the loaded bundle always match.
        val pages = arrayOf<CharSequence>("guide.js","hello.js","home.js","index.js","nono-weex.js","nonoapi.js","photo.js","postmsg.js"
        ,"splash.js","storage.js","weex-ui.js")
        // For example, picking "home.js" gives the bundle URL devHost() + "weex/home.js" and the
        // page name "home.js".
        builder.setItems(pages) { _, which ->
            val bundleUrl=BuildConfigHelper.devHost() + "weex/"+pages[which].toString()
            WeexActivity.intent(activity)
                    .pageName(pages[which].toString())
                    .bundleUrl(bundleUrl)
                    .start()
        }
        builder.create().show()

    }



    /**
     * String  username;
     *             String applicationID;
     */
    @JvmStatic
    fun logTag(): String {
        // A map serialized with Gson gives a flat JSON object with the keys "username" and
        // "applicationId". The "Upload local xlog" action sends it as the multipart "tag" field.
        val json = HashMap<String,String>()
        json["username"] = MIMClient.getUsername()
        json["applicationId"] = ConnectApplication.getInstance().packageName
        return Gson().toJson(json)
    }

    /**
     * Only shows a fixed toast on the application context. The "TinkerId" action calls it before
     * reading the TINKER_ID meta-data.
     */
    fun logTinkerResult(){
        ToastUtils.showShort(ConnectApplication.getInstance(),"This is tinker result fix#13")
    }

    /**
     * SHOW THIS INFO TO DEVELOPER
     */
    @SuppressLint("MissingPermission")
    fun getActions(activity: BaseActivity<*>): List<DeveloperModeAction>{
        // Actions are appended in the order they should appear, and the list is returned as it was
        // built. A new list, new Runnables and a new location listener are created on every call.
        val list = mutableListOf<DeveloperModeAction>()
        // Glide requires clearMemory on the main thread and clearDiskCache off it. For that reason
        // the memory clear runs inline, the disk clear runs on a new thread, and the UI update
        // goes back through runOnUiThread.
        list.add(DeveloperModeAction("Glide clear", Runnable {
            activity.showLoading()
            Glide.get(activity).clearMemory()
            // The loading dialog shown above stays up until this thread finishes the disk clear
            // and posts its completion back.
            Thread {
                Glide.get(activity).clearDiskCache()
                // hideTipsDialog and the toast touch views, so they are posted to the UI thread
                // instead of being called from the worker thread.
                activity.runOnUiThread {
                    activity.hideTipsDialog()
                    ToastUtils.showShort(activity, "Glide clearMemory and clearDiskCache successfully!")
                }
            }.start()
        }))

        // The protocol name is read once, when the list is built, so this label keeps that value
        // even if the protocol changes later. The action itself does nothing.
        var protocol = Transfer.getFileSendProtocol(activity).protocolName
        list.add(DeveloperModeAction("当前使用文件:$protocol", Runnable {
        }))


        // Starts the activity through an implicit action string built from the package name, so a
        // component must declare "<packageName>.ContactsDemoActivity" as an intent action.
        list.add(DeveloperModeAction("联系人分组", Runnable {
            val intent= Intent(activity.packageName+".ContactsDemoActivity")
            activity.startActivity(intent)
        }))

        // Each line of the message is evaluated when the action runs, so the dialog shows the
        // current UserAppAccess, MsmHelper and MdmHelper values, not the ones from when the list
        // was built.
        list.add(DeveloperModeAction("用户权限", Runnable {
            AlertDialog.Builder(activity)
                    .setTitle("用户权限")
                    .setMessage("""
                        协作圈权限:${UserAppAccess.hasTeamZoneAccess()}
                        钱包权限:${UserAppAccess.hasWalletAccess()}
                        同事圈权限:${UserAppAccess.hasEmployeeZoneAccess()}
                        发送图片权限:${UserAppAccess.hasImageAccess()}
                        保存图片到本地相册:${UserAppAccess.hasImageSaveAccess()}
                        发送文件权限:${UserAppAccess.hasFileAccess()}
                        发送文件大小:${UserAppAccess.getFileLimit()}
                        选择部门或人员创建群聊:${UserAppAccess.hasGroupWithDepartAccess()}
                        DemoApp电话:${UserAppAccess.hasMeixinPhoneAccess()}
                        邮箱:${UserAppAccess.hasEmailAccess()}
                        创建群聊成员数量:${UserAppAccess.getGroupLimit()}
                        红包:${UserAppAccess.hasRedPackageAccess()}
                        关闭水印开关:${UserAppAccess.hasImageWaterMark()}
                        创建群聊权限:${UserAppAccess.hasGroupAccess()}
                        群发助手权限${UserAppAccess.hasGROUP_ASSIST()}
                        跨域建群权限${UserAppAccess.getGroupCrossKeyList()}
                        第三方应用打开权限${UserAppAccess.hasIM_CHAT_FILE_SUPPORT_THIRD_PARTY()}
                        落地加密权限${MsmHelper.isLocalEncryptEnabled()}
                        发送加密文件权限${MsmHelper.isServerEncryptEnabled()}
                        文件下载权限${MdmHelper.isDownloadLimited()}
                        """.trimIndent())
                    .setPositiveButton(("确认"),null).show()
        }))

        // Shows URL.APP_VERSION as a string and URL.APP_BUILD through %d, so APP_BUILD must be an
        // integer type or the format call throws.
        list.add(DeveloperModeAction("应用版本", Runnable {
            ToastUtils.showShort(activity, String.format(Locale.CHINA, "Version: %s, build: %d", URL.APP_VERSION, URL.APP_BUILD))
        }))
        list.add(DeveloperModeAction("PushToken",Runnable {
            val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text=(PushUtil.getPushToken(activity))
            ToastUtils.showShort(activity,PushUtil.getPushToken(activity)+" 拷贝成功")
        }))
        // Reuses a layout built for a plugin password dialog and turns its input_password field
        // into a plain-text URL box by changing the hint and the input type.
        list.add(DeveloperModeAction("Open webview", Runnable {
            val view: View = LayoutInflater.from(activity).inflate(AppR.layout.view_plugin_dialog, null)
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Open webview")
            builder.setView(view)
            builder.setCancelable(false)
            // view_plugin_dialog must contain an EditText with the id input_password; otherwise
            // setHint below is called on a missing view.
            val passwordET = view.findViewById<EditText>(AppR.id.input_password)
            passwordET.setHint("Please input your url")
            passwordET.inputType = InputType.TYPE_CLASS_TEXT
            builder.setNegativeButton(R.string.cancel, null)
            // Whatever text is in the field is passed as the URL, even if it is empty, and the
            // page opens in the no-title web mode.
            builder.setPositiveButton(R.string.ok) { dialog, which->
                WebHelper.intent(activity)
                        .from(From.WEB_NO_TITLE)
                        .url(passwordET.text.toString())
                        .start()
            }
            builder.create().show()
        }))

        // Downloads the last IM database stored on the dev host for the current username and swaps
        // it in as the live IM database. The current file is kept beside it under a timestamped
        // name.
        list.add(DeveloperModeAction("restore last", Runnable {
            // Builds a new OkHttpClient with default settings; the username goes straight into the
            // query string.
            val call = OkHttpClient.Builder().build().newCall(Request.Builder()
                    .url(BuildConfigHelper.devHost() + "packService/log/lastIMLog?username=${MIMClient.getUsername()}")
                    .build())
            // enqueue runs both callbacks on an OkHttp worker thread, so the file work below never
            // blocks the UI thread.
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    ToastUtils.showShort(activity, e.message)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Only an exact 200 is restored. Any other status just releases the response,
                    // and no file is touched.
                    if (response.code == 200) {
                        val dbPath = activity.getDatabasePath(ImDbHelper.getInstance().databaseName)
                        val tempFile = File(dbPath.absolutePath + "_download")
                        // The backup name is the database path followed by "_", the month and day
                        // as four digits, then hour, minute and second joined by underscores.
                        val currentDbFile = File(dbPath.absolutePath + "_" + SimpleDateFormat("MMdd_HH_mm_ss", Locale.CHINA).format(Date()))
                        if (!tempFile.exists()) {
                            tempFile.createNewFile()
                        }
                        // The download is written to the "_download" temp file first. The live
                        // database is replaced only after the whole body has been copied.
                        FileOutputStream(tempFile).use { fileOutputStream ->
                            response.body!!.byteStream().use { IOUtils.copy(it, fileOutputStream) }
                        }
                        // The IM client is disconnected before the live database file is renamed
                        // away, so the swap below happens with the client no longer connected.
                        MIMClient.disconnect()
                        // Moves the live database aside to the timestamped backup name first, so
                        // the next move can take its path.
                        FileUtils.moveFile(dbPath.absolutePath, currentDbFile.absolutePath) { true }
                        // Then moves the downloaded file onto the original database path.
                        // Reversing these two moves would leave the backup holding the downloaded
                        // data.
                        FileUtils.moveFile(tempFile.absolutePath, dbPath.absolutePath) { true }
                        ToastUtils.showShort(activity, "restore finish!")
                    } else {
                        // Closes the unread body so the connection is released when no restore
                        // happens.
                        response.close()
                    }
                }

            })
        }))
        list.add(DeveloperModeAction("用户信息", Runnable {
            // A lenient Gson instance serializes MucSdk.curUserInfo(); the access token is
            // appended outside the JSON, both in the dialog and in the copied text.
            val userInfo = GsonBuilder().setLenient().create().toJson(MucSdk.curUserInfo())
            AlertDialog.Builder(activity)
                    .setTitle("用户信息")
                    .setMessage(userInfo + " \nAccessToken:" + MucSdk.accessToken())
                    .setPositiveButton(android.R.string.copy) { _, _ ->
                        val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The clip label "Signature" is reused from createGetSignature, but the
                        // content is the user-info JSON plus the access token.
                        cmb.setPrimaryClip(ClipData.newPlainText("Signature", userInfo + " accessToken:" + MucSdk.accessToken()))

                        ToastUtils.showShort(activity, "用户信息拷贝成功")
                    }
                    .show()
        }))

        // Delegates to uploadCustomLog further down.
        list.add(DeveloperModeAction("Upload custom log", Runnable {
            uploadCustomLog()

        }))

        list.add(DeveloperModeAction("TinkerId", Runnable {

            logTinkerResult()
            //get tinker tag
            try {
                // GET_META_DATA is needed, because without it applicationInfo.metaData is not
                // filled in.
                val appInfo = activity.packageManager
                        .getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
                // getString returns null if the key is missing, and the dialog then shows an empty
                // message. Only NameNotFoundException is caught below.
                val msg = appInfo.metaData.getString("TINKER_ID")
                AlertDialog.Builder(activity)
                        .setTitle("TinkerId")
                        .setMessage(msg)
                        .setPositiveButton(R.string.ok, null)
                        .show()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

        }))

        // Flips CRAZY_IMG_MODE each time it is tapped, so tapping twice returns it to its previous
        // state. The toast reports the new state.
        list.add(DeveloperModeAction("crazy send img", Runnable {
            Thread(object : Runnable {
                override fun run() {
                    // The flip is a read and a write, not an atomic operation, so two taps racing
                    // on their own threads could both read the same old value.
                    CRAZY_IMG_MODE = !CRAZY_IMG_MODE
                    ToastUtils.showShort(activity, "crazy send img mode:" + if (CRAZY_IMG_MODE)
                        "on"
                    else
                        "off")
                }
            }).start()
        }))

        list.add(DeveloperModeAction("Upload local xlog", Runnable {
            // fromCallable zips the log folder into a single file in the cache directory and hands
            // that file to the upload step in map.
            Observable.fromCallable {
                        val source = File(MLog.getLogFolderPath(activity))
                        val name = activity.getString(activity.resources.getIdentifier("connect", "string", activity.packageName))
                        // For example, with the "connect" string resource, the current uid and the
                        // time, this gives "<connect>_<uid>_" followed by month, day, hour, minute
                        // and second joined by underscores.
                        val logName = name + "_" + MucSdk.uid() + "_" + SimpleDateFormat("MM_dd_HH_mm_ss").format(Date())
                        val destination = File(activity.cacheDir, logName)
                        // The zip is written to cacheDir under the name built above. The file is
                        // not deleted after the upload.
                        ZipUtils.zipFile(source, destination)
                        destination
                    }
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { activity.showLoading(false) }
                    .map {
                        // All three timeouts are set to 60 seconds because the zipped log can be
                        // large. The call runs synchronously with execute(), which is allowed here
                        // because this map runs on the io scheduler.
                        val client = OkHttpClient.Builder()
                                .readTimeout(60, TimeUnit.SECONDS)
                                .writeTimeout(60, TimeUnit.SECONDS)
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .build()


                        // The request body is built from the zip file itself, so the upload
                        // streams from disk.
                        val fileRequestBody = RequestBody.create("image/png".toMediaTypeOrNull(), it)

                        // A multipart form with two parts: "uploadfile" holds the zip under its
                        // own file name, and "tag" holds the JSON from logTag.
                        val bodyRequest = MultipartBody.Builder().setType(MultipartBody.FORM)
                                .addFormDataPart("uploadfile", it.name, fileRequestBody)
                                .addFormDataPart("tag", logTag())
                                .build()

                        // Each upload goes to devHost() + "packService/log/uploadLog" as a POST.
                        val request = Request.Builder()
                                .post(bodyRequest)
                                .url(BuildConfigHelper.devHost() + "packService/log/uploadLog")
                                .build()

                        val call = client.newCall(request)
                        // The response is closed right after execute, and the closed Response
                        // object is passed downstream. Only its status fields (isSuccessful,
                        // message) are read later, not its body.
                        val response = call.execute()
                        response.close()
                        response
                    }
                    .doOnTerminate { activity.hideTipsDialog() }
                    .doOnError { ToastUtils.showShort(activity, it.message) }
                    .subscribe({
                        // isSuccessful is true for any 2xx code; any other code shows the HTTP
                        // reason phrase instead.
                        if (it.isSuccessful) {
                            ToastUtils.showShort(activity, "success!")
                        } else {
                            ToastUtils.showShort(activity, it.message)
                        }
                    }, { MLog.e(it) })
        }))

        // Like the contacts action, this relies on a component that declares
        // "<packageName>.TestDataEraseActivity" as an intent action.
        list.add(DeveloperModeAction("Test data erase", Runnable {
            val intent=Intent(activity.packageName+".TestDataEraseActivity")
            activity.startActivity(intent)
        }))

        // Sets the four first-run guide flags to false through ConfigBean. The meaning of the
        // third argument is not visible from this code.
        list.add(DeveloperModeAction("Clear guide cache", Runnable {
            ConfigBean.getInstance().config("show_first_app_guide", false,true)
            ConfigBean.getInstance().config("show_first_message_guide", false,true)
            ConfigBean.getInstance().config("show_first_chat_guide", false,true)
            ConfigBean.getInstance().config("show_first_search_guide", false,true)

        }))

        // Opens the same dialog as createGetSignature.
        list.add(DeveloperModeAction("签名串",Runnable {
            createGetSignature(activity)
        }))

        list.add(DeveloperModeAction("Weex",Runnable {
            createWeexDialog(activity)
        }))

        // Loads "demo/index.html" from the dev host in the normal web mode, not the no-title mode
        // used by "Open webview".
        list.add(DeveloperModeAction("底座测试",Runnable {
            WebHelper.intent(activity)
                    .url(BuildConfigHelper.devHost() + "demo/index.html")
                    .from(From.WEB)
                    .start()
        }))

        list.add(DeveloperModeAction("weexDemo", Runnable {
            activity.startActivity(Intent(activity, WeexDemoActivity::class.java))
        }))

        // Asks for an account id and a phone number, fetches that user from the organization
        // service, sets the entered number as the user's mobile, and saves the user in the local
        // user DAO.
        list.add(DeveloperModeAction("写入本地手机",Runnable {
            val layout=LinearLayout(activity)
            val uid=EditText(activity)
            uid.hint="MIP账号"
            uid.setSingleLine()
            val phone=EditText(activity)
            phone.inputType=(InputType.TYPE_CLASS_NUMBER)
            phone.setSingleLine()
            phone.hint="手机号码"
            layout.orientation=LinearLayout.VERTICAL
            layout.addView(uid)
            layout.addView(phone)
            AlertDialog.Builder(activity)
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        if (uid.text.isNotEmpty() && phone.text.isNotEmpty()) {
                            // Nothing happens unless both fields are non-empty. The lookup then
                            // runs on the io scheduler, and bindToLifecycle ties the subscription
                            // to the activity's lifecycle.
                            Organization.getInstance(activity)
                                    .getUser(OrgRequestHeaderBuilder.max(), uid.text.toString(), MucSdk.appKey())
                                    .subscribeOn(Schedulers.io())
                                    .doOnSubscribe { activity.showLoading() }
                                    .compose(activity.bindToLifecycle())
                                    .subscribe(object : OrgObserver<OrganizationUser>(activity) {
                                        override fun onFailed(throwable: Throwable) {
                                            MLog.e(throwable)
                                            activity.hideTipsDialog()
                                        }

                                        // organizationUser may be null, so the safe-call
                                        // assignment and the null check below together keep a null
                                        // user from being written to the DAO.
                                        override fun onSuccess(organizationUser: OrganizationUser?) {
                                            organizationUser?.mobile=phone.text.toString()
                                            if (organizationUser != null) {
                                                OrgDaoFactory.getUserDao(activity).updateOrInsertUser(organizationUser)
                                            }
                                            activity.showTips(2,"写入成功")
                                        }
                                    })
                        }

                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()

        }))

        list.add(DeveloperModeAction("扫一扫调试",Runnable {
            // requestEach emits one result per permission. Only a granted CAMERA result opens
            // ScanActivity; a denial emits a result that is ignored.
            val rxPermissions=RxPermissions(activity)
            rxPermissions
                    .requestEach(Manifest.permission.CAMERA).subscribe { permission ->
                        if (permission.granted) {
                            val intent=Intent(activity,ScanActivity::class.java)
                            activity.startActivity(intent)
                        }

                    }
        }))

        // Created once per getActions call and captured by the start, stop and single-update
        // actions. Because of that, removeUpdates in "停止定位" removes the same instance that "开始定位"
        // registered.
        val locationListener = object : LocationListener {
            override fun onLocationChanged(location: ILocation<*>) {
                MLog.d("Longitude:${location.longitude},Latitude:${location.latitude}")
            }
        }
        //单例 切勿放在局部变量里
        LocationManager.getInstance2().bind(activity)

        // request() with two permissions emits a single boolean that is true only when both coarse
        // and fine location are granted. Only then do updates start.
        list.add(DeveloperModeAction("开始定位", Runnable {
            RxPermissions(activity)
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe { granted ->
                        if (granted) {
                            // 开始定位，传入定位配置
                            LocationManager.getInstance2().requestLocationUpdates(
                                    LocationRequest.Builder().build(),  //定位配置
                                    locationListener //定位监听
                            )
                            // 后台定位
                            val channelId = V5NotificationHelper.getOtherChannelId(activity)
                            val channelName = V5NotificationHelper.getOtherChannelName(activity)
                            val notificationHelper = V5NotificationHelper.getInstance(activity)
                            // Notification channels exist only from Android 8.0 (API 26), so the
                            // channel is created only on those versions, before the builder below
                            // uses its id.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                notificationHelper.createNotificationChannel(channelId, channelName)
                            }
                            // The same integer is passed both to enableBackgroundLocation and as
                            // the notification id in the builder, so the two calls refer to one
                            // notification.
                            LocationManager.getInstance2().enableBackgroundLocation(837652241,
                                    notificationHelper.createDefaultNotificationBuilder(
                                            channelId,
                                            837652241,
                                            "DemoApp定位",
                                            "DemoApp定位服务正在运行",
                                            null
                                    ).build()
                            )

                        }
                    }
        }))

        // Undoes both parts of "开始定位": it removes the shared listener and turns off background
        // location.
        list.add(DeveloperModeAction("停止定位", Runnable {
            LocationManager.getInstance2().removeUpdates(locationListener)
            LocationManager.getInstance2().disableBackgroundLocation()
        }))

        // setSingleShot2(true) asks for one fix, which is delivered to the same shared listener
        // that logs longitude and latitude.
        list.add(DeveloperModeAction("单次定位", Runnable {
            LocationManager.getInstance2().requestSingleUpdate(LocationRequest.Builder().setSingleShot2(true).build(), locationListener)
        }))

        list.add(DeveloperModeAction("定位地图", Runnable {
            activity.startActivity(Intent(activity, MapActivity::class.java))
        }))

        // Chains two calls: a one-time location fix, then a POI search for "美食" around that fix,
        // with the results shown as a Gson JSON toast.
        list.add(DeveloperModeAction("搜索POI", Runnable {
            LocationManager.getInstance2().requestSingleUpdate(LocationRequest.Builder().setSingleShot2(true).build(), object : LocationListener {
                override fun onLocationChanged(location: ILocation<*>) {
                    // The search takes the fix's latitude, longitude and city code, plus the
                    // activity lifecycle as its last argument.
                    LocationManager.getInstance2().poiSearch(activity, "美食", 10, 0, location.latitude, location.longitude, location.cityCode, object : PoiSearchListener {
                        override fun onPoiSearched(poiItemList: List<IPoiItem>, code: Int) {
                            ToastUtils.showShort(activity, Gson().toJson(poiItemList))
                        }
                    }, activity.lifecycle)
                }
            })
        }))

        list.add(DeveloperModeAction("清除所有@人",Runnable {
            // No scheduler is given, so clearAt runs synchronously on the thread that runs the
            // action.
            Observable.just(true)
                    .doOnNext { MessageDao.get().clearAt() }
                    .subscribe()
        }))


        // Stores the current build number under "sys_version_code" through ConfigBean.
        list.add(DeveloperModeAction("清除引导",Runnable {
            ConfigBean.getInstance().config("sys_version_code",URL.APP_BUILD)
            ToastUtils.showShort(activity,"清除成功")
        }))

        list.add(DeveloperModeAction("引导页", Runnable {
            //引导页
            GuidePageActivity.intent(activity).start()
        }))

        // Opens the vCard of the signed-in user by passing their own uid and app key as extras.
        list.add(DeveloperModeAction("个人Vcard页", Runnable {
            val intent = Intent(activity, V5VCardActivity::class.java)
            intent.putExtra("uid", MucSdk.uid())
            intent.putExtra("appkey", MucSdk.appKey())
            activity.startActivity(intent)
        }))

        list.add(DeveloperModeAction("DeviceInfo", Runnable {
            // Shows the emitted device info through toString() in a dialog; errors are only
            // logged.
            MideaCommonPluginImpl
                    .getDeviceInfo(activity)
                    .subscribe({
                        AlertDialog.Builder(activity)
                                .setTitle("DeviceInfo")
                                .setMessage(it.toString())
                                .setPositiveButton(R.string.ok, null)
                                .show()
                    }, {
                        MLog.e(it)
                    })
        }))

        list.add(DeveloperModeAction("读取日程", Runnable {
            val rxPermissions = RxPermissions(activity)
            rxPermissions
                    .request(Manifest.permission.READ_CALENDAR)
                    .subscribe { granted ->
                        if (granted) {
                            // The query asks for all columns of all events with no filter or sort
                            // order, and use closes the cursor. A null cursor skips the whole
                            // block.
                            activity.contentResolver.query(CalendarContract.Events.CONTENT_URI, null, null, null, null)?.use { cursor ->
                                if (cursor.moveToFirst()) {
                                    do {
                                        val buffer = StringBuilder()
                                        // Each row becomes a single log line of "column:value;"
                                        // pairs; for example, a title column with a text value
                                        // followed by an integer flag gives
                                        // "title:Standup;allDay:0;".
                                        for (columnName in cursor.columnNames) {
                                            val columnIndex = cursor.getColumnIndex(columnName)
                                            buffer.append(columnName)
                                            buffer.append(":")
                                            // The value is read according to the column's stored
                                            // type. BLOBs print through Arrays.toString as a
                                            // bracketed byte list, such as "[1, 2]", and null or
                                            // unknown types print as "null".
                                            when (cursor.getType(columnIndex)) {
                                                Cursor.FIELD_TYPE_BLOB -> buffer.append(Arrays.toString(cursor.getBlob(columnIndex)))
                                                Cursor.FIELD_TYPE_FLOAT -> buffer.append(cursor.getFloat(columnIndex))
                                                Cursor.FIELD_TYPE_INTEGER -> buffer.append(cursor.getInt(columnIndex))
                                                Cursor.FIELD_TYPE_NULL -> buffer.append("null")
                                                Cursor.FIELD_TYPE_STRING -> buffer.append(cursor.getString(columnIndex))
                                                else -> buffer.append("null")
                                            }
                                            buffer.append(";")
                                        }

                                        // One log line is written per event row, and nothing is
                                        // shown in the UI.
                                        MLog.i(buffer.toString())
                                    } while (cursor.moveToNext())
                                }
                            }
                        }
                    }
        }))

        // Tests deep links by firing an Intent that has only the parsed URI as its data and no
        // action set.
        list.add(DeveloperModeAction("test url scheme", Runnable {
            val layout = LinearLayout(activity)
            val uri = EditText(activity)
            uri.hint = "url"
            layout.orientation = LinearLayout.VERTICAL
            layout.addView(uri)
            AlertDialog.Builder(activity).setView(layout)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        if (uri.text.isNotEmpty()) {
                            try {
                                val intent = Intent()
                                // Uri.parse does not validate the input. When no activity can
                                // handle the intent, startActivity throws, and the catch below
                                // shows that error as a toast.
                                intent.data = Uri.parse(uri.text.toString())
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                ToastUtils.showShort(activity, e.message)
                            }
                        }
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
        }))


        // Copies the live IM database file into the external cache directory under the same file
        // name, and shows the destination path when done.
        list.add(DeveloperModeAction("export im db", Runnable {
            activity.showLoading(false)
            // The loading dialog is already up, so it has to be hidden on this early return as
            // well; otherwise it would stay on screen.
            if (!SDCardUtils.isSDCardEnable(BaseApplication.getInstance())) {
                activity.hideTipsDialog()
                return@Runnable
            }
            // Every callback of the task hides the loading dialog: cancel, fail and success.
            ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<File>() {
                override fun onCancel() {
                    super.onCancel()
                    activity.hideTipsDialog()
                }

                override fun onFail(t: Throwable) {
                    super.onFail(t)
                    activity.hideTipsDialog()
                }

                override fun doInBackground(): File {
                    val file = BaseApplication.getInstance().getDatabasePath(ImDbHelper.getInstance().databaseName)
                    // externalCacheDir can be null when external storage is unavailable; the
                    // SD-card check above runs before it is used.
                    val destination = File(BaseApplication.getInstance().externalCacheDir, file.name)
                    FileUtils.copyFile(file, destination) { true }
                    return destination
                }

                override fun onSuccess(result: File?) {
                    activity.hideTipsDialog()
                    ToastUtils.showShort(BaseApplication.getInstance(), "im db file has been backup in ${result?.absolutePath}")
                }
            })
        }))
        // Reverses the export: it copies the file of the same name from the external cache
        // directory over the live IM database. This needs an earlier export or a file placed there
        // by hand.
        list.add(DeveloperModeAction("import im db", Runnable {
            activity.showLoading(false)
            if (!SDCardUtils.isSDCardEnable(BaseApplication.getInstance())) {
                activity.hideTipsDialog()
                return@Runnable
            }
            ThreadUtils.executeByCached(object : ThreadUtils.SimpleTask<File>() {
                override fun onCancel() {
                    super.onCancel()
                    activity.hideTipsDialog()
                }

                override fun onFail(t: Throwable) {
                    super.onFail(t)
                    activity.hideTipsDialog()
                }

                override fun doInBackground(): File {
                    val name = ImDbHelper.getInstance().databaseName
                    val destination = File(BaseApplication.getInstance().externalCacheDir, name)
                    val file = BaseApplication.getInstance().getDatabasePath(name)
                    // The direction here is from the cache copy to the database path. The method
                    // returns the source file, but onSuccess ignores it.
                    FileUtils.copyFile(destination, file) { true }
                    return destination
                }

                override fun onSuccess(result: File?) {
                    activity.hideTipsDialog()
                    ToastUtils.showShort(BaseApplication.getInstance(), "im db file import success")
                }
            })
        }))
        // Delegates the WebView cache removal to CookieExtBean and shows "success" right after the
        // call returns.
        list.add(DeveloperModeAction("删除WebView缓存目录", Runnable {
            CookieExtBean.forceClearWebViewCache(activity)
            ToastUtils.showShort(activity, "success")
        }))
        list.add(DeveloperModeAction("邮箱", Runnable {
            ModuleUIHelper.openMail(activity)
        }))
        list.add(DeveloperModeAction("安全文件拷贝", Runnable {
            // This is one-way: tapping again leaves the flag true, and it stays on until the
            // process restarts.
            ENABLE_COPY_SECURE_FILES = true
            ToastUtils.showShort(activity, "开启成功")
        }))

        list.add(DeveloperModeAction("FaceDemo", Runnable {
            WebHelper.intent(activity)
                    .url("file:///android_asset/faceDemo.html")
                    .from(From.WEB)
                    .start()
        }))

        // The same title string serves as both the menu label and the dialog title, so the two
        // always match.
        val webViewTitle = "原生WebView"
        val webViewAction = DeveloperModeAction(webViewTitle, Runnable {
            val layout = LinearLayout(activity)
            val uri = EditText(activity)
            uri.hint = "请输入url"
            uri.setText("http://www.qq.com")
            layout.orientation = LinearLayout.VERTICAL
            layout.addView(uri)
            AlertDialog.Builder(activity)
                    .setTitle(webViewTitle)
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        if (uri.text.isNotEmpty()) {
                            SystemWebViewActivity.start(activity, uri.text.toString())
                        }
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
        })
        list.add(webViewAction)
        list.add(DeveloperModeAction("清除翻译数据", Runnable {
            ConfigBean.getInstance().clear("sys_translate_language")
            ToastUtils.showShort(activity, "清除翻译数据成功。")
        }))

        // Returns the mutable list as a List, in the order the actions were added above.
        return list
    }

    /**
     * Returns true only when the last uid is non-empty and exactly matches one of the usernames in
     * the developers list. An empty or null uid, or an unknown one, gives false.
     */
    fun isV5Developer(): Boolean {
        // TextUtils.isEmpty treats both null and "" as empty, so neither case reaches contains.
        if (!TextUtils.isEmpty(ConnectApplication.getInstance().lastUid)) {
            if (developers.contains(ConnectApplication.getInstance().lastUid)) {
                return true
            }
        }
        return false
    }
    @Optional
    fun uploadCustomLog(){

    }
}
