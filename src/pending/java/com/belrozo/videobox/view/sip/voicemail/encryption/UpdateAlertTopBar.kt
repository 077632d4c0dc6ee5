/*
 * Top bar for an update alert: approve submits with no selection, and the second button opens a
 * something-wrong page built from the view model's current data. Three view-model flags drive it:
 * reviewLoading() shows a spinner in approve's place, actionLoading() disables both buttons during
 * a request, and hasCanRevoked() shows the second button only when true.
 */
package com.belrozo.videobox.view.sip.voicemail.encryption

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import us.zoom.videomeetings.R
import us.zoom.proguard.ZmScreenHelper
import us.zoom.proguard.ZMEncryptDataUIDataHelper
import us.zoom.proguard.EncryptDataTopBar
import us.zoom.proguard.ReviewLoadingHelper
import us.zoom.proguard.EncryptDataConfirmViewModel

class UpdateAlertTopBar(
    context: Context,
    override val confirmFragment: ZMEncryptDataConfirmFragment,
    override val viewModel: EncryptDataConfirmViewModel
) : FrameLayout(context), EncryptDataTopBar, View.OnClickListener {

    private val approveButton: Button
    private val wrongButton: Button
    private val loadingView: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.zm_encrypt_data_update_alert_top_bar, this)
        approveButton = findViewById(R.id.btnApprove)
        approveButton.setOnClickListener(this)
        wrongButton = findViewById(R.id.btnSomethingIsWrong)
        wrongButton.setOnClickListener(this)
        loadingView = findViewById(R.id.ivReviewLoading)

        initObservers()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Passing null submits with no selected items, whereas the revoke bar passes the
            // fragment's selection.
            R.id.btnApprove -> viewModel.submit(null)
            R.id.btnSomethingIsWrong -> onSomethingIsWrongClicked()
        }
    }

    private fun onSomethingIsWrongClicked() {
        // If there is no confirm data yet, there is nothing to describe, so the click does
        // nothing.
        val confirmUIData = viewModel.confirmUIData() ?: return
        val cellData = ZMEncryptDataUIDataHelper.SomethingWrongData(viewModel.reviewType(), confirmUIData)
        // Screen size decides which entry point opens the page; both entry points get the same
        // data.
        if (ZmScreenHelper.isLargeScreen(context)) {
            ZMEncryptDataConfirmFragment.showForLargeScreen(confirmFragment, cellData)
        } else {
            ZMEncryptDataConfirmFragment.showForSmallScreen(confirmFragment, cellData)
        }
    }

    private fun initObservers() {
        viewModel.reviewLoading().observe(confirmFragment.viewLifecycleOwner) { loading ->
            wrongButton.isEnabled = !loading
            if (loading) {
                approveButton.visibility = View.INVISIBLE
                ReviewLoadingHelper.startLoading(loadingView)
            } else {
                approveButton.visibility = View.VISIBLE
                ReviewLoadingHelper.stopLoading(loadingView)
            }
        }
        // Both this observer and the reviewLoading observer set wrongButton's enabled state, so
        // the flag that changed last decides it. For example, reviewLoading turning false enables
        // the button even while actionLoading is still true.
        viewModel.actionLoading().observe(confirmFragment.viewLifecycleOwner) { loading ->
            approveButton.isEnabled = !loading
            wrongButton.isEnabled = !loading
        }
        // GONE removes the button from the layout entirely, unlike the INVISIBLE used for approve.
        viewModel.hasCanRevoked().observe(confirmFragment.viewLifecycleOwner) { hasCanRevoked ->
            wrongButton.visibility = if (hasCanRevoked) View.VISIBLE else View.GONE
        }
    }
}
