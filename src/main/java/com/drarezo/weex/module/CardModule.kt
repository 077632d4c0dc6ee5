package com.drarezo.weex.module

import com.taobao.weex.common.WXModule

/**
 * The "mcCard" module that WeexHelper registers for workplace cards'. No page or code of the app names a
 * method of it.
 */
class CardModule : WXModule()
