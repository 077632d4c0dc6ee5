/*
 * Turns each int emitted on a flow into a smooth scroll of the fragment's reminder list to that
 * position.
 */
package com.belrozo.videobox.view.mm

import kotlinx.coroutines.flow.FlowCollector

internal class ScrollPositionCollector(
    private val fragment: MMRemindersFragment
) : FlowCollector<Int> {

    override suspend fun emit(value: Int) = scrollToPosition(value)

    private fun scrollToPosition(position: Int) {
        // Negative values are dropped without scrolling.
        if (position >= 0) fragment.binding.reminderList.smoothScrollToPosition(position)
    }
}
