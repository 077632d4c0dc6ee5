/*
 * Declares one method that turns selection on or off for an implementer.
 */
package com.drarezo.favorites

interface Selectable {
    fun enableSelect(enabled: Boolean)
}
