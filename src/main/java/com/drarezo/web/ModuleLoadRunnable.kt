/*
 * Opens a module by its modType: 0 loads a local page, 1 loads the detail's foreign URL, and any
 * other value hands off to another app and closes the activity.
 */
package com.drarezo.web

import android.view.View
import com.branoro.bean.ModuleUIHelper
import com.branoro.map.sdk.model.ModuleInfo

class ModuleLoadRunnable(
    private val info: ModuleInfo,
    private val fragment: CordovaFragment,
    private val detail: ModuleInfo
) : Runnable {

    override fun run() {
        // The title and type come from info, while the foreign URL comes from detail.
        fragment.cordovaListener?.onReceivedTitle(info.name)
        when (info.modType) {
            0 -> {
                fragment.attachFloatCorner()
                fragment.binding.updateModulePanel.visibility = View.GONE
                // A null h5File is passed on as an empty string rather than skipped.
                fragment.getCordovaWebView()?.loadUrl(fragment.getSDFile2(fragment.identifier, fragment.h5File ?: ""))
            }
            1 -> {
                fragment.binding.updateModulePanel.visibility = View.GONE
                fragment.url = fragment.fillInUrl(detail.foreignUrl)
                fragment.loadUrl()
            }
            else -> {
                // 跳动第三方微件
                val activity = fragment.requireActivity()
                ModuleUIHelper.callForeignApp(activity, detail)
                activity.finish()
            }
        }
    }
}
