/*
 * Shows each emitted int as a toast, treating it as a string resource id resolved through the
 * fragment.
 */
package com.belrozo.videobox.view.mm

import kotlinx.coroutines.flow.FlowCollector

import us.zoom.proguard.ToastUtils

internal class ToastMessageCollector(
    private val fragment: MMRemindersFragment
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) = showToast(value)

    private fun showToast(resId: Int) {
        // getString throws if the id is not a string resource.
        ToastUtils.show(fragment.getString(resId), 1)
    }
}
