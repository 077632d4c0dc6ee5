/*
 * Binds a Mika list card. The answer text becomes the title with a divider, and the objects in
 * "list" appear in a nested list shown by MikaTlbAdapter. An OK button's tap goes to
 * itemClickAction with the push and no message, and the button background marks whether the push
 * is read. Any exception during binding is logged, and the views keep whatever state they had
 * reached.
 */
package com.branoro.serviceno.adapter.helper

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.log.MLog
import com.branoro.serviceno.R
import com.branoro.serviceno.adapter.MikaTlbAdapter
import com.branoro.serviceno.info.ServiceInfo
import com.branoro.serviceno.info.ServicePushInfo
import com.branoro.serviceno.util.forEachJsonObject
import org.json.JSONObject

class MikaTLBHolder : ChatViewHolderBase() {

    override fun bind(info: ServicePushInfo?, serviceInfo: ServiceInfo?, readOnly: Boolean) {
        super.bind(info, serviceInfo, readOnly)
        try {
            val miKaInfo = info?.serviceMikaInfo
            val answerData = miKaInfo?.answerData
            val titleTv = itemView.findViewById<TextView>(R.id.title)
            if (answerData != null) {
                val text = answerData.optString("text")
                // The title and its divider are hidden when the text cannot be shown
                try {
                    titleTv.text = text as String
                    titleTv.visibility = View.VISIBLE
                    itemView.findViewById<View>(R.id.div).visibility = View.VISIBLE
                } catch (e: Exception) {
                    titleTv.visibility = View.GONE
                    itemView.findViewById<View>(R.id.div).visibility = View.GONE
                }

                val contentRecyclerView = itemView.findViewById<RecyclerView>(R.id.content)
                // A fresh layout manager and adapter are set on each bind, so a recycled row shows
                // only the current push's list.
                contentRecyclerView.layoutManager = LinearLayoutManager(itemView.context)
                val list = mutableListOf<JSONObject>()
                val jsonArray = answerData.optJSONArray("list")
                jsonArray?.forEachJsonObject(JSONObject::class.java) {
                    list.add(it)
                }
                contentRecyclerView.adapter = MikaTlbAdapter(list)
                itemView.findViewById<Button>(R.id.mika_btn_ok).run {
                    // The listener reads itemClickAction at tap time, so a later change of the
                    // action still takes effect.
                    setOnClickListener {
                        itemClickAction?.invoke(it, info, null)
                    }
                }
                // Only isRead true gets the disabled look; an unread push, or a null one, gets the
                // active button background.
                if (info?.isRead == true) {
                    itemView.findViewById<Button>(R.id.mika_btn_ok).run {
                        setBackgroundResource(R.drawable.sn_chat_send_btn_unable)
                    }
                } else {
                    itemView.findViewById<Button>(R.id.mika_btn_ok).run {
                        setBackgroundResource(R.drawable.sn_chat_send_btn)
                    }
                }
            }
        } catch (e: Exception) {
            MLog.e(e)
        }
    }
}
