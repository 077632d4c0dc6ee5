package com.drarezo.im.core

//毫秒,即30秒后销毁
internal const val EXPIRE_MILLIS = 30000L
