/*
 * A horizontal row of reply-sticker chips shown under a chat message, each chip reading a sticker
 * id and a sender, plus a "+N" label when not every chip fits. The companion's attach inserts the
 * row once under a cell's text view, and the companion's bind points it at one message's LiveData,
 * which then calls onChanged. onChanged calls setup, which reuses or creates child TextViews, with
 * the sticker chips first and the label right after them. During onMeasure, setOverflow hides the
 * chips that do not fit, shows or hides the label and stretches the visible chips to equal widths,
 * and onLayout then places only the VISIBLE children from left to right.
 */
package com.drarezo.session.chat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import app.im.core.MessageDao
import com.goertek.im.R
import com.drarezo.base.LifecycleProvider
import com.drarezo.im.api.model.IMMessage
import com.drarezo.log.MLog
import com.drarezo.sticker.emojicon.Emojix
import com.drarezo.sticker.model.ReplySticker
import com.drarezo.util.ScreenUtils
import com.drarezo.widget.McButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 回执贴纸布局
 */
class ReplyStickerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr), Observer<List<ReplySticker>> {
    /**
     * Fixed width budget per chip, used by setOverflow to decide what fits and by onChanged to
     * size the chip limit; chips also get it as their minWidth.
     */
    val itemWidth = context.resources.getDimensionPixelSize(R.dimen.mc_px_65)
    val itemPadding= context.resources.getDimensionPixelSize(R.dimen.mc_px_3)

    /**
     * Cached intrinsic width of the divider drawable, used for every gap in measuring and layout.
     */
    var mDividerWidth = 0

    /**
     * Message id of the current binding; bind uses it to skip rebinding the same message, and
     * removeObserver uses it to find the LiveData to detach from.
     */
    var lastMid: String? = null

    /**
     * Only middle dividers are enabled, so hasDividerBeforeChild reports a gap only between a
     * child and an earlier visible child.
     */
    init {
        this.orientation = HORIZONTAL
        this.showDividers = SHOW_DIVIDER_MIDDLE
        this.dividerDrawable =
            ContextCompat.getDrawable(context, R.drawable.mc_ui_layout_divider)
        mDividerWidth = dividerDrawable.intrinsicWidth
    }

    /**
     * Mirrors LinearLayout's divider rule: with middle dividers, child i gets a leading gap only
     * if some earlier child is VISIBLE, so setOverflow's result depends on the visibility it has
     * already assigned earlier in the same loop.
     */
    private fun hasDividerBeforeChild(childIndex: Int): Boolean {
        if (childIndex == 0) {
            return showDividers and SHOW_DIVIDER_BEGINNING != 0
        } else if (childIndex == childCount) {
            return showDividers and SHOW_DIVIDER_END != 0
        } else if (showDividers and SHOW_DIVIDER_MIDDLE != 0) {
            // Search for a previous visible child
            for (i in childIndex - 1 downTo 0) {
                if (getChildAt(i).visibility == View.VISIBLE) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds one chip: single line, 10dip text, ending ellipsis, the shared item padding and a
     * light background; setup uses it both for sticker chips and for the label.
     */
    private fun obtainTextView(): TextView {
        val textView = McButton(context).apply {
            this.setRadius(context.resources.getDimensionPixelSize(R.dimen.mc_px_4))
            this.setBackgroundColor(Color.parseColor("#fff5f5f5"))
            this.setSingleLine()
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            this.ellipsize = TextUtils.TruncateAt.END
            this.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
            Emojix.wrapView(this)
        }
        return textView
    }

    /**
     * Runs after super.onMeasure and overrides visibility and widths. It needs at least one chip
     * plus the label, and a missing label view throws, which onMeasure swallows. Example with
     * width 300, itemWidth 65, divider 4, label 30 and six chips: chips 0 to 3 fit with a total of
     * 272, and chip 4 would reach 341, so chips 4 and 5 are hidden. The label does not fit either,
     * since 272+4+30=306, so chip 3 is hidden too. The three remaining chips each get
     * (300-8-34)/3=86.
     */
    private fun setOverflow(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount > 1) {
            val myWidth = measuredWidth
            val labelView = findViewById<View>(R.id.label)
            // The label is measured with an open width, which replaces the width 0 that setup
            // gives it, and exactly the content height.
            labelView.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(
                    measuredHeight - paddingTop - paddingBottom,
                    MeasureSpec.EXACTLY
                )
            )
            val labelWidth = labelView.measuredWidth

            var totalWidthUsed = 0
            var visibleCount = 0

            var notEnoughSpace = false

            // Every chip is counted at itemWidth rather than its measured width, so the visible
            // chips always form a prefix that ends just before the label.
            for (index in 0 until childCount) {
                val child = getChildAt(index)
                if (labelView == child) {
                    // The count label comes after the sticker items
                    notEnoughSpace = notEnoughSpace or (totalWidthUsed > myWidth)
                    break
                }

                val dividerWidth = if (hasDividerBeforeChild(index)) mDividerWidth else 0

                // A chip whose divider and itemWidth would pass the row width becomes INVISIBLE,
                // which onLayout skips, and this marks that the "+N" label is needed.
                if (totalWidthUsed + dividerWidth + itemWidth > myWidth) {
                    child.visibility = INVISIBLE
                    notEnoughSpace = true
                } else {
                    totalWidthUsed += itemWidth + dividerWidth
                    child.visibility = VISIBLE
                    visibleCount++
                }
            }

            if (notEnoughSpace) {
                labelView.visibility = View.VISIBLE
                // If the label and its divider do not fit after the visible chips, the last
                // visible chip is hidden to make room; only one chip is given up.
                if (totalWidthUsed + mDividerWidth + labelWidth > myWidth) {
                    visibleCount--
                    val child = getChildAt(visibleCount)
                    child.visibility = INVISIBLE
                }
            } else {
                labelView.visibility = INVISIBLE
            }

            if (visibleCount > 1) {
                // The visible chips are stretched to share the row width left after the dividers
                // between them and, when shown, the label with its divider. With a single visible
                // chip it keeps its width from the super measure.
                val avgWidth =
                    (myWidth - (visibleCount - 1) * mDividerWidth - (if (notEnoughSpace) mDividerWidth + labelWidth else 0)) / visibleCount
                for (index in 0 until visibleCount) {
                    getChildAt(index).measure(
                        MeasureSpec.makeMeasureSpec(avgWidth, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(
                            heightMeasureSpec,
                            paddingTop + paddingBottom,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
            }
        }
    }

    /**
     * Fills the children from a sticker list: indexes 0 until count are chips, index count is the
     * label, and any later children left from earlier, longer lists are hidden. An empty or null
     * list makes the whole row GONE. setup does not make the chips visible; that is left to
     * setOverflow in the next measure.
     */
    @SuppressLint("SetTextI18n")
    private fun setup(list: List<ReplySticker>?, limit: Int) {
        if (list.isNullOrEmpty()) {
            visibility = View.GONE
            return
        } else {
            visibility = View.VISIBLE
        }

        // Builds at most limit chips, while the label still reports the full list size.
        val count = minOf(list.size, limit)

        for (index in 0 until count) {
            val replySticker = list[index]
            // Children are reused by index and created only when missing, so a row that once held
            // more items keeps the extra views for later use.
            val child = (getChildAt(index) ?: obtainTextView().apply {
                addView(this)
            }) as TextView
            val lp = child.layoutParams.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            child.layoutParams = lp
            child.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            child.id = View.NO_ID
            // The chip's id is cleared so that only the label answers findViewById(R.id.label),
            // and its text falls back to senderId when senderName is empty.
            child.text = "${replySticker.stickerId} ${
                if (replySticker.senderName.isEmpty()) replySticker.senderId else replySticker.senderName
            }"
            child.minWidth = itemWidth
            child.setTextColor(Color.parseColor("#8D8D8D"))
        }

        // The label always sits directly after the last chip, which the break in setOverflow
        // relies on.
        val labelView = (getChildAt(count) ?: obtainTextView().apply {
            addView(this)
        }) as TextView
        labelView.apply {
            layoutParams = layoutParams.apply {
                width = 0
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            gravity = Gravity.CENTER
            id = R.id.label
            setTextColor(Color.parseColor("#04A0EE"))
            text = "+" + list.size
        }
        // Leftover children are hidden and lose their ids, so an older label cannot be found by
        // setOverflow.
        for (index in count + 1 until childCount) {
            getChildAt(index)?.apply {
                this.visibility = View.INVISIBLE
                this.id = View.NO_ID
            }
        }
    }

    /**
     * Resets the row for a new message: it is hidden and its children are cleared until onChanged
     * delivers data, and a tap opens the bottom dialog for that message id. Binding the same id
     * again leaves everything unchanged.
     */
    fun bind(fragmentManager: FragmentManager, mid: String) {
        if (mid == lastMid) {
            return
        }
        lastMid = mid
        visibility = View.GONE
        for (index in 0 until childCount) {
            getChildAt(index)?.apply {
                this.visibility = View.INVISIBLE
                this.id = View.NO_ID
            }
        }

        setOnClickListener {
            val dialog = ReplyStickerBottomDialog.newInstance(mid)
            dialog.show(fragmentManager, "ReplyStickerBottomDialog")
        }
    }
    
    /**
     * The limit is the number of whole itemWidth chips across the screen plus one, so at least one
     * chip overflows whenever more stickers exist than fit. For example, screen 1080 and itemWidth
     * 195 give 5+1=6.
     */
    override fun onChanged(list: List<ReplySticker>) {
        setup(list, ScreenUtils.getScreenWidth(context) / itemWidth + 1)
    }

    /**
     * Places only the VISIBLE children in a row, leaving a divider-wide gap where
     * hasDividerBeforeChild says so, and centers each child vertically in the content height.
     * Children hidden by setOverflow take no space.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var maxLeft = paddingLeft

        val childTop = b - t
        val childTopHeight = childTop - paddingTop - paddingBottom

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child == null || child.visibility != View.VISIBLE) {
                continue
            }

            val width = child.measuredWidth
            val height = child.measuredHeight

            val lp = child.layoutParams as LayoutParams

            // Top and bottom margins shift the centered child down and up, rather than shrinking
            // the space it is centered in.
            val cTop = paddingTop + (childTopHeight - height) / 2 + lp.topMargin - lp.bottomMargin
            val cLeft = maxLeft + (if (hasDividerBeforeChild(index)) mDividerWidth else 0) + lp.leftMargin

            child.layout(cLeft, cTop, cLeft + width, cTop + height)

            maxLeft = cLeft + width + lp.rightMargin
        }
    }

    /**
     * Any exception from setOverflow is discarded, leaving the plain LinearLayoutCompat
     * measurement in effect.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        try {
            setOverflow(widthMeasureSpec, heightMeasureSpec)
        } catch (e: Throwable) {
        }
    }

    /**
     * Detaches this view from the LiveData of the message it was last bound to, and does nothing
     * before the first bind.
     */
    fun removeObserver(viewModel: ReplyStickerViewModel) {
        lastMid?.apply {
            viewModel.getReplyStickerList(this)?.removeObserver(this@ReplyStickerLayout)
        }
    }

    companion object {
        /**
         * Wraps a text, bulletin or rich-text cell view in a vertical container, with the original
         * view on top and a GONE ReplyStickerLayout below it. The container takes the view's
         * layout params, padding and slot in the parent. It returns the same holder so calls can
         * be chained.
         */
        @JvmStatic
        fun attach(viewHolder: V5ChatCellHolder): V5ChatCellHolder {
            // Other cell types get no sticker row, and the holder is returned untouched.
            val holder = when (viewHolder.innerHolder) {
                is V5ChatCellHolder.TextHolder -> viewHolder.asTextHolder().text
                is V5ChatCellHolder.GroupBulletinHolder -> viewHolder.asGroupBulletinHolder().text
                is V5ChatCellHolder.RichTextHolder -> viewHolder.asRichTextHolder().richText
                else -> null
            }

            holder?.apply {
                val parent = parent as ViewGroup
                val ll = LinearLayoutCompat(context).apply {
                    orientation = LinearLayoutCompat.VERTICAL
                    setPadding(
                        holder.paddingLeft, holder.paddingTop, holder.paddingRight, holder.paddingBottom
                    )
                    layoutParams = holder.layoutParams
                    // In a ConstraintLayout, every sibling constraint that pointed at the wrapped
                    // view's id is redirected to the wrapper's id, so the siblings stay anchored
                    // to the combined block. The wrapper already carries the view's own
                    // constraints through the shared layout params.
                    if (parent is ConstraintLayout) {
                        for (i in 0 until parent.childCount) {
                            val childAt = parent.getChildAt(i)
                            if (childAt != holder) {
                                if ((childAt.layoutParams as ConstraintLayout.LayoutParams).topToTop == holder.id) {
                                    (childAt.layoutParams as ConstraintLayout.LayoutParams).topToTop =
                                        R.id.reply_sticker_layout_wrapper
                                }
                                if ((childAt.layoutParams as ConstraintLayout.LayoutParams).topToBottom == holder.id) {
                                    (childAt.layoutParams as ConstraintLayout.LayoutParams).topToBottom =
                                        R.id.reply_sticker_layout_wrapper
                                }
                                if ((childAt.layoutParams as ConstraintLayout.LayoutParams).bottomToTop == holder.id) {
                                    (childAt.layoutParams as ConstraintLayout.LayoutParams).bottomToTop =
                                        R.id.reply_sticker_layout_wrapper
                                }
                                if ((childAt.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom == holder.id) {
                                    (childAt.layoutParams as ConstraintLayout.LayoutParams).bottomToBottom =
                                        R.id.reply_sticker_layout_wrapper
                                }
                                if ((childAt.layoutParams as ConstraintLayout.LayoutParams).leftToLeft == holder.id) {
                                    (childAt.layoutParams as ConstraintLayout.LayoutParams).leftToLeft =
                                        R.id.reply_sticker_layout_wrapper
                                }
                                if ((childAt.layoutParams as ConstraintLayout.LayoutParams).leftToRight == holder.id) {
                                    (childAt.layoutParams as ConstraintLayout.LayoutParams).leftToRight =
                                        R.id.reply_sticker_layout_wrapper
                                }
                                if ((childAt.layoutParams as ConstraintLayout.LayoutParams).rightToLeft == holder.id) {
                                    (childAt.layoutParams as ConstraintLayout.LayoutParams).rightToLeft =
                                        R.id.reply_sticker_layout_wrapper
                                }
                                if ((childAt.layoutParams as ConstraintLayout.LayoutParams).rightToRight == holder.id) {
                                    (childAt.layoutParams as ConstraintLayout.LayoutParams).rightToRight =
                                        R.id.reply_sticker_layout_wrapper
                                }
                            }
                        }
                    }
                    id = R.id.reply_sticker_layout_wrapper
                }
                // The wrapped view is removed before it is given to the wrapper, because a view
                // can have only one parent; its padding now lives on the wrapper.
                parent.removeView(holder)
                parent.addView(ll)
                // The wrapper takes over the padding
                this.setPadding(0, 0, 0, 0)
                ll.addView(holder, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                // The row starts GONE with an 8px-dimension top gap and gets the id that the
                // companion bind looks up.
                val rsl = ReplyStickerLayout(holder.context).apply {
                    setPadding(0, holder.context.resources.getDimensionPixelSize(R.dimen.mc_px_8), 0, 0)
                    id = R.id.reply_sticker_layout
                    visibility = View.GONE
                }
                ll.addView(rsl, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            return viewHolder
        }

        /**
         * Connects a cell's sticker row to one message. The observer must be removed before
         * rsl.bind, because bind replaces lastMid, which removeObserver uses to find the previous
         * message's LiveData in a recycled cell.
         */
        @JvmStatic
        fun bind(provider: LifecycleProvider, fragmentManager: FragmentManager, replyStickerViewModel: ReplyStickerViewModel, viewHolder: V5ChatCellHolder, message: IMMessage?) {
            if(null == message){
                return;
            }

            val rootView = viewHolder.innerHolder.view
            val rsl = rootView.findViewById<ReplyStickerLayout?>(R.id.reply_sticker_layout) ?: return

            // A long press on the row is passed on to the message bubble and always consumed, and
            // errors from that call are ignored.
            rsl.setOnLongClickListener {
                try{
                    viewHolder.bubbleLayout.performLongClick();
                }catch (e: Throwable){

                }
                true
            }

            rsl.removeObserver(replyStickerViewModel)
            rsl.bind(fragmentManager, message.mid)
            // Stickers are looked up only when flag bit 0x100 or 0x200 is set; otherwise the row
            // stays GONE from bind.
            val containReplyStatus = (message.flags and 0x100) == 0x100
            val containGroupAckStatus = (message.flags and 0x200) == 0x200
            if (containReplyStatus || containGroupAckStatus) {
                // A cached LiveData is observed directly; without one, the list is loaded on the
                // io scheduler, the subscription is tied to the provider's lifecycle, and errors
                // are only logged.
                replyStickerViewModel.getReplyStickerList(message.mid)?.observe(provider.getLifecycleOwner(), rsl)
                    ?: replyStickerViewModel.loadReplyStickerList(message.mid, containGroupAckStatus)
                        .subscribeOn(Schedulers.io())
                        .compose(provider.bindToLifecycle())
                        .doOnNext {
                            // This runs on the io thread before observeOn, so when the result's
                            // first value is true, clearing bit 0x200 and writing the flags column
                            // with MessageDao both happen off the main thread.
                            if (it.first) {
                                message.flags = (message.flags and 0x200.inv())
                                MessageDao.getInstance().updateMessage(
                                    message.mid, arrayOf<String>("flags"), arrayOf<String?>(
                                        message.flags.toString() + ""
                                    )
                                )
                            }
                        }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Observing starts on the main thread once loading finishes, and
                            // onChanged then fills the row.
                            it.second.observe(provider.getLifecycleOwner(), rsl)
                        }, {
                            MLog.e(it)
                        })
            }
        }
    }
}
