/*
 * Hosts the home screen: a bottom navigation bar whose menu drives a non-swipeable ViewPager2 of
 * tab fragments, plus a toolbar with a title, an avatar and a connection-state label. Picking a
 * nav item moves the pager through setCurrentTab, and the pager's onPageSelected runs
 * handleNavigationItemSelected, which sends analytics bundles, swaps visibility hints and toolbar
 * state, and stores the application-wide homeItemPosition. The title and connection label are
 * driven by LiveData in the activity-scoped HomeViewModel, which onViewCreated observes.
 * Connection status arrives as StatusCodeEvent, both from EventBus and from a 10-second poll of
 * StatusManager. Other EventBus handlers update tab badges, show or hide the bottom bar, switch
 * tabs and forward meeting notices.
 */
package com.drarezo.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.bundle.BundleHandler
import com.goertek.im.R
import com.google.android.material.navigation.NavigationBarView
import com.drarezo.base.StatusBarUtil
import com.drarezo.base.annotation.McAspect
import com.drarezo.im.api.type.StatusCode
import com.drarezo.im.biz.MeetingCommonListener
import com.drarezo.im.core.StatusManager
import com.drarezo.GroupVersionHelper
import com.drarezo.lenovo.utils.LenovoHelper
import com.drarezo.log.MLog
import com.drarezo.main.event.HomeChangeTabEvent
import com.drarezo.main.event.StatusCodeEvent
import com.drarezo.meeting.utils.NoticeManager
import com.drarezo.muc.api.MucSdk
import com.branoro.ConnectApplication
import com.branoro.bean.TaskCountBean
import com.branoro.connect.databinding.AppPHomeTabFragmentBinding
import com.branoro.events.BottomBarEvent
import com.branoro.events.UpdateTabUnreadEvent
import com.branoro.fragment.McBaseFragment
import com.branoro.glide.GlideUtil
import com.branoro.utils.MeetingUtil
import com.taobao.weex.WXSDKEngine
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : McBaseFragment(), NavigationBarView.OnItemSelectedListener {

    /**
     * Assigned in onCreateView and not cleared in onDestroyView; reading it before onCreateView
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: AppPHomeTabFragmentBinding

    /**
     * Scoped to the host activity, so the title and connection LiveData outlive this fragment's
     * view and are shared with other fragments of that activity.
     */
    private val homeViewModel by activityViewModels<HomeViewModel>()

    /**
     * Read once, in onViewCreated, to inflate the bottom menu; the adapter builds its pages from
     * that menu, and item.order is used as the page index.
     */
    private val bottomNavigationMenuId: Int
        get() = if (LenovoHelper.hasNetDisk())
            R.menu.p_main_home_netdisk_tabs
        else
            R.menu.p_main_home_tabs

    /**
     * Null until onViewCreated; the safe calls make badge updates and currentFragment do nothing
     * or return null before then.
     */
    private var mHomeTabAdapter: HomeTabAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AppPHomeTabFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Clears the last sticky status code so that a later sticky subscription does not receive
        // it.
        EventBus.getDefault().removeStickyEvent(StatusCodeEvent::class.java)
        super.onDestroyView()
    }

    /**
     * Runs on a background thread; the count is looked up there and only the badge update is
     * posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEvent(event: UpdateTabUnreadEvent) {
        val identifier = event.identifier
        TaskCountBean.getTaskCount(activity, identifier, object : TaskCountBean.CallBack {
            override fun count(count: String) {
                runOnUiThread {
                    // event.index is an adapter position; if no badge is found for that page
                    // nothing happens, and count must parse as a decimal integer.
                    MainTabHelper.getBadge(mHomeTabAdapter?.getItem(event.index))?.let {
                        it.setBadgeNumber(Integer.parseInt(count))
                    }
                }
            }
        })
    }

    /**
     * Only moves the pager; the title, toolbar and position updates happen later in
     * onPageSelected. This requires menu orders to equal page positions 0..n-1.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        MLog.i(
            "Home onNavigationItemSelected Item[title=" + item.title + ", order=" + item.order + ", itemId=" + item.itemId
                    + ", isChecked=" + item.isChecked + "]"
        )
        setCurrentTab(item.order)
        return true
    }

    @McAspect
    private fun tabItemAction(item: MenuItem, position: Int) {


    }

    /**
     * Reached only from onPageSelected, with the menu item at the selected position.
     */
    private fun handleNavigationItemSelected(item: MenuItem) {
        var preFragment: Fragment? = null
        var curFragment: Fragment? = null
        // The session, contacts and apps tabs each send an analytics bundle; the me tab only logs
        // whether Weex is initialized.
        when (item.itemId) {
            R.id.tab_session -> {
                BundleHandler.handleBundle("message_enter", null)
            }
            R.id.tab_contacts -> {
                BundleHandler.handleBundle("contacts_enter", null)
            }
            R.id.tab_apps -> {
                BundleHandler.handleBundle("button_click", Bundle().apply {
                    putString("module", "工作台")
                    putString("page_name", "Acme首页")
                    putString("page_path", "Acme首页")
                    putString("reffer_name", "工作台")
                    putString("reffer", "工作台")
                    putString("element_content", "工作台Tab")
                })
            }
            R.id.tab_me -> {

                MLog.i("WeexMe init " + WXSDKEngine.isInitialized())
            }
        }

        item.isChecked = true

        homeViewModel.titleData.value = item.title

        // Any exception thrown while swapping fragments is caught and dropped, so the position
        // store below still runs.
        kotlin.runCatching {
            // Holds the previous tab, because it is overwritten only after this block. Example:
            // moving from order 0 to order 3 clears page 0's hint, sets page 3's hint, and hides
            // the toolbar if page 3 is tab_me.
            val index = ConnectApplication.getInstance().homeItemPosition.get()
            if (item.order != index) {
                preFragment = mHomeTabAdapter?.getItem(index)
                curFragment = mHomeTabAdapter?.getItem(item.order)
                preFragment?.userVisibleHint = false
                curFragment?.userVisibleHint = true

                if (item.itemId == R.id.tab_me) {
                    curFragment?.setHasOptionsMenu(false)
                    binding.toolbar.visibility = View.GONE
                } else {
                    curFragment?.setHasOptionsMenu(true)
                    binding.toolbar.visibility = View.VISIBLE
                }
            }
        }

        // Must come after the comparison above, which reads the old value.
        ConnectApplication.getInstance().homeItemPosition.set(item.order)

        // The connection label is shown only on the first tab.
        homeViewModel.showConnectState.value = item.order == 0

    }

    val currentFragment
        get() = mHomeTabAdapter?.getItem(binding.viewpager.currentItem)

    /**
     * Any exception from the base class's onResume is caught and dropped.
     */
    override fun onResume() {
        kotlin.runCatching {
            super.onResume()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pads the toolbar's top by the status-bar height.
        binding.toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(requireActivity()), 0, 0)
        (requireActivity() as AppCompatActivity).setSupportActionBar(binding.toolbar)

        // Inflated before the adapter is created, because the adapter is given this menu.
        binding.bottomNavigationView.inflateMenu(bottomNavigationMenuId)
        binding.bottomNavigationView.menu.apply {
            for (i in 0 until size()) {
                val item = getItem(i)
                // Creates one badge per menu item; the UpdateTabUnreadEvent handler looks these up
                // later through getBadge.
                MainTabHelper.createBadge(binding.bottomNavigationView, item.itemId)
            }
        }

        mHomeTabAdapter = object : HomeTabAdapter(
            requireContext(),
            childFragmentManager,
            lifecycle,
            binding.bottomNavigationView.menu
        ) {

            // For each page the adapter creates: the page's nav item consumes long clicks and
            // loses haptic feedback, the fragment gets an options menu, and its menu item id is
            // stored under "menu_id" in its arguments (a new Bundle if it had none).
            override fun onCreateFragment(menuItem: MenuItem, fragment: Fragment) {
                binding.bottomNavigationView.findViewById<View>(menuItem.itemId)?.apply {
                    setOnLongClickListener { true }
                    isHapticFeedbackEnabled = false
                }
                fragment.setHasOptionsMenu(true)
                val b = (fragment.arguments ?: Bundle()).also {
                    it.putInt("menu_id", menuItem.itemId)
                }
                fragment.arguments = b
            }
        }

        binding.bottomNavigationView.apply {
            // A null tint list makes the nav bar draw icons in their own colors.
            itemIconTintList = null
            setOnItemSelectedListener(this@HomeFragment)
        }
        binding.viewpager.adapter = mHomeTabAdapter
        // A limit equal to the page count keeps every tab page alive.
        binding.viewpager.offscreenPageLimit = mHomeTabAdapter?.itemCount ?: 0
        // Swiping is off, so pages change only through setCurrentTab.
        binding.viewpager.isUserInputEnabled = false
        binding.viewpager.apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    MLog.i("Home onPageScrollStateChanged state:$state")
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    MLog.i(
                        "Home onPageScrolled position:" + position + " positionOffset:" + positionOffset + " positionOffsetPixels:" + positionOffsetPixels
                    )
                }

                override fun onPageSelected(position: Int) {
                    MLog.i("Home onPageSelected position:$position")
                    // Uses the menu item at the same index as the page position, so index, order
                    // and position must all match.
                    handleNavigationItemSelected(
                        binding.bottomNavigationView.menu.getItem(position)
                    )
                }
            })
        }

        GlideUtil.createContactHead(binding.avatar, MucSdk.uid(), MucSdk.appKey())
        binding.avatar.setOnClickListener {
            // Opens the drawer only if the root view contains drawer_layout.
            it.rootView.findViewById<DrawerLayout>(R.id.drawer_layout)?.openDrawer(GravityCompat.START)
            BundleHandler.handleBundle("page_view", Bundle().apply {
                putString("module", "消息频道")
                putString("sub_module", "会话列表")
                putString("page_name", "我的频道")
            })
        }

        MeetingUtil.initMeetingChat(requireActivity())

        // Group builds always start on the third tab, so the menu needs at least three items;
        // other builds resume the stored position.
        val index = if (GroupVersionHelper.isGroupApp(requireContext()))
            2
        else
            ConnectApplication.getInstance().homeItemPosition.get()


        homeViewModel.titleData.observe(viewLifecycleOwner) {
            binding.title.text = it
        }

        // The title observer above is registered first, so this initial title reaches
        // binding.title.
        homeViewModel.titleData.value = binding.bottomNavigationView.menu.getItem(index).title


        homeViewModel.showConnectState.observe(viewLifecycleOwner) {
            binding.state.isVisible = it
        }

        homeViewModel.connectStateData.observe(viewLifecycleOwner) {
            binding.state.text = it
        }

        // Poll the IM connection state every 10 seconds
        lifecycleScope.launchWhenCreated {
            // Tied to the fragment's lifecycle, not its view. Each pass waits 10000 ms, reads the
            // status and calls the StatusCodeEvent handler directly, which touches only the view
            // model and resources. Int.MAX_VALUE passes at 10 s each comes to about 680 years.
            repeat(Int.MAX_VALUE) {
                delay(10000)
                val code = StatusManager.getInstance().status
                onEvent(StatusCodeEvent(code))
            }
        }

        // Called before the initial tab is selected below.
        GroupVersionHelper.startGroupVersionIfNeeded(requireActivity())

        // Comes last so the adapter, observers and title are set up before the selection starts
        // the chain of onNavigationItemSelected, setCurrentTab and onPageSelected.
        binding.bottomNavigationView.selectedItemId = binding.bottomNavigationView.menu.getItem(index).itemId
    }


    fun setCurrentTab(position: Int) {
        // false jumps straight to the page with no scroll animation.
        binding.viewpager.setCurrentItem(position, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BottomBarEvent) {
        if (!event.visible) {
            binding.bottomNavigationView.visibility = View.GONE
        } else {
            binding.bottomNavigationView.visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HomeChangeTabEvent) {
        // menuId must be an item id in the bottom menu; the change goes through the same chain as
        // a tap.
        binding.bottomNavigationView.selectedItemId = event.menuId
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MeetingCommonListener.NoticeEvent) {
        NoticeManager.handleMeetingCommonEvent(requireActivity(), event)
    }

    /**
     * Sticky, so a new subscription gets the last posted code. Every branch recomputes label
     * visibility from the stored tab position, which keeps the label on tab 0 only.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: StatusCodeEvent) {
        MLog.i("StatusCodeEvent code:" + event.code)
        when (event.code) {
            // CONNECTING and CONNECTED both set the p_session_connecting text.
            StatusCode.CONNECTING, StatusCode.CONNECTED -> {
                homeViewModel.connectStateData.value = getString(R.string.p_session_connecting)
                homeViewModel.showConnectState.value =
                    ConnectApplication.getInstance().homeItemPosition.get() == 0
            }
            StatusCode.DISCONNECT, StatusCode.LOGIN_FAILED, StatusCode.NETWORK_ERROR, StatusCode.CONNECT_FAILED, StatusCode.TIMEOUT -> {
                homeViewModel.connectStateData.value = getString(R.string.p_session_no_connect)
                homeViewModel.showConnectState.value =
                    ConnectApplication.getInstance().homeItemPosition.get() == 0
            }

            StatusCode.LOGIN_SUCCESS -> {
                // A null value leaves the state view with no text.
                homeViewModel.connectStateData.value = null
                homeViewModel.showConnectState.value =
                    ConnectApplication.getInstance().homeItemPosition.get() == 0
            }

            else -> {
                // Unlisted codes are logged, and the label text is left as it was.
                MLog.e("StatusCodeEvent error " + event.code)
                homeViewModel.showConnectState.value =
                    ConnectApplication.getInstance().homeItemPosition.get() == 0
            }
        }
    }
}
