/*
 * Classifies the web page and fills parameters to match. A non-empty netDiskUrl is checked first,
 * then a url containing the file-center path resource; anything else counts as a light app. Every
 * field is read by reflection with "McCordovaActivity" as the extra lookup argument.
 */
package app.screenshot.params

import android.text.TextUtils
import com.goertek.im.R
import com.google.gson.Gson
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.biz.model.ElementOnlineWps
import com.drarezo.screenshot.ScreenParamBuilder
import com.drarezo.web.McCordovaActivity
import org.json.JSONException
import org.json.JSONObject

/**
 * @desc: 网页相关日志参数
 */
internal class WebParamProvider(val activity: McCordovaActivity) : ParamProvider {
    /**
     * Throws JSONException when the online-edit branch finds that cordovaExtra is not valid JSON.
     */
    @Throws(JSONException::class)
    override fun fillParams(param: HashMap<String, String>) {
        val url = ScreenParamBuilder.getFieldValue(activity, "url", "McCordovaActivity").toString()
        val netDiskUrl = ScreenParamBuilder.getFieldValue(activity, "netDiskUrl", "McCordovaActivity").toString()
        val cordovaExtra = ScreenParamBuilder.getFieldValue(activity, "cordovaExtra", "McCordovaActivity").toString()
        // netDiskUrl takes precedence. A page that has both a netDiskUrl and a file-center url is
        // reported as a net-disk preview.
        if (!TextUtils.isEmpty(netDiskUrl)) {
            // 网盘文件预览界面
            param["screenshotLocation"] = "网盘文件预览"
            param["File_name"] = ScreenParamBuilder.getFieldValue(activity, "title", "McCordovaActivity").toString()
            val fromBldr = ScreenParamBuilder.buildChatInfo()
            param["File_from"] = fromBldr.toString()
        } else if (url.contains(activity.getString(R.string.file_center_path))) {
            // 聊天文件在线编辑界面
            param["screenshotLocation"] = "在线编辑"
            // 获取文件ID和文件名称
            val imMsgData = JSONObject(cordovaExtra)
            // If either "im.group.files" or "msgData" is missing, File_name and File_id are left
            // unset, but File_from is still added.
            val msgInfo = imMsgData.optJSONObject("im.group.files")
            val msgData = msgInfo?.optJSONObject("msgData")
            if (msgData != null) {
                val imMessage = Gson().fromJson(msgData.toString(), IMMessage::class.java)
                // When the message body has no online-WPS element, both file fields fall back to
                // empty strings.
                val wpsItem = imMessage.getBodyElement<ElementOnlineWps?>()
                param["File_name"] = wpsItem?.fileName ?: ""
                param["File_id"] = wpsItem?.fileWpsId ?: ""
            }
            val fromBldr = ScreenParamBuilder.buildChatInfo()
            param["File_from"] = fromBldr.toString()
        } else {
            // 轻应用页面
            param["screenshotLocation"] = "轻应用页面"
            // Light-app pages record the activity's identifier and name fields instead of any file
            // details.
            param["app_id"] = ScreenParamBuilder.getFieldValue(activity, "identifier", "McCordovaActivity").toString()
            param["app_name"] = ScreenParamBuilder.getFieldValue(activity, "name", "McCordovaActivity").toString()
        }
    }
}
