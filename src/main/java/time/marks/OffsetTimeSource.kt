package time.marks

import kotlin.time.ExperimentalTime

/**
 * A time mark whose elapsed time is that of [source] shifted by [offset].
 */
@ExperimentalTime
public class OffsetTimeSource(
    val source: TimeSource,
    val offset: Long,
) : TimeSource {
    /**
     * Applies the stored offset on every reading, not once at construction.
     */
    override fun elapsedNow(): Long = addOffset(source.elapsedNow(), offset)

    @Suppress("RedundantVisibilityModifier")
    override operator public fun plus(duration: Long): TimeSource {
        // Returns a new source with the combined offset and leaves this one unchanged.
        return OffsetTimeSource(source, addRaw(offset, duration))
    }
}
