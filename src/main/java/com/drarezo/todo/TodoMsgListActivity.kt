package com.drarezo.todo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.goertek.im.R
import com.google.android.material.tabs.TabLayout
import com.drarezo.im.api.listener.MessageListener
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.MMKVExtension
import com.drarezo.util.SizeUtils
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.PMsgTodoActivityTodoListBinding

class TodoMsgListActivity : McBaseActivity(), MessageListener {
    companion object{
        /**
         * Opens this screen with an explicit intent that carries no extras.
         */
        fun start(context: Context){
            context.startActivity(Intent(context, TodoMsgListActivity::class.java))
        }
    }

    private lateinit var binding: PMsgTodoActivityTodoListBinding

    /**
     * Fragments indexed by page position. instantiateItem overwrites the entries, so they point at
     * the instances the FragmentManager actually shows.
     */
    private val list = arrayListOf<TodoFragment>()
    override fun getActionBarTitle(): Int {
        return R.string.p_msg_todo_list_title
    }

    /**
     * Sets each tab view's padding to zero and gives it equal left and right margins of
     * marginOffset pixels. It assumes the TabLayout's first child is the strip that holds the tab
     * views, and it does nothing if that child is not a ViewGroup.
     */
    private fun reduceMarginsInTabs(tabLayout: TabLayout, marginOffset: Int) {
        val tabStrip = tabLayout.getChildAt(0)
        if (tabStrip is ViewGroup) {
            for (i in 0 until tabStrip.childCount) {
                val tabView = tabStrip.getChildAt(i)
                if (tabView.layoutParams is ViewGroup.MarginLayoutParams) {
                    tabView.setPadding(0, 0, 0, 0)
                    (tabView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin = marginOffset
                    (tabView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = marginOffset
                }
            }
            // Margins changed on existing layout params only take effect after a new layout pass.
            tabLayout.requestLayout()
        }
    }

    override fun onBackPressed() {
        // If cancelSelected returns true, the fragment has used the back press and the activity
        // stays open.
        if (!list[binding.tabLayout.selectedTabPosition].cancelSelected()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PMsgTodoActivityTodoListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //中间列表页面
        list.add(TodoFragment.create(0))
        list.add(TodoFragment.create(1))


        binding.pager.adapter = object :
            FragmentPagerAdapter(supportFragmentManager) {

            override fun getCount(): Int {
                return list.size
            }

            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // super can return a fragment the FragmentManager already holds, for example after
                // recreation, rather than the one from getItem. Storing it keeps list calls aimed
                // at the visible fragment.
                val fragment = super.instantiateItem(container, position) as TodoFragment
                list[position] = fragment
                return fragment
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return if(position == 0) {
                    getString(R.string.p_session_chat_pop_menu_msg_todo)
                } else {
                    getString(R.string.p_msg_todo_at_me)
                }
            }
        }

        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The index is stored under the current employee's ID, so the next opening returns
                // to the same tab.
                MMKVExtension.mmkvWithIDcrypt(MucSdk.empId()).putInt("user_todo_shown_tag", position)
                list[position].handleHighlight()
            }
        })
        binding.tabLayout.setupWithViewPager(binding.pager)
        // Posted so the tab views exist and carry layout params before their margins change. 50 dp
        // is converted to pixels first.
        binding.tabLayout.post {
            reduceMarginsInTabs(binding.tabLayout, SizeUtils.dp2px(this, 50F))
        }
        // Returning false removes the handler after one run, once the main queue is idle. It
        // restores the saved page without animation and defaults to 0. Restoring page 1 fires
        // onPageSelected, but page 0 fires nothing because the pager is already on it.
        val queueIdleHandler = MessageQueue.IdleHandler {
            binding.pager.setCurrentItem(MMKVExtension.mmkvWithIDcrypt(MucSdk.empId()).getInt("user_todo_shown_tag", 0), false)
            false
        }
        Looper.myQueue().addIdleHandler(queueIdleHandler)
    }

    fun showTab(show: Boolean) {
        // GONE takes the tab bar out of the layout, so the pager fills its space.
        binding.tabLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

}
