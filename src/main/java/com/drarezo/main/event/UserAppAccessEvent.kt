package com.drarezo.main.event

/**
 * App访问事件
 */
class UserAppAccessEvent
