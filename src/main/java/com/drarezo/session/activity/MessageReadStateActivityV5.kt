/*
 * Shows which users mentioned in one chat message have read it and which have not, in two tabs of
 * a ViewPager, each backed by its own RecyclerView. onCreate inflates the binding and calls
 * afterView, which builds the lists, attaches the pager and tabs, then reads the message id from
 * the intent or finishes if it is missing. loadMessageState reads the stored message on the io
 * thread and fills mReadList and mUnreadList. It then updates the toolbar title, tab counts and
 * both adapters on the main thread. A read-status listener reruns the load whenever the shown
 * message changes.
 */
package com.drarezo.session.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.goertek.im.R
import com.google.android.material.tabs.TabLayout
import com.drarezo.contacts.activity.V5VCardActivity
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.drarezo.log.MLog
import com.drarezo.session.adapter.MessageReadAdapterV5
import com.drarezo.util.SizeUtils
import com.drarezo.util.ToastUtils
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.ActivityMessageStateV5Binding
import app.im.SidManagerImpl
import app.im.core.MessageDao
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MessageReadStateActivityV5 : McBaseActivity() {

    /**
     * Holds mentioned users minus readers, each as uid, separator, appkey; written on the io
     * thread in loadMessageState and read by the tab titles and adapters on the main thread.
     */
    var mUnreadList: List<String> = emptyList()
    var mReadList: List<String> = emptyList()
    /**
     * Index 0 is the unread page and index 1 the read page, matching the positions used by
     * getReadStateTitle.
     */
    lateinit var recyclerViews: List<RecyclerView>
    lateinit var unreadAdapter: MessageReadAdapterV5
    lateinit var readAdapter: MessageReadAdapterV5
    var msgId: String? = null
    lateinit var binding: ActivityMessageStateV5Binding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessageStateV5Binding.inflate(layoutInflater)
        setContentView(binding.root)
        afterView()
        MIMClient.registerListener(lifecycle, object : MessageListener {
            override fun readStatusChange(imMessage: IMMessage?) {
                // TextUtils.equals treats two nulls as equal, so the emptiness check is what stops
                // a reload when no id is set.
                if(TextUtils.equals(imMessage?.mid, msgId) && !TextUtils.isEmpty(msgId)){
                    loadMessageState(msgId!!)
                }
            }

        })
    }

    private fun afterView() {
        // Must run before the pager adapter is set, because instantiateItem indexes into
        // recyclerViews.
        initRecyclerViews()
        binding.pager.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, any: Any): Boolean {
                return view == any
            }

            override fun getCount(): Int {
                return 2
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return getReadStateTitle(position)
            }

            // Each page object is the RecyclerView itself, which is why isViewFromObject can
            // compare the view with the object directly.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                container.addView(recyclerViews[position])
                return recyclerViews[position]
            }

            override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
                container.removeView(recyclerViews[position])
            }
        }

        binding.tabLayout.setupWithViewPager(binding.pager)
        // Posted so it runs after the tab views exist; each tab gets a 50dp margin on both sides.
        binding.tabLayout.post { reduceMarginsInTabs(binding.tabLayout, SizeUtils.dp2px(this, 50f)) }

        val iMessage = intent
        // Falls back to an empty string when there is no intent or no extra, which the check below
        // treats as missing.
        msgId = if (iMessage != null) iMessage.extras?.getString(MSG_ID_EXTRA) ?: "" else ""
        if (TextUtils.isEmpty(msgId)) {
            ToastUtils.showShort(this, R.string.msg_exist)
            finish()
            return
        }
        loadMessageState(msgId!!)
    }

    @SuppressLint("StringFormatInvalid")
    private fun getReadStateTitle(position: Int): String {
        return when (position) {
            // The count is passed as a format argument, so the title shows the current list size.
            0 -> getString(R.string.unread, mUnreadList.size)
            1 -> getString(R.string.readed, mReadList.size)
            else -> ""
        }
    }

    private fun initRecyclerViews() {

        val unread = RecyclerView(this)
        unreadAdapter = MessageReadAdapterV5()
        unread.adapter = unreadAdapter
        unread.layoutManager = LinearLayoutManager(this)
        // The first two elements of the clicked item are passed as uid and appkey.
        unreadAdapter.onItemClick = { _, item ->
            toVCard(item[0], item[1])
        }


        val read = RecyclerView(this)
        readAdapter = MessageReadAdapterV5()
        read.adapter = readAdapter
        read.layoutManager = LinearLayoutManager(this)
        readAdapter.onItemClick = { _, item ->
            toVCard(item[0], item[1])
        }
        recyclerViews = listOf(unread, read)

    }

    private fun loadMessageState(msgId: String) {
        Observable.just(msgId)
                .map {
                    val msg = MessageDao.getInstance().queryByMid(msgId)
                    if (msg != null) {
                        val atIds = splitId(msg.atIds)
                        val atAppkeys = splitId(msg.atAppkeys)
                        val readIds = splitId(msg.readIds)
                        val readAppkeys = splitId(msg.readAppkeys)

                        // UID 与 APPKEY 拼接，缺少对应 APPKEY 时使用当前 APPKEY
                        val atUsers = atIds.mapIndexed{ index, s ->
                             s + SidManagerImpl.getSidSeparator() +
                                     if (index in atAppkeys.indices)
                                         atAppkeys[index]
                                     else
                                         MIMClient.getAppKey() }
                        val readUsers = readIds.mapIndexed{ index, s ->
                            s + SidManagerImpl.getSidSeparator() +
                                    if (index in readAppkeys.indices)
                                        readAppkeys[index]
                                    else
                                        MIMClient.getAppKey() }

                        mReadList = readUsers
                        // Removes every reader from the mentioned users; for example mentioned [a,
                        // b, c] and read [b] leave [a, c], and readers who were not mentioned
                        // still appear only in the read list.
                        mUnreadList = atUsers.minus(readUsers)
                    }
                    // The message is passed on to the subscriber, which picks the toolbar title
                    // from its subtype.
                    msg
                }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { MLog.e(it) }
                .subscribe({
                    if (it.messageSubType == MessageType.SubType.MESSAGE_CHAT_BULLETIN) {
                        setToolbarTitle(R.string.p_session_title_bulletin_read_state)
                    } else {
                        setToolbarTitle(R.string.p_session_title_read_state)
                    }
                    // setupWithViewPager makes the TabLayout rebuild its tabs from the page titles
                    // here, so the new counts show up, and the rebuilt tabs need their margins
                    // reapplied on the next line.
                    binding.pager.adapter?.notifyDataSetChanged()
                    binding.tabLayout.post { reduceMarginsInTabs(binding.tabLayout, SizeUtils.dp2px(this, 50f)) }

                    unreadAdapter.setData(mUnreadList)

                    readAdapter.setData(mReadList)
                }, { MLog.e(it) })
    }


    private fun toVCard(uid: String, appkey: String ) {
        val intent = Intent(context, V5VCardActivity::class.java)
        // The card screen receives the user through the "uid" and "appkey" extras.
        intent.putExtra("uid", uid)
        intent.putExtra("appkey", appkey)
        startActivity(intent)
    }

    /**
     * Treats the TabLayout's first child as the tab strip; if it is not a ViewGroup, nothing
     * changes. Tabs whose layout params are not margin params are skipped.
     */
    internal fun reduceMarginsInTabs(tabLayout: TabLayout, marginOffset: Int) {
        val tabStrip = tabLayout.getChildAt(0)
        if (tabStrip is ViewGroup) {
            val childCount = tabStrip.childCount
            for (i in 0 until childCount) {
                val tabView = tabStrip.getChildAt(i)
                // clear the tab padding and set the same left and right margin on every tab
                if (tabView.layoutParams is ViewGroup.MarginLayoutParams) {
                    tabView.setPadding(0, 0, 0, 0)
                    (tabView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = marginOffset
                    (tabView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = marginOffset
                }
            }
            // Asks for a new layout so the changed padding and margins take effect.
            tabLayout.requestLayout()
        }
    }
}
