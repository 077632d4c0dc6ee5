/*
 * Feeds a RecyclerView with transfer entries, where each TransmissionWrap carries a view type that
 * picks one of five holders: a storage capacity header, done and ongoing section headers, and
 * ongoing and done file rows. Callers load rows with replaceData, then refresh parts through
 * notifyItemChanged payloads. Header counts come from notifyHeader, which queries TransmissionDao
 * on the io scheduler and swaps the header on the main thread; progress comes from
 * ACTION_UPDATE_PROGRESS. The payload overload of onBindViewHolder routes both to the same helpers
 * the full bind uses. User actions go to the single OnItemOperationClickListener given to
 * setListener.
 */
package com.drarezo.lenovo.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.drarezo.lenovo.database.TransmissionDao
import com.drarezo.lenovo.model.TransmissionInfo
import com.drarezo.lenovo.model.TransmissionWrap
import com.drarezo.lenovo.utils.TransmissionHelper
import com.drarezo.log.MLog
import com.drarezo.util.FileUtils
import com.drarezo.util.TimeUtil
import com.branoro.utils.FileUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TransmissionAdapter(private val context: Context) : BaseAdapter() {

    /**
     * Rows in display order, read by position in every bind, so they must only change together
     * with a matching notify call, as replaceData and notifyHeader do.
     */
    var data: MutableList<TransmissionWrap> = mutableListOf()
        private set

    /**
     * Until setListener is called this stays null, and every click and long press is silently
     * dropped through the safe calls.
     */
    private var listener: OnItemOperationClickListener? = null

    /**
     * Payload values passed to notifyItemChanged and matched in the payload overload of
     * onBindViewHolder to pick a partial update.
     */
    companion object {
        //更新进度标识
        const val ACTION_UPDATE_PROGRESS = 0

        //更新头部Item计数标识
        const val ACTION_UPDATE_HEADER_COUNT = 1
    }

    /**
     * 是否有失败的item
     */
    private fun hasErrorItem(): Boolean {
        // Only ongoing rows (view type 4) are scanned, so a status 5 on a done row or header does
        // not count.
        val list = mutableListOf<TransmissionWrap>().apply {
            this@TransmissionAdapter.data.forEach {
                if (it.viewType == 4) {
                    add(it)
                }
            }
        }

        // Returns on the first status 5 found; an empty row list gives false.
        list.forEach {
            if (it.info.status == 5) {
                return true
            }
        }

        return false
    }

    private fun updateDoneHeader(holder: DoneHeaderViewHolder, wrap: TransmissionWrap) {
        holder.title.text = wrap.title
        holder.operation.text = context.getText(us.zoom.core.R.string.clear)
        // Passes the whole row list, headers included, so the listener must pick out the rows it
        // clears.
        holder.operation.setOnClickListener {
            listener?.onClearDone(data)
        }

        // INVISIBLE keeps the button's space in the layout, so the header height does not change
        // when the count drops to zero.
        if (wrap.count > 0) {
            holder.operation.visibility = View.VISIBLE
        } else {
            holder.operation.visibility = View.INVISIBLE
        }
    }

    private fun updateOngoingHeader(holder: OngoingHeaderViewHolder, wrap: TransmissionWrap) {
        holder.title.text = wrap.title
        // The label and action are chosen from the rows at bind time: any ongoing row with status
        // 5 makes the button resume all, otherwise it pauses all. A click flips the label at once,
        // before the listener acts, and the next bind derives it again.
        if (hasErrorItem()) {
            holder.operation.text = context.getText(R.string.sd_transmission_start_all)
            holder.operation.setOnClickListener {
                // Checks the count of the wrap captured at this bind, which stays until the header
                // is rebound.
                if (wrap.count > 0) {
                    holder.operation.text =
                        context.getText(R.string.sd_transmission_pause_all)
                    listener?.onResumeAll(data)
                }
            }
        } else {
            holder.operation.text = context.getText(R.string.sd_transmission_pause_all)
            holder.operation.setOnClickListener {
                if (wrap.count > 0) {
                    holder.operation.text =
                        context.getText(R.string.sd_transmission_start_all)
                    listener?.onPauseAll(data)
                }
            }
        }


        if (wrap.count > 0) {
            holder.operation.visibility = View.VISIBLE
        } else {
            holder.operation.visibility = View.INVISIBLE
        }
    }

    private fun updateOngoingItemProgress(
        holder: OngoingItemViewHolder,
        wrap: TransmissionWrap,
        context: Context
    ) {
        holder.typeText.visibility = View.VISIBLE
        // transType 1 picks the download text and any other value the upload text; both show bytes
        // done and total bytes.
        if (wrap.info.transType == 1) {
            //大小
            holder.typeText.text =
                context.getString(
                    R.string.sd_transmission_running_download,
                    TransmissionHelper.getFileSizeStr(wrap.info.soFarBytes),
                    TransmissionHelper.getFileSizeStr(wrap.info.totalBytes)
                )
        } else {
            holder.typeText.text =
                context.getString(
                    R.string.sd_transmission_running_upload,
                    TransmissionHelper.getFileSizeStr(wrap.info.soFarBytes),
                    TransmissionHelper.getFileSizeStr(wrap.info.totalBytes)
                )
        }
        when (wrap.info.status) {
            // Only statuses 2 and 3 show a numeric percent, e.g. 512 of 2048 bytes gives 512 * 100
            // / 2048 = 25. Multiplying before dividing keeps integer precision, and a zero byte
            // count on either side shows 0 without dividing.
            3, 2 -> {
                val progress =
                    if (wrap.info.soFarBytes > 0 && wrap.info.totalBytes > 0)
                        (wrap.info.soFarBytes * 100 / wrap.info.totalBytes).toInt()
                    else
                        0
                holder.progress.setProgress(progress)
            }
            // Every status other than 2 and 3 calls play on the progress view instead of setting a
            // value.
            5, 4 -> {
                holder.progress.play()
            }
            else -> {
                holder.progress.play()
            }
        }
        // Set again on each bind, so the listener always acts on the holder as it is bound now.
        holder.progress.setOnClickListener {
            holder.progress.play()
        }
    }

    /**
     * The view type stored in each wrap goes straight to onCreateViewHolder, which has holders for
     * the values 1 to 5.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun notifyHeader(isDone: Boolean?) {
        // Counts come from TransmissionDao rather than from data, so a header can show a different
        // number than the rows on screen.
        Observable.just(isDone)
            .map {
                //获取Header
                val isDoneHeader = (it == true)
                val viewType: Int
                val wrap: TransmissionWrap
                var count = 0
                var title = ""
                // true selects the done header (view type 2); e.g. five done entries give a title
                // formatted with "5" and a count of 5, which later decides whether the clear
                // button shows.
                if (isDoneHeader) {
                    viewType = 2
                    val list = TransmissionDao.doneList()
                    title = context.getString(R.string.sd_transmission_complete, (list?.size ?: 0).toString())
                    count = list?.size ?: 0
                } else {
                    viewType = 3
                    val list = TransmissionDao.ongoingList()
                    title = context.getString(R.string.sd_transmission_running, (list?.size ?: 0).toString())
                    count = list?.size ?: 0
                }
                // Header wraps carry an empty TransmissionInfo; only view type, title and count
                // are read for them.
                wrap = TransmissionWrap(TransmissionInfo(), viewType, title, count)
                wrap
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { wrap ->
                    val index = data.indexOfFirst { wrapTmp ->
                        wrapTmp.viewType == wrap.viewType
                    }
                    if (index >= 0) {
                        data[index] = wrap
                        // This payload makes the payload overload rebind only the header text and
                        // button instead of the whole row.
                        notifyItemChanged(index, ACTION_UPDATE_HEADER_COUNT)
                    }
                },
                {
                    MLog.e(it)
                }
            )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val wrap = data[position]
        val itemView = holder.itemView
        val context = itemView.context

        // A new capacity request is made each time this row is bound, and its result is applied on
        // the main thread.
        if (holder is CapacityHeaderViewHolder) {
            TransmissionHelper.getCapacity()
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { capacityInfoResult ->
                        if (capacityInfoResult.isSuccess) {
                            // A missing used or quota value is shown as size 0 in the text.
                            holder.capacity.text = context.getString(
                                R.string.sd_transmission_capacity,
                                TransmissionHelper.getFileSizeStr(capacityInfoResult.data.used ?: 0),
                                TransmissionHelper.getFileSizeStr(capacityInfoResult.data.quota ?: 0)
                            )
                            // The bar is only updated when both values are known, e.g. used 3 GiB
                            // of quota 12 GiB gives 25; a zero quota gives 0.
                            if (capacityInfoResult.data.used != null && capacityInfoResult.data.quota != null) {
                                val quota = capacityInfoResult.data.quota ?: 0
                                val used = capacityInfoResult.data.used ?: 0
                                val percent = if (quota > 0) (used * 100 / quota).toInt() else 0
                                holder.progress.max = 100
                                // The animated setProgress overload exists only from API 24 (N),
                                // so older devices set the value directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    holder.progress.setProgress(percent, true)
                                } else {
                                    holder.progress.progress = percent
                                }
                            }
                        } else {
                            MLog.e(capacityInfoResult.toString())
                        }
                    },
                    {
                        MLog.e(it)
                    }
                )
        } else if (holder is DoneHeaderViewHolder) {
            //完成
            updateDoneHeader(holder, wrap)
        } else if (holder is OngoingHeaderViewHolder) {
            //正在进行
            updateOngoingHeader(holder, wrap)
        } else if (holder is OngoingItemViewHolder) {
            //正在进行的item
            if (wrap.info.transType != 1) {
                // transType 1 shows the download arrow and anything else the upload arrow,
                // matching the text choice in updateOngoingItemProgress.
                holder.typeIcon.setBackgroundResource(R.drawable.sd_ic_upload_arrow)
            } else {
                holder.typeIcon.setBackgroundResource(R.drawable.sd_ic_download_arrow)
            }

            // With no file, the name and icon keep whatever the recycled holder showed last.
            wrap.info.file?.let {
                val fileName = TransmissionHelper.getFileNameFromPath(it.path)
                val suffix = FileUtils.getFileExtension(fileName)
                holder.thumb.setImageResource(FileUtil.getFileIcon(suffix))
                holder.fileName.text = fileName
            }
            updateOngoingItemProgress(holder, wrap, context)

            // Returning false leaves the long press unconsumed.
            holder.itemView.setOnLongClickListener {
                listener?.onLongClickItem(wrap)
                false
            }
        } else if (holder is DoneItemViewHolder) {
            //完成的item
            if (wrap.info.transType != 1) {
                holder.typeIcon.setBackgroundResource(R.drawable.sd_ic_upload_arrow)
            } else {
                holder.typeIcon.setBackgroundResource(R.drawable.sd_ic_download_arrow)
            }
            holder.typeText.visibility = View.VISIBLE
            wrap.info.file?.let {
                val fileName = TransmissionHelper.getFileNameFromPath(it.path)
                val suffix = FileUtils.getFileExtension(fileName)
                holder.thumb.setImageResource(FileUtil.getFileIcon(suffix))
                holder.fileName.text = fileName
                // The file's size string is shown as is, without formatting.
                holder.fileSize.text = it.size
                // A finishTime of 0 or less falls back to the last-modified time of the file path
                // TransmissionHelper resolves for this row.
                if (wrap.info.finishTime > 0) {
                    holder.typeText.text = TimeUtil.formatDateToYMDHMS(wrap.info.finishTime)
                } else {
                    holder.typeText.text = TimeUtil.formatDateToYMDHMS(
                        TransmissionHelper.getFilePath(wrap).lastModified()
                    )
                }
            }

            holder.itemView.setOnClickListener {
                listener?.onClickDoneItem(wrap)
            }

            holder.itemView.setOnLongClickListener {
                listener?.onLongClickItem(wrap)
                false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both section headers (2 and 3) share one layout; any unknown type falls back to the
        // ongoing row holder, the same as type 4.
        return when (viewType) {
            1 -> {
                CapacityHeaderViewHolder(
                    context = context,
                    itemView = LayoutInflater.from(context).inflate(
                        R.layout.sd_view_transmission_header,
                        parent,
                        false
                    )
                )
            }
            2 -> {
                DoneHeaderViewHolder(
                    context = context,
                    itemView = LayoutInflater.from(context).inflate(
                        R.layout.sd_view_trans_list_operation,
                        parent,
                        false
                    )
                )
            }
            3 -> {
                OngoingHeaderViewHolder(
                    context = context,
                    itemView = LayoutInflater.from(context).inflate(
                        R.layout.sd_view_trans_list_operation,
                        parent,
                        false
                    )
                )
            }
            4 -> {
                OngoingItemViewHolder(
                    context = context,
                    itemView = LayoutInflater.from(context).inflate(
                        R.layout.sd_view_trans_list_item,
                        parent,
                        false
                    )
                )
            }
            5 -> {
                DoneItemViewHolder(
                    context = context,
                    itemView = LayoutInflater.from(context).inflate(
                        R.layout.sd_view_trans_done_list_item,
                        parent,
                        false
                    )
                )
            }
            else -> {
                OngoingItemViewHolder(
                    context = context,
                    itemView = LayoutInflater.from(context).inflate(
                        R.layout.sd_view_trans_list_item,
                        parent,
                        false
                    )
                )
            }
        }
    }

    /**
     * The old size is taken before clearing so the removal covers every old row; removing all rows
     * and then inserting the new list makes RecyclerView treat each row as new.
     */
    fun replaceData(list: List<TransmissionWrap>) {
        val size = data.size
        data.clear()
        notifyItemRangeRemoved(0, size)
        data.addAll(list)
        notifyItemRangeInserted(0, data.size)
    }

    /**
     * Passing null detaches the listener, after which clicks do nothing.
     */
    fun setListener(listener: OnItemOperationClickListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        // An empty payload list means a full rebind through the two-argument overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // Several payloads can be merged into one rebind and each is applied in turn; values
            // matching neither constant, or sent to another kind of holder, are ignored.
            payloads.forEach {
                when (it) {
                    ACTION_UPDATE_PROGRESS -> {
                        if (holder is OngoingItemViewHolder) {
                            val wrap = data[position]
                            // Uses the adapter's context rather than the item view's context that
                            // the full bind passes.
                            updateOngoingItemProgress(holder, wrap, context)
                        }
                    }
                    ACTION_UPDATE_HEADER_COUNT -> {
                        if (holder is DoneHeaderViewHolder) {
                            val wrap = data[position]
                            updateDoneHeader(holder, wrap)
                        } else if (holder is OngoingHeaderViewHolder) {
                            val wrap = data[position]
                            updateOngoingHeader(holder, wrap)
                        }
                    }
                }
            }
        }
    }
}
