/*
 * Picks at most one decoration to show beside a buddy's name, and each decoration carries a tally
 * label string and an accessibility description string. The companion's get checks the buddy's
 * metadata in a fixed priority order and falls back to NONE.
 */
package com.belrozo.videobox.view.mm.message.messageHeader

import androidx.annotation.StringRes
import kotlin.jvm.JvmStatic
import us.zoom.proguard.BuddyMetaInfo
import us.zoom.videomeetings.R

enum class BuddyDecorationEnums(
        @StringRes val tallyLabelRes: Int,
        @StringRes val contentDesRes: Int
) {

    GUEST(R.string.zm_lbl_icon_guest_486950, R.string.zm_lbl_guest_acc_486950),

    DEACTIVATED(R.string.zm_lbl_icon_deactivated_147326,
            R.string.zm_lbl_deactivated_acc_147326),

    DELETED(R.string.zm_lbl_icon_deleted_147326, R.string.zm_lbl_deleted_acc_147326),

    EXTERNAL(R.string.zm_lbl_external_128508, R.string.zm_lbl_external_acc_128508),

    APP(R.string.zm_accessibility_robot_icon_395123,
            R.string.zm_accessbility_template_bot_419005),

    ZOOM_ROOM(R.string.zm_lbl_zoom_room_194181, R.string.zm_lbl_zoom_room_194181),
    /**
     * Zero stands for "no string resource", so NONE has neither a label nor a description.
     */
    NONE(0, 0);

    companion object {
        @JvmStatic
        fun get(meta: BuddyMetaInfo): BuddyDecorationEnums {
            // When decorations are switched off, nothing else is checked. Even an app buddy then
            // gets NONE.
            if (!meta.shouldShowDecoration()) {
                return NONE
            }

            if (meta.isApp()) {
                return APP
            }

            // Order decides ties. For example, a guest with accountStatus 2 gets GUEST only when
            // the guest label is enabled, and gets DELETED otherwise. Any accountStatus other than
            // 1 or 2 falls through to the external and Zoom Room checks.
            return if (meta.isGuestLabelEnabled() && meta.isGuest()) {
                GUEST
            } else if (meta.accountStatus == 1) {
                DEACTIVATED
            } else if (meta.accountStatus == 2) {
                DELETED
            } else if(meta.isExternal()){
                EXTERNAL
            } else if (meta.isZoomRoom()) {
                ZOOM_ROOM
            } else {
                NONE
            }
        }
    }
}
