/*
 * Generic response wrapper whose success() accepts code 0 or 200.
 */
package com.drarezo.meeting.model

class MeetingResult<T>(var code: Int, var msg: String, var data: T) {
    fun success(): Boolean {
        return code == 0 || code == 200
    }
}
