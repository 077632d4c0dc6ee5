package com.drarezo.weex.module

import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.model.ModuleInfo
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule

import java.sql.SQLException

class DevModule : WXModule() {

    @Throws(SQLException::class)
    @JSMethod(uiThread = false)
    fun oneModule(jsCallback: JSCallback) {
        // Takes the identifier of the first effective module only. An empty query result yields
        // null to the callback.
        val query = ModuleDao.getInstance(mWXSDKInstance.context).queryForEffective()
        jsCallback.invoke(query.firstOrNull()?.let { (it as ModuleInfo).identifier })
    }
}
