/*
 * Holds one element of a message card and picks its text and title for the device language. The
 * instance getters read the language through LocaleHelper and return the English or Japanese
 * field, else the inherited base value. The companion helpers return the localized title of the
 * first element in a list whose type is the action constant.
 */
package com.drarezo.im.biz.model

import android.content.Context
import com.drarezo.im.api.model.ElementRichText
import com.drarezo.util.LocaleHelper
import java.util.Locale

class ElementMsgCard : ElementRichText() {
    var src: String? = null
        private set

    var title: String? = null
        private set

    var iconWidth: Int? = null

    var iconHeight: Int? = null

    var backgroundColor: String? = null
        private set

    var icon: String? = null
        private set

    var marginTop: Int? = null
        private set

    var marginBottom: Int? = null
        private set

    var color: String? = null
        private set

    var fColor: String? = null
        private set

    var url: String? = null

    var titleEn: String? = null
        private set

    var titleJp: String? = null
        private set

    var textEn: String? = null
        private set

    var textJp: String? = null
        private set

    /**
     * Language "en" returns textEn and "ja" returns textJp even when those are null, with no
     * fallback to text. Any other language, such as "fr", returns the inherited text.
     */
    fun getLocaleText(context: Context): String? {
        val lang = LocaleHelper.getLanguage(context)
        return when (lang) {
            Locale.US.language -> textEn
            Locale.JAPAN.language -> textJp
            else -> text
        }
    }

    fun getLocaleTitle(context: Context): String? {
        val lang = LocaleHelper.getLanguage(context)
        return when (lang) {
            Locale.US.language -> titleEn
            Locale.JAPAN.language -> titleJp
            else -> title
        }
    }

    companion object {
        const val TYPE_ACTION = "action"
        const val TYPE_TEXT = "text"
        const val TYPE_DIVIDER = "divider"
        const val TYPE_BUTTON = "button"
        const val TYPE_IMAGE = "image"

        @JvmStatic
        fun getLocaleTitle(context: Context, list: List<ElementMsgCard>?): String? {
            return findLocaleActionTitle(context, list)
        }

        @JvmStatic
        fun findLocaleActionTitle(context: Context, list: List<ElementMsgCard>?): String? {
            // A null list, an empty list or a list with no action element yields null. Only the
            // first action element is read.
            return list?.firstOrNull { it.type == TYPE_ACTION }?.getLocaleTitle(context)
        }
    }
}
