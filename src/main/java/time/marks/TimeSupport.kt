package time.marks

import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime
import kotlin.time.toTimeUnit

/*
 * The durations of the time marks, as raw Long values: a count of nanoseconds, where Long.MAX_VALUE
 * and Long.MIN_VALUE stand for the infinite durations. Sums saturate at them.
 */

const val ZERO: Long = 0L
private const val INFINITE: Long = Long.MAX_VALUE
private const val NANOS_PER_SECOND = 1_000_000_000L

/** What the time marks read: the time elapsed, and a source shifted by a duration. */
@ExperimentalTime
interface TimeSource {
    fun elapsedNow(): Long

    operator fun plus(duration: Long): TimeSource

    operator fun minus(duration: Long): TimeSource = plus(negateRaw(duration))
}

@ExperimentalTime
object TimeSourceSupport {
    /** A source of time marks, each taken at the moment markNow is called. */
    interface MarkedTimeSource {
        fun markNow(): TimeMark
    }
}

fun isInfiniteRaw(duration: Long): Boolean = duration == INFINITE || duration == -INFINITE - 1

fun negateRaw(duration: Long): Long = when (duration) {
    -INFINITE - 1 -> INFINITE
    INFINITE -> -INFINITE - 1
    else -> -duration
}

fun addRaw(a: Long, b: Long): Long {
    if (isInfiniteRaw(a)) {
        require(!isInfiniteRaw(b) || a == b) { "Summing infinite durations of different signs yields an undefined result." }
        return a
    }
    if (isInfiniteRaw(b)) return b
    val sum = a + b
    // Overflow when both have the same sign and the sum has the other.
    if ((a xor sum) and (b xor sum) < 0) return if (a > 0) INFINITE else -INFINITE - 1
    return sum
}

/** The duration less the offset, as a time mark moved by the offset reads it. */
fun addOffset(duration: Long, offset: Long): Long = addRaw(duration, negateRaw(offset))

fun equalsRaw(a: Long, b: Long): Boolean = a == b

fun compareRaw(a: Long, b: Long): Int = a.compareTo(b)

fun hashRaw(duration: Long): Int = duration.hashCode()

fun inWholeSecondsRaw(duration: Long): Long = when {
    isInfiniteRaw(duration) -> duration
    else -> duration / NANOS_PER_SECOND
}

fun nanosecondsComponentRaw(duration: Long): Int =
    if (isInfiniteRaw(duration)) 0 else (duration % NANOS_PER_SECOND).toInt()

/** value in sourceUnit, counted in targetUnit (saturating). */
fun convertDurationUnit(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
    targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())

fun Long.toDuration(unit: DurationUnit): Long = when (this) {
    Long.MAX_VALUE -> INFINITE
    Long.MIN_VALUE -> -INFINITE - 1
    else -> convertDurationUnit(this, unit, DurationUnit.NANOSECONDS)
}

fun Int.toDuration(unit: DurationUnit): Long = toLong().toDuration(unit)

fun Double.toDuration(unit: DurationUnit): Long {
    require(!isNaN()) { "Duration value cannot be NaN." }
    val nanos = this * convertDurationUnit(1L, unit, DurationUnit.NANOSECONDS)
    return when {
        nanos >= INFINITE.toDouble() -> INFINITE
        nanos <= (-INFINITE - 1).toDouble() -> -INFINITE - 1
        else -> Math.round(nanos)
    }
}

val DurationUnit.shortName: String
    get() = when (this) {
        DurationUnit.NANOSECONDS -> "ns"
        DurationUnit.MICROSECONDS -> "us"
        DurationUnit.MILLISECONDS -> "ms"
        DurationUnit.SECONDS -> "s"
        DurationUnit.MINUTES -> "m"
        DurationUnit.HOURS -> "h"
        DurationUnit.DAYS -> "d"
    }

/** The duration in its largest whole unit, with up to three decimals: "1.5s", "-20ms", "Infinity". */
fun formatRaw(duration: Long): String {
    if (duration == ZERO) return "0s"
    if (isInfiniteRaw(duration)) return if (duration > 0) "Infinity" else "-Infinity"
    val magnitude = Math.abs(duration.toDouble())
    val unit = DurationUnit.values().last { magnitude >= convertDurationUnit(1L, it, DurationUnit.NANOSECONDS) }
    val value = duration / convertDurationUnit(1L, unit, DurationUnit.NANOSECONDS).toDouble()
    return formatMaxDecimals(value, 3) + unit.shortName
}
