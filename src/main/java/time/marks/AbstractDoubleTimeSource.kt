/*
 * A time source whose marks keep a Double reading from rawNow and a Long offset. Elapsed time is
 * rebuilt from a fresh rawNow minus the stored reading, converted with unit, plus the offset. plus
 * returns a new mark with a shifted offset, and durationSince accepts only DoubleTimeMark
 * instances from an equal source.
 */
package time.marks

import kotlin.time.DurationUnit
import kotlin.time.ExperimentalTime

/**
 * A time source whose readings are a [Double] number of [unit]s from some fixed zero point.
 *
 * Override [rawNow] to return the current reading.
 *
 * @param unit the time measurement unit of the values returned by [rawNow].
 */
@Suppress("DEPRECATION")
@SinceKotlin("1.3")
@ExperimentalTime
@Deprecated("Using AbstractDoubleTimeSource is no longer recommended, use AbstractLongTimeSource instead.")
public abstract class AbstractDoubleTimeSource(unit: DurationUnit) : TimeSourceSupport.MarkedTimeSource {
    val unit: DurationUnit = unit

    public abstract fun rawNow(): Double

    public override fun markNow(): TimeMark = DoubleTimeMark(rawNow(), this, ZERO)

    public class DoubleTimeMark(
        private val reading: Double,
        private val timeSource: AbstractDoubleTimeSource,
        private val offset: Long
    ) : TimeMark {
        // For example, with a reading of 10.0 and a current rawNow of 12.5, the 2.5-unit
        // difference is converted with unit and then shifted by offset.
        override fun elapsedNow(): Long {
            return addOffset(
                timeSource.rawNow().minus(reading)
                    .toDuration(timeSource.unit),
                offset
            )
        }

        override fun plus(duration: Long): TimeMark {
            return DoubleTimeMark(reading, timeSource, addRaw(offset, duration))
        }

        override fun durationSince(other: TimeMark): Long {
            require(other is DoubleTimeMark && timeSource == other.timeSource) {
                "Subtracting or comparing time marks from different time sources is not possible: $this and $other"
            }

            // Two marks that carry the same infinite offset count as zero apart, which skips any
            // arithmetic on those offsets.
            if (equalsRaw(offset, other.offset) && isInfiniteRaw(offset))
                return ZERO

            val otherOffset = addOffset(offset, other.offset)
            val d1 = (reading - other.reading).toDuration(timeSource.unit)
            // When the reading difference exactly cancels the combined offset, ZERO itself is
            // returned instead of the sum.
            return if (equalsRaw(d1, negateRaw(otherOffset))) ZERO else addRaw(d1, otherOffset)
        }

        override fun equals(other: Any?): Boolean {
            // The type and source checks run first, so durationSince's require is never reached
            // with an incompatible mark.
            return other is DoubleTimeMark && timeSource == other.timeSource &&
                    equalsRaw(this.durationSince(other), ZERO)
        }

        override fun hashCode(): Int {
            val raw = addRaw(reading.toDuration(timeSource.unit), offset)
            return hashRaw(raw)
        }

        override fun toString(): String {
            return "DoubleTimeMark(${reading}${(timeSource.unit).shortName} + ${formatRaw(offset)}, ${timeSource})"
        }
    }
}
