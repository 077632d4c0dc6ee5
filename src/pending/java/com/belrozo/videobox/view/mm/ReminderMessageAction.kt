/*
 * Carries a reminder message (type, texts, optional ids) as a UI event and hands it to the
 * reminders fragment when run.
 */
package com.belrozo.videobox.view.mm

import us.zoom.core.event.EventAction
import us.zoom.core.event.IUIElement

class ReminderMessageAction(
    private val type: Int,
    private val texts: Array<String?>,
    private val ids: IntArray?
) : EventAction("SINK_REMINDER_MESSAGE") {

    override fun run(ui: IUIElement) {
        // Any other UI element is ignored, so the action then does nothing.
        if (ui is MMRemindersFragment) {
            MMRemindersFragment.showReminderMessage(ui, type, texts, ids)
        }
    }
}
