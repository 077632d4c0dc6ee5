/*
 * Copies activity fields into report parameters, driven by a map of output keys to field names.
 */
package app.screenshot.params

import android.app.Activity
import com.drarezo.screenshot.ScreenParamBuilder

/**
 * @desc: 自动获取变量对象的提供器,可根据需要更改为不同的提供器
 */
internal class GenericParamProvider(
    val activity: Activity,
    val paramList: HashMap<String, String>,
) : ParamProvider {

    override fun fillParams(param: HashMap<String, String>) {
        // For example, paramList {"doc_id":"mDocId"} sets param doc_id to the string form of the
        // activity's mDocId field.
        for ((key, value) in paramList.entries) {
            param[key] = ScreenParamBuilder.getFieldValue(activity, value).toString()
        }
    }
}
