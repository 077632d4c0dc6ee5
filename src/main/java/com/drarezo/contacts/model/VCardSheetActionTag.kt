package com.drarezo.contacts.model

/**
 * 保存
 */
var TAG_PHONE_SAVE = "PHONE_SAVE"

/**
 * 复制
 */
var TAG_COPY = "COPY"

/**
 * 保存头像
 */
var TAG_SAVE_PROFILE_PICTURE = "SAVE_PROFILE_PICTURE"

/**
 * 发送邮件
 */
var TAG_MAIL = "MAIL"

/**
 * 打电话
 */
var TAG_CALL = "CALL"

/**
 * 更新通讯录联系人
 */
var TAG_PHONE_UPDATE_ADDRESS_BOOK = "UPDATE_ADDRESS_BOOK"

/**
 * 添加通讯录联系人
 */
var TAG_PHONE_ADD_ADDRESS_BOOK = "ADD_ADDRESS_BOOK"
