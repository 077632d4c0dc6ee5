/*
 * Keeps a RecyclerView row list split into a header area, a data area and a footer area, behind a
 * placeholder row at position 0. Each area groups its items into sections, and each section has an
 * optional title row followed by its item rows. Unsorted sections keep the order they arrived in,
 * sorted sections follow collator key order, and all unsorted sections come before all sorted ones
 * in each area. Flat positions are sums of the row counts of earlier sections and areas. Edits go
 * straight to the DiffListAdapter or are queued in a transaction, and subclasses supply view
 * types, holders and binding through the hooks that the inner RecyclerAdapter calls.
 */
package us.zoom.uicommon.widget.recyclerview

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.TreeMap
import us.zoom.proguard.SortableItem
import us.zoom.proguard.TextCollator
import us.zoom.proguard.ViewHolderContainer.ViewHolder

/**
 * Subclasses must implement getDataItemType and the create and bind hooks for data and section
 * rows. The header and footer hooks default to sub type 0 and an empty View.
 */
@SuppressLint("NewApi")
abstract class ZMQuickSearchAdapter<Header : SortableItem, Data : SortableItem, Footer : SortableItem>(context: Context) {
    /**
     * Callbacks for taps on rows, picked by the row group decoded from the view type. Only
     * onDataClick must be implemented. The long-click variants return false by default, so the
     * event is not consumed unless a subclass says so.
     */
    abstract class ItemClickListener<Header : SortableItem, Data : SortableItem, Footer : SortableItem> {
        /**
         * data item click
         * @param holder view holder
         * @param view data view
         * @param position data position
         * @param item data
         */
        abstract fun onDataClick(holder: ViewHolder, view: View, position: Int, item: Data?)

        /**
         * data item long click
         * @param holder view holder
         * @param view data view
         * @param position data position
         * @param item data
         */
        open fun onDataLongClick(
            holder: ViewHolder,
            view: View,
            position: Int,
            item: Data?
        ): Boolean { return false}

        /**
         * section click
         * @param holder view holder
         * @param view section view
         * @param position section position
         * @param section section info
         */
        open fun onSectionClick(
            holder: ViewHolder,
            view: View,
            position: Int,
            section: SectionInfo?
        ) {}

        /**
         * section long click
         * @param holder view holder
         * @param view section view
         * @param position section position
         * @param section section info
         */
        open fun onSectionLongClick(
            holder: ViewHolder,
            view: View,
            position: Int,
            section: SectionInfo?
        ): Boolean {return false }

        /**
         * header click
         * @param holder view holder
         * @param view header view
         * @param position header position
         * @param item header
         */
        open fun onHeaderClick(
            holder: ViewHolder,
            view: View,
            position: Int,
            item: Header?
        ) {}

        /**
         * header long click
         * @param holder view holder
         * @param view header view
         * @param position header position
         * @param item header
         */
        open fun onHeaderLongClick(
            holder: ViewHolder,
            view: View,
            position: Int,
            item: Header?
        ): Boolean { return false}

        /**
         * footer click
         * @param holder view holder
         * @param view footer view
         * @param position footer position
         * @param item footer
         */
        open fun onFooterClick(
            holder: ViewHolder,
            view: View,
            position: Int,
            item: Footer?
        ) {}

        /**
         * footer long click
         * @param holder view holder
         * @param view footer view
         * @param position footer position
         * @param item footer
         */
        open fun onFooterLongClick(
            holder: ViewHolder,
            view: View,
            position: Int,
            item: Footer?
        ): Boolean { return false}

    }

    companion object {
        private const val TAG = "ZMQuickSearchAdapter"

        /**
         * View type for invalid
         */
        const val INVALID_VIEW_TYPE = -1

        /**
         * View type for data
         */
        const val VIEW_TYPE_DATA = 1

        /**
         * View type for section
         */
        const val VIEW_TYPE_SECTION = 2

        /**
         * View type for header
         */
        const val VIEW_TYPE_HEADER = 3

        /**
         * View type for footer
         */
        const val VIEW_TYPE_FOOTER = 4

        internal const val VIEW_TYPE_RESERVED = 5
        private const val DEFAULT_VIEW_TYPE = 1
        /**
         * View type returned for position 0. Shifted right by 16 it matches no row group, so
         * createViewHolder builds a bare View for it.
         */
        internal const val VIEW_TYPE_PLACEHOLDER = 6

        /**
         * Index character for names that are empty or start with a character that is neither an
         * ASCII letter nor accepted by the indexer. resolveSectionName maps it to
         * defaultSectionTitle.
         */
        internal const val DEFAULT_SECTION_CHAR = '#'
        const val DEFAULT_SECTION_KEY = "#"
    }
    /**
     * Links each area to the row group stored in its DataItem and SectionItem rows, which becomes
     * the high half of the view type.
     */
    enum class SectionType(val viewType: Int) {
        HEADER(VIEW_TYPE_HEADER),
        FOOTER(VIEW_TYPE_FOOTER),
        DATA(VIEW_TYPE_DATA),
    }

    /**
     * A run of rows in one area that share a key: an optional title row and then the item rows.
     * showSectionHeader is fixed from the first item at construction, and every position sum uses
     * it to decide whether the title row counts.
     */
    class Section<T : SortableItem> {
        val name: String;
        val key: String;
        val items: ArrayList<T>
        val showSectionHeader: Boolean
        constructor(name: String, key: String, item: T) {
            this.name = name
            this.key = key
            items = ArrayList<T>()
            items.add(item)
            showSectionHeader = item.showSectionHeader()
        }

        constructor(name: String, key: String, list: List<T>) {
            this.name = name
            this.key = key
            items = ArrayList<T>()
            items.addAll(list)
            // An empty list gives a section with no title row.
            showSectionHeader = if(list.isEmpty()) false else list[0].showSectionHeader()
        }
    }

    /**
     * Holds one area's sections: sections keeps unsorted ones in arrival order, and
     * orderedSections keeps sorted ones ordered by collator key. count is the number of rows the
     * area takes in the flat list, title rows included. The add and remove paths update count; it
     * is never recomputed from the sections.
     */
    class SectionArea<T : SortableItem>(
        val sections: ArrayList<Section<T>>,
        val orderedSections: TreeMap<String, Section<T>>,
        val type: SectionType,
        var count: Int = 0
    ) {
        /**
         * Returns the sections' own item lists in row order, unsorted sections first. clear()
         * drops only the Section references, so these lists still hold their items afterwards.
         */
        val itemLists: List<List<T>> get() {
            val list = ArrayList<List<T>>()
            for (section in sections) {
                list.add(section.items)
            }
            for ((_, section) in orderedSections) {
                list.add(section.items)
            }
            return list

        }

        fun isCountEmpty() : Boolean {
            return count <= 0
        }

        /**
         * Counts items only, without title rows, so it can be smaller than count. For example, two
         * titled sections of 3 and 2 items give 5 here and a count of 7.
         */
        fun getTotalSize(): Int {
            var size = 0
            for (section in sections) {
                size += section.items.size
            }
            for ((_, section) in orderedSections) {
                size += section.items.size
            }
            return size
        }

        fun clear() {
            sections.clear()
            orderedSections.clear()
            count = 0
        }
    }

    /**
     * Pairs a flat list position with the data that findFirstData matched there.
     */
    data class FindResult<T : SortableItem>(val position: Int, val data: T)

    /**
     * section info
     */
    class SectionInfo {
        var key: String? = null
        var title: String? = null

        constructor(key: String?, title: String?) {
            this.key = key
            this.title = title
        }

        /**
         * Equal when both key and title match, with null equal to null. DiffCallback compares
         * section rows this way.
         */
        override fun equals(other: Any?): Boolean {
            val info = other as? SectionInfo ?: return false
            return TextUtils.equals(key, info.key) && TextUtils.equals(title, info.title)
        }
    }

    /**
     * list item
     */
    abstract class Item(val itemType: Int, var sectionName: String?) {
        abstract fun getItemId(): Long
        /**
         * Returns the row's payload through an unchecked cast, so a wrong type argument fails only
         * where the value is used.
         */
        abstract fun <T> getItemData(): T?
    }

    /**
     * Fills position 0 and carries no data, so every scan that reads row data gets null here and
     * skips it.
     */
    class PlaceholderItem : Item(VIEW_TYPE_PLACEHOLDER, null) {
        override fun getItemId(): Long {
            // A fixed id keeps the placeholder as one entry across diffs and with stable ids.
            return Int.MAX_VALUE.toLong()
        }
        override fun <T> getItemData(): T? {
            return null;
        }
    }

    /**
     * Title row of a section. subType holds the area's view type, and the payload is a SectionInfo
     * built from the key and the section name.
     */
    class SectionItem (sectionName: String?, val subType: Int, val key: String) : Item(VIEW_TYPE_SECTION, sectionName) {
        private val sectionInfo: SectionInfo
        init{
             sectionInfo = SectionInfo(key, sectionName)
        }
        override fun <T> getItemData(): T? {
            return sectionInfo as T?
        }

        override fun getItemId(): Long {
            // The id comes from the key alone, so two title rows with equal keys report the same
            // id.
            return key.hashCode().toLong()
        }
    }

    /**
     * Row for a header, data or footer item. itemType is the area's view type, and the item's own
     * itemId becomes the row id.
     */
    class DataItem<T : SortableItem> (
        itemType: Int, sectionName: String?, val data: T) : Item(itemType, sectionName) {

        override fun getItemId(): Long {
            return data.itemId();
        }

        override fun <R> getItemData(): R? {
            return data as R?
        }
    }

    abstract class AbstractComparator<T : SortableItem> : Comparator<T> {

    }

    /**
     * Orders items by sort key through TextCollator. Equal objects compare as 0, null sorts first,
     * and a null sort key is compared as an empty string. The binary searches in the insert and
     * remove paths expect section items to already follow this order.
     */
    class SortKeyComparator<T : SortableItem> : AbstractComparator<T> () {
        override fun compare(d1: T?, d2: T?): Int {
            if (d1 == d2) {
                return 0
            }
            if (d1 == null) {
                return -1
            }
            if (d2 == null) {
                return 1
            }
            return TextCollator.compare(d1.getSortKey() ?: "", d2.getSortKey() ?: "");
        }
    }

    /**
     * Same null and equality rules for plain strings. It orders the TreeMap keys of sorted
     * sections, and findSectionPosition uses it to compare keys.
     */
    class StringComparator : Comparator<String> {
        override fun compare(d1: String?, d2: String?): Int {
            if (d1 == d2) {
                return 0
            }
            if (d1 == null) {
                return -1
            }
            if (d2 == null) {
                return 1
            }
            return TextCollator.compare(d1, d2)
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<Item>() {
        /**
         * Item rows defer to their SortableItem; the !! holds because every DataItem carries
         * non-null data. Title rows compare by SectionInfo equality, and the placeholder always
         * counts as unchanged.
         */
        override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
            when(newItem.itemType) {
                VIEW_TYPE_DATA,
                VIEW_TYPE_FOOTER,
                VIEW_TYPE_HEADER -> {
                    return oldItem.getItemData<SortableItem>()!!.areContentsTheSame(newItem.getItemData<SortableItem>())
                }
                VIEW_TYPE_SECTION -> {
                    return oldItem.getItemData<Any>() == newItem.getItemData<Any>()
                }
                else -> {
                    return true
                }
            }
        }

        override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
            // Rows of different groups never match, so an item that moves from the header area to
            // the data area diffs as a remove plus an insert.
            if (oldItem.itemType != newItem.itemType) {
                return false
            }
            when(newItem.itemType) {
                VIEW_TYPE_DATA,
                VIEW_TYPE_FOOTER,
                VIEW_TYPE_HEADER -> {
                    return oldItem.getItemData<SortableItem>()!!.areItemsTheSame(newItem.getItemData<SortableItem>())
                }
                VIEW_TYPE_SECTION -> {
                    return oldItem.getItemData<Any>() == newItem.getItemData<Any>()
                }
                else -> {
                    return true
                }
            }
        }
    }

    interface UpdateListener {
        fun onUpdateStart()
        fun onUpdateEnd()
    }

    /**
     * Bridges RecyclerView callbacks to the outer adapter's hooks. The row list itself is kept by
     * DiffListAdapter.
     */
    inner class RecyclerAdapter(context: Context) : DiffListAdapter<Item, ViewHolder>(DiffCallback()) {
        private val context = context;
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return this@ZMQuickSearchAdapter.createViewHolder(parent, viewType)
        }

        fun getContext(): Context {
            return context
        }

        override fun getItemId(position: Int): Long {
            val item = getItem(position)
            // Falls back to the base id when no row exists at the position.
            return item?.getItemId() ?: super.getItemId(position);
        }

        override fun getItemViewType(position: Int): Int {
            return computeViewType(position)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            this@ZMQuickSearchAdapter.bindViewHolder(holder, position)
        }
    }

    /**
     * Declared before the init block so the placeholder insert there finds it created. Kotlin runs
     * property initializers and init blocks in declaration order.
     */
    private val recyclerAdapter = RecyclerAdapter(context)
    private val sortKeyComparator = SortKeyComparator<SortableItem>()
    private val stringComparator = StringComparator()
    private val headerArea = SectionArea<Header>(ArrayList(), TreeMap(stringComparator), SectionType.HEADER)
    private val dataArea = SectionArea<Data>(ArrayList(), TreeMap(stringComparator), SectionType.DATA)
    private val footerArea = SectionArea<Footer>(ArrayList(), TreeMap(stringComparator), SectionType.FOOTER)
    /**
     * Rows before the header area: only the placeholder.
     */
    private val headerOffset = 1
    /**
     * Area starts are derived from counts, so they move as soon as an earlier area's count
     * changes. For example, 2 header rows and 5 data rows give dataStart 3 and footerStart 8.
     */
    private val dataStart get() = headerOffset + headerArea.count
    private val footerStart get() = dataStart + dataArea.count
    private var itemClickListener: ItemClickListener<Header, Data, Footer>? = null
    /**
     * When on, data sections are keyed by the first character of the section name rather than by
     * the whole name.
     */
    private var useAlphabetIndex = true
    private var sectionIndexer: SectionIndexer2 = SectionIndexer2.getDefault()
    private var animateChanges = true
    private var headerTitle = ""
    private var footerTitle = ""
    /**
     * Title for data sections whose name gives no index character, or whose name is empty when the
     * alphabet index is off.
     */
    private var defaultSectionTitle = DEFAULT_SECTION_KEY

    init {
        // position 0 always holds a placeholder item
        insertItem(0, PlaceholderItem(), null)
    }

    var onItemClickListener: ItemClickListener<Header, Data, Footer>?
        get() = itemClickListener
        set(l) { itemClickListener = l }

    fun setUseAlphabetIndex(b: Boolean) {
        useAlphabetIndex = b
    }

    fun getFooterTitle(): String {
        return footerTitle
    }

    /**
     * Titles are copied into rows when rows are added, so a later change would not reach existing
     * rows. Hence the check, which still passes when the value is unchanged.
     */
    fun setFooterTitle(title: String) {
        if (title == footerTitle) {
            return
        }
        if (hasItems()) {
            throw IllegalStateException("You should always call this before adding any data into the list");
        }
        footerTitle = title
    }

    fun getContext(): Context {
        return recyclerAdapter.getContext()
    }

    fun getAdapter() : RecyclerView.Adapter<ViewHolder> {
        return recyclerAdapter
    }

    /**
     * Counts data items only, not title rows.
     */
    fun getDataCount(): Int {
        return dataArea.getTotalSize()
    }

    fun getDefaultSectionTitle(): String {
        return defaultSectionTitle
    }

    fun setDefaultSectionTitle(title: String) {
        if (title == defaultSectionTitle) {
            return
        }
        if (hasItems()) {
            throw IllegalStateException("You should always call this before adding any data into the list");
        }
        defaultSectionTitle = title
    }

    fun getHeaderTitle(): String {
        return headerTitle
    }

    fun setHeaderTitle(title: String) {
        if (title == headerTitle) {
            return
        }
        if (hasItems()) {
            throw IllegalStateException("You should always call this before adding any data into the list");
        }
        headerTitle = title
    }

    val isAnimateChanges: Boolean
        get() = animateChanges
    val isUseAlphabetIndex: Boolean
        get() = useAlphabetIndex
    val footerCount: Int
        get( ) = footerArea.getTotalSize()
    val headerCount: Int
        get() = headerArea.getTotalSize()
    val totalCount: Int
        get() = recyclerAdapter.itemCount
    fun getSectionIndexer(): SectionIndexer2 {
        return sectionIndexer
    }
    /**
     * More than one row means there is something beyond the placeholder.
     */
    fun hasItems(): Boolean {
        return totalCount > 1
    }

    /**
     * A new indexer only affects rows resolved afterwards, so applyChanges is needed to retitle
     * existing data.
     */
    fun setSectionIndexer(indexer: SectionIndexer2) {
        sectionIndexer = indexer
    }

    /**
     * Rebuilds every row from the current items in one transaction and re-resolves section names
     * and keys. This picks up changes to the indexer, the alphabet flag or the items' section
     * names. The item lists are captured before clearAllSections empties the areas, and they
     * survive because clearing drops only the Section objects.
     */
    fun applyChanges() {
        if (totalCount <= 0) {
            return
        }
        val headers = headerArea.itemLists
        val dataItems = dataArea.itemLists
        val footers = footerArea.itemLists
        val transaction = recyclerAdapter.beginTransaction()
        clearAllSections(transaction)
        for (header in headers) {
            addHeadersInternal(header, transaction)
        }
        for (dataItem in dataItems) {
            addDataListInternal(dataItem, transaction)
        }
        for (footer in footers) {
            addFootersInternal(footer, transaction)
        }
        transaction.commit()
    }

    fun clearData() {
        removeAllData(null)
    }

    fun clearFooters() {
        removeAllFooters(null)
    }

    fun clearHeaders() {
        removeAllHeaders(null)
    }

    fun refreshAll() {
        notifyDataSetChanged()
    }

    /**
     * Overrides must call super so the area bookkeeping and the rows are cleared together.
     */
    @CallSuper
    open fun clearAll() {
        clearAllSections(null)
    }

    /**
     * Single adds change the adapter at once, outside any transaction.
     */
    fun addHeader(header: Header) {
        addItemToArea(header, headerArea, headerOffset)
    }

    fun addHeaders(list: List<Header>) {
        addHeadersInternal(list, null)
    }

    fun addFooter(footer: Footer) {
        addItemToArea(footer, footerArea, footerStart)
    }

    fun addFooters(list: List<Footer>) {
        addFootersInternal(list, null)
    }

    fun addData(data: Data) {
        addItemToArea(data, dataArea, dataStart)
    }

    fun addDataList(list: List<Data>) {
        addDataListInternal(list, null)
    }

    /**
     * Replaces the data area in one transaction, so the diff can show moves and changes instead of
     * a full remove and insert. Headers and footers are untouched, and the callback and animation
     * flag go to commit.
     */
    fun setDataList(newList: List<Data>, callback: Runnable? = null) {
        val transaction = recyclerAdapter.beginTransaction()
        removeAllData(transaction)
        addDataListInternal(newList, transaction)
        transaction.commit(callback, animateChanges)
    }

    /**
     * Returns -1 when the item is not found in its resolved section.
     */
    fun getPositionOfHeader(item: Header): Int {
        return indexOfItem(item, headerArea, headerOffset)
    }

    fun getPositionOfData(item: Data): Int {
        return indexOfItem(item, dataArea, dataStart)
    }

    fun getPositionOfFooter(item: Footer): Int {
        return indexOfItem(item, footerArea, footerStart)
    }

    fun removeHeader(item: Header) {
        removeItem(item, headerArea, headerOffset, null)
    }

    fun removeData(item: Data) {
        removeItem(item, dataArea, dataStart, null)
    }

    fun removeFooter(item: Footer) {
        removeItem(item, footerArea, footerStart, null)
    }

    /**
     * Finds the first row whose data equals changedItem and refreshes only that row. Title rows
     * and the placeholder fail the cast and are skipped.
     */
    fun notifyItemChanged(changedItem: SortableItem) {
        val count = totalCount
        for (position in 0 until count) {
            val item = getItemAt(position)?.getItemData<Any>() as? SortableItem ?: continue
            if (item == changedItem) {
                recyclerAdapter.notifyItemChanged(position)
                return
            }
        }
    }

    /**
     * Positions outside the list are ignored.
     */
    fun refreshItem(position: Int) {
        if (position < 0 || position >= totalCount) {
            return
        }
        recyclerAdapter.notifyItemChanged(position)
    }

    fun getItem(position: Int): Any? {
        return getItemAt(position)?.getItemData<Any>()
    }

    fun getItemAt(position: Int): Item? {
        return recyclerAdapter.getItem(position)
    }

    /**
     * Fires onDataClick for a row without a real tap, whatever group the row belongs to. The
     * holder wraps a new View that is not part of the list, and nothing happens without a listener
     * or a row.
     */
    fun dispatchItemClick(position: Int) {
        val dummyHolder = ViewHolder(View(getContext()))
        val clickListener = itemClickListener ?: return
        val item = recyclerAdapter.getItem(position) ?: return
        clickListener.onDataClick(dummyHolder, dummyHolder.itemView,
            position, item.getItemData<Data>())
    }

    /**
     * Tells which area a position falls in; title rows report their area's type. Position 0 and
     * positions past the end give INVALID_VIEW_TYPE.
     */
    fun getSectionTypeAt(position: Int): Int {
        return if (position >= headerOffset && position < dataStart) {
            VIEW_TYPE_HEADER
        } else if (position >= dataStart && position < footerStart) {
            VIEW_TYPE_DATA
        } else if (position >= footerStart && position < totalCount) {
            VIEW_TYPE_FOOTER
        } else {
            INVALID_VIEW_TYPE
        }
    }

    fun setAnimateChanges(j: Boolean) {
        animateChanges = j
    }

    /**
     * With stable ids on, ids come from each row's getItemId.
     */
    fun setStableIds(j: Boolean) {
        recyclerAdapter.setHasStableIds(j)
    }

    /**
     * Returns the flat position where a section starts, which is its title row if it shows one.
     * Unsorted sections must match the key exactly. For sorted sections it is the first section
     * whose key is not less than key by collator, so a missing key yields the section that follows
     * it. Gives -1 when no section is found or sectionType is unknown.
     */
    fun getSectionPosition(key: String, sectionType: Int): Int {
        var sectionOffset = -1
        var sectionAndPos: Pair<Section<*>?, Int>? = null
        when (sectionType) {
            VIEW_TYPE_HEADER -> {
                sectionOffset = headerOffset;
                sectionAndPos = findSectionPosition(key, headerArea)
            }

            VIEW_TYPE_DATA -> {
                sectionOffset = dataStart;
                sectionAndPos= findSectionPosition(key, dataArea)
            }

            VIEW_TYPE_FOOTER -> {
                sectionOffset = footerStart;
                sectionAndPos = findSectionPosition(key, footerArea)
            }
        }
        if (sectionAndPos?.first != null) {
            return sectionOffset + sectionAndPos.second
        }
        return -1
    }

    /**
     * Scans only the data range in list order and returns the first match, or null.
     */
    fun findFirstData(condition: (Data) -> Boolean) : FindResult<Data>? {
        val start = dataStart
        val end = footerStart
        for (i in start until end) {
            val item = getItemAt(i)?.getItemData<Any>() as? Data ?: continue
            if (condition.invoke(item)) {
                return FindResult<Data>(i, item)
            }
        }
        return null
    }

    /**
     * Refreshes every data row for which action returns true; unlike findFirstData, it does not
     * stop at the first match.
     */
    fun notifyMatchingData(action : (Data) -> Boolean) {
        val start = dataStart
        val end = footerStart
        for (i in start until end) {
            val item = getItemAt(i)?.getItemData<Any>() as? Data ?: continue
            if (action.invoke(item)) {
                recyclerAdapter.notifyItemChanged(i)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataSetChanged() {
        recyclerAdapter.notifyDataSetChanged()
    }

    /**
     * Clears the bookkeeping of all three areas, then removes every row except the placeholder.
     */
    private fun clearAllSections(transaction: DiffListAdapter.Transaction<Item>?) {
        headerArea.clear()
        footerArea.clear()
        dataArea.clear()
        removeAllItems(transaction)
    }

    private fun removeAllData(transaction: DiffListAdapter.Transaction<Item>?) {
        if (dataArea.isCountEmpty()) {
            return;
        }
        // Rows are removed before clear because removeItems needs the old count.
        removeItems(dataStart, dataArea.count, transaction)
        dataArea.clear()
    }

    private fun removeAllHeaders(transaction: DiffListAdapter.Transaction<Item>?) {
        if (headerArea.isCountEmpty()) {
            return
        }
        removeItems(headerOffset, headerArea.count, transaction)
        headerArea.clear()
    }

    private fun removeAllFooters(transaction: DiffListAdapter.Transaction<Item>?) {
        if (footerArea.isCountEmpty()) {
            return
        }
        removeItems(footerStart, footerArea.count, transaction)
        footerArea.clear()
    }

    /**
     * Starts after the placeholder, so position 0 is kept.
     */
    private fun removeAllItems(transaction: DiffListAdapter.Transaction<Item>?) {
        removeItems(headerOffset, totalCount - headerOffset, transaction)
    }

    private fun addHeadersInternal(list: List<Header>, transaction: DiffListAdapter.Transaction<Item>?) {
        addItemsToArea(list, headerArea, headerOffset, transaction)
    }

    private fun addDataListInternal(list: List<Data>, transaction: DiffListAdapter.Transaction<Item>?) {
        addItemsToArea(list, dataArea, dataStart, transaction)
    }

    private fun addFootersInternal(list: List<Footer>, transaction: DiffListAdapter.Transaction<Item>?) {
        addItemsToArea(list, footerArea, footerStart, transaction)
    }

    /**
     * Splits the view type back into the row group (high 16 bits) and the sub type (low 16 bits).
     * For example, 65539 becomes data group 1 with sub type 3. Unknown groups, including the
     * placeholder's, get an empty View.
     */
    private fun createViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == INVALID_VIEW_TYPE) {
            throw IllegalStateException("invalid view type")
        }
        val viewGroup = viewType shr 16;
        val subType = viewType and 65535

        var holder: ViewHolder =
            when (viewGroup) {
                VIEW_TYPE_DATA -> createDataViewHolder(parent, subType)
                VIEW_TYPE_SECTION -> createSectionViewHolder(parent, subType)
                VIEW_TYPE_HEADER -> createHeaderViewHolder(parent, subType)
                VIEW_TYPE_FOOTER -> createFooterViewHolder(parent, subType)
                else -> ViewHolder(View(getContext()))
            }

        // Listeners are set once per holder and read the position at click time, so a recycled or
        // moved holder reports its current row.
        holder.itemView?.setOnClickListener { view ->
            handleClick(holder, viewGroup, view)
        }

        holder.itemView?.setOnLongClickListener { view ->
            handleLongClick(holder, viewGroup, view)
        }
        return holder
    }

    /**
     * Dispatches by the group decoded in createViewHolder; other groups are ignored.
     */
    private fun handleClick(holder: ViewHolder, viewType: Int, view: View) {
        val itemClickListener = itemClickListener
        if (itemClickListener == null) {
            return
        }
        val position = holder.bindingAdapterPosition
        val item = recyclerAdapter.getItem(position) ?: return

        when(viewType) {
            VIEW_TYPE_HEADER ->
              itemClickListener.onHeaderClick(holder, view, position, item.getItemData<Header>())
            VIEW_TYPE_FOOTER ->
              itemClickListener.onFooterClick(holder, view, position, item.getItemData<Footer>())
            VIEW_TYPE_DATA ->
              itemClickListener.onDataClick(holder, view, position, item.getItemData<Data>())
            VIEW_TYPE_SECTION ->
              itemClickListener.onSectionClick(holder, view, position, item.getItemData<SectionInfo>())
        }
    }

    /**
     * Returns the listener's answer, so the event is consumed only when the listener says so. No
     * listener or no row gives false.
     */
    private fun handleLongClick(holder: ViewHolder, viewType: Int, view: View): Boolean {
        val itemClickListener = itemClickListener
        if (itemClickListener == null) {
            return false
        }
        val position = holder.bindingAdapterPosition
        val item = recyclerAdapter.getItem(position) ?: return false

        return when(viewType) {
            VIEW_TYPE_HEADER ->
                itemClickListener
                    .onHeaderLongClick(holder, view, position, item.getItemData<Header>())
            VIEW_TYPE_FOOTER ->
                itemClickListener
                    .onFooterLongClick(holder, view, position, item.getItemData<Footer>())
            VIEW_TYPE_DATA ->
                itemClickListener
                    .onDataLongClick(holder, view, position, item.getItemData<Data>())
            VIEW_TYPE_SECTION ->
                itemClickListener
                    .onSectionLongClick(holder, view, position, item.getItemData<SectionInfo>())
            else -> false
        }
    }

    /**
     * Packs the row group into the high 16 bits and the subclass's sub type into the low bits. For
     * example, a data row with sub type 3 gives (1 shl 16) xor 3 = 65539, which createViewHolder
     * splits back, so sub types must fit in 16 bits. Position 0 gives the placeholder type, and a
     * missing row or missing data gives 0.
     */
    private fun computeViewType(position: Int): Int {
        if (position < 1) { // skip placeholder
            return VIEW_TYPE_PLACEHOLDER;
        }
        val item = getItemAt(position) ?: return 0;
        var subType = 0;
        when(item.itemType) {
            VIEW_TYPE_HEADER ->
                subType = getHeaderItemType(item.getItemData<Header>() ?: return 0,
                position)
            VIEW_TYPE_FOOTER ->
                subType = getFooterItemType(item.getItemData<Footer>() ?: return 0,
                    position)
            VIEW_TYPE_SECTION ->
                subType = getSectionItemType(item.getItemData<SectionInfo>(), position)
            VIEW_TYPE_DATA ->
                subType = getDataItemType(item.getItemData<Data>() ?: return 0,
                position)
        }
        return (item.itemType shl 16) xor subType
    }

    /**
     * Position 0 and rows without data are not bound.
     */
    private fun bindViewHolder(holder: ViewHolder, position: Int) {
        if (position < 1) {
            return
        }
        val item = getItemAt(position) ?: return
        when(item.itemType) {
            VIEW_TYPE_DATA ->
                bindDataViewHolder(holder, position, item.getItemData<Data>() ?: return)
            VIEW_TYPE_SECTION ->
                bindSectionViewHolder(holder, position, item.getItemData<SectionInfo>())
            VIEW_TYPE_FOOTER ->
                bindFooterViewHolder(holder, position, item.getItemData<Footer>() ?: return)
            VIEW_TYPE_HEADER ->
                bindHeaderViewHolder(holder, position, item.getItemData<Header>() ?: return)
        }

    }

    /**
     * Title shown for a section. Header and footer rows use the given name, or the area title when
     * the name is empty. Data rows use the indexer's title for the name's index character when the
     * alphabet index is on, so 'bob' gives 'B' and the indexer's title for 'B'. Names with no
     * index character get defaultSectionTitle.
     */
    private fun resolveSectionName(sectionName: String?, type : SectionType): String {
        val name: String = when(type) {
            SectionType.HEADER -> {
                if (sectionName.isNullOrEmpty()) headerTitle else sectionName
            }
            SectionType.FOOTER -> {
                if (sectionName.isNullOrEmpty()) footerTitle else sectionName
            }
            SectionType.DATA -> {
                if (useAlphabetIndex) {
                    val ch = toIndexChar(sectionName)
                    if (ch == DEFAULT_SECTION_CHAR) {
                        return defaultSectionTitle;
                    }
                    sectionIndexer.getIndexTitle(ch) ?: defaultSectionTitle
                } else {
                    if (sectionName.isNullOrEmpty()) defaultSectionTitle else sectionName
                }
            }
        }
        return name
    }

    /**
     * Key used to find a section: the name itself, or '#' when it is empty. For data with the
     * alphabet index on it is the index character instead, so 'Anna' and 'adam' share key 'A'.
     */
    private fun resolveSectionKey(sectionName: String?, type: SectionType): String {
        return when(type) {
            SectionType.HEADER,
            SectionType.FOOTER -> {
                if (sectionName.isNullOrEmpty()) DEFAULT_SECTION_KEY else sectionName
            }
            SectionType.DATA -> {
                if (useAlphabetIndex) toIndexChar(sectionName).toString()
                else if (sectionName.isNullOrEmpty()) DEFAULT_SECTION_KEY else sectionName
            }
        }
    }

    /**
     * ASCII letters give their upper case. Any other first character is kept only if the indexer
     * accepts it, otherwise it and null or empty names give '#'.
     */
    private fun toIndexChar(sectionName: String?): Char {
        if (sectionName.isNullOrEmpty()) {
            return DEFAULT_SECTION_CHAR;
        }
        val ch = sectionName[0]
        if (ch in 'a'..'z' || ch in 'A'..'Z') { // ASCII letters map to their upper case
            return ch.uppercaseChar();
        }
        return if (sectionIndexer.isIndexChar(ch)) ch else DEFAULT_SECTION_CHAR;
    }

    /**
     * The returned position is relative to the area start and counts the title rows of the
     * sections before the match.
     */
    private fun <T : SortableItem> findSectionPosition(key: String, area: SectionArea<T>): Pair<Section<T>?, Int> {
        var position = 0;
        var section: Section<T>? = null
        for (s in area.sections) {
            if (s.key == key) {
                section = s;
                break;
            }
            position += s.items.size + if (s.showSectionHeader) 1 else 0;
        }
        if (section == null) {
            for ((_, s) in area.orderedSections) {
                // The walk stops at the first key at or after the target, which is where that key
                // would sit in order.
                if (stringComparator.compare(s.key, key) >= 0) {
                    section = s
                    break;
                }
                position += s.items.size + if (s.showSectionHeader) 1 else 0;
            }
        }
        return Pair(section, position)

    }

    /**
     * Returns an item's flat position: the area offset, plus the rows of earlier sections, plus
     * the item's index, plus 1 for a title row. The section is picked by the item's section sort
     * mode, which must match the mode used when the item was added. Gives -1 when the section or
     * the item is not found.
     */
    private fun <T : SortableItem> indexOfItem(item: T, area: SectionArea<T>, offset: Int): Int {
        val sectionKey = resolveSectionKey(item.getSectionName(), area.type)
        var targetSection: Section<T>? = null
        var position = offset
        when(item.getSectionSortMode()) {
            SortMode.SORT_NONE -> {
               for (section in area.sections) {
                   if (section.key == sectionKey) {
                       targetSection = section
                       break
                   }
                    position += section.items.size + if (section.showSectionHeader) 1 else 0 
                }
            }
            // Sorted sections follow all unsorted ones, so every unsorted row is skipped first.
            SortMode.SORT_DEFAULT -> {
                position += area.sections
                    .sumOf { section ->
                        (section.items.size + if (section.showSectionHeader) 1 else 0)
                            .toLong()
                    }.toInt()
                if (area.orderedSections[sectionKey] != null) {
                    for ((key, section) in area.orderedSections) {
                        if (key == sectionKey) {
                            targetSection = section
                            break
                        }
                        position += section.items.size + if (section.showSectionHeader) 1 else 0 
                    }
                }
            }
            else -> {
            }
        }

        var index = -1
        targetSection?.let {
            val indexOfItem = it.items.indexOf(item)
            if (indexOfItem >= 0) {
                index = position + indexOfItem + if (it.showSectionHeader) 1 else 0
            }
        }
        return index
    }

    /**
     * Removes an item's row, or its section's rows when the section becomes empty, and lowers the
     * area count by the number of rows removed.
     */
    private fun <T : SortableItem> removeItem(item: T, area: SectionArea<T>, offset: Int, transaction: DiffListAdapter.Transaction<Item>? = null) {
        val sectionKey = resolveSectionKey(item.getSectionName(), area.type)
        when(item.getSectionSortMode()) {
            SortMode.SORT_NONE -> {
                var targetSection: Section<T>? = null
                var position = offset
                area.sections.forEach { section ->
                    if (targetSection == null) {
                        if (section.key == sectionKey) {
                            targetSection = section
                        } else {
                            position += section.items.size + if (section.showSectionHeader) 1 else 0
                        }
                    }
                }
                val targetSectionStartPosition = position;
                val removedItemCount = removeItemFromSection(item, targetSection, targetSectionStartPosition, transaction);
                // A count above 1 means the section's title row went with its last item, so the
                // section is dropped from the area.
                if (removedItemCount > 1) {
                    area.sections.remove(targetSection)
                }
                area.count -= removedItemCount
            }
            SortMode.SORT_DEFAULT -> {
                val startPosition = offset + area.sections
                    .sumOf { section ->
                        (section.items.size + if (section.showSectionHeader) 1 else 0)
                            .toLong()
                    }.toInt()
                var position = startPosition;
                var targetSection: Section<T>? = null;
                // Walks sorted sections in key order, adding the rows of each one before the
                // target.
                for ((key, section) in area.orderedSections) {
                    if (key == sectionKey) {
                        targetSection = section
                        break
                    }
                    position += section.items.size + if (section.showSectionHeader) 1 else 0
                }
                val targetSectionStartPosition = position;
                val removedItemCount = removeItemFromSection(item, targetSection, targetSectionStartPosition, transaction);
                if (removedItemCount > 1) {
                    area.orderedSections.remove(sectionKey)
                }
                area.count -= removedItemCount
            }
            else -> {
            }
        }
    }

    /**
     * indexInSection is the section's start row. The item is found by equality when unsorted or by
     * sort-key binary search otherwise, then its row is removed, or the whole section's rows if it
     * was the last item. Returns the rows removed: 0 if not found, 1, or 2 when a titled section
     * empties.
     */
    private fun <T : SortableItem> removeItemFromSection(item: T, section: Section<T>?, indexInSection: Int, transaction: DiffListAdapter.Transaction<Item>?): Int {
        section ?: return 0;

        val itemIndex =
            if (item.getSortMode() == SortMode.SORT_NONE)
               section.items.indexOf(item) else  section.items.binarySearch(item, sortKeyComparator);

        if (itemIndex < 0) {
            return 0
        }

        section.items.remove(item)
        val showHeader = if (section.showSectionHeader) 1 else 0;
        if (section.items.isEmpty()) {
            val count = if (showHeader != 0) 2 else 1
            removeItems(indexInSection, count, transaction)
            return count;
        } else {
            // Skips the title row: a start of 10 with a title and item index 2 removes row 13.
            removeItems(indexInSection + itemIndex + showHeader, 1, transaction)
            return 1
        }
    }

    /**
     * Resolves the section name and key once, then lets insertIntoSection place the row. The
     * returned row count, 1, or 2 for a new titled section, is added to the area count.
     */
    private fun <T : SortableItem> addItemToArea(item: T, area: SectionArea<T>, areaStart: Int, transaction: DiffListAdapter.Transaction<Item>? = null) {
        val sectionName = resolveSectionName(item.getSectionName(), area.type)
        val sectionKey = resolveSectionKey(item.getSectionName(), area.type)
        area.count += insertIntoSection(sectionKey, item.getSectionSortMode(),
            area.sections, area.orderedSections, areaStart,
            { Section(sectionName, sectionKey, item) },
            {section, insertPosition, newSection ->
                insertItemToSection(item, section,
                    sectionName, sectionKey,
                    area.type.viewType, insertPosition, newSection, transaction)
            })
    }

    /**
     * Finds or creates the section for sectionKey and computes its start row, then runs
     * insertAction with that start and whether the section is new, returning the rows it reports.
     * Unsorted sections are matched one by one and new ones are appended. Sorted sections sit
     * after all unsorted rows; a new one is put into the TreeMap before the walk so the walk finds
     * its place in key order.
     */
    private fun <T : SortableItem> insertIntoSection(sectionKey: String,
                                                     sectionSortMode: SortMode,
                                                     sections: ArrayList<Section<T>>,
                                                     orderedSections: TreeMap<String, Section<T>>,
                                                     areaStart: Int,
                                                     createSection: () -> Section<T>,
                                                     insertAction: (Section<T>, Int, Boolean) -> Int) : Int {
        return when(sectionSortMode) {
            SortMode.SORT_NONE -> {
                var insertSection: Section<T>? = null;
                var insertPosition = areaStart;
                sections.forEach { section ->
                    if (insertSection == null) {
                        if (section.key == sectionKey) {
                            insertSection = section
                        } else {
                            insertPosition += section.items.size +
                                    if (section.showSectionHeader) 1 else 0;
                        }
                    }
                }
                val isNew = insertSection == null
                insertSection = insertSection ?: createSection.invoke()
                if (isNew) {
                    sections.add(insertSection!!)
                }
                insertAction.invoke(insertSection!!, insertPosition, isNew)
            }

            SortMode.SORT_DEFAULT -> {
                // Starts after every unsorted section, so areaStart 3 with unsorted sections of 2
                // and 3 rows gives 8.
                var insertPosition = areaStart + sections
                    .sumOf { section -> (section.items.size + if (section.showSectionHeader) 1 else 0)
                        .toLong() }.toInt();
                var insertSection: Section<T>? = null;

                val isNew = orderedSections[sectionKey] == null
                if (isNew) {
                    orderedSections[sectionKey] = createSection.invoke()
                }
                for ((name, section) in orderedSections) {
                    if (name == sectionKey) {
                        insertSection = section
                        break;
                    }
                    insertPosition += section.items.size + if (section.showSectionHeader) 1 else 0;
                }
                insertAction.invoke(insertSection!!, insertPosition, isNew)
            }
        }
    }

    /**
     * Inserts one item's row, plus the title row when the section is new and shows one. A new
     * section already holds the item from its constructor, so only rows are inserted. Returns the
     * number of rows inserted.
     */
    private fun <T : SortableItem> insertItemToSection(item: T,
                                                       section: Section<T>,
                                                       sectionName: String, sectionKey: String,
                                                       sectionType: Int, positionInSection: Int,
                                                       newSection: Boolean,
                                                       transaction: DiffListAdapter.Transaction<Item>?): Int {
        val dataItem =  DataItem(sectionType, sectionName, item)
        if (newSection) {
            //we have to add the section first
            if (section.showSectionHeader) {
                insertItems(positionInSection,
                    listOf<Item>(SectionItem(sectionName, sectionType, sectionKey), dataItem),
                    transaction)
                // Evaluates to 2, the title row plus the item row.
                return positionInSection + 1 + 1 - positionInSection
            } else {
                insertItem(positionInSection, dataItem, transaction)
                return positionInSection + 1 - positionInSection
            }
        }

        // Unsorted items are appended; sorted ones go to the binary search insertion point, so a
        // result of -3 means index 2.
        val insertIndex = if (item.getSortMode() == SortMode.SORT_NONE) section.items.size  else {
            var index = section.items.binarySearch(item, sortKeyComparator)
            if (index < 0) {
                index = -index - 1
            }
            index;
        }

        section.items.add(insertIndex, item)
        // The flat row is the section start, plus the index, plus the title row.
        insertItem(positionInSection + insertIndex +
                if (section.showSectionHeader) 1 else 0,
            dataItem,
            transaction)
        return 1;
    }

    /**
     * Groups the batch by section key first, so each new section gets one insert of many rows.
     * Unsorted groups keep first-appearance order and are added before sorted groups, which follow
     * collator key order. Items with any other section sort mode are dropped. areaStart stays
     * valid through the loop because an area's start depends only on the counts of earlier areas.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun <T : SortableItem> addItemsToArea(items: List<T>, area: SectionArea<T>, areaStart: Int, transaction: DiffListAdapter.Transaction<Item>? = null) {
        if (items.isEmpty()) {
            return
        }
        val nocmpSections = LinkedHashMap<String, Pair<String, ArrayList<T>>>()
        val itemListsSections = TreeMap<String, Pair<String, ArrayList<T>>>(stringComparator)
        for (item in items) {
            val sectionName = resolveSectionName(item.getSectionName(), area.type)
            val sectionKey = resolveSectionKey(item.getSectionName(), area.type)

            when(item.getSectionSortMode()) {
                SortMode.SORT_NONE -> {
                    var section = nocmpSections[sectionKey]
                    if (section == null) {
                        section = Pair(sectionName, ArrayList())
                        nocmpSections[sectionKey] = section;
                    }
                    section.second.add(item);
                }

                SortMode.SORT_DEFAULT -> {
                    var section = itemListsSections[sectionKey]
                    if (section == null) {
                        section = Pair(sectionName, ArrayList())
                        itemListsSections[sectionKey] = section;
                    }
                    section.second.add(item);
                }

                else -> {
                }
            }
        }

        val addItemsAction = fun (sectionKey: String, section: Pair<String, ArrayList<T>>): Int {
            val sectionName = section.first;
            val items = section.second;
            // The first item's sort mode decides for the whole group, and sorted groups are put in
            // sort-key order before insertion.
            if (items[0].getSortMode() == SortMode.SORT_DEFAULT) {
                items.sortWith(sortKeyComparator)
            }
            // The first item's section sort mode picks unsorted or sorted placement for the group.
            return insertIntoSection(sectionKey, items[0].getSectionSortMode(),
                area.sections, area.orderedSections, areaStart,
                {Section(sectionName, sectionKey, items)},
                {section, insertPosition, newSection ->
                    addItemsToSection(items, section,
                        sectionName, sectionKey,
                        area.type.viewType, insertPosition, newSection, transaction)
                })
        }

        for ((key, section) in nocmpSections) {
            area.count += addItemsAction(key, section)
        }

        for ((key, section) in itemListsSections) {
            area.count += addItemsAction(key, section)
        }
    }

    /**
     * For a new section, inserts the title row, if any, and all items in one call and returns that
     * row count. For an existing section, unsorted items are appended after the current items and
     * sorted ones are inserted one at a time at their binary search point. Returns items.size in
     * that case.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun <T : SortableItem> addItemsToSection(items: List<T>, section: Section<T>,
                                                     sectionName: String, sectionKey: String,
                                                     sectionType: Int, positionInSection: Int,
                                                     newSection: Boolean,
                                                     transaction: DiffListAdapter.Transaction<Item>?) : Int {
        val dataItems = ArrayList<Item>()
        if (newSection) {
            if (section.showSectionHeader) {
                dataItems.add(SectionItem(sectionName, sectionType, sectionKey))
            }
            items.map { t ->  dataItems.add(DataItem(sectionType, sectionName, t)) }

            insertItems(positionInSection, dataItems, transaction)
            return dataItems.size;
        }

        if (items[0].getSortMode() == SortMode.SORT_NONE) {
            val addPosition = positionInSection + if (section.showSectionHeader) 1 else 0;
            // Rows go after the title and the existing items: a start of 5, a title and 3 items
            // give 9.
            val bindingStartPosition = addPosition + section.items.size
            items.map { t -> dataItems.add(DataItem(sectionType, sectionName, t)) }
            section.items.addAll(items)
            insertItems(bindingStartPosition, dataItems, transaction)
        } else {
            val addPosition = positionInSection + if (section.showSectionHeader) 1 else 0;
            for (item in items) {
                var insertIndex = section.items.binarySearch(item, sortKeyComparator);
                if (insertIndex < 0) {
                    insertIndex = -insertIndex - 1
                }
                section.items.add(insertIndex, item)
                // Each insert updates section.items first, so the next search and index see the
                // new item.
                insertItem(addPosition + insertIndex,
                    DataItem(sectionType, sectionName, item), transaction)
            }
        }
        return items.size;
    }

    /**
     * Without a transaction the change reaches the adapter at once; otherwise it is queued until
     * commit.
     */
    private fun insertItem(index: Int, item: Item, transaction: DiffListAdapter.Transaction<Item>?) {
        if (transaction == null) {
            recyclerAdapter.insertItems(index, arrayOf(item))
        } else {
            transaction.insertItem(index, item)
        }
    }

    private fun insertItems(index: Int, items: List<Item>, transaction: DiffListAdapter.Transaction<Item>?) {
        if (transaction == null) {
            recyclerAdapter.insertItems(index, items)
        } else {
            transaction.insertItems(index, items)
        }
    }
    /**
     * Same routing as insertItem, for a run of count rows starting at index.
     */
    private fun removeItems(index: Int, count: Int, transaction: DiffListAdapter.Transaction<Item>?) {
        if (transaction == null) {
            recyclerAdapter.removeItems(index, count)
        } else {
            transaction.removeItems(index, count)
        }
    }

    // override for custom view type
    abstract fun getDataItemType(item: Data, position: Int): Int

    /**
     * Sub types fill the low 16 bits of the view type.
     */
    open fun getSectionItemType(section: SectionInfo?, position: Int): Int {
        return 0
    }

    open fun getFooterItemType(item: Footer, position: Int): Int {
        return 0
    }

    open fun getHeaderItemType(item: Header, position: Int): Int {
        return 0
    }
    // override for binding view holder
    open fun bindFooterViewHolder(holder: ViewHolder, position: Int, item: Footer) {}
    /**
     * section is the row's SectionInfo, which holds its key and title.
     */
    abstract fun bindSectionViewHolder(holder: ViewHolder, position: Int, section: SectionInfo?)
    open fun bindHeaderViewHolder(holder: ViewHolder, position: Int, item: Header) {}
    abstract fun bindDataViewHolder(holder: ViewHolder, position: Int, item: Data)
    // override for create view holder
    open fun createFooterViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The default header and footer holder is an empty View; override this to show them.
        return ViewHolder(View(getContext()))
    }

    open fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View(getContext()))
    }
    abstract fun createDataViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    abstract fun createSectionViewHolder(parent: ViewGroup, viewType: Int): ViewHolder

    /**
     * Tells whether a row goes with a title row. Title rows always do, and item rows ask their
     * SortableItem. A null row or the placeholder gives false.
     */
    fun showsSectionHeader(item: Item?): Boolean {
        if (item == null) {
            return false;
        }

        when(item.itemType) {
            VIEW_TYPE_FOOTER,
            VIEW_TYPE_HEADER,
            VIEW_TYPE_DATA -> {
                return item.getItemData<SortableItem>()?.showSectionHeader() ?: false;
            }
            VIEW_TYPE_SECTION -> {
                return true
            }
            else -> {
                return false;
            }
        }
    }
}
