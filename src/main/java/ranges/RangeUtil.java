package ranges;

/**
 * Keeps a number within a bound.
 */
public final class RangeUtil {

    private RangeUtil() {
    }

    /** value, or max when it is greater. */
    public static int limit(int value, int max) {
        return Math.min(value, max);
    }

    public static long limitLong(long value, long max) {
        return Math.min(value, max);
    }

    public static float coerceAtMost(float value, float max) {
        return Math.min(value, max);
    }
}
