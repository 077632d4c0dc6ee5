/*
 * Declares private key names for the update dialog timestamp and for the version, dialog, path and
 * request extras of the update flow.
 */
package com.drarezo.main

/**
 * 显示更新版本对话框的key
 */
private const val KEY_UPDATE_TIMESTAMP = "updateDialogTimestamp"
private const val EXTRA_VERSION_INFO = "versionInfo"
private const val EXTRA_SHOW_DIALOG = "showDialog"
private const val EXTRA_ONLY_SHOW = "onlyShow"
private const val EXTRA_ALWAYS_SHOW = "alwaysShow"
private const val EXTRA_PATH = "path"
private const val EXTRA_FORCE_REQUEST = "forceRequest"
