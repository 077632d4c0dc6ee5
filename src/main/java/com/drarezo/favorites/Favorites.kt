/*
 * Adds, deletes and lists favorites through a Retrofit service, and turns chat messages, shared
 * pages and service pushes into favorite requests. The constructor builds an OkHttp client whose
 * interceptors add REST, access-token and language headers. It then creates the FavoritesClient
 * proxy that the overridden methods delegate to, and registers the instance on the default
 * EventBus. Each addFavorite overload that takes an activity builds the request fields and passes
 * the Observable to subscribeAddFavorite, which runs it on the io scheduler and reports the
 * outcome through the activity's tips dialog or a toast. For file, audio, image and rich-text
 * messages on IMFileV5, copyFileKey runs inside the chain and swaps file keys for copies made
 * under "/favor" before serialization.
 */
package com.drarezo.favorites

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.drarezo.base.AppManager
import com.drarezo.base.BaseActivity
import com.drarezo.base.ITipsDialog
import com.drarezo.base.LifecycleProvider
import com.drarezo.http.core.RetrofitRegistry
import okhttp3.OkHttpClient
import com.drarezo.http.interceptor.McLanguageInterceptor
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.im.api.model.ElementShareInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.biz.model.ElementOnlineWps
import com.drarezo.imfile.FileSDK
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.interceptor.MucRestInterceptor
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import com.branoro.bean.MessageBuilder
import com.branoro.model.ShareInfo
import com.branoro.serviceno.event.ServiceFavEvent
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.transfer.getTransferProtocol
import com.branoro.transfer.TransferProtocol
import com.branoro.web.WebAidlManger
import com.goertek.im.R
import transformer.ResultTransformer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import jsonutil.JsonUtils
import okhttp3.Interceptor
import okhttp3.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements FavoritesClient itself and forwards the interface calls to restClient;
 * getFavoriteList also filters the returned page before subscribers see it.
 */
class Favorites(context: Context) : FavoritesClient {

    /**
     * Retrofit proxy assigned once in init; the three overridden interface methods below all go
     * through it.
     */
    private var restClient: FavoritesClient

    /**
     * Serializes the message bodies sent as favorite content, with FavoritesExclusionStrategy
     * deciding which fields are left out; the ShareInfo path uses a plain Gson instead, and
     * rewritten bodies use the IMMessage Gson.
     */
    private val mGson: Gson = GsonBuilder().setExclusionStrategies(FavoritesExclusionStrategy()).create()

    init {
        // OkHttp runs application interceptors in the order they are added: MucRestInterceptor
        // first, then the token step, then the language interceptor.
        val builder = OkHttpClient.Builder()
                .addInterceptor(MucRestInterceptor())
                .addInterceptor(object : Interceptor {
                    override fun intercept(chain: Interceptor.Chain): Response {
                        var request = chain.request()
                        try {
                            // The token is added only when the request has no accessToken header
                            // yet, so a header set upstream is kept and a second value is never
                            // appended.
                            val oldAccessToken = request.header("accessToken")
                            if (oldAccessToken == null) {
                                val accessToken = WebAidlManger.getInterface().iApplication?.accessToken
                                // The token comes from the web AIDL application binding, which may
                                // be null; a null or empty token leaves the request unchanged.
                                if (!TextUtils.isEmpty(accessToken)) {
                                    request = request.newBuilder().addHeader("accessToken", accessToken!!).build()
                                }
                            }
                        } catch (e: Exception) {
                            // Any failure while reading the token is logged and the request still
                            // proceeds, just without the header.
                            MLog.e(e)
                        }
                        return chain.proceed(request)
                    }
                })
                .addInterceptor(McLanguageInterceptor(context))
        // Base URL comes from BuildConfigHelper.mamApi(), and the builder carries the three
        // interceptors above.
        restClient = RetrofitRegistry.ServiceBuilder()
                .setBaseUrl(BuildConfigHelper.mamApi())
                .setClient(builder)
                .create(FavoritesClient::class.java)

        // Registration is what routes ServiceFavEvent posts to onEvent; nothing in this class
        // unregisters it.
        EventBus.getDefault().register(this)

    }

    /**
     * Rewrites message.body in place. It collects (bucketId, fileKey) pairs, copies them in one
     * blocking FileSDK call to "/favor", and writes the returned keys back in the same order.
     * Other subtypes and messages not on IMFileV5 are left untouched. An empty copy result throws
     * IllegalStateException; inside the callers' concatMap this ends the chain in onFailed. The
     * callers run it on the io scheduler.
     */
    private fun copyFileKey(message: IMMessage) {

        // 查找原始的fileKey
        if (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT
                || message.messageSubType == MessageType.SubType.MESSAGE_CHAT_FILE
                || message.messageSubType == MessageType.SubType.MESSAGE_CHAT_AUDIO
                || message.messageSubType == MessageType.SubType.MESSAGE_CHAT_IMAGE) { // 富文本单独处理

            // 过滤非云存储的fileKey
            if (getTransferProtocol(message) != TransferProtocol.IMFileV5) {
                // A message not on IMFileV5 keeps its original keys and its body as it was.
                return
            }


            // Kept in step with fileKeys, so index i in both lists describes one file.
            val bucketIds: MutableList<Int> = mutableListOf()
            val fileKeys: MutableList<String> = mutableListOf()


            if (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                val richTexts = message.getBodyElement<List<ElementRichText>>()
                richTexts?.forEach {
                    if (!TextUtils.isEmpty(it.bucketId)
                            && !TextUtils.isEmpty(it.fileKey)) {
                        // A bucketId that is not an integer is sent as 0 rather than skipped, e.g.
                        // "12" gives 12 and "a1" gives 0, while its key is still copied.
                        bucketIds.add(it.bucketId?.toIntOrNull() ?: 0)
                        fileKeys.add(it.fileKey!!)
                    }
                }
                // Writes the parsed list back with the IMMessage Gson, so the second parse below
                // reads this form.
                message.body = IMMessage.getGson().toJson(richTexts)
            } else if (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_FILE
                    || message.messageSubType == MessageType.SubType.MESSAGE_CHAT_AUDIO
                    || message.messageSubType == MessageType.SubType.MESSAGE_CHAT_IMAGE) {
                // For these subtypes the body is a single JSON object; a missing bucketId or
                // fileKey becomes "" and no pair is collected.
                val jsonObject = message.getBodyElement<JsonElement>()!!.asJsonObject
                val bucketId = jsonObject["bucketId"]?.asString ?: ""
                val fileKey = jsonObject["fileKey"]?.asString ?: ""
                if (!TextUtils.isEmpty(bucketId)
                        && !TextUtils.isEmpty(fileKey)) {
                    bucketIds.add(bucketId.toIntOrNull() ?: 0)
                    fileKeys.add(fileKey)
                }
            }

            var bases: List<String>? = null
            // The copy is made only when at least one pair was found; otherwise bases stays null
            // and the rewrite below is skipped.
            if (bucketIds.isNotEmpty() && fileKeys.isNotEmpty()) {
                bases = FileSDK.getImFileManagerV5().copy(bucketIds, fileKeys, "/favor")
                if (bases.isEmpty()) {
                    // Throwing here stops the surrounding chain before addFavorite is called, so
                    // no request is sent with keys that were not copied.
                    throw IllegalStateException("copy file key error")
                }
            }

            bases?.let {
                if (it.isNotEmpty()) {
                    if (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                        // Parses the body again, now in the form written above, to get mutable
                        // elements whose fileKey can be replaced.
                        val messages = message.getBodyElement<MutableList<ElementRichText>>()
                        messages?.let { ms ->
                            // copied keys only cover the elements that carry a file
                            var copied = 0
                            for (i in ms.indices) {
                                val item = ms[i]
                                if (!TextUtils.isEmpty(item.bucketId)
                                        && !TextUtils.isEmpty(item.fileKey)) {
                                    // copied advances only on elements that pass the same
                                    // emptiness test as the collection loop, so the two passes
                                    // stay aligned, e.g. elements [file, text, file] take copied
                                    // keys 0 and 1 at indices 0 and 2.
                                    ms[i].fileKey = it[copied++]
                                }
                            }
                            message.body = IMMessage.getGson().toJson(ms)
                        }
                    } else if (message.messageSubType == MessageType.SubType.MESSAGE_CHAT_FILE
                            || message.messageSubType == MessageType.SubType.MESSAGE_CHAT_AUDIO
                            || message.messageSubType == MessageType.SubType.MESSAGE_CHAT_IMAGE) {
                        val jsonObject = message.getBodyElement<JsonElement>()!!.asJsonObject
                        val bucketId = jsonObject["bucketId"]?.asString
                        val srcFileKey = jsonObject["fileKey"]?.asString
                        if (!TextUtils.isEmpty(bucketId)
                                && !TextUtils.isEmpty(srcFileKey)) {
                            // The original key is kept under srcFileKey and the copy becomes
                            // fileKey; only one pair is collected for these subtypes, so it[0] is
                            // its copy.
                            jsonObject.addProperty("srcFileKey", srcFileKey)
                            jsonObject.addProperty("fileKey", it[0])
                        }
                        message.body = jsonObject.toString()
                    }
                }
            }

        }


    }

    /**
     * Subscribes on the io scheduler, so the concatMap bodies built by callers, including
     * copyFileKey, run off the main thread, and delivers results on the main thread for the dialog
     * calls. showLoading runs on subscription, and the chain is composed with ResultTransformer
     * and the caller's bindToLifecycle.
     */
    private fun <T> subscribeAddFavorite(activity: T, observable: Observable<Result<String>>, sucess: Action? = null)
            where T : LifecycleProvider, T : ITipsDialog {
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe { activity.showLoading() }
                .compose(ResultTransformer())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<Result<String>>(activity.context) {
                    // Hides the tips dialog and shows a long toast with the failed-to-add string,
                    // using the application instance as the context.
                    override fun onFailed(e: Throwable?) {
                        activity.hideTipsDialog()
                        ToastUtils.showLong(ConnectApplication.getInstance(), ConnectApplication.getInstance().getString(R.string.mc_chat_add_favorite_failed))
                    }

                    override fun showToast(e: Throwable?): Boolean {
                        return true
                    }

                    // Shows the added-to-favorites tip, then runs the optional callback on the
                    // main thread; it never runs after a failure.
                    override fun onSuccess(t: Result<String>?) {
                        activity.showTips(2, activity.context.getString(R.string.p_session_added_favorites))
                        sucess?.run()
                    }

                    // Overridden with an empty body, so nothing happens here for errors of this
                    // chain.
                    override fun report(context: Context?, e: Throwable?) {

                    }
                })
    }

    /**
     * Passes through to the proxy with no scheduler; threading comes from subscribeAddFavorite or
     * the caller.
     */
    override fun addFavorite(mip: String?, userName: String?, type: Int, subtype: Int, title: String?, content: String, sourceName: String?): Observable<Result<String>> {
        return restClient.addFavorite(mip, userName, type, subtype, title, content, sourceName)
    }

    override fun delFavorite(vararg id: String): Observable<Result<Any>> {
        // The spread operator forwards the vararg ids unchanged to the proxy's vararg.
        return restClient.delFavorite(*id)
    }

    /**
     * Filters the page in place before it reaches subscribers. An entry is dropped when its
     * favoriteSubtype matches no ADDABLE_SUBTYPE value, or when deserializing it, and for an
     * IMMessage its body, throws.
     */
    override fun getFavoriteList(params: FavoritesParam): Observable<Result<Page>> {
        return restClient.getFavoriteList(params)
                .doOnNext {
                    // When data or its list is null, the page passes through unchanged.
                    val data: ArrayList<Favorite>? = it.data?.list
                    if (data != null) {
                        val iterator = data.iterator()
                        while (iterator.hasNext()) {
                            val favorite = iterator.next()
                            // favoriteSubtype is matched against each enum entry's numeric value.
                            if (ADDABLE_SUBTYPE.any { it.value == favorite.favoriteSubtype }) {
                                try {
                                    val message = favorite.serial()
                                    if (message is IMMessage) {
                                        (message).serial()
                                    }
                                } catch (e: Throwable) {
                                    // Removing through the iterator deletes while iterating the
                                    // ArrayList without a ConcurrentModificationException.
                                    iterator.remove()
                                }
                            } else {
                                iterator.remove()
                            }
                        }
                    }
                }
    }

    /**
     * With no threadMode given, EventBus calls this on the posting thread.
     */
    @Subscribe
    fun onEvent(event: ServiceFavEvent) {
        val activity = AppManager.currentActivity()
        // Only a current BaseActivity serves as the lifecycle and tips dialog; when no activity or
        // another type is on top, the event is dropped silently.
        if (activity != null && activity is BaseActivity<*>) {
            var serviceInfo = event.serviceInfo
            var uid = serviceInfo.sid.toString()
            var userName = serviceInfo.title
            var fSubtype = MessageType.SubType.MESSAGE_CHAT_IMAGE.value
            var servicePushInfo = event.servicePushInfo
            var content = servicePushInfo.content
            var fileName = serviceInfo.title
            // sid fills mip, title fills both userName and sourceName, and the push content is
            // sent with the image subtype, no title and no callback.
            subscribeAddFavorite(activity, addFavorite(uid, userName, 2, fSubtype, null, content, fileName))
        }
    }

    /**
     * Favorites a shared page; content is the whole ShareInfo serialized with a plain Gson, so
     * mGson's exclusion strategy does not apply.
     */
    fun <T> addFavorite(activity: T, shareInfo: ShareInfo, action: Action? = null)
            where T : LifecycleProvider, T : ITipsDialog {
        // Falls back to title when sharePageTitle is empty, e.g. sharePageTitle "" and title
        // "Report" give "Report".
        var uid: String = if (TextUtils.isEmpty(shareInfo.sharePageTitle)) shareInfo.title else shareInfo.sharePageTitle
        var userName: String = MucSdk.uid()
        var fSubtype: Int = MessageType.SubType.MESSAGE_CHAT_SHARE.value
        var title: String = shareInfo.title
        var content: String = Gson().toJson(shareInfo)
        var fileName: String? = uid
        // The current user id from MucSdk goes in the mip slot, and uid goes in the userName slot
        // and is also sourceName.
        subscribeAddFavorite(activity, addFavorite(userName, uid, 2, fSubtype, title, content, fileName), action)
    }

    /**
     * Several messages become one merged favorite; one message becomes a favorite of its own type.
     * In both cases name is the sourceName.
     */
    fun <T> addFavorite(activity: T, name: String?, action: Action? = null, vararg msgs: IMMessage)
            where T : LifecycleProvider, T : ITipsDialog {
        // No messages means no request, no tip and no callback.
        if (msgs.isEmpty()) {
            return
        }
        val messages = msgs.toMutableList()
        for (i in msgs.indices) {
            try {
                // Works on deep clones, so serial and copyFileKey change copies, not the caller's
                // messages; if cloning throws, the error is logged and the original stays in the
                // list and is changed instead.
                messages[i] = messages[i].deepClone()
            } catch (e: Throwable) {
                MLog.e(e)
            }
        }

        // Messages are sorted by millisTimestamp, so the merged body and text follow that order,
        // e.g. timestamps 300, 100, 200 become 100, 200, 300.
        if (messages.size > 1) {
            // 合并消息
            val fireable: Observable<Result<String>> = Observable.just<List<IMMessage>>(messages.sortedBy { it.millisTimestamp })
                    .concatMap {
                        // Title text is each message's common text, appended with no separator.
                        val content = StringBuilder()
                        it.forEach {
                            it.serial()
                            // fileKey 同步等待完成
                            copyFileKey(it)
                            content.append(ChatMessageHelper.getCommonText(activity.context, it))
                        }

                        // The merge body is the full sorted list serialized with mGson, after the
                        // keys were rewritten.
                        val mergeMessage = MessageBuilder.builder().subType(MessageType.SubType.MESSAGE_CHAT_MERGE).body(mGson.toJson(it)).build()

                        // Goes through the singleton; the current user's uid and name fill mip and
                        // userName, and mergeMessage.toString() is sent as content.
                        return@concatMap Favorites.getInstance(activity.context)
                                .addFavorite(MucSdk.uid(), MucSdk.curUserInfo().name, mergeMessage.type, mergeMessage.subType, content.toString(), mergeMessage.toString(), name)

                    }

            subscribeAddFavorite(activity, fireable, action)
        } else {
            // Single message: the title text is picked by subtype below, and any other subtype
            // leaves it empty.
            val fireable: Observable<Result<String>> = Observable.just(messages[0])
                    .concatMap {
                        it.serial()

                        var content: StringBuilder = StringBuilder()
                        // 富文本
                        if (it.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                            val elementRichTexts = it.getBodyElement<MutableList<ElementRichText>>()
                            if (elementRichTexts != null) {
                                for (item in elementRichTexts) {
                                    if (!TextUtils.isEmpty(item.text)) {
                                        content.append(item.text)
                                    }
                                }
                            }
                            // 普通文本
                        } else if (it.messageSubType == MessageType.SubType.MESSAGE_CHAT_COMMON) {
                            if (!TextUtils.isEmpty(it.body)) {
                                content.append(it.body)
                            }
                            // 云文档
                        } else if (it.messageSubType == MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK) {
                            if (!TextUtils.isEmpty(it.body)) {
                                val isObject = it.getBodyElement<JsonObject>()
                                content.append(JsonUtils.getString(isObject, "title"))
                            }
                            // 文件
                        } else if (it.messageSubType == MessageType.SubType.MESSAGE_CHAT_FILE) {
                            val elementFile = ImMessageFileHelper.elementFile(it)
                            val fName = elementFile.fName
                            if (!TextUtils.isEmpty(fName)) {
                                content.append(fName)
                            }
                            // 联想云文档 wps
                        } else if (it.messageSubType == MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT) {
                            val elementWps = it.getBodyElement<ElementOnlineWps>()
                            // fileName is read with !!, so a MESSAGE_CHAT_ONLINE_WPS_DOCUMENT body
                            // that does not parse throws here and the add ends in onFailed.
                            val fName = elementWps!!.fileName
                            if (!TextUtils.isEmpty(fName)) {
                                content.append(fName)
                            }
                        } else if (it.messageSubType == MessageType.SubType.MESSAGE_CHAT_SHARE) {
                            val elementShare = it.getBodyElement<ElementShareInfo>()
                            if (elementShare != null) {
                                content.append(elementShare.title)
                            }
                        }

                        // Runs after the title is read, so the title comes from the original body;
                        // the key swap does not change it.
                        copyFileKey(it)

                        var string: String = if (it.messageSubType != MessageType.SubType.MESSAGE_CHAT_COMMON) {
                            mGson.toJson(it)
                        } else {
                            // For common text, the message becomes a JSON tree and its body field
                            // is written back through asString and addProperty before serializing.
                            val jsonObject = mGson.toJsonTree(it).asJsonObject
                            val body = jsonObject.get("body")
                            jsonObject.addProperty("body", body.asString)
                            jsonObject.toString()
                        }
                        // fId and fName fill mip and userName, with the message's own type and
                        // subType.
                        return@concatMap Favorites.getInstance(activity.context)
                                .addFavorite(it.fId, it.fName, it.type, it.subType, content.toString(), string, name)
                    }

            subscribeAddFavorite(activity, fireable, action)

        }

    }


    /**
     * Same field mapping as onEvent, but with the caller's content; there is no success callback.
     */
    fun <T> addFavorite(activity: T, content: String, serviceInfo: ServiceInfo)
            where T : LifecycleProvider, T : ITipsDialog {


        subscribeAddFavorite(activity, addFavorite(serviceInfo.sid.toString(), serviceInfo.title, 2, MessageType.SubType.MESSAGE_CHAT_IMAGE.value, null, content, serviceInfo.title))
    }

    companion object {

        /**
         * Makes the instance written inside the lock visible to threads that read it outside the
         * lock.
         */
        @Volatile
        private var instance: Favorites? = null

        @JvmStatic
        fun getInstance(context: Context): Favorites {
            // The outer check skips the lock once the instance exists; the inner check stops two
            // threads that both passed it from each building an instance that registers on
            // EventBus.
            if (instance == null) {
                synchronized(Favorites::class) {
                    if (instance == null) {
                        // Only the application context is kept, so no activity is retained; later
                        // calls ignore their context argument.
                        instance = Favorites(context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        /**
         * Subtypes that can be favorited; getFavoriteList drops entries of any other subtype, and
         * canFav answers from the same list.
         */
        internal val ADDABLE_SUBTYPE = arrayListOf(MessageType.SubType.MESSAGE_CHAT_FILE, MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK, // 云文档
                MessageType.SubType.MESSAGE_CHAT_IMAGE, // 图片
                MessageType.SubType.MESSAGE_CHAT_SHARE, // 分享
                MessageType.SubType.MESSAGE_CHAT_RICHTEXT, MessageType.SubType.MESSAGE_CHAT_LOCATION, // 地理位置
                MessageType.SubType.MESSAGE_CHAT_COMMON, MessageType.SubType.MESSAGE_CHAT_AUDIO, // 语音
                MessageType.SubType.MESSAGE_CHAT_MERGE, // 合并聊天消息
                MessageType.SubType.MESSAGE_CHAT_STICKER, // 表情
                MessageType.SubType.MESSAGE_CHAT_COCO_TASK, // 协同
                MessageType.SubType.MESSAGE_CHAT_CARD, MessageType.SubType.MESSAGE_CHAT_VIDEO, // 视频
                MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT, // 联想文档
                MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT, // WPS联想文档
                MessageType.SubType.MESSAGE_CHAT_LENOVO_CLOUD)// 联想云盘

        /**
         * Tests membership by enum entry, e.g. MESSAGE_CHAT_LOCATION gives true and an unlisted
         * subtype gives false.
         */
        @JvmStatic
        fun canFav(target: MessageType.SubType) = ADDABLE_SUBTYPE.contains(target)
    }
}
