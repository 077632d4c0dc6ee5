/*
 * Shows transfers as one RecyclerView of header rows and item rows built from TransmissionDao.
 * onCreateView inflates the root and the empty view; onViewCreated then sets the empty text and
 * calls initData, which wires the adapter and its listener and loads the list, so initData depends
 * on mRootView already existing. The list is reloaded in full on TransRefreshEvent, patched in
 * place on TransProgressEvent and shortened by one row on TransDeleteEvent, all on the main
 * thread. Adapter actions go to TransmissionHelper, with dialogs for deleting and clearing done
 * items.
 */
package com.drarezo.lenovo.fragment

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drarezo.base.BaseFragment
import com.drarezo.lenovo.adapter.BaseAdapter
import com.drarezo.lenovo.adapter.TransmissionAdapter
import com.drarezo.lenovo.database.TransmissionDao
import com.drarezo.lenovo.model.TransmissionInfo
import com.drarezo.lenovo.model.TransmissionWrap
import com.drarezo.lenovo.utils.LenovoHelper
import com.drarezo.lenovo.utils.TransDeleteEvent
import com.drarezo.lenovo.utils.TransProgressEvent
import com.drarezo.lenovo.utils.TransRefreshEvent
import com.drarezo.lenovo.utils.TransmissionHelper
import com.drarezo.log.MLog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import us.zoom.core.R

@SuppressLint("CheckResult")
class TransmissionFragment : BaseFragment() {

    private var mRootView: View? = null

    /**
     * RecyclerView 的 Adapter
     */
    private var adapter: TransmissionAdapter? = null

    /**
     * ListView内容为空时，展示的view
     */
    private var emptyView: View? = null

    /**
     * 空试图text
     */
    private var emptyTv : TextView? = null

    private fun initData() {
        adapter = TransmissionAdapter(activity!!)
        emptyTv?.setVisibility(View.GONE)

        val recycler = mRootView?.findViewById<RecyclerView>(com.goertek.im.R.id.sd_transmission_recycler)
        recycler?.run {
            layoutManager = LinearLayoutManager(activity)
            // A zero change duration stops the cross-fade on each progress update, which would
            // otherwise make frequently changing rows flicker.
            itemAnimator?.changeDuration = 0
            // Inside run, adapter means the RecyclerView property, so the fragment field is named
            // through this@TransmissionFragment.
            adapter = this@TransmissionFragment.adapter
        }
        adapter?.setListener(listener)

        getTransmissionList()
    }

    private fun getTransmissionList() {
        // Reads both DAO lists on the io scheduler and delivers the built list on the main thread;
        // errors are only logged and the shown list stays. Rows are typed 1 to 5: an untitled
        // header (1), the running header with its count (3), ongoing items (4), the done header
        // with its count (2), then done items (5). With 2 ongoing and 3 done entries the list has
        // 1+1+2+1+3 = 8 rows. A null DAO list counts as 0 and null entries are dropped.
        Observable.fromCallable {
            val headerRunning = TransmissionWrap(TransmissionInfo(), 1, "", 0)
            val donelist = TransmissionDao.doneList()
            val ongoinglist = TransmissionDao.ongoingList()
            val headerDone = TransmissionWrap(TransmissionInfo(), 2, getString(com.goertek.im.R.string.sd_transmission_complete, (donelist?.size ?: 0).toString()), donelist?.size ?: 0)
            val headerRemoved = TransmissionWrap(TransmissionInfo(), 3, getString(com.goertek.im.R.string.sd_transmission_running, (ongoinglist?.size ?: 0).toString()), ongoinglist?.size ?: 0)

            val list = ArrayList<TransmissionWrap>()
            list.add(headerRunning)
            list.add(headerRemoved)
            list.addAll(ongoinglist.orEmpty().filterNotNull().map { TransmissionWrap(it, 4, "", 0) })
            list.add(headerDone)
            list.addAll(donelist.orEmpty().filterNotNull().map { TransmissionWrap(it, 5, "", 0) })
            list
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    replaceData(it)
                }, {
                    MLog.e(it)
                })
    }

    /**
     * Swaps the adapter contents and shows the empty view only when the given list has no rows.
     */
    private fun replaceData(list: List<TransmissionWrap>) {
        adapter?.replaceData(list)
        if (list.isEmpty()) {
            emptyView?.setVisibility(View.VISIBLE)
        } else {
            emptyView?.setVisibility(View.GONE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(com.goertek.im.R.layout.sd_fragment_transmission, null)

        emptyView = inflater.inflate(com.goertek.im.R.layout.sd_view_listview_empty, container, false)
        emptyTv = emptyView?.findViewById<TextView>(com.goertek.im.R.id.sd_empty_tv)

        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)

        return mRootView
    }

    /**
     * Any refresh event triggers a full reload from the database.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TransRefreshEvent) {
        getTransmissionList()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        emptyTv?.setText(com.goertek.im.R.string.sd_transmission_empty)
        initData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TransProgressEvent) {
        // index follows the position in adapter data and is passed as the row position, counting
        // header rows too.
        var index = 0
        adapter?.data?.forEach {
            // Every row whose info id matches gets the new info, not only the first.
            if (it.info.id == event.info.id) {
                it.info = event.info
                // The non-null payload lets the adapter update part of the row instead of a full
                // rebind.
                adapter?.notifyItemChanged(index, 0)
            }
            index++
        }
    }

    override fun onDestroy() {
        // LenovoHelper is released before the base teardown runs.
        LenovoHelper.release()
        super.onDestroy()
        MLog.i("TransmissionFragment onDestroy")
    }

    /**
     * 清除
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TransDeleteEvent) {
        // Only the first row with the same info id is removed; -1, also returned when there is no
        // adapter or data, ends the handler.
        val position = adapter?.data?.indexOfFirst { it.info.id == event.wrap.info.id } ?: -1
        if (position < 0) return
        val wrap = adapter?.data?.get(position)
        // needUpdate is read before removal because the row is gone afterwards; it is true when
        // the removed item had status 1 and is passed to notifyHeader after the removal is
        // notified.
        val needUpdate = wrap?.info?.status == 1
        adapter?.data?.removeAt(position)
        adapter?.notifyItemRemoved(position)
        adapter?.notifyHeader(needUpdate)
    }


    /**
     * 点击事件类
     */
    private val listener = object : BaseAdapter.OnItemOperationClickListener {
        override fun onLongClickItem(wrap: TransmissionWrap?) {
            // A long press offers a single Delete choice; nothing changes until it is picked,
            // which hands the wrap to TransmissionHelper.clear.
            AlertDialog.Builder(requireActivity())
                    .setItems(arrayOf<CharSequence?>(requireContext().getString(com.goertek.im.R.string.delete)), { _, _ ->
                        TransmissionHelper.clear(wrap)
                    }).show()
        }

        override fun onPauseAll(list: List<TransmissionWrap>?) {
            TransmissionHelper.pauseAll(list)
        }

        override fun onResumeAll(list: List<TransmissionWrap>?) {
            TransmissionHelper.resumeAll(list)
        }

        override fun onClickDoneItem(item: TransmissionWrap) {
            TransmissionHelper.clickDoneItem(item)
        }

        override fun onClearDone(list: List<TransmissionWrap>) {
            // clearDone runs only from the positive button; the negative button just closes the
            // dialog.
            AlertDialog.Builder(requireActivity())
                    .setMessage(com.goertek.im.R.string.sd_clear_done)
                    .setPositiveButton(R.string.ok, { _, _ -> TransmissionHelper.clearDone(list) })
                    .setNegativeButton(R.string.cancel, null).show()
        }

        override fun onStart(wrap: TransmissionWrap?) {
        }

        override fun onPause(wrap: TransmissionWrap?) {
        }

        override fun onReStart(wrap: TransmissionWrap?) {
        }

        override fun onDelete(wrap: TransmissionWrap?) {
        }
    }

    companion object {
        fun newInstance(): TransmissionFragment {
            return TransmissionFragment()
        }
    }
}
