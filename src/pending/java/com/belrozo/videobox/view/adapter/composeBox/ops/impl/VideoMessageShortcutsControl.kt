/*
 * Resolves the video message shortcut, which accepts only optType 8 and returns 8 when handled or
 * when every file transfer and contact check passes, otherwise 0.
 */
package com.belrozo.videobox.view.adapter.composeBox.ops.impl

import us.zoom.core.helper.ZMLog
import us.zoom.proguard.ChatSettings
import us.zoom.proguard.NavContext
import us.zoom.proguard.ShortcutControl
import us.zoom.proguard.ShortcutParam
import us.zoom.proguard.ShortcutServiceFactory

class VideoMessageShortcutsControl(
    private val inst: ChatSettings, private val iNav: NavContext
) : ShortcutControl {

    private val service by lazy { ShortcutServiceFactory.create(inst, iNav) }

    override fun resolveOptType(param: ShortcutParam): Int {
        if (param.optType != 8) {
            ZMLog.e(toString(), "optType[${param.optType}] is not matched with $this")
            return 0
        }

        if (param.isHandled) {
            return param.optType
        }

        // The && chain short-circuits, so fileHelper.save runs only after all other checks pass
        // and its Boolean result decides the outcome; a null contact passes both contact checks.
        return if (!inst.isFileTransferDisabled
            && (param.contact == null || !param.contact.isZoomRoomContact)
            && (inst.fileTransferRestriction == 0
                    || param.contact == null || !param.contact.isExternalUser)
            && inst.isEnableRecordVideoMessage
            && iNav.fileHelper.save(
                null, ".mp4", when {
                    // A restricted target gets an empty string even when a contact is present.
                    service.isRestrictedTarget(param.targetId) -> ""
                    param.contact != null -> param.contact.jid
                    else -> ""
                }
            )
        ) {
            param.optType
        } else {
            0
        }
    }
}
