/*
 * Relays mail events on the default EventBus, but only in the main process, where the object's
 * init registers it. Folder changes become a task count refresh, and open-mail requests are parsed
 * into MailDetail and passed to the mail helper login through the open MainActivity. Calling
 * initTool makes the object initialise, and that runs the registration.
 */
package com.drarezo.meeting

import com.google.gson.Gson
import com.drarezo.base.AppManager
import com.drarezo.base.BaseActivity
import com.drarezo.log.MLog
import com.drarezo.mail.utils.DrareZoMailHelper
import com.drarezo.main.activity.MainActivity
import com.branoro.ConnectApplication
import com.branoro.commonui.type.ProcessType
import com.branoro.events.RefreshModuleTaskCountEvent
import com.branoro.serviceno.event.ServiceOpenMailEvent
import com.branoro.utils.AppUtil

import mailevents.FoldersChangedEvent

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object MailTool {
    init {
        if (AppUtil.getProcess(ConnectApplication.getInstance()) == ProcessType.MAIN) {
            EventBus.getDefault().register(this)
        }
    }

    @JvmStatic
    fun initTool() {
        MLog.d("初始化成功")
    }

    /**
     * 更新email待办个数
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FoldersChangedEvent) {
        EventBus.getDefault().post(RefreshModuleTaskCountEvent(""))
    }

    /**
     * Gson fills these fields by matching their names to keys in the extras JSON.
     */
    data class MailDetail(val emailAccount: String, val emailItemId: String, val emailProtocolId: Long, val mc_jump_identifier: String)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ServiceOpenMailEvent) {
        /**
         * This is a substring test on the raw extras text, and it only screens out requests
         * without emailItemId before Gson parsing.
         */
        if (!event.info.extras.contains("emailItemId"))
            return
        val data = Gson().fromJson(event.info.extras, MailDetail::class.java)
        /**
         * If no MainActivity is tracked, the request is dropped without notice.
         */
        val mainActivity = AppManager.getActivities().firstOrNull { it is MainActivity } as BaseActivity<*>?
        if (mainActivity != null) {
            DrareZoMailHelper.getInstance().loginByEmail(mainActivity, data.emailAccount, data.emailItemId, true)
        }
    }
}
