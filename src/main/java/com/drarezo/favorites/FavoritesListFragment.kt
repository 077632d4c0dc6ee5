/*
 * Shows one pageable list of favorites with pull-to-refresh, filtered by an optional search
 * keyword and by message subtypes fixed in newInstance. A refresh clears the adapter's page so
 * getRemoteData asks for page one, and load-more asks for the page after the adapter's current
 * one. The server's hasNextPage flag decides whether load-more stays on. The long-press menu and
 * the select mode both lead to the same forward and delete paths: forward turns favorites into IM
 * messages for ChooseActivity, and delete asks for confirmation first. A search call made before
 * the fragment is attached is stored and replayed in fetchData.
 */
package com.drarezo.favorites

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.goertek.im.R
import com.drarezo.base.LazyFragment
import com.drarezo.contacts.choose.ChooseActivity
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.log.MLog
import com.drarezo.util.KeyboardUtils
import com.drarezo.util.ToastUtils
import com.drarezo.widget.ContextMenuRecyclerView
import com.drarezo.widget.McEmptyLayout
import com.drarezo.widget.pullrefresh.header.LottiePullRefreshHeader
import com.drarezo.widget.pullrefresh.header.McPullRefreshHeader
import com.branoro.connect.databinding.PFavoritesFragmentListBinding
import transformer.ResultTransformer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FavoritesListFragment : LazyFragment(), Selectable {
    /**
     * Read only when building the context menu, to decide whether the online-forward item is
     * visible.
     */
    private var isSupportOnLineWps: Boolean = false
    private lateinit var binding: PFavoritesFragmentListBinding
    /**
     * Sent with every list request and read live by the adapter through KeywordWatcher. Before
     * attach it also holds a search keyword that is waiting to be replayed.
     */
    private var keyword: String? = null
    /**
     * Set only by newInstance. When it is null, the request carries no subtype filter.
     */
    private var subType: IntArray? = null
    private lateinit var mAdapter: FavoritesListAdapter

    /**
     * When the fragment is not attached, this sets ARG_DELAYED_SEARCH in the arguments, creating
     * the Bundle if there is none, so that fetchData replays the search later.
     */
    private fun checkFragmentSearchState(): Boolean {
        if (!isAdded) {
            arguments = (arguments ?: Bundle()).also {
                it.putBoolean(ARG_DELAYED_SEARCH, true)
            }
            return false
        }
        return true
    }

    private fun getRemoteData(keyword: String? = null) {
        // Captured before the request because the refresh listener clears page first. Example:
        // with page null, pageNum is 0+1=1 and onFinal finishes the refresh header. With a loaded
        // page whose pageNum is 2, page 3 is requested and the load-more footer is finished.
        val refreshing = mAdapter.page == null
        // The subtype filter is added only when subType is set. The spread operator passes the
        // array as the builder's vararg.
        Favorites.getInstance(context!!).getFavoriteList(FavoritesParam.Builder().keyword(keyword).apply {
            subType?.let { subtype(*it) }
        }.pageNum((mAdapter.page?.pageNum ?: 0) + 1).pageSize(PAGE_SIZE).build())
            .subscribeOn(Schedulers.io())
            .compose(ResultTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<Result<Page?>?>(context) {
                override fun onFailed(e: Throwable?) {
                    // Notifying an empty adapter lets the bound empty layout update. A failure
                    // while items are already shown leaves the list as it is.
                    if (mAdapter.itemCount == 0) {
                        mAdapter.notifyDataSetChanged()
                    }
                }

                override fun onFinal() {
                    // A request sent with no page loaded was a pull-to-refresh, so the header is
                    // finished. Otherwise the load-more footer is finished.
                    if (refreshing)
                        binding.refreshLayout.finishRefresh()
                    else
                        binding.refreshLayout.finishLoadMore()
                }

                override fun onSuccess(data: Result<Page?>?) {
                    mAdapter.addData(data?.data)
                    // Load-more stays on only while the server reports another page. A null result
                    // or a null page turns it off.
                    binding.refreshLayout.setEnableLoadMore(data?.data?.hasNextPage ?: false)
                }

                override fun report(context: Context?, e: Throwable?) {}

                override fun showToast(e: Throwable?): Boolean = true

            })
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PFavoritesFragmentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    fun delete(vararg favList: Favorite) {
        val idList = favList.map { it.id }.toTypedArray()
        AlertDialog.Builder(context!!)
            .setMessage(R.string.p_favorites_delete_tip)
            .setPositiveButton(R.string.p_favorites_delete, FavoritesDeleteListener(this, idList, favList))
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        // The watcher returns the field itself, so the adapter sees later keyword changes without
        // being rebuilt.
        mAdapter = FavoritesListAdapter(this, object : FavoritesListAdapter.KeywordWatcher {
            override fun keyword(): String? {
                return keyword
            }

        })
        mAdapter.setOnItemClickListener(FavoritesItemClickListener(this))
        binding.list.adapter = mAdapter
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.addItemDecoration(FavoritesItemDecoration())
        // Hides the soft keyboard on any touch. Returning false lets the list still scroll and
        // handle clicks.
        binding.list.setOnTouchListener { _, _ ->
            KeyboardUtils.hideSoftInput(activity)
            false
        }
        (activity as? FavoritesActivity)?.let {
            // The long-press menu exists only when the host is a FavoritesActivity that was not
            // opened for chat.
            if (!it.forChat) registerForContextMenu(binding.list)
        }
        McEmptyLayout.bindTarget(binding.list)
            .bindAdapter(mAdapter)
            .setState(3)

        binding.refreshLayout.setRefreshHeader(LottiePullRefreshHeader(requireContext()))
        binding.refreshLayout.setRefreshFooter(McPullRefreshHeader(context))
        // Load-more starts off and is turned on only by a successful response that reports
        // hasNextPage.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener {
            // Clearing page makes the next request fetch page one and mark it as a refresh.
            mAdapter.page = null
            getRemoteData(keyword) }
        binding.refreshLayout.setOnLoadMoreListener { getRemoteData(keyword) }
        // Tapping the label clicks the checkbox, so both go through the checkbox listener below.
        binding.selectAllLabel.setOnClickListener { binding.selectAll.performClick() }
        binding.selectAll.setOnClickListener {
            mAdapter.setSelectAll(binding.selectAll.isChecked)
            // Forward is enabled whenever at least one item is selected.
            binding.actionForward.isEnabled = !mAdapter.selectedSet.isEmpty()
            binding.actionDelete.isEnabled = binding.selectAll.isChecked
        }
        binding.actionForward.setOnClickListener { showTransferMsgPopup() }
        binding.actionDelete.setOnClickListener {
            delete(*mAdapter.selectedSet.toTypedArray())
        }
    }

    /**
     * Set by the context menu just before forward. It chooses the actionType passed to
     * ChooseActivity.
     */
    private var isForwardOnLineWps = false
    override fun enableSelect(enable: Boolean) {
        // The host is cast to FavoritesActivity, so any other host throws. Entering select mode
        // clears the selection, disables both actions until something is picked, and turns off
        // pull-to-refresh so the page cannot reset during selection. Leaving restores the title
        // and navigation icon.
        activity.run {
            if (enable) {
                (this as FavoritesActivity).run {
                    setToolbarTitle(null)
                    navigationButton?.text = getString(android.R.string.cancel)
                    navigationButton?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    enableSelect(true)
                }
                binding.bottomBar.visibility = View.VISIBLE
                binding.actionForward.isEnabled = false
                binding.actionDelete.isEnabled = false
                binding.refreshLayout.setEnableRefresh(false)
                binding.selectAll.isChecked = false
                mAdapter.setSelectAll(false, false)
                mAdapter.enableSelect(true)
            } else {
                (this as FavoritesActivity).run {
                    setToolbarTitle(actionBarTitle)
                    navigationButton?.text = null
                    navigationButton?.setCompoundDrawablesWithIntrinsicBounds(navigationIconDrawable, null, null, null)
                    enableSelect(false)
                }
                binding.bottomBar.visibility = View.GONE
                binding.refreshLayout.setEnableRefresh(true)
                mAdapter.enableSelect(false)
            }
        }
    }

    override fun fetchData() {
        // With the search extra set to true, the list waits for a keyword instead of loading. A
        // missing activity or intent makes the comparison null, so no refresh happens then either.
        if (activity?.intent?.getBooleanExtra("search", false) == false) {
            binding.refreshLayout.autoRefresh()
        }
        if (arguments?.getBoolean(ARG_DELAYED_SEARCH) == true) {
            arguments?.putBoolean(ARG_DELAYED_SEARCH, false)
            // The keyword is cleared before the replay so that search's equality check does not
            // treat it as unchanged. Example: search("abc") before attach stores "abc". Here
            // keyword becomes null, and search("abc") differs from null, so it refreshes.
            val delayedKeyword = keyword
            keyword = null
            search(delayedKeyword)
        }
    }

    fun forward(vararg favList: Favorite) {
        // Each favorite's toMessage observable is taken, nulls are dropped, and the rest are
        // zipped into one list that is emitted once every source has emitted. The loading dialog
        // shows on subscribe and hides in onFinal.
        Observable.zip(favList.asSequence().map { it.toMessage(context!!) }
            .filterNotNull().toList(), { messages -> messages.mapTo(ArrayList<IMMessage>()) { it as IMMessage } })
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showLoading() }
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<ArrayList<IMMessage>>(context) {

                override fun onFailed(e: Throwable?) {
                    // Only image download failures get a toast. Every failure is logged.
                    if (e is ImageDownloadError) {
                        ToastUtils.showShort(context, getString(R.string.p_favorites_download_failed))
                    }
                    MLog.e(e)
                }
                override fun onSuccess(data: ArrayList<IMMessage>?) {
                    startActivityForResult(ChooseActivity.IntentBuilder(context)
                        .actionType(if (isForwardOnLineWps) 16 else 0)
                        .supportCustomerTitle(true)
                        .messages(data!!).get(), REQUEST_FORWARD)
                }

                override fun onFinal() {
                    hideTipsDialog()
                }

                override fun report(context: Context?, e: Throwable?) {}
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Canceled or failed results from either request are ignored.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_FORWARD -> {
                // After a successful forward, the fragment leaves select mode if it is active.
                if (mAdapter.enableSelect) enableSelect(false)
            }
            // The delete screen returns the removed Favorite under "favorite". It is removed
            // locally without reloading the list.
            REQUEST_DELETE -> data?.getParcelableExtra<Favorite>("favorite")?.let {
                mAdapter.removeItem(it)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Back first leaves select mode and consumes the press. Otherwise it is left to the host.
        if (mAdapter.enableSelect) {
            enableSelect(false)
            return true
        }
        return false
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Context item events reach every fragment. Only the visible one handles them, and the
        // others return false so the event moves on.
        if (!userVisibleHint) return false
        val info = item.menuInfo as ContextMenuRecyclerView.RecyclerViewContextMenuInfo
        when (item.itemId) {
            R.id.action_forward -> {
                isForwardOnLineWps = false
                mAdapter.getItem(info.position).let {
                    // Audio favorites are not forwarded from this item. A dialog explains why
                    // instead.
                    if (it.favoriteSubtype != MessageType.SubType.MESSAGE_CHAT_AUDIO.value) forward(it) else {
                        AlertDialog.Builder(context!!)
                            .setMessage(R.string.p_favorites_unsupported_type_forward_tips)
                            .setPositiveButton(R.string.p_favorites_known, null).show()
                    }
                }
                return true
            }
            R.id.action_forward_online -> {
                // This branch forwards any subtype, including audio, with the online flag set.
                mAdapter.getItem(info.position).let {
                    isForwardOnLineWps = true
                    forward(it)
                }
                return true
            }
            R.id.action_select -> {
                enableSelect(true)
                return true
            }
            R.id.action_delete -> {
                delete(mAdapter.getItem(info.position))
                return true
            }
        }
        return super.onContextItemSelected(item)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        activity?.let {
            // A synthetic touch event is dispatched to the activity before the menu is inflated.
            it.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, 3, 0f, 0f, 0))
            it.menuInflater.inflate(R.menu.p_favorites_options, menu)
            menu.findItem(R.id.action_select)?.let { menu ->
                menu.isVisible = it.intent?.getBooleanExtra("search", false) != true
            }
            menu.findItem(R.id.action_forward_online)?.let { menu->
                menu.isVisible = isSupportOnLineWps
            }
        }

    }

    fun search(keyword: String?) {
        if (!checkFragmentSearchState()) {
            this.keyword = keyword
            return
        }
        // A null, empty or unchanged keyword only redraws the rows and sends no request. So an
        // empty keyword does not reload the list.
        if (keyword.isNullOrEmpty() || TextUtils.equals(this.keyword, keyword)) {
            mAdapter.notifyDataSetChanged()
            return
        }
        this.keyword = keyword
        // Starts the layout's refresh, whose listener clears the page and reloads page one with
        // the new keyword.
        binding.refreshLayout.autoRefresh()
    }

    fun showTransferMsgPopup() {
        // Removes audio favorites from the adapter's own selection set before forwarding. Example:
        // 3 selected with 1 audio gives total 3 and finalCount 2, so the dialog offers to forward
        // the remaining 2. If nothing was removed, forwarding starts at once. If all were removed,
        // only an OK dialog is shown.
        if (mAdapter.selectedSet == null) return
        val total = mAdapter.selectedSet!!.size
        mAdapter.selectedSet!!.iterator().run {
            while (hasNext()) {
                next().run {
                    if (favoriteSubtype == MessageType.SubType.MESSAGE_CHAT_AUDIO.value) remove()
                }
            }
        }
        val finalCount = mAdapter.selectedSet!!.size
        val listener = DialogInterface.OnClickListener { _, _ ->
            forward(*mAdapter.selectedSet!!.toTypedArray())
        }
        if (total == finalCount) listener.onClick(null, 0) else AlertDialog.Builder(context!!).run {
            if (finalCount == 0) {
                setMessage(R.string.p_session_cannot_forward_unsupported_msg)
                setPositiveButton(android.R.string.ok, null)
            } else {
                setMessage(R.string.p_session_forward_contain_unsupported_msg_tip)
                setPositiveButton(R.string.p_session_forward_remaining_msg, listener)
                setNegativeButton(android.R.string.cancel, null)
            }
            // The selection was changed under the adapter, so the check marks are refreshed when
            // the dialog closes. The dialog cannot be canceled, so the user must press a button.
            setOnDismissListener { mAdapter.notifyAllCheckState() }
            setCancelable(false)
            show()
        }
    }

    companion object {
        const val PAGE_SIZE = 15
        const val REQUEST_FORWARD = 1
        const val REQUEST_DELETE = 2
        const val ARG_DELAYED_SEARCH = "delayedSearch"
        /**
         * Position 1 filters files and documents, 2 images, 3 shares and 4 audio. Any other
         * position leaves subType null, so all favorites are listed.
         */
        fun newInstance(position: Int): FavoritesListFragment = FavoritesListFragment().run {
            when (position) {
                1 -> subType = intArrayOf(MessageType.SubType.MESSAGE_CHAT_FILE.value,
                    MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT.value,
                    MessageType.SubType.MESSAGE_CHAT_ONLINE_WPS_DOCUMENT.value,
                    MessageType.SubType.MESSAGE_CHAT_LENOVO_CLOUD.value
                    )
                2 -> subType = intArrayOf(MessageType.SubType.MESSAGE_CHAT_IMAGE.value)
                3 -> subType = intArrayOf(MessageType.SubType.MESSAGE_CHAT_SHARE.value)
                4 -> subType = intArrayOf(MessageType.SubType.MESSAGE_CHAT_AUDIO.value)
            }
            this
        }

    }


}
