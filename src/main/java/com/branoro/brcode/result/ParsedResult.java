package com.branoro.brcode.result;

/**
 * A scanned code's text with its kind; toString gives the text.
 */
public class ParsedResult {

    private final ParsedResultType type;
    private final String text;

    public ParsedResult(ParsedResultType type, String text) {
        this.type = type;
        this.text = text;
    }

    public ParsedResultType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /** The result as it is shown to the user. */
    public String getDisplayResult() {
        return text;
    }

    @Override
    public String toString() {
        return getDisplayResult();
    }
}
