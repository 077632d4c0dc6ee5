/*
 * Compound view for a video message that shows a thumbnail, a progress button, a percentage label
 * and a label holding either the duration or the file size. setMessage binds a message: a Glide
 * file-state request sets the starting button state and label, and a second request loads the
 * thumbnail. A single TransferListener is registered on the global dispatcher by download() or
 * setIsSender(). It drops callbacks for other messages and posts setProcess/setSize updates
 * through MainThreadUtils. mIsSender decides whether progress is shown on the button or as a dark
 * mask over the thumbnail. If the context is a LifecycleOwner, ON_DESTROY cancels the current
 * transfer and unregisters the listener.
 */
package com.drarezo.session.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.FloatRange
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import com.goertek.im.R
import com.drarezo.im.api.manager.needRead
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.FileState
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.imfile.error.IMFileRemoteException
import com.drarezo.util.FileUtils
import com.drarezo.util.MainThreadUtils
import com.drarezo.util.ToastUtils
import com.branoro.bean.ErrorTipBean
import com.branoro.connect.databinding.PSessionLayoutVideoViewBinding
import com.branoro.glide.GlideApp
import com.branoro.glide.McUri
import com.branoro.glide.listener.ImImageRequestListener
import com.branoro.glide.model.IMUriLoader
import com.branoro.glide.target.FileStateInfoTarget
import com.branoro.transfer.Transfer
import com.branoro.transfer.TransferFileHelper
import com.branoro.transfer.TransferListener
import com.branoro.transfer.TransferListenerDispatcher
import com.branoro.transfer.TransferMethod
import com.branoro.transfer.TransferRequest
import com.branoro.transfer.TransferStateInfo
import com.branoro.widget.VideoProgressButton

class VideoView : FrameLayout, LifecycleObserver {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Attribute index 0 sets the label gravity: 1 gives start, 4 gives end, and the default 2 or
     * any other value centres it. The view only observes a lifecycle when the context is a
     * LifecycleOwner; otherwise onDestroy must be called by hand to drop the listener.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = PSessionLayoutVideoViewBinding.inflate(LayoutInflater.from(context),this,true)
        val typed =
            context.obtainStyledAttributes(attrs, com.branoro.connect.R.styleable.VideoView, defStyleAttr, 0)
        when (typed.getInt(0, 2)) {
            1 -> binding.size.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            4 -> binding.size.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            else -> binding.size.gravity = Gravity.CENTER
        }
        typed.recycle()
        // A non-clickable thumbnail does not consume touches, so clicks reach the parent views.
        binding.thumbnail.isClickable = false
        if (context is LifecycleOwner) context.lifecycle.addObserver(this)
    }

    private lateinit var binding: PSessionLayoutVideoViewBinding

    /**
     * The listener compares every transfer against this field, so rebinding a recycled view to a
     * new message makes callbacks for the old one be ignored.
     */
    internal var mMsg: IMMessage? = null
    /**
     * Half-transparent black overlay, reused for every mask this view shows.
     */
    private val mForeground = ColorDrawable(Color.parseColor("#80000000"))
    private val mListener = object : TransferListener {

        // Returns the message only when the transfer belongs to this view's video message and the view is attached
        private fun valid(
            request: TransferRequest,
            transferStateInfo: TransferStateInfo? = null
        ): IMMessage? {
            val msg = request.tag as IMMessage?
            if (mMsg != msg || null == msg) return null

            // This runs before the later checks, so a matching message gets its process updated
            // even if those checks reject it. Cancel and fail callbacks pass no info, which resets
            // process to 0.
            mMsg?.process = transferStateInfo?.process ?: 0f

            // Messages that are not videos end here.
            if (msg?.messageSubType != MessageType.SubType.MESSAGE_CHAT_VIDEO && msg?.messageSubType != MessageType.SubType.MESSAGE_MIXIN_CHAT_VIDEO) return null
            val key = request.id
            // A download must carry this message's video file key as its id, and an upload must
            // carry its local file path; other methods skip both checks.
            if (request.method == TransferMethod.DOWNLOAD && !TextUtils.equals(
                    TransferFileHelper.getVideoFileKey(msg), key
                )
            ) return null
            val path = request.filePath
            // A view that is not attached gets null, so no UI update is posted.
            return if (request.method == TransferMethod.UPLOAD && !TextUtils.equals(
                    TransferFileHelper.getLocalFilePath(msg), path
                )
            ) null else if (isAttachedToWindow) msg else null

        }

        override fun onCancel(request: TransferRequest) {
            valid(request)?.run {
                MainThreadUtils.runOnUiThread {
                    setProcess(VideoProgressButton.State.START, 0f)
                }
            }
        }

        // Only remote errors show a toast, with text looked up from their code; every failure sets
        // the ERROR state.
        override fun onFail(request: TransferRequest, e: Throwable?) {
            valid(request)?.run {
                MainThreadUtils.runOnUiThread {
                    if (e is IMFileRemoteException) {
                        ToastUtils.showShort(context,ErrorTipBean.getErrorMsg(context,e.code.toString(),e.message))
                    }
                    setProcess(VideoProgressButton.State.ERROR, 0f)
                }
            }
        }

        override fun onProcess(request: TransferRequest, info: TransferStateInfo?) {
            valid(request, info)?.run {
                MainThreadUtils.runOnUiThread {
                    setProcess(VideoProgressButton.State.PROGRESS, info?.process ?: 0f)
                }
            }
        }

        override fun onStart(request: TransferRequest, info: TransferStateInfo?) {
            valid(request, info)?.run {
                MainThreadUtils.runOnUiThread {
                    setProcess(VideoProgressButton.State.START, info?.process ?: 0f)
                }
            }
        }

        override fun onSuccess(request: TransferRequest, info: TransferStateInfo?) {
            valid(request, info)?.run {
                MainThreadUtils.runOnUiThread {
                    // Without state info the progress is taken as complete (1).
                    setProcess(VideoProgressButton.State.COMPLETE, info?.process ?: 1f)
                    val duration = ImMessageFileHelper.getDuration(this)
                    // The duration is in milliseconds and one second is added before truncating:
                    // 4,500 gives 5.5, truncated to 5, shown as 00:05; 4,000 also gives 5.
                    val time = (duration / 1000f + 1).toLong()
                    setSize(
                        DateUtils.formatElapsedTime(
                            time
                        )
                    )
                }
            }
        }
    }

     /**
      * Does nothing without a bound message. The listener is added only if missing, so repeated
      * calls do not register it twice. The request id is the video file key, which is what valid()
      * expects for downloads.
      */
     fun download() {
        if (null == mMsg) return
        TransferListenerDispatcher.apply {
            if (!hasListener(mListener)) addListener(mListener)
        }
        Transfer.startTransfer(
            Transfer.newMessageRequestBuilder(
                mMsg!!,
                TransferFileHelper.getVideoFileKey(mMsg!!)
            ).build()
        )
    }

    fun isFileBucketError(): Boolean {
        // A missing tag or one that is not a Boolean reads as false.
        return binding.thumbnail.getTag(R.id.file_bucket_error) as? Boolean? ?: false
    }

    fun isFileExpire(): Boolean {
        return binding.thumbnail.getTag(R.id.file_expire) as? Boolean? ?: false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The transfer is cancelled before the listener is removed.
        pause()
        TransferListenerDispatcher.removeListener(mListener)
    }

   fun pause() {
        mMsg?.run {
            Transfer.cancelTransfer(this)
        }
    }

    fun setDurationGravity(gravity: Int) {
        binding.size.gravity = gravity
    }

    private var mIsSender = false
    /**
     * Registering here lets a sender's view receive upload callbacks without ever calling
     * download().
     */
    fun setIsSender(ss: Boolean) {
        mIsSender = ss
        TransferListenerDispatcher.apply {
            if (!hasListener(mListener)) addListener(mListener)
        }
    }

    fun setMessage(message: IMMessage) {
        mMsg = message
        // Memory and disk caching are off, so each bind reads the current file state instead of a
        // cached one.
        GlideApp.with(context)
            .`as`(FileState::class.java)
            .load(McUri.toGetFileStateUri(message))
            .apply(RequestOptions().set(IMUriLoader.MSG, message))
            .priority(Priority.IMMEDIATE)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(object : FileStateInfoTarget<View?>(binding.progressBtn) {
                override fun onResourceReady(resource: FileState, transition: Transition<in FileState>?) {
                    val imFile = ImMessageFileHelper.elementFile(message)
                    message.serial()
                    val type = message.deliveryStateType
                    when {
                        resource === FileState.PROCESS -> {
                            setProcess(VideoProgressButton.State.PROGRESS, message.process)
                        }
                        resource === FileState.DONE -> {
                            setProcess(VideoProgressButton.State.COMPLETE, message.process)
                            // Same rounding as the transfer success path: the duration in
                            // milliseconds plus one second, truncated.
                            val t = (imFile.duration / 1000f + 1).toLong()
                            setSize(
                                DateUtils.formatElapsedTime(
                                    t
                                )
                            )
                            // A failed send or upload keeps the mask over a finished video.
                            if (type == IMMessage.DeliveryState.MSG_SEND_FAILED ||
                                type == IMMessage.DeliveryState.FILE_UPLOAD_FAILED
                            ) {

                                showMask(true)
                            }
                        }
                        // Both error states show the file size instead of a duration.
                        resource === FileState.ERROR_EXPIRE || resource === FileState.ERROR -> {
                            setProcess(VideoProgressButton.State.ERROR, 0f)
                            setSize(
                                FileUtils.byte2FitMemorySize(
                                    imFile.fSize
                                )
                            )
                        }
                        else -> {
                            setProcess(VideoProgressButton.State.START, message.process)
                            setSize(
                                FileUtils.byte2FitMemorySize(
                                    imFile.fSize
                                )
                            )
                        }
                    }
                }
            })
        // When needRead is true, a fixed background drawable is shown and no thumbnail load
        // starts.
        if (needRead(message)) {
            binding.thumbnail.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.p_session_mixin_image_background
                )
            )
        } else {
            GlideApp.with(context)
                .load(McUri.toImUri(message).build())
                .apply(RequestOptions().set(IMUriLoader.MSG, message))
                .placeholder(R.drawable.wrap_default_image_placeholder)
                .error(R.drawable.wrap_default_image_load_failed)
                .centerCrop()
                .listener(
                    ImImageRequestListener(
                        binding.thumbnail,
                        R.string.p_session_file_expire_tips,
                        R.string.p_session_file_bucket_error_tips
                    )
                )
                .into(binding.thumbnail)
        }
    }

    /**
     * START shows the size label and clears any mask. PROGRESS shows the percentage: for a sender
     * it masks the thumbnail and hides the button, otherwise it shows the button. All other states
     * show the size label and, for a sender, show the button again. COMPLETE clears a sender's
     * mask and ERROR sets it; other states leave the foreground as it is.
     */
    fun setProcess(state: VideoProgressButton.State, @FloatRange(from = 0.0, to = 1.0) process: Float) {
        binding.progressBtn.setState(state)
        if (state === VideoProgressButton.State.START) {
            binding.size.visibility = VISIBLE
            binding.processTv.visibility = GONE
            binding.thumbnailWrapper.foreground = null
        } else if (state === VideoProgressButton.State.PROGRESS) {
            // The percentage is truncated: 0.375 shows as 37%.
            binding.processTv.text = ((process * 100).toInt().toString() + "%")
            binding.progressBtn.setProcess(process)
            binding.processTv.visibility = VISIBLE
            binding.size.visibility = GONE
            if (mIsSender) {
                binding.thumbnailWrapper.setForeground(mForeground)
                binding.progressBtn.visibility = GONE
            } else {
                binding.progressBtn.visibility = VISIBLE
            }
        } else {
            if (mIsSender) {
                binding.progressBtn.visibility = VISIBLE
            }
            if (state === VideoProgressButton.State.COMPLETE) {
                if (mIsSender) {
                    binding.thumbnailWrapper.setForeground(null)
                }
            } else if (state === VideoProgressButton.State.ERROR) {
                if (mIsSender) {
                    binding.thumbnailWrapper.setForeground(mForeground)
                }
            }
            binding.processTv.visibility = GONE
            binding.size.visibility = VISIBLE
        }
    }

    /**
     * Holds a formatted duration or file size, depending on the caller.
     */
    fun setSize(duration: String?) {
        binding.size.text = duration
    }

    fun showMask(yes: Boolean) {
        binding.thumbnailWrapper.setForeground(if (yes) mForeground else null)
    }
}
