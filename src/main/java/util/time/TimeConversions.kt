package util.time

import java.time.Duration as JavaDuration
import kotlin.time.DurationUnit
import time.marks.addRaw
import time.marks.inWholeSecondsRaw
import time.marks.nanosecondsComponentRaw
import time.marks.toDuration

/**
 * Builds a java.time.Duration from the whole seconds and the nanosecond part of [l].
 */
inline fun toJavaDuration(l: Long): JavaDuration = JavaDuration.ofSeconds(inWholeSecondsRaw(l), nanosecondsComponentRaw(l).toLong())

/**
 * Combines the seconds and nanoseconds of this duration into a single Long duration value.
 */
inline fun JavaDuration.fromJavaDuration(): Long =
    addRaw(seconds.toDuration(DurationUnit.SECONDS), nano.toDuration(DurationUnit.NANOSECONDS))
