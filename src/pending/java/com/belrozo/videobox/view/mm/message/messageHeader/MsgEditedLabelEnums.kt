/*
 * Chooses the string resource for a message's "edited" time label. First it picks UPDATE or EDIT,
 * then either the new label or a version-dependent choice between the new and old labels.
 */
package com.belrozo.videobox.view.mm.message.messageHeader

import androidx.annotation.StringRes
import us.zoom.proguard.ChatSettings
import us.zoom.proguard.EditedLabelMeta
import us.zoom.proguard.VersionedLabelResolver
import us.zoom.videomeetings.R

enum class MsgEditedLabelEnums(@StringRes val newEditedLabel: Int,
        @StringRes val oldEditedLabel: Int) {
    UPDATE(R.string.zm_mm_update_message_time_104206,
            R.string.zm_mm_update_message_time_104206),
    EDIT(R.string.zm_mm_edit_message_time_362664,
            R.string.zm_mm_edit_message_time_19884);

    companion object {
        @StringRes
        fun resolve(meta: EditedLabelMeta, inst: ChatSettings): Int {
            // Any message that is not an update type is treated as EDIT.
            val label: MsgEditedLabelEnums = if (meta.isUpdateType()) {
                UPDATE
            } else {
                EDIT

            }

            // With the new label forced, the old id is ignored. Otherwise the resolver picks
            // between the two ids using the chat settings. For UPDATE both ids are the same, so
            // the result does not change either way.
            return if (meta.useNewLabel()) {
                label.newEditedLabel
            } else {
                VersionedLabelResolver.Companion.resolveLabel(label.newEditedLabel, label.oldEditedLabel, inst)
            }
        }
    }
}
