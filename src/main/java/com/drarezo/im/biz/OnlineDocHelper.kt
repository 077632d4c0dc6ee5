/*
 * Declares two online-document functions whose bodies are empty; as their own comments state, the
 * behaviour is supplied by the @McAspect aspect.
 */
package com.drarezo.im.biz

import android.content.Context
import com.drarezo.base.annotation.McAspect
import com.drarezo.im.api.model.IMMessage
import com.drarezo.plugin.OnlineDocList
import com.branoro.web.cb.IOnlineFileCallBack

object OnlineDocHelper {
    // 方法体由 @McAspect 切面提供
    @McAspect
    fun shareOnlineDoc(context: Context, sid: String, uid: String, title: String?, shared: Boolean, extra: String?, message: IMMessage) {
    }

    // 方法体由 @McAspect 切面提供
    @McAspect
    fun fetchOnlineDocList(list: OnlineDocList, callback:  IOnlineFileCallBack) {
    }
}
