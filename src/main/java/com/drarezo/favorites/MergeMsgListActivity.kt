/*
 * start packs a title and the merged message into the intent, and onCreate reads them back to fill
 * the toolbar and the list adapter. Taps on rows go through open, the same dispatch the favourites
 * list uses. When open returns false, the tap falls back to the detail screen.
 */
package com.drarezo.favorites

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.PFavoritesActivityMergeListBinding
import com.drarezo.im.api.model.ElementLocation
import com.drarezo.im.api.model.ElementMergeMsg
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.session.activity.MapActivity
import com.drarezo.session.chat.ChatMessageHelper

/**
 * Lists the messages of a merged (forwarded together) message. A message inside it opens as the
 * chat opens it (a picture in the photo preview, without delete); the kinds the chat shows in
 * place open in the favourites' detail screen.
 */
class MergeMsgListActivity : McBaseActivity() {

    private lateinit var binding: PFavoritesActivityMergeListBinding

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_MESSAGE = "message"

        @JvmStatic
        fun start(context: Context, title: String?, message: IMMessage) {
            // The message is put as a Serializable extra and cast back in onCreate.
            context.startActivity(Intent(context, MergeMsgListActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_MESSAGE, message as java.io.Serializable))
        }

        /** Opens a message as the chat's bubble does; false for a kind that the detail screen shows. */
        fun open(activity: Activity, view: View, msg: IMMessage): Boolean {
            when (msg.messageSubType) {
                // A merge inside a merge opens another list, titled with fName, or with fId when
                // fName is null.
                MessageType.SubType.MESSAGE_CHAT_MERGE -> start(activity, msg.fName ?: msg.fId, msg)
                MessageType.SubType.MESSAGE_CHAT_IMAGE -> FavoritePhotoPreviewActivity.start(activity, view, Favorite.fromMessage(msg), false)
                MessageType.SubType.MESSAGE_CHAT_FILE, MessageType.SubType.MESSAGE_CHAT_ONLINE_DOCUMENT -> ChatMessageHelper.dealWithFile(activity, msg, null)
                MessageType.SubType.MESSAGE_CHAT_SHARE -> ChatMessageHelper.dealWithShare(activity, msg.getBodyElement())
                // With no location element nothing opens, yet open still returns true, so the
                // detail screen is not shown either.
                MessageType.SubType.MESSAGE_CHAT_LOCATION -> msg.getBodyElement<ElementLocation>()?.let {
                    MapActivity.navigate(activity, it.latitude!!.toDouble(), it.longitude!!.toDouble())
                }
                else -> return false
            }
            // Every handled kind ends here with true; only the else branch returns false.
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PFavoritesActivityMergeListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(intent.getStringExtra(EXTRA_TITLE))
        // The cast needs the extra that start sets; an activity started without it fails here.
        val message = intent.getSerializableExtra(EXTRA_MESSAGE) as IMMessage
        val adapter = MergeMsgListAdapter()
        adapter.setOnItemClickListener(object : MergeMsgListAdapter.OnItemClickListener {
            override fun onItemClick(holder: MergeMsgHolder, msg: IMMessage) {
                // Kinds that open declines go to the favourites' detail screen, wrapped by
                // Favorite.fromMessage.
                if (!open(this@MergeMsgListActivity, holder.itemView, msg)) {
                    FavoritesDetailActivity.start(this@MergeMsgListActivity, Favorite.fromMessage(msg))
                }
            }
        })
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // Without a merge element in the body, setData is never called.
        message.getBodyElement<ElementMergeMsg>()?.let { adapter.setData(it) }
    }
}
