/*
 * Top bar for approving a share: cancel closes the page, and approve asks the view model to
 * approve the share. It keeps no state of its own: reviewLoading() swaps approve for a spinner and
 * disables cancel, and actionLoading() disables approve while a request runs.
 */
package com.belrozo.videobox.view.sip.voicemail.encryption

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import us.zoom.videomeetings.R
import us.zoom.proguard.EncryptDataTopBar
import us.zoom.proguard.ReviewLoadingHelper
import us.zoom.proguard.EncryptDataConfirmViewModel

class ShareTopBar(
    context: Context,
    override val confirmFragment: ZMEncryptDataConfirmFragment,
    override val viewModel: EncryptDataConfirmViewModel
) : FrameLayout(context), EncryptDataTopBar, View.OnClickListener {

    private val cancelButton: Button
    private val approveButton: Button
    private val loadingView: ImageView

    init {
        // The layout must be inflated into this view before the findViewById lookups below can
        // find its children.
        LayoutInflater.from(context).inflate(R.layout.zm_encrypt_data_share_top_bar, this)
        cancelButton = findViewById(R.id.btnCancel)
        cancelButton.setOnClickListener(this)
        approveButton = findViewById(R.id.btnApprove)
        approveButton.setOnClickListener(this)
        loadingView = findViewById(R.id.ivReviewLoading)

        initObservers()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnCancel -> confirmFragment.closePage()
            R.id.btnApprove -> viewModel.approveShare()
        }
    }

    private fun initObservers() {
        viewModel.reviewLoading().observe(confirmFragment.viewLifecycleOwner) { loading ->
            cancelButton.isEnabled = !loading
            if (loading) {
                // INVISIBLE rather than GONE keeps the button's space, so the bar does not reflow
                // while the spinner shows in its place.
                approveButton.visibility = View.INVISIBLE
                ReviewLoadingHelper.startLoading(loadingView)
            } else {
                approveButton.visibility = View.VISIBLE
                ReviewLoadingHelper.stopLoading(loadingView)
            }
        }
        viewModel.actionLoading().observe(confirmFragment.viewLifecycleOwner) { loading ->
            approveButton.isEnabled = !loading
        }
    }
}
