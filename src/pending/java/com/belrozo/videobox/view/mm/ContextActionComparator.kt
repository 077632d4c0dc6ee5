package com.belrozo.videobox.view.mm

import us.zoom.proguard.ContextMenuItem

/** Orders context menu items by ascending action value. */
internal object ContextActionComparator : (ContextMenuItem, ContextMenuItem) -> Int {
    override fun invoke(first: ContextMenuItem, second: ContextMenuItem): Int {
        // Example: actions 3 and 7 give -4, placing 3 first.
        return first.action - second.action
    }
}
