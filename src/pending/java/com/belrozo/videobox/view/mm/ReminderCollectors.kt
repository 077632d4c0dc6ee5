package com.belrozo.videobox.view.mm

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts one collector per view model flow, each in its own coroutine. */
internal fun CoroutineScope.launchReminderCollectors(fragment: MMRemindersFragment) {
    // Separate launches matter: collect suspends until its flow ends, so sequential collects would
    // wait on each other.
    launch { fragment.viewModel.highlightFlow.collect(ScrollPositionCollector(fragment)) }
    launch { fragment.viewModel.unreadFlow.collect(ToastMessageCollector(fragment)) }
    launch { fragment.viewModel.dueFlow.collect(UnavailableDialogCollector(fragment)) }
}
