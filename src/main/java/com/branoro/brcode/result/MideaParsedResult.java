package com.branoro.brcode.result;

import java.util.Map;

/**
 * A link of the app's own scheme, mc://OPTION?key=value&...: the option (the link's host) and its
 * parameters.
 */
public class MideaParsedResult extends ParsedResult {

    private final String option;
    private final Map<String, String> value;

    public MideaParsedResult(String text, String option, Map<String, String> value) {
        super(ParsedResultType.MIDEA, text);
        this.option = option;
        this.value = value;
    }

    public String getOption() {
        return option;
    }

    public Map<String, String> getValue() {
        return value;
    }
}
