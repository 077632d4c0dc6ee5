/*
 * Ties a meeting-status list to the default EventBus: attaching to a RecyclerView subscribes the
 * adapter, and detaching unsubscribes it. On attach it also posts a refresh event one second
 * later. Each OnlineMeetingEvent received on the main thread redraws the whole list.
 */
package com.drarezo.session.adapter

import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branoro.connect.databinding.ViewOnlineMeetingStatusBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OnlineMeetingAdapter : RecyclerView.Adapter<OnlineMeetingAdapter.Companion.MeetingHolder>() {

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Registration must be undone in onDetachedFromRecyclerView, because EventBus throws if
        // the same object is registered twice.
        EventBus.getDefault().register(this)

        // A Handler built with no argument uses the calling thread's looper, and the refresh event
        // is posted to it after 1000 ms.
        Handler().postDelayed({ EventBus.getDefault().post(OnlineMeetingRefreshEvent()) }, 1000)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        EventBus.getDefault().unregister(this)

    }

    override fun getItemCount(): Int {
        return 0
    }

    /**
     * MAIN delivery runs this on the UI thread, which notifyDataSetChanged requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OnlineMeetingEvent) {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MeetingHolder {
        return MeetingHolder(
            ViewOnlineMeetingStatusBinding.inflate(LayoutInflater.from(parent.context),
                parent,
                false))
    }

    /**
     * Payloads are ignored, so partial updates get the same full bind.
     */
    override fun onBindViewHolder(holder: MeetingHolder, i: Int, payloads: MutableList<Any>) {
        onBindViewHolder(holder, i)
    }

    override fun onBindViewHolder(holder: MeetingHolder, i: Int) {
        onBindMeetingHoler(this,holder, i)
    }

    private fun onBindMeetingHoler(adapter: OnlineMeetingAdapter,holder: MeetingHolder, i: Int) {
    }

    companion object {

        /**
         * Exposes the message text and close icon from the inflated binding.
         */
        class MeetingHolder(var binding: ViewOnlineMeetingStatusBinding) : RecyclerView.ViewHolder(binding.root) {
            var msg: TextView = binding.onlineMeetingMsg
            var close: ImageView = binding.onlineMeetingClose
        }

        class OnlineMeetingEvent {}
        class OnlineMeetingRefreshEvent {}
    }

}
