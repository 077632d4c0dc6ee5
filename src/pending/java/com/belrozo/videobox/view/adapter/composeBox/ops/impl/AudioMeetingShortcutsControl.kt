/*
 * Resolves the operation type for the audio meeting shortcut, accepting only optType 6 or 7 and
 * returning 0 when the shortcut should not be offered.
 */
package com.belrozo.videobox.view.adapter.composeBox.ops.impl

import us.zoom.core.helper.ZMLog
import us.zoom.proguard.ChatSettings
import us.zoom.proguard.NavContext
import us.zoom.proguard.ShortcutControl
import us.zoom.proguard.ShortcutHelper2
import us.zoom.proguard.ShortcutParam
import us.zoom.proguard.ShortcutServiceFactory

open class AudioMeetingShortcutsControl(
    private val inst: ChatSettings, private val navContext: NavContext
) : ShortcutControl {

    private val service by lazy { ShortcutServiceFactory.create(inst, navContext) }

    override fun resolveOptType(param: ShortcutParam): Int {
        if (param.optType != 7 && param.optType != 6) {
            ZMLog.e(toString(), "optType[${param.optType}] is not matched with $this")
            return 0
        }

        if (param.isHandled) {
            return param.optType
        }

        // Only an unblocked, unrestricted param reaches the match check, and only there is the
        // lazy service first created; for example, optType 7 whose target matches resolves to 6.
        if (!param.isBlocked) {
            if (!param.isRestricted) {
                return if (ShortcutHelper2.matches(service, param.targetId)) {
                    6
                } else {
                    7
                }
            }
        }

        return 0
    }
}
