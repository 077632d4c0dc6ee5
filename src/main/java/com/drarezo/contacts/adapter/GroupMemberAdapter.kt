/*
 * Presents a search row, a select-all row and the member list as one RecyclerView adapter, with
 * sticky headers and a section index over the members. Merged positions count the leading adapters
 * first, so getItem subtracts their item counts before reading memberAdapter.currentList. Members
 * whose accountApp equals the string named group_assistant_app_key are grouped under '@'; all
 * others are grouped by the uppercased first character of sortId. One listener set here reaches
 * all three child adapters.
 */
package com.drarezo.contacts.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.drarezo.base.BaseApplication
import com.drarezo.contacts.choose.item.MemberSelectedItem
import com.drarezo.util.StringUtils
import com.drarezo.widget.adapter.MergeAdapter
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersAdapter
import java.util.Locale
import java.util.TreeSet

private const val MULTIPLE_PAYLOAD = 1
private const val CHECK_PAYLOAD = 2
private const val CHECK_SELECT_ALL = 3

class GroupMemberAdapter(
    private val searchAdapter: SearchAdapter,
    private val selectAllAdapter: SelectAllAdapter,
    private val memberAdapter: MemberAdapter
) : MergeAdapter<RecyclerView.Adapter<*>>(searchAdapter, selectAllAdapter, memberAdapter), StickyRecyclerHeadersAdapter<GroupMemberAdapter.TitleViewHolder>, SectionIndexer {


    /////////////StickyRecyclerHeadersAdapter////////////////

    override fun getHeaderId(position: Int): Long {
        val item = getItem(position)
        // Rows before the members get -1, and assistant members get 64 ('@'). Other members get
        // the code of their first uppercase character, so sortId "li" gives 76 and shares a header
        // with every other L.
        var pos = if (item == null) {
            -1L
        } else {
            if (TextUtils.equals(StringUtils.getStringByName(
                    BaseApplication.getInstance(),
                    "group_assistant_app_key"
                ), item.member.accountApp)
            ) {
                '@'.code.toLong()
            } else {
                // sortId must be non-empty, since get(0) throws on an empty string.
                item.sortId().uppercase(Locale.getDefault()).get(0).code.toLong()
            }
        }
        return pos
    }

    override fun onBindHeaderViewHolder(holder: TitleViewHolder, position: Int) {
        // The title follows the same split as getHeaderId: the whole sortId for assistant members,
        // the first letter for others. Rows with no member item keep their current text.
        getItem(position)?.let {
            if (TextUtils.equals(
                    StringUtils.getStringByName(
                        BaseApplication.getInstance(),
                        "group_assistant_app_key"
                    ), it.member.accountApp
                )

            ) {
                (holder.itemView as TextView).text = it.sortId()
            } else {
                (holder.itemView as TextView).text = it.sortId().uppercase(Locale.getDefault()).get(0).toString()
            }
        }
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): TitleViewHolder {
        return TitleViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.p_contacts_recycle_item_group_member_title, parent, false)
        )
    }

    /////////////SectionIndexer////////////////

    override fun getSections(): Array<String> {
        // TreeSet sorts and removes duplicates, and '#' (code 35) sorts before letters, so sortIds
        // "bo", "Al", "ann" give #, A, B. Assistant members add no section.
        val set = TreeSet<String>()
        set.add('#'.toString())
        memberAdapter.currentList.forEach {
            if (!TextUtils.equals(
                    StringUtils.getStringByName(
                        BaseApplication.getInstance(),
                        "group_assistant_app_key"
                    ), it.member.accountApp
                )
            ) {
                set.add(it.sortId().uppercase(Locale.getDefault()).substring(0, 1))
            }
        }
        return set.toTypedArray()
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        val currentList = memberAdapter.currentList
        for (i in currentList.indices) {
            val c = memberAdapter.currentList[i].sortId().uppercase(Locale.getDefault()).get(0).code
            if (sectionIndex == c) {
                // sectionIndex is matched against a character code, not an index into getSections.
                // The first match is shifted by adapters.size - 1, so member 0 with three adapters
                // maps to 2. A result of -1 means no member starts with that character.
                return i + adapters.size - 1
            }
        }
        return -1
    }

    fun getItem(position: Int): MemberSelectedItem? {
        // With one search row and one select-all row, position 5 maps to member 3. A negative
        // result gives null for the leading rows.
        val pos = position - selectAllAdapter.itemCount - searchAdapter.itemCount
        val prevSize = 0
        return if (pos >= prevSize) {
            memberAdapter.currentList[pos]
        } else {
            null
        }
    }

    override fun getSectionForPosition(position: Int): Int {
        getItem(position)?.let {
            // role is compared as a string, so roles "2" and above take their letter, while lower
            // ones such as "1" fall into '#'.
            return if (it.member.role.compareTo("2") >= 0) {
                it.sortId().uppercase(Locale.getDefault()).get(0).code
            } else {
                '#'.code
            }
        }
        return '#'.code
    }


    class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getNumColumns(): Int {
        return 1
    }

    fun setGroupMemberItemListener(listener: GroupMemberItemListener?) {
        searchAdapter.setGroupMemberItemListener(listener)
        selectAllAdapter.setGroupMemberItemListener(listener)
        memberAdapter.setGroupMemberItemListener(listener)
    }
}
