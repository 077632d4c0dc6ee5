/*
 * Shows an Android menu, filled by a caller-supplied creator, in a popup window tied to an anchor
 * view. show builds a PopupMenu only to get a Menu and a MenuInflater and lets the creator fill
 * the menu. If any item is visible, show gets a width and content view from the creator, measures
 * the view, sets up a PopupWindow and passes it back to the creator to place. DefaultMenuCreator
 * draws the visible items as a grid inside a MenuBubbleLayout and places the bubble above, below
 * or centred on the anchor. The anchor stays selected while the popup is open.
 */
package com.drarezo.widget.menu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupMenu
import android.widget.PopupWindow

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarezo.base.StatusBarUtil
import com.drarezo.ui.R
import com.drarezo.ui.databinding.McUiRecyclerItemMenuOptionBinding
import com.drarezo.util.SizeUtils

object McPopupMenu {
    /**
     * Binds visible menu items to option rows; the item count and the positions both skip hidden
     * items, so they stay in step.
     */
    open class ListAdapter(private val menu: Menu, private val orientation: Int) :
        RecyclerView.Adapter<OptionViewHolder>() {

        /**
         * Receives the clicked item and its index among visible items, not its menu index: with A
         * visible, B hidden and C visible, C reports 1.
         */
        var onItemClickListener: ((MenuItem, Int) -> Unit)? = null

        override fun getItemCount(): Int {
            return getMenuVisibleSize(menu)
        }

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            // Adapter positions count only the visible menu items
            val item = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }[position]
            holder.binding.icon.setImageDrawable(item.icon)
            holder.binding.text.text = item.title
            holder.binding.text.setTextColor(Color.WHITE)
            holder.itemView.setOnClickListener {
                onItemClickListener?.invoke(item, position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            return OptionViewHolder(
                McUiRecyclerItemMenuOptionBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
        }
    }

    class OptionViewHolder(var binding: McUiRecyclerItemMenuOptionBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * An empty menu, or one where every item is hidden, gives 0, and then show displays nothing.
     */
    public fun getMenuVisibleSize(menu: Menu): Int {
        val size = menu.size()
        var count = 0
        for (i in 0 until size) {
            if (menu.getItem(i).isVisible)
                count++
        }
        return count
    }

    // WRAP_CONTENT measures unbounded, MATCH_PARENT up to the size, anything else exactly
    private fun makeDropDownMeasureSpec(measureSpec: Int): Int {
        // An exact pixel width such as 300 becomes EXACTLY 300, so the content is measured at that
        // width.
        val mode = if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            if (measureSpec == ViewGroup.LayoutParams.MATCH_PARENT) {
                View.MeasureSpec.AT_MOST
            } else {
                View.MeasureSpec.EXACTLY
            }
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
    }

    /**
     * show calls onCreateOptionMenu, then getWidth, onCreateView and showAtLocation, in that
     * order; onOptionsItemSelected is left for the creator's own view to call.
     */
    abstract class MenuCreator {
        /**
         * The result is treated as WRAP_CONTENT, MATCH_PARENT or a pixel width, and it drives both
         * measuring and the popup width.
         */
        abstract fun getWidth(context: Context, menu: Menu): Int
        abstract fun onCreateOptionMenu(menuInflater: MenuInflater, menu: Menu)
        abstract fun onCreateView(
            context: Context,
            popupWindow: PopupWindow,
            menu: Menu
        ): View

        abstract fun showAtLocation(popupWindow: PopupWindow, anchor: View)
        abstract fun onOptionsItemSelected(item: MenuItem, position: Int)
    }

    @JvmStatic
    fun show(author: View, creator: MenuCreator) {
        // The PopupMenu is never shown; it only supplies an empty Menu and an inflater that can
        // fill it.
        val popupMenu = PopupMenu(author.context, null)
        val menuInflater = popupMenu.menuInflater
        val menu: Menu = popupMenu.menu
        creator.onCreateOptionMenu(menuInflater, menu)
        if (getMenuVisibleSize(menu) > 0) {
            val popupWindow = PopupWindow()
            val context = author.context
            val width = creator.getWidth(context, menu)
            val contentView = creator.onCreateView(context, popupWindow, menu)
            // Height is measured as WRAP_CONTENT (-2), so it is unbounded. Measuring here, before
            // the popup is shown, is what makes measuredWidth and measuredHeight usable below.
            contentView.measure(makeDropDownMeasureSpec(width), makeDropDownMeasureSpec(-2))
            // MATCH_PARENT is kept as a flag so that showAtLocation centres on half the root
            // width.
            if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
                popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                popupWindow.width = contentView.measuredWidth
            }
            popupWindow.contentView = contentView
            // Never taller than 90% of the root view
            popupWindow.height = popupWindow.contentView.measuredHeight.coerceAtMost(
                (author.rootView.height * 0.9).toInt()
            )
            // Clears the selection set just before showing, whether the popup closes by an item
            // click or by a touch outside it.
            popupWindow.setOnDismissListener {
                author.isSelected = false
            }

            // A background drawable is set together with focusable and outside-touchable, so a
            // touch outside the popup closes it.
            popupWindow.setBackgroundDrawable(ColorDrawable())
            popupWindow.isFocusable = true
            popupWindow.isOutsideTouchable = true
            // The popup asks for no keyboard and leaves the window's soft-input layout unchanged.
            popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
            popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            author.isSelected = true
            creator.showAtLocation(popupWindow, author)
        }
    }

    /**
     * Subclasses must still supply onCreateOptionMenu and onOptionsItemSelected.
     */
    abstract class DefaultMenuCreator : MenuCreator() {
        companion object {
            const val DEFAULT_SPAN_COUNT = 5
        }

        override fun getWidth(context: Context, menu: Menu): Int {
            return ViewGroup.LayoutParams.WRAP_CONTENT
        }

        @ColorInt
        open fun getBackgroundColor(context: Context): Int {
            return ContextCompat.getColor(context, R.color.M10)
        }

        /**
         * Columns are capped by the visible count: 3 items give one row of 3, and 7 items give 5
         * columns over two rows.
         */
        open fun getLayoutManager(context: Context, menu: Menu): RecyclerView.LayoutManager {
            return GridLayoutManager(
                context,
                DEFAULT_SPAN_COUNT.coerceAtMost(getMenuVisibleSize(menu))
            )
        }

        open fun getAdapter(menu: Menu): ListAdapter {
            return ListAdapter(menu, getOrientation(menu))
        }

        open fun getOrientation(menu: Menu): Int {
            return RecyclerView.VERTICAL
        }

        override fun onCreateView(context: Context, popupWindow: PopupWindow, menu: Menu): View {
            // The direction set here is a placeholder; showAtLocation replaces it with 1 or 3 once
            // the placement is known.
            val linearLayout = MenuBubbleLayout(context)
            linearLayout.setDirection(0)
            val padding = SizeUtils.dp2px(context, 16f)
            linearLayout.setPadding(padding, padding, padding, padding)
            linearLayout.setBackgroundColor(getBackgroundColor(context))
            linearLayout.setRadius(SizeUtils.dp2px(context, 4f))
            val recyclerView = RecyclerView(context)
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            val padding2 = SizeUtils.dp2px(context, 5f)
            recyclerView.setPadding(padding2, padding2, padding2, padding2)
            recyclerView.layoutManager = getLayoutManager(context, menu)
            val adapter = getAdapter(menu)
            // Runs the selection callback before dismissing, so the anchor is still selected while
            // the callback runs.
            adapter.onItemClickListener = { item: MenuItem, position: Int ->
                onOptionsItemSelected(item, position)
                popupWindow.dismiss()
            }
            recyclerView.adapter = adapter
            linearLayout.addView(recyclerView)
            return linearLayout
        }

        /**
         * Works in window coordinates from getLocationInWindow and relies on the height that show
         * already capped.
         */
        override fun showAtLocation(window: PopupWindow, author: View) {
            val windowLocation = IntArray(2)
            val rootView = author.rootView
            author.getLocationInWindow(windowLocation)
            // Above the anchor when there is room below the status bar, else centred or below it
            if (windowLocation[1] >= window.contentView.measuredHeight + StatusBarUtil.getStatusBarHeight(
                    author.context
                )
            ) {
                // Moves up by the popup's capped height, so the bubble's bottom edge meets the
                // anchor's top edge.
                windowLocation[1] = windowLocation[1] - window.height
                (window.contentView as MenuBubbleLayout).setDirection(3)
            } else {
                // Example: with root height 2000, anchor y 100, anchor height 50 and popup height
                // 1900, 2050 > 2000, so y becomes 1000 - 950 = 50.
                if (windowLocation[1] + author.height + window.height > rootView.height) {
                    windowLocation[1] = rootView.height / 2 - window.height / 2
                    (window.contentView as MenuBubbleLayout).setDirection(3)
                } else {
                    windowLocation[1] = windowLocation[1] + author.height
                    (window.contentView as MenuBubbleLayout).setDirection(1)
                }
            }
            val centerX = windowLocation[0] + author.width / 2
            // Despite its name, this holds half the popup width: a measured width of 400 gives
            // 200.
            val popupWindowWidth = when (window.width) {
                ViewGroup.LayoutParams.WRAP_CONTENT -> window.contentView.measuredWidth / 2
                ViewGroup.LayoutParams.MATCH_PARENT -> rootView.width / 2
                else -> window.width / 2
            }
            // Example with root width 1080 and half-width 200: centre 1000 overflows, so x = 680
            // and the triangle offset is 120; centre 150 gives x = 0 and offset -50; centre 500
            // gives x = 300 and offset 0.
            if (centerX + popupWindowWidth > rootView.width) {
                windowLocation[0] = rootView.width - popupWindowWidth * 2
            } else if (centerX >= popupWindowWidth) {
                windowLocation[0] = centerX - popupWindowWidth
            } else {
                windowLocation[0] = 0
            }
            // Point the bubble's triangle at the anchor's centre
            (window.contentView as MenuBubbleLayout).setTriangleOffset(centerX - (windowLocation[0] + popupWindowWidth))
            // NO_GRAVITY makes x and y plain offsets from the window's top-left corner, which
            // matches getLocationInWindow.
            window.showAtLocation(author, Gravity.NO_GRAVITY, windowLocation[0], windowLocation[1])
        }
    }
}
