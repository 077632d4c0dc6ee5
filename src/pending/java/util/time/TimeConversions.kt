package util.time

import java.time.Duration as JavaDuration
import kotlin.time.DurationUnit
import time.marks.e_2
import time.marks.g_2

/**
 * Builds a java.time.Duration from the whole seconds and the nanosecond part of [l].
 */
inline fun toJavaDuration(l: Long): JavaDuration = JavaDuration.ofSeconds(e_2.T(l), e_2.X(l).toLong())

/**
 * Combines the seconds and nanoseconds of this duration into a single Long duration value.
 */
inline fun JavaDuration.fromJavaDuration(): Long =
    e_2.l0(g_2.n0(seconds, DurationUnit.SECONDS), g_2.m0(nano, DurationUnit.NANOSECONDS))
