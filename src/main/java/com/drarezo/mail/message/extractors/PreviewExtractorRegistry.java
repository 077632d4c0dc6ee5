/*
 * Makes a message preview from the first viewable part that yields text. For an alternative, text
 * parts are preferred over HTML and the first of them is used. HTML is converted to plain text and
 * plain text is trimmed, then the result is cut to 512 characters. If no viewable yields text, the
 * result is none.
 */
package com.drarezo.mail.message.extractors;

import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.internet.MessageExtractor;
import com.melletix.k9.mail.internet.Viewable;

import java.util.ArrayList;
import java.util.List;

import utils.HtmlUtils;

/**
 * Makes the preview of a message from its first text part.
 */
public class PreviewExtractorRegistry {
    private static final int MAX_LENGTH = 512;
    private static final PreviewExtractorRegistry INSTANCE = new PreviewExtractorRegistry();

    public static PreviewExtractorRegistry getInstance() {
        return INSTANCE;
    }

    public PreviewResult extract(Message message) {
        List<Viewable> viewables = new ArrayList<>();
        MessageExtractor.findViewablesAndAttachments(message, viewables, new ArrayList<>());
        for (Viewable viewable : viewables) {
            Viewable textual = viewable;
            if (viewable instanceof Viewable.Alternative) {
                Viewable.Alternative alternative = (Viewable.Alternative) viewable;
                // An empty text list falls back to the HTML list; if both are empty, textual is
                // null and the loop moves on.
                List<Viewable> parts = alternative.getText().isEmpty() ? alternative.getHtml() : alternative.getText();
                textual = parts.isEmpty() ? null : parts.get(0);
            }
            if (textual instanceof Viewable.Textual) {
                String text = MessageExtractor.getTextFromPart(((Viewable.Textual) textual).getPart());
                // Null text means the next viewable is tried.
                if (text != null) {
                    String preview = textual instanceof Viewable.Html ? HtmlUtils.toPlainText(text) : text.trim();
                    // A 600-character preview is cut to 512; a 100-character one is kept whole.
                    return PreviewResult.text(preview.substring(0, Math.min(MAX_LENGTH, preview.length())));
                }
            }
        }
        return PreviewResult.none();
    }
}
