/*
 * Builds a vertical card from a list of ElementMsgCard elements. Each text, image, divider and
 * button element becomes one child view, in list order, and an action element becomes the handler
 * for a click on the whole card. render first encodes the element types into a flag string. Only
 * when that string differs from the previous one does recover remove the children and the obtain
 * methods rebuild them; every element is then bound to its child by position. Images and text
 * icons load through Glide, and button clicks and card clicks both reach the one listener set by
 * setOnCardClickListener.
 */
package com.drarezo.session.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.goertek.im.R
import com.drarezo.im.biz.model.ElementMsgCard
import com.drarezo.sticker.emojicon.EmojiconTextView
import com.drarezo.util.SizeUtils
import com.drarezo.widget.McButton
import com.branoro.glide.GlideApp

import java.lang.ref.WeakReference
import java.util.Stack
import java.util.WeakHashMap

/**
 * Children are laid out top to bottom on a white background; child order must match the order of
 * the view-producing elements in the last rendered list.
 */
class MsgCardView : LinearLayout {
    companion object {
        /**
         * Single-character codes, one per view-producing element type; render joins them into the
         * sequence string that decides whether children are rebuilt.
         */
        private const val FLAG_TXT = '0'
        private const val FLAG_IMG = '1'
        private const val FLAG_DIVIDER = '2'
        private const val FLAG_BUTTON = '3'
    }

    /**
     * Set only by an "action" element during render and run by performCardClick; it is reset at
     * the start of every render and inside recover.
     */
    private var mOnCardClickListener: (() -> Unit)? = null
    /**
     * Identifier of the message being shown; renderImg compares it with the id stored on an image
     * view to decide whether the cached size is still valid.
     */
    private var mPrimaryKey: String? = null
    private var mSequence: String? = null
    /**
     * Stacks of weak references, so a view parked here can still be garbage collected; a popped
     * reference whose view is gone yields null and a fresh view is made.
     */
    private val mImageViewCache = Stack<WeakReference<ImageView>>()
    private val mTextViewCache = Stack<WeakReference<TextView>>()
    private val mButtonCache = Stack<WeakReference<McButton>>()
    private val mDividerCache = Stack<WeakReference<View>>()
    /**
     * Remembers the Glide icon target per text view so the next bind can cancel it; weak keys let
     * the entry go when the view is collected.
     */
    private val mIconTargets = WeakHashMap<TextView, CustomTarget<Drawable>>()
    /**
     * The model last rendered; render returns at once when it is given an equal model.
     */
    private var mModel: Any? = null
    private var mWidth = 0
    private var mMargin = 0

    /**
     * Each obtain method takes a cached view if one survives, otherwise creates one, then appends
     * it as the last child with fresh layout params.
     */
    private fun obtainButton(): McButton {
        var view = if (mButtonCache.isEmpty()) null else mButtonCache.pop()?.get()
        // Center gravity, zero radius and zero padding are set only on new buttons, so a reused
        // button keeps whatever it had.
        if (null == view) {
            view = McButton(context)
            view.gravity = Gravity.CENTER
            view.setRadius(0)
            view.setPadding(0, 0, 0, 0)
        }
        val height = view.context.resources.getDimensionPixelSize(R.dimen.mc_px_40)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, height))
        return view
    }

    private fun obtainDivider(): View {
        var view = if (mDividerCache.isEmpty()) null else mDividerCache.pop()?.get()
        if (null == view) {
            view = View(context)
        }

        // One pixel tall with a 5dp gap above; its colour is set later in render from the
        // element's color field.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, 1)
        params.topMargin = SizeUtils.dp2px(view.context, 5f)
        addView(view, params)
        return view
    }

    private fun obtainImageView(): ImageView {
        var view = if (mImageViewCache.isEmpty()) null else mImageViewCache.pop()?.get()
        if (null == view) {
            view = ImageView(context)
        }
        // adjustViewBounds and the side margins are reapplied on every obtain, reused or new;
        // width and height are replaced in renderImg.
        view.adjustViewBounds = true
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.marginStart = mMargin
        params.marginEnd = mMargin
        addView(view, params)
        return view
    }

    private fun obtainTextView(): TextView {
        var view = if (mTextViewCache.isEmpty()) null else mTextViewCache.pop()?.get()
        if (null == view) {
            view = EmojiconTextView(context)
        }
        // Long text is cut with an ellipsis at the end, and the 5dp padding spaces the text from a
        // start icon set in renderTxt.
        view.ellipsize = TextUtils.TruncateAt.END
        view.compoundDrawablePadding = SizeUtils.dp2px(view.context, 5f)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.marginStart = mMargin
        params.marginEnd = mMargin
        addView(view, params)
        return view
    }

    /**
     * Always reads child 0 because each removeView shifts the rest down, so count iterations
     * remove every child.
     */
    private fun recover() {
        val count = childCount
        if (count > 0) {
            for (i in 0 until count) {
                val child = getChildAt(0)

                mOnCardClickListener = null
                child.setOnClickListener(null)
                child.setOnLongClickListener(null)

                removeView(child)
                // A child whose tag equals one of the FLAG constants goes onto the matching cache;
                // a child with any other tag is only removed.
                val tag = child.tag
                if (tag == FLAG_TXT) {
                    mTextViewCache.push(WeakReference(child as TextView))
                } else if (tag == FLAG_IMG) {
                    mImageViewCache.push(WeakReference(child as ImageView))
                } else if (tag == FLAG_DIVIDER) {
                    mDividerCache.push(WeakReference(child))
                } else if (tag == FLAG_BUTTON) {
                    mButtonCache.push(WeakReference(child as McButton))
                }
            }
        }
    }

    private fun renderButton(button: McButton, element: ElementMsgCard) {
        // Any parse failure, including a null or malformed string, falls back to black text; the
        // size falls back to 13sp.
        val color = try {
            Color.parseColor(element.fColor)
        } catch (e: Throwable) {
            Color.BLACK
        }
        button.setTextColor(color)
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, element.fSize?.toFloat() ?: 13F)

        // The click passes this button's element to the card listener, so one listener serves
        // buttons and the action.
        button.setOnClickListener(View.OnClickListener {
            mOnClickListener?.onClick(element)
        })

        // A missing or unparsable background colour falls back to the M02 resource colour.
        val background = try {
            Color.parseColor(element.backgroundColor)
        } catch (e: Throwable) {
            ContextCompat.getColor(button.context, R.color.M02)
        }

        button.setSelectedBackgroundColor(background)
        button.text = element.getLocaleText(button.context)
    }

    private fun renderImg(view: ImageView, card: ElementMsgCard) {

        // The computed size is cached in a view tag together with the primary key it was computed
        // for, so it is reused until the view shows a different message.
        var pair = view.getTag(R.id.image_size_info) as Pair<Int, Int>?
        var mid = view.getTag(R.id.mid) as String?

        if (null == pair || mid != mPrimaryKey) {
            // A missing width or height falls back to mWidth. Example: mWidth 460, mMargin 20 and
            // a 300x200 element give w = 420 and h = 420 × 200 / 300 = 280.
            val width = card.width ?: mWidth
            val height = card.height ?: mWidth

            val w = mWidth - 2 * mMargin
            val h = w.toFloat() * height / width
            pair = Pair(w, h.toInt())

            view.setTag(R.id.image_size_info, pair)
            view.setTag(R.id.mid, mPrimaryKey)
        }

        val params = view.layoutParams as LayoutParams

        params.width = pair.first
        params.height = pair.second
        // The element's top and bottom margins are in dp and converted to pixels; a null margin
        // means 0.
        params.topMargin = SizeUtils.dp2px(context, (card.marginTop ?: 0).toFloat())
        params.bottomMargin = SizeUtils.dp2px(context, (card.marginBottom ?: 0).toFloat())

        view.layoutParams = params

        // MATRIX scale type lets the matrix set in onResourceReady decide how the bitmap is drawn.
        view.scaleType = ImageView.ScaleType.MATRIX

        GlideApp
                .with(view)
                .load(card.src)
                .placeholder(R.color.M06)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        // Returning false lets Glide continue with its normal failure handling.
                        return false
                    }

                    // Once the real image arrives, the height is corrected to the image's own
                    // aspect ratio at the laid-out width, replacing the estimate from the
                    // element's size.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        if (null != resource) {
                            val imageView = (target as ImageViewTarget<*>).view
                            val layoutParams = imageView.layoutParams

                            val rWidth = resource.intrinsicWidth
                            val rHeight = resource.intrinsicHeight

                            // Scale the image to fill the laid-out width
                            val sWidth = layoutParams.width - imageView.paddingLeft - imageView.paddingRight
                            // Example: a laid-out width of 420 with no padding and a 600x400
                            // drawable give scale 0.7, so the new height is 280 and the matrix
                            // draws the image at 0.7 in both axes.
                            val scale = sWidth * 1f / rWidth


                            layoutParams.height = (rHeight * scale).toInt() + imageView.paddingTop + imageView.paddingBottom

                            view.requestLayout()

                            val matrix = Matrix().apply {
                                setScale(scale, scale)
                            }
                            imageView.imageMatrix = matrix
                        }
                        // Returning false still lets Glide place the drawable into the view.
                        return false
                    }

                })
                .into(view)
    }

    private fun renderTxt(view: TextView, card: ElementMsgCard) {
        // Bad or missing colours fall back to black and a missing size to 13sp, as for buttons.
        val color2 = try {
            Color.parseColor(card.fColor)
        } catch (e: Throwable) {
            Color.BLACK
        }
        view.setTextColor(color2)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, card.fSize?.toFloat() ?: 13F)
        view.text = card.getLocaleText(view.context)

        val params = view.layoutParams as LayoutParams
        params.topMargin = SizeUtils.dp2px(context, (card.marginTop ?: 0).toFloat())
        params.bottomMargin = SizeUtils.dp2px(context, (card.marginBottom ?: 0).toFloat())
        view.layoutParams = params

        // Cancels any icon load started for this view by an earlier bind, so a late result cannot
        // put another element's icon on it.
        mIconTargets.remove(view)?.let { GlideApp.with(view).clear(it) }
        if (card.icon.isNullOrEmpty()) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            // The element's icon width and height are passed straight to the target as the pixel
            // size Glide should load.
            var iconWidth = card.iconWidth
            var iconHeight = card.iconHeight
            // If either icon dimension is missing or not positive, both become a 20dp square.
            if (iconWidth == null || iconWidth <= 0 || iconHeight == null || iconHeight <= 0) {
                iconWidth = SizeUtils.dp2px(context, 20f)
                iconHeight = iconWidth
            }

            mIconTargets[view] = GlideApp
                    .with(view)
                    .asDrawable()
                    .load(card.icon)
                    .placeholder(ColorDrawable(ContextCompat.getColor(context, R.color.M06)))
                    .into(object : CustomTarget<Drawable>(iconWidth, iconHeight) {
                        // When Glide clears the request, the placeholder it passes replaces the
                        // icon at the start of the text.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            view.setCompoundDrawablesWithIntrinsicBounds(placeholder, null, null, null)
                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            view.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
                        }
                    })
        }

    }

    /**
     * Does nothing unless the last render contained an "action" element.
     */
    fun performCardClick() {
        mOnCardClickListener?.invoke()
    }

    fun render(cards: List<ElementMsgCard>?, model: Any, primaryKey: String?) {

        // Skips all work when the same model is rendered again, for example on a rebind of an
        // unchanged item.
        if (mModel == model) {
            return
        }

        mPrimaryKey = primaryKey
        mOnCardClickListener = null

        if (cards != null) {
            val flag = StringBuilder()
            for (card in cards) {
                // Elements with a null type are skipped, and "action" or unknown types add no flag
                // and get no child view. Example: text, image, action, button gives the string
                // "013".
                when (card.type ?: continue) {
                    "text" -> {
                        flag.append(FLAG_TXT)
                    }
                    "image" -> {
                        flag.append(FLAG_IMG)
                    }
                    "divider" -> {
                        flag.append(FLAG_DIVIDER)
                    }
                    "button" -> {
                        flag.append(FLAG_BUTTON)
                    }
                    else -> {

                    }
                }
            }
            // Rebuild the child views only when the element layout changed
            if (!TextUtils.equals(flag.toString(), mSequence)) {
                mSequence = flag.toString()

                // The layout changed, so all children are removed and a new one is created for
                // each view-producing element, in list order.
                recover()

                for (card in cards) {
                    when (card.type ?: continue) {
                        "text" -> {
                            obtainTextView()
                        }
                        "image" -> {
                            obtainImageView()
                        }
                        "divider" -> {
                            obtainDivider()
                        }
                        "button" -> {
                            obtainButton()
                        }
                    }
                }
            }

            // index advances only for elements that own a child, so it stays aligned with the
            // children made above; "action" and unknown types do not move it.
            var index = 0
            for (card in cards) {
                when (card.type ?: continue) {
                    "text" -> {
                        renderTxt(getChildAt(index++) as TextView, card)
                    }
                    "image" -> {
                        renderImg(getChildAt(index++) as ImageView, card)
                    }
                    "divider" -> {
                        val view = getChildAt(index++)
                        val color = try {
                            Color.parseColor(card.color)
                        } catch (e: Throwable) {
                            Color.BLACK
                        }
                        view.setBackgroundColor(color)
                    }
                    "button" -> {
                        renderButton(getChildAt(index++) as McButton, card)
                    }
                    "action" -> {
                        // Only the last "action" element in the list is kept as the card click
                        // handler.
                        mOnCardClickListener = {
                            mOnClickListener?.onClick(card)
                        }
                    }
                    else -> {

                    }
                }
            }
        } else {
            // A null list removes all children and clears the sequence, so the next non-null list
            // always rebuilds.
            recover()
            mSequence = null
        }
        // Stored last, after the children are bound, so an equal model later causes an early
        // return.
        mModel = model
    }

    /**
     * The single receiver for button clicks and the card action; setOnCardClickListener writes
     * this field, not mOnCardClickListener.
     */
    private var mOnClickListener: OnClickListener? = null

    fun setOnCardClickListener(listener: OnClickListener?) {
        mOnClickListener = listener
    }

    interface OnClickListener {
        fun onClick(card: ElementMsgCard)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        // The card width is the view's minimum width if one was set when it was built, otherwise
        // the mc_px_230 dimension; image sizes are derived from it.
        mWidth = if (minimumWidth == 0) context.resources.getDimensionPixelSize(R.dimen.mc_px_230) else minimumWidth
        mMargin = context.resources.getDimensionPixelSize(R.dimen.mc_px_10)
    }
}
