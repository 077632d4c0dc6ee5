package com.drarezo.favorites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.PFavoritesActivityMergeListBinding
import com.drarezo.im.api.model.ElementMergeMsg
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType

/**
 * Lists the messages of a merged (forwarded together) message. A merged message inside it opens
 * the same way; the others open in the favourites' detail screen.
 */
class MergeMsgListActivity : McBaseActivity() {

    private lateinit var binding: PFavoritesActivityMergeListBinding

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_MESSAGE = "message"

        @JvmStatic
        fun start(context: Context, title: String?, message: IMMessage) {
            context.startActivity(Intent(context, MergeMsgListActivity::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_MESSAGE, message as java.io.Serializable))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PFavoritesActivityMergeListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(intent.getStringExtra(EXTRA_TITLE))
        val message = intent.getSerializableExtra(EXTRA_MESSAGE) as IMMessage
        val adapter = MergeMsgListAdapter()
        adapter.setOnItemClickListener(object : MergeMsgListAdapter.OnItemClickListener {
            override fun onItemClick(holder: MergeMsgHolder, msg: IMMessage) {
                if (msg.messageSubType == MessageType.SubType.MESSAGE_CHAT_MERGE) {
                    start(this@MergeMsgListActivity, msg.fName ?: msg.fId, msg)
                } else {
                    FavoritesDetailActivity.start(this@MergeMsgListActivity, Favorite.fromMessage(msg))
                }
            }
        })
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        message.getBodyElement<ElementMergeMsg>()?.let { adapter.setData(it) }
    }
}
