package com.drarezo.appbrand

/**
 * Told when the floating mini-app button is dropped on the float corner.
 */
interface FloatCornerHitListener {
    fun onCornerHit()
}
