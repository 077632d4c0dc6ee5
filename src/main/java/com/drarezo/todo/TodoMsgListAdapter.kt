/*
 * Shows to-do messages as swipeable rows whose swipe menu offers reply, multi-select and delete,
 * and passes user actions to one registered listener. Selection state lives in the adapter: a
 * check-mode flag, a set of selected message ids and a select-all flag. Changes to that state
 * reach visible rows as bit-flag payloads, so only the checkbox and content offset are rebound. A
 * full bind sets the avatar, texts, date and every click handler. The type field chooses which
 * timestamp is shown and whether long-press is wired.
 */
package com.drarezo.todo

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.goertek.im.R
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.session.bean.SessionSubtextBean
import com.drarezo.util.SizeUtils
import com.drarezo.util.TimeUtil
import com.branoro.connect.databinding.PMsgTodoRecyclerItemTodoMsgBinding
import com.branoro.glide.GlideUtil

class TodoMsgListAdapter : RecyclerSwipeAdapter<TodoMsgListAdapter.TodoHolder>() {

    companion object {
        /**
         * Payloads are bit flags, so both can go in one notification, as enableSelect(false) does
         * with 1 or 2 = 3.
         */
        private const val PAYLOAD_MULTI_SELECT = 1 shl 0
        private const val PAYLOAD_SELECT_ALL = 1 shl 1
    }

    /**
     * Rows in display order; addData replaces the contents wholesale.
     */
    private var data = arrayListOf<IMMessage>()
    private var enableCheck: Boolean = false
    /**
     * Ids (mid) of checked messages; bindSelectState and getSelectedItems test membership here.
     */
    private var selectedSet = hashSetOf<String>()
    /**
     * With 0, rows show when the message was added as a to-do and get long-press handlers; any
     * other value shows the message's own timestamp and wires no long-press.
     */
    var type: Int = 0

    interface OnItemClickListener {
        fun onItemClick(holder: TodoHolder, msg: IMMessage)
        fun onItemReplyClick(holder: TodoHolder, msg: IMMessage)
        fun onItemDelete(holder: TodoHolder, msg: IMMessage)
        fun onItemMultiSelect(holder: TodoHolder, msg: IMMessage)
        fun onItemLongClick(holder: TodoHolder, msg: IMMessage)
        fun onItemCheckChange(holder: TodoHolder, msg: IMMessage, isChecked: Boolean, checkedMsgs: Set<String>)
    }

    private var mItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mItemClickListener = listener
    }

    /**
     * Replaces the whole list rather than appending to it, then redraws every row.
     */
    fun addData(list: List<IMMessage>) {
        this.data.clear()
        this.data.addAll(0, list)
        this.notifyDataSetChanged()
    }

    /**
     * While selectAll is set, this returns the backing list itself, so the caller sees later
     * changes to the adapter's data.
     */
    fun getSelectedItems(): List<IMMessage> {
        return if (selectAll) {
            data
        } else {
            data.filter {
                selectedSet.contains(it.mid)
            }
        }
    }

    /**
     * One message is removed with an item animation at its index, and a message not in the list is
     * ignored. Several are removed one by one, then the whole list redraws.
     */
    fun removeData(vararg messageArgs: IMMessage) {
        if (messageArgs.size == 1) {
            val index = data.indexOf(messageArgs[0])
            if (index > -1) {
                data.removeAt(index)
                notifyItemRemoved(index)
            }
        } else {
            data.let {
                for (d in messageArgs) {
                    it.remove(d)
                }
            }
            notifyDataSetChanged()
        }
    }

    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe_layout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TodoHolder {
        val binding = PMsgTodoRecyclerItemTodoMsgBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TodoHolder(binding)
    }

    /**
     * Returns true only when the mode actually changes. Leaving check mode also clears the
     * selection and refreshes both checkbox visibility and checked state. Entering it refreshes
     * only visibility and offset.
     */
    fun enableSelect(enable: Boolean): Boolean {
        if (enableCheck != enable) {
            enableCheck = enable
            if (!enableCheck) {
                selectAll = false
                selectedSet.clear()
                notifyItemRangeChanged(0, itemCount, PAYLOAD_MULTI_SELECT or PAYLOAD_SELECT_ALL)
            } else {
                notifyItemRangeChanged(0, itemCount, PAYLOAD_MULTI_SELECT)
            }
            return true
        }
        return false
    }

    /**
     * While true, every row counts as checked whatever selectedSet holds. It is cleared by
     * selectAll(false), by leaving check mode, or by unchecking any row.
     */
    private var selectAll = false

    /**
     * Selecting all also puts every id into selectedSet. Unchecking one row afterwards clears
     * selectAll, yet the remaining rows stay selected.
     */
    fun selectAll(selectAll: Boolean) {
        this.selectAll = selectAll
        if (!selectAll) {
            selectedSet.clear()
        } else {
            data.forEach {
                selectedSet.add(it.mid)
            }
        }
        notifyItemRangeChanged(0, itemCount, PAYLOAD_SELECT_ALL)
    }


    class TodoHolder(var binding: PMsgTodoRecyclerItemTodoMsgBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = data.size

    /**
     * An empty payload list means a full bind. Otherwise only the first payload's flags are read:
     * for example, 3 runs both the slide animation and the checkbox update.
     */
    override fun onBindViewHolder(holder: TodoHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            if (payloads[0] as Int and PAYLOAD_MULTI_SELECT == PAYLOAD_MULTI_SELECT) {
                //多选
                bindSelectableState(holder, position, true)
            }
            if (payloads[0] as Int and PAYLOAD_SELECT_ALL == PAYLOAD_SELECT_ALL) {
                //全选
                bindSelectState(holder, position)
            }
        }
    }

    private fun bindSelectState(holder: TodoHolder, position: Int) {
        val msg = data[position]
        holder.binding.checkbox.setChecked(selectAll || selectedSet.contains(msg.mid), false)
    }

    /**
     * In check mode the row cannot be swiped and its content slides 52dp right to reveal the
     * checkbox. Outside it the checkbox hides and the content returns to 0. animate is true only
     * for payload refreshes, so freshly bound rows jump straight into place.
     */
    private fun bindSelectableState(holder: TodoHolder, position: Int, animate: Boolean) {
        holder.binding.itemSwipeLayout.setSwipeEnabled(!enableCheck)
        if (!enableCheck) {
            holder.binding.checkbox.visibility = View.GONE
            if (animate) {
                holder.binding.contentLayout.animate().translationX(0f).setDuration(300).start()
            } else {
                holder.binding.contentLayout.translationX = 0f
            }
        } else {
            holder.binding.checkbox.visibility = View.VISIBLE
            val size = SizeUtils.dp2px(holder.itemView.context, 52f).toFloat()
            if (animate) {
                holder.binding.contentLayout.animate().translationX(size).setDuration(300).start()
            } else {
                holder.binding.contentLayout.translationX = size
            }
        }
    }

    /**
     * Closes every open swipe row before handing the message to the listener.
     */
    fun actionDelete(holder: TodoHolder, msg: IMMessage) {
        mItemManger.closeAllItems()
        if (mItemClickListener != null) {
            mItemClickListener!!.onItemDelete(holder, msg)
        }
    }

    /**
     * Check mode is switched on first, so the simulated checkbox click toggles this message's
     * selection before the listener is told multi-select started.
     */
    fun actionMultipleChoice(holder: TodoHolder, msg: IMMessage) {
        holder.binding.itemSwipeLayout.close()
        enableSelect(true)
        holder.binding.checkbox.performClick()
        if (mItemClickListener != null) {
            mItemClickListener!!.onItemMultiSelect(holder, msg)
        }
    }

    /**
     * Full bind, which rebuilds all content and replaces every listener, since holders are reused
     * for other messages.
     */
    override fun onBindViewHolder(holder: TodoHolder, position: Int) {
        val msg = data[position]
        GlideUtil.createContactHead(holder.binding.avatar, msg)
        holder.binding.name.text = msg.fName
        // The message is tagged as a to-do before SessionSubtextBean builds its subtext.
        msg.setTag(R.id.msg_todo, true)
        holder.binding.content.text = SessionSubtextBean.getSessionSubtext(holder.itemView.context, msg)
        if (type == 0) {
            holder.binding.date.text = TimeUtil.transformMessageTime2(holder.itemView.context, msg.getLocalExtValue("extra_add_todo_timestamp"))
            // Long-press is reported only outside check mode. It returns false, so the event is
            // not consumed.
            holder.binding.itemLayout.setOnLongClickListener {
                if (!enableCheck && mItemClickListener != null) {
                    mItemClickListener!!.onItemLongClick(holder, msg)
                }
                return@setOnLongClickListener false
            }
            holder.binding.fromLayout.setOnLongClickListener {
                if (!enableCheck && mItemClickListener != null) {
                    mItemClickListener!!.onItemLongClick(holder, msg)
                }
                return@setOnLongClickListener false
            }
        } else {
            holder.binding.date.text = TimeUtil.transformMessageTime(holder.itemView.context, msg.timestamp)
        }
        holder.binding.itemSwipeLayout.setSwipeEnabled(!enableCheck)
        // An empty or missing tag1 shows the contact-name text. Otherwise the source text is
        // shortened in the middle to fit the view's max width less 10 px.
        var fromText = msg.getTag(R.id.tag1)?.toString() ?: ""
        if (TextUtils.isEmpty(fromText)) {
            holder.binding.from.text = holder.itemView.context.getString(R.string.p_msg_todo_from_contact, msg.fName)
        } else {
            fromText = holder.itemView.context.getString(R.string.p_msg_todo_from_format, msg.getTag(R.id.tag1).toString())
            holder.binding.from.text = TextUtils.ellipsize(fromText, holder.binding.from.paint, holder.binding.from.maxWidth.toFloat() - 10, TextUtils.TruncateAt.MIDDLE)
        }
        bindSelectableState(holder, position, false)
        bindSelectState(holder, position)
        holder.binding.itemLayout.setOnClickListener {
            if (enableCheck) {
                holder.binding.checkbox.performClick()
            } else {
                if (mItemClickListener != null) {
                    mItemClickListener!!.onItemClick(holder, msg)
                }
            }
        }
        // Reply is offered only for received common or rich-text chat messages. In check mode,
        // tapping it toggles the checkbox instead.
        if (!msg.isSender && (msg.messageSubType == MessageType.SubType.MESSAGE_CHAT_COMMON || msg.messageSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT)) {
            holder.binding.actionReply.visibility = View.VISIBLE
            holder.binding.actionReply.setOnClickListener {
                if (enableCheck) {
                    holder.binding.checkbox.performClick()
                } else {
                    if (mItemClickListener != null) {
                        mItemClickListener!!.onItemReplyClick(holder, msg)
                    }
                }
            }
        } else {
            holder.binding.actionReply.visibility = View.GONE
        }
        holder.binding.actionSelect.setOnClickListener {
            actionMultipleChoice(holder, msg)
        }
        holder.binding.actionDelete.setOnClickListener {
            actionDelete(holder, msg)
        }
        // Automatic toggling is off, so the click handler below alone decides the checked state.
        holder.binding.checkbox.enableToggleOnClick(false)
        holder.binding.checkbox.setOnClickListener {
            // Unchecking any row also clears selectAll, because not every row is selected any
            // more. The listener receives the live selectedSet, not a copy.
            if (selectAll || selectedSet.contains(msg.mid)) {
                holder.binding.checkbox.isChecked = false
                selectedSet.remove(msg.mid)
                selectAll = false
            } else {
                holder.binding.checkbox.isChecked = true
                selectedSet.add(msg.mid)
            }
            if (mItemClickListener != null) {
                mItemClickListener!!.onItemCheckChange(holder, msg, holder.binding.checkbox.isChecked, selectedSet)
            }
        }
    }
}
