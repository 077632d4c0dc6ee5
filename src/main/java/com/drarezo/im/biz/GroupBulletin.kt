/*
 * Opens the group bulletin web page in list, detail or edit mode. Each method builds the same URL
 * from the base host and the string resource named "group_bulletin_path". It then stores a JSON
 * extras object under BULLETIN_TYPE in PluginBean, and only after that starts a title-less web
 * page through WebHelper. The "to" key carries the mode, and "sid", "appkey" and "accesstoken" are
 * sent in every mode.
 */
package com.drarezo.im.biz

import android.content.Context
import com.drarezo.muc.api.MucSdk
import com.drarezo.util.BuildConfigHelper
import com.drarezo.util.StringUtils
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.bean.PluginBean
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object GroupBulletin {
    /**
     * Key under which the page extras are stored in PluginBean by all three methods.
     */
    const val BULLETIN_TYPE = "im.group.bulletin"

    @JvmStatic
    fun openBulletinList(context: Context, sid: String, role: String? = null) {
        // The URL is the base host setting joined to a path that is looked up by resource name.
        val url = "${BuildConfigHelper.baseHost()}${StringUtils.getStringByName(context, "group_bulletin_path")}"
        PluginBean.getInstance(context).setExtras(BULLETIN_TYPE, JSONObject().apply {
            put("sid", sid)
            put("appkey", MucSdk.appKey())
            put("accesstoken", MucSdk.accessToken())
            put("to", "list")
            // A null or empty role leaves the "role" key out entirely rather than sending an empty
            // value.
            if (!role.isNullOrEmpty()) {
                put("role", role)
            }
        })
        WebHelper.intent(context)
            .url(url)
            .from(From.WEB_NO_TITLE)
            .forceHideTitle(true)
            .start()
    }

    @JvmStatic
    fun openBulletinDetail(context: Context, sid: String, bulletinId: String, role: String?) {
        val url = "${BuildConfigHelper.baseHost()}${StringUtils.getStringByName(context, "group_bulletin_path")}"
        // The access token and app key are read from MucSdk at call time, so each opening carries
        // the current values.
        PluginBean.getInstance(context).setExtras(BULLETIN_TYPE, JSONObject().apply {
            put("sid", sid)
            put("appkey", MucSdk.appKey())
            put("accesstoken", MucSdk.accessToken())
            // Detail mode always sends "id", unlike edit mode, where it is optional.
            put("to", "detail")
            put("id", bulletinId)
            if (!role.isNullOrEmpty()) {
                put("role", role)
            }
        })
        WebHelper.intent(context)
            .url(url)
            .from(From.WEB_NO_TITLE)
            .forceHideTitle(true)
            .start()
    }

    /**
     * @param bulletinId may be null or empty, then no "id" is passed to the page
     */
    @JvmStatic
    fun openBulletinEdit(context: Context, sid: String, bulletinId: String? = null, role: String?) {
        // Same URL as the other modes; only the extras decide which screen is shown.
        val url = "${BuildConfigHelper.baseHost()}${StringUtils.getStringByName(context, "group_bulletin_path")}"
        PluginBean.getInstance(context).setExtras(BULLETIN_TYPE, JSONObject().apply {
            put("sid", sid)
            put("appkey", MucSdk.appKey())
            put("accesstoken", MucSdk.accessToken())
            // Edit mode uses "edit-callback" as its "to" value, and "role" follows the same
            // null-or-empty rule as the other modes.
            put("to", "edit-callback")
            if (!bulletinId.isNullOrEmpty()) {
                put("id", bulletinId)
            }
            if (!role.isNullOrEmpty()) {
                put("role", role)
            }
        })
        WebHelper.intent(context)
            .url(url)
            .from(From.WEB_NO_TITLE)
            .forceHideTitle(true)
            .start()
    }
}
