/*
 * Two integer state constants: idle is 0, active is 1.
 */
package com.drarezo.location

object LocationFlags {
    const val STATE_IDLE = 0
    const val STATE_ACTIVE = 1
}
