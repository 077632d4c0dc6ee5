/*
 * Builds RecyclerView chat-row view holders from an integer view type. Callers chain setParent,
 * setViewType and optionally setRecycledViewPool, then call getItemView. Types whose absolute
 * value is 100 or more become a left or right bubble cell, with the sign picking the side, and a
 * content delegate inflated into the bubble. Smaller types map to their own layouts and holder
 * classes. Card types are built from classes registered in the companion's static maps, falling
 * back to the unknown-type holder.
 */
package com.branoro.serviceno.adapter.helper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.branoro.serviceno.R
import com.branoro.serviceno.widget.ChatBubbleLayout
import kotlin.jvm.JvmStatic
import kotlin.math.abs

class ChatHolderFactory {
    /**
     * Must be set before getItemView, which dereferences it with !! and throws otherwise; the
     * factory keeps these settings between calls.
     */
    private var parent: ViewGroup? = null
    private var viewType: Int = 0
    private var recycledViewPool: RecyclerView.RecycledViewPool? = null

    fun getItemView(): SNChatViewHolder {
        val inflater = LayoutInflater.from(parent!!.context)
        // Bubble types are recognised by magnitude. For example, RIGHT_TEXT is -100, so abs gives
        // 100, and being negative it gets the right cell layout; LEFT_IMAGE is 101 and gets the
        // left one.
        if (abs(viewType) >= 100) {
            val itemView: View
            val layoutId =
                if (viewType < 0) R.layout.sn_chat_list_right_cell_item else R.layout.sn_chat_list_left_cell_item
            itemView = inflater.inflate(layoutId, parent, false)
            val holder = SNChatViewHolder(itemView)
            val bubbleLayout: ViewGroup? = holder.bubbleLayout
            // When the inflated cell exposes no bubble layout, the holder is returned without any
            // delegate.
            if (bubbleLayout != null) {
                when (viewType) {
                    ChatViewType2.LEFT_TEXT, ChatViewType2.RIGHT_TEXT -> holder.delegate = TextContentHolder()
                        .inflate2(bubbleLayout, R.layout.sn_chat_text_content)
                    ChatViewType2.LEFT_IMAGE, ChatViewType2.RIGHT_IMAGE -> holder.delegate = ImageViewHolder()
                        .inflate2(bubbleLayout, R.layout.sn_chat_image_content)
                    ChatViewType2.LEFT_CARD, ChatViewType2.RIGHT_CARD -> {
                        // Card holders come from the registerHolder registry rather than a fixed
                        // class.
                        val contentHolder = newContentHolder(viewType, bubbleLayout)
                        holder.delegate = contentHolder
                    }

                    else -> {
                        val contentHolder = UnknownContentHolder().inflate2(
                            bubbleLayout,
                            R.layout.sn_chat_text_content
                        )
                        holder.delegate = contentHolder
                    }
                }
            }
            return holder
        }
        // Every type below 100 in magnitude is handled here, each with its own layout.
        when (viewType) {
            ChatViewType2.SINGLE -> {
                val itemView = inflater.inflate(R.layout.sn_chat_single_item, parent, false)
                return SingleViewHolder(itemView)
            }
            ChatViewType2.TODO -> {
                val itemView = inflater.inflate(R.layout.sn_chat_todo_item, parent, false)
                return ToDoViewHolder(itemView)
            }
            ChatViewType2.MULTI -> {
                val itemView = inflater.inflate(R.layout.sn_chat_multi_item, parent, false)
                // The shared pool is passed through as given and is null if setRecycledViewPool
                // was never called.
                return MultiViewHolder(itemView, recycledViewPool)
            }
            ChatViewType2.LEFT_MIKA_TEXT -> {
                val itemView = inflater.inflate(R.layout.sn_chat_list_left_cell_item, parent, false)
                // The bubble found in the left cell becomes the parent for the inflated text
                // content.
                val bubbleLayout = itemView.findViewById<ChatBubbleLayout>(R.id.bubble_layout)
                val holder = SNChatViewHolder(itemView)
                holder.delegate = MiKaTextHolder()
                    .inflate2(bubbleLayout, R.layout.sn_chat_text_content)
                return holder
            }
            // Uses the same layout and holder as LEFT_MIKA_TEXT.
            ChatViewType2.LEFT_MIKA_TEXT_ALT -> {
                val itemView = inflater.inflate(R.layout.sn_chat_list_left_cell_item, parent, false)
                val bubbleLayout = itemView.findViewById<ChatBubbleLayout>(R.id.bubble_layout)
                val holder = SNChatViewHolder(itemView)
                holder.delegate = MiKaTextHolder()
                    .inflate2(bubbleLayout, R.layout.sn_chat_text_content)
                return holder
            }
            ChatViewType2.LEFT_IMAGE_CELL -> {
                val itemView = inflater.inflate(R.layout.sn_chat_list_left_cell_item, parent, false)
                val bubbleLayout = itemView.findViewById<ChatBubbleLayout>(R.id.bubble_layout)
                val holder = SNChatViewHolder(itemView)
                holder.delegate = MikaImageViewHolder()
                    .inflate2(bubbleLayout, R.layout.sn_chat_image_content)
                return holder
            }
            ChatViewType2.NOTICE -> {
                // Notice rows get a plain holder with no content delegate.
                val itemView = inflater.inflate(R.layout.sn_chat_notice_item, parent, false)
                return SNChatViewHolder(itemView)
            }
            ChatViewType2.MAIL_NOTIFY -> {
                val itemView = inflater.inflate(R.layout.sn_chat_mail_notify_item, parent, false)
                return MailNotifyViewHolder(itemView)
            }
            ChatViewType2.MIKA_TLB -> {
                val itemView = inflater.inflate(R.layout.sn_chat_list_left_cell_item, parent, false)
                val bubbleLayout = itemView.findViewById<ChatBubbleLayout>(R.id.bubble_layout)
                val holder = SNChatViewHolder(itemView)
                val contentHolder = MikaTLBHolder()
                    .inflate2(bubbleLayout, R.layout.sn_chat_mika_tlb_content)
                holder.delegate = contentHolder
                return holder
            }
            else -> {
                val itemView = inflater.inflate(R.layout.sn_chat_notice_item, parent, false)
                return SNChatViewHolder(itemView)
            }
        }
    }

    /**
     * Each setter returns this so calls can be chained before getItemView.
     */
    fun setRecycledViewPool(multiViewPool: RecyclerView.RecycledViewPool?): ChatHolderFactory {
        this.recycledViewPool = multiViewPool
        return this
    }

    fun setParent(parent: ViewGroup): ChatHolderFactory {
        this.parent = parent
        return this
    }

    fun setViewType(viewType: Int): ChatHolderFactory {
        this.viewType = viewType
        return this
    }

    companion object {
        /**
         * These static maps are shared by every factory instance, keyed by item type, and are
         * filled only by registerHolder.
         */
        private val viewHolderClasses = HashMap<Int, Class<*>>()
        private val layoutResources = HashMap<Int, Int>()

        // Builds a registered content holder for the item type, or the unknown-type holder on any failure
        private fun newContentHolder(itemType: Int, parent: ViewGroup): ChatViewHolderBase {
            var viewHolder: ChatViewHolderBase?
            val viewHolderClass = viewHolderClasses[itemType]
            if (viewHolderClass != null) {
                try {
                    // The registered class needs a public no-argument constructor. A missing
                    // constructor, a failed cast or a failing inflate is caught as Throwable, and
                    // the unknown-type holder is built instead.
                    val constructor = viewHolderClass.getConstructor()
                    viewHolder = constructor.newInstance() as ChatViewHolderBase
                    // registerHolder always stores the class and the layout together, so a type
                    // that has a class also has a layout here.
                    viewHolder.inflate2(parent, layoutResources[itemType]!!)
                    return viewHolder
                } catch (e: Throwable) {
                    viewHolder = null
                }
            } else {
                viewHolder = null
            }
            if (viewHolder == null) {
                viewHolder = UnknownContentHolder().inflate2(
                    parent,
                    R.layout.sn_chat_text_content
                )
            }
            return viewHolder
        }

        /**
         * Registering the same item type again overwrites both its class and its layout.
         */
        @JvmStatic
        fun <T : ChatViewHolderBase> registerHolder(
            itemType: Int,
            holderClz: Class<T>,
            @LayoutRes layoutRes: Int
        ) {
            viewHolderClasses[itemType] = holderClz
            layoutResources[itemType] = layoutRes
        }
    }
}
