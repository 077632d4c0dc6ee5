package com.drarezo.lenovo.utils

import com.drarezo.lenovo.model.TransmissionInfo

/**
 * 传输下载事件
 */
class TransDownloadEvent(var info: TransmissionInfo) {
}
