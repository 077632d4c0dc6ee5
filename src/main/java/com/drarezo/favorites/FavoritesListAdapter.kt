/*
 * Shows a paged list of saved favorites in a RecyclerView, picking a row layout from each item's
 * favorite type and subtype and filling it through a bind method for that type. Pages arrive
 * through addData, which either replaces the list or appends to it. Selection state lives in
 * enableSelect, selectAll and selectedSet. The full bind, the checkbox-only payload binds and the
 * checkbox click handler all read that state, and changes are reported through
 * OnItemClickListener.onCheckChange. Text fields pass through highLight so the current
 * KeywordWatcher keyword is coloured, and images, thumbnails and audio files load through Glide.
 */
package com.drarezo.favorites

import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.goertek.im.R
import com.google.gson.JsonObject
import com.drarezo.base.LifecycleProvider
import com.drarezo.im.api.model.ElementLenovoCloud
import com.drarezo.im.api.model.ElementLocation
import com.drarezo.im.api.model.ElementMergeMsg
import com.drarezo.im.api.model.ElementShareInfo
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.FileState
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.biz.model.ElementOnlineDoc
import com.drarezo.im.biz.model.ElementOnlineWps
import com.drarezo.session.chat.ChatMessageHelper
import com.drarezo.util.FileUtils
import com.drarezo.util.SizeUtils
import com.drarezo.util.StringUtils
import com.drarezo.util.TimeUtil
import com.branoro.bean.ConfigBean
import com.branoro.connect.databinding.PFavoritesRecyclerItemFavoritesListBinding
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
import java.io.File
import kotlin.math.min

/**
 * Implements Selectable. provider supplies the lifecycle used by rich-text rows. watcher may be
 * null, in which case highLight passes an empty keyword.
 */
class FavoritesListAdapter(private val provider: LifecycleProvider, private val watcher: KeywordWatcher?) : RecyclerView.Adapter<FavoritesHolder>(), Selectable {
    companion object {
        /**
         * Payload codes passed to notifyItemRangeChanged. The payload form of onBindViewHolder
         * reads only the first payload as an Int and updates just the checkbox instead of
         * rebinding the whole row.
         */
        const val PAYLOAD_ENABLE_SELECT = 0
        const val PAYLOAD_SELECT_ALL = 1
        const val UPDATE_CHECK_STATE = 2
    }

    /**
     * Backing list in display order; every position sent to RecyclerView notifications is an index
     * into it.
     */
    private val data = ArrayList<Favorite>()
    /**
     * Public var, so assigning it directly skips the clearing and refresh that the enableSelect()
     * method performs.
     */
    var enableSelect: Boolean = false
    /**
     * Can only change through setSelectAll.
     */
    var selectAll: Boolean = false
        private set
    /**
     * Favorites currently checked. This same instance is handed to onCheckChange, so listeners see
     * later changes too. Membership relies on Favorite's equals and hashCode.
     */
    val selectedSet = HashSet<Favorite>()
    /**
     * Last page given to addData, stored even when it is null.
     */
    var page: Page? = null
    /**
     * Set when the adapter is attached and cleared when it is detached.
     */
    private var recyclerView: RecyclerView? = null
    private var mOnItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    /**
     * Acts only when the value changes. Turning it on copies every item now in data into
     * selectedSet; turning it off empties the set. With notifyViews false, the flag and set change
     * but bound rows keep their old checkbox state until rebound.
     */
    fun setSelectAll(selectAll: Boolean, notifyViews: Boolean = true) {
        if (this.selectAll != selectAll) {
            this.selectAll = selectAll
            if (selectAll) {
                selectedSet.addAll(data)
            } else {
                selectedSet.clear()
            }
            if (notifyViews) {
                notifyVisibleItemRangeChanged(PAYLOAD_SELECT_ALL)
            }
        }
    }

    /**
     * Notifies every position from 0 to itemCount-1 with the payload. RecyclerView rebinds the
     * holders it has through the payload bind.
     */
    private fun notifyVisibleItemRangeChanged(payload: Int) {
        notifyItemRangeChanged(0, itemCount, payload)
    }

    /**
     * A first page replaces the whole list and refreshes everything. A later page is appended and
     * announced as an insertion starting at the old size: 20 items plus a page of 10 inserts
     * positions 20 to 29. A null page is stored but changes no rows.
     */
    fun addData(page: Page?) {
        this.page = page
        if (page?.isFirstPage == true) {
            this.data.clear()
            this.data.addAll(page.list)
            notifyDataSetChanged()
        } else if (page?.isFirstPage == false) {
            val fromPosition = data.size
            this.data.addAll(page.list)
            notifyItemRangeInserted(fromPosition, page.list.size)
        }
    }

    /**
     * Switching selection mode always drops the previous selection. It then refreshes checkboxes
     * with PAYLOAD_ENABLE_SELECT so they show or hide without a full rebind.
     */
    override fun enableSelect(enable: Boolean) {
        if (this.enableSelect != enable) {
            this.enableSelect = enable
            this.selectedSet.clear()
            notifyVisibleItemRangeChanged(PAYLOAD_ENABLE_SELECT)
        }
    }

    fun getItem(position: Int) = data[position]

    override fun getItemCount() = data.size

    /**
     * The item id is the favorite's id converted to Long.
     */
    override fun getItemId(position: Int) = data[position].id.toLong()

    /**
     * The view type is the row's layout resource id, so onBindViewHolder can dispatch on it and
     * FavoritesHolder receives it at creation. favoriteType 1 maps by message subtype, and video,
     * sticker, task and card subtypes share the text row. Type 2 supports only link and image
     * rows, and any other subtype falls to the unknown layout. Every other favoriteType uses the
     * text row.
     */
    override fun getItemViewType(position: Int): Int {
        val msg = data[position]
        return when (msg.favoriteType) {
            1 -> {
                when (msg.favoriteSubtype) {
                    MessageType.SubType.MESSAGE_CHAT_COMMON.value -> R.layout.p_favorites_recycler_item_txt
                    MessageType.SubType.MESSAGE_CHAT_AUDIO.value -> R.layout.p_favorites_recycler_item_audio
                    MessageType.SubType.MESSAGE_CHAT_IMAGE.value -> R.layout.p_favorites_recycler_item_image
                    MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value,
                    MessageType.SubType.MESSAGE_CHAT_FILE.value,
                    MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK.value -> R.layout.p_favorites_recycler_item_file
                    MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.value -> R.layout.p_favorites_recycler_item_online_wps
                    MessageType.SubType.MESSAGE_CHAT_SHARE.value -> R.layout.p_favorites_recycler_item_link
                    MessageType.SubType.MESSAGE_CHAT_MERGE.value -> R.layout.p_favorites_recycler_item_merge
                    MessageType.SubType.MESSAGE_CHAT_LOCATION.value -> R.layout.p_favorites_recycler_item_location
                    MessageType.SubType.MESSAGE_CHAT_RICHTEXT.value -> R.layout.p_favorites_recycler_item_richtext
                    MessageType.SubType.MESSAGE_CHAT_VIDEO.value -> R.layout.p_favorites_recycler_item_txt
                    MessageType.SubType.MESSAGE_CHAT_STICKER.value -> R.layout.p_favorites_recycler_item_txt
                    MessageType.SubType.MESSAGE_CHAT_COCO_TASK.value -> R.layout.p_favorites_recycler_item_txt
                    MessageType.SubType.MESSAGE_CHAT_CARD.value -> R.layout.p_favorites_recycler_item_txt
                    MessageType.SubType.MESSAGE_CHAT_LENOVO_CLOUD.value -> R.layout.p_favorites_recycler_item_lenovo_netdisk
                    else -> R.layout.p_favorites_recycler_item_unknown
                }
            }
            2 -> {
                when (msg.favoriteSubtype) {
                    MessageType.SubType.MESSAGE_CHAT_SHARE.value -> R.layout.p_favorites_recycler_item_link
                    MessageType.SubType.MESSAGE_CHAT_IMAGE.value -> R.layout.p_favorites_recycler_item_image
                    else -> R.layout.p_favorites_recycler_item_unknown
                }
            }
            else -> {
                R.layout.p_favorites_recycler_item_txt
            }
        }
    }

    /**
     * Refreshes every checkbox from selectedSet alone, without consulting selectAll, then reports
     * the current set to the listener.
     */
    fun notifyAllCheckState() {
        notifyItemRangeChanged(0, itemCount, UPDATE_CHECK_STATE)
        if (mOnItemClickListener != null) {
            mOnItemClickListener?.onCheckChange(selectedSet)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * Finds the favorite with equals, removes the first match and notifies that position. A
     * favorite that is not present changes nothing.
     */
    fun removeItem(favorite: Favorite) {
        val index = data.indexOf(favorite)
        if (index >= 0) {
            data.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /**
     * Every row inflates the same outer binding. The viewType is handed to FavoritesHolder, whose
     * sub-binding accessors are used by the bind methods below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesHolder {
        return FavoritesHolder(PFavoritesRecyclerItemFavoritesListBinding.inflate(LayoutInflater.from(parent.context), parent, false), viewType)
    }

    /**
     * Partial bind. With no payload it falls back to a full bind. Otherwise only payloads[0] is
     * read, so when several payloads are merged for one position the later ones are ignored.
     */
    override fun onBindViewHolder(holder: FavoritesHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            when (payloads[0] as Int) {
                // Leaving selection mode hides the checkbox and unchecks it, so it does not
                // reappear checked later.
                PAYLOAD_ENABLE_SELECT -> if (enableSelect) {
                    holder.binding.checkbox.visibility = View.VISIBLE
                    holder.binding.checkbox.isChecked = selectAll || selectedSet.contains(data[position])
                } else {
                    holder.binding.checkbox.visibility = View.GONE
                    holder.binding.checkbox.isChecked = false
                }
                PAYLOAD_SELECT_ALL -> {
                    holder.binding.checkbox.isChecked = selectAll || selectedSet.contains(data[position])
                }
                // Unlike the other payloads, this ignores selectAll, so a row is checked only if
                // it is in selectedSet.
                UPDATE_CHECK_STATE -> holder.binding.checkbox.isChecked = selectedSet.contains(data[position])
            }
        }
    }

    /**
     * Full bind. It sets the shared source and date fields, attaches click handlers that capture
     * this row's favorite, restores the checkbox, then fills the type-specific part. Handlers are
     * replaced on every bind, so a recycled view never keeps a previous item's favorite.
     */
    override fun onBindViewHolder(holder: FavoritesHolder, position: Int) {
        val msg = data[position]
        highLight(holder.binding.source, msg.sourceName)
        holder.binding.date.text = TimeUtil.transformMessageTimeFor12(holder.itemView.context, msg.favoriteTime)
        // Outside selection mode a tap goes to onItemClick. In selection mode the tap is routed
        // through the checkbox, so toggling is handled only by the checkbox listener.
        holder.itemView.setOnClickListener {
            if (!enableSelect) {
                mOnItemClickListener?.onItemClick(it, holder, msg)
            } else {
                holder.binding.checkbox.performClick()
            }
        }
        // The long press is always consumed, and the listener's Boolean result is not used.
        holder.itemView.setOnLongClickListener {
            if (!enableSelect) {
                mOnItemClickListener?.onItemLongClick(it, holder, msg)
            }
            true
        }
        // Toggles this favorite's membership and mirrors it on the checkbox, then reports the
        // whole set.
        holder.binding.checkbox.setOnClickListener {
            val selectable = it as Checkable
            if (selectedSet.contains(msg)) {
                selectedSet.remove(msg)
                selectable.isChecked = false
            } else {
                selectedSet.add(msg)
                selectable.isChecked = true
            }
            mOnItemClickListener?.onCheckChange(selectedSet)
        }
        holder.binding.checkbox.visibility = if (enableSelect) View.VISIBLE else View.GONE
        // Checked when everything is selected or this favorite is in the set.
        holder.binding.checkbox.isChecked = selectAll || selectedSet.contains(msg)
        // Dispatches on the layout id chosen in getItemViewType. The unknown layout has no branch
        // and shows only the shared fields.
        when (holder.itemViewType) {
            R.layout.p_favorites_recycler_item_audio -> onBindAudioHolder(holder, position, msg)
            R.layout.p_favorites_recycler_item_file -> onBindFileHolder(holder, position, msg)
            R.layout.p_favorites_recycler_item_image -> onBindImageHolder(holder, position, msg)
            R.layout.p_favorites_recycler_item_lenovo_netdisk -> onBindLenovoNetDiskHolder(holder, position, msg)
            R.layout.p_favorites_recycler_item_link -> onBindLinkHolder(holder, position, msg)
            R.layout.p_favorites_recycler_item_location -> onBindLocationHolder(holder, position, msg)
            R.layout.p_favorites_recycler_item_merge -> onBindMergeHolder(holder, position, msg)
            R.layout.p_favorites_recycler_item_online_wps -> onBindOnLineWpsHolder(holder, position, msg)
            R.layout.p_favorites_recycler_item_richtext -> onBindRichTextHolder(holder, position, msg)
            R.layout.p_favorites_recycler_item_txt -> onBindTextHolder(holder, position, msg)
        }
    }

    private fun onBindTextHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        // The payload is cast to IMMessage, so this row requires a message payload; a different
        // type throws ClassCastException. The common text is highlighted against the current
        // keyword.
        highLight(holder.asTextSubBinding().description, ChatMessageHelper.getCommonText(holder.itemView.context, item.serial() as IMMessage))
    }

    private fun onBindOnLineWpsHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        val bind = holder.asWpsSubBinding()
        val msg = item.serial() as IMMessage
        // Only the online document subtype is filled. The body element is required, because !!
        // throws when it is missing. A null file name leaves icon, name and size unchanged.
        if (item.favoriteSubtype == MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.value) {
            val onlineWps = msg.getBodyElement<ElementOnlineWps>()
            val fName = onlineWps!!.fileName
            if (fName != null) {
                bind.icon.setImageResource(FileUtil.getFileIcon(FileUtils.getFileExtension(fName)))

                highLight(bind.name, fName)

                // The byte count is turned into a readable size string by FileUtils.
                val fSize = onlineWps.fileSize
                bind.size.text = FileUtils.byte2FitMemorySize(fSize)
            }
        }
    }

    private fun onBindRichTextHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        val binding = holder.asRichSubBinding()
        val msg = item.serial() as IMMessage
        val richText = binding.richText
        // The tag marks a view that has already been configured
        if ((richText.tag ?: false) == false) {
            // Images are shown as 50dp squares, center-cropped.
            val size = SizeUtils.dp2px(holder.itemView.context, 50f)
            richText.orientation = LinearLayout.HORIZONTAL
            richText.setTransformation(com.bumptech.glide.load.resource.bitmap.CenterCrop())
            richText.setImageSizeInfo(ImageSizeInfo(size, size))
            richText.setMaxTextLine(3)
            richText.setEnableAutoLink(false)
            richText.setIgnoreQuote(true)

            // A transparent 10dp by 10dp drawable shown between children spaces them without
            // drawing anything.
            richText.dividerDrawable = ShapeDrawable().also {
                it.paint.color = Color.TRANSPARENT
                it.intrinsicWidth = SizeUtils.dp2px(richText.context, 10f)
                it.intrinsicHeight = it.intrinsicWidth
            }
            richText.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

            richText.setTextColor(Color.BLACK)
            richText.setLinkTextColor(ContextCompat.getColor(richText.context, R.color.A06))
            richText.tag = true
        }
        richText.render(msg)
        // Passes the lifecycle from provider's lifecycleOwner to the recall check.
        richText.checkQuoteRecall((provider.lifecycleOwner).lifecycle, true)
    }

    private fun onBindMergeHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        val binding = holder.asMergeSubBinding()

        val msg = item.serial() as IMMessage
        val merge = msg.getBodyElement<ElementMergeMsg>()
        // A missing or empty merge body leaves the row as it was.
        if (merge != null && merge.size > 0) {
            val message = merge[0] as IMMessage
            var start = 0
            // When the first merged message is an image, its thumbnail fills the icon and the text
            // lines start from the second message (start 1).
            if (message.messageSubType === MessageType.SubType.MESSAGE_CHAT_IMAGE) {
                binding.icon.visibility = View.VISIBLE
                start = 1
                // Loads the thumbnail form of the image, with the message handed to the loader
                // through IMUriLoader.MSG. The listener shows the expiry or bucket error tips.
                GlideApp.with(holder.itemView.context)
                        .load(McUri.toImUri(merge[0]).appendQueryParameter("thum", "1").build())
                        .placeholder(GlideUtil.getImagePlaceholderDrawable(holder.itemView.context))
                        .error(GlideUtil.getImageErrorDrawable(holder.itemView.context))
                        .apply(RequestOptions().set(IMUriLoader.MSG, merge[0]))
                        .centerCrop()
                        .listener(ImImageRequestListener(binding.icon, R.string.p_session_file_expire_tips, R.string.p_session_file_bucket_error_tips))
                        .into(binding.icon)
            } else {
                binding.icon.visibility = View.GONE
            }
            // Text slots are all container children except index 0. Both branches below address
            // children 1 to n. With start 1, i runs from 1 to n and child i is used. With start 0,
            // i runs from 0 to n-1 and child i+1 is used. With 4 children (n = 3) and 5 merged
            // messages, an image first gives count = min(5, 4) = 4 and shows messages 1 to 3.
            // Otherwise count = min(5, 3) = 3 and messages 0 to 2 are shown.
            val containerChildCount = holder.binding.container.childCount - 1
            val count = min(merge.size, start + containerChildCount)
            for (i in start until start + containerChildCount) {
                val view: TextView = if (start == 1) {
                    holder.binding.container.getChildAt(i) as TextView
                } else {
                    holder.binding.container.getChildAt(i + 1) as TextView
                }

                // Slots past the last merged message are hidden; 2 text messages with 3 slots hide
                // the third.
                if (i < count) {
                    view.visibility = View.VISIBLE
                    // Rich-text entries are prefixed with fName and a colon. Other entries call
                    // getCommonText with the extra true argument.
                    val content = if ((merge[i] as IMMessage).messageSubType === MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                        (merge[i] as IMMessage).fName + ":" + ChatMessageHelper.getCommonText(holder.itemView.context, merge[i])
                    } else {
                        ChatMessageHelper.getCommonText(holder.itemView.context, merge[i], true)
                    }
                    view.text = content
                } else {
                    view.visibility = View.GONE
                }

            }
        }
    }

    /**
     * Builds spannable text through StringUtils.setKeywordColor with the watcher's current keyword
     * and colour A06, then applies StringUtils' end ellipsis. The keyword is empty when there is
     * no watcher or it returns null. It is read at bind time, so rows show a new keyword only
     * after they are rebound.
     */
    private fun highLight(view: TextView, content: String?) {
        view.setText(StringUtils.setKeywordColor(view.context, content, watcher?.keyword()
                ?: "", R.color.A06), TextView.BufferType.SPANNABLE)
        StringUtils.setTextViewSpannableEllipsizeEnd(view)
    }

    private fun onBindLocationHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        val binding = holder.asLocationSubBinding()

        val msg = item.serial() as IMMessage
        // A missing location element sets the text to null, which clears the view.
        val desc = msg.getBodyElement<ElementLocation>()
        binding.name.text = desc?.desc
    }

    private fun onBindLinkHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        val binding = holder.asLinkSubBinding()

        // A message payload carries the share info in its body. Any other payload is itself cast
        // to ElementShareInfo, and a payload of another type fails that cast.
        val share: ElementShareInfo?
        val msg = item.serial()
        if (msg is IMMessage) {
            share = msg.getBodyElement()
        } else {
            share = msg as ElementShareInfo?
        }
        // A missing title highlights an empty string. The link icon is the placeholder while the
        // image loads.
        highLight(binding.description, share?.title ?: "")
        GlideApp.with(binding.image)
                .load(share?.imageUrl)
                .placeholder(R.drawable.p_favorites_link_icon)
                .centerCrop()
                .into(binding.image)
    }

    private fun onBindLenovoNetDiskHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        val binding = holder.asLevonoSubBinding()
        val msg = item.serial() as IMMessage
        // Only the subtype this row layout is chosen for is filled.
        if (item.favoriteSubtype == MessageType.SubType.MESSAGE_CHAT_LENOVO_CLOUD.value) {
            val element = msg.getBodyElement<ElementLenovoCloud>()
            // A null element or file name leaves icon and name unchanged, but the size text below
            // is still written.
            element?.fileName?.let {
                val icon: Int
                // Folders hide the size and use the folder icon. Files show the size and take an
                // icon from their extension.
                if (element.isFolderType()) {
                    binding.size.visibility = View.GONE
                    icon = R.drawable.p_lenovo_ic_folder
                } else {
                    binding.size.visibility = View.VISIBLE
                    icon = FileUtil.getFileIcon(FileUtils.getFileExtension(it))
                }
                binding.icon.setImageResource(icon)
                highLight(binding.name, it)
            }
            binding.size.text = element?.fileSize
        }
    }

    private fun onBindFileHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        val binding = holder.asFileSubBinding()
        val msg = item.serial() as IMMessage
        // Cloud-disk favorites keep a JSON body. The name comes from its "title" field, and the
        // size is always left blank.
        if (item.favoriteSubtype == MessageType.SubType.MESSAGE_CHAT_CLOUD_DISK.value) {
            val title = JsonUtils.getString(msg.getBodyElement<JsonObject>(), "title")
            if (title != null) {
                binding.icon.setImageResource(R.drawable.mc_file_netdisk)
                highLight(binding.name, title)
            }
            binding.size.text = ""
        } else {
            // Other file rows read the file element, and a null name leaves the row unchanged.
            // Online documents get the online icon, and their size line is a formatted string with
            // the creator name from ElementOnlineDoc.
            val element = ImMessageFileHelper.elementFile(msg)
            val fName = element.fName
            if (fName != null) {
                binding.icon.setImageResource(if (item.favoriteSubtype == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value) R.drawable.mc_file_online else FileUtil.getFileIcon(FileUtils.getFileExtension(fName)))

                highLight(binding.name, fName)
                binding.size.text = if (item.favoriteSubtype == MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value)
                    (String.format(holder.itemView.context.getString(R.string.mc_create_online_file_format), (msg.getBodyElement<ElementOnlineDoc>())?.fromName))
                else
                    FileUtils.byte2FitMemorySize(element.fSize)
            }
        }
    }

    /**
     * The audio view is disabled and its listener unbound first, so a recycled view stops
     * following the previous item. The listener is bound again only if the loaded file is the one
     * now playing. Taps go to onItemElementClick.
     */
    private fun onBindAudioHolder(holder: FavoritesHolder, position: Int, msg: Favorite) {
        val binding = holder.asAudioSubBinding()

        val element = ImMessageFileHelper.elementFile(msg.serial() as IMMessage)
        binding.audioView.setDuration((element.duration))
        binding.audioView.setAudioText(element.text)
        binding.audioView.isEnabled = (false)
        binding.audioView.unBindAudioListener()
        binding.audioView.setOnClickListener {
            mOnItemClickListener?.onItemElementClick(it, holder, msg)
        }
        binding.audioView.setStopOnDetached((true))
        val m = msg.serial() as IMMessage
        // Loads the message's audio as a File through the IM uri, with the message attached
        // through IMUriLoader.MSG.
        GlideApp.with(holder.itemView)
                .asFile()
                .load(McUri.toImUri(m).build())
                .apply(RequestOptions().set(IMUriLoader.MSG, m))
                .listener(object : ImUriRequestListener<File>() {
                    // Bucket and expiry errors both set a black description colour and their
                    // matching error state.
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

                    // Returning true tells Glide the listener handled the result, so FileTarget's
                    // onResourceReady is not called. The path, the play mode read from ConfigBean
                    // key user_audio_play_mode, and the listener binding are all set here.
                    override fun onResourceReady(resource: File, model: Any, target: Target<File>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        binding.audioView.setErrorState(FileState.DONE)
                        binding.audioView.setFilePath(resource.absolutePath)
                        val mode = ConfigBean.getInstance().getInt("user_audio_play_mode")
                        binding.audioView.setMode(mode)
                        if (binding.audioView.isAudioPlaying(resource.absolutePath)) {
                            binding.audioView.bindAudioListener()
                        }
                        return true
                    }
                })
                .into(FileTarget(binding.audioView))
    }

    /**
     * A message payload loads a thumbnail through the IM uri with the message attached and the
     * expiry listener. Any other payload's toString() is used as the Glide model, without that
     * listener.
     */
    private fun onBindImageHolder(holder: FavoritesHolder, position: Int, item: Favorite) {
        val binding = holder.asImageSubBinding()
        if (item.serial() is IMMessage) {
            val m = item.serial() as IMMessage
            GlideApp.with(holder.itemView.context)
                    .load(McUri.toImUri(m).appendQueryParameter("thum", "1").build())
                    .placeholder(GlideUtil.getImagePlaceholderDrawable(holder.itemView.context))
                    .error(GlideUtil.getImageErrorDrawable(holder.itemView.context))
                    .apply(RequestOptions().set(IMUriLoader.MSG, m))
                    .centerCrop()
                    .listener(ImImageRequestListener(binding.image, R.string.p_session_file_expire_tips, R.string.p_session_file_bucket_error_tips))
                    .into(binding.image)
        } else {
            GlideApp.with(holder.itemView.context)
                    .load(item.serial().toString())
                    .placeholder(GlideUtil.getImagePlaceholderDrawable(holder.itemView.context))
                    .error(GlideUtil.getImageErrorDrawable(holder.itemView.context))
                    .centerCrop()
                    .into(binding.image)
        }
    }

    /**
     * Callbacks to the screen. onCheckChange receives the adapter's live selectedSet rather than a
     * snapshot.
     */
    interface OnItemClickListener {
        fun onItemElementClick(view: View, holder: FavoritesHolder, msg: Favorite)
        fun onItemClick(view: View, holder: FavoritesHolder, msg: Favorite)
        fun onItemLongClick(view: View, holder: FavoritesHolder, msg: Favorite): Boolean
        fun onCheckChange(selected: HashSet<Favorite>)
    }

    /**
     * Asked for the search keyword each time a highlighted field is bound. A null keyword is
     * treated as empty.
     */
    interface KeywordWatcher {
        fun keyword(): String?
    }
}
