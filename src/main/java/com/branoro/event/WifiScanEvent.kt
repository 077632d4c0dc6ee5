package com.branoro.event

import com.drarezo.plugin.WifiPluginFragment

/**
 * wifi扫描事件
 * @param callback 扫描回调
 */
class WifiScanEvent(var callback: WifiPluginFragment.ScanCallback2? = null) {

}
