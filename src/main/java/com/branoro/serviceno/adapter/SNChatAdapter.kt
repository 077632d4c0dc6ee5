/*
 * Shows a service account's chat as a RecyclerView list of ServicePushInfo items, with holders
 * built by ChatHolderFactory for the view type that ViewTypeResolver picks. Binding fills the time
 * label, the avatar and a click handler, then hands the item to the holder's bindData. Clicks go
 * first to itemClickInterceptor and otherwise become EventBus events or an image viewer intent;
 * opening content also updates the read state on a background scheduler and refreshes the row on
 * the main thread. The ascending flag changes both how time labels show and how addMessages merges
 * new pages, and the insert methods drop null and duplicate pushes.
 */
package com.branoro.serviceno.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.drarezo.base.BaseApplication
import com.drarezo.log.MLog
import com.branoro.serviceno.R
import com.branoro.serviceno.SnContext
import com.branoro.serviceno.adapter.helper.ChatHolderFactory
import com.branoro.serviceno.adapter.helper.SNChatViewHolder
import com.branoro.serviceno.adapter.helper.ViewTypeResolver
import com.branoro.serviceno.event.ServiceOpenContentEvent
import com.branoro.serviceno.event.ServiceOpenMailEvent
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServiceMessageInfo
import com.branoro.serviceno.info.ServicePushInfo
import com.branoro.serviceno.util.SnSchedulers
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import com.bumptech.glide.load.MultiTransformation

class SNChatAdapter : RecyclerView.Adapter<SNChatViewHolder>() {
    /**
     * setData and the non-ascending branch of addMessages replace this reference, so the adapter
     * then holds the caller's list itself.
     */
    private var items: MutableList<ServicePushInfo> = ArrayList()

    var serviceInfo: ServiceInfo? = null

    /**
     * When true, every row shows its time and addMessages appends; when false, labels are thinned
     * by time gap and an ascending page is prepended.
     */
    var ascending = false

    var cornerRadius: Int = BaseApplication.getInstance().resources.getDimensionPixelSize(R.dimen.wrap_profile_rounded_corner_radius)

    /**
     * Returning true consumes the click; false or a null interceptor lets the default routing in
     * onBindViewHolder run.
     */
    var itemClickInterceptor: ((View, ServicePushInfo?, ServiceMessageInfo?) -> Boolean)? = null

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    /**
     * Handed to ChatHolderFactory for every holder this adapter creates.
     */
    var recycledViewPool = RecyclerView.RecycledViewPool()

    fun getData(): MutableList<ServicePushInfo> {
        return items
    }

    /**
     * Sends no notification, so the caller must refresh the list after swapping data.
     */
    fun setData(list: MutableList<ServicePushInfo>) {
        this.items = list
    }

    fun getItem(position: Int): ServicePushInfo {
        return items[position]
    }

    override fun onBindViewHolder(holder: SNChatViewHolder, position: Int) {
        val item = getItem(position)

        val dateTimeTextView = holder.datetimeView

        if (dateTimeTextView != null && item != null) {
            bindTimeLabel(dateTimeTextView, position, item)
        }

        if (holder.avatarView != null && item != null) {
            // Sent messages show the current user's picture looked up by lastUid; received ones
            // show the service icon and open the service detail screen on tap.
            if (item.isSend) {
                //发出来的消息
                val context = BaseApplication.getInstance() as SnContext
                context.loadProfilePicture(holder.avatarView, context.lastUid, null)
            } else {
                holder.avatarView?.let{
                    Glide.with(holder.itemView.context)
                            .load(serviceInfo?.icon)
                            .apply(RequestOptions()
                                    .placeholder(R.drawable.wrap_default_profile_icon)
                                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(cornerRadius))))
                            .into(it)

                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val intent = Intent()
                            intent.putExtra("sid", item.subscribe?.sid)
                            // The target is named as a string in this app's package, so the
                            // adapter needs no compile-time reference to that activity.
                            intent.setClassName(holder.itemView.context.packageName,
                                    "com.branoro.serviceno.ServiceDetailActivity")
                            holder.itemView.context?.startActivity(intent)
                        }
                    })
                }
            }
        }

        // Set on every bind, so a recycled holder always acts for the push now bound to it.
        holder.clickHandler = @SuppressLint("CheckResult") { v,push,msg ->
            val ret = itemClickInterceptor?.invoke(v,push,msg)
            if (ret != true) {
                when (push?.pushType) {
                    "h5_imgtext", "imgtext" -> {
                        if (msg != null) {
                            // Checks run in order: the left and right buttons only count for VMM
                            // sources (actions 1 and 2); a VMM click on any other view falls
                            // through past the exchange check to the plain content event.
                            if (v.id == R.id.btn_left && push.sourceType == "VMM") {
                                EventBus.getDefault().post(ServiceOpenContentEvent(msg,serviceInfo).also {
                                    it.action =1
                                })
                            } else
                                if (v.id == R.id.btn_right && push.sourceType == "VMM") {
                                    EventBus.getDefault().post(ServiceOpenContentEvent(msg,serviceInfo).also {
                                        it.action =2
                                    })
                                } else if (push.sourceType == "exchange") {
                                    //发送给MailList打开
                                    EventBus.getDefault().post(ServiceOpenMailEvent(msg))
                                } else {
                                    EventBus.getDefault().post(ServiceOpenContentEvent(msg, serviceInfo))
                                }
                            // Only reached for image-text pushes with a message, after the event
                            // is posted.
                            markPushRead(push)
                        }
                    }
                    "img" -> {
                        // The viewer receives only image pushes, in list order; with items [text,
                        // imgA, text, imgB], tapping imgB sends urlList [A, B] and position 1.
                        val pkgName = v.context.packageName
                        val intent = Intent(pkgName + ".UrlImageViewer")
                        val urlList = ArrayList<String?>()
                        val pushList = ArrayList<ServicePushInfo?>()
                        for (p in getData()) {
                            if (p.pushType == "img") {
                                urlList.add(p.content)
                                pushList.add(p)
                            }
                        }
                        intent.putExtra("urlList", urlList)
                        intent.putExtra("position", pushList.indexOf(push))
                        intent.putExtra("data", push.subscribe)
                        intent.putExtra("supportFav", true)
                        v.context?.startActivity(intent)
                    }
                }
            }
        }

        holder.bindData(getItem(position), serviceInfo,ascending)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SNChatViewHolder {
        return ChatHolderFactory()
                .setParent(parent)
                .setViewType(viewType)
                .setRecycledViewPool(recycledViewPool)
                .getItemView()
    }

    override fun getItemViewType(position: Int): Int {
        return ViewTypeResolver.getViewType(getItem(position))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Example with ascending true on both sides and 10 items: 5 new ones go to indices 10 to 14
     * and only that range is announced; prepending shifts every position, so that branch refreshes
     * everything.
     */
    fun addMessages(ascending: Boolean, msgList: MutableList<ServicePushInfo>) {
        if (ascending) {
            if (this.ascending) {
                var size = items.size
                items.addAll(msgList)
                notifyItemRangeInserted(size,msgList.size)
            }else {
                items.addAll(0, msgList)
                notifyDataSetChanged()
            }
        } else {
            items = msgList
            notifyDataSetChanged()
        }
    }

    /**
     * Keeps the first copy of each push id in order; pushes with invalid ids are never treated as
     * duplicates, so all of them stay.
     */
    private fun distinctPushes(data: List<ServicePushInfo>): List<ServicePushInfo> {
        val newData = ArrayList<ServicePushInfo>(data.size)
        for (i in data.indices) {
            if (!isDuplicateIn(data[i], newData)) {
                newData.add(data[i])
            }
        }
        return newData
    }

    fun removeByPushId(pushId: String) {
        // Walking backwards keeps the indices not yet visited valid after removeAt, so every match
        // is removed, and ids are compared ignoring case.
        for (i in items.indices.reversed()) {
            if (items[i].pushId.equals(pushId, ignoreCase = true)) {
                items.removeAt(i)
                notifyItemRemoved(i)
                // Rows after the removed one are rebound because their time label depends on the
                // row before them.
                notifyItemRangeChanged(i, items.size)
            }
        }
    }

    private fun bindTimeLabel(dateTimeTextView: TextView, position: Int, item: ServicePushInfo) {
        try {
            // In ascending mode every row shows its time; otherwise a row shows it only when it is
            // the first row or more than 60000 ms from the previous row, e.g. 45 s apart hides it
            // and 2 min apart shows it.
            if (ascending){
                dateTimeTextView.text = dateFormat.format(item.pushTime?.time)
                dateTimeTextView.visibility = View.VISIBLE
            }else {
                if (position > 0) {
                    val pre = getItem(position - 1)
                    // A null pushTime here throws NullPointerException, which the catch below
                    // swallows, leaving the label as the recycled view last had it.
                    if (Math.abs(item.pushTime!!.time - pre.pushTime!!.time)  > 1000 * 60) {
                        //超过1分钟显示
                        dateTimeTextView.visibility = View.VISIBLE
                        dateTimeTextView.text = dateFormat.format(item.pushTime?.time)
                    } else {
                        dateTimeTextView.visibility = View.GONE
                    }
                } else {
                    dateTimeTextView.visibility = View.VISIBLE
                    dateTimeTextView.text = dateFormat.format(item.pushTime?.time)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun markPushRead(push: ServicePushInfo) {
        // Already-read pushes skip the background work and the row refresh.
        if (push.isRead) return
        Observable.just(push).map(ReadStateMarker).subscribeOn(SnSchedulers.background()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ServicePushInfo> {
                    override fun accept(servicePushInfo: ServicePushInfo) {
                        // The row is found again by equality instead of reusing the clicked
                        // position, since the list may have changed before this runs; -1 means the
                        // push is gone and nothing is refreshed.
                        var index = getData().lastIndexOf(servicePushInfo)
                        if (index >= 0) {
                            notifyItemChanged(index)
                        }
                    }

                }, FunctionConsumer {
                    MLog.e(it)
                })
    }

    @Synchronized
    fun addData(list: MutableList<ServicePushInfo>) {
        val index = items.size
        items.addAll(index, list)
        notifyItemRangeInserted(index, list.size)
    }

    @Synchronized
    fun insertItem(i: Int, item: ServicePushInfo?) {
        if (item==null){
            return
        }
        if (isDuplicate(item)){
            return
        }
        items.add(i, item)
        notifyItemInserted(i)
    }

    @Synchronized
    fun addItem(item: ServicePushInfo?) {
        // Appends through insertItem, so the same null and duplicate filtering applies.
        insertItem(items.size, item)
    }

    fun isDuplicate(push: ServicePushInfo): Boolean {
        return isDuplicateIn(push,items)
    }

    /**
     * A null push counts as a duplicate so callers drop it, while an invalid push id never does;
     * otherwise ids are compared exactly, unlike removeByPushId, which ignores case.
     */
    fun isDuplicateIn(push: ServicePushInfo?, data: List<ServicePushInfo>): Boolean {
        if (push == null) {
            return true
        }
        if (push.isInvalidPushId) {
            return false
        }
        for (i in data.indices) {
            if (data[i].getPushId() == push.pushId) {
                return true
            }
        }
        return false
    }

}
