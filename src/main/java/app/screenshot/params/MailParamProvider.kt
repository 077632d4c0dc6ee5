/*
 * Marks the screenshot location as the mailbox and adds no other parameters.
 */
package app.screenshot.params

/**
 * @desc: 邮件界面日志参数
 */
internal class MailParamProvider(val activity: Any) : ParamProvider {
    override fun fillParams(param: HashMap<String, String>) {
        param["screenshotLocation"] = "邮箱"
    }
}
