package com.drarezo.lenovo.utils

import com.drarezo.lenovo.model.TransmissionInfo

/**
 * 传输进度刷新事件
 */
class TransProgressEvent(var info: TransmissionInfo) {
}
