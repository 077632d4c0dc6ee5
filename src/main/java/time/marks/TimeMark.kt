/*
 * A time mark contract where ordering and subtraction come down to durationSince. compareTo
 * compares durationSince(other) against ZERO, and minus calls plus with the negated duration.
 */
package time.marks

import kotlin.time.ExperimentalTime

@ExperimentalTime
@SinceKotlin("1.8")
public interface TimeMark : TimeSource, Comparable<TimeMark> {
    override fun equals(other: Any?): Boolean

    override fun hashCode(): Int

    override fun plus(duration: Long): TimeMark

    override fun minus(duration: Long): TimeMark = plus(negateRaw(duration))

    fun durationSince(other: TimeMark): Long

    override operator fun compareTo(other: TimeMark): Int = compareRaw(durationSince(other), ZERO)
}
