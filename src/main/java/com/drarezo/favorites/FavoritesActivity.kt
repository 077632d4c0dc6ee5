/*
 * Shows the user's favorites in a tabbed ViewPager and runs in one of two modes, chosen by the
 * EXTRA_SEARCH extra. In browse mode, tapping the search view relaunches this activity in search
 * mode. In search mode, typed text is sent to the current page's FavoritesListFragment, and recent
 * keywords appear as tappable chips. The keyword history lives in mHistory, newest first, and is
 * saved as JSON in per-user preferences under "user_search_history". getSearchHistory loads it in
 * the background, and refreshHistoryUI redraws it through fillFlexLayout. forChat is only assigned
 * in getActionBarTitle, so the chat-only layout in onCreate depends on that call having run first.
 */
package com.drarezo.favorites

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.transition.TransitionManager
import androidx.viewpager.widget.ViewPager
import app.bundle.BundleHandler
import com.goertek.im.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.KeyboardUtils
import com.drarezo.widget.McSearchView
import com.branoro.activity.McBaseActivity
import com.branoro.bean.PreferencesBean
import com.branoro.connect.databinding.PFavoritesActivityCategoryBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * As a Selectable, it hides the tabs and search view and locks paging while page content is in
 * selection mode.
 */
class FavoritesActivity : McBaseActivity(), Selectable {

    companion object {
        /**
         * Cap on stored keywords; addHistory trims the list back to this size after each insert.
         */
        const val MAX_HISTORY_COUNT = 20
        const val EXTRA_SEARCH = "search"
        const val EXTRA_FOR_CHAT = "useForChat"

        const val TRANSITION_TAB = "tab"
        const val TRANSITION_SEARCH = "search"
        const val TRANSITION_APPBAR = "appbar"

        fun start(context: Context) {
            context.startActivity(Intent(context, FavoritesActivity::class.java))
        }

        /**
         * Copies the current intent so its extras carry over, then marks the copy as search mode.
         * The zoom-in enter animation is paired with finish(), which closes a search-mode instance
         * without any animation.
         */
        fun search(context: FavoritesActivity) {
            val intent = Intent(context.intent)
            intent.component = ComponentName(context, FavoritesActivity::class.java)
            intent.putExtra(EXTRA_SEARCH, true)
            intent.putExtra(EXTRA_FOR_CHAT, context.intent.getBooleanExtra(EXTRA_FOR_CHAT, false))
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.activity_zoom_enter, R.anim.activity_fade_out)
        }

        /**
         * Keeps the caller's extras and sets EXTRA_FOR_CHAT, so getActionBarTitle picks the
         * selection title and onCreate shows a single page.
         */
        fun startForChat(context: Context, intent: Intent) {
            BundleHandler.handleBundle("message_enter_messageMenu_favourites", null)
            val newIntent = Intent(intent)
            newIntent.component = ComponentName(context, FavoritesActivity::class.java)
            newIntent.putExtra(EXTRA_FOR_CHAT, true)
            context.startActivity(newIntent)
        }
    }

    private lateinit var mAdapter: FavoritesPagerAdapter
    private var mKeyword: String? = null
    /**
     * Newest keyword first; null or empty means nothing has been loaded or saved yet.
     */
    private var mHistory: MutableList<String>? = mutableListOf()
    private lateinit var binding: PFavoritesActivityCategoryBinding

    var forChat = false

    /**
     * Moves a keyword to the front without duplicates. For example, [a, b, c] plus "b" becomes [b,
     * a, c]. At 20 entries, a new keyword makes 21, and removeAt(20) drops the oldest. Only one
     * entry is removed, so the list must already be at or under the cap.
     */
    private fun addHistory(content: String) {
        mHistory?.remove(content)
        mHistory?.add(0, content)
        if ((mHistory?.size ?: 0) > MAX_HISTORY_COUNT) {
            mHistory?.removeAt(MAX_HISTORY_COUNT)
        }
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit()
            .putString("user_search_history", Gson().toJson(mHistory)).apply()
        refreshHistoryUI()
    }

    /**
     * Stores an empty string, which getSearchHistory treats the same as no saved history.
     */
    private fun clearHistory() {
        mHistory = mutableListOf()
        refreshHistoryUI()
        PreferencesBean.getInstance().getUserPreferences(MucSdk.uid()).edit()
            .putString("user_search_history", "").apply()
    }

    /**
     * Reuses existing chips before creating new ones. For example, with 3 chips and 5 keywords,
     * the 3 chips are relabelled and 2 new chips get keywords 3 and 4. With 5 chips and 3
     * keywords, initSize is 0 and only the first 3 chips are relabelled.
     */
    private fun fillFlexLayout() {
        val list = mHistory
        if (!list.isNullOrEmpty()) {
            val flexLayout = binding.historyList
            val childCount = flexLayout.childCount
            val listSize = list.size
            val initSize: Int
            val ignoreCount: Int
            if (childCount < listSize) {
                initSize = listSize - childCount
                ignoreCount = childCount
            } else {
                initSize = 0
                ignoreCount = listSize
            }
            for (i in 0 until ignoreCount) {
                val chip = binding.historyList.getChildAt(i) as TextView
                chip.text = mHistory?.get(i)
            }
            repeat(initSize) {
                val chip = TextView(ContextThemeWrapper(context, R.style.SearchChipStyle))
                chip.text = list[it + ignoreCount]
                // Setting the text also fires the text watcher, which searches. addHistory then
                // moves the keyword to the front.
                chip.setOnClickListener {
                    // The text is read at click time, so a chip relabelled later searches its
                    // current keyword.
                    val text = (it as TextView).text
                    binding.searchView.editText.setText(text)
                    binding.searchView.editText.setSelection(text.length)
                    addHistory(text.toString())
                }
                flexLayout.addView(chip)
            }
        } else {
            binding.historyList.removeAllViews()
        }
    }

    /**
     * Reads preferences only when the in-memory list is null or empty, so a list already built in
     * this session is kept. The read and parse run on the io scheduler, and the UI refresh runs on
     * the main thread. Errors are ignored, which leaves the history unchanged.
     */
    private fun getSearchHistory() {
        Observable.just(mHistory).doOnNext {
            if (it.isNullOrEmpty()) {
                val string = PreferencesBean.getInstance().getUserPreferences(MucSdk.uid())
                    .getString("user_search_history", null)
                if (TextUtils.isEmpty(string)) {
                    return@doOnNext
                }
                // The TypeToken is needed because Gson cannot infer the List<String> element type
                // from the target alone.
                mHistory = Gson().fromJson(string, object : TypeToken<List<String>>() {}.type)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<List<String>>())
            .subscribe(
                { refreshHistoryUI() }, { }
            )
    }

    /**
     * Rebuilds the chips, then sets the label text and the history_group visibility through a
     * cloned ConstraintSet. beginDelayedTransition animates the change when the set is applied.
     */
    private fun refreshHistoryUI() {
        fillFlexLayout()
        val set = ConstraintSet()
        set.clone(binding.historyLayout)
        set.setVisibility(R.id.history_group, View.VISIBLE)
        if (!mHistory.isNullOrEmpty()) {
            binding.label.setText(R.string.p_search_history)
            set.setVisibility(R.id.history_group, View.VISIBLE)
        } else {
            binding.label.setText(R.string.p_search_no_search_history)
            set.setVisibility(R.id.history_group, View.GONE)
        }
        TransitionManager.beginDelayedTransition(binding.historyLayout)
        set.applyTo(binding.historyLayout)
    }

    /**
     * Tab and search visibility always match, and paging is locked exactly when the tabs are
     * hidden.
     */
    override fun enableSelect(enable: Boolean) {
        binding.tabLayout.visibility = if (enable) View.GONE else View.VISIBLE
        binding.viewpager.setLocked(binding.tabLayout.visibility == View.GONE)
        binding.searchView.visibility = binding.tabLayout.visibility
    }

    override fun finish() {
        super.finish()
        if (intent.getBooleanExtra(EXTRA_SEARCH, false)) {
            overridePendingTransition(0, 0)
        }
    }

    override fun getActionBarTitle(): Int {
        // This is the only assignment of forChat; onCreate reads it afterwards to decide between
        // one page and all tabs.
        forChat = intent.getBooleanExtra(EXTRA_FOR_CHAT, false)
        return if (forChat) {
            R.string.p_favorites_select_title
        } else {
            R.string.p_favorites_title
        }
    }

    override fun getToolbarId(): Int {
        return R.id.toolbar
    }

    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    override fun onBackPressed() {
        // Saves the pending keyword before the text is cleared. Clearing fires the text watcher,
        // which shows the history again and hides the pager.
        mKeyword?.let { if (it.isNotEmpty()) addHistory(it) }
        binding.searchView.editText.setText(null)
        //回退时，隐藏键盘
        KeyboardUtils.hideSoftInput(activity)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PFavoritesActivityCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ViewCompat.setTransitionName(binding.searchView, TRANSITION_SEARCH)
        ViewCompat.setTransitionName(binding.tabLayout, TRANSITION_TAB)
        ViewCompat.setTransitionName(binding.appbar, TRANSITION_APPBAR)
        binding.tabLayout.setupWithViewPager(binding.viewpager)
        binding.tabLayout.setTabTextColors(
            ContextCompat.getColor(this, R.color.M08),
            ContextCompat.getColor(this, R.color.GREEN_GOER)
        )
        val searchMode = intent.getBooleanExtra(EXTRA_SEARCH, false)
        // Chat selection outside search mode shows only the first page, by overriding getCount to
        // return 1.
        mAdapter = if (forChat && !searchMode) object : FavoritesPagerAdapter(this) {
            override fun getCount(): Int {
                return 1
            }
        } else {
            FavoritesPagerAdapter(this)
        }
        binding.viewpager.setAdapter(mAdapter)
        // The limit equals the tab count, so pages stay alive while switching tabs.
        binding.viewpager.setOffscreenPageLimit(binding.tabLayout.tabCount)
        binding.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) { }
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) { }

            // Applies the current keyword to the newly selected page, so switching tabs keeps the
            // filter.
            override fun onPageSelected(position: Int) {
                val adapter = mAdapter.getItem(position) as FavoritesListFragment
                adapter.search(mKeyword)
            }
        })
        // Search mode hides the toolbar, enables input, wires the cancel button to back navigation
        // and shows history until the user types.
        if (searchMode) {
            getToolbar()?.visibility = View.GONE
            binding.searchView.setInputEnable(true)
            //显示取消按钮并设置点击取消按钮退出搜索界面
            binding.searchView.showCancelButton(true)
            binding.searchView.setOnCancelListener(object : McSearchView.OnCancelListener {
                override fun onCancel(view: View) {
                    onBackPressed()
                }
            })
            //搜索输入的关键字
            binding.searchView.editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // An empty keyword shows the history and hides the pager; INVISIBLE keeps the
                    // pager's layout space. Any other text searches the current page.
                    mKeyword = s.toString()
                    if (s.isNullOrEmpty()) {
                        binding.historyLayout.visibility = View.VISIBLE
                        binding.viewpager.visibility = View.INVISIBLE
                    } else {
                        binding.historyLayout.visibility = View.GONE
                        binding.viewpager.visibility = View.VISIBLE
                        val adapter = mAdapter.getItem(binding.viewpager.currentItem) as FavoritesListFragment
                        adapter.search(mKeyword)
                    }
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            // Returning false lets the editor's default action handling continue after the keyword
            // is saved.
            binding.searchView.editText.setOnEditorActionListener { _, _, _ ->
                mKeyword?.let { if (it.isNotEmpty()) addHistory(it) }
                false
            }
            // Returning false removes the idle handler after its first call, so the label click
            // happens once, when the main queue first goes idle.
            Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
                override fun queueIdle(): Boolean { // 空闲时模拟点击搜索栏标签
                    binding.searchView.performLabelClick()
                    return false
                }
            })
            getSearchHistory()
            // Sets the initial visibility for text that is already present, because the watcher
            // only runs on later changes.
            binding.historyLayout.visibility = if (binding.searchView.editText.length() == 0) View.VISIBLE else View.GONE
            binding.viewpager.visibility = if (binding.searchView.editText.length() == 0) View.INVISIBLE else View.VISIBLE
            binding.iconDescription.setOnClickListener { clearHistory() }
        } else {
            // Browse mode opens a separate search-mode instance instead of searching in place.
            binding.searchView.setOnClickListener { search(this) }
        }
        if (forChat && !searchMode) {
            binding.tabLayout.visibility = View.GONE
        } else {
            binding.tabLayout.visibility = View.VISIBLE
        }
        // Locking follows tab visibility, matching the rule kept in enableSelect.
        binding.viewpager.setLocked(binding.tabLayout.visibility == View.GONE)
    }

}
