package time.marks

import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime

/**
 * A skeleton implementation of [TimeSource] interface
 * suitable for timemarks that compute their difference from a common zero point measured as a [Long]
 * number of [unit]s.
 *
 * @param unit the time measurement unit of the values returned by [rawNow].
 */
@SinceKotlin("1.3")
@ExperimentalTime
public abstract class AbstractLongTimeSource(unit: DurationUnit) : TimeSourceSupport.MarkedTimeSource {
    val unit: DurationUnit = unit

    /** Returns a current value of the zero-based [Long] counter for this time source. */
    public abstract fun rawNow(): Long

    /**
     * A new mark holds the current reading with a zero offset.
     */
    override fun markNow(): TimeMark = LongTimeMark(rawNow(), this, ZERO)

    /**
     * A time mark holding a [reading] of its [timeSource], shifted by [offset].
     */
    public class LongTimeMark(
        private val reading: Long,
        private val timeSource: AbstractLongTimeSource,
        private val offset: Long
    ) : TimeMark {

        override fun elapsedNow(): Long {
            // With an infinite offset, the clock is not read and the negated offset is returned.
            if (isInfiniteRaw(offset)) {
                return negateRaw(offset)
            }

            return addOffset((timeSource.rawNow() - reading)
                .toDuration(timeSource.unit), offset)
        }

        // Sums the parts separately so that fine units do not lose precision on large readings
        val totalOffset: Long
            get() {
                // An infinite offset is returned unchanged as the total.
                if (isInfiniteRaw(offset)) return offset
                val unit = timeSource.unit
                // Units of a millisecond or coarser convert directly without splitting.
                if (unit >= DurationUnit.MILLISECONDS) return addRaw(reading.toDuration(unit), offset)

                val unitsInReading = convertDurationUnit(1L, DurationUnit.MILLISECONDS, unit)
                // For example, with NANOSECONDS and a reading of 2_500_000_123, unitsInReading is
                // 1_000_000, magnitude is 2_500 ms and the remainder is 123 ns.
                val magnitude = reading / unitsInReading
                val magnitudeHigherRemainder = reading % unitsInReading
                val wholeSeconds = inWholeSecondsRaw(offset)
                val nanosecondsRemainder = nanosecondsComponentRaw(offset)
                // The offset's nanosecond part splits into whole milliseconds, which join
                // magnitude, and a sub-millisecond rest.
                val millisRemainder = nanosecondsRemainder / 1_000_000
                val subMillisRemainder = nanosecondsRemainder % 1_000_000
                // Adds the smallest parts first and the whole seconds last.
                return addRaw(
                    addRaw(
                        addRaw(
                            magnitudeHigherRemainder.toDuration(unit),
                            subMillisRemainder.toDuration(DurationUnit.NANOSECONDS)
                        ),
                        (magnitude + millisRemainder).toDuration(DurationUnit.MILLISECONDS)
                    ),
                    wholeSeconds.toDuration(DurationUnit.SECONDS)
                )
            }

        override fun plus(duration: Long): TimeMark {
            return LongTimeMark(reading, timeSource, addRaw(offset, duration))
        }

        override fun durationSince(other: TimeMark): Long {
            // Marks are comparable only within one source, because each source counts from its own
            // zero point.
            require(other is LongTimeMark && timeSource == other.timeSource) {
                "Subtracting or comparing time marks from different time sources is not possible: $this and $other"
            }

            // Equal infinite offsets count as zero distance, whatever the readings are.
            if (equalsRaw(offset, other.offset) && isInfiniteRaw(offset))
                return ZERO

            val otherOffset = addOffset(offset, other.offset)
            val d1 = (reading - other.reading).toDuration(timeSource.unit)
            // Returns ZERO directly when the reading difference exactly cancels the offset term.
            return if (equalsRaw(d1, negateRaw(otherOffset))) ZERO else addRaw(d1, otherOffset)
        }

        override fun equals(other: Any?): Boolean {
            return other is LongTimeMark && timeSource == other.timeSource &&
                    equalsRaw(this.durationSince(other), ZERO)
        }

        override fun hashCode(): Int {
            // Hashes the split-and-summed totalOffset rather than the raw fields.
            return hashRaw(totalOffset)
        }

        override fun toString(): String {
            // Shows the raw reading and offset as well as their combined total.
            return "LongTimeMark(${reading}${timeSource.unit.shortName} + ${formatRaw(offset)} (=${formatRaw(totalOffset)}), ${timeSource})"
        }
    }
}
