/*
 * Bundles an optional target avatar item, its actions and a cancel callback, defaulting to empty
 * and no-op.
 */
package us.zoom.feature.videoeffects.ui.avatar

import us.zoom.proguard.AvatarAction
import us.zoom.proguard.AvatarItem

data class Zm3DAvaterActionState(
    val targetItem: AvatarItem? = null,
    val actions: List<AvatarAction> = emptyList(),
    val onCancel: () -> Unit = {},
)
