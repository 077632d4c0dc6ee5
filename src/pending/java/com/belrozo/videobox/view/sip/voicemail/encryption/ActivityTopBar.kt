/*
 * Top bar for the encrypted-data confirmation fragment. Cancel dismisses the fragment, and revoke
 * sends the fragment's selected item ids to the view model. The bar observes the view model's
 * review-loading and revoke-loading states. The revoke button is enabled only when the pending
 * count is positive and no revoke is loading.
 */
package com.belrozo.videobox.view.sip.voicemail.encryption

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import us.zoom.proguard.EncryptDataConfirmBar
import us.zoom.proguard.EncryptDataConfirmViewModel
import us.zoom.proguard.LoadingAnimationHelper
import us.zoom.videomeetings.R

/**
 * Reading viewLifecycleOwner in init requires the fragment's view to exist already. Android throws
 * otherwise, so this bar must be built after the fragment's view is created.
 */
@SuppressLint("ViewConstructor")
class ActivityTopBar(
    context: Context,
    override val confirmFragment: ZMEncryptDataConfirmFragment,
    override val viewModel: EncryptDataConfirmViewModel
) : FrameLayout(context), EncryptDataConfirmBar, View.OnClickListener {

    private val cancelButton: Button
    private val revokeButton: Button
    private val loadingView: ImageView

    /**
     * Starts at 0, so revoke stays disabled until setPendingCount gives a positive count.
     */
    private var pendingCount = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.zm_encrypt_data_activity_top_bar, this)

        cancelButton = findViewById<Button>(R.id.btnCancel).apply {
            setOnClickListener(this@ActivityTopBar)
        }

        revokeButton = findViewById<Button>(R.id.btnRevoke).apply {
            setOnClickListener(this@ActivityTopBar)
        }

        loadingView = findViewById(R.id.ivReviewLoading)

        initViewModel()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnCancel ->
                confirmFragment.dismiss()
            R.id.btnRevoke ->
                handleRevoke()
        }
    }

    private fun initViewModel() {
        viewModel.reviewLoading.observe(confirmFragment.viewLifecycleOwner) {
            cancelButton.isEnabled = !it
            // During review, cancel is disabled and revoke becomes INVISIBLE, which keeps its
            // layout space while the loading animation runs on loadingView.
            if (it) {
                revokeButton.visibility = INVISIBLE
                LoadingAnimationHelper.startLoading(loadingView)
            } else {
                revokeButton.visibility = VISIBLE
                LoadingAnimationHelper.stopLoading(loadingView)
            }
        }

        viewModel.revokeLoading.observe(confirmFragment.viewLifecycleOwner) {
            setRevokeEnabled(it)
        }
    }

    override fun setPendingCount(count: Int) {
        pendingCount = count
        // The button state is re-evaluated with the current revoke-loading value, and a missing
        // value counts as not loading. For example, a count of 3 while not loading enables revoke,
        // and a count of 0 disables it.
        setRevokeEnabled(viewModel.revokeLoading.value  ?: false)
    }

    private fun setRevokeEnabled(isLoading : Boolean) {
        revokeButton.isEnabled = pendingCount > 0 && !isLoading
    }

    private fun handleRevoke() {
        // With no items selected, the method returns early and the view model is not called.
        viewModel.revoke(confirmFragment.selectedItemIds.takeIf { it.isNotEmpty() } ?: return)
    }

}
