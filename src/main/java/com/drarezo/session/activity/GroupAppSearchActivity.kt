/*
 * Activity that searches a merged list of group apps handed over by intent, keeps a per-user
 * search history in preferences, and lets the user add an app from the results. start() builds the
 * intent and onCreate reads it back into addedData, allData, sid and isEdit. A keyboard search or
 * a history chip tap records the keyword, then search() filters getSearchData() on a background
 * pool and feeds the adapter on the main thread. A SearchAddEvent from the adapter runs add(),
 * which saves the added list for sid and refreshes the adapter when the save succeeds.
 */
package com.drarezo.session.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager

import com.goertek.im.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.session.adapter.GroupAppAdapter
import com.drarezo.session.bean.GroupAppBean
import com.drarezo.util.KeyboardUtils
import com.drarezo.util.ToastUtils
import com.branoro.ConnectApplication
import com.branoro.activity.McBaseActivity
import com.branoro.bean.PreferencesBean
import com.branoro.connect.databinding.ActivityGroupAppSearchBinding
import com.branoro.connect.databinding.PSearchMergeSearchHistoryBinding
import com.branoro.map.sdk.model.GroupAppInfo
import com.branoro.utils.AppUtil

import ranges.RangeUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupAppSearchActivity : McBaseActivity() {

    /**
     * Apps already added, possibly with null entries; merged before allData in getSearchData, so
     * on a shared widgetId its entry wins, and add() appends to it.
     */
    private lateinit var addedData: ArrayList<GroupAppInfo?>
    private lateinit var allData: ArrayList<GroupAppInfo>
    private lateinit var bindging: ActivityGroupAppSearchBinding
    private lateinit var searchBindging: PSearchMergeSearchHistoryBinding
    private lateinit var searchAdapter: GroupAppAdapter
    /**
     * Stays an empty string when the "sid" extra is absent.
     */
    private var sid = ""
    private var isEdit = false
    private val history = mutableListOf<String>()
    /**
     * Last text seen by the watcher; empty text switches the history panel back on.
     */
    private var keyword: String? = null

    override fun hasActionbar(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindging = ActivityGroupAppSearchBinding.inflate(layoutInflater)
        // The history merge layout lives inside extLayout, so it can only be bound after the main
        // binding is inflated.
        searchBindging = PSearchMergeSearchHistoryBinding.bind(bindging.extLayout)
        setContentView(bindging.root)
        bindging.searchView.apply {
            setInputEnable(true)
            showCancelButton(true)
            //限制输入长度
            editText.filters = arrayOf(InputFilter.LengthFilter(MAX_KEYWORD_LENGTH))
            setOnCancelListener {
                onBackPressed()
            }
        }
        bindging.searchView.editText.apply {
            //监听输入
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // The history panel shows only while the field is empty; clearing the text also
                // hides the empty view, while the result list keeps whatever search() last set.
                override fun afterTextChanged(s: Editable?) {
                    keyword = s.toString()
                    val isEmpty = keyword?.isEmpty() == true
                    bindging.extLayout.visibility = if (isEmpty) View.VISIBLE else View.GONE
                    if (isEmpty) {
                        bindging.emptyView.visibility = View.GONE
                    }
                }
            })

            // Only the IME search action with non-empty text is consumed; any other action returns
            // false so the default handling still runs. addHistory() reads the field itself, so it
            // must run while the text is still there.
            setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (v.text.isNotEmpty()) {
                        addHistory()
                        KeyboardUtils.hideSoftInput(v)
                        search(v.text.toString())
                        return@setOnEditorActionListener true
                    }
                }
                false
            }
        }

        sid = intent.getStringExtra("sid") ?: ""
        isEdit = intent.getBooleanExtra("isEditMode", false)
        // Missing extras become empty lists, so both lateinit lists are set before search() or
        // add() can touch them.
        addedData = intent.getParcelableArrayListExtra("extra_search_add_data") ?: arrayListOf()
        allData = intent.getParcelableArrayListExtra("extra_search_all_data") ?: arrayListOf()

        searchAdapter = GroupAppAdapter(this, 7, sid, isEdit)
        bindging.allList.apply {
            layoutManager = LinearLayoutManager(this@GroupAppSearchActivity)
            adapter = searchAdapter
            isNestedScrollingEnabled = false //不要滚动
        }

        // Starts the list from null before any search has run.
        searchAdapter.refresh(null)

        searchBindging.label.text = getString(R.string.p_search_history)
        searchBindging.icon.setOnClickListener {
            clearHistory()
        }
        searchBindging.iconDescription.setOnClickListener {
            clearHistory()
        }

        getSearchHistory()

        GroupAppBean.create(GroupAppBean.From.SEARCH_PAGE)
                .sid(sid)
                .bind(this)
    }

    /**
     * 添加历史记录
     */
    private fun addHistory() {
        // Moves the keyword to the front without duplicates: history [a, b, c] plus "b" becomes
        // [b, a, c]. At most one entry is added per call, so a single removal at index 20 (the
        // oldest) keeps the size at MAX_HISTORY_COUNT.
        val keyword = bindging.searchView.editText.text.toString()
        history.remove(keyword)
        history.add(0, keyword)
        if (history.size > MAX_HISTORY_COUNT) {
            history.removeAt(MAX_HISTORY_COUNT)
        }

        // Persisted as a JSON string array in the current user's preferences; apply() writes
        // asynchronously.
        PreferencesBean.getInstance().getUserPreferences(appContext.lastUid).edit().putString("group_app_search_history", Gson().toJson(history)).apply()
        refreshHistoryUI()
    }

    private fun clearHistory() {
        history.clear()
        refreshHistoryUI()
        // An empty string is stored, which getSearchHistory() treats as no history.
        PreferencesBean.getInstance().getUserPreferences(appContext.lastUid).edit().putString("group_app_search_history", "").apply()
    }

    /**
     * Reuses the existing chip TextViews by index and creates one only when there are more history
     * entries than children; all chips are removed only when history is empty.
     */
    private fun fillFlexLayout() {
        if (history.isNotEmpty()) {
            //显示历史数据
            for (i in history.indices) {
                var chip: TextView? = searchBindging.historyList.getChildAt(i) as TextView?
                if (chip == null) {
                    chip = TextView(ContextThemeWrapper(context, R.style.SearchChipStyle))
                    searchBindging.historyList.addView(chip)
                }
                chip.text = history[i]
                // A tap fills the field, searches, then calls addHistory(), which moves the tapped
                // keyword to the front and rebuilds the chips.
                chip.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        KeyboardUtils.hideSoftInput(activity)

                        val text = (v as TextView).text
                        bindging.searchView.editText.setText(text)
                        bindging.searchView.editText.setSelection(RangeUtil.limit(text.length, MAX_KEYWORD_LENGTH))
                        search(text.toString())
                        addHistory()
                    }
                })
            }
        } else {
            searchBindging.historyList.removeAllViews()
        }
    }

    /**
     * 搜索
     */
    private fun search(keyword: String?) {
        // The filter runs on AppUtil.chatPool() and results arrive on the main thread;
        // bindToLifecycle() ends the stream with the activity. A null or empty result shows the
        // empty view and hides the list, and an error only hides the empty view and logs.
        Observable.just(keyword)
                .map { GroupAppBean.search(keyword ?: "", getSearchData().filterNotNull()) }
                .compose(bindToLifecycle())
                .subscribeOn(AppUtil.chatPool())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    bindging.allList.visibility = if (!it.isNullOrEmpty()) {
                        searchAdapter.refresh(it)
                        bindging.emptyView.visibility = View.GONE
                        View.VISIBLE
                    } else {
                        bindging.emptyView.visibility = View.VISIBLE
                        View.GONE
                    }

                }, {
                    bindging.emptyView.visibility = View.GONE
                    MLog.e(it)
                })
    }

    /**
     * 获取搜索数据，(合并已添加的和可添加的)
     */
    private fun getSearchData(): List<GroupAppInfo?> {
        val result = mutableListOf<GroupAppInfo?>()
        val data = arrayListOf<GroupAppInfo?>()
        data.addAll(addedData)
        data.addAll(allData)

        val idMap = hashSetOf<String?>() //去重
        for (info in data) {
            info?.widgetId?.let {
                if (!idMap.contains(it)) {
                    result.add(info)
                    idMap.add(it)
                }
            }
        }
        return result
    }

    private fun getSearchHistory() {
        // history.isEmpty() is captured when the call is made, so preferences are read on the io
        // thread only when no history is in memory yet.
        Observable.just(history.isEmpty())
                .map {
                    //只有在第一次进来的时候才进行加载
                    if (it) {
                        val str = PreferencesBean.getInstance().getUserPreferences(ConnectApplication.getInstance().lastUid).getString("group_app_search_history", null)
                        if (TextUtils.isEmpty(str)) {
                            return@map emptyList<String>()
                        }
                        // Gson may return null for the stored text, so null falls back to an empty
                        // list.
                        val temp = Gson().fromJson<List<String>>(str, object : TypeToken<List<String>>() {}.type)

                        return@map temp ?: emptyList<String>()
                    }
                    emptyList<String>()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(object : McObserver<List<String>>(context) {
                    override fun onFailed(e: Throwable) {
                        MLog.e(e)
                    }

                    override fun report(context: Context, e: Throwable) {

                    }

                    // Keeps the stored order, skips entries already present and stops at
                    // MAX_HISTORY_COUNT. The UI is refreshed even for an empty list so the label
                    // switches to the no-history text.
                    override fun onSuccess(t: List<String>?) {
                        t?.forEach {
                            if (history.size < MAX_HISTORY_COUNT && !history.contains(it)) {
                                history.add(it)
                            }
                        }
                        refreshHistoryUI()
                    }
                })
    }

    /**
     * Clones the current constraints of historyLayout, sets history_group visibility and the label
     * from whether history is empty, and starts a delayed transition before applyTo so the change
     * animates.
     */
    private fun refreshHistoryUI() {
        fillFlexLayout()
        val set = ConstraintSet()
        set.clone(searchBindging.historyLayout)
        set.setVisibility(R.id.history_group, View.VISIBLE)
        //无历史记录需要隐藏历史记录相关的view
        if (history.isEmpty()) {
            searchBindging.label.setText(R.string.p_search_no_search_history)
            set.setVisibility(R.id.history_group, View.GONE)
        } else {
            searchBindging.label.setText(R.string.p_search_history)
            set.setVisibility(R.id.history_group, View.VISIBLE)
        }
        TransitionManager.beginDelayedTransition(searchBindging.historyLayout)
        set.applyTo(searchBindging.historyLayout)
    }

    /**
     * Delivered on the main thread, so add() can touch views and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GroupAppAdapter.Companion.SearchAddEvent) {
        add(event.info)
    }

    private fun add(info: GroupAppInfo?) {
        showLoading(false)
        val data = arrayListOf<GroupAppInfo?>()

        // Matching here is by id, while getSearchData() removes duplicates by widgetId.
        val find = addedData.find { it?.id == info?.id }
        if (find == null) {
            addedData.add(info)
        }
        for (temp in addedData) {
            if (temp != null) {
                data.add(temp)
            }
        }

        // data is empty only when addedData holds nothing but nulls, and then only the dialog is
        // closed.
        if (data.isNotEmpty()) {
            // The whole added list for sid is saved, not just the new app. On success the app is
            // marked added, the adapter redraws and the group app page is told to refresh. A
            // failed result shows its msg, an error shows the network toast, and every path closes
            // the dialog.
            GroupAppBean.save(context, sid, data.filterNotNull())
                    .doOnSubscribe { showLoading(false) }
                    .subscribe({
                        hideTipsDialog()
                        if (it.isSuccess) {
                            info?.isAdded = true
                            //刷新
                            searchAdapter.notifyDataSetChanged()
                            GroupAppBean.refreshInGroupAppPage(context, sid)

                        } else {
                            ToastUtils.showShort(context, it.msg)
                        }
                    }, {
                        hideTipsDialog()
                        ToastUtils.showShort(context, getString(R.string.p_app_card_net_work_error))
                        MLog.e(it)
                    })
        } else {
            hideTipsDialog()
        }
    }

    companion object {
        /**
         * 最大历史记录数
         */
        private const val MAX_HISTORY_COUNT = 20

        /**
         * 最大关键字长度
         */
        private const val MAX_KEYWORD_LENGTH = 50

        /**
         * 启动页面
         */
        fun start(sid: String?, isEditMode: Boolean, addedData: ArrayList<GroupAppInfo>, allData: ArrayList<GroupAppInfo>) {
            // The launch is posted to the main thread and uses the application context, which is
            // why FLAG_ACTIVITY_NEW_TASK is set. The extra keys must match those read in onCreate.
            Observable.just(true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        val app = ConnectApplication.getInstance()
                        val intent = Intent(app, GroupAppSearchActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.putExtra("sid", sid)
                        intent.putExtra("isEditMode", isEditMode)
                        intent.putParcelableArrayListExtra("extra_search_add_data", addedData)
                        intent.putParcelableArrayListExtra("extra_search_all_data", allData)
                        app.startActivity(intent)
                    }
                    .subscribe()
        }
    }
}
