/*
 * Stateless RxJava map function that passes each push to ServiceBean.updateReadState with true and
 * returns the same object, so it can sit in a stream ahead of a UI refresh.
 */
package com.branoro.serviceno.adapter

import com.branoro.serviceno.bean.ServiceBean
import com.branoro.serviceno.info.ServicePushInfo
import io.reactivex.functions.Function

object ReadStateMarker : Function<ServicePushInfo, ServicePushInfo> {

    fun markRead(servicePushInfo: ServicePushInfo): ServicePushInfo {
        ServiceBean.updateReadState(servicePushInfo, true)
        return servicePushInfo
    }

    @Throws(Exception::class)
    override fun apply(o: ServicePushInfo): ServicePushInfo {
        return markRead(o)
    }
}
