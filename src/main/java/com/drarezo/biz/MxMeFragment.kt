/*
 * Adds a wallet entry to the Me screen. A tap logs a page view and shows loading. A WalletEvent,
 * delivered later on the main thread, hides the dialog and then either shows its error or opens
 * the wallet web page.
 */
package com.drarezo.biz

import android.os.Bundle
import android.text.TextUtils
import androidx.core.view.isGone
import app.bundle.BundleHandler
import com.drarezo.me.fragment.V5MeFragment
import com.drarezo.util.ToastUtils
import com.drarezo.util.setSafeOnClickListener
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.events.WalletEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MxMeFragment : V5MeFragment() {

    override fun afterOnViewCreated() {
        super.afterOnViewCreated()
        //钱包
        binding?.optionWallet?.setSafeOnClickListener {
            BundleHandler.handleBundle("page_view", Bundle().apply {
                putString("module", "我的频道")
                putString("page_name", "我的钱包")
            })
            showLoading()
        }
        binding?.btnNavigation?.isGone = true
    }

    /**
     * Each time the page becomes visible, the setup runs again. This rebinds the click listener
     * and hides the navigation button again, and any error thrown (for example, before the view
     * exists) is swallowed.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        try {
            if (isVisibleToUser) {
                afterOnViewCreated()
            }
        } catch (e: Throwable) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WalletEvent) {
        hideTipsDialog()
        // A non-empty error takes priority: the toast is shown and no page opens.
        if (!TextUtils.isEmpty(event.error)) {
            ToastUtils.showShort(requireContext(), event.error)
            return
        }
        WebHelper.intent(mActivity).h5WalletInfo(event.h5WalletInfo).from(From.WEB_WALLET).start()
    }

}
