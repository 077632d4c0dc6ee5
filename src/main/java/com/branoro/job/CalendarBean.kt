/*
 * Serializable holder for one calendar event's fields, all kept as nullable strings, including
 * times, flags and attendees; SyncCalendarResult carries a list of these.
 */
package com.branoro.job

import java.io.Serializable

class CalendarBean : Serializable {
    var creator: String? = null
    var user: String? = null
    var belongPerson: String? = null
    var subject: String? = null
    var start: String? = null
    var end: String? = null
    /**
     * Kept as a nullable string like every other field rather than as a Boolean.
     */
    var isAllDayEvent: String? = null
    var sensitivity: String? = null
    var location: String? = null
    var operateDatetime: String? = null
    var url: String? = null
    var dateTimeCreated: String? = null
    var eventId: String? = null
    var reminder: String? = null
    var body: String? = null
    var operateType: String? = null
    var attendees: String? = null
    var operateByCreator: String? = null
    var fdRecurrentSet: String? = null
    var fdRelaySet: String? = null
    var docType: String? = null
    var toModifyAttendeesEvent: String? = null
    /**
     * Start and finish time zones are kept as separate fields.
     */
    var hbmStartTimeZone: String? = null
    var hbmFinishTimeZone: String? = null
}
