package com.drarezo.lenovo.utils

import com.drarezo.lenovo.model.TransmissionInfo

/**
 * 传输上传事件
 */
class TransUploadEvent(var info: TransmissionInfo) {
}
