/*
 * Immutable holder pairing a boolean flag with a text and an optional extra string, which defaults
 * to null.
 */
package media.picker;

public class FlaggedText {
    public final boolean flag;
    public final String text;
    public final String extra;

    public FlaggedText(boolean flag, String text) {
        this(flag, text, null);
    }

    public FlaggedText(boolean flag, String text, String extra) {
        this.flag = flag;
        this.text = text;
        this.extra = extra;
    }
}
