/*
 * Posts a transmission-finished notice on the default EventBus as a JSON object with an event name
 * chosen by direction (upload or download) and a success flag: 1 from success, 0 from error.
 */
package com.drarezo.lenovo.utils

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 传输监听事件
 */
class TransWatchEvent private constructor(var jsonObject: JSONObject) {
    companion object{
        private fun result(isUpdate: Boolean, success: Int) {
            EventBus.getDefault().post(TransWatchEvent(JSONObject().apply {
                put("eventName",if (isUpdate) "upload_file_doned" else "download_file_doned")
                put("success",success)
            }))
        }
        fun success(isUpdate: Boolean){
            result(isUpdate,1)
        }
        fun error(isUpdate: Boolean){
            result(isUpdate,0)
        }
    }

}
