/*
 * Binds the shared shortcut adapter to ContextMenuItem entries, with the same picture lookup as
 * ChatAppShortCutAdapter.
 */
package com.belrozo.videobox.view.mm

import android.content.Context

import us.zoom.proguard.BaseChatAppShortCutAdapter
import us.zoom.proguard.ChatAppShortCutHelper
import us.zoom.proguard.ContextMenuItem
import us.zoom.proguard.MessengerProvider

class ChatAppShortCutListAdapter(context: Context) : BaseChatAppShortCutAdapter<ContextMenuItem>(context) {

    override fun getChatAppShortCutPicture(chatAppInfo: Any?): String? {
        // The messenger is fetched again on every call rather than kept in a field.
        return ChatAppShortCutHelper.getPicture(MessengerProvider.getMessenger(), chatAppInfo)
    }
}
