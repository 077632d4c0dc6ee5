/*
 * Shows, in a bottom sheet, the reply stickers attached to one message, identified by the mid
 * string passed through newInstance. onViewCreated reads that mid from the arguments and asks the
 * activity-scoped ReplyStickerViewModel for a LiveData list. It observes the list, submits each
 * emission to a ListAdapter, and rewrites the title with the item count. Each sticker is shown as
 * a code-built McButton in a wrapping flexbox layout.
 */
package com.drarezo.session.chat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.drarezo.sticker.emojicon.Emojix
import com.drarezo.sticker.model.ReplySticker
import com.drarezo.widget.McButton
import com.branoro.connect.databinding.PSessionLayoutReplyStickerBottomSheetBinding

class ReplyStickerBottomDialog : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "ReplyStickerBottomDialog"
        private const val ARG_MID = "mid"
        /**
         * Stores mid in the arguments Bundle, so onViewCreated can read it back under ARG_MID.
         */
        fun newInstance(mid: String): ReplyStickerBottomDialog {
            val fragment = ReplyStickerBottomDialog()
            fragment.arguments = Bundle().apply { putString(ARG_MID, mid) }
            return fragment
        }
    }

    private var _binding: PSessionLayoutReplyStickerBottomSheetBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView assigns _binding.
     */
    private val binding: PSessionLayoutReplyStickerBottomSheetBinding get() = _binding!!

    /**
     * Scoped to the host activity, so the fragment shares this view model instance with the
     * activity.
     */
    private val viewModel: ReplyStickerViewModel by activityViewModels()

    override fun getTheme(): Int {
        return R.style.ActionSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = PSessionLayoutReplyStickerBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Rows match by id and count as unchanged while the timestamp is equal, so an edit that
        // keeps the timestamp is not rebound.
        val adapter = ReplyStickerAdapter(view.context, object : DiffUtil.ItemCallback<ReplySticker>() {
            override fun areItemsTheSame(oldItem: ReplySticker, newItem: ReplySticker): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: ReplySticker, newItem: ReplySticker): Boolean {
                return oldItem.timestamp == newItem.timestamp
            }
        })
        binding.list.adapter = adapter
        binding.list.layoutManager = FlexboxLayoutManager(view.context)
        // The same pixel offset is applied to each item's right and top edge, spacing the wrapped
        // rows.
        val dimension = view.context.resources.getDimensionPixelOffset(R.dimen.mc_px_5)
        binding.list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.right = dimension
                outRect.top = dimension
            }
        })
        // If the mid argument is missing, or the view model returns null, nothing is observed and
        // the list and title stay as inflated.
        requireArguments().getString(ARG_MID)?.let {
            viewModel.getReplyStickerList(it)?.observe(this, Observer {
                adapter.submitList(it)
                // Resetting the text before appending keeps counts from piling up across
                // emissions, e.g. three items give the title followed by "(3)".
                binding.title.setText(R.string.p_session_reply_sticker_title)
                binding.title.append("(${it.size})")
            })
        }
    }

    class ReplyStickerAdapter(context: Context, diffCallback: DiffUtil.ItemCallback<ReplySticker>) : ListAdapter<ReplySticker, ReplyStickerHolder>(diffCallback) {
        /**
         * Applied on all four sides of every item button.
         */
        val itemPadding = context.resources.getDimensionPixelSize(R.dimen.mc_px_3)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReplyStickerHolder {
            // Items are built in code with no layout file, as single-line text cut off with an
            // ellipsis at the end.
            val button = McButton(parent.context)
            button.setRadius(button.context.resources.getDimensionPixelSize(R.dimen.mc_px_4))
            button.setBackgroundColor(Color.parseColor("#fff5f5f5"))
            button.setTextColor(Color.parseColor("#8D8D8D"))
            button.setSingleLine()
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            button.ellipsize = TextUtils.TruncateAt.END
            button.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
            Emojix.wrapView(button)
            return ReplyStickerHolder(button)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ReplyStickerHolder, position: Int) {
            // Text is the stickerId, a space, then senderName, falling back to senderId when the
            // name is empty, e.g. "s1 u7".
            val item = getItem(position)
            (holder.itemView as TextView).text = "${item.stickerId} ${if (item.senderName.isEmpty()) item.senderId else item.senderName}"
        }
    }

    class ReplyStickerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
