package com.drarezo.lenovo.utils

import com.drarezo.lenovo.model.TransmissionWrap

/**
 * 传输列表删除事件
 */
class TransDeleteEvent (
        var wrap: TransmissionWrap) {
}
