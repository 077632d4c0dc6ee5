package app.screenshot.params

import com.drarezo.contacts.activity.V5VCardActivity
import com.drarezo.screenshot.ScreenParamBuilder

/**
 * @desc: 人员详情(个人信息卡片)
 */
internal class VCardParamProvider(val activity: V5VCardActivity) : ParamProvider {
    /**
     * Marks the location as the personal detail card and records the viewed person's uid as "to".
     */
    override fun fillParams(param: HashMap<String, String>) {
        param["screenshotLocation"] = "个人详情"
        param["to"] = ScreenParamBuilder.getFieldValue(activity, "uid").toString()
    }
}
