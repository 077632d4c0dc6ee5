/*
 * Fills the same IM file-preview keys as the document viewer. Here the values come from the text
 * viewer's title, url and fileKey fields, plus the source chat.
 */
package app.screenshot.params

import com.drarezo.screenshot.ScreenParamBuilder
import com.branoro.activity.TxtDisplayActivity
import org.json.JSONException

/**
 * @desc: 文档预览日志参数
 */
internal class TxtParamProvider(val activity: TxtDisplayActivity) : ParamProvider {

    @Throws(JSONException::class)
    override fun fillParams(param: HashMap<String, String>) {
        param["screenshotLocation"] = "IM文件预览"
        param["File_name"] = ScreenParamBuilder.getFieldValue(activity, "title").toString()
        param["File_path"] = ScreenParamBuilder.getFieldValue(activity, "url").toString()
        param["File_id"] = ScreenParamBuilder.getFieldValue(activity, "fileKey").toString()
        val fromBldr = ScreenParamBuilder.buildChatInfo()
        param["File_from"] = fromBldr.toString()
    }
}
