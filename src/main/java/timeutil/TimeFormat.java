package timeutil;

/**
 * Formats the seconds left of a secret (MiXin) message's countdown.
 */
public final class TimeFormat {

    private TimeFormat() {
    }

    public static String formatSeconds(int seconds) {
        return String.valueOf(seconds);
    }
}
