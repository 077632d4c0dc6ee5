/*
 * Top bar for a revoke confirmation page: back closes the page, and revoke submits the fragment's
 * selected items to the view model. Two LiveData flags from the view model drive it:
 * reviewLoading() swaps the revoke button for a spinner and disables back, while actionLoading()
 * works with the count set through setRevokeCount to decide whether revoke is enabled.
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

class RevokeTopBar(
    context: Context,
    override val confirmFragment: ZMEncryptDataConfirmFragment,
    override val viewModel: EncryptDataConfirmViewModel
) : FrameLayout(context), EncryptDataTopBar, View.OnClickListener {

    private val backIcon: ImageView
    private val revokeButton: Button
    private val loadingView: ImageView

    private var revokeCount = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.zm_encrypt_data_revoke_top_bar, this)
        backIcon = findViewById(R.id.icBack)
        backIcon.setOnClickListener(this)
        revokeButton = findViewById(R.id.btnRevoke)
        revokeButton.setOnClickListener(this)
        loadingView = findViewById(R.id.ivReviewLoading)

        initObservers()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.icBack -> confirmFragment.closePage()
            R.id.btnRevoke -> viewModel.submit(confirmFragment.selectedRevokeItems())
        }
    }

    private fun initObservers() {
        // Observing with viewLifecycleOwner needs the fragment's view to exist when this bar is
        // constructed, and the observers stop when that view is destroyed.
        viewModel.reviewLoading().observe(confirmFragment.viewLifecycleOwner) { loading ->
            backIcon.isEnabled = !loading
            if (loading) {
                revokeButton.visibility = View.INVISIBLE
                ReviewLoadingHelper.startLoading(loadingView)
            } else {
                revokeButton.visibility = View.VISIBLE
                ReviewLoadingHelper.stopLoading(loadingView)
            }
        }
        viewModel.actionLoading().observe(confirmFragment.viewLifecycleOwner) { loading ->
            updateRevokeEnabled(loading)
        }
    }

    override fun setRevokeCount(count: Int) {
        revokeCount = count
        // Reading the current actionLoading value means a new count cannot enable revoke while a
        // request is running; an unset value counts as not loading. Example: a count of 2 while
        // loading leaves revoke disabled until loading turns false.
        val loading: Boolean = viewModel.actionLoading().value ?: false
        updateRevokeEnabled(loading)
    }

    // Revoking needs at least one selected item and no request in flight.
    private fun updateRevokeEnabled(loading: Boolean) {
        revokeButton.isEnabled = revokeCount > 0 && !loading
    }
}
