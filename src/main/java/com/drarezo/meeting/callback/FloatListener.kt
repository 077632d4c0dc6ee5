/*
 * Callback for a click that carries a possibly null meeting id.
 */
package com.drarezo.meeting.callback

interface FloatListener {
    fun onClick(meetingId: String?)
}
