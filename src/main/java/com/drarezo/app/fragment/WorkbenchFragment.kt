/*
 * Shows a loading view until Weex is ready and then hosts a WorkplaceFragmentCustom in its frame
 * layout. Readiness is checked in two ways: onViewCreated reads WeexHelper.weexInit directly, and
 * a sticky WeexLoadEvent delivered on the main thread covers initialization that completes before
 * or after the view exists. Each render first removes any earlier workspace child.
 */
package com.drarezo.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.goertek.im.R
import com.drarezo.log.MLog
import com.drarezo.weex.WeexHelper
import com.drarezo.weex.event.WeexLoadEvent
import com.branoro.connect.databinding.PAppFragmentWorkbenchBinding
import com.branoro.utils.FragmentUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 工作台
 */
class WorkbenchFragment : Fragment() {
    private var workspaceFragment: WorkplaceFragmentCustom? = null
    private var binding: PAppFragmentWorkbenchBinding? = null
    private fun removeWorkspaceFragment() {
        try {
            workspaceFragment?.let {
                if (it.isAdded) {
                    // commitAllowingStateLoss lets this removal go through even after the fragment
                    // state has been saved.
                    childFragmentManager.beginTransaction().remove(it)
                            .commitAllowingStateLoss()
                }
            }
            workspaceFragment = null
        } catch (t: Throwable) {
            // Failures while removing are ignored.
        }
    }

    private fun renderWorkspaceFragment() {
        binding?.loading?.visibility = View.GONE
        // Both the direct check and the sticky event can trigger a render, so removing the old
        // child first keeps only one workspace fragment.
        removeWorkspaceFragment()
        workspaceFragment = WorkplaceFragmentCustom()
        FragmentUtil.replaceFragment(childFragmentManager, workspaceFragment, R.id.frame_layout)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PAppFragmentWorkbenchBinding.inflate(inflater, container, false)
        binding?.loading?.visibility = View.VISIBLE
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the sticky event means a later WorkbenchFragment learns readiness only from
        // WeexHelper.weexInit.
        EventBus.getDefault().removeStickyEvent(WeexLoadEvent::class.java)
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: WeexLoadEvent) {
        MLog.i("onEvent $event")
        // The check compares with == true, so a null or false flag leaves the loading view shown.
        if (event.weexInit == true) {
            renderWorkspaceFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guard is needed because a recreated view can run this again while still registered,
        // since unregistering happens only in onDestroy, and EventBus throws on a second register.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        if (WeexHelper.weexInit == true) {
            renderWorkspaceFragment()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        MLog.i("className:${WorkbenchFragment::class.java.simpleName} isVisibleToUser:$isVisibleToUser")
    }
}
