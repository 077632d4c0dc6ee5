package com.drarezo.im.core

/**
 * 视频、语音密信的超时时间在其时长之外额外增加的毫秒数
 */
const val DELAY_MS: Long = 20_000
