package com.drarezo.mail.message;

/**
 * Quoted HTML of an earlier message, with the place where the reply goes: before the quote or
 * after it.
 */
public class InsertableHtmlContent {
    private final String header;
    private final String quotedContent;

    public InsertableHtmlContent(String header, String quotedContent) {
        this.header = header;
        this.quotedContent = quotedContent;
    }

    /**
     * The reply text placed before or after the quote.
     */
    public String insert(String reply, boolean replyAfterQuote) {
        String quote = header + quotedContent;
        return replyAfterQuote ? quote + reply : reply + quote;
    }

    @Override
    public String toString() {
        return header + quotedContent;
    }
}
