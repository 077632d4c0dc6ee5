/*
 * Shows a list of modules as swipeable pages under a tab strip, each page being a WeexCardView
 * kept in a cache by module identifier. CardPagerView builds the layout and owns a
 * CardPagerAdapter, and it registers itself for lifecycle events at construction so resume and
 * pause reach the current page. onBind takes a new list only when its identity fields differ;
 * onViewCreated then sorts that list in place and hands the same instance to the adapter. The
 * adapter drops cached cards whose module has left the list, and it binds and renders each page as
 * it becomes current. onCreateView must run first, because mAdapter stays null until then and
 * every later call to it does nothing.
 */
package com.drarezo.app.card

import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.goertek.im.R
import com.google.android.material.tabs.TabLayout
import com.drarezo.base.LifecycleProvider
import com.branoro.map.sdk.model.ModuleInfo

class CardPagerView(val provider: LifecycleProvider, var moduleList: ArrayList<ModuleInfo>) : CardViewGroup,
    LifecycleObserver {
    private var container: LinearLayout? = null
    private var onAddButtonClickListener: ((View) -> Unit)? = null
    private var mAdapter: CardPagerAdapter? = null
    override fun identifier(): String {
        return IDENTIFIER
    }

    override fun id(): Long {
        return ID
    }

    override fun seq(): Int {
        return -1
    }

    override val view: View? get() {
        return container
    }

    override fun visible(): Boolean {
        return true
    }

    override val data: ArrayList<ModuleInfo>? get() {
        return moduleList
    }

    /**
     * Compares the two lists element by element in order, so the same modules in a different order
     * count as different. taskCount and widgetId are not compared, which means a badge change
     * alone never triggers a rebind.
     */
    override fun areItemsTheSame(data: ArrayList<ModuleInfo>): Boolean {
        if (moduleList.size != data.size) {
            return false
        }
        val n = moduleList.size
        for (i in 0 until n) {
            if (moduleList[i].identifier != data[i].identifier) {
                return false
            }
            if (moduleList[i].buildNo != data[i].buildNo) {
                return false
            }
            if (moduleList[i].name != data[i].name) {
                return false
            }
            if (moduleList[i].cardSeq != data[i].cardSeq) {
                return false
            }
        }
        return true
    }

    override fun onBind(data: ArrayList<ModuleInfo>) {
        // The incoming list becomes moduleList itself, and onViewCreated sorts it in place, so the
        // caller's list is reordered too.
        if (!areItemsTheSame(data)) {
            moduleList = data
            onViewCreated()
        }
    }

    override fun onCreateView(controller: CardController): View {
        container = LinearLayout(provider.context)
        container?.orientation = LinearLayout.VERTICAL
        View.inflate(provider.context, R.layout.p_app_layout_card_pager, container)
        val actionView = container?.findViewById<ImageView>(R.id.add_btn)
        val viewPager: ViewPager? = container?.findViewById<WrapContentHeightViewPager>(R.id.viewpager)
        val titleView = container?.findViewById<TextView>(butterknife.R.id.title)
        val tabLayout = container?.findViewById<TabLayout>(R.id.tab_layout)
        actionView?.setOnClickListener {
            onAddButtonClickListener?.invoke(it)
        }
        mAdapter = CardPagerAdapter(provider)
        // Keeps one page on each side of the current one attached; pages further away go through
        // destroyItem, but their cards stay in the adapter's cache.
        viewPager?.offscreenPageLimit = 1
        viewPager?.adapter = mAdapter
        // With autoRefresh set to true, the tabs are rebuilt from getPageTitle whenever the
        // adapter notifies a change.
        tabLayout?.setupWithViewPager(viewPager, true)
        // The title view is shown only while the adapter has no pages, and it is hidden as soon as
        // any page exists.
        mAdapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                titleView?.visibility =
                    if (mAdapter!!.count > 0) View.GONE else View.VISIBLE
            }

            override fun onInvalidated() {
                onChanged()
            }
        })
        return container!!
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        mAdapter?.setUserVisibleHint(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mAdapter?.setUserVisibleHint(false)
    }

    /**
     * Emptying the adapter's list before notifying makes its notifyDataSetChanged destroy and
     * evict every cached card, because no card's module is left in the list.
     */
    override fun onDestroy() {
        provider.getLifecycleOwner().getLifecycle().removeObserver(this)
        mAdapter?.moduleList = ArrayList()
        mAdapter?.notifyDataSetChanged()
    }

    override fun onRefresh() {
        mAdapter?.refresh()
    }

    override fun onViewCreated() {
        mAdapter?.apply {
            // Inside apply, moduleList refers to the adapter's property, so the qualified this is
            // needed to read the view's list. After this, both objects share one list instance.
            val newList = this@CardPagerView.moduleList
            // Higher cardSeq first; on a tie, higher widgetId first
            newList.sortWith(Comparator { o1, o2 ->
                val diff = o2.cardSeq - o1.cardSeq
                // For example, cardSeq values 3 and 5 put the 5 first; with cardSeq equal and
                // widgetIds 2 and 7, widgetId 7 comes first.
                if (diff == 0) o2.widgetId.compareTo(o1.widgetId) else diff
            })
            moduleList = newList
        }
        mAdapter?.notifyDataSetChanged()
    }

    fun setOnAddButtonClickListener(onAddButtonClickListener: ((View) -> Unit)?) {
        this.onAddButtonClickListener = onAddButtonClickListener
    }

    override fun updateBadge(map: Map<String, Int>) {
        val n = moduleList.size
        for (i in 0 until n) {
            if (map.containsKey(moduleList[i].identifier)) {
                // A null map value keeps the old count. Because the list is shared with the
                // adapter, getPageTitle picks up the new count right away, and tab i matches page
                // i since both follow the same order.
                moduleList[i].taskCount = map[moduleList[i].identifier] ?: moduleList[i].taskCount
                val tab = container?.findViewById<TabLayout>(R.id.tab_layout)
                tab?.getTabAt(i)?.text = mAdapter?.getPageTitle(i)
            }
        }
        // Also passes the full map to every cached card, including cards whose pages are currently
        // detached.
        mAdapter?.updateBadge(map)
    }

    class CardPagerAdapter(private val provider: LifecycleProvider) : PagerAdapter(), CardController {
        /**
         * Keyed by module identifier and kept across destroyItem, so returning to a page reuses
         * its existing view and rendered state.
         */
        private val cardViewCache: HashMap<String, WeexCardView>
        internal var moduleList: ArrayList<ModuleInfo> = ArrayList()
        private var mCurrentPrimaryItem: WeexCardView? = null
        /**
         * Set by refresh() and cleared by setPrimaryItem once the current card has been refreshed.
         */
        private var refresh = false
        override fun hideCard(card: CardView) {}
        override fun showCard(card: CardView) {}
        override fun notifyCard(card: CardView, extra: Any?) {}
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView((obj as CardView).view)
        }

        override fun getCount(): Int {
            return moduleList.size
        }

        fun getItem(position: Int): ModuleInfo {
            return moduleList[position]
        }

        /**
         * Returning POSITION_NONE makes the ViewPager destroy the page and instantiate it again.
         * The tag holds the position from the last instantiateItem, so a module that was tagged 0
         * and now sits at index 2 gets rebuilt at its new place.
         */
        override fun getItemPosition(obj: Any): Int {
            if (moduleList.isEmpty()) {
                return POSITION_NONE
            }
            val cardView = obj as WeexCardView
            val moduleInfo = cardView.module
            val index = moduleList.indexOf(moduleInfo)
            return if (index == -1 || cardView.getTag() != index) {
                POSITION_NONE
            } else super.getItemPosition(obj)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // For example, a module with taskCount 3 gets the title name(3); a count of 0 or less
            // shows the bare name.
            return if (moduleList[position].taskCount > 0) {
                moduleList[position].name + "(" + moduleList[position].taskCount + ")"
            } else {
                moduleList[position].name
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val moduleInfo = getItem(position)
            // On a cache miss, the card is created and its view is built lazily through
            // onCreateView, with this adapter as the controller. The tag records the position so
            // getItemPosition can detect moves.
            var cardView = cardViewCache[moduleInfo.identifier]
            if (cardView == null) {
                cardView = WeexCardView(provider, getItem(position))
                cardViewCache[moduleInfo.identifier] = cardView
            }
            cardView.setTag(position)
            container.addView(cardView.view ?: cardView.onCreateView(this))
            return cardView
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == (obj as CardView).view
        }

        /**
         * Pruning happens before the super call, so cards of removed modules are destroyed before
         * the pager re-queries positions.
         */
        override fun notifyDataSetChanged() {
            val iterator = cardViewCache.entries.iterator()
            while (iterator.hasNext()) {
                val (_, value) = iterator.next()
                if (!moduleList.contains(value?.module)) {
                    value?.onDestroy()
                    iterator.remove()
                }
            }
            super.notifyDataSetChanged()
        }

        fun refresh() {
            refresh = true
            // Calls the base method directly to skip the cache pruning above, leaving only the
            // pending-refresh flag to act on.
            super.notifyDataSetChanged()
        }

        /**
         * The ViewPager calls this repeatedly for the same page. Only a real change of page hides
         * the old card, shows the new one, and binds the new card to a one-element list of its
         * module. The card is then rendered the first time it is shown and refreshed on later
         * visits.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            val target = obj as WeexCardView
            if (mCurrentPrimaryItem != target) {
                mCurrentPrimaryItem?.setUserVisibleHint(false)
                target.setUserVisibleHint(true)
                mCurrentPrimaryItem = target
                if (moduleList.isNotEmpty() && position < moduleList.size) {
                    target.onBind(arrayListOf(moduleList[position]))
                    if (!target.hasRendered()) {
                        target.onViewCreated()
                    } else {
                        target.onRefresh()
                    }
                }
            } else if (refresh && target.hasRendered()) {
                refresh = false
                target.onRefresh()
            }
        }

        fun setUserVisibleHint(isVisibleToUser: Boolean) {
            // Only the current primary card is told; other cached cards keep whatever hint they
            // last had.
            mCurrentPrimaryItem?.setUserVisibleHint(isVisibleToUser)
        }

        fun updateBadge(map: Map<String, Int>) {
            val it = cardViewCache.entries.iterator()
            while (it.hasNext()) {
                val entry = it.next()
                entry.value.updateBadge(map)
            }
        }

        init {
            cardViewCache = HashMap()
        }
    }

    companion object {
        const  val ID = Long.MAX_VALUE
        const val IDENTIFIER = "com.meiclound.cardPagerView"
    }

    init {
        // Registration happens at construction and is undone only in onDestroy.
        provider.getLifecycleOwner().getLifecycle().addObserver(this)
    }
}
