/*
 * Holds a parcelable favorite and turns it back into a sendable chat message. The meaning of
 * content depends on favoriteType and favoriteSubtype: a serialized message for chat favorites,
 * and an image URL or share payload for subscription favorites. serial() parses content once and
 * caches the result. toMessage() builds on that cache or, for subscription images, downloads the
 * image, uploads it and wraps the uploaded file in a new image message.
 */
package com.drarezo.favorites

import android.content.Context
import android.os.Parcelable
import androidx.annotation.WorkerThread
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.drarezo.im.api.model.ElementShareInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.model.IMElementFile
import com.drarezo.imfile.FileSDK
import com.drarezo.imfile.api.IMFileEvent
import com.drarezo.imfile.api.request.From
import com.branoro.bean.MessageBuilder
import com.branoro.transfer.Transfer
import com.branoro.transfer.TransferProtocol
import com.branoro.utils.BitmapUtil
import io.reactivex.Observable
import kotlinx.android.parcel.Parcelize
import java.io.File
import java.util.concurrent.TimeUnit

@Parcelize
data class Favorite(
        val appId: String?,
        val content: String?,
        val favoriteMip: String?,
        val favoriteSubtype: Int,
        val favoriteTime: Long,
        val favoriteType: Int,
        val id: String,
        val mid: String?,
        val mip: String?,
        val sourceName: String?,
        val state: Int,
        val title: String?,
        val username: String?
) : Parcelable {
    companion object {
        /**
         * Values of favoriteType; serial and toMessage produce null for any other value.
         */
        const val CHAT = 1
        const val SUBSCRIPTION = 2

        /**
         * Stores message.toString() as content for serial() to parse back later, with an empty id
         * and zero time and state; the name fields fall back to fId when fName is null.
         */
        fun fromMessage(message: IMMessage): Favorite {
            return Favorite(
                    null,
                    message.toString(),
                    null,
                    message.subType,
                    0,
                    CHAT,
                    "",
                    null,
                    message.fId,
                    message.fName ?: message.fId,
                    0,
                    null,
                    message.fName ?: message.fId
            )
        }
    }

    /**
     * Declared outside the constructor, so it is not parcelled and is ignored by the generated
     * copy and toString. Null means not yet computed, so a parse that yields null is retried on
     * every call.
     */
    private var obj: Any? = null

    /**
     * Only id decides equality, and hashCode follows the same rule, so favorites with equal ids
     * but different content count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Favorite && id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * 转接为可序列化的对象
     */
    fun serial(): Any? {
        // Parsing happens only while obj is null; any favoriteType other than CHAT or SUBSCRIPTION
        // leaves it null.
        when (obj) {
            null -> {
                when (favoriteType) {
                    CHAT -> {
                        // The parsed message's own serial() runs before the message is cached.
                        obj = IMMessage.getGson().fromJson(content, IMMessage::class.java)?.apply {
                            serial()
                        }
                    }
                    SUBSCRIPTION -> {
                        when (favoriteSubtype) {
                            MessageType.SubType.MESSAGE_CHAT_IMAGE.value -> {
                                obj = content
                            }
                            MessageType.SubType.MESSAGE_CHAT_SHARE.value -> {
                                // Share content is decoded with a plain Gson rather than
                                // IMMessage's configured one.
                                obj = Gson().fromJson(content, ElementShareInfo::class.java)
                            }
                            else -> {
                                obj = content
                            }
                        }
                    }
                }
            }
        }
        return obj
    }

    /**
     * The image branch blocks on a download once subscribed. Null means no message can be built:
     * an unknown favoriteType, or an image favorite whose send protocol is not IMFileV5.
     */
    @WorkerThread
    fun toMessage(context: Context): Observable<IMMessage>? {
        return when (favoriteType) {
            CHAT -> {
                // The cast requires serial() to have parsed content into an IMMessage.
                Observable.just(serial() as IMMessage)
            }
            SUBSCRIPTION -> {
                when (favoriteSubtype) {
                    MessageType.SubType.MESSAGE_CHAT_IMAGE.value -> {
                        val transferPro = Transfer.getFileSendProtocol(context)

                        when (transferPro) {
                            TransferProtocol.IMFileV5 -> {
                                Observable.just(content)
                                        .map { url ->
                                            try {
                                                // Waits at most five seconds; any failure, including
                                                // a timeout, surfaces as ImageDownloadError.
                                                Glide.with(context).download(url).submit().get(5, TimeUnit.SECONDS)
                                            } catch (e: Throwable) {
                                                throw ImageDownloadError()
                                            }
                                        }
                                        .flatMap { file ->
                                            FileSDK.getImFileManagerV5().uploadV5(From.IM, file.path, null).get()
                                        }
                                        .doOnNext { event ->
                                            when (event.state) {
                                                // Rethrowing ends the stream with onError before map
                                                // runs; every other event state passes through.
                                                IMFileEvent.STATE.ERROR -> {
                                                    throw event.throwable
                                                }
                                                else -> {}
                                            }
                                        }
                                        .map { event ->
                                            val messageFile = IMElementFile()

                                            // The path is the downloaded file handed to uploadV5,
                                            // read back for its name, size and dimensions.
                                            val file = File(event.request.filePath)

                                            messageFile.fName = file.name
                                            messageFile.fSize = file.length()
                                            messageFile.online = 0
                                            messageFile.fileKey = event.request.id
                                            val wh = BitmapUtil.getImageWidthHeight(file.path)
                                            messageFile.width = wh[0]
                                            messageFile.height = wh[1]

                                            MessageBuilder.builder()
                                                    .subType(MessageType.SubType.MESSAGE_CHAT_IMAGE)
                                                    .body(messageFile.toJson())
                                                    .build()

                                        }
                            }
                            else -> {
                                null
                            }
                        }
                    }
                    else -> Observable.fromCallable {
                        MessageBuilder.builder()
                                .subType(MessageType.SubType.MESSAGE_CHAT_SHARE)
                                .body(content)
                                .build()

                    }
                }

            }
            else -> {
                null
            }

        }
    }

}
