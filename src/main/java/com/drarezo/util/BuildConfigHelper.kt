package com.drarezo.util

import com.drarezo.base.AppManager

/**
 * The build's settings: server addresses, keys, limits and feature switches. Each is a resource
 * of the app under the name given here (strings_core.xml, integers_core.xml, bools_core.xml); a
 * system property "config.<name>" set on this machine takes its place, so that a run or test can
 * point the app at servers of its own.
 */
class BuildConfigHelper {
    companion object {

        private fun raw(name: String, type: String): String? {
            System.getProperty("config.$name")?.let { return it }
            val context = AppManager.getContext() ?: return null
            val res = context.resources
            val id = res.getIdentifier(name, type, context.packageName)
            if (id == 0) return null
            return when (type) {
                "bool" -> res.getBoolean(id).toString()
                "integer" -> res.getInteger(id).toString()
                else -> res.getString(id)
            }
        }

        @JvmStatic
        fun string(name: String): String = raw(name, "string") ?: ""

        @JvmStatic
        fun string(name: String, defaultValue: String): String = raw(name, "string") ?: defaultValue

        private fun int(name: String, defaultValue: Int): Int = raw(name, "integer")?.toIntOrNull() ?: defaultValue

        private fun flag(name: String): Boolean = raw(name, "bool")?.toBoolean() ?: false

        @JvmStatic fun baseHost() = string("base_host")
        @JvmStatic fun appKey() = string("app_key")
        @JvmStatic fun api() = string("api")
        @JvmStatic fun immApi() = string("imm_api")
        @JvmStatic fun immReservedApi() = string("imm_reserved_api")
        @JvmStatic fun mamApi() = string("mam_api")
        @JvmStatic fun mndApi() = string("mnd_api")
        @JvmStatic fun mucApi() = string("muc_api")
        @JvmStatic fun mopApi() = string("mop_api")
        @JvmStatic fun mpmApi() = string("mpm_api")
        @JvmStatic fun mdmApi() = string("mdm_api")
        @JvmStatic fun contactsApi() = string("contacts_api")
        @JvmStatic fun meetingApi() = string("meeting_api")
        @JvmStatic fun translateApi() = string("translate_api")
        /** The configuration server's host (sysconfig: server list, face photos). */
        @JvmStatic fun sysconfigApi() = string("sysconfig_api")
        /** The developer screens' host: their log uploads and downloads, test pages and Weex bundles. */
        @JvmStatic fun devHost() = string("dev_host")
        /** The log server's host, where the IM demo screen uploads the user's database. */
        @JvmStatic fun logHost() = string("log_host")
        /** The assistants' back end (MrmSdk). */
        @JvmStatic fun mrmApi() = string("mrm_api")
        /** The mobile gateway of the calendar sync (MipClient). */
        @JvmStatic fun mipApi() = string("mip_api")
        @JvmStatic fun serviceImgtextDetailApi() = string("service_imgtext_detail_api")
        @JvmStatic fun onOnlineFileEditUrl() = string("online_file_edit_url")
        @JvmStatic fun imMsgHost() = string("im_msg_host")
        @JvmStatic fun imMsgPort() = int("im_msg_port", 0)
        @JvmStatic fun imFileHost() = string("im_file_host")
        @JvmStatic fun imFilePort() = int("im_file_port", 0)
        @JvmStatic fun imFileV5Host() = string("im_file_v5_host")
        @JvmStatic fun imFileV5Port() = int("im_file_v5_port", 0)
        @JvmStatic fun sidDelimiter() = string("sid_delimiter", "|")
        @JvmStatic fun buglyKey() = string("bugly_key")
        @JvmStatic fun weixinAppSecret() = string("weixin_app_secret")
        @JvmStatic fun qqAppSecret() = string("qq_app_secret")
        @JvmStatic fun groupNameLength() = int("group_name_length", 20)
        /** In MB. */
        @JvmStatic fun onLineEditFileSizeLimit() = int("online_edit_file_size_limit", 20)
        /** How long an @ mention stays, in milliseconds. */
        @JvmStatic fun atMsgExpiry(): Long = int("at_msg_expiry_days", 7) * 24L * 60 * 60 * 1000
        @JvmStatic fun maxLater() = int("max_later", 100)
        @JvmStatic fun copyRight() = flag("copy_right")
        @JvmStatic fun fIdmToken() = flag("f_idm_token")
        @JvmStatic fun fH5QuickEnter() = flag("f_h5_quick_enter")
        @JvmStatic fun fDefaultHideAppBanner() = flag("f_default_hide_app_banner")
        @JvmStatic fun fShortCut() = flag("f_short_cut")
        @JvmStatic fun fAudioProgress() = flag("f_audio_progress")
        @JvmStatic fun fGroupType() = flag("f_group_type")
        @JvmStatic fun fDisableForwardVoice() = flag("f_disable_forward_voice")
        @JvmStatic fun fEditImage() = flag("f_edit_image")
        @JvmStatic fun fCallerInfo() = flag("f_caller_info")
        @JvmStatic fun fManagerRecall() = flag("f_manager_recall")
        @JvmStatic fun fShowMergeLanguageName() = flag("f_show_merge_language_name")
        @JvmStatic fun fMailCount() = flag("f_mail_count")
        @JvmStatic fun fTranslate() = flag("f_translate")
        @JvmStatic fun fCoco() = flag("f_coco")
        @JvmStatic fun fAppBrand() = flag("f_app_brand")
        @JvmStatic fun fGroupApp() = flag("f_group_app")
        @JvmStatic fun fDisableCocoGroup() = flag("f_disable_coco_group")
        @JvmStatic fun fGroupMail() = flag("f_group_mail")
        @JvmStatic fun fShowNonTrace() = flag("f_show_non_trace")
        @JvmStatic fun fSearchFileByCategory() = flag("f_search_file_by_category")
        @JvmStatic fun fZoom() = flag("f_zoom")
        @JvmStatic fun fSpeechToText() = flag("f_speech_to_text")
        @JvmStatic fun fMessageTodo() = flag("f_message_todo")
    }
}
