/*
 * Holds the attachments shown above a chat compose box as one horizontal list: images, file
 * previews and app-message cards. Each kind is stored twice, once in a shared display list in
 * insertion order and once in its own typed list, and a shared key map lets each add method skip
 * entries it already holds. The add methods enforce one overall item cap plus a separate card cap,
 * and show a toast when input is refused or trimmed. View holders bind entries by view type; image
 * and card holders remove their own entry from all three structures when deleted. The adapter
 * tracks whether every image has loaded so callers can check readiness before sending.
 */
package com.belrozo.videobox.view.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Looper
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.belrozo.videobox.ptapp.ZMsgProtos
import com.belrozo.videobox.view.mm.MMFilePreSendView
import us.zoom.proguard.AbstractImageItemEntry
import us.zoom.proguard.BaseImageItemEntry
import us.zoom.proguard.ChatAppMessage
import us.zoom.proguard.FileItemEntry
import us.zoom.proguard.HyperLinkItemEntry
import us.zoom.proguard.ImageBinder
import us.zoom.proguard.ImageItemEntry
import us.zoom.proguard.ItemEntry
import us.zoom.proguard.PreviewActionListener
import us.zoom.proguard.SelectionCallback
import us.zoom.proguard.ToastUtils2
import us.zoom.videomeetings.R

/**
 * Adapter for multipart image, file and card previews. Items are kept in the order they are added.
 * Each item can be displayed as:
 *  1. Image (small size or large size)
 *  2. File
 *  3. Card
 */
class MultipartFilesAdapter
/**
 * maxPreviewCardsNumber caps the total of all kinds in items, while maxPreviewLinksNum caps only
 * the card entries in cardItems.
 */
@JvmOverloads
constructor(
    private val mContext: Context,
    private var mRecyclerView: RecyclerView,
    val maxPreviewCardsNumber: Int = DEFAULT_MAX_CARDS,
    private val maxPreviewLinksNum: Int = DEFAULT_MAX_LINKS
) : RecyclerView.Adapter<BaseViewHolder2>() {

    companion object {
        private const val DEFAULT_MAX_CARDS = 10
        private const val DEFAULT_MAX_LINKS = 5
        /**
         * View-type codes returned by getItemViewType; TYPE_PLACEHOLDER is negative so it cannot
         * clash with a real kind.
         */
        private const val TYPE_CHAT_PREVIEW = 0x1
        private const val TYPE_IMAGE = 0x10
        private const val TYPE_IMAGE_V2 = 0x11
        private const val TYPE_FILE = 0x100
        private const val TYPE_PLACEHOLDER = -0x1
    }

    // Updated only through onIndexChangedListener; the adapter itself never reads it.
    var currentIndex = 0
    // True only when at least one image is held and every image entry reports isLoaded; it is
    // recomputed by addImagePaths and by the image delete callback, and set directly by
    // setAllLoaded.
    private var allLoaded = false
    // Display order for the RecyclerView; every entry here should also sit in exactly one of
    // cardItems, imageItems or fileItems, and each removal path below updates the matching typed
    // list.
    private val items = mutableListOf<ItemEntry>()
    val cardItems = mutableListOf<HyperLinkItemEntry>()
    val imageItems = mutableListOf<ImageItemEntry>()
    val fileItems = mutableListOf<FileItemEntry>()
    // Keys are image paths, card titles and file paths in one map, so an image path and a card
    // title with the same text count as the same key.
    private val itemsByPath = HashMap<String, ItemEntry>(16)
    // Stores the reported position in currentIndex.
    val onIndexChangedListener: (position: Int) -> Unit = { position: Int ->
        currentIndex = position
    }


    override fun getItemViewType(position: Int): Int {
        // Out-of-range positions map to a placeholder view instead of indexing into items.
        if (position < 0 || position > items.size) return TYPE_PLACEHOLDER
        // Dispatches on the entry's itemClass value rather than its runtime type; onBindViewHolder
        // then checks the runtime type before casting.
        return when (items[position].itemClass) {
            HyperLinkItemEntry::class.java -> {
                TYPE_CHAT_PREVIEW
            }

            FileItemEntry::class.java -> {
                TYPE_FILE
            }

            // Display mode 1 uses the photo layout and any other mode uses the photov2 layout;
            // both are bound by ImageVH.
            ImageItemEntry::class.java -> {
                // image
                if (items[position].let { it as BaseImageItemEntry }.displayMode == 1) TYPE_IMAGE else TYPE_IMAGE_V2
            }

            else -> {
                // Any other item class is treated as a small image.
                TYPE_IMAGE
            }
        }
    }

    override fun getItemCount(): Int = items.size

    // Every type except placeholder, the two image types and chat preview falls to the else
    // branch, which builds an MMFilePreSendView in code with no layout inflation.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            TYPE_PLACEHOLDER -> {
                PlaceholderViewHolder(View(mContext))
            }

            TYPE_IMAGE -> {
                ImageVH(
                    LayoutInflater.from(mContext)
                        .inflate(
                            R.layout.zm_picker_horizental_item_photo,
                            parent,
                            false
                        )
                )
            }

            TYPE_IMAGE_V2 -> {
                ImageVH(
                    LayoutInflater.from(mContext)
                        .inflate(
                            R.layout.zm_picker_horizental_item_photov2,
                            parent,
                            false
                        )
                )
            }

            TYPE_CHAT_PREVIEW -> {
                HyperLinkViewHolder(
                    LayoutInflater.from(mContext)
                        .inflate(
                            R.layout.zm_item_chat_message_preview,
                            parent,
                            false
                        )
                )
            }

            else -> {
                FileViewHolder(
                    MMFilePreSendView(mContext)
                )
            }
        }

    // Recomputes the view type, then checks the entry's runtime type before casting; a mismatch
    // returns early and leaves the holder showing whatever it held before.
    override fun onBindViewHolder(holder: BaseViewHolder2, i: Int) {
        when (getItemViewType(i)) {
            TYPE_PLACEHOLDER -> {
                // do nothing
            }

            TYPE_IMAGE, TYPE_IMAGE_V2 -> {
                if (items[i] !is AbstractImageItemEntry) return
                (holder as ImageVH).bind(this, items[i] as AbstractImageItemEntry, i);
            }

            TYPE_CHAT_PREVIEW -> {
                if (items[i] !is HyperLinkItemEntry) return
                (holder as HyperLinkViewHolder).bind(this, items[i] as HyperLinkItemEntry, i)
            }

            else -> {
                if (items[i] !is FileItemEntry) return
                (holder as FileViewHolder).bind(items[i] as FileItemEntry, i)
            }
        }
    }

    // Empties all lists and the key map, so deduplication starts fresh, resets allLoaded, and
    // redraws the whole list.
    fun clearAll() {
        items.clear()
        imageItems.clear()
        fileItems.clear()
        cardItems.clear()
        itemsByPath.clear()
        allLoaded = false
        notifyDataSetChanged()
    }

    // Overrides the computed value directly; the next add or image delete recomputes it.
    fun setAllLoaded(allLoaded: Boolean) {
        this.allLoaded = allLoaded
    }

    fun getFileCount() = fileItems.size

    // Returns true as soon as any image entry is not yet loaded.
    fun hasLoadingImage(): Boolean {
        return imageItems.any { !it.isLoaded }
    }

    fun isAllLoaded() = allLoaded

    fun getCardCount() = cardItems.size

    // Builds one ChatAppMessagePreviewV2 per card in cardItems order, copying payload, ids, title,
    // description, channel and fields; images and files are not included.
    fun buildPreviewMessages(): List<ZMsgProtos.ChatAppMessagePreviewV2> {
        return cardItems.map {
            ZMsgProtos.ChatAppMessagePreviewV2.newBuilder()
                .setPayload(it.payload)
                .setPreviewInCompose(
                    ZMsgProtos.ChatAppMessagePreview.newBuilder()
                        .setZoomappId(it.zoomappId)
                        .setPreviewId(it.previewId)
                        .setTitle(it.title)
                        .setDescription(it.description)
                        .setChannelId(it.channelId)
                        .addAllFields(
                            it.fields.map { field ->
                                ZMsgProtos.ChatAppMessagePreviewField.newBuilder()
                                    .setFieldName(field.fieldName)
                                    .setValue(field.value)
                                    .build()
                            }
                        )
                        .build()
                )
                .build()
        }
    }

    fun getImageCount() = imageItems.size

    // Counts all three kinds against maxPreviewCardsNumber, so ten images alone fill the default
    // cap.
    fun isFull() = items.size >= maxPreviewCardsNumber

    // Subtracts only cards and files from the cap; images already held are not counted here.
    fun getRemainingSlotsCount() = maxPreviewCardsNumber - cardItems.size - fileItems.size

    // Appends image entries for the given paths after dedup and trimming to the overall cap; it
    // does not notify the RecyclerView, so the caller must refresh the view.
    fun addImagePaths(
        selectedPaths: List<String>,
        glide: RequestManager,
        displayMode: Int,
        showDelete: Boolean,
        imageSize: Int? = null,
        callback: SelectionCallback
    ) {
        // An empty selection returns before any toast and leaves allLoaded unchanged.
        if (selectedPaths.isEmpty()) return
        // A full adapter refuses the whole batch with the cap toast.
        if (isFull()) {
            showToast(
                mContext.resources.getQuantityString(
                    R.plurals.zm_lbl_chat_preview_card_number_416255,
                    maxPreviewCardsNumber,
                    maxPreviewCardsNumber
                )
            )
            return
        }
        // check images, exclude existed image
        var insertedPaths = if (imageItems.isEmpty())
            // Dedup against itemsByPath runs only when images already exist, so with no images
            // held repeated paths inside one batch are all kept.
            selectedPaths.toMutableList()
        else
            selectedPaths.filter { !itemsByPath.contains(it) }.toMutableList()

        // check max
        if (insertedPaths.size + items.size > maxPreviewCardsNumber && maxPreviewCardsNumber > items.size) {
            // Keeps only as many paths as fit: with a cap of 10, 7 items held and 5 new paths, the
            // first 3 are kept. The isFull check above guarantees items.size is below the cap
            // here.
            insertedPaths = insertedPaths.subList(0, maxPreviewCardsNumber - items.size)
            showToast(
                mContext.resources.getQuantityString(
                    R.plurals.zm_lbl_chat_preview_card_number_416255,
                    maxPreviewCardsNumber,
                    maxPreviewCardsNumber
                )
            )
        }
        // Set once any entry of this batch is still loading, so later loaded entries in the same
        // batch cannot set allLoaded back to true.
        var hasLoadingImage = false

        // update new items
        imageItems.addAll(insertedPaths.map {
            // Each entry receives the placeholder and error drawables plus the display settings;
            // the same glide instance is later used to clear the image in onViewRecycled.
            ImageItemEntry(
                it,
                glide,
                R.drawable.zm_image_placeholder,
                R.drawable.zm_image_download_error,
                displayMode,
                showDelete,
                imageSize,
                callback
            ).also { entry ->
                items += entry
                // Records the path so a later call sees it as already present while images are
                // held.
                itemsByPath[it] = entry
                // allLoaded becomes true only if every entry in this batch and every earlier image
                // is loaded. Once one
                // entry is still loading, later loaded entries leave it false. An empty batch
                // leaves allLoaded unchanged.
                if (!entry.isLoaded) {
                    hasLoadingImage = true
                    allLoaded = false
                } else if (!hasLoadingImage && imageItems.all { image -> image.isLoaded }) {
                    allLoaded = true
                }
            }
        })
    }

    // Replaces every current image with the single given path; removing the old images first means
    // the cap check in addImagePaths sees only cards and files.
    fun addImagePath(
        selectedPath: String,
        glide: RequestManager,
        displayMode: Int,
        showDelete: Boolean,
        imageSize: Int? = null,
        callback: SelectionCallback
    ) {
        // remove old image path
        items.removeAll(imageItems)
        imageItems.clear()
        allLoaded = false
        // The old paths stay in itemsByPath, but the dedup filter in addImagePaths runs only when
        // imageItems is non-empty, so after the clear above the new path is never filtered.
        addImagePaths(mutableListOf(selectedPath), glide, displayMode, showDelete, imageSize, callback)
    }

    // Same replacement as addImagePath but for a whole batch; cards and files are kept.
    fun replaceImagePaths(
        selectedPaths: List<String>,
        glide: RequestManager,
        displayMode: Int,
        showDelete: Boolean,
        imageSize: Int? = null,
        callback: SelectionCallback
    ) {
        // remove old image path
        items.removeAll(imageItems)
        imageItems.clear()
        allLoaded = false
        addImagePaths(selectedPaths, glide, displayMode, showDelete, imageSize, callback)
    }


    // Adds card entries from app-message previews, subject to both the overall cap and the card
    // cap, and decodes each card's icon into a bitmap; like the other add methods it does not
    // notify the view.
    fun addChatPreviews(
        appMessagePres: List<ZMsgProtos.ChatAppMessagePreviewV2>,
        allowDelete: Boolean,
        listener: PreviewActionListener
    ) {
        if (appMessagePres.isEmpty()) return
        if (isFull()) {
            showToast(
                mContext.resources.getQuantityString(
                    R.plurals.zm_lbl_chat_preview_card_number_416255,
                    maxPreviewCardsNumber,
                    maxPreviewCardsNumber
                )
            )
            return
        }

        // Unlike the overall cap, the card cap refuses the whole batch instead of trimming it:
        // with a limit of 5, 3 cards held and 3 new previews, 3 + 3 > 5 so none are added. The
        // toast here quotes the card limit.
        if (!(cardItems.size < maxPreviewLinksNum && cardItems.size + appMessagePres.size <= maxPreviewLinksNum)) {
            showToast(
                mContext.resources.getQuantityString(
                    R.plurals.zm_lbl_chat_preview_card_number_416255,
                    maxPreviewLinksNum,
                    maxPreviewLinksNum
                )
            )
            return
        }

        // Dedups by the preview title only when cards already exist; two different previews with
        // the same title count as duplicates.
        var insertedItems =
            if (cardItems.isEmpty()) appMessagePres.toMutableList() else appMessagePres.filter { !itemsByPath.contains(it.previewInCompose.title) }
                .toMutableList()

        if (insertedItems.size + items.size > maxPreviewCardsNumber && maxPreviewCardsNumber > items.size) {
            showToast(
                mContext.resources.getQuantityString(
                    R.plurals.zm_lbl_chat_preview_card_number_416255,
                    maxPreviewCardsNumber,
                    maxPreviewCardsNumber
                )
            )
            // Trims to the remaining overall slots, e.g. a cap of 10 with 8 items held keeps only
            // the first 2 previews.
            insertedItems = insertedItems.subList(0, maxPreviewCardsNumber - items.size)
        }

        // update new items
        cardItems.addAll(insertedItems.map {
            // A preview icon is expected as base64 text, optionally with a PNG, JPEG or GIF
            // data-URL prefix, which is stripped before decoding.
            val icon = it.previewInCompose.icon
            val bm = icon?.let {
                try {
                    val bytes = Base64.decode(
                        icon.removePrefix("data:image/png;base64,")
                        .removePrefix("data:image/jpeg;base64,")
                        .removePrefix("data:image/gif;base64,"), Base64.DEFAULT)
                    // BitmapFactory returns null when the bytes are not a decodable image, which
                    // the card holder treats as no icon.
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                } catch (e: java.lang.Exception) {
                    // Malformed base64 is also reduced to a null bitmap instead of failing the
                    // whole batch.
                    null
                }
            }
            // Copies the compose preview fields into the entry so buildPreviewMessages can rebuild
            // the same message later.
            HyperLinkItemEntry(
                it.payload,
                it.previewInCompose.title,
                it.previewInCompose.description,
                it.previewInCompose.zoomappId,
                it.previewInCompose.previewId,
                it.previewInCompose.channelId,
                bm,
                it.previewInCompose.fieldsList.map { field ->
                    HyperLinkItemEntry.Field(
                        field.fieldName,
                        field.value
                    )
                },
                allowDelete,
                listener
            ).also { entry ->
                items += entry
                // Keyed by title, matching the dedup filter above.
                itemsByPath[it.previewInCompose.title] = entry
            }
        })
    }


    // Wraps one message in a list so it goes through the same dedup and cap rules.
    fun addFilePreview(appMessagePre: ChatAppMessage, clickListener: MMFilePreSendView.ClickListener) {
        return addFilePreviews(mutableListOf(appMessagePre), clickListener)
    }

    // Adds file entries from chat app messages, deduped by message path and trimmed to the overall
    // cap; there is no separate file limit.
    fun addFilePreviews(
        appMessagePres: List<ChatAppMessage>,
        clickListener: MMFilePreSendView.ClickListener
    ) {
        if (appMessagePres.isEmpty()) return
        if (isFull()) {
            showToast(
                mContext.resources.getQuantityString(
                    R.plurals.zm_lbl_chat_preview_card_number_416255,
                    maxPreviewCardsNumber,
                    maxPreviewCardsNumber
                )
            )
            return
        }
        var insertedItems =
            if (fileItems.isEmpty()) appMessagePres.toMutableList() else appMessagePres.filter {
                !itemsByPath.contains(it.path)
            }.toMutableList()

        if (insertedItems.size + items.size > maxPreviewCardsNumber && maxPreviewCardsNumber > items.size) {
            insertedItems = insertedItems.subList(0, maxPreviewCardsNumber - items.size)
            showToast(
                mContext.resources.getQuantityString(
                    R.plurals.zm_lbl_chat_preview_card_number_416255,
                    maxPreviewCardsNumber,
                    maxPreviewCardsNumber
                )
            )
        }

        // update new items
        fileItems.addAll(insertedItems.map {
            FileItemEntry(it, clickListener).also { entry ->
                items += entry
                // Uses the message path as the dedup key for later calls.
                itemsByPath[it.path] = entry
            }
        })
    }

    // Removes one entry from all three structures by display position; an out-of-range position
    // does nothing, and the view is not notified here.
    fun removeItem(position: Int) {
        if (position in 0 until items.size) {
            val item = items.removeAt(position)
            // Removes the first map entry whose value is this item, which drops its path or title
            // key.
            itemsByPath.values.remove(item)
            if (item is ImageItemEntry) {
                imageItems.remove(item)
            } else if (item is HyperLinkItemEntry) {
                cardItems.remove(item)
            } else if (item is FileItemEntry) {
                fileItems.remove(item)
            }
        }
    }
    // Makes the given view the one used for posting toasts, forces a horizontal
    // LinearLayoutManager, replacing a vertical linear manager or any other kind, and sets this
    // adapter on it.
    fun attachToRecyclerView(recyclerView: RecyclerView) {
        this.mRecyclerView = recyclerView
        // Ensure a horizontal linear layout manager
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        } else if (recyclerView.layoutManager is LinearLayoutManager) {
            if (recyclerView.layoutManager is LinearLayoutManager &&
                (recyclerView.layoutManager as LinearLayoutManager).orientation == LinearLayoutManager.HORIZONTAL
            ) {
                // OK
            } else {
                recyclerView.layoutManager =
                    LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            }
        } else {
            recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        }
        // Setting the adapter and then notifying redraws items added before attachment.
        recyclerView.adapter = this
        notifyDataSetChanged()
    }

    // Holds the image cell views; the actual image loading and delete handling are done by
    // ImageBinder.
    class ImageVH(view: View) : BaseViewHolder2(view) {
        val rootView: View = view
        var ivPhoto: ImageView = itemView.findViewById(R.id.iv_photo)
        var cover: View = itemView.findViewById(R.id.cover)
        var ivDelete: ImageView = itemView.findViewById(R.id.iv_delete)
        val duration: TextView = itemView.findViewById(R.id.txtDuration)
        val mask: View = itemView.findViewById(R.id.mask)
        fun bind(
            adapter: MultipartFilesAdapter,
            data: AbstractImageItemEntry,
            i: Int
        ) {
            // Stores the display position on the root view for code that reads it back from the
            // view.
            rootView.tag = i
            // The lambda runs when ImageBinder reports a delete, with the position it was given;
            // it removes the entry from all three structures only when the position is still in
            // range.
            ImageBinder.bindImage(
                adapter, this, data, i
            ) { position ->
                if (position in 0 until adapter.items.size) {
                    adapter.items.removeAt(position)
                    adapter.imageItems.remove(data)
                    adapter.itemsByPath.values.remove(data)
                }
                // After a delete allLoaded is false when no images remain, otherwise true only if
                // every remaining image is loaded; the forEach return skips to the next element
                // rather than stopping.
                if (adapter.imageItems.isEmpty() ) {
                    adapter.allLoaded = false
                } else {
                    adapter.allLoaded = true
                    adapter.imageItems.forEach {
                        if (!it.isLoaded) {
                            adapter.allLoaded = false
                            return@forEach
                        }
                    }
                }
            }
        }
    }

    class PlaceholderViewHolder(val view: View) : BaseViewHolder2(view)

    // Shows a card's title, description, optional icon and optional delete button.
    class HyperLinkViewHolder(view: View) : BaseViewHolder2(view) {
        val rootView: View = view
        private val title: TextView = view.findViewById(R.id.chatMsgTitle)
        private val description: TextView = view.findViewById(R.id.chatMsgDes)
        private val deleteButton: AppCompatImageView = view.findViewById(R.id.iv_delete)
        private val icon: ImageView = view.findViewById(R.id.icon)
        fun bind(
            adapter: MultipartFilesAdapter,
            data: HyperLinkItemEntry,
            i: Int
        ) {
            title.text = data.title
            description.text = data.description

            // A missing or undecodable icon hides the icon view entirely.
            if (data.icon != null) {
                icon.visibility = View.VISIBLE
                icon.setImageBitmap(data.icon)
            } else {
                icon.visibility = View.GONE
            }

            // The delete button is shown and wired only for cards added with allowDelete set.
            if (data.allowDelete) {
                deleteButton.visibility = View.VISIBLE
                deleteButton.setOnClickListener { onDeleteClicked(data, adapter, this, it) }
            } else {
                deleteButton.visibility = View.GONE
            }
            rootView.tag = i
        }

        /**
         * Does nothing when the card has no listener, so the entry stays in the adapter.
         */
        private fun onDeleteClicked(
            data: HyperLinkItemEntry,
            adapter: MultipartFilesAdapter,
            holder: HyperLinkViewHolder,
            it: View
        ) {
            val listener = data.listener
            if (listener != null) {
                // Taken before removal and counted within cardItems, not items, so it differs from
                // the display position when images or files precede the card.
                val itemPosition = adapter.cardItems.indexOf(data)
                adapter.items.remove(data)
                adapter.cardItems.remove(data)
                adapter.itemsByPath.values.remove(data)
                // The listener receives the card root view and entry after the adapter has already
                // dropped it; the view is not notified here.
                listener.onDeleteClick(holder.rootView, data, itemPosition)
            }
        }
    }


    // Binds a file message and its click listener into the file preview view each time the holder
    // is reused.
    class FileViewHolder(view: MMFilePreSendView) : BaseViewHolder2(view) {
        val previewView: MMFilePreSendView = view
        fun bind(data: FileItemEntry, i: Int) {
            previewView.tag = i
            previewView.setIClickListener(data.clickListener)
            previewView.bindData(data.chatAppMessage)
        }
    }

    // Shows the toast directly on the main thread; from any other thread it posts to the attached
    // RecyclerView so the toast runs on the main thread.
    fun showToast(content: String) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ToastUtils2.show(content, 1)
        } else {
            // Called from a background thread, post to the main thread
            this.mRecyclerView.post {
                showToastNow(content)
            }
        }
    }

    private fun showToastNow(content: String) {
        ToastUtils2.show(content, 1)
    }

    // Before an image holder is reused, clears its Glide request through the entry's own
    // RequestManager so a late load cannot land in the recycled view; positions outside items are
    // skipped.
    override fun onViewRecycled(holder: BaseViewHolder2) {
        if (holder is ImageVH) {
            if (holder.absoluteAdapterPosition in items.indices) {
                (items[holder.absoluteAdapterPosition] as? AbstractImageItemEntry)
                    ?.let { entry ->
                        entry.glide.clear(holder.ivPhoto)
                    }
            }
        }
        super.onViewRecycled(holder)
    }
}
