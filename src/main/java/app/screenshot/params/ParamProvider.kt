package app.screenshot.params

import org.json.JSONException

/**
 * @desc: 当前页面相关日志参数提供接口
 */
internal fun interface ParamProvider {
    /**
     * 当前页面对应的参数内容填充到param中
     */
    @Throws(JSONException::class)
    fun fillParams(param: HashMap<String, String>)
}
