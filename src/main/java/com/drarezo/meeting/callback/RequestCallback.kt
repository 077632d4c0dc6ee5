/*
 * Callback with a single result notification that passes no data.
 */
package com.drarezo.meeting.callback

interface RequestCallback {
    fun onResult()
}
