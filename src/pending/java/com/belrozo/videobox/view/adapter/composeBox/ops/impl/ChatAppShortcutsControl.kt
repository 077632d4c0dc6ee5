/*
 * Resolves chat app shortcuts, passing a valid optType through unchanged when the service enables
 * them and otherwise returning 0.
 */
package com.belrozo.videobox.view.adapter.composeBox.ops.impl

import us.zoom.core.helper.ZMLog
import us.zoom.proguard.ChatSettings
import us.zoom.proguard.NavContext
import us.zoom.proguard.ShortcutControl
import us.zoom.proguard.ShortcutParam
import us.zoom.proguard.ShortcutServiceFactory

class ChatAppShortcutsControl(
    private val inst: ChatSettings, private val navContext: NavContext
) : ShortcutControl {

    private val service by lazy { ShortcutServiceFactory.create(inst, navContext) }

    override fun resolveOptType(param: ShortcutParam): Int {
        // chat app shortcut ids start at 65536
        if (param.optType < 65536) {
            ZMLog.e(toString(), "optType[${param.optType}] is not matched with $this")
            return 0
        }

        // The lazy service is first created here, only after the range check passes; a restricted
        // param also needs the restricted-mode allowance, so optType 65536 restricted without it
        // gives 0.
        if (service.isChatAppShortcutEnabled()) {
            if (param.isRestricted) {
                return if (service.isChatAppAllowedWhenRestricted()) {
                    param.optType
                } else {
                    0
                }
            }
            return param.optType
        }

        return 0
    }
}
