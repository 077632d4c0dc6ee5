package com.drarezo.weex.module

import com.taobao.weex.common.WXModule

/**
 * The "imageCropPicker" module that WeexHelper registers for image picking. No page or code of the app names a
 * method of it.
 */
class MxImagePickerModule : WXModule()
