/*
 * Sends a login report for a module. A count of at most one marks a new user, so 1.9 truncates to
 * 1 and counts as new.
 */
package com.drarezo.web

import mop.H5Reporter
import com.drarezo.mop.api.model.H5ActionMsg
import com.branoro.map.sdk.model.ModuleInfo
import io.reactivex.functions.Consumer

class LoginReportConsumer(private val info: ModuleInfo?) : Consumer<Number> {

    override fun accept(t: Number) {
        H5Reporter.getInstance().onH5Report(
            H5ActionMsg.Builder("login")
                .setIdentifier(info?.identifier).setNewUser(t.toInt() <= 1).setWidgetName(
                    info?.name
                ).setWidgetVersion(info?.version)
        )
    }
}
