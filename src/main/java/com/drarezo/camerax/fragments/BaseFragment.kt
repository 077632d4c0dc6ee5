/*
 * Gives every subclass a TipsDialog, created in onCreate and released in onDestroyView.
 */
package com.drarezo.camerax.fragments

import android.os.Bundle

import androidx.fragment.app.Fragment

import dialog.TipsDialog

open class BaseFragment : Fragment() {
    /**
     * Set in onCreate; because it is lateinit, reading it before then throws.
     */
    lateinit var tipsDialog: TipsDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tipsDialog = TipsDialog(requireActivity())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tipsDialog.release()
    }
}
