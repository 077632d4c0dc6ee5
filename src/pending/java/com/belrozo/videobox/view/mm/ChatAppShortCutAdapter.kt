/*
 * Specializes the shared shortcut adapter for ChatMenuItem rows, so each chat app's picture comes
 * from the helper with the current messenger.
 */
package com.belrozo.videobox.view.mm

import android.content.Context

import us.zoom.proguard.BaseChatAppShortCutAdapter
import us.zoom.proguard.ChatAppShortCutHelper
import us.zoom.proguard.ChatMenuItem
import us.zoom.proguard.MessengerProvider

class ChatAppShortCutAdapter(context: Context) : BaseChatAppShortCutAdapter<ChatMenuItem>(context) {

    /**
     * chatAppInfo is forwarded exactly as received, null included.
     */
    override fun getChatAppShortCutPicture(chatAppInfo: Any?): String? {
        return ChatAppShortCutHelper.getPicture(MessengerProvider.getMessenger(), chatAppInfo)
    }
}
