/*
 * Hosts a vertical list of card objects in a RecyclerView, with an McEmptyLayout stacked on top of
 * it until data first arrives. The frame forwards every DataSet call to its nested adapter, which
 * inserts added cards in their compareTo order and turns badge, visibility and module updates into
 * partial-bind payloads. Each card builds its own view through onCreateView and gets the adapter
 * as its CardController, so it can show, hide or refresh itself. Each holder keeps the card it was
 * created from, and a full bind either feeds that card the data of the card now at the position or
 * calls onViewCreated when they match.
 */
package com.drarezo.app.card

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.util.SizeUtils
import com.drarezo.widget.McEmptyLayout
import com.branoro.map.sdk.model.ModuleInfo
import java.util.Collections

class CardScaffold : FrameLayout, DataSet<CardView> {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CardScaffoldAdapter
    private lateinit var emptyLayout: McEmptyLayout

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        recyclerView = RecyclerView(context)
        this.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = CardScaffoldAdapter()
        recyclerView.adapter = adapter

        // Every item, including the last one, gets a 12 dp gap below it; the pixel value is
        // computed once here and captured by the decoration.
        val dividerHeight = SizeUtils.dp2px(context, 12f)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.bottom = dividerHeight
            }
        })

        // This is added after the RecyclerView, so in the FrameLayout it is drawn over the list
        // and covers it until setData hides it.
        emptyLayout = McEmptyLayout(context)
        emptyLayout.setState(6)
        this.addView(emptyLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        recyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

    }

    /**
     * The overlay is hidden only after the RecyclerView's next global layout, so the new cards are
     * laid out before they are uncovered. Once the overlay is GONE, later calls add no listener.
     * An empty list hides the overlay too.
     */
    override fun setData(list: ArrayList<CardView>) {
        adapter.setData(list)
        if (emptyLayout.visibility == View.VISIBLE) {
            recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    emptyLayout.visibility = View.GONE
                    // The listener removes itself so that it runs only once.
                    recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    fun setUserVisibleHint(userVisible: Boolean) {
        adapter.setUserVisibleHint(userVisible)
    }

    override fun updateBadge(map: Map<String, Int>) {
        adapter.updateBadge(map)
    }

    override fun updateModule(module: ModuleInfo, list: MutableList<Any>?) {
        adapter.updateModule(module, list)
    }

    override fun addData(list: MutableList<out CardView>) {
        adapter.addData(list)
    }

    override fun removeData(item: CardView) {
        adapter.removeData(item)
    }

    override fun addData(item: CardView) {
        adapter.addData(item)
    }

    class CardScaffoldAdapter : RecyclerView.Adapter<CardScaffoldHolder>(), DataSet<CardView>,
        CardController {
        /**
         * After setData this is the caller's own list object, so addData and removeData also
         * change that list.
         */
        internal var cardList: ArrayList<CardView> = ArrayList()

        override fun setData(list: ArrayList<CardView>) {
            // No copy is made and nothing is sorted; addData's binary search expects this list to
            // already be in compareTo order.
            cardList = list
            notifyDataSetChanged()
        }

        override fun addData(item: CardView) {
            // binarySearch returns the index of a card that compares equal, which is then ignored,
            // or -(insertion point) - 1. Example: if the new card sorts between the first and
            // second of three cards, the result is -2 and inv() gives slot 1.
            val index = Collections.binarySearch(cardList, item)
            if (index < 0) {
                val insert = index.inv()
                cardList.add(insert, item)
                notifyItemInserted(insert)
            }
        }

        override fun addData(list: MutableList<out CardView>) {
            // Each card goes through the single-item add, so the list stays sorted and a card that
            // compares equal to one already present is not added.
            for (item in list) {
                addData(item)
            }
        }

        override fun removeData(item: CardView) {
            // The card is found by equals, not by compareTo, and its index is taken before removal
            // so the removal is reported at the old slot.
            val index = cardList.indexOf(item)
            if (index > -1) {
                cardList.remove(item)
                notifyItemRemoved(index)
            }
        }

        fun setUserVisibleHint(userVisible: Boolean) {
            // Every item gets a Boolean payload, which the payload bind passes to the card's
            // setUserVisibleHint.
            notifyItemRangeChanged(0, itemCount, userVisible)
        }

        override fun updateBadge(map: Map<String, Int>) {
            // The map goes to every item as a payload and reaches each bound card's updateBadge.
            notifyItemRangeChanged(0, itemCount, map)
        }

        override fun updateModule(module: ModuleInfo, list: MutableList<Any>?) {
            // Cards are scanned in list order, looking for a card whose data holds a module with
            // the same identifier as the given one; cards with null data are skipped.
            val size = cardList.size
            for (i in 0 until size) {
                val view = cardList[i]
                val mutableList = view.data
                if (mutableList != null) {
                    for (info in mutableList) {
                        if (TextUtils.equals(info.identifier, module.identifier)) {
                            // With a null list a new one-element list is sent. Otherwise the
                            // module is pushed to the front of the caller's list. That same list
                            // object goes to the card directly now and to the bound holder later
                            // as the payload.
                            if (list == null) {
                                notifyItemChanged(i, mutableListOf<Any>(module))
                                view.updateModule(module, mutableListOf<Any>(module))
                            } else {
                                list.add(0, module)
                                notifyItemChanged(i, list)
                                view.updateModule(module, list)
                            }
                            // Only the first matching card is updated.
                            return
                        }
                    }
                }
            }

        }

        override fun showCard(card: CardView) {
            addData(card)
        }

        override fun hideCard(card: CardView) {
            removeData(card)
        }

        /**
         * Only Map, Boolean and MutableList payloads are acted on by the payload bind. A null
         * payload gives RecyclerView an empty payload list, which leads to a full bind.
         */
        override fun notifyCard(card: CardView, o: Any?) {
            val index = cardList.indexOf(card)
            if (index > -1) {
                notifyItemChanged(index, o)
            }
        }

        /**
         * The view type is decoded back to a position to pick the card that creates the holder's
         * view.
         */
        override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): CardScaffoldHolder {
            // the low 8 bits of the view type carry the card's position
            val cardView = cardList[itemType and 255]
            return CardScaffoldHolder(
                cardView,
                this
            )
        }

        // position in the low 8 bits, the card's item type above them
        override fun getItemViewType(position: Int): Int {
            // Example: position 3 with itemType 5 gives 3 or (5 shl 8) = 1283, and 1283 and 255
            // gives back 3. Because the position is part of the type, a holder is reused only for
            // the same position and item type.
            return position or (cardList[position].itemType() shl 8)
        }

        override fun getItemCount() = cardList.size

        override fun onBindViewHolder(
            holder: CardScaffoldHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            // An empty payload list means a full rebind.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position)
            } else {
                // Every payload is read in order. Its type picks badge, visibility or module
                // update.
                for (payload in payloads) {
                    if (payload is Map<*, *>) {
                        holder.cardView.updateBadge(payload as Map<String, Int>)
                    } else if (payload is Boolean) {
                        holder.cardView.setUserVisibleHint(payload)
                    } else if (payload is MutableList<*>) {
                        // the first element is the updated module, the rest its payloads
                        val containsIndex = payload as MutableList<Any>
                        // removeAt takes the module off the front of the payload list itself, and
                        // the rest is passed on as the module's payloads.
                        holder.cardView.updateModule(
                            containsIndex.removeAt(0) as ModuleInfo,
                            containsIndex
                        )
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: CardScaffoldHolder, position: Int) {
            // The cards are compared with equals. A holder whose card differs from the card at
            // this position keeps its view, but its card is fed that card's data (when not null)
            // and then refreshed.
            if (holder.cardView != cardList[position]) {
                val data = cardList[position].data
                if (data != null) {
                    holder.cardView.onBind(data)
                }
                holder.cardView.onRefresh()
            } else {
                // When the holder's card is the card at this position, the card sets up its own
                // view instead.
                holder.cardView.onViewCreated()
            }
        }
    }

    /**
     * The card's view is created once, when the holder is made, and is given FrameLayout params
     * with full width and content height.
     */
    class CardScaffoldHolder(cardView: CardView, cardController: CardController) :
        RecyclerView.ViewHolder(cardView.onCreateView(cardController).apply {
            layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }) {

        var cardView: CardView = cardView
    }
}
