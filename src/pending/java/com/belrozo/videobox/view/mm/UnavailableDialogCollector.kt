/*
 * For each emitted count, shows one dialog with pluralized text about that many messages being
 * unavailable, replacing any dialog already open.
 */
package com.belrozo.videobox.view.mm

import kotlinx.coroutines.flow.FlowCollector

import us.zoom.proguard.DialogUtils
import us.zoom.videomeetings.R

internal class UnavailableDialogCollector(
    private val fragment: MMRemindersFragment
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) = showUnavailableDialog(value)

    private fun showUnavailableDialog(number: Int) {
        // Counts of zero or less show nothing; a fragment without a context is skipped, so
        // requireContext and requireActivity below do not throw.
        if (number <= 0 || fragment.context == null) return

        // The count goes in twice, once to choose the plural form and once as the format argument;
        // for example, 3 does both.
        val message = fragment.requireContext().resources.getQuantityString(
            R.plurals.zm_mm_reminders_messages_no_longer_available_285622, number, number
        )
        // The previous dialog, if any, is dismissed before its reference is overwritten.
        fragment.reminderDialog?.dismiss()
        fragment.reminderDialog = DialogUtils.showMessageDialog(fragment.requireActivity(), message)
    }
}
