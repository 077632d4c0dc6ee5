package com.branoro.event

/**
 * App切入后台事件
 */
class AppBackgroundEvent
