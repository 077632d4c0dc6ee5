/*
 * Fills IM file-preview parameters from the document viewer's title, original path and file key
 * fields. It also records the chat the file came from.
 */
package app.screenshot.params

import com.drarezo.screenshot.ScreenParamBuilder
import com.drarezo.session.viewer.DocumentViewerActivity
import org.json.JSONException

/**
 * @desc: 文档预览日志参数
 */
internal class DocumentParamProvider(
    val activity: DocumentViewerActivity,
) : ParamProvider {
    @Throws(JSONException::class)
    override fun fillParams(param: HashMap<String, String>) {
        param["screenshotLocation"] = "IM文件预览"
        param["File_name"] = ScreenParamBuilder.getFieldValue(activity, "displayTitle").toString()
        param["File_path"] = ScreenParamBuilder.getFieldValue(activity, "mOriginalPath").toString()
        param["File_id"] = ScreenParamBuilder.getFieldValue(activity, "mFileKey").toString()
        val fromBldr = ScreenParamBuilder.buildChatInfo()
        // File_from is whatever buildChatInfo's builder produces, converted to a string.
        param["File_from"] = fromBldr.toString()
    }
}
