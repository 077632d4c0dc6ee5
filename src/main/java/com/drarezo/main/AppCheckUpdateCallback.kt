package com.drarezo.main

interface AppCheckUpdateCallback {
	/**
	 * @param success true 检测完成, false 检测失败
	 */
	fun onSuccess(success: Boolean)
}
