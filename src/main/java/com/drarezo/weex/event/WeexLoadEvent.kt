/*
 * Carries two nullable load-state flags and an integer in one value.
 */
package com.drarezo.weex.event

data class WeexLoadEvent(var userLogin: Boolean?, var weexInit: Boolean?, var loadText: Int)
