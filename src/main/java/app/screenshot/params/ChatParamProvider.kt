/*
 * Reads private fields of the chat activity by reflection and fills either group-chat or
 * single-chat screenshot parameters. The isGroupChat field decides which set is written.
 */
package app.screenshot.params

import com.drarezo.screenshot.ScreenParamBuilder
import com.drarezo.session.chat.V5ChatActivity

/**
 * @desc: 聊天日志参数
 */
/*
    * 单聊:
    *   screenshotLocation: 单聊页面
    *   to: 对方uid
    *
    * 群聊:
    *   screenshotLocation: 群聊页面
    *   group_name:群名称
    *   group_id: 群ID
    *   group_type: 群组类型
    * */
internal class ChatParamProvider(val activity: V5ChatActivity) : ParamProvider {
    override fun fillParams(param: HashMap<String, String>) {
        // The value is compared as a string, so a Boolean true and the text "TRUE" both count as a
        // group chat.
        val isGroupChat = ScreenParamBuilder.getFieldValue(activity, "isGroupChat").toString()
        val isChat = isGroupChat.equals("true", ignoreCase = true)
        if (isChat) { // 群聊
            param["screenshotLocation"] = "群聊页面"
            param["group_name"] = ScreenParamBuilder.getFieldValue(activity, "name").toString()
            // The same uid field holds the group ID for group chats and the peer's uid for single
            // chats.
            param["group_id"] = ScreenParamBuilder.getFieldValue(activity, "uid").toString()
            param["group_type"] = ScreenParamBuilder.getFieldValue(activity, "groupType").toString()
        } else { // 单聊
            param["screenshotLocation"] = "单聊页面"
            param["to"] = ScreenParamBuilder.getFieldValue(activity, "uid").toString()
        }
    }
}
