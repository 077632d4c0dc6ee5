/*
 * Holds one mutable event string, and toString shows it quoted.
 */
package com.drarezo.util

class EventSticky(var event: String) {
    override fun toString(): String {
        return "EventSticky{" +
                "event='" + event + '\'' +
                '}'
    }
}
