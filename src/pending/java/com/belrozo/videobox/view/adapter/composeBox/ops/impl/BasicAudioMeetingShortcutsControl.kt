/*
 * Subclasses the audio meeting control without overriding anything, so it resolves optType exactly
 * the same way.
 */
package com.belrozo.videobox.view.adapter.composeBox.ops.impl

import us.zoom.proguard.ChatSettings
import us.zoom.proguard.NavContext

class BasicAudioMeetingShortcutsControl(
    private val inst: ChatSettings, private val navContext: NavContext
) : AudioMeetingShortcutsControl(inst, navContext)
