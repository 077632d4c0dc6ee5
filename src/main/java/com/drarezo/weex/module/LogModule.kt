package com.drarezo.weex.module

import com.taobao.weex.common.WXModule

/**
 * The "LogModule" module that WeexHelper registers for pages' log. No page or code of the app names a
 * method of it.
 */
class LogModule : WXModule()
