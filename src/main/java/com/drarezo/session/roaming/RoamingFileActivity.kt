/*
 * Lists the file messages of one session, whose id comes from the "sid" intent extra, and filters
 * them by file name. The "search" extra picks the mode. Browse mode shows one page of all file
 * messages, and tapping the search view opens a second instance in search mode with a
 * shared-element transition. In search mode each text edit reaches Adapter.search, which stores
 * the escaped keyword and calls notifyDataSetChanged. That makes getItemPosition rebuild a query
 * bundle (path, selection, selectionArgs, sortOrder) and hand it to every attached
 * RoamingFileFragment, one page per file category when category tabs are enabled.
 */
package com.drarezo.session.roaming

import android.app.ActivityOptions
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.Editable
import android.text.TextWatcher
import android.util.Pair
import android.view.MotionEvent
import android.view.View

import androidx.annotation.StringRes
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.goertek.im.R
import com.drarezo.im.api.type.MessageType
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.KeyboardUtils
import com.drarezo.util.SqlUtils
import com.drarezo.widget.McSearchView
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.PSessionActivityRoamingFileBinding

/**
 * 漫游模块-文件搜索
 */
class RoamingFileActivity : McBaseActivity() {

    /**
     * Assigned in onCreate; the companion search reads binding.searchView and binding.appbar from
     * it, so it must not run before onCreate.
     */
    private lateinit var binding: PSessionActivityRoamingFileBinding
    private lateinit var mAdapter: Adapter

    /**
     * Translucency conversion is disabled exactly when swipe-back is off, which is search mode.
     */
    override fun disableConvertActivityFromTranslucent(): Boolean {
        return !isSupportSwipeBack()
    }

    /**
     * Every touch, including one on the search field itself, hides the soft keyboard before normal
     * dispatch continues.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        KeyboardUtils.hideSoftInput(this)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Swipe-back is offered only in browse mode; a missing "search" extra counts as browse mode.
     */
    override fun isSupportSwipeBack(): Boolean = !intent.getBooleanExtra("search", false)

    @StringRes
    override fun getActionBarTitle(): Int = R.string.p_session_roaming_title_search_by_file

    override fun getToolbarId(): Int = R.id.toolbar

    /**
     * The keyboard is hidden after super.onBackPressed, which may already have started finishing
     * the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        KeyboardUtils.hideSoftInput(this)
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        val forSearch = intent.getBooleanExtra("search", false)
        binding = PSessionActivityRoamingFileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The same name is paired with the app bar in the companion search, which lets the scene
        // transition link the app bars of the two instances.
        ViewCompat.setTransitionName(binding.appbar, TRANSITION_APPBAR)
        toolbar?.visibility = if (forSearch) View.GONE else View.VISIBLE
        // Tabs appear only when both search mode and the build flag hold; in every other case
        // getCount returns 1 and the tab bar stays hidden.
        val category = forSearch && BuildConfigHelper.fSearchFileByCategory()
        binding.tabLayout.visibility = if (category) View.VISIBLE else View.GONE
        //adapter
        mAdapter = Adapter(supportFragmentManager, forSearch, category)
        binding.viewpager.adapter = mAdapter
        // Swiping between pages is turned off, so pages change only through the tab bar.
        binding.viewpager.setScrollEnable(false)
        binding.tabLayout.setupWithViewPager(binding.viewpager)
        if (forSearch) {
            binding.searchView.setInputEnable(forSearch)
            binding.searchView.showCancelButton(true)
            binding.searchView.setOnCancelListener(object : McSearchView.OnCancelListener {
                override fun onCancel(v: View) {
                    // Clearing the text fires afterTextChanged with an empty string, so the pages
                    // get a null query before the activity goes back.
                    binding.searchView.editText.text.clear()
                    binding.searchView.showCancelButton(false)
                    this@RoamingFileActivity.onBackPressed()
                }
            })
            // Runs once the main queue first goes idle, after the layout has been set up, so the
            // label click that opens the search input finds its views ready.
            Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
                override fun queueIdle(): Boolean {
                    binding.searchView.performLabelClick()
                    //这里返回 false，只会执行一次，否则会一直执行
                    return false
                }
            })
            // Each edit, including clearing the text, sends the whole current text to the adapter,
            // which re-queries every attached page.
            binding.searchView.editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    mAdapter.search(s?.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        } else {
            // In browse mode the search view opens a new search-mode instance instead of accepting
            // input here.
            binding.searchView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    search(this@RoamingFileActivity)
                }
            })
        }
    }


    /**
     * Builds the query bundles for the pages; forSearch and category are fixed per instance, while
     * mKeyword changes with each edit.
     */
    inner class Adapter(fm: FragmentManager, private val forSearch: Boolean, private val category: Boolean) : FragmentPagerAdapter(fm) {
        private val ARG_POSITION = "position"

        @StringRes
        private val titleArray: Array<Int> = arrayOf(
                R.string.p_session_roaming_file_tab_word,
                R.string.p_session_roaming_file_tab_excel,
                R.string.p_session_roaming_file_tab_ppt,
                R.string.p_session_roaming_file_tab_pdf,
                R.string.p_session_roaming_file_tab_zip,
                R.string.p_session_roaming_file_tab_other)
        /**
         * Caches one fragment per tab position so getItem returns the same instance for a
         * position; it is sized to the full tab count even when only one page is shown.
         */
        private val fragments: Array<RoamingFileFragment?> = Array(titleArray.size) { null }
        /**
         * Stays null until the first search; after that it is never null, only possibly empty.
         */
        private var mKeyword: String? = null

        override fun getCount(): Int = if (category) titleArray.size else 1

        /**
         * Fills args with the message query. In search mode it returns null while the keyword is
         * null or empty, and the page then gets no query. Browse mode always fills args and
         * returns them, regardless of keyword.
         */
        fun getExtras(args: Bundle): Bundle? {
            return if (forSearch) {
                if (category)
                    prepareCategorySearchExtras(args)
                else
                    prepareSearchExtras(args)
            } else {
                args.putString("path", "/message")
                args.putString("selection", StringBuilder()
                        .append("sid = ? ")
                        .append("AND visible = 1 ")
                        .append("AND msgDeliveryState = 0 ")
                        .append("AND type = ? ")
                        .append("AND (subtype = ? OR subtype = ? OR subtype = ?) ")
                        .append("AND msgIsDeleted = 0 ")
                        .append("AND visible = 1 ")
                        .toString())
                // The order matches the placeholders: sid, chat type, then the three file subtypes
                // of the IN-like OR group.
                args.putStringArray("selectionArgs", arrayOf(
                        intent.getStringExtra("sid"),
                        "${MessageType.MESSAGE_CHAT.typeValue}",
                        "${MessageType.SubType.MESSAGE_CHAT_FILE.value}",
                        "${MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value}",
                        "${MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.value}"))
                args.putString("sortOrder", "timestamp DESC")
                args
            }
        }


        /**
         * A null keyword becomes an empty string, so prepare*Extras return null. Other text goes
         * through SqlUtils.sqliteEscape before it is put into LIKE patterns that declare '/' as
         * the escape character.
         */
        fun search(keyword: String?) {
            mKeyword = if (keyword == null) "" else SqlUtils.sqliteEscape(keyword)
            notifyDataSetChanged()
        }

        /**
         * Arguments are rebuilt on every call from the intent extras plus this position. The
         * position is what prepareCategorySearchExtras later reads to pick the tab's filter.
         */
        override fun getItem(position: Int): Fragment {
            var fragment = fragments[position]
            if (fragment == null) {
                fragment = RoamingFileFragment()
                fragments[position] = fragment
            }
            val args = intent.extras ?: Bundle()
            args.putInt(ARG_POSITION, position)
            // When getExtras returns null, the fragment still gets the intent extras and the
            // position, but no query keys.
            fragment.arguments = getExtras(args) ?: args
            return fragment
        }

        /**
         * notifyDataSetChanged calls this for each attached fragment. It rebuilds the query from
         * that fragment's own arguments, which still hold its position, and pushes it through
         * fragment.search (null for an empty keyword). It returns the default PagerAdapter result,
         * POSITION_UNCHANGED, so pages are refreshed in place and not recreated.
         */
        override fun getItemPosition(obj: Any): Int {
            // Every item this adapter creates is a RoamingFileFragment, so the cast holds for its
            // own pages.
            val fragment = obj as RoamingFileFragment
            val position =  super.getItemPosition(obj)
            val args = fragment.arguments ?: Bundle()
            fragment.search(getExtras(args))
            return position
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // With a single page the title is the first tab's title, but the tab bar is hidden
            // then.
            return getString(titleArray[position])
        }

        /**
         * Without categories a row matches if the keyword appears in the fName column or in the
         * fName field of the JSON body. That needs two keyword arguments, one per LIKE, after the
         * five fixed arguments.
         */
        private fun prepareSearchExtras(args: Bundle): Bundle? {
            if (mKeyword.isNullOrEmpty()) return null
            args.putString("path", "/message")
            args.putString("selection", StringBuilder()
                    .append("sid = ? ")
                    .append("AND visible = 1 ")
                    .append("AND msgDeliveryState = 0 ")
                    .append("AND type = ? ")
                    .append("AND (subtype = ? OR subtype = ? OR subtype = ?) ")
                    .append("AND (")
                    .append("fName LIKE ? ESCAPE '/' ")
                    .append("OR json_extract(body,'$.fName') LIKE ? ESCAPE '/' ")
                    .append(") ")
                    .append("AND msgIsDeleted = 0 ")
                    .append("AND visible = 1 ")
                    .toString())

            args.putStringArray("selectionArgs", arrayOf(
                    intent.getStringExtra("sid"),
                    "${MessageType.MESSAGE_CHAT.typeValue}",
                    "${MessageType.SubType.MESSAGE_CHAT_FILE.value}",
                    "${MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value}",
                    "${MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.value}",
                    "%${mKeyword}%",
                    "%${mKeyword}%"))
            args.putString("sortOrder", "timestamp DESC")
            return args
        }

        /**
         * With categories only the plain file subtype is queried, and each tab adds its own name
         * clause, wrapped in parentheses by the final selection. Example: tab 3 with keyword "rep"
         * binds "%rep%", seven excluded extension patterns and "%rep%.pdf".
         */
        private fun prepareCategorySearchExtras(args: Bundle): Bundle? {
            if (mKeyword.isNullOrEmpty()) return null
            args.putString("path", "/message")
            val selection: String
            // The position put into args by getItem, which follows the titleArray order.
            val index = args.getInt(ARG_POSITION)
            val selectionArgs: Array<String>
            // index follows the tab order of titleArray
            when (index) {
                // Nine placeholders, nine arguments. Because AND binds tighter than OR, a row
                // passes if fName contains the keyword and the body name has none of the six other
                // extensions, or if the body name matches keyword then ".doc" or ".docx". Example:
                // body name "report.docx" with keyword "rep" satisfies the last OR.
                0 -> {
                    selectionArgs = arrayOf("%${mKeyword}%", "%.xls", "%.xlsx", "%.ppt", "%.pptx", "%.pdf", "%.zip", "%${mKeyword}%.doc", "%${mKeyword}%.docx")
                    selection = "fName LIKE ? ESCAPE '/' "
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("OR json_extract(body,'$.fName') LIKE ? ESCAPE '/' ")
                            .plus("OR json_extract(body,'$.fName') LIKE ? ESCAPE '/' ")
                }
                // Same shape as tab 0: the other six extensions are excluded, and the keyword
                // followed by ".xls" or ".xlsx" is accepted.
                1 -> {
                    selectionArgs = arrayOf("%${mKeyword}%", "%.doc", "%.docx", "%.ppt", "%.pptx", "%.pdf", "%.zip", "%${mKeyword}%.xls", "%${mKeyword}%.xlsx")
                    selection = "fName LIKE ? ESCAPE '/' "
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("OR json_extract(body,'$.fName') LIKE ? ESCAPE '/' ")
                            .plus("OR json_extract(body,'$.fName') LIKE ? ESCAPE '/' ")
                }
                // Same shape again: the other six extensions are excluded, and the keyword
                // followed by ".ppt" or ".pptx" is accepted.
                2 -> {
                    selectionArgs = arrayOf("%${mKeyword}%", "%.doc", "%.docx", "%.xls", "%.xlsx", "%.pdf", "%.zip", "%${mKeyword}%.ppt", "%${mKeyword}%.pptx")
                    selection = "fName LIKE ? ESCAPE '/' "
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("OR json_extract(body,'$.fName') LIKE ? ESCAPE '/' ")
                            .plus("OR json_extract(body,'$.fName') LIKE ? ESCAPE '/' ")
                }
                // One extension per tab here, so seven NOT LIKE patterns cover the other
                // extensions and a single OR accepts the keyword followed by ".pdf".
                3 -> {
                    selectionArgs = arrayOf("%${mKeyword}%", "%.doc", "%.docx", "%.xls", "%.xlsx", "%.ppt", "%.pptx", "%.zip", "%${mKeyword}%.pdf")
                    selection = "fName LIKE ? ESCAPE '/' "
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("OR json_extract(body,'$.fName') LIKE ? ESCAPE '/' ")
                }
                // Mirrors the pdf tab, with ".zip" as the one accepted extension and the other
                // seven excluded.
                4 -> {
                    selectionArgs = arrayOf("%${mKeyword}%", "%.doc", "%.docx", "%.xls", "%.xlsx", "%.ppt", "%.pptx", "%.pdf", "%${mKeyword}%.zip")
                    selection = "fName LIKE ? ESCAPE '/' "
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("OR json_extract(body,'$.fName') LIKE ? ESCAPE '/' ")
                }
                else -> {
                    // The remaining tab matches the keyword in either name source and then
                    // excludes all eight known extensions. That makes ten placeholders: two
                    // keyword patterns and eight exclusions.
                    selectionArgs = arrayOf("%${mKeyword}%", "%${mKeyword}%", "%.doc", "%.docx", "%.xls", "%.xlsx", "%.ppt", "%.pptx", "%.pdf", "%.zip")
                    selection = "(fName LIKE ? ESCAPE '/' "
                            .plus("OR json_extract(body,'$.fName') LIKE ? ESCAPE '/' ")
                            .plus(") ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                            .plus("AND json_extract(body,'$.fName') NOT LIKE ? ")
                }
            }
            // The fixed prefix binds sid, type and subtype, and the tab clause is parenthesised so
            // its ORs cannot escape the surrounding AND conditions.
            args.putString("selection", StringBuilder()
                    .append("sid = ? ")
                    .append("AND visible = 1 ")
                    .append("AND msgDeliveryState = 0 ")
                    .append("AND type = ? ")
                    .append("AND subtype = ? ").toString() + ("AND ($selection) " +
                    "AND msgIsDeleted = 0 " +
                    "AND visible = 1 "))
            // The tab arguments are spread after the three prefix arguments, in the same order as
            // the placeholders in selection.
            args.putStringArray("selectionArgs", arrayOf(
                    intent.getStringExtra("sid"),
                    "${MessageType.MESSAGE_CHAT.typeValue}",
                    "${MessageType.SubType.MESSAGE_CHAT_FILE.value}",
                    *selectionArgs))
            args.putString("sortOrder", "timestamp DESC")
            return args
        }

    }

    companion object {
        const val TRANSITION_APPBAR = "appbar"

        /**
         * Copies the current intent so extras such as "sid" carry over, then targets this activity
         * explicitly and switches it to search mode.
         */
        @JvmStatic
        fun search(context: RoamingFileActivity) {
            val intent = Intent(context.intent).apply {
                setComponent(ComponentName(context, RoamingFileActivity::class.java))
                putExtra("search", true)
            }
            // Scene transitions need API 21; older devices start the activity without the
            // shared-element animation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val pairs = context.binding.searchView.pairs
                val appbar = Pair.create<View, String>(context.binding.appbar, TRANSITION_APPBAR)
                // The app bar pair and the search view's own pairs become the shared elements of
                // the transition.
                val options = ActivityOptions.makeSceneTransitionAnimation(context, appbar, *pairs.toTypedArray())
                context.startActivity(intent, options.toBundle())
            } else {
                context.startActivity(intent)
            }
        }
    }


}
