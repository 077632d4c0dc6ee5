package com.drarezo.contacts.exception

/**
 * 组织架构用户无权限异常
 */
class OrgUserAccessException(msg: String) : RuntimeException(msg)
