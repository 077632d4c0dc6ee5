package com.drarezo.lenovo.utils

/**
 * 传输文件刷新事件
 */
class TransRefreshEvent {
}
