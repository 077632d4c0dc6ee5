/*
 * A RecyclerView adapter that lists IM messages, one row per message, and picks each row's inner
 * layout from the message subtype. Recalled messages always use the plain-text layout.
 * getItemViewType returns a subtype value, and onCreateViewHolder maps that value to a layout id.
 * Each holder is built from one shared outer binding plus that layout id. onBindViewHolder first
 * fills the shared sender, date and click handling, then takes the holder's sub-binding that
 * matches the message kind. Rows come from a list that only setData fills, and the three adapter
 * callbacks all read it by position.
 */
package com.drarezo.favorites

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.goertek.im.R
import com.google.gson.JsonObject
import com.drarezo.im.api.model.ElementLocation
import com.drarezo.im.api.model.ElementMergeMsg
import com.drarezo.im.api.model.ElementShareInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.FileState
import com.drarezo.im.api.type.MessageType.SubType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.biz.model.ElementOnlineDoc
import com.drarezo.im.biz.model.ElementOnlineWps
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.util.FileUtils
import com.drarezo.util.SizeUtils
import com.drarezo.util.StringUtils
import com.drarezo.util.TimeUtil
import com.branoro.connect.databinding.PFavoritesRecyclerItemMergeMsgListBinding
import com.branoro.glide.GlideApp
import com.branoro.glide.GlideUtil
import com.branoro.glide.McUri
import com.branoro.glide.listener.ImImageRequestListener
import com.branoro.glide.listener.ImUriRequestListener
import com.branoro.glide.model.IMUriLoader
import com.branoro.glide.target.FileTarget
import com.branoro.model.ImageSizeInfo
import com.branoro.utils.FileUtil
import jsonutil.JsonUtils
import com.bumptech.glide.request.target.Target
import java.io.File

class MergeMsgListAdapter: RecyclerView.Adapter<MergeMsgHolder>() {

    /**
     * Backing list owned by the adapter; positions handed out by RecyclerView index straight into
     * it, so it must only change through setData, which also notifies the adapter.
     */
    private val data = ArrayList<IMMessage>()

    private var mOnItemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * A recalled message of any subtype reports the common text view type, so it gets the text
     * layout that the recalled branch of onBindViewHolder expects. For example, a recalled image
     * message is inflated with the txt layout, not the image layout.
     */
    override fun getItemViewType(position: Int): Int {
        data[position].let {
            return if (it.isRecalled) SubType.MESSAGE_CHAT_COMMON.value
            else it.subType
        }
    }

    /**
     * Appends rather than replaces: calling it twice with the same three messages yields six rows.
     * notifyDataSetChanged then rebinds every visible row.
     */
    fun setData(msgList: List<IMMessage>) {
        data.addAll(msgList)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener){
        this.mOnItemClickListener = listener
    }

    /**
     * Fills the shared header first, then returns early for recalled messages, otherwise
     * dispatches on messageSubType to fill the matching sub-binding.
     */
    override fun onBindViewHolder(holder: MergeMsgHolder, position: Int) {
        val msg = data[position]
        // Shows fName as the sender label, falling back to fId when fName is null.
        holder.binding.source.text = msg.fName ?: msg.fId
        holder.binding.date.text = TimeUtil.formatDateMDHM(msg.millisTimestamp)

        // Reassigned on every bind because holders are recycled; the lambda captures this
        // position's msg, so a click reports the message currently shown.
        holder.itemView.setOnClickListener{
            mOnItemClickListener?.onItemClick(holder,msg)
        }

        // Checked before the subtype switch, matching getItemViewType, so a recalled message never
        // reaches a branch whose sub-binding its text layout lacks.
        if (msg.isRecalled) {
            holder.asTextSubBinding().description.setText(R.string.p_session_msg_recalled)
            return
        }

        when (msg.messageSubType) {
            SubType.MESSAGE_CHAT_COMMON -> {
                holder.asTextSubBinding().description.text = msg.body
            }
            SubType.MESSAGE_CHAT_AUDIO -> {
                val binding = holder.asAudioSubBinding()
                // Duration and transcript text come from the message's file element; the view is
                // disabled so it cannot be played from this list.
                val imFile = ImMessageFileHelper.elementFile(msg)
                binding.audioView.setDuration(imFile.duration)
                binding.audioView.setAudioText(imFile.text)
                binding.audioView.setEnabled(false)
                // Loads the audio as a File through the IM uri, with the message attached as a
                // request option for IMUriLoader. Each listener callback sets the audio view's
                // state, and the bucket and expiry errors also turn the description text black.
                GlideApp.with(holder.itemView).asFile()
                        .load(McUri.toImUri(msg).build())
                        .apply(RequestOptions().set(IMUriLoader.MSG, msg))
                        .listener(object : ImUriRequestListener<File>() {
                            override fun onResourceReady(resource: File, model: Any, target: Target<File>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                binding.audioView.setErrorState(FileState.DONE)
                                return true
                            }

                            override fun onBucketIdError(model: Any, target: Target<File>, isFirstResource: Boolean): Boolean {
                                binding.audioView.setDescriptionTextColor(Color.BLACK)
                                binding.audioView.setErrorState(FileState.ERROR_BUCKET)
                                return true
                            }

                            override fun onExpire(model: Any, target: Target<File>, isFirstResource: Boolean): Boolean {
                                binding.audioView.setDescriptionTextColor(Color.BLACK)
                                binding.audioView.setErrorState(FileState.ERROR_EXPIRE)
                                return true
                            }

                            override fun onFileError(errorCode: Int, model: Any, target: Target<File>, isFirstResource: Boolean): Boolean {
                                binding.audioView.setErrorState(FileState.ERROR)
                                return true
                            }
                        })
                        .into(FileTarget(binding.audioView))
            }
            SubType.MESSAGE_CHAT_IMAGE -> {
                val binding = holder.asImageSubBinding()
                // Layout params are rewritten on every bind because the view may be recycled.
                // Height wraps content, and adjustViewBounds with a 200dp max height keeps the
                // image's aspect ratio up to that cap.
                val params = binding.icon.layoutParams
                params.width = 0
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.icon.setLayoutParams(params)
                binding.icon.setMaxHeight(SizeUtils.dp2px(holder.itemView.context, 200f))
                binding.icon.setAdjustViewBounds(true)

                // Requests the thumbnail by adding the query parameter thum=1 to the message's IM
                // uri. The listener receives the expire and bucket-error tip strings for the
                // failure cases.
                GlideApp.with(holder.itemView.context).load(McUri.toImUri(msg)
                        .appendQueryParameter("thum", "1").build())
                        .placeholder(GlideUtil.getImagePlaceholderDrawable(holder.itemView.context))
                        .error(GlideUtil.getImageErrorDrawable(holder.itemView.context))
                        .apply(RequestOptions().set(IMUriLoader.MSG, msg))
                        .centerCrop()
                        .listener(ImImageRequestListener<Drawable>(binding.icon, R.string.p_session_file_expire_tips, R.string.p_session_file_bucket_error_tips))
                        .into(binding.icon)
            }
            SubType.MESSAGE_CHAT_FILE -> {
                val binding = holder.asFileSubBinding()
                val imFile = ImMessageFileHelper.elementFile(msg)
                val fileName = imFile.fName

                // When the file element has no name, nothing in the file row is set; otherwise the
                // icon is chosen from the name's extension and the size is formatted from fSize.
                fileName?.let {
                    StringUtils.setTextViewSpannableEllipsizeEnd(binding.name)

                    val ext = FileUtils.getFileExtension(fileName)
                    binding.icon.setImageResource(FileUtil.getFileIcon(ext))
                    binding.name.text = fileName
                    binding.size.text = FileUtils.byte2FitMemorySize(imFile.fSize)
                }
            }
            SubType.MESSAGE_CHAT_CLOUD_DISK -> {
                val binding = holder.asFileSubBinding()
                // Cloud-disk messages carry a JSON body; only its "title" key is read. When the
                // title is present, the row shows it with a fixed net-disk icon.
                val title = JsonUtils.getString(msg.getBodyElement<JsonObject>(), "title")
                title?.let {
                    binding.icon.setImageResource(R.drawable.mc_file_netdisk)
                    binding.name.text = title
                }
            }
            SubType.MESSAGE_CHAT_ONLINE_DOCUMENT -> {
                val binding = holder.asFileSubBinding()
                val imFile = ImMessageFileHelper.elementFile(msg)
                val fileName = imFile.fName

                fileName?.let {
                    StringUtils.setTextViewSpannableEllipsizeEnd(binding.name)

                    binding.icon.setImageResource(R.drawable.mc_file_online)
                    binding.name.text = fileName
                }
                // Runs even when the file name is null: the size line shows the creator name from
                // the online-doc element, formatted into a string resource. If that element is
                // null, null is passed to the format.
                binding.size.text = String.format(
                        holder.itemView.context.getString(R.string.mc_create_online_file_format),
                        (msg.getBodyElement<ElementOnlineDoc?>())?.fromName)
            }
            SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT -> {
                val binding = holder.asWpsSubBinding()
                // The non-null assertion throws if the body cannot be read as an ElementOnlineWps
                // element.
                val wps = msg.getBodyElement<ElementOnlineWps>()!!
                val fileName = wps.fileName

                fileName?.let {
                    StringUtils.setTextViewSpannableEllipsizeEnd(binding.name)

                    val ext = FileUtils.getFileExtension(fileName)
                    binding.icon.setImageResource(FileUtil.getFileIcon(ext))
                    binding.name.text = fileName
                    binding.size.text = FileUtils.byte2FitMemorySize(wps.fileSize)
                }
            }
            SubType.MESSAGE_CHAT_SHARE -> {
                val binding = holder.asLinkSubBinding()
                // The image URL may be null; both the placeholder and the error image are the link
                // icon. The share element is read again below for the title.
                GlideApp.with(holder.itemView.context)
                        .load((msg.getBodyElement<ElementShareInfo?>())?.imageUrl)
                        .placeholder(R.drawable.p_favorites_link_icon)
                        .error(R.drawable.p_favorites_link_icon)
                        .apply(RequestOptions().set(IMUriLoader.MSG, msg))
                        .centerCrop()
                        .into(binding.icon)
                binding.description.text = (msg.getBodyElement<ElementShareInfo?>())?.title
            }
            SubType.MESSAGE_CHAT_LOCATION -> {
                val binding = holder.asLocationSubBinding()
                // Shows only the location element's desc, or null text when the element is absent.
                binding.name.text = (msg.getBodyElement<ElementLocation?>())?.desc
            }
            SubType.MESSAGE_CHAT_RICHTEXT -> {
                val binding = holder.asRichSubBinding()
                val richTextView = binding.richText
                // The view's tag acts as a one-time setup flag, so a recycled view is configured
                // only once. On first bind the tag is null, which becomes false, so setup runs and
                // then sets the tag to true; later binds go straight to render.
                val done: Any = richTextView.tag ?: false
                if (done == false) {
                    val size = SizeUtils.dp2px(holder.itemView.context, 50f)
                    richTextView.setOrientation(LinearLayout.HORIZONTAL)
                    richTextView.setTransformation(CenterCrop())
                    richTextView.setImageSizeInfo(ImageSizeInfo(size, size))
                    richTextView.setMaxTextLine(3)
                    richTextView.setEnableAutoLink(false)

                    // A transparent 10dp square drawable, shown as the divider between children,
                    // works as fixed spacing between the rich text's pieces.
                    val drawable = ShapeDrawable()
                    val paint = drawable.paint
                    paint.color = Color.TRANSPARENT
                    drawable.setIntrinsicWidth(SizeUtils.dp2px(richTextView.context, 10f))
                    drawable.setIntrinsicHeight(drawable.intrinsicWidth)

                    richTextView.setDividerDrawable(drawable)
                    richTextView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE) //showDividers属性最终是调用这个方法
                    richTextView.setTextColor(Color.BLACK)
                    richTextView.setLinkTextColor(ContextCompat.getColor(richTextView.context, R.color.A06))
                    richTextView.setTag(true)
                }
                // Rendering runs on every bind, whether or not the setup above ran.
                richTextView.render(msg)
            }
            SubType.MESSAGE_CHAT_MERGE -> {
                // Merged messages reuse the image sub-binding but hide its icon, and give the
                // container its own background.
                val binding = holder.asImageSubBinding()
                binding.icon.setVisibility(View.GONE)
                holder.binding.container.setBackgroundResource(R.drawable.p_favorites_recycler_item_container_bg)

                val mergeMsg = msg.getBodyElement<ElementMergeMsg?>()
                mergeMsg?.let {
                    // Container children from index 1 onward are used as TextViews, one per merged
                    // entry, and child 0 is left alone. For example, with 4 children and 2
                    // entries, children 1 and 2 show entries 0 and 1 as "name:text", and child 3
                    // is hidden. A child that is not a TextView makes the cast throw. An empty or
                    // null merge body leaves the children as they were.
                    if(it.size > 0) {
                        val wrapper = holder.binding.container as ViewGroup
                        val childCount = wrapper.childCount
                        for (i in 1 until childCount) {
                            val child = wrapper.getChildAt(i)
                            val textView = child as TextView
                            val msgIndex = i - 1
                            if (msgIndex < mergeMsg.size) {
                                textView.visibility = View.VISIBLE
                                textView.text = mergeMsg.get(msgIndex).fName + ":" + ChatMessageHelper.getCommonText(wrapper.context, mergeMsg.get(msgIndex))
                            }else{
                                textView.visibility = View.GONE
                            }
                        }
                    }
                }
            }
            else -> {
                // Any other subtype gets the common text that ChatMessageHelper produces for the
                // message.
                holder.asUnknownSubBinding().description.text = ChatMessageHelper.getCommonText(holder.itemView.context, msg)
            }
        }
    }

    /**
     * Maps a view type to a layout id. Transfer-audio and video share the txt layout with common
     * text, and online-doc, cloud-disk and file share the file layout. Unlisted types get the
     * unknown layout. Every holder wraps the same outer binding, and the holder receives the
     * layout id.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MergeMsgHolder {
        val layoutId = when (viewType) {
            SubType.MESSAGE_CHAT_TRANSFER_AUDIO.value, SubType.MESSAGE_CHAT_COMMON.value -> R.layout.p_favorites_recycler_item_txt
            SubType.MESSAGE_CHAT_AUDIO.value -> R.layout.p_favorites_recycler_item_audio
            SubType.MESSAGE_CHAT_IMAGE.value -> R.layout.p_favorites_recycler_item_image
            SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value, SubType.MESSAGE_CHAT_CLOUD_DISK.value, SubType.MESSAGE_CHAT_FILE.value -> R.layout.p_favorites_recycler_item_file
            SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.value -> R.layout.p_favorites_recycler_item_online_wps
            SubType.MESSAGE_CHAT_SHARE.value -> R.layout.p_favorites_recycler_item_link
            SubType.MESSAGE_CHAT_LOCATION.value -> R.layout.p_favorites_recycler_item_location
            SubType.MESSAGE_CHAT_RICHTEXT.value -> R.layout.p_favorites_recycler_item_richtext
            SubType.MESSAGE_CHAT_MERGE.value -> R.layout.p_favorites_recycler_item_merge
            SubType.MESSAGE_CHAT_VIDEO.value -> R.layout.p_favorites_recycler_item_txt
            else -> R.layout.p_favorites_recycler_item_unknown
        }
        val binding = PFavoritesRecyclerItemMergeMsgListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MergeMsgHolder(binding, layoutId)
    }

    /**
     * Callback invoked from each row's click with the bound holder and its message.
     */
    interface OnItemClickListener{
        fun onItemClick(holder:MergeMsgHolder,msg:IMMessage)
    }

}
